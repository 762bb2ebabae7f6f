/*
 * Spaces the items of a RecyclerView grid so that every column ends up the same width. The first
 * row gets no top gap and later rows get one full gap above them. Each item splits the gap between
 * left and right according to its column, worked out from its adapter position.
 */
package com.solrimex.android.ui.activity;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {
    private int mSizeGridSpacingPx;
    private int mGridSize;
    private boolean mNeedLeftSpacing = false;

    public ItemDecorationAlbumColumns(int sizeGridSpacingPx, int gridSize) {
        mSizeGridSpacingPx = sizeGridSpacingPx;
        mGridSize = gridSize;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        // padding is each column's share of the total gaps. With width 1000, spacing 10 and 3
        // columns, frameWidth = 980/3 = 326 and padding = 333 - 326 = 7.
        int frameWidth = (int) (((float) parent.getWidth() - (float) mSizeGridSpacingPx * (mGridSize - 1)) / mGridSize);
        int padding = parent.getWidth() / mGridSize - frameWidth;
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        if (itemPosition < mGridSize) {
            rect.top = 0;
        } else {
            rect.top = mSizeGridSpacingPx;
        }
        // The second column takes the left gap; it is known from the position, so the offsets do
        // not depend on the order in which items are laid out.
        mNeedLeftSpacing = itemPosition % mGridSize == 1;
        // With 3 columns, column 0 gets 0/7, column 2 gets 7/0, and column 1 gets 3/3.
        // Neighbouring columns therefore sum to a 10 px gap, and each item gives up 6 or 7 px.
        if (itemPosition % mGridSize == 0) {
            rect.left = 0;
            rect.right = padding;
            mNeedLeftSpacing = true;
        } else if ((itemPosition + 1) % mGridSize == 0) {
            mNeedLeftSpacing = false;
            rect.right = 0;
            rect.left = padding;
        } else if (mNeedLeftSpacing) {
            mNeedLeftSpacing = false;
            rect.left = (mSizeGridSpacingPx - padding);
            if ((itemPosition + 2) % mGridSize == 0) {
                rect.right = (mSizeGridSpacingPx - padding);
            } else {
                rect.right = (mSizeGridSpacingPx / 2);
            }
        } else if ((itemPosition + 2) % mGridSize == 0) {
            mNeedLeftSpacing = false;
            rect.left = mSizeGridSpacingPx / 2;
            rect.right = (mSizeGridSpacingPx - padding);
        } else {
            mNeedLeftSpacing = false;
            rect.left = mSizeGridSpacingPx / 2;
            rect.right = mSizeGridSpacingPx / 2;
        }
        rect.bottom = 0;
    }
}
