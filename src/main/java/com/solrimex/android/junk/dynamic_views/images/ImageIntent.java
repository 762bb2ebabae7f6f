package com.solrimex.android.junk.dynamic_views.images;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a picture with the device's camera app and keeps it as a JPEG file of the app.
 */
public class ImageIntent {

    private final Activity activity;

    public ImageIntent(Activity activity) {
        this.activity = activity;
    }

    /** Starts the camera; the result comes back to the host with requestCode imageType. */
    public void callIntentForImage(int imageType) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), imageType);
    }

    /**
     * Saves the camera's picture and returns its path, or null without a picture.
     *
     * @param imageResolutionId 1 keeps a small picture (half size), otherwise full size
     */
    public String getImageResultPath(Context context, Intent data, Integer imageResolutionId) {
        if (data == null || data.getExtras() == null || !(data.getExtras().get("data") instanceof Bitmap))
            return null;
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        if (imageResolutionId != null && imageResolutionId == 1)
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2), Math.max(1, bitmap.getHeight() / 2), true);
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
