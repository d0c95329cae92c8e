/*
 * Shows the user's saved font groups from the Room database in a list and lets them add a new
 * group, edit, delete or apply one as the keyboard's style. loadFontList reads one row per group
 * through getGroupId, appends each group's letter rows into that row's lstFontData, and passes the
 * list to FontStyleAdapter. The list is reloaded after an add, a delete, and a return from the
 * edit screen. The adapter reports taps through onFontAction with codes 0 (edit), 1 (delete) and 2
 * (apply). init loads the alphabet arrays first because addSelectedFonts reads them.
 */
package com.sm.myfont.activities

import font.ui.adapter.FontStyleAdapter
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import base.BaseActivity
import com.common.module.storage.AppPref
import com.common.module.utils.SCREEN_WIDTH
import com.common.module.view.CustomRecyclerView
import com.sm.myfont.R
import com.sm.myfont.datalayers.roomDatabase.AppDatabase
import com.sm.myfont.datalayers.roomDatabase.FontDBModel
import ids.ViewIds
import callbacks.ActivityDelegate
import java.io.File
import app.ads.loadBanner
import app.ads.loadInterstitial
import app.ads.showInterstitial
import app.ads.GroupSettings

class FontListActivity : BaseActivity(), ActivityDelegate, View.OnClickListener,
    FontStyleAdapter.FontUpdateListener {

    /**
     * Null until setUpRecyclerView runs; the first loadFontList call in init comes earlier, so its
     * setFontGroups call is skipped by the safe call.
     */
    private var adapter: FontStyleAdapter? = null
    private var fontList = ArrayList<FontDBModel>()
    lateinit var capitalAlphbet: List<String>
    lateinit var smallAlphbet: List<String>
    lateinit var numberAlphbet: List<String>
    lateinit var specialAlphbet: List<String>

    /**
     * Runs on return from the edit screen whatever the result code, re-enabling clicks and
     * reloading so edits show in the list.
     */
    private val activityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            disableScreenClick(false)
            loadFontList()

        }

    /*
    * Show dialod to delete
    * */
    private fun showDeleteDialog(groupid: Int) {

        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_item_delete)
        val layoutParams = WindowManager.LayoutParams()

        dialog.window?.let { window ->
            layoutParams.copyFrom(window.attributes)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Overrides the MATCH_PARENT width with 90% of the screen, e.g. 1080 - 108 = 972 px.
            layoutParams.width = SCREEN_WIDTH - (SCREEN_WIDTH / 10)
            window.attributes = layoutParams
        }
        val tvNo = dialog.findViewById<TextView>(R.id.tvNo)
        val tvYes = dialog.findViewById<TextView>(R.id.tvYes)
        tvNo.setOnClickListener {
            dialog.cancel()

        }
        tvYes.setOnClickListener {
            // Deletes each letter's text file in the group, named fontmaker string + letter + "_"
            // + group id + ".txt"; only groups already in fontList are searched, so the list must
            // be loaded.
            fontList.flatMap { it.lstFontData }.forEach {
                if (it.groupId == groupid) {
                    val file = File(filesDir, getString(R.string.fontmaker) + "${it.latter}" + "_" + "${groupid}" + ".txt")
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
            // The database rows go after the files, then the list is reloaded so the deleted group
            // disappears.
            AppDatabase.getInstance(this)?.userDao()?.deleteByGroupId(groupid)
            loadFontList()
            dialog.cancel()
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }


    //Load the list of fonts group wise
    private fun loadFontList() {
        // With more than one group the DAO order is reversed, e.g. ids [1,2,3] are shown as
        // [3,2,1]; zero or one group is kept as returned.
        fontList =
            if (AppDatabase.getInstance(this)?.userDao()?.getGroupId()!!.size > 1) {
                AppDatabase.getInstance(this)?.userDao()?.getGroupId()?.reversed() as ArrayList<FontDBModel>
            } else {
                AppDatabase.getInstance(this)?.userDao()?.getGroupId() as ArrayList<FontDBModel>
            }
        // Each group row collects its letter rows here, which the adapter reads from lstFontData.
        for (i in fontList) {
            val lstfontData = i.lstFontData
            val groupItemFonts =
                AppDatabase.getInstance(this)?.userDao()?.getGroupItemId(i.groupId) as ArrayList<FontDBModel>
            lstfontData.addAll(groupItemFonts)

        }

        // With no groups the add button is hidden, so addSelectedFonts, which reads the first
        // group, cannot be reached from it; the empty view's Create Font action is used instead.
        if (fontList.isEmpty()) {
            findViewById<AppCompatImageView>(ViewIds.ivSelect).visibility = View.GONE
        } else {
            findViewById<AppCompatImageView>(ViewIds.ivSelect).visibility = View.VISIBLE
        }
        adapter?.setFontGroups(fontList)
    }

    /**
     * Apply font style to selected group ID
     */
    private fun applyFontStyle(groupId: Int?) {
        // If this app's keyboard is already the default, the group id is saved and takes effect at
        // once; otherwise the system picker opens and the id is saved anyway, ready for when the
        // keyboard is chosen.
        if (isDefaultInputMethod()) {
            AppPref.getInstance().setValue(GroupSettings.tabToApplyGroupIdKey, groupId)
            showToast(getString(R.string.style_apply_successfully), true)

        }else{
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showInputMethodPicker()
            AppPref.getInstance().setValue(GroupSettings.tabToApplyGroupIdKey, groupId)
        }
    }



    private fun isDefaultInputMethod(): Boolean {
        val defaultInputMethod = Settings.Secure.getString(contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
        // Compares against the default input method id string, which holds the package name of the
        // selected keyboard.
        return defaultInputMethod.contains(packageName)
    }

    private fun isInputMethodEnabled(): Boolean {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val enabledInputMethods: List<InputMethodInfo> = imm.enabledInputMethodList
        // Enabled is weaker than default: an enabled but not selected keyboard goes to the picker
        // in applyFontStyle, while a not enabled one is sent to PermissionAllowActivity.
        return enabledInputMethods.any { it.packageName == packageName }
    }

    private fun loadAlphabets() {
        capitalAlphbet = resources.getStringArray(R.array.capitalAlphbet).toList()
        smallAlphbet = resources.getStringArray(R.array.smallAlphbet).toList()
        numberAlphbet = resources.getStringArray(R.array.numberAlphbet).toList()
        specialAlphbet = resources.getStringArray(R.array.specialAlphbet).toList()

    }

    private fun setUpAds() {
        this.loadBanner(findViewById<RelativeLayout>(ViewIds.bannerLayout))
        this.loadInterstitial()

    }

    /*
     * Get capital alphabets after that manually
     *  dynamically insert normal alphabets
     */
    private fun addSelectedFonts() {
        // Uses the same ordering as loadFontList, so the first entry is the last one the DAO
        // returned; with ids [1,2,3] the new group gets 3 + 1 = 4.
        val fontList: ArrayList<FontDBModel> =
            if (AppDatabase.getInstance(this)?.userDao()?.getGroupId()!!.size > 1) {
                AppDatabase.getInstance(this)?.userDao()?.getGroupId()?.reversed()!! as ArrayList<FontDBModel>
            } else {
                AppDatabase.getInstance(this)?.userDao()?.getGroupId() as ArrayList<FontDBModel>
            }
        // The list index becomes each letter's category: 0 capital, 1 small, 2 number, 3 special.
        val alphabetLists = listOf(capitalAlphbet, smallAlphbet, numberAlphbet, specialAlphbet)
        alphabetLists.forEachIndexed { index, alphabet ->
            alphabet.forEach { letter ->
                val fontData = FontDBModel(
                    0,
                    index,
                    letter,
                    "path null",
                    fontList[0].groupId + 1,
                    false, arrayListOf()
                )
                // One row per letter is inserted with the placeholder path "path null" and an
                // empty item list.
                AppDatabase.getInstance(this)?.userDao()?.insertAll(fontData)
            }
        }
        loadFontList()
        showToast(getString(R.string.add_new_successfully), true)


    }

    private fun setClickListeners() {
        findViewById<AppCompatImageView>(ViewIds.ivEnd).setOnClickListener(this)
        findViewById<AppCompatImageView>(ViewIds.ivSelect).setOnClickListener(this)

    }

    /**
     * The adapter starts with the list already loaded; later reloads assign a new list to fontList
     * and reach the adapter through setFontGroups.
     */
    private fun setUpRecyclerView() {
        adapter = FontStyleAdapter(this, fontList, this)
        findViewById<CustomRecyclerView>(ViewIds.rvFonts).adapter = adapter
    }

    private fun setUpToolbar() {
        findViewById<AppCompatImageView>(ViewIds.ivEnd).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(ViewIds.ivEnd).setImageResource(R.drawable.ic_back)
        findViewById<AppCompatImageView>(ViewIds.ivSelect).setImageResource(R.drawable.ic_add)

        findViewById<AppCompatImageView>(ViewIds.ivSelect).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(ViewIds.tvTitle).text = getString(R.string.my_font)
    }


    //Set Default View for No Font List
    private fun setUpEmptyView() {
        // The empty view's action opens CanvasListActivity in create mode with group id 0 and
        // closes this screen.
        findViewById<CustomRecyclerView>(ViewIds.rvFonts)
            .setEmptyView(findViewById(R.id.llEmptyViewMain))
        findViewById<CustomRecyclerView>(ViewIds.rvFonts).setEmptyData(
            getString(R.string.please_create_font),
            R.drawable.ic_empty_box, false,
            "Create Font"
        ) {
            val intent = Intent(this, CanvasListActivity::class.java)
            intent.putExtra(
                GroupSettings.groupUpdateKey,
                false
            )
            intent.putExtra(GroupSettings.groupIdKey, 0)
            openActivity(intent)
            finish()
        }
    }

    /**
     * loadFontList runs before setUpRecyclerView so the adapter is created with the loaded groups.
     */
    private fun init() {
        loadAlphabets()
        setUpToolbar()
        setUpAds()
        setClickListeners()
        setUpEmptyView()
        loadFontList()
        setUpRecyclerView()
    }

    override fun getLayoutId(): Int? = R.layout.activity_fontlist
    override fun getActivityDelegate(): ActivityDelegate = this
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Also re-enables clicks for results delivered through this older callback.
        disableScreenClick(false)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The interstitial is requested after the back press has been handled by the base class.
        this.showInterstitial()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivEnd -> onBackPressed()
            R.id.ivSelect -> {
                addSelectedFonts()
            }
        }
    }

    override fun onComplete() {
        // Reloads the banner and interstitial when the delegate reports completion.
        this.loadBanner(findViewById<RelativeLayout>(ViewIds.bannerLayout))
        this.loadInterstitial()
    }

    override fun onFontAction(fontId: Int, action: Int) {

        when (action) {
            // Edit the font group
            0 -> {
                val intent = Intent(this, CanvasListActivity::class.java)
                intent.putExtra(
                    GroupSettings.groupUpdateKey,
                    true
                )
                intent.putExtra(GroupSettings.groupIdKey, fontId)
                // Edit mode carries the group id and goes through activityLauncher so the list
                // reloads on return.
                activityLauncher.launch(intent)
            }

            // Delete the font group
            1 -> {
                // The last remaining group cannot be deleted; only a toast is shown.
                if (fontList.size == 1) {
                    showToast(getString(R.string.one_fontlist_remining), true)
                } else {
                    showDeleteDialog(fontId)
                }
            }

            // Apply the font group
            2 -> {
                // Applying needs this app's keyboard to be enabled in system settings first.
                if (isInputMethodEnabled()) {
                    applyFontStyle(fontId)
                }
                else
                {
                    startActivity(Intent(this,PermissionAllowActivity::class.java))
                }
            }
        }
    }
}
