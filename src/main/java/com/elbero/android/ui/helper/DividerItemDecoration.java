/*
 * Draws a divider after each visible RecyclerView item and reserves the same space for it.
 * getItemOffsets adds dividerSize() below each item in a vertical list, or to its right in a
 * horizontal one. onDraw paints the theme drawable into that gap. Both methods use the same size
 * and the same orientation test, so the painted strip always fills the reserved gap.
 */
package com.elbero.android.ui.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's android:listDivider after each item: below it in a vertical list
 * (LinearLayoutManager.VERTICAL) and to its right in a horizontal one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read once from the theme and shared by every item, so onDraw sets its bounds again before
     * each draw.
     */
    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // The attribute array has one entry, so index 0 in getDrawable refers to listDivider.
        // recycle hands the TypedArray back once it has been read.
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        this.divider = attributes.getDrawable(0);
        attributes.recycle();
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Computed once per frame, since the size is the same for every child.
        int size = dividerSize();
        // Only the children currently attached get a divider.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Spans the parent's width inside its padding. For example, a width of 1080 with
                // 16 px padding on each side gives x from 16 to 1064, and a 2 px divider under a
                // child ending at y 200 covers y 200 to 202.
                divider.setBounds(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size);
            } else {
                // Mirrors the vertical case: a strip starting at the child's right edge, running
                // the full height inside the top and bottom padding.
                divider.setBounds(child.getRight(), parent.getPaddingTop(),
                        child.getRight() + size, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Any orientation value other than VERTICAL is treated as horizontal, both here and in
            // onDraw.
            outRect.set(0, 0, 0, dividerSize());
        } else {
            outRect.set(0, 0, dividerSize(), 0);
        }
    }

    /** Divider thickness; 1px for drawables without an intrinsic size (e.g. a plain colour). **/
    private int dividerSize() {
        // Only the dimension along the scroll axis counts. For example, a drawable 4 px tall gives
        // 4 in a vertical list whatever its width.
        int size = orientation == LinearLayoutManager.VERTICAL
                ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        return Math.max(size, 1);
    }
}
