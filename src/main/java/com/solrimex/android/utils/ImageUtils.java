package com.solrimex.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.solrimex.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public class ImageUtils {

    /** Folder under the cache dir where a backup's files are gathered before they are zipped (WVS/Backup.zip). */
    public static final String BACKUP_PATH = "WVS/Backup";

    /**
     * Loads url into imageView; an empty url or a failed load leaves the placeholder. isCircle
     * crops the picture to a circle, as profile pictures are shown.
     */
    public static void loadImageWithPicasso(ImageView imageView, String url, boolean isCircle) {
        imageView.setImageResource(R.drawable.ic_profile_placeholder);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestCreator request = Picasso.get().load(url).placeholder(R.drawable.ic_profile_placeholder)
                .error(R.drawable.ic_profile_placeholder);
        if (isCircle) {
            request.transform(new CircleTransform());
        }
        request.into(imageView);
    }

    private static class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
            Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            if (square != source) {
                square.recycle();
            }
            source.recycle();
            return circle;
        }

        @Override
        public String key() {
            return "circle";
        }
    }
}
