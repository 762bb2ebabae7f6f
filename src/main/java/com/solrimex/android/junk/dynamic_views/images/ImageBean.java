/*
 * Holds one picture's file path and caption, plus a decoded bitmap for previews. Parcelling writes
 * only the two strings, so an unparcelled bean has a null bitmap and must be decoded again from
 * its path, as ImageShading does when the bitmap is null.
 */
package com.solrimex.android.junk.dynamic_views.images;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of an image answer: its file, its caption and, while previewed, its bitmap (the
 * bitmap is not parcelled).
 */
public class ImageBean implements Parcelable {

    /**
     * imageUrls is a file path read by BitmapFactory.decodeFile in ImageShading and
     * ImageScrollFragment.
     */
    private String imageUrls, textImages;
    private Bitmap images;

    public ImageBean() {
    }

    private ImageBean(Parcel in) {
        // Reads in the same order writeToParcel writes: path first, then caption.
        imageUrls = in.readString();
        textImages = in.readString();
    }

    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel in) {
            return new ImageBean(in);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getTextImages() {
        return textImages;
    }

    public void setTextImages(String textImages) {
        this.textImages = textImages;
    }

    public Bitmap getImages() {
        return images;
    }

    public void setImages(Bitmap images) {
        this.images = images;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrls);
        dest.writeString(textImages);
    }

    @Override
    public String toString() {
        // The bitmap is left out, so a bean prints the same before and after decoding.
        return "ImageBean{" + imageUrls + ", " + textImages + "}";
    }
}
