/*
 * Draws a line chart as a custom Android view: a polyline of data points over a grid, with axis
 * labels and with a circle and a value text at the highest and lowest points. onMeasure derives
 * the layout from the measured height and the screen width: the bottom margin, the plot height
 * yScale and the horizontal step xStep. In non-fixed mode it then calls setData2 to place the
 * points again with those sizes. setData and setData2 turn each ChartPoint's index and value into
 * a screen Point2D in pointList and feed both PeakTrackers. onDraw only reads these cached
 * results, so points placed before the first measure hold whatever sizes were current then.
 */
package com.bradanix.chartlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import tracking.ChartPoint;
import tracking.PeakTracker;
import tracking.Point2D;

import java.util.ArrayList;
import java.util.List;

public class LineChart4 extends View {

    public static int STYLE_NONE = 0;
    public static int STYLE_ONE = 1;
    public static int STYLE_TWO = 2;
    public static int STYLE_THREE = 3;

    /**
     * When true, the width always spans fixedSize steps, drawGrid uses its default layout, and x
     * labels show 1-based positions instead of data labels.
     */
    private boolean isFixed = false;
    /**
     * Read from attributes only when isFixed is set. drawGrid also uses it as the minimum grid
     * span for long data.
     */
    private float fixedSize = 420f;
    /**
     * Value drawn at the top of the plot, so a value of 50 with maxValue 100 sits halfway up
     * yScale.
     */
    private float maxValue = 100f;
    /**
     * A value of -1 means unset. Together with ignoreMax it bounds which values drawPolyline
     * connects.
     */
    private int ignoreMin = -1;
    private int ignoreMax = -1;
    boolean hasIgnoreMin = false;
    boolean hasIgnoreMax = false;

    private static float leftMargin = 50f;
    /**
     * Overwritten in onMeasure. updateScale subtracts it twice, so the same gap is also left above
     * the plot.
     */
    private float bottomMargin = 100f;
    private int chartWidth;
    private int chartHeight;
    /**
     * Computed as chartWidth / 841 so that 420 steps of two units plus one unit fill chartWidth.
     */
    private float unitWidth;
    private float xStep;
    /**
     * Half a unit, subtracted from every x so a point sits slightly left of its step position.
     */
    private float xOffset;

    int pointColor = Color.GREEN;
    int lineColor = Color.YELLOW;
    int textColor = Color.GREEN;
    int lineCount = 0;
    float pointRadius = 10f;
    float strokeWidth = 2;
    private String[] yTags;
    int xTag = 0;

    /**
     * Pixel height from the baseline to the top gridline, where maxValue is drawn.
     */
    private float yScale = 0f;
    int selectedIndex = -1;

    /**
     * Replaced by reference in setData; pointList holds one screen point per entry, in the same
     * order.
     */
    public List<ChartPoint> dataList = new ArrayList<ChartPoint>();
    public List<Point2D> pointList = new ArrayList<Point2D>();
    public List<String> xLabels = new ArrayList<String>();

    /**
     * The MAX and MIN trackers both receive every point. Their coordinates start at 0, which the
     * draw methods treat as no point.
     */
    PeakTracker maxPoint = new PeakTracker(0, 0f, 0f, PeakTracker.Mode.MAX);
    PeakTracker minPoint = new PeakTracker(0, 0f, 0f, PeakTracker.Mode.MIN);

    private Paint pointPaint;
    private Paint linePaint;
    private Paint gridPaint;
    private Paint axisTextPaint;
    private Paint valueTextPaint;


    public LineChart4(Context context) {
        this(context, null);
    }

    public LineChart4(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray is recycled at the end of the constructor, after all attributes are read.
        TypedArray mTypeArray=context.obtainStyledAttributes(attrs, R.styleable.chartView);

        isFixed = mTypeArray.getBoolean(R.styleable.chartView_isFixed,false);
        if (isFixed){
            fixedSize = mTypeArray.getInt(R.styleable.chartView_size,420);
        }

        maxValue = mTypeArray.getFloat(R.styleable.chartView_max,100f);
        ignoreMin = mTypeArray.getInt(R.styleable.chartView_ignoreMin,-1);
        ignoreMax = mTypeArray.getInt(R.styleable.chartView_ignoreMax,-1);
        // A set ignoreMax that is not above ignoreMin disables both bounds, so min 80 with max 50
        // turns filtering off.
        if (ignoreMax != -1 && ignoreMax <= ignoreMin) {
            ignoreMin = -1;
            ignoreMax = -1;
        }

        pointColor = mTypeArray.getColor(R.styleable.chartView_pointColor, Color.GREEN);
        // Radius is at least 10, so the stroke width, a fifth of it, is at least 2. onMeasure
        // later replaces the radius but not the stroke.
        pointRadius = Math.max(mTypeArray.getFloat(R.styleable.chartView_pointSize,10f),10f);
        strokeWidth = pointRadius/5f;
        lineColor = mTypeArray.getColor(R.styleable.chartView_lineColor, Color.YELLOW);
        textColor = mTypeArray.getColor(R.styleable.chartView_textColor, Color.GREEN);
        lineCount = mTypeArray.getInt(R.styleable.chartView_line, 0);
        mTypeArray.recycle();
        // Runs after the colours are read because each paint takes its colour when created.
        initPaints();
    }

    /**
     * Reads labels by list position from 0 up to, but excluding, the last point's index value, so
     * the count follows that index rather than the list size. Concatenating with an empty string
     * turns each label into a String.
     */
    private List<String> buildLabels(List<ChartPoint> dataList) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < dataList.get(dataList.size() - 1).index; i++) {
            labels.add(dataList.get(i).label + "");
        }
        return labels;
    }

    private void initPaints() {
        pointPaint = new Paint();
        pointPaint.setColor(pointColor);
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        gridPaint = new Paint();
        gridPaint.setColor(getResources().getColor(R.color.bb));
        gridPaint.setAntiAlias(true);
        axisTextPaint = new Paint();
        axisTextPaint.setAntiAlias(true);
        axisTextPaint.setColor(textColor);
        // These text sizes hold only until onMeasure sets them from chartWidth.
        axisTextPaint.setTextSize(25);
        axisTextPaint.setTextAlign(Paint.Align.CENTER);
        valueTextPaint = new Paint();
        valueTextPaint.setAntiAlias(true);
        valueTextPaint.setColor(pointColor);
        valueTextPaint.setTextSize(35);
        valueTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Draws nothing without data; otherwise it draws the points cached by the last setData or
     * setData2.
     */
    private void drawSeries(Canvas canvas) {
        if (pointList ==null || dataList==null||dataList.size()==0){
            return;
        }
            drawPolyline(canvas, linePaint, pointList);
    }

    /**
     * Draws seven horizontal lines at sixths of yScale and vertical lines every 30 steps. The
     * default layout, used for empty data, fixed mode, or fewer than 420 entries, spans 390 steps
     * with vertical lines at i = 0, 30, …, 390.
     */
    private void drawGrid(Canvas canvas, int yCount) {
        if (dataList==null||dataList.size()==0||isFixed){
            // i is a float so i / 6 stays fractional; i = 3 puts the line halfway up yScale.
            for (float i = 0; i < 6 + 1; i++) {
                canvas.drawLine(leftMargin, chartHeight - bottomMargin - yScale * (i / 6),
                        leftMargin + xStep * 390 - xOffset, chartHeight - bottomMargin - (i / 6) * yScale, gridPaint);
            }
            for (int i = 0; i < 420; i++) {
                if (i % 30 == 0){
                    canvas.drawLine(leftMargin + xStep * (i + 1)-xOffset, chartHeight - bottomMargin,
                            leftMargin + xStep * (i + 1)-xOffset, chartHeight - bottomMargin-yScale, gridPaint);
                }
            }
        }else{
            if (dataList.size()<420f){
                for (float i = 0; i < 6 + 1; i++) {
                    canvas.drawLine(leftMargin, chartHeight - bottomMargin - yScale * (i / 6),
                            leftMargin + xStep * 390 - xOffset, chartHeight - bottomMargin - (i / 6) * yScale, gridPaint);
                }
                for (int i = 0; i < 420; i++) {
                    if (i % 30 == 0){
                        canvas.drawLine(leftMargin + xStep * (i + 1)-xOffset, chartHeight - bottomMargin,
                                leftMargin + xStep * (i + 1)-xOffset, chartHeight - bottomMargin-yScale, gridPaint);
                    }
                }
            }else{
                // For 420 or more entries, the lines reach the larger of the last index and
                // fixedSize, plus one unit.
                for (float i = 0; i < 6 + 1; i++) {
                    canvas.drawLine(leftMargin, chartHeight - bottomMargin - yScale * (i / 6),
                            leftMargin + (xStep * Math.max(dataList.get(dataList.size() - 1).index,fixedSize) + unitWidth), chartHeight - bottomMargin - (i / 6) * yScale, gridPaint);
                }
                // Here the vertical lines follow list positions, every 30th entry, up to the list
                // size.
                for (int i = 0; i < dataList.size(); i++) {
                    if (i % 30 == 0){
                        canvas.drawLine(leftMargin + xStep * (i + 1)-xOffset, chartHeight - bottomMargin,
                                leftMargin + xStep * (i + 1)-xOffset, chartHeight - bottomMargin-yScale, gridPaint);
                    }
                }
            }
        }
    }

    // only points whose value lies between ignoreMin and ignoreMax are connected; the last point always is
    private void drawPolyline(Canvas canvas, Paint paint, List<Point2D> points) {
        // Screen y grows downward and a value v sits at chartHeight - bottomMargin - v / maxValue
        // * yScale. With maxValue 100, yScale 400 and bounds 20 and 80, y1 is 80 and y2 is 320, so
        // a point is kept only if its value lies strictly between 20 and 80. Skipped points are
        // left out, and the path runs straight from the last kept point to the next one.
        Path path = new Path();
        // Recomputed on each draw, so changes to the bounds apply on the next redraw.
        hasIgnoreMin = ignoreMin == -1 ? false : true;
        hasIgnoreMax = ignoreMax == -1 ? false : true;

        if (points.size() > 1) {
            // The first point starts the path whatever its value. With fewer than two points the
            // path stays empty.
            path.moveTo(points.get(0).x, points.get(0).y);
            for (int i = 1; i < points.size(); i++) {
                if (hasIgnoreMin && hasIgnoreMax && !(i==points.size()-1)) {
                    float y1 = ((float) ignoreMin / maxValue) * yScale;
                    float y2 = ((float) ignoreMax / maxValue) * yScale;
                    if (points.get(i).y>chartHeight - bottomMargin -y2 && points.get(i).y<chartHeight - bottomMargin -y1){
                        path.lineTo(points.get(i).x, points.get(i).y);
                    }
                } else if (hasIgnoreMin && !(i==points.size()-1)) {
                    float y1 = ((float) ignoreMin / maxValue) * yScale;
                    if (points.get(i).y<chartHeight - bottomMargin -y1){
                        path.lineTo(points.get(i).x, points.get(i).y);
                    }
                } else if (hasIgnoreMax && !(i==points.size()-1)) {
                    float y2 = ((float) ignoreMax / maxValue) * yScale;
                    if (points.get(i).y>chartHeight - bottomMargin -y2){
                        path.lineTo(points.get(i).x, points.get(i).y);
                    }
                }else{
                    path.lineTo(points.get(i).x, points.get(i).y);
                }
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * With height 500 and bottomMargin 100, yScale is 500 - 100 - 100 = 300.
     */
    private void updateScale() {
        linePaint.setStrokeWidth(strokeWidth);
        yScale = chartHeight - bottomMargin - bottomMargin;
    }

    private void drawExtremePoints(Canvas canvas) {
        // A coordinate of exactly 0 on either axis is taken as a tracker that never received a
        // point.
        if (maxPoint.getX()!=0F && maxPoint.getY()!=0F){
            canvas.drawCircle(maxPoint.getX(), maxPoint.getY(), pointRadius, pointPaint);
        }
        if (minPoint.getX()!= 0F&&minPoint.getY()!=0F){
            canvas.drawCircle(minPoint.getX(), minPoint.getY(), pointRadius, pointPaint);
        }
    }

    private void drawYLabels(Canvas canvas, int yCount) {
        Paint.FontMetrics fontMetrics = axisTextPaint.getFontMetrics();
        float fontTotalHeight = -fontMetrics.ascent + fontMetrics.descent;
        // Shifts the baseline so text is centred vertically on the gridline's y.
        float offY = fontTotalHeight / 2 - fontMetrics.descent;
        for (float i = 0; i < yCount + 1; i++) {
            if (yTags==null ||yTags.length==0){
                float fraction = i / yCount;
                // Labels are truncated to int; maxValue 100 with six lines gives 0, 16, 33, 50,
                // 66, 83, 100.
                canvas.drawText((int) (maxValue * fraction) + "", leftMargin / 2, chartHeight - bottomMargin - fraction * yScale + offY, axisTextPaint);
            }else{
                try {
                    canvas.drawText(yTags[(int)i-1], leftMargin / 2, chartHeight - bottomMargin - i / yCount * yScale + offY, axisTextPaint);
                } catch (Exception e) {
                    Log.d("view", "line超出yTag的数量: "+e);
                }
            }
        }
    }

    private void drawExtremeValues(Canvas canvas) {


        Paint.FontMetrics fontMetrics = valueTextPaint.getFontMetrics();
        float fontTotalHeight = -fontMetrics.ascent + fontMetrics.descent;
        float offY = fontTotalHeight / 2 - fontMetrics.descent;

        // A value of 0 is treated as unset, so a real peak of 0 gets no text.
        if (maxPoint.getDataValue()!=0){
            // The maximum's text goes above its circle and the minimum's text below its circle
            // (offset 55 - offY).
            canvas.drawText(maxPoint.getDataValue()+"",maxPoint.getX(),maxPoint.getY()-offY-10f,valueTextPaint);
        }
        if (minPoint.getDataValue()!=0){
            canvas.drawText(minPoint.getDataValue()+"",minPoint.getX(),minPoint.getY()-offY+55f,valueTextPaint);
        }
    }

    private void drawXLabels(Canvas canvas) {

        Paint.FontMetrics fontMetrics = axisTextPaint.getFontMetrics();
        float fontTotalHeight = -fontMetrics.ascent + fontMetrics.descent;
        float offy = fontTotalHeight / 2 - fontMetrics.descent;
        if (!isFixed){
            if (dataList==null || dataList.size()==0){
            }else{
                // Draws the label of every 60th position at step i + 1, on a baseline inside the
                // bottom margin.
                for (int i = 0; i < dataList.get(dataList.size() - 1).index; i++) {
                    if (i% 60 == 0){
                        canvas.drawText(xLabels.get(i), leftMargin + xStep * (i+1) - xOffset, chartHeight-offy, axisTextPaint);
                    }
                }
            }
        }else{
            // With fixedSize 420 this draws 1, 61, 121, …, 361.
            for (int i = 0; i < fixedSize; i++) {
                if (i% 60 == 0){
                    canvas.drawText((i+1) + "", leftMargin + xStep * (i+1) - xOffset, chartHeight-offy, axisTextPaint);
                }
            }
        }
    }


    /**
     * Does the same point placement as setData but without calling measure, because onMeasure
     * calls it to re-place points after the sizes change. Since onMeasure passes the same list,
     * the size is unchanged and selectedIndex is kept.
     */
    private void setData2(List<ChartPoint> data) {
        int dataSize = 0;
        if (dataList!=null){
            dataSize = dataList.size();
        }
        this.dataList = data;
        boolean isChanged = false;
        if (dataSize == dataList.size()) {
            isChanged = false;
        } else {
            isChanged = true;
        }
        maxPoint.reset();
        minPoint.reset();
        if (dataList == null || dataList.size() == 0) {
        }else{
            pointList.clear();
            for (int i = 0; i < dataList.size(); i++) {
                // With value 50, maxValue 100 and yScale 300, y is 150 px above the baseline. With
                // index 10 and unitWidth 1, x is leftMargin + 20 - 0.5.
                float y = (dataList.get(i).value / maxValue) * yScale;
                pointList.add(new Point2D(
                                leftMargin + xStep*dataList.get(i).index-xOffset
                                , chartHeight - bottomMargin - y));
                // The tracked value is cast to int, so the peak texts show truncated values.
                maxPoint.update((int)dataList.get(i).value, leftMargin + xStep * dataList.get(i).index - xOffset, chartHeight - bottomMargin - y);
                minPoint.update((int)dataList.get(i).value, leftMargin + xStep * dataList.get(i).index - xOffset, chartHeight - bottomMargin - y);
            }
            xLabels = buildLabels(dataList);
            if (isChanged) {
                selectedIndex = -1;
            }
        }
        invalidate();
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The series is drawn first, so the grid, markers and labels are drawn over the line.
        drawSeries(canvas);
        drawGrid(canvas, lineCount);
        drawExtremePoints(canvas);
        drawExtremeValues(canvas);
        drawXLabels(canvas);
        drawYLabels(canvas, lineCount);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the display width, not from widthMeasureSpec.
        chartWidth = (int) (getResources().getDisplayMetrics().widthPixels - leftMargin);
        chartHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division: a height of 500 gives 100.
        bottomMargin = chartHeight/5;
        unitWidth = (float) chartWidth /841;
        xStep = unitWidth*2;
        xOffset = unitWidth*1/2;
        // Replaces the attribute radius using integer division; a height of 480 gives 10.
        pointRadius =( chartHeight/48);

        if (axisTextPaint!=null){
            // Text sizes are chosen from chartWidth: larger above 700 px, smaller otherwise.
            axisTextPaint.setTextSize(chartWidth>700f ? 25f:12f);
        }
        if (valueTextPaint != null) {
            valueTextPaint.setTextSize(chartWidth>700f ? 35f:17f);
        }
        // yScale follows the new height before setData2 places the points with it.
        updateScale();

        if (!isFixed){
            if (dataList!=null&&dataList.size()!=0){
                // Up to index 420 the incoming width spec is kept. Beyond it, with unitWidth 1 and
                // last index 600, the width becomes 2 * 600 + 1 + 50 = 1251.
                if (dataList.get(dataList.size()-1).index<=420f){
                }else{
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (xStep * dataList.get(dataList.size()-1).index + unitWidth + leftMargin), MeasureSpec.EXACTLY);
                }
                setData2(dataList);
            }
        }else{
            // With fixedSize 420 and unitWidth 1 the width is 840 + 1 + 50 = 891.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (xStep * fixedSize + unitWidth + leftMargin), MeasureSpec.EXACTLY);
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure sets the measured size again from the same specs, and that second result
        // is the one that stands.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Public entry point: stores the list by reference, places the points with the current scales,
     * then measures the view to fit. For null or empty data only the trackers are reset and the
     * view redraws.
     */
    public void setData(List<ChartPoint> data) {
        int dataSize = 0;
        if (dataList!=null){
            dataSize = dataList.size();
        }
        this.dataList = data;
        boolean isChanged = false;

        // A null list counts as size 0 when deciding whether the size changed.
        if (dataSize == (dataList != null ? dataList.size() : 0)) {
            isChanged = false;
        } else {
            isChanged = true;
        }

        maxPoint.reset();
        minPoint.reset();
        if (dataList != null && dataList.size() != 0) {
            pointList.clear();
            for (int i = 0; i < dataList.size(); i++) {
                float y = (dataList.get(i).value / maxValue) * yScale;
                pointList.add(new Point2D(
                        leftMargin + xStep * dataList.get(i).index - xOffset
                        , chartHeight - bottomMargin - y));
                maxPoint.update((int)dataList.get(i).value, leftMargin + xStep * dataList.get(i).index - xOffset, chartHeight - bottomMargin - y);
                minPoint.update((int)dataList.get(i).value, leftMargin + xStep * dataList.get(i).index - xOffset, chartHeight - bottomMargin - y);
            }
            xLabels = buildLabels(dataList);
            // Measures with the height from the last measure. The width covers the last index for
            // long non-fixed data, otherwise the list size in steps, plus one unit.
            measure(MeasureSpec.makeMeasureSpec(
                    dataList.get(dataList.size()-1).index>420f && !isFixed ? (int) (xStep * dataList.get(dataList.size()-1).index + unitWidth):(int) (xStep * dataList.size() + unitWidth)
                    , MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(chartHeight, MeasureSpec.EXACTLY));
            if (isChanged) {
                selectedIndex = -1;
            }
        }
        invalidate();
        requestLayout();
    }

    public void setX_tag(int x_tag){
        xTag = x_tag;
    }

    /**
     * Stores the array itself. Tag k labels gridline k counted up from the baseline, and it is
     * shown on the next draw.
     */
    public void setYtag(String[] strings) {
        yTags = strings;
    }
}
