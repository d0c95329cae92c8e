/*
 * Custom-draws a soft keyboard on top of the platform KeyboardView. onDraw paints a full-size
 * background and then passes each key to drawKey when it has a label, or to drawSpecialKey when it
 * does not. Both helpers put the drawable they choose into the shared keyDrawable field, then set
 * its bounds and draw it. drawKey picks key backgrounds by key code and GroupSettings flags. It
 * then draws either the label text or, when popupStatus and groupStatus are both 1, a path built
 * from stroke data read as JSON from a file in filesDir. Keys are drawn in the keyboard's key
 * order, so the -99 key uses whatever spaceX the last space key drawn left behind.
 */
package com.sm.myfont.services

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.inputmethodservice.Keyboard
import android.util.AttributeSet
import app.ads.AppUtils
import app.ads.GroupSettings
import com.common.module.storage.AppPref
import com.common.module.utils.SCREEN_WIDTH
import com.google.gson.Gson
import com.sm.myfont.R
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileReader
import drawing.StrokeData

class KeyboardView(
    mContext: Context?, attrs: AttributeSet?
) : android.inputmethodservice.KeyboardView(mContext, attrs) {
    //******************************************************************************************************************************//
    private var keyDrawable: Drawable? = null
    /**
     * A tenth of the space key's width, set while key 32 is drawn and used to widen the -99 key to
     * the left; it stays 0 until a space key has been drawn.
     */
    var spaceX = 0
    /**
     * Handles keys without a label; only shift, -555 and done get their own icon.
     */
    private fun drawSpecialKey(key: Keyboard.Key, canvas: Canvas, paint: Paint) {
        var keyRect = Rect(key.x, key.y, key.x + key.width, key.y + key.height)
        // Any other code keeps the ic_key_bg_2 drawable that onDraw's loop set just before this
        // call, stretched over the key's rect.
        when (key.codes[0]) {
            Keyboard.KEYCODE_SHIFT -> {
                keyDrawable = ContextCompat.getDrawable(context, R.drawable.drawable_up_arrow)
            }
            -555 -> {
                keyDrawable = ContextCompat.getDrawable(context, R.drawable.drawable_clear)
            }
            Keyboard.KEYCODE_DONE -> {
                keyDrawable = ContextCompat.getDrawable(context, R.drawable.drawable_next)
                // The done key is stretched to the screen's right edge when it ends short of
                // SCREEN_WIDTH, filling any gap.
                if (key.x + key.width < SCREEN_WIDTH) {
                    keyRect =
                        Rect(key.x, key.y, SCREEN_WIDTH, key.y + key.height)
                }
            }
        }
        keyDrawable?.bounds = keyRect
        keyDrawable?.draw(canvas)
        when (key.codes[0]) {
            -555 -> {

            }
            Keyboard.KEYCODE_DONE -> {

            }
        }
    }

    //******************************************************************************************************************************//
    private fun drawKey(key: Keyboard.Key, canvas: Canvas, paint: Paint) {
        // glyphRect is inset 3 px on the left, 6 px on the right and by padding dimens
        // vertically; it only frames stroke glyphs.
        val glyphInset = 3
        // yPos is the text baseline and is computed below from keyRect and the paint's font
        // metrics.
        var yPos: Int
        var keyRect = Rect(key.x, key.y, key.x + key.width, key.y + key.height)
        val glyphRect = Rect(
            key.x + glyphInset,
            key.y + resources.getDimension(R.dimen.smallestPadding).toInt(),
            key.x + key.width - glyphInset - glyphInset,
            key.y + key.height - resources.getDimension(R.dimen.miniPadding).toInt()
        )
        when (key.codes[0]) {
            // Key 32 is the space character: its drawn width loses a tenth on the right, so a
            // width of 500 gives spaceX 50 and a drawn width of 450, with integer division
            // dropping any remainder.
            32 -> {
                spaceX = key.width/10
                keyRect = Rect(key.x, key.y, key.x + key.width - spaceX, key.y + key.height)
                keyDrawable = ContextCompat.getDrawable(context, R.drawable.ic_key_bg_1)
            }
            -99 -> {
                // The -99 key's drawn rect is widened to the left by the same spaceX that was
                // trimmed from the space key.
                keyRect = Rect(key.x - spaceX, key.y, key.x + key.width, key.y + key.height)
                // Any other popupStatus value keeps the drawable set in onDraw's loop.
                when {
                    GroupSettings.popupStatus == 0 -> {
                        keyDrawable = ContextCompat.getDrawable(context, R.drawable.drawable_tg_style_canvas)
                    }
                    GroupSettings.popupStatus == 1 -> {
                        keyDrawable = ContextCompat.getDrawable(context, R.drawable.drawable_tg_canvas)
                    }
                }
            }
            -199 -> {
                if ((GroupSettings.groupStatus == 1)) {
                    keyDrawable = if (GroupSettings.popupStatus == 1) {
                        ContextCompat.getDrawable(context, R.drawable.ic_key_bg_4)
                    } else {
                        ContextCompat.getDrawable(context, R.drawable.ic_key_f_unselect_bg)
                    }
                } else {
                    keyDrawable = if (GroupSettings.isImageSupported)
                        ContextCompat.getDrawable(context, R.drawable.ic_key_f_bg)
                    else ContextCompat.getDrawable(context, R.drawable.ic_key_bg_3)
                }
            }
            -11 -> {
                keyDrawable = ContextCompat.getDrawable(context, R.drawable.ic_key_123_bg)
            }
            else -> {
                keyDrawable = ContextCompat.getDrawable(context, R.drawable.ic_key_bg_1)
            }
        }
        keyDrawable?.bounds = keyRect
        keyDrawable?.draw(canvas)
        paint.color = Color.WHITE
        paint.strokeWidth = 3F
        val fontMetrics: Paint.FontMetricsInt = paint.fontMetricsInt
        // Centres the text vertically: with keyRect top 0 and bottom 100 and metrics top -40 and
        // bottom 10, the result is (100 - 10 + 40) / 2 = 65.
        yPos = ((keyRect.bottom + keyRect.top) - fontMetrics.bottom - fontMetrics.top) / 2
        paint.textAlign = Paint.Align.CENTER

        // The -199 key always shows "F", whatever its label is.
        if (key.codes[0] == -199) {
            canvas.drawText("F", keyRect.centerX().toFloat(), yPos.toFloat(), paint)
        } else {
            // popupStatus values other than 0 and 1 draw no label at all.
            if (GroupSettings.popupStatus == 0) {
                canvas.drawText(key.label.toString(), keyRect.centerX().toFloat(), yPos.toFloat(), paint)
            } else if (GroupSettings.popupStatus == 1) {
                if (GroupSettings.groupStatus == 1) {
                    if (key.label.toString().isNotEmpty()) {
                        // The stroke file name is the fontmaker string, the key label, an
                        // underscore and the group id stored under tabToApplyGroupIdKey (0 by
                        // default), followed by .txt.
                        val file = File(context.filesDir,
                            context.getString(R.string.fontmaker) + key.label.toString() + '_' + "${
                                AppPref.getInstance().run {
                                    sharedPreferences.getInt(GroupSettings.tabToApplyGroupIdKey, 0)
                                }}" + ".txt"
                        )
                        // A missing file also reports length 0, so missing and empty files both
                        // fall back to the plain label.
                        if (file.length().toInt() == 0) {
                            canvas.drawText(key.label.toString(), keyRect.centerX().toFloat(), yPos.toFloat(), paint)
                        } else {
                            if (file.exists()) {
                                val fileReader = FileReader(file)
                                val gson = Gson()
                                // Read as a JSON array of StrokeData, and each entry's points form
                                // one polyline.
                                val  strokeDataList = fileReader.use { gson.fromJson(it, Array<StrokeData>::class.java) }

                                val path = Path()
                                // Inset by a fifth on every side, leaving three fifths of
                                // glyphRect's width and height.
                                val charRect = Rect(glyphRect.left + (glyphRect.width()/5), glyphRect.top + (glyphRect.height()/5), glyphRect.right - (glyphRect.width()/5), glyphRect.bottom - (glyphRect.height()/5))

                                val targetWidth = charRect.width()
                                val targetHeight = charRect.height()

                                // These equal charRect.left and charRect.top.
                                val targetX = glyphRect.left + (glyphRect.width()/5)
                                val targetY = glyphRect.top + (glyphRect.height()/5)

                                // Stroke coordinates are taken to span an area four tenths of the
                                // screen wide and 1.2 times as tall, so a SCREEN_WIDTH of 1080
                                // gives 432 by 518.4.
                                val sourceWidth = SCREEN_WIDTH/10*4
                                val sourceHeight = (sourceWidth * 2.4/ 2)

                                for (value in strokeDataList) {
                                    if (value.points.isNotEmpty()) {
                                        // moveTo starts a new sub-path so that separate strokes
                                        // are not joined. Points map linearly into charRect, so
                                        // with a targetWidth of 60, x of 216 and sourceWidth of
                                        // 432, a point lands 30 px right of targetX.
                                        path.moveTo(
                                            targetX + (targetWidth * value.points[0].x) / (sourceWidth).toFloat(),
                                            targetY + (targetHeight * value.points[0].y) / (sourceHeight).toFloat()
                                        )
                                        // The loop visits the first point again, which gives a
                                        // zero-length lineTo from the moveTo position.
                                        for (point in value.points) {
                                            path.lineTo(
                                                targetX + (targetWidth * point.x) / (sourceWidth).toFloat(),
                                                targetY + (targetHeight * point.y) / (sourceHeight).toFloat()
                                            )
                                        }
                                    }
                                }
                                // All strokes share one Path and are drawn in a single call with
                                // AppUtils' stroke paint, not with the text paint.
                                canvas.drawPath(path, AppUtils.getStrokePaint())
                            }
                        }
                    }
                } else {
                    canvas.drawText(key.label.toString(), keyRect.centerX().toFloat(), yPos.toFloat(), paint)
                }
            }
        }

    }

    //******************************************************************************************************************************//
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The whole-view background is drawn after super.onDraw, so it paints over the base
        // class's output.
        keyDrawable = ContextCompat.getDrawable(context, R.drawable.ic_key_bg_2)
        keyDrawable?.setBounds(0, 0, width, height)
        keyDrawable?.draw(canvas)
        val keyboards = keyboard
        // Key press previews are turned off on every draw.
        isPreviewEnabled = false
        if (keyboards != null) {
            val keys =
                keyboards.keys
            if (keys != null && keys.isNotEmpty()) {
                val paint = Paint()
                // The text size is a 24th of the canvas width, so 1,080 px gives 45 px.
                paint.textSize = canvas.width.toFloat() / 12 / 2
                paint.textAlign = Paint.Align.CENTER
                paint.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                paint.isAntiAlias = true
                paint.color = Color.WHITE
                for (key in keys) {
                    // keyDrawable is reset before each key, so drawKey and drawSpecialKey fall
                    // back to ic_key_bg_2 wherever no case assigns another drawable.
                    keyDrawable = ContextCompat.getDrawable(context, R.drawable.ic_key_bg_2)
                    keyDrawable?.draw(canvas)
                    if (key.label != null) {
                        drawKey(key, canvas, paint)
                    } else {
                        drawSpecialKey(key, canvas, paint)
                    }
                }
            }
        }
    }
}
