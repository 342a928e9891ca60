/*
 * Collects grid spacing settings through chained setters and turns them into a RecyclerView
 * decoration. build copies the settings into locals, so later changes to the builder do not reach
 * a decoration already built. getItemOffsets splits each horizontal gap between the two
 * neighbouring cells by column. onDraw fills the offset areas around every child when a colour is
 * set.
 */
package cn.belralia.moviefans.ui.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Builds the gaps of a grid list. The column count is read from the list's GridLayoutManager at
 * layout time; the spacing is shared out so every cell loses the same width. A non-zero colour
 * paints the gaps.
 */
class GridDividerBuilder private constructor() {

    /**
     * When true, spacing is also added on the outer left, right, top and bottom, not only between
     * cells.
     */
    private var includeEdge = false
    private var horizontalSpacing = 0
    private var verticalSpacing = 0
    private var color = 0

    fun setIncludeEdge(includeEdge: Boolean): GridDividerBuilder {
        this.includeEdge = includeEdge
        return this
    }

    /** The same gap between columns and between rows. */
    fun setSpacing(spacing: Int): GridDividerBuilder {
        horizontalSpacing = spacing
        verticalSpacing = spacing
        return this
    }

    fun setHorizontalSpacing(spacing: Int): GridDividerBuilder {
        horizontalSpacing = spacing
        return this
    }

    fun setVerticalSpacing(spacing: Int): GridDividerBuilder {
        verticalSpacing = spacing
        return this
    }

    fun setColor(color: Int): GridDividerBuilder {
        this.color = color
        return this
    }

    fun build(): RecyclerView.ItemDecoration {
        val edge = includeEdge
        val h = horizontalSpacing
        val v = verticalSpacing
        val paint = Paint().apply { color = this@GridDividerBuilder.color }
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
                // A list without a GridLayoutManager is treated as one column. The column is taken
                // from the adapter position, which holds only while every item takes one span.
                val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
                val position = parent.getChildAdapterPosition(view)
                val column = position % spanCount
                if (edge) {
                    // With edges, a cell in column c of n gets left h - c*h/n and right (c+1)*h/n.
                    // For example, n = 3 and h = 30 give (30,10), (20,20), (10,30): each cell
                    // loses 40, and every gap, outer ones included, is 30.
                    outRect.left = h - column * h / spanCount
                    outRect.right = (column + 1) * h / spanCount
                    // Only the first row gets a top gap, while every row gets a bottom gap, so the
                    // vertical spacing also runs around the outside.
                    if (position < spanCount) outRect.top = v
                    outRect.bottom = v
                } else {
                    // Without edges, n = 3 and h = 30 give (0,20), (10,10), (20,0). Every cell
                    // loses 20, the inner gaps are 30 and the outer sides 0.
                    outRect.left = column * h / spanCount
                    outRect.right = h - (column + 1) * h / spanCount
                    // Only rows after the first get the gap above them, so nothing is added at the
                    // top or bottom of the grid.
                    if (position >= spanCount) outRect.top = v
                }
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
                // A colour of 0 leaves the gaps unpainted.
                if (paint.color == 0) return
                val bounds = Rect()
                for (i in 0 until parent.childCount) {
                    val child = parent.getChildAt(i)
                    // Decorated bounds include the offsets. The four rectangles fill the strips
                    // between those bounds and the child: full-height strips on the left and
                    // right, then top and bottom strips between the child's sides.
                    parent.layoutManager.getDecoratedBoundsWithMargins(child, bounds)
                    c.drawRect(bounds.left.toFloat(), bounds.top.toFloat(), child.left.toFloat(), bounds.bottom.toFloat(), paint)
                    c.drawRect(child.right.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat(), paint)
                    c.drawRect(child.left.toFloat(), bounds.top.toFloat(), child.right.toFloat(), child.top.toFloat(), paint)
                    c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), bounds.bottom.toFloat(), paint)
                }
            }
        }
    }

    companion object {
        /**
         * The constructor is private, so a builder can only be had from newBuilder.
         */
        fun newBuilder(): GridDividerBuilder = GridDividerBuilder()
    }
}
