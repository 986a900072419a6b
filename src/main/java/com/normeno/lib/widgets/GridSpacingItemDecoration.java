package com.normeno.lib.widgets;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * <br> ClassName:   GridSpacingItemDecoration
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private int edgeSpacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, int edgeSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Assumes every item takes exactly one span.
        int column = position % spanCount; // item column

        // Example with spanCount 3 and spacing 30: the left/right offsets are 30/10, 20/20 and
        // 10/30. Each pair of neighbours then sums to 30, and each outer edge is 30.
        if (includeEdge) {
            // spacing - column * ((1f / spanCount) * spacing)
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            // (column + 1) * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // Only the first row gets a top gap; every row gets a bottom gap.
            if (position < spanCount) { // top edge
                outRect.top = edgeSpacing;
            }
            outRect.bottom = edgeSpacing; // item bottom
        } else {
            // Same example without edges: 0/20, 10/10, 20/0. Inner gaps are still 30 and outer
            // edges are 0.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // The first row gets no top gap, so edgeSpacing only separates rows.
            if (position >= spanCount) {
                outRect.top = edgeSpacing; // item top
            }
        }
    }
}
