/*
 * Shows one letter in a small cell. When drawing from file is on, each onDraw reads the stroke
 * file for the letter and group given to configure, parses it with Gson and traces each stroke in
 * white. Otherwise it draws the letter itself as 35px text. configure must be called before the
 * view draws, and the file is read again on every redraw.
 */
package com.sm.myfont.utils.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.google.gson.Gson
import com.sm.myfont.R
import drawing.StrokeData
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException

/**
 * Like CustomTextView, but the file name uses the group id passed to configure, and points are scaled
 * down by 6.
 */
class CustomTextViewLatter(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {
    private var groupId = 0
    private var latter = ""
    private var drawFromFile = false

    fun configure(drawFromFile: Boolean, groupId: Int, latter: String) {
        this.groupId = groupId
        this.drawFromFile = drawFromFile
        this.latter = latter
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawFromFile) {
            val file =
                File(context.filesDir, context.getString(R.string.fontmaker) + latter + "_" + groupId + ".txt")
            val stringBuilder = StringBuilder()
            var text: String?
            try {

                val br = BufferedReader(FileReader(file))
                // Every line is read and joined with newlines, so JSON spread over several lines
                // still parses. A read error keeps whatever was read before it.
                while (br.readLine().also { text = it } != null) {
                    stringBuilder.append(text)
                    stringBuilder.append('\n')
                }
                br.close()
            } catch (e: IOException) {
            }

            val strokes: Array<StrokeData>? =
                Gson().fromJson(stringBuilder.toString(), Array<StrokeData>::class.java)
            // A missing or empty file leaves an empty string, which Gson turns into null, so
            // nothing is drawn.
            if (strokes != null) {
                val path = Path()

                for (d in strokes) {
                    if (d.points.isNotEmpty()) {
                        // A point at (300, 120) maps to (50, 20).
                        path.moveTo(
                            d.points[0].x.div(6).toFloat(),
                            d.points[0].y.div(6).toFloat()
                        )
                        for (l in d.points) {
                            path.lineTo(l.x.div(6).toFloat(), l.y.div(6).toFloat())
                        }

                    }
                }

                //Draw
                val paint = Paint()
                paint.color = Color.WHITE
                paint.strokeWidth = 3f
                paint.style = Paint.Style.STROKE
                paint.strokeJoin = Paint.Join.ROUND
                paint.strokeCap = Paint.Cap.ROUND
                canvas.drawPath(path, paint)
            }
        } else {
            val p = Paint()
            p.apply {
                color = Color.WHITE
                isAntiAlias = true
                strokeWidth = 3f
                textSize = 35f
            }
            // With no stroke file wanted, the letter itself is drawn with its left edge at x 0 and
            // its baseline at y 40.
            canvas.drawText(latter, 0f, 40f, p)
        }

    }
}
