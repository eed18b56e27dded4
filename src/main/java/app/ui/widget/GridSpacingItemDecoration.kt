/*
 * Adds offsets around items in a GridLayoutManager grid, splitting spacing between columns and
 * putting topSpacing above rows. Items spanning every column get no offsets. With includeEdge,
 * every cell gets left, right and top offsets. Without it, the outer edges and the first row get
 * none.
 */
package app.ui.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(private var spanCount: Int, private var spacing: Int, private var topSpacing: Int, private var includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) // item position
        val layoutManager = parent.layoutManager as GridLayoutManager
        val span = layoutManager.spanSizeLookup.getSpanSize(position)
        if (span == spanCount) {
            return
        }
        val column = layoutManager.spanSizeLookup.getSpanIndex(position, spanCount)
        val row = layoutManager.spanSizeLookup.getSpanGroupIndex(position, spanCount)

        if (includeEdge) {
            // For spanCount 3 and spacing 30, column 0 gets left 30 and right 10, column 1 gets 20
            // and 20, and column 2 gets 10 and 30.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            outRect.top = topSpacing
            return
        }

        if (column > 0) {
            outRect.left = spacing - column * spacing / spanCount
        }

        if (column < spanCount - 1) {
            outRect.right = (column + 1) * spacing / spanCount
        }

        if (row > 0) {
            outRect.top = topSpacing
        }
    }
}
