/*
 * Binds each FontDBModel in fonts to the row's CustomTextViewLatter. It passes configure the
 * model's isWritter flag, this adapter's groupId and the model's latter string. FontStyleAdapter
 * builds one instance per group row, so groupId is fixed for the whole list.
 */
package font.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sm.myfont.R
import com.sm.myfont.datalayers.roomDatabase.FontDBModel
import com.sm.myfont.utils.views.CustomTextViewLatter
import ids.ViewIds

/**
 * When groupId is null, no row is configured.
 */
class TextFontAdapter(private val context: Context,
                      private var fonts: ArrayList<FontDBModel>,
                      private val groupId: Int?) :
    RecyclerView.Adapter<TextFontAdapter.TextFontViewHolder>() {


    /**
     * The two branches differ only in the isWritter flag passed to configure. With a null
     * groupId, a recycled view keeps whatever it showed before.
     */
    override fun onBindViewHolder(holder: TextFontViewHolder, position: Int) {
        // The flag only selects which boolean literal reaches configure. The groupId and letter
        // arguments are the same in both branches.
        if(fonts.get(position).isWritter){
            if(groupId!=null) {
                holder.itemView.findViewById<CustomTextViewLatter>(ViewIds.ctvFontLetter).configure(
                    true,
                    groupId,
                    fonts.get(position).latter
                )
            }
        }else{
            if(groupId!=null) {
                holder.itemView.findViewById<CustomTextViewLatter>(ViewIds.ctvFontLetter).configure(
                    false,
                    groupId,
                    fonts.get(position).latter
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextFontViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_textfont, parent, false)
        return TextFontViewHolder(view)
    }

    override fun getItemCount(): Int {
        return fonts.size
    }



    /**
     * Holds no view references, so every bind looks up ctvFontLetter by id again.
     */
    class TextFontViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
