package com.sm.myfont.activities

import android.content.Intent
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.RelativeLayout

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import com.common.module.storage.AppPref
import com.common.module.view.CustomRecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sm.myfont.R
import com.sm.myfont.datalayers.roomDatabase.AppDatabase
import com.sm.myfont.datalayers.roomDatabase.FontDBModel
import com.sm.myfont.utils.views.DrawingView

import font.ui.adapter.LetterAdapter

import base.BaseActivity

import drawing.StrokeData

import drawing.StrokePoint

import callbacks.ActivityDelegate

import app.ads.AppUtils
import app.ads.loadBanner
import app.ads.loadInterstitial
import app.ads.showInterstitial
import app.ads.GroupSettings as Settings

import ids.ViewIds

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.lang.reflect.Type

/**
 * Drawing screen for building a font one letter at a time. Each letter is a FontDBModel row kept
 * in the Room database, and the letter strip at the top shows those rows. The strokes drawn for a
 * letter are read as JSON from the SharedPreferences key "MyTestModel". When the user saves, they
 * are written to a per-letter text file in filesDir and the row is updated. Settings.groupStatus
 * selects which group of rows the screen works on.
 */
class CanvasListActivity : BaseActivity(), ActivityDelegate, LetterAdapter.LetterClickListener,
    View.OnClickListener {

    /**
     * Letter lists loaded from string-array resources by loadAlphabetArrays. They are lateinit, so
     * they must be set before insertFontModels reads them; init keeps that order.
     */
    lateinit var capitalAlphbet: List<String>
    lateinit var smallAlphbet: List<String>
    lateinit var numberAlphbet: List<String>
    lateinit var specialAlphbet: List<String>

    private var adapter: LetterAdapter? = null
    /**
     * Comes from the intent extra under groupUpdateKey. When true, setupGroupPopup loads the
     * existing group's rows instead of creating a new group, back skips the interstitial, and
     * select finishes instead of opening FontListActivity.
     */
    private var finishOnExit = false
    /**
     * Popup position 0..3, which matches the category value insertFontModels stores (0 capitals, 1
     * small, 2 numbers, 3 special). It is passed as the first getItemId argument when the list
     * reloads after save or clear.
     */
    private var selectedGroup = 0
    /**
     * Index into fontModels of the letter being drawn. It advances in saveDrawing, is set by
     * onLetterClick and goes back to 0 when the category changes.
     */
    var currentPosition = 0
        private set
    /**
     * Starts as an empty ArrayList so the cast in setupAdapter succeeds before any database query
     * has run.
     */
    private var fontModels: List<FontDBModel>? = ArrayList()
    private var letterSelected = false
    /**
     * Checked first in saveDrawing; nothing is saved while it is false.
     */
    private var vibrationEnabled = true
    private var previousPosition = -1
    /**
     * Four display labels whose order matches the popup positions and the category indexes in
     * insertFontModels.
     */
    private var groupNames: List<String>? = null

    /**
     * Registered as a field initializer, because registerForActivityResult must be called before
     * the activity reaches STARTED. On return from PermissionAllowActivity it continues the same
     * way onSelectClicked does, but only if this app's keyboard is now enabled; otherwise the
     * screen stays.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            BaseActivity.setLaunchedForResult(false)
            if (isImeEnabled()) {
                if (finishOnExit) {
                    finish()
                } else {
                    openActivity(Intent(this, FontListActivity::class.java), finishCurrent = true)
                }
            }
        }

    /**
     * ActivityDelegate callback that repeats the same banner sizing and interstitial load that
     * setupAds does.
     */
    override fun onComplete() {
        adjustBannerVisibility()
        this.loadInterstitial()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Order matters. groupNames and the alphabet lists must exist before setupGroupPopup may seed
     * rows. readIntentExtras sets groupStatus and finishOnExit before setupGroupPopup branches on
     * them. The adapter must exist before updateLetters is called. loadSavedDrawing runs last
     * because it reads the first loaded row.
     */
    private fun init() {
        groupNames = listOf(
            getString(R.string.capital_alphabets), getString(R.string.small_alphabets),
            getString(R.string.numbers), getString(R.string.special_character)
        )
        loadAlphabetArrays()
        setupAds()
        readIntentExtras()
        setupAdapter()
        setupGroupPopup()
        setClickListeners()
        setUpToolbar()
        loadSavedDrawing()
    }

    override fun getActivityDelegate(): ActivityDelegate {
        return this
    }

    override fun getLayoutId(): Int? {
        return R.layout.activity_canvaslist
    }

    private fun setUpToolbar() {
        findViewById<AppCompatImageView>(ViewIds.backIcon).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(ViewIds.backIcon).setImageResource(R.drawable.ic_back)
        findViewById<AppCompatImageView>(ViewIds.doneIcon).setImageResource(R.drawable.ic_done)
        findViewById<AppCompatImageView>(ViewIds.doneIcon).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(ViewIds.toolbarTitle).text =
            getString(R.string.create_font)
    }

    private fun setClickListeners() {
        findViewById<AppCompatImageView>(ViewIds.backIcon).setOnClickListener(this)
        findViewById<AppCompatImageView>(ViewIds.doneIcon).setOnClickListener(this)
        findViewById<AppCompatTextView>(ViewIds.saveButton).setOnClickListener(this)
        findViewById<AppCompatTextView>(ViewIds.clearButton).setOnClickListener(this)
    }

    /**
     * Restores the drawing of the first letter in fontModels. The file name is the fontmaker
     * string, then the letter, "_", groupStatus and ".txt", placed directly in filesDir; letter
     * "A" in group 3 gives "<fontmaker>A_3.txt". get(0) needs at least one row; the ?. only covers
     * a null list.
     */
    private fun loadSavedDrawing() {
        val storageDir = filesDir
        val fileString = java.lang.StringBuilder()
        fileString.append(getString(R.string.fontmaker))
            .append(fontModels?.get(0)?.latter)
            .append("_")
            .append(Settings.groupStatus)
            .append(".txt")
        val file = File(storageDir, fileString.toString())
        // A missing or zero-length file leaves the canvas as it is.
        if (file.exists() && file.length() > 0) {
            val text = java.lang.StringBuilder()
            var br: BufferedReader? = null
            try {
                val fileReader = FileReader(file)
                br = BufferedReader(fileReader)
                // Only the first line is read, so the JSON array must sit on a single line.
                text.append(br.readLine())
                text.append('\n')
                br.close()
            } catch (ignored: IOException) {
            }
            // If reading failed, text holds only a newline. Gson returns null for that input, so
            // the forEach below is skipped through ?.
            val strokeDataList = Gson()
                .fromJson(text.toString(), Array<StrokeData>::class.java)

            val paths = ArrayList<Path>()
            val paints = ArrayList<Paint>()
            val strokePoints = ArrayList<StrokePoint>()
            // One Path collects every stroke as a separate subpath started by moveTo. The same
            // Path reference is added once per point, so paths, paints and strokePoints end up the
            // same length. For example, strokes of 3 and 2 points give size 5 for each list.
            val path = Path()
            strokeDataList?.forEach {
                if (it.points.isNotEmpty()) {
                    path.moveTo(it.points[0].x, it.points[0].y)
                    it.points.forEach { point ->
                        path.lineTo(point.x, point.y)
                        paths.add(path)
                        strokePoints.add(StrokePoint(point.x, point.y))
                    }
                }
            }
            // One stroke paint per paths entry keeps the two lists aligned index by index for
            // loadDrawing.
            paths.forEach { _ -> paints.add(AppUtils.getStrokePaint()) }
            findViewById<DrawingView>(ViewIds.drawingView).loadDrawing(
                paths,
                paints,
                strokePoints
            )
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Dispatches by resource id; the toolbar icons and the two buttons are registered in
     * setClickListeners.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivSelect -> onSelectClicked()
            R.id.ivEnd -> onBackPressed()
            R.id.tvClear -> clearDrawing()
            R.id.tvDone -> saveDrawing()
        }
    }

    /**
     * The interstitial is shown only while creating a new group, that is when finishOnExit is
     * false.
     */
    override fun onBackPressed() {
        if (!finishOnExit) {
            this.showInterstitial()
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Continuing requires this app's keyboard to be enabled as an input method. Otherwise the
     * permission screen is opened through permissionLauncher, which resumes this same branch when
     * it returns.
     */
    private fun onSelectClicked() {
        if (isImeEnabled()) {
            if (finishOnExit) {
                finish()
            } else {
                openActivity(Intent(this, FontListActivity::class.java), finishCurrent = true)
            }
        } else {
            val intent = Intent(this, PermissionAllowActivity::class.java)
            permissionLauncher.launch(intent)
        }
    }

    private fun saveDrawing() {
        if (vibrationEnabled) {
            if (fontModels != null && currentPosition < fontModels!!.size) {
                // The vibration, canvas clear, zoom animation and temporary lock run only when a
                // next letter exists. On the last letter the canvas keeps its strokes.
                if (currentPosition < fontModels!!.size - 1) {
                    val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
                    v.vibrate(100)
                    findViewById<DrawingView>(ViewIds.drawingView)?.clearAll()
                    val animation = AnimationUtils.loadAnimation(this, R.anim.zoom_in)
                    findViewById<RelativeLayout>(ViewIds.canvasLayout).animation = animation
                    findViewById<DrawingView>(ViewIds.drawingView).isEnabled = false
                    findViewById<AppCompatTextView>(ViewIds.saveButton).isEnabled = false
                    // Drawing and saving are re-enabled 700 ms later on the main looper, so a
                    // second tap cannot save again while the animation runs.
                    Handler(Looper.getMainLooper()).postDelayed({
                        findViewById<DrawingView>(ViewIds.drawingView).isEnabled = true
                        findViewById<AppCompatTextView>(ViewIds.saveButton).isEnabled = true
                    }, 700)
                }
                val data = AppPref.getInstance().sharedPreferences
                    .getString("MyTestModel", "")
                // With no pending strokes nothing is written, but the list still reloads and
                // advances. With 26 rows, position 24 becomes 25, and 25 stays 25.
                if (data.isNullOrEmpty()) {
                    fontModels = AppDatabase.getInstance(this)?.userDao()
                        ?.getItemId(selectedGroup, Settings.groupStatus)

                    if (currentPosition < fontModels!!.size - 1) {
                        currentPosition++
                    }

                    findViewById<AppCompatTextView>(ViewIds.letterHint)
                        .setHint(fontModels!![currentPosition].latter)
                    // This cast requires the DAO to return an ArrayList at runtime.
                    adapter?.updateLetters(fontModels as ArrayList<FontDBModel>)

                    // commit() removes the key synchronously, so the next save sees an empty
                    // value.
                    AppPref.getInstance().sharedPreferences
                        .edit()
                        .remove("MyTestModel")
                        .commit()

                    findViewById<CustomRecyclerView>(ViewIds.letterList).scrollToPosition(
                        currentPosition
                    )

                } else {
                    // The TypeToken keeps the generic element type, so Gson builds StrokeData
                    // objects rather than maps.
                    val listType: Type = object : TypeToken<ArrayList<StrokeData>>() {}.type
                    val strokeDataList =
                        Gson().fromJson<Any>(data.toString(), listType) as List<StrokeData>

                    val strokes = mutableListOf<StrokeData>()
                    val paths = mutableListOf<Path>()
                    val paints = mutableListOf<Paint>()

                    strokeDataList.forEach {
                        val path = Path()
                        if (it.points.isNotEmpty()) {
                            path.moveTo(it.points[0].x, it.points[0].y)
                            for (i in it.points) {
                                path.lineTo(i.x, i.y)
                            }
                            strokes.add(it)
                            paths.add(path)
                            paints.add(AppUtils.getStrokePaint())
                        }
                    }

                    // Any exception in this block ends it silently. The key then stays set and
                    // currentPosition does not advance.
                    try {
                        // save the loaded drawing to a file
                        val dir = filesDir
                        // Files go to filesDir/FontMaker/ and are named letter_groupStatus.txt,
                        // for example "A_3.txt". The raw JSON from preferences is written
                        // unchanged.
                        val directory = File(dir, "/FontMaker/")
                        if (!directory.exists()) {
                            directory.mkdirs()
                        }
                        val fileString = java.lang.StringBuilder()
                        fileString.append("")
                            .append(fontModels?.get(currentPosition)?.latter)
                            .append("_")
                            .append(Settings.groupStatus)
                            .append(".txt")
                        val fileName = fileString.toString()
                        val letterFile = File(directory, fileName)
                        // FileWriter without the append flag replaces any earlier file for this
                        // letter.
                        val fw = FileWriter(letterFile)
                        fw.append(data)
                        fw.flush()
                        fw.close()
                        // Store file path to database
                        AppDatabase.getInstance(this)?.userDao()?.updateLatterWithPosition(
                            letterFile.toString(),
                            true,
                            Settings.groupStatus,
                            fontModels?.get(currentPosition)?.latter
                        )
                        // The rows are reloaded after the update so the adapter shows the new file
                        // path and flag for the saved letter.
                        fontModels = AppDatabase.getInstance(this)?.userDao()
                            ?.getItemId(selectedGroup, Settings.groupStatus)

                        if (currentPosition < fontModels!!.size - 1) {
                            currentPosition++
                        }

                        findViewById<AppCompatTextView>(ViewIds.letterHint)
                            .setHint(fontModels!![currentPosition].latter)

                        adapter?.updateLetters(fontModels as ArrayList<FontDBModel>)

                        AppPref.getInstance().sharedPreferences
                            .edit()
                            .remove("MyTestModel")
                            .commit()

                        findViewById<CustomRecyclerView>(ViewIds.letterList).scrollToPosition(
                            currentPosition
                        )

                    } catch (ignored: java.lang.Exception) {
                    }
                }
            }
        }
    }

    /**
     * The adapter starts on the empty initial list; later updateLetters calls replace its
     * contents.
     */
    private fun setupAdapter() {
        adapter =
            LetterAdapter(
                this,
                fontModels as ArrayList<FontDBModel>, this
            )
        findViewById<CustomRecyclerView>(ViewIds.letterList).adapter = adapter
    }

    /**
     * Builds the category popup and makes sure the rows for the working group exist before any
     * letter is shown.
     */
    private fun setupGroupPopup() {
        val layoutPopup = ListPopupWindow(this, null, R.attr.listPopupWindowStyle)
        layoutPopup.anchorView = findViewById<AppCompatTextView>(ViewIds.groupSelector)
        layoutPopup.setAdapter(ArrayAdapter(this, R.layout.item_list_popup_window, groupNames!!))

        findViewById<AppCompatTextView>(ViewIds.groupSelector).text = groupNames?.get(0)
        // Position and hint are reset to the first letter before the rows are loaded.
        currentPosition = 0
        findViewById<AppCompatTextView>(ViewIds.letterHint).hint = "A"

        // If getGroupId returns an empty list, the table holds no groups, so rows are seeded under
        // the groupStatus taken from the intent.
        val groups =
            AppDatabase.getInstance(this)?.userDao()?.getGroupId()
        if (groups != null && groups.isEmpty()) {
            insertFontModels(Settings.groupStatus, 0)
        } else {
            // When editing, the capital rows of the existing groupStatus are loaded.
            if (finishOnExit) {
                fontModels = AppDatabase.getInstance(this)?.userDao()
                    ?.getItemId(0, Settings.groupStatus)
                adapter?.updateLetters(fontModels as ArrayList<FontDBModel>)
            } else {
                // A new group id is one more than the groupId of the last row returned by getAll.
                // If that is 4, group 5 is seeded, and insertFontModels sets groupStatus to 5.
                val fontDBModels: MutableList<FontDBModel> = ArrayList()
                val allFonts = AppDatabase.getInstance(this)?.userDao()?.getAll()
                val groupId =
                    allFonts?.get(allFonts.size - 1)?.groupId?.plus(1)
                if (groupId != null) {
                    insertFontModels(groupId, 0)
                }

            }
        }
        // Switching category clears the canvas. It then either seeds group 0 when the table is
        // empty, or loads that category's rows in the current group and restores the first
        // letter's saved drawing.
        layoutPopup.setOnItemClickListener { _, _, position, _ ->
            selectedGroup = position
            findViewById<DrawingView>(ViewIds.drawingView)?.clearAll()
            val currentGroups =
                AppDatabase.getInstance(
                    this
                )?.userDao()?.getGroupId()
            if (currentGroups != null && currentGroups.isEmpty()) {
                insertFontModels(0, 0)
            } else {
                fontModels = AppDatabase.getInstance(this)?.userDao()
                    ?.getItemId(position, Settings.groupStatus)
                adapter?.updateLetters(fontModels as ArrayList<FontDBModel>)
                loadSavedDrawing()
            }
            findViewById<AppCompatTextView>(ViewIds.groupSelector).text = groupNames?.get(position)
            // Every category switch restarts at its first letter, matching the scroll to position
            // 0 below.
            currentPosition = 0
            findViewById<AppCompatTextView>(ViewIds.letterHint)
                .setHint(fontModels?.get(0)?.latter)
            findViewById<CustomRecyclerView>(ViewIds.letterList)?.scrollToPosition(
                0
            )
            layoutPopup.dismiss()
        }

        findViewById<AppCompatTextView>(ViewIds.groupSelector).setOnClickListener {
            layoutPopup.show()
        }
    }

    /**
     * Resets the current letter: it drops pending strokes, clears the canvas, deletes the letter's
     * file and writes the path_null string and false back to its row.
     */
    private fun clearDrawing() {
        AppPref.getInstance().sharedPreferences
            .edit()
            .remove("MyTestModel")
            .commit()

        findViewById<DrawingView>(ViewIds.drawingView).clearAll()

        val storageDir = filesDir
        // This file is looked up in a filesDir subdirectory named by the fontmaker string, with
        // the name letter_groupStatus.txt.
        val directory = File(storageDir, getString(R.string.fontmaker))
        if (!directory.exists()) {
            directory.mkdirs()
        }
        val stringFileName = java.lang.StringBuilder()
        stringFileName.append("")
            .append(fontModels?.get(currentPosition)?.latter)
            .append("_")
            .append(Settings.groupStatus)
            .append(".txt")

        val fileName = stringFileName.toString()
        val file = File(directory, fileName)
        if (file.exists()) {
            file.delete()
        }

        AppDatabase.getInstance(this)?.userDao()?.updateLatterWithPosition(
            getString(R.string.path_null),
            false,
            Settings.groupStatus,
            fontModels?.get(currentPosition)?.latter
        )

        // The rows are reloaded so the hint and the strip reflect the reset row at the same
        // currentPosition.
        fontModels = AppDatabase.getInstance(this)?.userDao()
            ?.getItemId(selectedGroup, Settings.groupStatus)
        findViewById<AppCompatTextView>(ViewIds.letterHint).hint =
            fontModels?.get(currentPosition)?.latter
        adapter?.updateLetters(fontModels as ArrayList<FontDBModel>)
    }

    /**
     * Each array is copied into a List once; insertFontModels creates one row per entry.
     */
    private fun loadAlphabetArrays() {
        capitalAlphbet = resources.getStringArray(R.array.capitalAlphbet).toList()
        smallAlphbet = resources.getStringArray(R.array.smallAlphbet).toList()
        numberAlphbet = resources.getStringArray(R.array.numberAlphbet).toList()
        specialAlphbet = resources.getStringArray(R.array.specialAlphbet).toList()
    }

    /**
     * Returns true when any enabled input method belongs to this app's package, meaning the user
     * has turned on this app's keyboard in system settings.
     */
    private fun isImeEnabled(): Boolean {
        val imeManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val methodInfos = imeManager.enabledInputMethodList
        val myPackageName = packageName
        for (i in methodInfos) {
            if (i.packageName == myPackageName) return true
        }
        return false
    }

    /**
     * Both extras are required. A missing groupIdKey fails at the !!, and a missing groupUpdateKey
     * fails at the non-null Boolean cast.
     */
    private fun readIntentExtras() {
        Settings.groupStatus =
            (intent?.extras?.getSerializable(Settings.groupIdKey) as Int?)!!
        finishOnExit = intent?.extras?.getSerializable(Settings.groupUpdateKey) as Boolean
    }

    /**
     * Switches to the tapped letter. It discards pending strokes, clears the canvas, then loads
     * that letter's file using the same name scheme as loadSavedDrawing.
     */
    override fun onLetterClick(position: Int, ltr: String) {
        val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
        v.vibrate(100)
        letterSelected = true
        AppPref.getInstance().sharedPreferences
            .edit()
            .remove("MyTestModel")
            .commit()

        findViewById<DrawingView>(ViewIds.drawingView).clearAll()
        previousPosition = currentPosition
        currentPosition = position
        findViewById<AppCompatTextView>(ViewIds.letterHint)
            .setHint(fontModels?.get(currentPosition)?.latter)

        // this block is to get data and load to screen
        val storageDir = filesDir
        val fileString = java.lang.StringBuilder()
        fileString.append(getString(R.string.fontmaker))
            .append(fontModels?.get(position)?.latter)
            .append("_")
            .append(Settings.groupStatus)
            .append(".txt")
        val file = File(storageDir, fileString.toString())

        // There is no existence check here. A missing file raises FileNotFoundException, which is
        // caught; text then holds only a newline, Gson returns null and no strokes load.
        val text = java.lang.StringBuilder()
        var br: BufferedReader? = null
        try {
            val fileReader = FileReader(file)
            br = BufferedReader(fileReader)
            text.append(br.readLine())
            text.append('\n')
            br.close()
        } catch (ignored: IOException) {
        }

        val strokeDataList = Gson()
            .fromJson(
                text.toString(),
                Array<StrokeData>::class.java
            )

        val paths = ArrayList<Path>()
        val paints = ArrayList<Paint>()
        val strokePoints = ArrayList<StrokePoint>()
        // Same shared-Path rebuild as in loadSavedDrawing, giving paths, paints and strokePoints
        // of equal length.
        val path = Path()
        strokeDataList?.forEach {
            if (it.points.isNotEmpty()) {
                path.moveTo(it.points[0].x, it.points[0].y)
                it.points.forEach { point ->
                    path.lineTo(point.x, point.y)
                    paths.add(path)
                    strokePoints.add(StrokePoint(point.x, point.y))
                }
            }
        }
        paths.forEach { _ -> paints.add(AppUtils.getStrokePaint()) }
        findViewById<DrawingView>(ViewIds.drawingView).loadDrawing(
            paths,
            paints,
            strokePoints
        )
        adapter?.notifyDataSetChanged()
    }

    private fun setupAds() {
        adjustBannerVisibility()
        this.loadInterstitial()
    }

    /**
     * Runs once per call. It empties the container, then waits for the first layout pass so every
     * height is measured, and removes its own listener there.
     */
    private fun adjustBannerVisibility() {
        findViewById<RelativeLayout>(ViewIds.bannerContainer).removeAllViews()
        val observer = findViewById<RelativeLayout>(ViewIds.rootLayout).viewTreeObserver
        observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<RelativeLayout>(ViewIds.rootLayout).viewTreeObserver
                    .removeOnGlobalLayoutListener(this)
                // The space left after all fixed sections decides the banner. Root 1920 minus
                // header 200, list 150, bottom 200, canvas 1000 and toolbar 150 leaves 220 px, so
                // a bannerHeight of 150 px loads the banner and 250 px hides the container.
                val freeHeight =
                    findViewById<RelativeLayout>(ViewIds.rootLayout).height - findViewById<RelativeLayout>(
                        ViewIds.headerLayout
                    ).height - findViewById<CustomRecyclerView>(
                        ViewIds.letterList
                    ).height - findViewById<LinearLayout>(ViewIds.bottomLayout).height -
                            findViewById<RelativeLayout>(
                                ViewIds.canvasLayout
                            ).height - findViewById<Toolbar>(ViewIds.toolbar).height
                if (freeHeight > resources.getDimensionPixelSize(R.dimen.bannerHeight)) {
                    this@CanvasListActivity.loadBanner(
                        findViewById<RelativeLayout>(ViewIds.bannerContainer)
                    )
                } else {
                    findViewById<RelativeLayout>(ViewIds.bannerContainer).visibility = View.GONE
                }
            }
        })
    }


    /**
     * Sets groupStatus to groupID, then inserts one row per letter for each of the four lists.
     * groupNames is iterated only for its indexes 0..3, which become the category value of each
     * row, and if it is null nothing is inserted. Every row starts with "path null", false and an
     * empty list. Afterwards the rows of category id in groupID are loaded and shown; the !! fails
     * if no DAO is available.
     */
    private fun insertFontModels(groupID: Int, id: Int) {
        Settings.groupStatus = groupID
        groupNames?.forEachIndexed { index, _ ->
            when (index) {
                0 -> {
                    capitalAlphbet.forEach { latter ->
                        AppDatabase.getInstance(this)?.userDao()?.insertAll(
                            FontDBModel(
                                0,
                                0,
                                latter,
                                "path null",
                                groupID,
                                false,
                                ArrayList()
                            )
                        )
                    }
                }

                1 -> {
                    smallAlphbet.forEach { latter ->
                        AppDatabase.getInstance(this)?.userDao()?.insertAll(
                            FontDBModel(
                                0,
                                1,
                                latter,
                                "path null",
                                groupID,
                                false,
                                ArrayList()
                            )
                        )
                    }
                }

                2 -> {

                    numberAlphbet.forEach { latter ->
                        AppDatabase.getInstance(this)?.userDao()?.insertAll(
                            FontDBModel(
                                0,
                                2,
                                latter,
                                "path null",
                                groupID,
                                false,
                                ArrayList()
                            )
                        )
                    }
                }

                3 -> {
                    specialAlphbet.forEach { latter ->
                        AppDatabase.getInstance(this)?.userDao()?.insertAll(
                            FontDBModel(
                                0,
                                3,
                                latter,
                                "path null",
                                groupID,
                                false,
                                ArrayList()
                            )
                        )
                    }
                }
            }
        }
        fontModels = AppDatabase.getInstance(this)?.userDao()
            ?.getItemId(id, groupID)!!
        adapter?.updateLetters(fontModels as ArrayList<FontDBModel>)
    }
}
