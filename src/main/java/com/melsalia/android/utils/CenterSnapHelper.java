/*
 * Snaps a linear RecyclerView so that a child's decorated start edge lines up with the list's
 * start padding. findSnapView picks the child for the scrolling axis, and
 * calculateDistanceToFinalSnap measures how far that child sits from the padding on each axis.
 * Both read through OrientationHelpers cached in the two fields. No snap target is returned while
 * the adapter's last item is visible, so the list can rest at its end.
 */
package com.melsalia.android.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

public class CenterSnapHelper extends LinearSnapHelper {

    /**
     * Each helper is created on first use for the layout manager passed then, and is reused until
     * another layout manager is passed.
     */
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    @NonNull
    private OrientationHelper getHorizontalHelper(
            @NonNull RecyclerView.LayoutManager layoutManager) {
        // The helper is rebuilt when the layout manager changes, so measurements always come from
        // the manager being snapped.
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    @NonNull
    private OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView)
            throws IllegalStateException {
        // Only delegates; SnapHelper throws IllegalStateException if the RecyclerView already has
        // another OnFlingListener.
        super.attachToRecyclerView(recyclerView);
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Linear managers use the horizontal helper when they scroll horizontally and the vertical
        // one otherwise; any other manager gets LinearSnapHelper's own choice.
        return layoutManager instanceof LinearLayoutManager
                ? layoutManager.canScrollHorizontally()
                ? findCenterView(layoutManager, getHorizontalHelper(layoutManager))
                : findCenterView(layoutManager, getVerticalHelper(layoutManager)) : super.findSnapView(layoutManager);
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Index 0 holds the x distance and index 1 the y distance; an axis that cannot scroll gets
        // 0. With start padding 16 and decorated start 40, the result is 24, a forward scroll of
        // 24 px.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    // Offset of the view's start edge from the start padding of the list.
    private int distanceToCenter(@NonNull View targetView, OrientationHelper helper) {

        // Negative when the view begins before the padding, which means a backward scroll.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    // Picks the first visible child if at least half of it is shown, otherwise the next one.
    @Nullable
    private View findCenterView(RecyclerView.LayoutManager layoutManager,
                                @NonNull OrientationHelper helper) {
        if (!(layoutManager instanceof LinearLayoutManager)) return super.findSnapView(layoutManager);

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

        int firstChildPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastChildPosition = linearLayoutManager.findLastVisibleItemPosition();
        // With an empty adapter, the last visible position is NO_POSITION (-1), which equals 0 -
        // 1, so this is also true and no view is chosen.
        boolean wasBounced = lastChildPosition == layoutManager.getItemCount() - 1;

        if (firstChildPosition == RecyclerView.NO_POSITION || wasBounced) {
            return null;
        }

        View firstChildView = layoutManager.findViewByPosition(firstChildPosition);

        // For a 200 px child ending at 120, 120 >= 100 keeps it; if it ends at 80, the next
        // position is used instead.
        if (helper.getDecoratedEnd(firstChildView) >= helper.getDecoratedMeasurement(firstChildView) / 2
                && helper.getDecoratedEnd(firstChildView) > 0) {
            return firstChildView;
        } else {
            if (linearLayoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                return null;
            } else {
                // Returns null if that position has no laid-out view.
                return layoutManager.findViewByPosition(firstChildPosition + 1);
            }
        }
    }
}
