/*
 * Keeps an optional empty view and the list in opposite visibility. Both an adapter observer and
 * setEmptyView call updateEmptyView, so the pair follows the item count.
 */
package com.common.module.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sm.myfont.R

/**
 * A RecyclerView that shows an empty view (ivEmptyIcon, tvEmptyMessage, tvEmptyAction) in its place
 * while its adapter has no items.
 */
class CustomRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    private var emptyView: View? = null

    /**
     * Only changed, inserted and removed events are handled; a move or an item change keeps the
     * count, so it needs no update.
     */
    private val emptyObserver = object : AdapterDataObserver() {
        override fun onChanged() = updateEmptyView()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateEmptyView()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateEmptyView()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // The old adapter is unregistered first so it stops driving the empty view; a null adapter
        // registers nothing and counts as empty.
        this.adapter?.unregisterAdapterDataObserver(emptyObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(emptyObserver)
        updateEmptyView()
    }

    fun setEmptyView(view: View?) {
        // May be called before or after setAdapter; either way the visibility is settled at once.
        emptyView = view
        updateEmptyView()
    }

    /**
     * Fills the empty view. hideAction hides the action button; false keeps it shown, running
     * onClick when tapped.
     */
    fun setEmptyData(
        message: String,
        icon: Int,
        hideAction: Boolean,
        buttonText: String,
        onClick: () -> Unit,
    ) {
        // Does nothing until setEmptyView has supplied a view.
        val view = emptyView ?: return
        view.findViewById<AppCompatImageView>(R.id.ivEmptyIcon).setImageResource(icon)
        view.findViewById<AppCompatTextView>(R.id.tvEmptyMessage).text = message
        view.findViewById<AppCompatTextView>(R.id.tvEmptyAction).apply {
            text = buttonText
            visibility = if (hideAction) View.GONE else View.VISIBLE
            setOnClickListener { onClick() }
        }
    }

    private fun updateEmptyView() {
        val view = emptyView ?: return
        val isEmpty = (adapter?.itemCount ?: 0) == 0
        view.visibility = if (isEmpty) View.VISIBLE else View.GONE
        // The list itself is hidden while empty, so only one of the two shows.
        visibility = if (isEmpty) View.GONE else View.VISIBLE
    }
}
