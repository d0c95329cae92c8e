/*
 * Lists KeyItem styles by displayName. The row at selectedPosition uses the item_style_selected
 * layout and all other rows use item_style. Taps on text_container report the item and its adapter
 * position through TextStyleClickListener. The layout is chosen from the view type when a holder
 * is created. A change made with setSelectedPosition therefore shows only after rows are rebound
 * and holders for the new type are inflated.
 */
package font.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sm.myfont.R
import style.KeyItem

class TextStyleAdapter(private var styles: List<KeyItem>,
                       private val clickListener: TextStyleClickListener) :
    RecyclerView.Adapter<TextStyleAdapter.TextStyleViewHolder>() {

    private var selectedPosition = 0  // Default to the first position
    private val layoutSelectedStyle = 1

    interface TextStyleClickListener {
        fun onStyleSelected(item: KeyItem, index: Int)
    }

    /**
     * Declared inner so onClick reads the adapter's current styles list, including one replaced by
     * updateStyles.
     */
    inner class TextStyleViewHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        val textView: TextView = v.findViewById(R.id.text_value)

        init {
            v.findViewById<View>(R.id.text_container)
                .setOnClickListener(this)
        }

        override fun onClick(v: View) {
            try {
                // adapterPosition is NO_POSITION (-1) while a holder is pending removal or not yet
                // bound. styles[-1] then throws, and the catch below only prints the trace, so
                // that tap is dropped.
                val index = adapterPosition
                val item = styles[index]
                clickListener.onStyleSelected(item, index)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onBindViewHolder(holder: TextStyleViewHolder, index: Int) {
        val item = styles[index]
        holder.textView.text = item.displayName()

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextStyleViewHolder {
        val layout = if (viewType == layoutSelectedStyle) {
            R.layout.item_style_selected
        } else {
            R.layout.item_style
        }

        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return TextStyleViewHolder(view)
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    /**
     * Keeps selectedPosition unchanged. In the new list it can mark a different item, or lie past
     * the end so that no row uses the selected layout.
     */
    fun updateStyles(listData: List<KeyItem>) {
        styles = listData
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = styles.size

    override fun getItemViewType(position: Int): Int {
        return if (position == selectedPosition && selectedPosition >= 0) layoutSelectedStyle else -1
    }

}
