/*
 * Captures finger drawing. Touch moves extend a current Path and collect StrokePoints. Each
 * finished stroke, when the finger lifts or leaves the view, moves the path and its paint into
 * parallel lists, saves the points as a StrokeData and stores all strokes so far as JSON in
 * AppPref. onDraw repaints the stored paths plus the one in progress, and getBitmap replays the
 * same paths onto an offscreen bitmap made in onSizeChanged.
 */
package com.sm.myfont.utils.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.common.module.storage.AppPref
import com.google.gson.Gson
import com.sm.myfont.R
import listener.TouchListener
import drawing.StrokePoint
import drawing.StrokeData

class DrawingView : View {
    private var backgroundPaint: Paint? = null

    /**
     * paths and paints are parallel: the paint at index i strokes the path at i, and drawPaths
     * relies on both having the same length.
     */
    private val paths = ArrayList<Path?>()
    private val paints = ArrayList<Paint?>()

    private val redoPaths = ArrayList<Path>()
    private val redoPaints = ArrayList<Paint>()


    /**
     * Points of the stroke in progress; they are copied into a StrokeData and cleared when the
     * stroke ends.
     */
    private val points = ArrayList<StrokePoint>()
    private var strokePaint: Paint? = null
    private var strokeWidth = 5
    private var currentPath: Path? = null
    private val strokes = ArrayList<StrokeData>()
    private var touchListener: TouchListener ?= null

    private var bufferCanvas: Canvas? = null
    private var bitmap: Bitmap? = null
    /**
     * True while the finger is outside the view during a move. The next in-bounds move then starts
     * a new subpath instead of drawing a line from the exit point.
     */
    var firstDown = false

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initPaths()
    }

    private fun drawBackground(canvas: Canvas?) {
        backgroundPaint?.color = ContextCompat.getColor(context,R.color.transparent)
        backgroundPaint?.style = Paint.Style.FILL
        canvas?.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint!!)
    }

    private fun drawPaths(canvas: Canvas?) {
        for ((index, path) in paths.withIndex()) {
            canvas?.drawPath(path!!, paints[index]!!)
        }
    }

    private fun initPaths() {
        currentPath = Path()
        backgroundPaint = Paint()
        initStrokePaint()
    }

    private fun initStrokePaint() {
        // A fresh Paint is made each time, so paints already stored for finished strokes keep
        // their settings. The current strokeWidth carries over.
        strokePaint =  Paint().apply { setColor(Color.WHITE) }
        strokePaint.apply {
            this?.isAntiAlias = true
            this?.strokeWidth = this@DrawingView.strokeWidth.toFloat()
            this?.style = Paint.Style.STROKE
        }
    }

    public fun clearAll() {
        strokes.clear()
        points.clear()
        paths.clear()
        paints.clear()
        currentPath?.reset()
        redoPaths.clear()
        redoPaints.clear()
        // The bitmap is cleared too because getBitmap draws on top of whatever the buffer already
        // holds.
        bufferCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        invalidate()
    }

    /**
     * Appends to the current drawing rather than replacing it. newPaths and newPaints must be the
     * same length.
     */
    fun loadDrawing(newPaths: ArrayList<Path>, newPaints: ArrayList<Paint>, newPoints: ArrayList<StrokePoint>) {
        // Points join the stroke in progress, so they are saved with the next stroke that ends.
        points.addAll(newPoints)
        paths.addAll(newPaths)
        paints.addAll(newPaints)
        invalidate()
    }

    /**
     * Returns null until the view has been sized, since the bitmap is only made in onSizeChanged.
     */
    public fun getBitmap(): Bitmap ?  {
            drawBackground(bufferCanvas);
            drawPaths(bufferCanvas);
        return bitmap;
    }

    override fun onDraw(canvas: Canvas) {
            drawBackground(canvas);
            drawPaths(canvas);
            canvas.drawPath(currentPath!!, strokePaint!!)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new, empty bitmap is made on each size change, so earlier buffer content is dropped.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bufferCanvas = Canvas(bitmap!!)
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        return event.let {
            val pointX = it.x
            val pointY = it.y
            when (it.action) {
                MotionEvent.ACTION_MOVE -> {
                    // The right and bottom edges are exclusive: with width 500, x 500 counts as
                    // outside.
                    if (pointX >= 0 && pointX < width && pointY >= 0 && pointY < height) {
                        if (firstDown) {
                            currentPath?.moveTo(pointX, pointY)
                            firstDown = false
                        }
                        currentPath?.lineTo(pointX, pointY)
                        points.add(StrokePoint(pointX, pointY))
                    } else {
                        // Only the first out-of-bounds move ends the stroke; later ones are
                        // ignored until the finger comes back.
                        if (!firstDown) {
                            firstDown = true
                            val s = ArrayList<StrokePoint>()
                            s.addAll(points)
                            val strokeData = StrokeData(s)
                            strokes.add(strokeData)
                            points.clear()
                            currentPath?.lineTo(pointX, pointY)
                            paths.add(currentPath)
                            paints.add(strokePaint)
                            // The whole strokes list, not just this stroke, is written under one
                            // key, so each save replaces the previous one.
                            val json = Gson().toJson(strokes);
                            AppPref.getInstance().setValue("MyTestModel",json)
                            initStrokePaint()
                        }
                    }
                }
                MotionEvent.ACTION_DOWN -> {
                    firstDown = false
                    currentPath?.moveTo(pointX, pointY)
                }
                MotionEvent.ACTION_UP -> {

                    // Ends the stroke the same way as leaving the view, then starts a new path for
                    // the next one. A tap with no move stores a stroke with an empty point list.
                    firstDown = false
                    val s = ArrayList<StrokePoint>()
                    s.addAll(points)
                    val strokeData = StrokeData(s)
                    strokes.add(strokeData)
                    points.clear()
                    currentPath?.lineTo(pointX, pointY)
                    paths.add(currentPath)
                    currentPath = Path()
                    paints.add(strokePaint)
                    val json = Gson().toJson(strokes);
                    AppPref.getInstance().setValue("MyTestModel",json)
                    initStrokePaint()
                }
                else -> {
                    // Other actions, such as cancel or extra pointers, are not consumed and cause
                    // no redraw.
                    return false
                }
            }
            invalidate()
            true
        }
    }

    override fun setBackgroundColor(color: Int) {
        backgroundPaint?.color =  ContextCompat.getColor(context,R.color.transparent)
        invalidate()
    }

    /**
     * Changes the stroke in progress and every later one; finished strokes keep their own paint.
     */
    fun setPaintStrokeWidth(width: Int) {
        strokeWidth = width
        strokePaint?.strokeWidth = width.toFloat()
    }


    //Set touch listner
    fun setTouchListener(touchListener: TouchListener) {
        this.touchListener = touchListener
    }



}
