/*
 * Builds an image-attachment widget for one answer option. Tapping the attach label asks for
 * camera and storage permissions and launches an image request, and each returned path is appended
 * to an in-memory list. Every change re-serialises the whole list into the first option of the
 * answer bean as a JSON array of {"i": path, "t": text} objects; the first time, it also enables
 * that option and notifies the layout callback. ImageShading does the drawing: it gets up to four
 * newest images plus the rest, and calls back here to add views, hide the loader, open the nested
 * scroll fragment or delete an image. getImageViewPager must run before the other methods, since
 * it creates the views and the shading object they use.
 */
package com.solrimex.android.junk.dynamic_views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.solrimex.android.R;
import com.solrimex.android.ibcm.ui.forms.IBCMBaseFragmentActivity;
import com.solrimex.android.ibcm.ui.forms.link_form.IBCMBaseLinkFragmentActivity;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_groups.BaseFragmentActivity;
import com.solrimex.android.junk.dynamic_groups.BaseLinkFragmentActivity;
import com.solrimex.android.junk.dynamic_groups.BaseSurveyFragmentActivity;
import com.solrimex.android.junk.dynamic_groups.BlockExecution;
import com.solrimex.android.junk.dynamic_groups.FragmentException;
import com.solrimex.android.junk.dynamic_groups.FragmentHelper;
import com.solrimex.android.junk.dynamic_groups.LayoutCallback;
import com.solrimex.android.junk.dynamic_groups.Utils;
import com.solrimex.android.junk.dynamic_views.images.ImageBean;
import com.solrimex.android.junk.dynamic_views.images.ImageCallback;
import com.solrimex.android.junk.dynamic_views.images.ImageIntent;
import com.solrimex.android.junk.dynamic_views.images.ImageScrollFragment;
import com.solrimex.android.junk.dynamic_views.images.ImageShading;
import com.solrimex.android.junk.dynamic_views.images.ImageType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewImage implements ImageCallback {

    /**
     * Holds every attached image in insertion order, so the newest is at the end. It is the single
     * source for both the JSON answer and the thumbnails.
     */
    private ArrayList<ImageBean> imageList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private AnswersBean_1<AnswersBean_2<AnswersBean_3>> answersBean_1;
    /**
     * Obtained once from answersBean_1.getOptionList(). Only index 0 is ever read or written, and
     * the bean's altered flag is set on each enable or clear.
     */
    private List<AnswersBean_2<AnswersBean_3>> answersBean_2s;
    private ImageShading imageShading;
    private RelativeLayout imageContainer;
    private ProgressBar progressBar;
    private TextView attachImage;
    private FragmentHelper fragmentHelper;
    private ImageScrollFragment imageScrollFragment;
    private ImageIntent imageIntent;
    private LayoutCallback layoutCallback;
    private int optionIdSingle;
    private Context context;
    /**
     * True while the nested image scroll fragment is shown. It decides whether backPressCalled
     * pops that fragment or lets the back press through.
     */
    private boolean isFragmentForeground;
    private Integer imageResolutionId = null;

    public ViewImage(FragmentHelper fragmentHelper, LayoutInflater layoutInflater, LayoutCallback layoutCallback, Integer imageResolutionId, AnswersBean_1<AnswersBean_2<AnswersBean_3>> answersBean_1) {
        this.layoutInflater = layoutInflater;
        this.imageResolutionId = imageResolutionId;
        this.answersBean_1 = answersBean_1;
        this.answersBean_2s = answersBean_1.getOptionList();
        this.fragmentHelper = fragmentHelper;
        this.context = layoutInflater.getContext();
        // Chooses the ImageIntent constructor that matches the hosting activity type. A context of
        // none of the first four types is cast to IBCMBaseLinkFragmentActivity.
        if (context instanceof BaseFragmentActivity)
            imageIntent = new ImageIntent((BaseFragmentActivity) layoutInflater.getContext());
        else if (context instanceof BaseLinkFragmentActivity)
            imageIntent = new ImageIntent((BaseLinkFragmentActivity) layoutInflater.getContext());
        else if (context instanceof BaseSurveyFragmentActivity)
            imageIntent = new ImageIntent((BaseSurveyFragmentActivity) layoutInflater.getContext());
        else if (context instanceof IBCMBaseFragmentActivity)
            imageIntent = new ImageIntent((IBCMBaseFragmentActivity) layoutInflater.getContext());
        else
            imageIntent = new ImageIntent((IBCMBaseLinkFragmentActivity) layoutInflater.getContext());

        this.layoutCallback = layoutCallback;
        // One fragment instance is reused for every imageClicked and popped again by
        // backPressCalled.
        imageScrollFragment = new ImageScrollFragment();
    }

    public RelativeLayout getImageViewPager(int optionIdSingle) {

        // Kept as the option id written into the answer and passed to onOptionStateChanged.
        this.optionIdSingle = optionIdSingle;
        RelativeLayout rel = (RelativeLayout) layoutInflater.inflate(R.layout.item_imageview, null);
        setImageView(rel);
        return rel;

    }

    private void setImageView(RelativeLayout relativeLayout) {
        // Sizes derive from the screen size held in Utils. For a 1080x1920 screen, width is 910,
        // height 930 and parentWidth 1030, and parentHeight is the larger of 1920-600=1320 and
        // 1080-30=1050, so 1320.
        int width = Utils.widthPixel - 170, height = Utils.widthPixel - 150, parentWidth = Utils.widthPixel - 50, parentHeight = Utils.heightPixel - 600 > Utils.widthPixel - 30 ? Utils.heightPixel - 600 : Utils.widthPixel - 30;
        imageShading = new ImageShading(context, this, width, height, parentWidth, parentHeight);
        imageContainer = relativeLayout.findViewById(R.id.parent_relative);
        progressBar = relativeLayout.findViewById(R.id.progress_loader);
        attachImage = relativeLayout.findViewById(R.id.add_more_text_outer);

        // Each click on the attach label first requests all three permissions. Only when all are
        // granted does it start a type 1 image request; otherwise a toast reports the denial.
        RxPermissions rxPermissions = new RxPermissions((Activity) context);
        RxView.clicks(attachImage)
                .compose(rxPermissions.ensure(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE))
                .subscribe(granted -> {
                    if (granted)
                        fetchImage(1);
                    else
                        Toast.makeText(context, context.getString(R.string.permission_denied, "Camera and Storage"), Toast.LENGTH_SHORT).show();
                });
    }

    public void fetchImage(int imageType) {
        imageIntent.callIntentForImage(imageType);
        // Registers this object as the layout callback's current process; processResult and
        // backPressCalled set it back to null.
        layoutCallback.setCurrentProcess(this);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void processResult(int requestCode, int resultCode, Intent data) {
        layoutCallback.setCurrentProcess(null);
        String imagePath = imageIntent.getImageResultPath(context, data, imageResolutionId);
        processImage(imagePath, "", false);
    }

    /**
     * With isOnlyBindImage false, appends imagePath as a new image. With it true, only re-saves
     * and re-renders the existing list, as fillAnswerToView does.
     */
    private void processImage(String imagePath, String providedText, boolean isOnlyBindImage) {
        if (!isOnlyBindImage && TextUtils.isEmpty(imagePath))
            return;
        List<ImageBean> selectedImage = new ArrayList<>();
        // selectedImage holds at most four images: the new one first, then the newest stored ones,
        // newest first. With six stored and one new, endRange is 3 and the loop takes indices 5, 4
        // and 3, giving [new, 5, 4, 3]. Binding six without a new image keeps endRange at 4 and
        // takes indices 5 to 2, and with fewer than four stored all are taken.
        int endRange = 4;

        if (!isOnlyBindImage) {
            ImageBean imageBean = new ImageBean();
            imageBean.setImageUrls(imagePath);
            imageBean.setTextImages(providedText);
            selectedImage.add(imageBean);
        }

        if (imageList.size() < 4)
            endRange = imageList.size();
        else {
            if (selectedImage.size() > 0)
                endRange = 3;
        }

        for (int index = imageList.size() - 1; index > imageList.size() - 1 - endRange; index--)
            selectedImage.add(imageList.get(index));

        // Appended after the selection loop, which therefore walks only the older entries. The
        // list gets its own ImageBean, separate from the one placed in selectedImage.
        if (!isOnlyBindImage) {
            ImageBean imageBean = new ImageBean();
            imageBean.setImageUrls(imagePath);
            imageBean.setTextImages(providedText);
            imageList.add(imageBean);
        }

        // primaryImageList is the full list minus the first case-insensitive path match for each
        // selected image, leaving the images not shown as main thumbnails.
        List<ImageBean> primaryImageList = new ArrayList<>();
        primaryImageList.addAll(imageList);
        for (ImageBean imageBean : selectedImage)
            for (int index = 0; index < primaryImageList.size(); index++) {
                if (primaryImageList.get(index).getImageUrls().equalsIgnoreCase(imageBean.getImageUrls())) {
                    primaryImageList.remove(index);
                    break;
                }
            }
        try {
            // Guarantees an option at index 0 before it is read below.
            if (answersBean_2s.size() == 0) {
                AnswersBean_2<AnswersBean_3> option = new AnswersBean_2<>();
                answersBean_2s.add(option);
            }
            JSONArray jsonArray = new JSONArray();
            for (ImageBean imageBean : imageList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("i", imageBean.getImageUrls());
                jsonObject.put("t", imageBean.getTextImages());
                jsonArray.put(jsonObject);
            }
            // The list can be empty here only when binding an empty stored answer. In that case
            // option 0 is disabled, the options are cleared and the bean is marked altered.
            if (jsonArray.length() == 0) {
                answersBean_2s.get(0).setEnabled(false);
                answersBean_2s.clear();
                answersBean_1.setAltered(true);
            } else {
                // Option 0 is enabled once, when it is not yet enabled, and only then is the
                // callback told it became active. The JSON text is rewritten on every call.
                if (!answersBean_2s.get(0).isEnabled()) {
                    answersBean_2s.get(0).setOptionId(optionIdSingle);
                    answersBean_2s.get(0).setEnabled(true);
                    answersBean_1.setAltered(true);
                    layoutCallback.onOptionStateChanged(optionIdSingle, true);
                }
                answersBean_2s.get(0).setOptionText(jsonArray.toString());
            }

        } catch (JSONException e) {
            return;
        }
        // The attach label stays hidden and the loader visible until ImageShading calls
        // addImageView and hideProgressBar. The count passed is selected plus remaining images,
        // which equals imageList's size when paths are distinct.
        attachImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        imageContainer.removeAllViews();
        imageShading.mapImages(selectedImage, selectedImage.size() + primaryImageList.size(), primaryImageList);

    }

    @Override
    public boolean backPressCalled() {
        layoutCallback.setCurrentProcess(null);
        if (!isFragmentForeground)
            return true;
        isFragmentForeground = false;
        try {
            fragmentHelper.popBackStackNested("image_scroll", imageScrollFragment);
        } catch (FragmentException e) {
            e.printStackTrace();
            return true;
        }
        return false;

    }

    @Override
    public void setVisibility(boolean isVisible) {
        if (answersBean_2s.size() == 0 || !answersBean_2s.get(0).isEnabled())
            return;
        layoutCallback.onOptionStateChanged(optionIdSingle, isVisible);
    }

    @Override
    public void addImageView(View view, int tag) {
        if (tag != 0) {
            attachImage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) attachImage.getLayoutParams();
            params.width = tag;
            attachImage.setLayoutParams(params);
            attachImage.requestLayout();
            attachImage.setText("Add more");
        } else
            attachImage.setVisibility(View.GONE);
        imageContainer.addView(view);
        imageContainer.requestLayout();
    }

    @Override
    public void imageClicked(ImageType imageType, int position, List<ImageBean> selectedImage, List<ImageBean> primaryImageList) {
        isFragmentForeground = true;
        Bundle bundle = new Bundle();
        ArrayList<ImageBean> imageList = new ArrayList<>();
        imageList.addAll(selectedImage);
        imageList.addAll(primaryImageList);
        bundle.putSerializable("image_type", imageType);
        bundle.putInt("image_position", position);
        bundle.putParcelableArrayList("image_data", imageList);
        layoutCallback.setCurrentProcess(this);
        try {
            // Added under tag "image_frag" on back stack "image_scroll", the same name
            // backPressCalled pops.
            fragmentHelper.addNestedFragment(imageScrollFragment, bundle, "image_frag", true, false, "image_scroll");
        } catch (BlockExecution blockExecution) {
            blockExecution.printStackTrace();
        }
    }

    @Override
    public void imageDeleted(ImageBean deletedImage) {

        // Returns early only for a non-null image whose path is empty.
        if (deletedImage != null && TextUtils.isEmpty(deletedImage.getImageUrls()))
            return;

        // Removes only the first entry whose path matches case-insensitively.
        for (int index = 0; index < imageList.size(); index++) {
            if (imageList.get(index).getImageUrls().equalsIgnoreCase(deletedImage.getImageUrls())) {
                Log.e("Remove", deletedImage.toString() + "\n" + imageList.get(index).toString());
                imageList.remove(index);
                break;
            }
        }
        List<ImageBean> selectedImage = new ArrayList<>();
        int endRange = 4;

        // Re-selects up to the four newest remaining images, newest first, with no slot reserved
        // because nothing is added. With five left, indices 4 to 1 are selected and index 0 stays
        // in primaryImageList.
        if (imageList.size() < 4)
            endRange = imageList.size();

        for (int index = imageList.size() - 1; index > imageList.size() - 1 - endRange; index--)
            selectedImage.add(imageList.get(index));

        List<ImageBean> primaryImageList = new ArrayList<>();
        primaryImageList.addAll(imageList);
        for (ImageBean imageBean : selectedImage)
            for (int index = 0; index < primaryImageList.size(); index++) {
                if (primaryImageList.get(index).getImageUrls().equalsIgnoreCase(imageBean.getImageUrls())) {
                    primaryImageList.remove(index);
                    break;
                }
            }

        try {
            if (answersBean_2s.size() == 0) {
                AnswersBean_2<AnswersBean_3> option = new AnswersBean_2<>();
                answersBean_2s.add(option);
            }
            JSONArray jsonArray = new JSONArray();
            for (ImageBean imageBean : imageList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("i", imageBean.getImageUrls());
                jsonObject.put("t", imageBean.getTextImages());
                jsonArray.put(jsonObject);
            }
            // Unlike processImage, an empty list clears the options without first disabling option
            // 0 or notifying the callback.
            if (jsonArray.length() == 0) {
                answersBean_2s.clear();
                answersBean_1.setAltered(true);
            } else {
                if (!answersBean_2s.get(0).isEnabled()) {
                    answersBean_2s.get(0).setOptionId(optionIdSingle);
                    answersBean_2s.get(0).setEnabled(true);
                    answersBean_1.setAltered(true);
                    layoutCallback.onOptionStateChanged(optionIdSingle, true);
                }
                answersBean_2s.get(0).setOptionText(jsonArray.toString());
            }

        } catch (JSONException e) {
            return;
        }

        // With no images left, the container is emptied and the loader is not shown.
        if (selectedImage.size() > 0) {
            attachImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            imageContainer.removeAllViews();
            imageShading.mapImages(selectedImage, selectedImage.size() + primaryImageList.size(), primaryImageList);
        } else {
            imageContainer.removeAllViews();
        }
    }

    @Override
    public void addMore() {
        // Starts the same type 1 image request as the attach label.
        fetchImage(1);
    }

    @Override
    public void fillAnswerToView(Bean1<Bean2<Bean3>> answersBean1) {
        // The list is cleared before the empty-answer check. An answer without options therefore
        // leaves no images in memory, while the container keeps its current views.
        imageList.clear();
        if (answersBean1.getOptionList() == null || answersBean1.getOptionList().size() == 0)
            return;

        String optionText = answersBean1.getOptionList().get(0).getOptionText();
        // Malformed JSON is logged. Entries parsed before the error are kept and still rendered.
        try {
            JSONArray jsonArray = new JSONArray(optionText);
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                ImageBean imageBean = new ImageBean();
                imageBean.setImageUrls(jsonObject.getString("i"));
                imageBean.setTextImages(jsonObject.getString("t"));
                imageList.add(imageBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Bind-only pass: selects up to the four newest images, re-saves the JSON and renders
        // them.
        processImage(null, null, true);
    }
}
