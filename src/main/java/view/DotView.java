/*
 * Draws one dot that moves across the view by one column per sample, with its height taken from a
 * score, like a cursor over a maxX by maxY grid. onSizeChanged fixes the step sizes once, and
 * setCurrentY turns a score into a position and redraws. A dotY of -1 means no dot is drawn yet.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dot View
 */
public class DotView extends View {

    // paint to draw
    private Paint dotPaint = new Paint();

    // size
    public float dotX = 8; // 位置
    public float dotY = -1;

    // color
    private int colorA = 0xFFF5F5F5;
    private int colorB = 0xFFFFFAFA;

    int colorIndex = 0;

    // size
    float stepY = 0;
    float stepX;
    float originY;

    int currentX = 0;
    int maxX = 240;
    int maxY = 12;

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setAntiAlias(true);
        dotPaint.setAlpha(220);
    }

    public int getCurrentX() {
        return currentX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dotY != -1) {
            // draw dot
            if (colorIndex == 4) {
                colorIndex = 0;
                dotPaint.setColor(colorA);
            } else {
                colorIndex++;
                dotPaint.setColor(colorB);
            }
            canvas.drawCircle(dotX + 8, dotY, 8, dotPaint);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // init sizes
        if (stepY == 0) {
            // The stepY == 0 guard makes this run only on the first size change, and setMaxX or
            // setMaxY do not recompute the steps.
            originY = getHeight() / 2;
            stepY = (getHeight() - dotX) / maxY; // 格子的单位高
            stepX = (getWidth() - dotX) / maxX;
        }
    }

    public void setColor(int color) {
        colorB = color;
        colorA = color;
    }

    public void setCurrentY(float score) {
        // Example: height 200 with maxY 12 gives originY 100 and stepY 16, so a score of 10 puts
        // the dot at y 100 and a score of 4 at y 196.
        dotY = originY + stepY * (maxY - 2 - score);
        dotX = stepX * currentX;
        currentX++;
        invalidate();
        // After maxX samples the column wraps back to 0.
        if (currentX >= maxX) {
            currentX = 0;
        }

    }

    public void setMaxX(int max) {
        maxX = max;
        invalidate();
    }

    public void setMaxY(int max) {
        maxY = max;
        invalidate();
    }
}
