/*
 * Lists FontDBModel letters for CanvasListActivity and highlights the row whose index equals that
 * activity's currentPosition. Letters flagged isWritter are drawn by a CustomTextView; the others
 * show as plain text. A tap reports the row index and the letter string through
 * LetterClickListener. updateLetters swaps the data and redraws every row.
 */
package font.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.sm.myfont.R
import com.sm.myfont.activities.CanvasListActivity
import com.sm.myfont.datalayers.roomDatabase.FontDBModel
import com.sm.myfont.utils.views.CustomTextView
import ids.ViewIds

class LetterAdapter(
    private var activity: Activity,
    private var letters: ArrayList<FontDBModel>,
    private val clickListener: LetterClickListener) :
    RecyclerView.Adapter<LetterAdapter.LetterViewHolder>() {

    interface LetterClickListener {
        fun onLetterClick(index: Int, item: String)
    }

    override fun onBindViewHolder(holder: LetterViewHolder, index: Int) {
        val letter = letters[index]
        // The cast makes this adapter usable only inside CanvasListActivity; any other activity
        // throws ClassCastException. Selection is read only at bind time, so a change to
        // currentPosition shows only once rows are rebound.
        if ((activity as CanvasListActivity).currentPosition == index) {
            holder.itemView.findViewById<ConstraintLayout>(
                ViewIds.clCanvasItem
            ).setBackgroundResource(
                R.drawable.drawable_all_side_curve_selected
            )
            // Both branches set the container and the indicator. A recycled holder therefore never
            // keeps the previous row's highlight: the indicator is white when selected and gray
            // otherwise.
            holder.itemView.findViewById<View>(
                        ViewIds.viewSelectionIndicator
                    ).setBackgroundResource(
                        com.module.R.color.white
                    )
        } else {
            holder.itemView.findViewById<ConstraintLayout>(
                ViewIds.clCanvasItem
            ).setBackgroundResource(
                R.drawable.drawable_all_side_curve
            )
            holder.itemView.findViewById<View>(
                    ViewIds.viewSelectionIndicator
                ).setBackgroundResource(
                    com.module.R.color.gray
                )
        }

        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvLetterTitle).setText(letter.latter)

        // Each branch sets the visibility of both views, for the same recycling reason: one view
        // is shown and the other hidden.
        if (letter.isWritter){
            holder.itemView.findViewById<CustomTextView>(
                ViewIds.ctvLetterDrawing
            ).setVisibility(View.VISIBLE)
            holder.itemView.findViewById<TextView>(
                ViewIds.tvLetterPlain
            ).setVisibility(View.GONE)
            // rootView is the top of the hierarchy the item belongs to. A freshly created holder
            // isn't attached or laid out yet, so these sizes can be 0 on its first bind.
            val width =
                holder.itemView.findViewById<CustomTextView>(
                    ViewIds.ctvLetterDrawing
                ).rootView.width
            val height =
                holder.itemView.findViewById<CustomTextView>(
                    ViewIds.ctvLetterDrawing
                ).rootView.height
            holder.itemView.findViewById<CustomTextView>(
                ViewIds.ctvLetterDrawing
            ).configure(true,letter.latter, width,height)
        }else{
            holder.itemView.findViewById<CustomTextView>(
                ViewIds.ctvLetterDrawing
            ).setVisibility(View.GONE)
            holder.itemView.findViewById<TextView>(
                ViewIds.tvLetterPlain
            ).setVisibility(View.VISIBLE)
            holder.itemView.findViewById<TextView>(
                ViewIds.tvLetterPlain
            ).setText(letter.latter)
        }
        // The lambda captures this bind's index and letter, so a tap reports those values until
        // the row is rebound.
        holder.itemView.findViewById<ConstraintLayout>(
            ViewIds.clCanvasItem
        ).setOnClickListener { view: View? ->
            clickListener.onLetterClick(index, letter.latter)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LetterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_canvas, parent, false)
        return LetterViewHolder(view)
    }

    /**
     * Empties the old list object in place, which also empties it for anyone else holding that
     * reference. It then adopts lstData and rebinds every row.
     */
    fun updateLetters(lstData: ArrayList<FontDBModel>) {
        letters.clear()
        this.letters = lstData
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return letters.size
    }


    class LetterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }
}
