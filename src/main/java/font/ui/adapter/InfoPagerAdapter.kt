/*
 * Supplies ViewPager pages from a list of string triples. The first element names the Lottie
 * animation to load, the second sets the text view, and the third is not read here.
 * instantiateItem inflates a page, adds it to the container and returns the view itself as the
 * page key, which isViewFromObject matches by identity. Each page's animation view is remembered
 * by position so restartAnimation can replay it later.
 */
package font.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.PagerAdapter
import com.airbnb.lottie.LottieAnimationView
import com.sm.myfont.R

class InfoPagerAdapter (private val context: Context?, private var infoItems: List<Triple<String, String, String>>) : PagerAdapter() {

    /**
     * Resolved at construction, so a null context throws here, before any page is built.
     */
    private val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Filled in instantiateItem and never cleared in destroyItem. A destroyed page's view stays in
     * the map until its position is instantiated again and overwrites the entry.
     */
    private val animationViews = HashMap<Int, LottieAnimationView>()

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as ViewGroup)
    }

    override fun getCount(): Int = infoItems.size


    /**
     * An item not found in infoItems yields POSITION_NONE, which tells the pager to drop that page
     * and recreate it.
     */
    override fun getItemPosition(item: Any): Int {
        val index = infoItems.indexOf(item)
        return if (index == -1) POSITION_NONE else index
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = inflater.inflate(R.layout.layout_info_screen, container, false)
        if (context != null) {
            itemView.findViewById<LottieAnimationView>(R.id.lottieInfoWindow).setAnimation(infoItems[position].first)
            itemView.findViewById<AppCompatTextView>(R.id.tvInfoMeasureName).setText(infoItems[position].second)
        }
        animationViews[position] = itemView.findViewById(R.id.lottieInfoWindow)
        container.addView(itemView)
        return itemView
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, any: Any) {
        super.setPrimaryItem(container, position, any)
    }

    /**
     * Resets the view's current Animation, if any, then starts the Lottie playback. A position
     * with no stored view is skipped by the safe calls.
     */
    fun restartAnimation(position: Int) {
        val animationView = animationViews[position]
        animationView?.let {
            it.animation?.reset()
        }
        animationViews[position]?.playAnimation()
    }

    override fun isViewFromObject(view: View, item: Any): Boolean {
        return view === item
    }

}
