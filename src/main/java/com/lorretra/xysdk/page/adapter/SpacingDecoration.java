/*
 * Adds a fixed gap before every item except the first: above the item when orientation is 1, and
 * to its left for any other value.
 */
package com.lorretra.xysdk.page.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int orientation;

    public SpacingDecoration(Context context, int spacing, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no offset, and neither does NO_POSITION (-1), which is returned for
        // views being removed. Rect offsets are in pixels, so spacing is used as raw pixels.
        if (parent.getChildAdapterPosition(view) > 0) {
            if (orientation == 1) {
                outRect.top = spacing;
            } else {
                outRect.left = spacing;
            }
        }
    }
}
