/*
 * Shows one row per KeyItem with its name and a preview of currentText run through that style, or
 * of "Hello" when currentText is empty. The preview takes its style from
 * KeyItemsProvider.getStyles() at the same position, not from the styles list. It also passes up
 * to five characters before the editText cursor. Taps on the two icons or the row send the
 * formatted text with type 0, 1 or 2 through StyleClickListener.
 */
package font.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sm.myfont.R
import ids.ViewIds
import style.KeyItem
import style.KeyItemsProvider

class StyleAdapter(private val context: Context,
                   private var styles: List<KeyItem>,
                   private val clickListener: StyleClickListener,
                   private val editText: EditText) :
    RecyclerView.Adapter<StyleAdapter.StyleViewHolder>() {

    /**
     * Feeds only getItemViewType. onCreateViewHolder inflates the same layout for every type, so
     * here the selection only separates the holder pools.
     */
    private var selectedPosition = 0  // Default to the first position
    private val layoutSelectedStyle = 1
    private var currentText = ""

    interface StyleClickListener {
        fun onStyleClick(item: String,type: Int)
    }

    class StyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int) {
        val item = styles[position]
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvStyleName)?.apply {
            text = item.displayName()
        }

        /**
         * Assumes getStyles() has at least as many entries as styles, with matching order.
         */
        val styleItem = KeyItemsProvider.getStyles()[position]
        /**
         * Opens a new InputConnection on every bind. Flags 0 ask for plain text without style
         * spans.
         */
        val textBeforeCursor = editText.onCreateInputConnection(EditorInfo()).getTextBeforeCursor(5, 0)

        val formattedText = styleItem.applyStyle(currentText,textBeforeCursor).toString()

        if (currentText.isNotEmpty()) {
            holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvStyledPreview)?.apply {
                text = formattedText
            }
        } else {
            holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvStyledPreview)?.apply {
                text = styleItem.applyStyle("Hello",textBeforeCursor).toString()
            }
        }

        holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivStylePrimaryAction)?.apply {
            setOnClickListener {
                // Every click payload is formattedText, built from currentText. When currentText
                // is empty, taps send the style applied to the empty string, not the "Hello"
                // preview shown.
                clickListener.onStyleClick(formattedText, 0)
            }
        }
        holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivStyleSecondaryAction)?.apply {
            setOnClickListener {
                clickListener.onStyleClick(formattedText, 1)
            }
        }
        holder.itemView.setOnClickListener {
            clickListener.onStyleClick(formattedText, 2)
        }
    }


    override fun getItemCount() = styles.size

    override fun getItemViewType(position: Int): Int {
        // Every other row gets -1. A negative selectedPosition gives no row type 1.
        return if (position == selectedPosition && selectedPosition >= 0) layoutSelectedStyle else -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_custom_font_style, parent, false)
        return StyleViewHolder(view)
    }

    /**
     * Only stores the value. The caller must trigger a rebind for the view type to change.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    /**
     * currentText is set before notifyDataSetChanged, so the rebound rows preview the new text.
     */
    fun updateStyles(listData: List<KeyItem>, text: String) {
        currentText=text
        styles = listData
        notifyDataSetChanged()
    }
}
