/*
 * Renders a bar chart as a custom view, with arched-top bars, horizontal grid lines, axis labels
 * and a tapped bar whose value is printed above it. setData stores the points, builds labels and
 * bar rectangles, and forces a measure. onMeasure derives the bar unit from the screen width,
 * widens the view to fit the last point's index or the fixed count, and rebuilds the rectangles
 * for the current height. onDraw reads the shared barRects, dataList, labels and selectedIndex,
 * and onTouchEvent sets selectedIndex by hit-testing the same rectangles.
 */
package com.bradanix.chartlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import tracking.BarRect;
import tracking.ChartPoint;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends View {

    /**
     * TYPE_HOUR and TYPE_MONTH pick the label format in buildLabels, and TYPE_WEEKDAY only affects
     * fixed-mode x labels.
     */
    public static int TYPE_HOUR = 0x01;
    public static int TYPE_MONTH = 0x02;
    public static int TYPE_WEEKDAY = 0x03;
    public static int TYPE_DEFAULT = 0x00;

    /**
     * Both are set in onMeasure and stay zero until it first runs.
     */
    private int chartWidth, chartHeight;
    //默认按数据个数
    private boolean isFixed = false;
    //固定长度
    private float fixedCount = 10;
    //最大值
    private float maxValue = 100;
    //柱的宽度
    private float barUnit;
    //柱间距
    private float barSpacing;

    //绘制柱的
    private Paint barPaint;
    private Paint selectedBarPaint;
    //抹去颜色
    private Paint eraserPaint;
    //绘制格子
    private Paint gridPaint;
    //绘制坐标
    private Paint textPaint;

    //柱的矩形区域
    public List<BarRect> barRects;

    //数据对象
    public List<ChartPoint> dataList;
    //坐标轴横线条数
    int lineCount = 0;
    //半个柱宽
    private float halfUnit;
    //表格线的高度
    private float gridHeight;
    //选中点
    int selectedIndex = -1;
    //自定义参数
    int barColor = Color.GREEN;
    /**
     * initPaints copies these colors into the paints once, so later changes to the fields do not
     * reach the paints.
     */
    int barSelectedColor = Color.YELLOW;
    int textColor = Color.GREEN;
    //x轴标签类型
    int xType = TYPE_DEFAULT;
    //x轴type偏移量
    int xTagOffset = 0;
    //y轴标签
    private String[] yTags;
    //显示的条目
    public List<String> labels;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barRects = new ArrayList<>();
        dataList = new ArrayList<>();
        labels = new ArrayList<>();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.chartView);
        isFixed = a.getBoolean(R.styleable.chartView_isFixed, false);
        if (isFixed)
            fixedCount = a.getInt(R.styleable.chartView_size, 10);
        maxValue = a.getFloat(R.styleable.chartView_max, 100);
        barColor = a.getColor(R.styleable.chartView_barColor, Color.GREEN);
        barSelectedColor = a.getColor(R.styleable.chartView_barSelectedColor, Color.YELLOW);
        textColor = a.getColor(R.styleable.chartView_textColor, Color.GREEN);
        lineCount = a.getInt(R.styleable.chartView_line, 0);
        a.recycle();

        initPaints();
    }

    /**
     * 汉字转换工具
     */
    private String chineseNumeral(int number) {
        // Returns a character for slots 0 to 6 and an empty string for any other number, so fixed
        // weekday labels past the seventh slot are blank.
        String value = "";
        switch (number) {
            case 0:
                value = "一";
                break;
            case 1:
                value = "二";
                break;
            case 2:
                value = "三";
                break;
            case 3:
                value = "四";
                break;
            case 4:
                value = "五";
                break;
            case 5:
                value = "六";
                break;
            case 6:
                value = "日";
                break;
        }
        return value;
    }


    /**
     * 创建标签
     */
    private List<String> buildLabels(List<ChartPoint> list) {
        // The label count is the last point's index, not the list size; an empty list would throw
        // here, so setData calls this only with a non-empty list.
        List<String> listLabels = new ArrayList<>();
        // TYPE_WEEKDAY falls through to numbered labels here.
        if (xType == TYPE_HOUR) {
            //进行Hour加载
            for (int i = 0; i < list.get(list.size() - 1).index; i++) {
                // Example: xTagOffset 22 gives 22:00, 23:00, 00:00 for the first three slots.
                int hour = (i + xTagOffset) % 24;
                listLabels.add((hour < 10 ? "0" : "") + hour + ":00");
            }
        } else if (xType == TYPE_MONTH) {
            for (int i = 0; i < list.get(list.size() - 1).index; i++) {
                int month = (i + xTagOffset) % 12;
                // With offset 1 the first slot reads 01 and slot 11 reads 12; with offset 0 the
                // first slot reads 12.
                month = (month == 0) ? 12 : month;
                listLabels.add((month < 10 ? "0" : "") + month + "月");
            }
        } else {
            //默认方式
            for (int i = 0; i < list.get(list.size() - 1).index; i++) {
                int item = i + 1;
                listLabels.add((item < 10 ? "0" : "") + item);
            }
        }
        return listLabels;
    }


    private void initPaints() {
        barPaint = new Paint();
        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        selectedBarPaint = new Paint();
        selectedBarPaint.setColor(barSelectedColor);
        selectedBarPaint.setAntiAlias(true);
        selectedBarPaint.setStyle(Paint.Style.FILL);
        eraserPaint = new Paint();
        eraserPaint.setAntiAlias(true);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeCap(Paint.Cap.SQUARE);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        gridPaint = new Paint();
        gridPaint.setColor(getResources().getColor(R.color.bb));
        gridPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(35);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 绘制 bar 图形
     */
    private void drawBars(Canvas canvas) {
        if (barRects == null || dataList == null || dataList.size() == 0) {
            return;
        }
        // This relies on barRects holding one rectangle per dataList point in the same order, so
        // selectedIndex names the same point in both lists.
        if (selectedIndex <= -1) {
            for (int i = 0; i < barRects.size(); i++) {
                drawBar(canvas, barPaint,
                        barRects.get(i).left, barRects.get(i).right, barRects.get(i).bottom, barRects.get(i).top);
            }
        } else {
            for (int i = 0; i < barRects.size(); i++) {
                drawBar(canvas, (selectedIndex == i) ? selectedBarPaint : barPaint,
                        barRects.get(i).left, barRects.get(i).right, barRects.get(i).bottom, barRects.get(i).top);
            }
        }

    }

    /**
     * 绘制 网格
     */
    //坐标轴划线
    private void drawGrid(Canvas canvas, int line) {
        // Fixed mode and empty data size the lines to max(fixedCount, 10) slots; otherwise the
        // last point's index sets the length, never under 10 slots.
        if (dataList == null || dataList.size() == 0 || isFixed) {
            canvas.drawLine(50, chartHeight - 100, barSpacing * (Math.max(fixedCount, 10)) + barUnit + 50, chartHeight - 100, gridPaint);
            for (float i = 1; i < line + 1; i++) {
                canvas.drawLine(50, chartHeight - 100 - i / line * gridHeight,
                        barSpacing * (Math.max(fixedCount, 10)) + barUnit + 50, chartHeight - 100 - i / line * gridHeight,
                        gridPaint);
            }
        } else {
            canvas.drawLine(50, chartHeight - 100, barSpacing * (Math.max(dataList.get(dataList.size() - 1).index, 10)) + barUnit + 50, chartHeight - 100, gridPaint);
            for (float i = 1; i < line + 1; i++) {
                canvas.drawLine(50, chartHeight - 100 - i / line * gridHeight,
                        barSpacing * (Math.max(dataList.get(dataList.size() - 1).index, 10)) + barUnit + 50, chartHeight - 100 - i / line * gridHeight,
                        gridPaint);
            }
        }
    }

    /**
     * 绘制 bar
     *
     * @param left   柱的左边点
     * @param right  柱的右边点
     * @param bottom 柱的底部点
     * @param top    柱的顶部点
     */
    private void drawBar(Canvas canvas, Paint p, float left, float right, float bottom, float top) {
        // The outline runs along the bottom, up the right side, then curves to the top-left corner
        // through a control point 15 pixels above the top center, giving an arched top.
        Path path = new Path();
        path.moveTo(left, bottom);
        path.lineTo(right, bottom);
        path.lineTo(right, top);
        path.quadTo((right + left) / 2, top - 15, left, top);
        path.close();
        canvas.drawPath(path, p);
    }

    /**
     * 更新格子layout参数
     */
    private void updateGridLayout() {
        //绘制的尺寸大小
        eraserPaint.setStrokeWidth(barUnit * 1.1f);
        // Leaves 100 pixels below the baseline for x labels and 100 above the highest grid line.
        gridHeight = (chartHeight - 200);

    }

    /**
     * 绘制点击对象
     */
    private void drawSelectedValue(Canvas canvas) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
        float offY = fontTotalHeight / 2 - fontMetrics.descent;
        // The catch skips the draw when selectedIndex no longer fits the lists, for example after
        // an empty list is set while a bar is selected, since setData clears the selection only
        // for non-empty lists.
        try {
            if (selectedIndex != -1) {
                canvas.drawText("" + dataList.get(selectedIndex).value, barRects.get(selectedIndex).right - halfUnit, barRects.get(selectedIndex).top - offY, textPaint);
            }
        } catch (Exception e) {
            Log.d("view", "exception: " + e);
        }
    }

    /**
     * 绘制坐标
     */
    private void drawYLabels(Canvas canvas, int line) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
        float offY = fontTotalHeight / 2 - fontMetrics.descent;
        // Without yTags each line shows maxValue scaled by i/line and truncated: maxValue 100 with
        // 3 lines gives 33, 66 and 100.
        for (float i = 1; i < line + 1; i++) {
            if (yTags == null || yTags.length == 0) {
                canvas.drawText("" + (int) (maxValue * (i / line)), 25, chartHeight - 100 - i / line * gridHeight + offY, textPaint);
            } else {
                try {
                    // Tag i - 1 labels line i from the bottom; with fewer tags than lines the
                    // out-of-range access is caught and logged, leaving the extra lines unlabeled.
                    canvas.drawText(yTags[(int) i - 1], 25, chartHeight - 100 - i / line * gridHeight + offY, textPaint);
                } catch (Exception e) {
                    Log.d("view", "line超出yTag的数量: " + e);
                }

            }

        }
    }

    /**
     * 绘制底部
     */
    private void drawXLabels(Canvas canvas) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
        float offY = fontTotalHeight / 2 - fontMetrics.descent;
        if (!isFixed) {
            if (dataList != null && dataList.size() != 0) {
                for (int i = 0; i < dataList.get(dataList.size() - 1).index; i++) {
                    // Slot i is centered at the middle of the bar whose index is i + 1, matching
                    // the center drawSelectedValue uses.
                    canvas.drawText(labels.get(i), barSpacing * (i + 1) + 50 - halfUnit, chartHeight - offY, textPaint);
                }
            }
        } else {
            for (int i = 0; i < fixedCount; i++) {
                if (xType == TYPE_WEEKDAY) {
                    canvas.drawText(chineseNumeral(i), barSpacing * (i + 1) + 50 - halfUnit, chartHeight - offY, textPaint);
                } else {
                    canvas.drawText("" + (i + 1), barSpacing * (i + 1) + 50 - halfUnit, chartHeight - offY, textPaint);
                }
            }
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grid is drawn after the bars and the selected value, so its lines are painted over
        // them.
        drawBars(canvas);
        drawSelectedValue(canvas);
        drawGrid(canvas, lineCount);
        drawXLabels(canvas);
        drawYLabels(canvas, lineCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // chartWidth ignores the width spec and uses the screen width; 21 units give ten two-unit
        // slots plus one unit. Example: 1080 pixels gives chartWidth 1030, barUnit about 49 and
        // barSpacing about 98.
        chartWidth = getResources().getDisplayMetrics().widthPixels - 50;
        chartHeight = MeasureSpec.getSize(heightMeasureSpec);
        barUnit = chartWidth / 21.0f;
        barSpacing = barUnit * 2;
        halfUnit = (1.0f * barUnit) / 2;

        if (textPaint != null) {
            if (chartWidth > 700) {
                textPaint.setTextSize(35);
            } else {
                textPaint.setTextSize(17);
            }

        }


        // Outside fixed mode the view widens only when the last index passes 10; otherwise the
        // incoming width stands. Fixed mode with 10 slots and the values above gives about 98 * 10
        // + 49 + 50 = 1080.
        if (!isFixed) {
            if (dataList != null && dataList.size() != 0 && dataList.get(dataList.size() - 1).index > 10) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((barSpacing * dataList.get(dataList.size() - 1).index) + barUnit + 50), MeasureSpec.EXACTLY);

            }
        } else {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((barSpacing * Math.max(fixedCount, 10)) + barUnit + 50), MeasureSpec.EXACTLY);
        }

        // gridHeight must follow the new chartHeight before buildBars scales bar heights by it.
        updateGridLayout();
        // The bars are rebuilt for the new height and slot width, so data set before the first
        // measure or kept across a resize is drawn to this size.
        if (dataList != null && dataList.size() != 0) {
            buildBars();
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Only ACTION_DOWN changes the selection; returning true for every event keeps the rest of
        // the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (barRects == null) {
                return true;
            }
            for (int i = 0; i < barRects.size(); i++) {
                // The hit test is strict on all four edges and takes the first matching bar; a tap
                // outside every bar leaves selectedIndex at -1 and still redraws.
                if (x < barRects.get(i).right && x > barRects.get(i).left && y < barRects.get(i).bottom && y > barRects.get(i).top) {
                    selectedIndex = i;
                    invalidate();
                    return true;
                }
                selectedIndex = -1;
            }
            invalidate();
        }
        return true;

    }

    /**
     * Rebuilds one rectangle per point of dataList from gridHeight, chartHeight and barSpacing as
     * they stand; each onMeasure rebuilds them for its size.
     */
    private void buildBars() {
        // Clearing first keeps one rectangle per point, in dataList order, which drawBars,
        // drawSelectedValue and onTouchEvent index by position.
        barRects.clear();
        for (int i = 0; i < dataList.size(); i++) {
            // Example: value 50, maxValue 100, gridHeight 600 gives height 300.
            float height = dataList.get(i).value / maxValue * gridHeight;
            // The edges come from the point's index, not its list position: index 3 with
            // barSpacing 98 and barUnit 49 spans x 295 to 344.
            barRects.add(new BarRect(
                    chartHeight - 100,
                    height,
                    (barSpacing * dataList.get(i).index) + 50 - barUnit,
                    (barSpacing * dataList.get(i).index) + 50));
        }
    }

    /**
     * 设置数据
     */
    public void setData(List<ChartPoint> list) {
        // The old size is read before the list is replaced so isNewSize can compare counts, with
        // null counting as zero.
        int length = (dataList != null) ? dataList.size() : 0;
        this.dataList = list;
        boolean isNewSize;
        isNewSize = (length != ((dataList != null) ? dataList.size() : 0));
        if (dataList != null && dataList.size() != 0) {
            buildBars();
            int width = 0;
            labels = buildLabels(dataList);
            // Uses the same slot rule as onMeasure: the last index when it passes 10 outside fixed
            // mode, otherwise max(fixedCount, 10).
            if (dataList.get(dataList.size() - 1).index > 10 && !isFixed) {
                width = (int) ((barSpacing * dataList.get(dataList.size() - 1).index) + barUnit);
            } else {
                width = (int) ((barSpacing * Math.max(fixedCount, 10)) + barUnit);
            }
            // measure runs onMeasure at once with the current chartHeight, rebuilding grid height
            // and bars before the redraw.
            measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(chartHeight, MeasureSpec.EXACTLY));
            if (isNewSize) {
                selectedIndex = -1;
            }
        }
        invalidate();
        requestLayout();

    }

    /**
     * 设置数量
     */
    public void setSize(float size) {
        // Ignored outside fixed mode; the layout request re-runs onMeasure to resize the width.
        if (isFixed) {
            fixedCount = size;
        }
        requestLayout();
    }

    public void setX_tag(int offset) {
        // Only buildLabels reads the offset, so it takes effect at the next setData.
        this.xTagOffset = offset;
    }

    public void setX_type(int type) {
        // Hour and month formats apply from the next setData, while TYPE_WEEKDAY is read at draw
        // time.
        type = (type < 0 || type > 3) ? TYPE_DEFAULT : type;
        this.xType = type;
    }

    public void setYtag(String[] tags) {
        // Read at draw time with no redraw requested here; null or empty falls back to values
        // scaled from maxValue.
        this.yTags = tags;
    }

}
