/*
 * Shows a score as a circular gauge over a background image. The gauge is drawn in a fixed 400 by
 * 400 design space into its own bitmap: a grey full ring, a coloured arc for the score and the
 * number in the middle. That bitmap is then stretched to the measured size. onMeasure loads and
 * scales both bitmaps, and setScore turns the score into an arc length and requests a redraw. Each
 * onDraw rebuilds and rescales the gauge before painting it over the background.
 */
package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bradanix.dsleeplb.MySleep.R;

/**
 * desc: 分数表盘
 */
public class DialView extends View {

    // bitmaps
    Bitmap dialBitmap;
    Bitmap backgroundBitmap;

    Paint ringPaint;
    Paint progressPaint;
    Paint textPaint;

    private int measuredWidth;
    private int measuredHeight;

    private int zsc_score;
    private int rs_score;
    private int xl_score;
    private int td_score;

    // dial 理论最大尺寸
    private int dialSize = 400;
    private int dialHeight = dialSize;

    // 画笔宽度
    private int strokeWidth = dialSize / 40;

    // 进度1 与 进度2 的间距
    private int gap = dialSize / 48;

    // 开始角度
    private float startAngle = 225;

    // 满分对应的扇形角度
    private float sweepAngle = 360;

    private float currentSweep = 0;

    // 外层圆环
    RectF outerRect = new RectF(0 + strokeWidth / 2, 0 + strokeWidth / 2, dialSize - strokeWidth / 2, dialHeight - strokeWidth / 2);

    // 里层圆环
    RectF innerRect = new RectF(strokeWidth * 3 / 2 + gap, strokeWidth * 3 / 2 + gap,
            dialSize - strokeWidth * 3 / 2 - gap, dialHeight - strokeWidth * 3 / 2 - gap);

    float maxScore = 90.0f;  // 最大分数
    private int score = 0;


    public DialView(Context context) {
        super(context);
        initPaints();
    }

    public DialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Scales a 400 by 400 bitmap by measured size over 400 on each axis. A 600 by 300 view gives
     * factors 1.5 and 0.75, so the round gauge becomes an ellipse in a non-square view. Only the
     * top-left 400 by 400 of the input is read, which matches what drawDial produces.
     */
    private Bitmap scaleToDial(Bitmap bitmap){
        float scaleW = measuredWidth / (float)dialSize;
        float scaleH = measuredHeight / (float)dialHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, dialSize, dialHeight, matrix, true);
        return scaledBitmap;
    }

    /**
     * 初始画笔
     */
    private void initPaints() {

        ringPaint = new Paint();
        ringPaint.setColor(getResources().getColor(R.color.gray));
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(getResources().getColor(R.color.dial_color));
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.dial_text_color));
        // The number is 200 design units tall and is resized along with the gauge bitmap.
        textPaint.setTextSize(dialSize / 2);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private Bitmap scaleToView(Bitmap bitmap){
        float scaleW = measuredWidth / (float)bitmap.getWidth();
        float scaleH = measuredHeight / (float)bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return scaledBitmap;
    }

    /**
     * 加载bitmap
     */
    private void loadBitmaps() {
        dialBitmap = drawDial();
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dial_bg);
    }

    /**
     * 绘制表盘
     */
    private Bitmap drawDial(){
        Bitmap bitmap = Bitmap.createBitmap(dialSize, dialHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Sweeping past 360 degrees from 0 covers the whole circle, forming the grey track.
        canvas.drawArc(outerRect, 0, 370, false, ringPaint);
        // Angles run clockwise from the 3 o'clock position, so 225 starts the arc between 9 and 12
        // o'clock.
        canvas.drawArc(outerRect, startAngle, currentSweep, false, progressPaint);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // (−ascent + descent)/2 − descent is the distance from the middle of the glyph box to the
        // baseline. Adding it centres the text on a point 20 units (dialHeight/20) above the
        // bitmap centre.
        float baseline = (-fontMetrics.ascent + fontMetrics.descent)/2 - fontMetrics.descent;
        canvas.drawText("" + score, dialSize/2, dialHeight/2 - dialHeight/20 + baseline, textPaint);

        return bitmap;
    }

    /**
     * 刷新表盘
     */
    private void refreshDial(){
        // Rebuilt on every draw so the current score and sweep show, then scaled the same way as
        // in onMeasure.
        dialBitmap = drawDial();
        dialBitmap = scaleToDial(dialBitmap);
    }


    public int getRs_score() {
        return rs_score;
    }

    public int getTd_score() {
        return td_score;
    }

    /**
     * Sum of the four part scores, kept separate from the score drawn on the dial.
     */
    public int getTotal_score() {
        return zsc_score + rs_score + xl_score + td_score;
    }

    public int getXl_score() {
        return xl_score;
    }

    public int getZsc_score() {
        return zsc_score;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background bitmap comes from onMeasure, so this relies on a measure pass having run.
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);

        refreshDial();
        canvas.drawBitmap(dialBitmap, 0, 0, null);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Bitmaps are reloaded on every measure pass and rescaled when it has a size. The background
        // is stretched to exactly the measured size, so its aspect ratio is not kept.
        loadBitmaps();

        if (measuredWidth > 0 && measuredHeight > 0) {
            dialBitmap = scaleToDial(dialBitmap); // 缩放图形
            backgroundBitmap = scaleToView(backgroundBitmap);
        }

    }

    /**
     * 设置分数
     */
    public void setScore(int score) {

        this.score = score;

        // Float division: a score of 45 out of 90 gives 180 degrees, and 90 gives the full 360.
        currentSweep = this.score / maxScore * sweepAngle;
        invalidate();
    }
}
