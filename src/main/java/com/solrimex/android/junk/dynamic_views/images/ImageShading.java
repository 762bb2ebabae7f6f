/*
 * Decodes each selected picture at half resolution when it has no bitmap yet and drops any picture
 * that fails to decode. Exactly two remaining pictures go to ImageShadingTwo with halved width and
 * height. Otherwise one row of cells is built, each with a click handler that reports the tapped
 * index to imageClicked and a delete icon that reports to imageDeleted. The row goes to the
 * callback, and the progress bar is hidden on this path only.
 */
package com.solrimex.android.junk.dynamic_views.images;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrimex.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the preview of an image answer (up to four pictures, each with a delete icon) and hands
 * it to the ImageCallback; two pictures are laid out by ImageShadingTwo.
 */
public class ImageShading {

    private final Context context;
    private final ImageCallback callback;
    /**
     * width and height size a single picture; parentWidth is shared among cells when there are
     * several.
     */
    private final int width, height, parentWidth, parentHeight;

    public ImageShading(Context context, ImageCallback callback, int width, int height, int parentWidth, int parentHeight) {
        this.context = context;
        this.callback = callback;
        this.width = width;
        this.height = height;
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

    /**
     * @param selected    pictures to preview, newest first
     * @param totalImages all pictures of the answer
     * @param others      the pictures not previewed
     */
    public void mapImages(List<ImageBean> selected, int totalImages, List<ImageBean> others) {
        List<ImageBean> shown = new ArrayList<>();
        for (ImageBean image : selected) {
            if (image.getImages() == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 decodes half the width and height. The bitmap is kept on the
                // bean, so later calls reuse it instead of decoding again.
                options.inSampleSize = 2;
                image.setImages(BitmapFactory.decodeFile(image.getImageUrls(), options));
            }
            // decodeFile gives null for an unreadable file; such pictures are skipped, so shown
            // can be shorter than selected.
            if (image.getImages() != null)
                shown.add(image);
        }
        // The count after failed decodes chooses the layout, not the size of selected.
        if (shown.size() == 2) {
            new ImageShadingTwo(context, callback, width / 2, height / 2, parentWidth, parentHeight, totalImages)
                    .updateDoubleUi(shown, others);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout row = new LinearLayout(context);
        // With parentWidth 900, three pictures get cells 300 wide; one picture gets width.
        // Math.max avoids dividing by zero when nothing decoded, and then the row is empty.
        int size = shown.size() == 1 ? width : parentWidth / Math.max(1, shown.size());
        ImageType type = shown.size() == 1 ? ImageType.VIEW_SINGLE : ImageType.VIEW_MULTIPLE;
        for (int i = 0; i < shown.size(); i++) {
            View cell = inflater.inflate(R.layout.item_preview_image, row, false);
            cell.getLayoutParams().width = size;
            ImageView image = cell.findViewById(R.id.preview_image);
            // Image height is capped at the cell width, so cells in a row are at most square.
            image.getLayoutParams().height = Math.min(size, height);
            image.setImageBitmap(shown.get(i).getImages());
            int position = i;
            // Positions count from 0 here, which ImageScrollFragment uses unchanged for
            // VIEW_SINGLE and VIEW_MULTIPLE.
            image.setOnClickListener(v -> callback.imageClicked(type, position, shown, others));
            cell.findViewById(R.id.preview_delete).setOnClickListener(v -> callback.imageDeleted(shown.get(position)));
            row.addView(cell);
        }
        // A nonzero tag tells the callback that this preview holds no "Add more" button and gives
        // the width for one.
        callback.addImageView(row, parentWidth);
        callback.hideProgressBar();
    }
}
