// Stand-in for com.hsalf.smilerating.SmileRating (the SmileRating library's view): five plain faces in a
// row, from sad (0) to happy (4); the selected one is filled amber. Tapping a face selects it and tells
// the listener; setSelectedSmile only redraws.
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SmileRating extends View {

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mouth = new Path();
    private int selectedSmile = -1;
    private OnSmileySelectionListener listener;

    public SmileRating(Context context) {
        this(context, null);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        line.setStrokeCap(Paint.Cap.ROUND);
        line.setColor(Color.rgb(0x42, 0x42, 0x42));
    }

    public int getSelectedSmile() {
        return selectedSmile;
    }

    public void setSelectedSmile(int smile) {
        selectedSmile = smile;
        invalidate();
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = Math.round(5 * 48 * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(width, resolveSize(width / 5, heightMeasureSpec));
    }

    /**
     * No names are drawn under the faces, unlike the library, which labels each one.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 5f;
        float cy = getHeight() / 2f;
        float r = Math.min(cell, getHeight()) * 0.4f;
        for (int i = 0; i < 5; i++) {
            float cx = cell * i + cell / 2;
            fill.setColor(i == selectedSmile ? Color.rgb(0xFF, 0xC1, 0x07) : Color.rgb(0xE0, 0xE0, 0xE0));
            canvas.drawCircle(cx, cy, r, fill);
            canvas.drawCircle(cx, cy, r, line);
            canvas.drawPoint(cx - r * 0.35f, cy - r * 0.25f, line);
            canvas.drawPoint(cx + r * 0.35f, cy - r * 0.25f, line);
            // The mouth bends down for 0 (sad), is flat for 2 and bends up for 4 (happy).
            float my = cy + r * 0.4f;
            mouth.reset();
            mouth.moveTo(cx - r * 0.45f, my);
            mouth.quadTo(cx, my + (i - 2) * r * 0.2f, cx + r * 0.45f, my);
            canvas.drawPath(mouth, line);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int face = (int) (event.getX() / (getWidth() / 5f));
            if (face >= 0 && face < 5 && event.getX() >= 0 && event.getY() >= 0 && event.getY() <= getHeight()) {
                boolean reselected = face == selectedSmile;
                setSelectedSmile(face);
                if (listener != null) {
                    listener.onSmileySelected(face, reselected);
                }
            }
        }
        return true;
    }
}
