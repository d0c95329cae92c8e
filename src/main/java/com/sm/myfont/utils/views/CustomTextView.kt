/*
 * Draws a stored glyph over the text. When drawing from file is on, each onDraw reads JSON stroke
 * data from the app's files dir and parses it with Gson into StrokeData. It then traces every
 * stroke's points, divided by 2.5, as one white round-capped path. configure must run before
 * drawing, since it sets the flag and the letter that picks the file.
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
import app.ads.GroupSettings
import drawing.StrokeData
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException

class CustomTextView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {
    private var latter = ""
    private var drawFromFile = false

    // Scaling factors
    private var scaledX = 0f
    private var scaledY = 0f

    /**
     * viewWidth 500 gives scaledX 500 / 2.5 = 200f, and the height is scaled the same way.
     */
    fun configure(drawFromFile: Boolean, latter: String, viewWidth: Int, viewHeight: Int) {
        this.drawFromFile = drawFromFile
        this.latter = latter
        this.scaledX = viewWidth.div(2.5).toFloat()
        this.scaledY = viewHeight.div(2.5).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (drawFromFile) {
            // The file lives in the app's internal files dir. It is named fontmaker string +
            // latter + "_" + GroupSettings.groupStatus + ".txt".
            val file =
                File(context.filesDir, context.getString(R.string.fontmaker) + latter + "_"+ GroupSettings.groupStatus + ".txt")
            val stringBuilder = StringBuilder()
            var text: String?
            try {

                // Only the first line of the file is read, so the JSON must sit on one line. A
                // missing file throws, is caught, and leaves the builder empty.
                val br = BufferedReader(FileReader(file))
                text = br.readLine()
                stringBuilder.append(text)
                stringBuilder.append('\n')
                br.close()
            } catch (e: IOException) {
            }


            // Gson returns null for empty input, so a missing file draws nothing beyond the view's
            // own text.
            val strokes: Array<StrokeData>? =
                Gson().fromJson(stringBuilder.toString(), Array<StrokeData>::class.java)
            if (strokes != null) {

                val path = Path()
                for (d in strokes) {
                    if (d.points.isNotEmpty()) {
                        // Each stroke starts its own subpath, so strokes are not joined to each
                        // other. A point at (250, 100) lands at (100, 40).
                        path.moveTo(d.points[0].x.div(2.5).toFloat(), d.points[0].y.div(2.5).toFloat())

                        for (l in d.points) {
                            // Apply the scaling factor to the coordinates
                            val x = l.x.div(2.5).toFloat()
                            val y = l.y.div(2.5).toFloat()

                            path.lineTo(x, y)
                        }
                    }
                }

                val paint = Paint()
                paint.color = Color.WHITE
                paint.isAntiAlias = true
                paint.strokeWidth = 3f
                paint.style = Paint.Style.STROKE
                paint.strokeJoin = Paint.Join.ROUND
                paint.strokeCap = Paint.Cap.ROUND

                canvas.drawPath(path, paint)
            }
        }
    }


}
