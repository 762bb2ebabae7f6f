package com.solrimex.android.junk.dynamic_views.images;

import android.view.View;

import com.solrimex.android.junk.dynamic_groups.LayoutProcess;
import com.solrimex.android.junk.dynamic_groups.ViewVisibilityListener;

import java.util.List;

/**
 * The image question's side of its previews (ImageShading, ImageShadingTwo).
 */
public interface ImageCallback extends LayoutProcess, ViewVisibilityListener {
    void hideProgressBar();

    /** @param tag width for the question's "Add more" button; 0 when the preview holds one. */
    void addImageView(View view, int tag);

    void imageClicked(ImageType imageType, int position, List<ImageBean> selectedImage, List<ImageBean> primaryImageList);

    void imageDeleted(ImageBean deletedImage);

    void addMore();
}
