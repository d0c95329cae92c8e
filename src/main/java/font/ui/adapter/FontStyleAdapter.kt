/*
 * Shows one row per font group, each holding a nested list built from the group's lstFontData plus
 * action controls. Binding a row builds a TextFontAdapter from that group's data and groupId and
 * attaches it to the row's inner CustomRecyclerView. The controls report the group's groupId with
 * an action code through FontUpdateListener. setFontGroups replaces the whole backing list and
 * redraws every row.
 */
package font.ui.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.common.module.view.CustomRecyclerView
import com.sm.myfont.R
import com.sm.myfont.datalayers.roomDatabase.FontDBModel
import ids.ViewIds

class FontStyleAdapter(activity: Activity,
                       private var fontGroups: ArrayList<FontDBModel>,
                       private val updateListener: FontUpdateListener) :
    RecyclerView.Adapter<FontStyleAdapter.FontStyleViewHolder>() {

    private var fontAdapter: TextFontAdapter? = null
    private var context: Context = activity

    /**
     * Action codes sent by this adapter: 0 for the primary image, 1 for the secondary image, and 2
     * for either tertiary control.
     */
    interface FontUpdateListener {
        fun onFontAction(groupId: Int, action: Int)
    }

    override fun onBindViewHolder(holder: FontStyleViewHolder, index: Int) {
        // A new nested adapter is built on every bind, with the row's groupId. The field only ever
        // holds the adapter of the last bound row.
        fontAdapter = TextFontAdapter(context, fontGroups[index].lstFontData, fontGroups[index].groupId)
        holder.itemView.findViewById<CustomRecyclerView>(ViewIds.rvGroupLetters).setAdapter(fontAdapter)
        // Using the interface methods for clicks
        holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivGroupPrimaryAction).setOnClickListener {
            // The lambda reads the fontGroups field when the tap happens, using the index captured
            // at bind time. After setFontGroups, a tap on a row that hasn't been rebound reports
            // whichever group now sits at that index.
            updateListener.onFontAction(fontGroups[index].groupId, 0)
        }
        holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivGroupSecondaryAction).setOnClickListener {
            updateListener.onFontAction(fontGroups[index].groupId, 1)
        }
        // The tertiary text and the tertiary image both send action 2, so the label and the icon
        // act as one control.
        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvGroupTertiaryAction).setOnClickListener {
            updateListener.onFontAction(fontGroups[index].groupId, 2)
        }
        holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivGroupTertiaryAction).setOnClickListener {
            updateListener.onFontAction(fontGroups[index].groupId, 2)
        }
    }

    override fun getItemCount(): Int {
        return fontGroups.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontStyleViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only so the layout params resolve.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_fontstyle, parent, false)
        return FontStyleViewHolder(view)
    }

    class FontStyleViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Keeps the caller's list reference rather than a copy. notifyDataSetChanged rebinds every
     * row, which rebuilds each nested adapter.
     */
    fun setFontGroups(lstData: ArrayList<FontDBModel>) {
        fontGroups=lstData
        notifyDataSetChanged()
    }
}
