/*
 * Gives each grid cell left and right offsets that split the spacing by column, so every column
 * gets the same total inset and every gap between columns is equal. With includeEdge, the outer
 * edges also get the full spacing and the first row gets a top inset. Without it, rows after the
 * first get a top inset and the outer edges get none.
 */
package cn.jzvd.custom.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration{

    private int mSpaceSize;
    private int mSpanCount;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.mSpanCount = spanCount;
        this.mSpaceSize = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The column is computed as if every item takes exactly one span. spanCount must not be
        // zero, or the modulo throws.
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % mSpanCount; // item column
        if (includeEdge) {
            // With 3 columns and spacing 30, the columns get left/right insets of 30/10, 20/20 and
            // 10/30. Each inner gap is then 30 and both outer edges are 30. Integer division
            // truncates when the spacing is not a multiple of the column count.
            outRect.left = mSpaceSize - column * mSpaceSize / mSpanCount; // mSpaceSize - (column * ((1f / spanCount) * spacing))
            outRect.right = (column + 1) * mSpaceSize / mSpanCount; // (column + 1) * ((1f / spanCount) * spacing)
            if (position < mSpanCount) { // top edge
                outRect.top = mSpaceSize;
            }
            outRect.bottom = mSpaceSize; // item bottom
        } else {
            // With the same 3 columns and spacing 30, the columns get 0/20, 10/10 and 20/0. Inner
            // gaps stay 30 and the outer edges stay flush.
            outRect.left = column * mSpaceSize / mSpanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = mSpaceSize - (column + 1) * mSpaceSize / mSpanCount; // mSpaceSize - ((column + 1) * ((1f /    spanCount) * spacing))
            // Only rows after the first get a top inset, so spacing appears between rows but not
            // above the grid.
            if (position >= mSpanCount) {
                outRect.top = mSpaceSize; // item top
            }
        }
    }
}
