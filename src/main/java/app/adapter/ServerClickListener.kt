/*
 * The position is read from bindingAdapterPosition at tap time, not at bind time. A row that is
 * being removed yields RecyclerView.NO_POSITION (-1), which is passed on as is.
 */
package app.adapter

import android.view.View

/** A tap on a server row hands the row's position to the adapter's onServerSelected. */
class ServerClickListener(
    private val holder: ServerListAdapter.ServerViewHolder,
    private val adapter: ServerListAdapter
) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.onServerSelected(holder.bindingAdapterPosition)
    }
}
