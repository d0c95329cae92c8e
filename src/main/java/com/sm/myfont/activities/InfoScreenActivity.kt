/*
 * Runs a three-page intro built on a ViewPager with a dots indicator and Next, Previous and Skip
 * controls. init shows Skip, creates the adapter over the still-empty infoPages list, then fills
 * that same list and notifies the adapter, and finally wires the buttons and a page listener. The
 * scroll listener hides Previous on page 0 and labels Next as "Finish" on the last page, then asks
 * the adapter to restart the animation for the current scroll position. Next on the last page, or
 * Skip on any page, leaves through onBackPressed.
 */
package com.sm.myfont.activities

import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import font.ui.adapter.InfoPagerAdapter
import base.BaseActivity
import callbacks.ActivityDelegate
import com.sm.myfont.R
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import logging.Logger
import ids.ViewIds

class InfoScreenActivity : BaseActivity(), ActivityDelegate {

    private var adapter: InfoPagerAdapter? = null
    /**
     * Each entry holds a .json asset name, a caption and an empty third string. The adapter holds
     * this same list object, so any addition must be followed by notifyDataSetChanged.
     */
    private val infoPages = ArrayList<Triple<String, String, String>>()

    override fun getActivityDelegate(): ActivityDelegate {
        return this
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_info_screen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun onComplete() {
    }

    /**
     * Initialize screen components and state
     */
    private fun init() {
        findViewById<AppCompatTextView>(ViewIds.tvSkip).visibility = VISIBLE
        setUpAdapter()
        setUpPages()
        setUpClickListeners()
    }

    /**
     * Set up for adapter
     */
    private fun setUpAdapter() {
        adapter = InfoPagerAdapter(this@InfoScreenActivity, infoPages)
        findViewById<ViewPager>(ViewIds.vpInfoScreen).adapter = adapter
    }

    /**
     * Add pages
     *
     */
    private fun setUpPages() {
        infoPages.add(Triple("lottie_info_1.json", "Easily create your own unique font", ""))
        infoPages.add(Triple("lottie_info_2.json", "Write and send messages in your style: Use the keyboard with switch and tap options", ""))
        infoPages.add(Triple("lottie_info_3.json", "Generate multiple stylish texts effortlessly", ""))
        // Needed because the adapter was created over this list while it was still empty.
        adapter?.notifyDataSetChanged()
        val dotsIndicator = findViewById<DotsIndicator>(ViewIds.dotsIndicator)
        val viewPager = findViewById<ViewPager>(ViewIds.vpInfoScreen)
        // The indicator is attached only after the pages are added, so it sees all three pages.
        dotsIndicator.setViewPager(viewPager)
    }

    /**
     * Set up click listeners
     *
     */
    private fun setUpClickListeners() {
        findViewById<LinearLayout>(ViewIds.llNext).setOnClickListener {
            goToNextPage()
        }
        findViewById<LinearLayout>(ViewIds.llPrevious).setOnClickListener {
            goToPreviousPage()
        }
        findViewById<AppCompatTextView>(ViewIds.tvSkip).setOnClickListener {
            onBackPressed()
        }
        setUpPageListener()
    }

    /**
     * Go to next page
     *
     */
    private fun goToNextPage() {
        // With three pages: on index 2 this leaves the screen; on index 1 the label becomes
        // "Finish" before moving to 2; on index 0 the label stays "Next".
        if (findViewById<ViewPager>(ViewIds.vpInfoScreen).currentItem == infoPages.size - 1) {
            onBackPressed()
        } else {
            if (findViewById<ViewPager>(ViewIds.vpInfoScreen).currentItem == infoPages.size - 2) {
                findViewById<AppCompatTextView>(ViewIds.tvNext).text = "Finish"
            } else {
                findViewById<AppCompatTextView>(ViewIds.tvNext).text = "Next"
            }
            findViewById<ViewPager>(ViewIds.vpInfoScreen).setCurrentItem(
                findViewById<ViewPager>(
                    ViewIds.vpInfoScreen
                ).currentItem + 1, true
            )
        }
    }

    /**
     * Go to previous page
     *
     */
    private fun goToPreviousPage() {
        // On page 0 there is nothing to go back to, so the button is only hidden.
        if (findViewById<ViewPager>(ViewIds.vpInfoScreen).currentItem == 0) {
            findViewById<LinearLayout>(ViewIds.llPrevious).visibility = GONE
        } else {
            findViewById<LinearLayout>(ViewIds.llPrevious).visibility = VISIBLE
            findViewById<ViewPager>(ViewIds.vpInfoScreen).setCurrentItem(
                findViewById<ViewPager>(
                    ViewIds.vpInfoScreen
                ).currentItem - 1, true
            )
        }
    }

    private fun setUpPageListener() {
        findViewById<ViewPager>(ViewIds.vpInfoScreen).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Called repeatedly while a page moves. Both controls are recomputed from
                // currentItem each time, so swipes and button presses end in the same state.
                if (findViewById<ViewPager>(ViewIds.vpInfoScreen).currentItem == 0) {
                    findViewById<LinearLayout>(ViewIds.llPrevious).visibility = GONE
                } else {
                    findViewById<LinearLayout>(ViewIds.llPrevious).visibility = VISIBLE
                }
                if (findViewById<ViewPager>(ViewIds.vpInfoScreen).currentItem == infoPages.size - 1) {
                    findViewById<AppCompatTextView>(ViewIds.tvNext).text = "Finish"
                } else {
                    findViewById<AppCompatTextView>(ViewIds.tvNext).text = "Next"
                }
                Logger.log("TAG", "scrolled : " + position)
                // position is the index of the first page currently showing, so a restart is
                // requested on every scroll frame.
                adapter?.restartAnimation(position)
            }

            override fun onPageSelected(position: Int) {
                Logger.log("TAG", "selected : " + position)
            }

        })
    }
}
