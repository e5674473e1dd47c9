/*
 * Renders a stroked Path into an offscreen bitmap the size of the view, then copies that bitmap to
 * the screen. Before each redraw it wipes a strip on the left of the bitmap. onMeasure creates the
 * bitmap and its canvas, setInit supplies the path, and setOffsetX moves the right edge of the
 * wiped strip and requests a redraw through postInvalidate. Nothing is drawn until both the bitmap
 * and the path exist, and stroking the path is synchronized on the path object itself.
 */
package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.util.ScreenUtil;

public class ChartView extends View {

    private int viewWidth;
    private int viewHeight;

    private int padding;

    private Paint paint;
    private Path path;
    private float strokeWidth;
    private Rect clipRect;

    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    private int offsetX;

    public ChartView(Context context) {
        super(context);

        initPaint();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public void initPaint() {
        padding = (int)ScreenUtil.getInstance().dpToPx(10f);

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setPathEffect(new CornerPathEffect(5));
        paint.setColor(Color.WHITE);
        strokeWidth = ScreenUtil.getInstance().dpToPx(1.5f);
        paint.setStrokeWidth(strokeWidth);

        clipRect = new Rect();
    }



    /**
     * A call made before the first measure pass is dropped and its offset is not stored, because
     * bitmapCanvas is created only in onMeasure.
     */
    public synchronized void setOffsetX(int v) {
        if (bitmapCanvas == null) {
            return;
        }
        offsetX = v;
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || path == null) {
            return;
        }

        // Padding widens the wiped strip past offsetX: with offsetX 100 and a 30 px padding,
        // columns 0 to 129 are cleared.
        clipRect.set(0, 0, offsetX + padding, viewHeight);
        // Save and restore limit the CLEAR fill to the strip while the path below is stroked
        // across the whole bitmap; pixels right of the strip keep what earlier frames drew.
        bitmapCanvas.save();
        bitmapCanvas.clipRect(clipRect);
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        bitmapCanvas.restore();
        synchronized (path) {
            bitmapCanvas.drawPath(path, paint);
        }

        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (viewWidth > 0) {
            this.setMeasuredDimension(viewWidth, viewHeight);
            // Each measure pass with a positive width allocates a new bitmap and canvas, replacing
            // the previous ones.
            bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    /**
     * Keeps the caller's Path by reference, so later changes to it appear on the next draw, which
     * locks on this same object.
     */
    public void setInit(Path p){
        path = p;
    }
}
