package com.melsalia.android.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the same space, a dimension resource, on every side of each item.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public SpacingItemDecoration(Context context, int offsetRes) {
        // The dimension is resolved to pixels once.
        offset = context.getResources().getDimensionPixelSize(offsetRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every side gets the offset, so neighbouring items sit twice the offset apart: 4 px each
        // gives 8 px between them.
        outRect.set(offset, offset, offset, offset);
    }
}
