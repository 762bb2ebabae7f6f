/*
 * Turns a pair of images into one two-image tile and hands it to an ImageCallback. updateDoubleUi
 * reads the two bitmap sizes and picks a stacked or side-by-side layout. It then calls
 * setDualImagesVert or setDualImagesHorz, which look up the child views (initView), attach click
 * handlers (setImageClicks), size and fill both ImageViews, and pass the layout to the callback.
 * The view fields and both lists are shared state that each updateDoubleUi call overwrites. The
 * click listeners read those fields when a click happens, not when they are attached.
 */
package com.solrimex.android.junk.dynamic_views.images;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.solrimex.android.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Keeps no tile of its own; every updateDoubleUi call inflates a fresh layout, and only the last
 * one is referenced by the view fields.
 */
public class ImageShadingTwo {

    private Context context;
    /**
     * Total count of images in the group, which can exceed the two shown; anything above 2 is
     * shown as a "+N" label and 2 or fewer offers "Add more".
     */
    private int totalImages;
    private ImageView imageView1, imageView2;
    private ImageView imageViewDelete1, imageViewDelete2;
    private TextView textView1, textView2;
    /**
     * The pair being displayed; only indexes 0 and 1 are read, and delete clicks resolve their
     * view tags against this list.
     */
    private List<ImageBean> imageBeanList = new ArrayList<>();
    /**
     * Not read for layout; it is only forwarded to imageCallback.imageClicked together with the
     * shown pair.
     */
    private List<ImageBean> otherImageBeanList = new ArrayList<>();
    private LayoutInflater inflater;
    private ImageCallback imageCallback;
    private RxPermissions rxPermissions;
    /**
     * Bounds that clamp the tile's total or average size in updateDoubleUi; if a max is below its
     * min, a value above the max ends at the max, because that check runs first.
     */
    private final int maxWidth, maxHeight;
    private final int minWidth, minHeight;

    /**
     * The context must be an Activity, because RxPermissions is built from it by a cast; any other
     * Context throws ClassCastException here.
     */
    public ImageShadingTwo(Context context, ImageCallback imageCallback, int minWidth,
                           int minHeight, int maxWidth, int maxHeight, int totalImages) {

        this.context = context;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        inflater = LayoutInflater.from(context);
        this.imageCallback = imageCallback;
        this.totalImages = totalImages;
        rxPermissions = new RxPermissions((Activity) context);
    }

    /**
     * The first list needs at least two entries whose getImages() bitmaps are non-null. A missing
     * bitmap raises NullPointerException, which is caught and logged, so no tile is added. A list
     * shorter than two throws IndexOutOfBoundsException, which is not caught.
     */
    public void updateDoubleUi(List<ImageBean> imageBeanList, List<ImageBean> otherImageBeanList) {
        try {

            this.imageBeanList = imageBeanList;
            this.otherImageBeanList = otherImageBeanList;
            final int imageOneWidth, imageTwoWidth, imageOneHeight, imageTwoHeight;

            imageOneWidth = imageBeanList.get(0).getImages().getWidth();
            imageOneHeight = imageBeanList.get(0).getImages().getHeight();
            imageTwoWidth = imageBeanList.get(1).getImages().getWidth();
            imageTwoHeight = imageBeanList.get(1).getImages().getHeight();

            float widthRatioOne, widthRatioTwo;
            // Each ratio pair puts the larger value first, so the difference below is |a-b|/(a+b),
            // from 0 for equal sizes up to just under 1.
            if (imageOneWidth >= imageTwoWidth) {

                widthRatioOne = (float) imageOneWidth / (imageOneWidth + imageTwoWidth);
                widthRatioTwo = (float) imageTwoWidth / (imageOneWidth + imageTwoWidth);
            } else {
                widthRatioOne = (float) imageTwoWidth / (imageOneWidth + imageTwoWidth);
                widthRatioTwo = (float) imageOneWidth / (imageOneWidth + imageTwoWidth);
            }
            // Example: widths 600 and 200 give 0.75-0.25=0.5. Heights 400 and 300 give about
            // 0.571-0.429=0.143. The widths differ more, so the vertical layout is chosen. If both
            // widths are 0, the float division yields NaN, the comparison below is false, and the
            // horizontal layout is used.
            float widthRatio = widthRatioOne - widthRatioTwo;

            float heightRatioOne, heightRatioTwo;
            if (imageOneHeight >= imageTwoHeight) {

                heightRatioOne = (float) imageOneHeight / (imageOneHeight + imageTwoHeight);
                heightRatioTwo = (float) imageTwoHeight / (imageOneHeight + imageTwoHeight);
            } else {
                heightRatioOne = (float) imageTwoHeight / (imageOneHeight + imageTwoHeight);
                heightRatioTwo = (float) imageOneHeight / (imageOneHeight + imageTwoHeight);
            }
            float heightRatio = heightRatioOne - heightRatioTwo;

            // Stack vertically when the widths differ more than the heights, otherwise side by side
            RelativeLayout relativeLayout;
            if (widthRatio > heightRatio) {

                relativeLayout = (RelativeLayout) inflater.inflate(R.layout.view_double_vert, null);

                // In a stacked tile both images share one width, so the mean width is used. With
                // widths 600 and 200 it is 400, then clamped into [minWidth, maxWidth].
                int averageWidth = (imageOneWidth + imageTwoWidth) / 2;
                if (averageWidth > maxWidth) {

                    averageWidth = maxWidth;
                } else if (averageWidth < minWidth) {

                    averageWidth = minWidth;
                }

                // Stacked heights add up. With heights 400 and 300 the sum is 700, which would
                // become 500 if maxHeight were 500.
                int totalHeight = imageOneHeight + imageTwoHeight;
                if (totalHeight > maxHeight) {

                    totalHeight = maxHeight;
                } else if (totalHeight < minHeight) {

                    totalHeight = minHeight;
                }

                // Indexes 0 and 1 are always passed as the first and second image, and
                // imageHeightFirst is the height of index 0.
                setDualImagesVert(relativeLayout, averageWidth, totalHeight, imageOneHeight, imageTwoHeight,
                        0, 1, imageBeanList);
            } else {

                relativeLayout = (RelativeLayout) inflater.inflate(R.layout.view_double_horz, null);

                // Mirror of the stacked case: side-by-side images share one height (the mean) and
                // their widths add up to the tile width.
                int averageHeight = (imageOneHeight + imageTwoHeight) / 2;
                if (averageHeight > maxHeight) {

                    averageHeight = maxHeight;
                } else if (averageHeight < minHeight) {

                    averageHeight = minHeight;
                }

                int totalWidth = imageOneWidth + imageTwoWidth;
                if (totalWidth > maxWidth) {

                    totalWidth = maxWidth;
                } else if (totalWidth < minWidth) {

                    totalWidth = minWidth;
                }

                setDualImagesHorz(relativeLayout, totalWidth, averageHeight, imageOneWidth, imageTwoWidth,
                        0, 1, imageBeanList);
            }
        } catch (NullPointerException e) {
            // Only NullPointerException is caught; the tile is then simply not added and the
            // callback gets no call.
            e.printStackTrace();
        }
    }

    /**
     * Must run before setImageClicks and before any sizing, because both use these fields; the ids
     * are shared by the vertical and horizontal layouts.
     */
    private void initView(RelativeLayout relativeLayout) {

        imageView1 = relativeLayout.findViewById(R.id.view_double_image1);
        imageView2 = relativeLayout.findViewById(R.id.view_double_image2);
        imageViewDelete1 = relativeLayout.findViewById(R.id.image_delete1);
        imageViewDelete2 = relativeLayout.findViewById(R.id.image_delete2);
        textView1 = relativeLayout.findViewById(R.id.view_double_text1);
        textView2 = relativeLayout.findViewById(R.id.view_double_text2);
    }

    /**
     * Lays out two images side by side. The first image gets a width share clamped to 30–70% of
     * parentWidth, and the second takes the remainder. The taller bitmap always goes into
     * imageView1 at full height. imageView2 either matches that height or shrinks to 40% with a
     * "more" label under it. The layout is then passed to imageCallback.
     */
    private void setDualImagesHorz(RelativeLayout relativeLayout, int parentWidth, int parentHeight,
                                   int imageWidthFirst, int imageWidthSecond,
                                   int largerImageNo, int smallerImageNo, List<ImageBean> imageBeanList) {
        try {

            // True when the "Add more" button is shown; the layout is then added with width 0
            boolean isMoreEnabled = false;

            initView(relativeLayout);
            // Listeners are attached before the delete tags are set further down; they read the
            // tags only when clicked, so the tags are in place by then.
            setImageClicks();

            TextView textViewMore = relativeLayout.findViewById(R.id.image_more_or_counter);
            TextView textViewCounter = relativeLayout.findViewById(R.id.image_double_counter);

            // The share comes from the first image's width. Example: widths 600 and 200 give 0.75,
            // clamped to 0.7. With parentWidth 800, newWidth1 is 560 and the other view gets 240.
            float widthRatio = (float) imageWidthFirst / (imageWidthFirst + imageWidthSecond);
            if (widthRatio > 0.7f) {
                widthRatio = 0.7f;
            } else if (widthRatio < 0.3f) {
                widthRatio = 0.3f;
            }

            final int newWidth1 = (int) (parentWidth * widthRatio);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();

            // The first view always takes the full tile height. Only the second view's height
            // changes, depending on the height contrast below.
            params1.height = parentHeight;

            final int imageHeight1 = imageBeanList.get(largerImageNo).getImages().getHeight();
            final int imageHeight2 = imageBeanList.get(smallerImageNo).getImages().getHeight();
            final int maxHeight = (imageHeight1 > imageHeight2 ? imageHeight1 : imageHeight2);

            // The taller image's share of the summed heights, always at least 0.5. It exceeds 0.6
            // once the taller image is more than 1.5 times the shorter one; for heights 400 and
            // 200 it is about 0.667.
            float heightRatio = (float) maxHeight / (imageHeight1 + imageHeight2);

            // When index largerImageNo is at least as tall, it goes into imageView1 with the first
            // width share. Otherwise the else branch swaps the bitmaps so that the taller one is
            // still in imageView1. Each bitmap keeps the width share derived from its own width.
            if (imageHeight1 >= imageHeight2) {

                params1.width = newWidth1;
                imageView1.setLayoutParams(params1);
                imageView1.setImageBitmap(imageBeanList.get(largerImageNo).getImages());
                imageViewDelete1.setTag(largerImageNo);

                params2.width = parentWidth - newWidth1;

                // High contrast: the shorter image is cut to 40% of the tile height, and the space
                // below it shows textViewMore as either an "Add more" button or a "+N" count.
                if (heightRatio > 0.6f) {

                    params2.height = (int) (parentHeight * 0.4f);

                    textViewMore.setVisibility(View.VISIBLE);

                    if (totalImages <= 2) {

                        isMoreEnabled = true;
                        textViewMore.setText("Add\nmore");
                        textViewMore.setTextSize(20);

                        // Each click first asks for camera and both storage permissions. ensure
                        // emits true only when all three are granted, and only then is
                        // imageCallback.addMore called; otherwise a toast reports the denial.
                        RxView.clicks(textViewMore)
                                .compose(rxPermissions
                                        .ensure(Manifest.permission.CAMERA,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE))
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean granted) {

                                        if (granted) {
                                            imageCallback.addMore();
                                        } else {
                                            Toast.makeText(context, context.getString(R.string.permission_denied,
                                                    "Camera and Storage"), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    } else {
                        // With more than two images the label shows how many are hidden. For
                        // totalImages 5 it reads "+3".
                        textViewMore.setText("+" + (totalImages - 2));
                        textViewMore.setTextSize(35);
                    }
                } else {

                    // Low contrast: both views take the full tile height, and the hidden-count
                    // label goes on the separate counter view instead.
                    params2.height = parentHeight;
                    if (totalImages > 2) {
                        textViewCounter.setVisibility(View.VISIBLE);
                        textViewCounter.setText("+" + (totalImages - 2));

                        if ((parentHeight > imageHeight2)
                                && (parentHeight > imageHeight1)) {

                            // p/(p+h) > 0.6 holds exactly when p > 1.5h. Example: with
                            // parentHeight 600, both images must be under 400 px tall for the
                            // counter to switch to the light background with dark text.
                            if (((float) parentHeight / (parentHeight + imageHeight2)) > 0.6f
                                    && ((float) parentHeight / (parentHeight + imageHeight1)) > 0.6f) {

                                textViewCounter.setBackgroundColor(context.getResources()
                                        .getColor(R.color.white_blur));
                                textViewCounter.setTextColor(context.getResources()
                                        .getColor(R.color.black_text));
                            }
                        }
                    }
                }

                imageView2.setLayoutParams(params2);
                imageView2.setImageBitmap(imageBeanList.get(smallerImageNo).getImages());
                // The tag stores the list index of the bitmap this view shows. The delete listener
                // parses it back to pick the ImageBean to delete.
                imageViewDelete2.setTag(smallerImageNo);

                // The captions are filled in but hidden, so they exist in the layout without
                // taking space.
                textView1.setText(imageBeanList.get(largerImageNo).getTextImages());
                textView1.setVisibility(View.GONE);
                textView2.setText(imageBeanList.get(smallerImageNo).getTextImages());
                textView2.setVisibility(View.GONE);
            } else {

                // Here index smallerImageNo is the taller image. It goes into imageView1 with the
                // remaining width, which is its own width share, and the first image moves to
                // imageView2 with newWidth1.
                params1.width = parentWidth - newWidth1;
                imageView1.setLayoutParams(params1);
                imageView1.setImageBitmap(imageBeanList.get(smallerImageNo).getImages());
                imageViewDelete1.setTag(smallerImageNo);

                params2.width = newWidth1;

                if (heightRatio > 0.6f) {

                    params2.height = (int) (parentHeight * 0.4f);

                    textViewMore.setVisibility(View.VISIBLE);

                    if (totalImages <= 2) {

                        isMoreEnabled = true;
                        textViewMore.setText("Add\nmore");
                        textViewMore.setGravity(Gravity.CENTER);
                        textViewMore.setTextSize(20);

                        RxView.clicks(textViewMore)
                                .compose(rxPermissions
                                        .ensure(Manifest.permission.CAMERA,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE))
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean granted) {

                                        if (granted) {
                                            imageCallback.addMore();
                                        } else {
                                            Toast.makeText(context, context.getString(R.string.permission_denied,
                                                    "Camera and Storage"), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    } else {
                        textViewMore.setText("+" + (totalImages - 2));
                        textViewMore.setTextSize(35);
                    }
                } else {

                    params2.height = parentHeight;
                    if (totalImages > 2) {
                        textViewCounter.setVisibility(View.VISIBLE);
                        textViewCounter.setText("+" + (totalImages - 2));

                        if ((parentHeight > imageHeight1)
                                && (parentHeight > imageHeight2)) {

                            if (((float) parentHeight / (parentHeight + imageHeight1)) > 0.6f
                                    && ((float) parentHeight / (parentHeight + imageHeight2)) > 0.6f) {

                                textViewCounter.setBackgroundColor(context.getResources()
                                        .getColor(R.color.white_blur));
                                textViewCounter.setTextColor(context.getResources()
                                        .getColor(R.color.black_text));
                            }
                        }
                    }
                }

                imageView2.setLayoutParams(params2);
                imageView2.setImageBitmap(imageBeanList.get(largerImageNo).getImages());
                imageViewDelete2.setTag(largerImageNo);

                textView1.setText(imageBeanList.get(smallerImageNo).getTextImages());
                textView2.setText(imageBeanList.get(largerImageNo).getTextImages());
                textView1.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
            }

            // addImageView runs before hideProgressBar. If a NullPointerException was thrown
            // earlier in this method, neither call is made and the progress bar stays visible.
            imageCallback.addImageView(relativeLayout, (isMoreEnabled ? 0 : parentWidth));
            imageCallback.hideProgressBar();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Vertical counterpart of setDualImagesHorz with width and height swapped. The first image's
     * height share is clamped to 30–70% of parentHeight. The wider bitmap always goes into
     * imageView1 at full width, and imageView2 is either full width or 40% wide with the "more"
     * label. The callback still receives parentWidth as the tile width.
     */
    private void setDualImagesVert(RelativeLayout relativeLayout, int parentWidth, int parentHeight,
                                   int imageHeightFirst, int imageHeightSecond,
                                   int largerImageNo, int smallerImageNo, List<ImageBean> imageBeanList) {
        try {

            // True when the "Add more" button is shown; the layout is then added with width 0
            boolean isMoreEnabled = false;

            initView(relativeLayout);
            setImageClicks();

            TextView textViewMore = relativeLayout.findViewById(R.id.image_more_or_counter);
            TextView textViewCounter = relativeLayout.findViewById(R.id.image_double_counter);

            // Example: heights 400 and 300 give about 0.571, which is inside the clamp. With
            // parentHeight 500, newHeight1 is 285 and the other view gets 215.
            float heightRatio = (float) imageHeightFirst / (imageHeightFirst + imageHeightSecond);
            if (heightRatio > 0.7f) {
                heightRatio = 0.7f;
            } else if (heightRatio < 0.3f) {
                heightRatio = 0.3f;
            }

            final int newHeight1 = (int) (parentHeight * heightRatio);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) imageView2.getLayoutParams();

            params1.width = parentWidth;

            final int imageWidth1 = imageBeanList.get(largerImageNo).getImages().getWidth();
            final int imageWidth2 = imageBeanList.get(smallerImageNo).getImages().getWidth();
            final int maxWidth = (imageWidth1 > imageWidth2 ? imageWidth1 : imageWidth2);

            // Wider image's share of the summed widths, at least 0.5. Widths 600 and 200 give
            // 0.75, above 0.6, so the narrower image is cut to 40% of the tile width.
            float widthRatio = (float) maxWidth / (imageWidth1 + imageWidth2);

            // Same swap rule as the horizontal method: the wider bitmap lands in imageView1, and
            // each image keeps the height share derived from its own height.
            if (imageWidth1 >= imageWidth2) {

                params1.height = newHeight1;
                imageView1.setLayoutParams(params1);
                imageView1.setImageBitmap(imageBeanList.get(largerImageNo).getImages());
                imageViewDelete1.setTag(largerImageNo);

                params2.height = parentHeight - newHeight1;

                if (widthRatio > 0.6f) {

                    params2.width = (int) (parentWidth * 0.4f);

                    textViewMore.setVisibility(View.VISIBLE);

                    if (totalImages <= 2) {

                        isMoreEnabled = true;
                        textViewMore.setText("Add\nmore");
                        textViewMore.setGravity(Gravity.CENTER);
                        textViewMore.setTextSize(20);

                        RxView.clicks(textViewMore)
                                .compose(rxPermissions
                                        .ensure(Manifest.permission.CAMERA,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE))
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean granted) {

                                        if (granted) {
                                            imageCallback.addMore();
                                        } else {
                                            Toast.makeText(context, context.getString(R.string.permission_denied,
                                                    "Camera and Storage"), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    } else {
                        textViewMore.setText("+" + (totalImages - 2));
                        textViewMore.setTextSize(35);
                    }
                } else {

                    params2.width = parentWidth;
                    if (totalImages > 2) {
                        textViewCounter.setVisibility(View.VISIBLE);
                        textViewCounter.setText("+" + (totalImages - 2));

                        if ((parentWidth > imageWidth2)
                                && (parentWidth > imageWidth1)) {

                            // As in the horizontal method, this holds exactly when parentWidth
                            // exceeds 1.5 times each image width. For parentWidth 400, both images
                            // must be under about 267 px wide.
                            if (((float) parentWidth / (parentWidth + imageWidth2)) > 0.6f
                                    && ((float) parentWidth / (parentWidth + imageWidth1)) > 0.6f) {

                                textViewCounter.setBackgroundColor(context.getResources()
                                        .getColor(R.color.white_blur));
                                textViewCounter.setTextColor(context.getResources()
                                        .getColor(R.color.black_text));
                            }
                        }
                    }
                }

                imageView2.setLayoutParams(params2);
                imageView2.setImageBitmap(imageBeanList.get(smallerImageNo).getImages());
                imageViewDelete2.setTag(smallerImageNo);

                textView1.setText(imageBeanList.get(largerImageNo).getTextImages());
                textView1.setVisibility(View.GONE);
                textView2.setText(imageBeanList.get(smallerImageNo).getTextImages());
                textView2.setVisibility(View.GONE);
            } else {

                // The image at index smallerImageNo is wider here. It takes imageView1 with the
                // leftover height, and the first image moves to imageView2 with newHeight1.
                params1.height = parentHeight - newHeight1;
                imageView1.setLayoutParams(params1);
                imageView1.setImageBitmap(imageBeanList.get(smallerImageNo).getImages());
                imageViewDelete1.setTag(smallerImageNo);

                params2.height = newHeight1;

                if (widthRatio > 0.6f) {

                    params2.width = (int) (parentWidth * 0.4f);

                    textViewMore.setVisibility(View.VISIBLE);
                    if (totalImages <= 2) {

                        isMoreEnabled = true;
                        textViewMore.setText("Add\nmore");
                        textViewMore.setTextSize(20);

                        RxView.clicks(textViewMore)
                                .compose(rxPermissions
                                        .ensure(Manifest.permission.CAMERA,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE))
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean granted) {

                                        if (granted) {
                                            imageCallback.addMore();
                                        } else {
                                            Toast.makeText(context, context.getString(R.string.permission_denied,
                                                    "Camera and Storage"), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    } else {
                        textViewMore.setText("+" + (totalImages - 2));
                        textViewMore.setTextSize(35);
                    }
                } else {

                    params2.width = parentWidth;
                    if (totalImages > 2) {
                        textViewCounter.setVisibility(View.VISIBLE);
                        textViewCounter.setText("+" + (totalImages - 2));

                        if ((parentWidth > imageWidth1)
                                && (parentWidth > imageWidth2)) {

                            if (((float) parentWidth / (parentWidth + imageWidth1)) > 0.6f
                                    && ((float) parentWidth / (parentWidth + imageWidth2)) > 0.6f) {

                                textViewCounter.setBackgroundColor(context.getResources()
                                        .getColor(R.color.white_blur));
                                textViewCounter.setTextColor(context.getResources()
                                        .getColor(R.color.black_text));
                            }
                        }
                    }
                }

                imageView2.setLayoutParams(params2);
                imageView2.setImageBitmap(imageBeanList.get(largerImageNo).getImages());
                imageViewDelete2.setTag(largerImageNo);

                textView1.setText(imageBeanList.get(smallerImageNo).getTextImages());
                textView1.setVisibility(View.GONE);
                textView2.setText(imageBeanList.get(largerImageNo).getTextImages());
                textView2.setVisibility(View.GONE);
            }

            // The tile is reported with parentWidth, or with 0 when the "Add more" button is on
            // it, as in the horizontal method.
            imageCallback.addImageView(relativeLayout, (isMoreEnabled ? 0 : parentWidth));
            imageCallback.hideProgressBar();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after initView has filled the view fields. The listeners are bound to the current
     * views but read imageBeanList and otherImageBeanList from the fields at click time, so they
     * see the lists from the latest updateDoubleUi call.
     */
    private void setImageClicks() {
        try {

            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number 1 or 2 is the view position in the tile, not a list index. After
                    // the swap in the layout methods, view 1 may hold either list entry.
                    imageCallback.imageClicked(ImageType.VIEW_DOUBLE, 1, imageBeanList, otherImageBeanList);
                }
            });

            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageCallback.imageClicked(ImageType.VIEW_DOUBLE, 2, imageBeanList, otherImageBeanList);
                }
            });

            imageViewDelete1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tag holds an Integer set by the layout method. It is turned into a
                    // String and parsed back to index imageBeanList, so the ImageBean deleted is
                    // the one actually shown in that view.
                    imageCallback.imageDeleted(imageBeanList.get(Integer.parseInt(String.valueOf(imageViewDelete1.getTag()))));
                }
            });

            imageViewDelete2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageCallback.imageDeleted(imageBeanList.get(Integer.parseInt(String.valueOf(imageViewDelete2.getTag()))));
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
