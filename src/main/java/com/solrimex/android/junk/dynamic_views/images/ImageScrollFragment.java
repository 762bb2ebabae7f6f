/*
 * Shows the pictures from the "image_data" argument in a horizontal row, each one screen-wide and
 * decoded at full size from its path. It then scrolls to the picture given by "image_position",
 * corrected by "image_type". Whoever creates the fragment must set all three arguments before its
 * view is built.
 */
package com.solrimex.android.junk.dynamic_views.images;

import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrimex.android.R;

import java.util.ArrayList;

/**
 * Full-screen viewer of an answer's pictures, scrolled to the tapped one; back closes it.
 */
public class ImageScrollFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HorizontalScrollView scroll = (HorizontalScrollView) inflater.inflate(R.layout.fragment_image_scroll, container, false);
        LinearLayout images = scroll.findViewById(R.id.scroll_images);
        // The list must be present in the arguments; an empty list gives an empty row.
        ArrayList<ImageBean> data = getArguments().getParcelableArrayList("image_data");
        int width = getResources().getDisplayMetrics().widthPixels;
        for (ImageBean bean : data) {
            ImageView image = new ImageView(getActivity());
            // Each picture is exactly one screen width wide, so picture n starts at n × width
            // pixels.
            image.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Decoded without sampling, unlike the preview's half-size decode.
            image.setImageBitmap(BitmapFactory.decodeFile(bean.getImageUrls()));
            images.addView(image);
        }
        // The double preview numbers its slots 1 and 2, the others from 0.
        int position = getArguments().getInt("image_position")
                - (getArguments().getSerializable("image_type") == ImageType.VIEW_DOUBLE ? 1 : 0);
        // Posted so the scroll runs after layout. For example, a double preview's slot 2 gives
        // index 1, which scrolls 1080 pixels on a screen 1080 pixels wide.
        scroll.post(() -> scroll.scrollTo(position * width, 0));
        return scroll;
    }
}
