/*
 * RecyclerView decoration that puts a fixed gap below each item and keeps the other sides as the
 * base class sets them.
 */
package app.decor

import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration : RecyclerView.ItemDecoration() {

  /**
   * 12dp is converted to pixels once with the system display density, then truncated; for example,
   * density 2.75 gives 33.
   */
  @JvmField
  val spacingPx = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    12f, Resources.getSystem().displayMetrics).toInt()

  override fun getItemOffsets(
    outRect: Rect,
    view: View,
    parent: RecyclerView,
    state: RecyclerView.State
  ) {
    super.getItemOffsets(outRect, view, parent, state)
      outRect.bottom = spacingPx
  }

}
