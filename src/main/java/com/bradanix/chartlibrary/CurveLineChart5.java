/*
 * Plots a list of ChartPoint entries as a smoothed line with a gradient-filled area underneath,
 * plus optional horizontal grid lines, x labels every 60 indices, y-axis labels and a value label
 * for a selected point. setData or setData2 turns each entry into pixel coordinates in points,
 * thins them with SampleReducer into smoothPoints and builds xLabels. onMeasure derives the
 * horizontal step and plotHeight from the screen width and measured height, and when the width is
 * not fixed it re-places the points through setData2 with those values. onDraw then rebuilds
 * curvePath and fillPath from smoothPoints, feeding points to addSegment in ascending order
 * because index 0 creates both paths, and draws the labels and grid on top.
 */
package com.bradanix.chartlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.sample.SampleReducer;
import tracking.ChartPoint;
import tracking.Point2D;

import java.util.ArrayList;
import java.util.List;

public class CurveLineChart5 extends View {
	boolean showLabels = false;
	public static int LINE_NONE = 0;
	public static int LINE_SINGLE = 1;
	public static int LINE_DOUBLE = 2;
	public static int LINE_TRIPLE = 3;
	private Paint gridPaint;
	private int chartWidth, chartHeight;
	/**
	 * Value drawn at the top of the plot area; each entry's value is scaled by value / maxValue *
	 * plotHeight.
	 */
	private float maxValue = 100;

	//fixed param
	private boolean fixedWidth = false;
	/**
	 * Index count that fills the screen width; with the default 420 the step works out to exactly
	 * the screen width minus the 70 px left margin.
	 */
	private float fixedSize = 420;

	int pointColor = Color.GREEN;
	int lineColor = Color.YELLOW;
	int textColor = Color.GREEN;
	int gridLines = LINE_NONE;
	float pointSize = 10;
	float strokeWidth = 2;
	int xTag = 0;

	private Paint labelPaint;
	private Paint axisTextPaint;
	private Paint pointPaint, linePaint;
	/**
	 * Gap below the baseline and above the plot; onMeasure resets it to a fifth of the height.
	 */
	private float bottomMargin = 100;
	private float plotHeight = 0;

	/**
	 * -1 means no selection; otherwise an index into both entries and points for
	 * drawSelectedLabel.
	 */
	int selectedIndex = -1;
	// The data points
	public List<ChartPoint> entries =  new ArrayList();
	public List<Point2D> points = new ArrayList();
	public List<Point2D> smoothPoints = new ArrayList();
	public List<String> xLabels = new ArrayList();
	/**
	 * Fraction of the neighbour-to-neighbour distance used to place Bezier control points in
	 * addCurveSegment.
	 */
	private float smoothness = 0.16f;
	private Path curvePath;
	private Path fillPath;
	private Paint areaPaint;
	private Paint maskPaint;
	private Paint dotPaint;
	private float unitScale;
	private float stepX;
	private float labelOffsetX;
	private String[] yTags;
	/**
	 * Values strictly between ignoreMin and ignoreMax are drawn; -1 disables a bound.
	 */
	private int ignoreMin = -1;
	private int ignoreMax = -1;
	boolean hasMinCutoff = false;
	boolean hasMaxCutoff = false;

	public CurveLineChart5(Context context) {
		this(context, null);
	}

	public CurveLineChart5(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CurveLineChart5(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.chartView);
		fixedWidth = a.getBoolean(R.styleable.chartView_isFixed, false);
		if (fixedWidth) {
			fixedSize = a.getInt(R.styleable.chartView_size, 420);
		}
		maxValue  = a.getFloat(R.styleable.chartView_max, 100f);
		ignoreMin = a.getInt(R.styleable.chartView_ignoreMin,-1);
		ignoreMax = a.getInt(R.styleable.chartView_ignoreMax,-1);
		// A max bound at or below the min bound makes the band empty, so both bounds are dropped
		// rather than hiding every middle point.
		if(ignoreMax != -1){
			if(ignoreMax <= ignoreMin){
				ignoreMin = -1;
				ignoreMax = -1;
			}
		}
		pointColor = a.getColor(R.styleable.chartView_pointColor, Color.GREEN);
		pointSize = a.getFloat(R.styleable.chartView_pointSize, 10);
		// pointSize is raised to at least 10, so strokeWidth is at least 2.
		pointSize = Math.max(pointSize, 10);
		strokeWidth = pointSize / 5;
		lineColor = a.getColor(R.styleable.chartView_lineColor, Color.YELLOW);

		textColor = a.getColor(R.styleable.chartView_textColor, Color.GREEN);

		gridLines = a.getInt(R.styleable.chartView_line, LINE_NONE);
		a.recycle();
		initPaints();
	}
	/**
	 * Takes one label per index from 0 up to the last entry's index, exclusive, so it needs at
	 * least that many entries and a non-empty list.
	 */
	private List<String> buildXLabels(List<ChartPoint> values) {
		List<String> labels = new ArrayList<>();
		ChartPoint biggest = values.get(values.size()-1);
		for (int i = 0; i < biggest.index; i++) {
			labels.add(values.get(i).label+"");
		}
		return labels;
	}

	//init all paint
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

		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(textColor);
		labelPaint.setTextSize(25);
		labelPaint.setTextAlign(Paint.Align.CENTER);

		axisTextPaint = new Paint();
		axisTextPaint.setAntiAlias(true);
		axisTextPaint.setColor(textColor);
		axisTextPaint.setTextSize(35);
		axisTextPaint.setTextAlign(Paint.Align.CENTER);

		maskPaint = new Paint();
		maskPaint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.SRC_IN) );
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setAntiAlias(true);

		dotPaint = new Paint();
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setAntiAlias(true);

		areaPaint = new Paint();

	}

	private void drawCurves(Canvas canvas)
	{
		if(points == null || entries == null || entries.size()==0)
			return;

		//draw Bezier
		// The drawn curve uses smoothPoints, while labels and selection use points.
		drawSeries(canvas, linePaint, smoothPoints);
	}

	/**
	 * The baseline and grid lines run from x = 70 to cover either the data's last index or
	 * fixedSize, whichever is wider, so a short data set still gets a full-width grid.
	 */
	private void drawGrid(Canvas canvas, int gridLines) {
		if (entries != null && entries.size() != 0 && !fixedWidth){
			canvas.drawLine(70 ,chartHeight - bottomMargin, Math.max(entries.get(entries.size()-1).index,fixedSize) * stepX + unitScale + 70, chartHeight - bottomMargin, gridPaint);
			// i is a float so i / gridLines divides in floating point; with gridLines 4 the lines
			// sit at 1/4, 2/4, 3/4 and 4/4 of plotHeight above the baseline, and LINE_NONE leaves
			// only the baseline.
			for (float i = 1; i < gridLines + 1; i++) {
				canvas.drawLine(70 ,chartHeight - bottomMargin - ((i/ gridLines) * plotHeight), Math.max(entries.get(entries.size()-1).index,fixedSize) * stepX + unitScale + 70, chartHeight - bottomMargin - ((i/ gridLines) * plotHeight), gridPaint);
			}
		}else {
			canvas.drawLine(70 ,chartHeight - bottomMargin, (fixedSize) * stepX + unitScale + 70, chartHeight - bottomMargin, gridPaint);
			for (float i = 1; i < gridLines + 1; i++) {
				canvas.drawLine(70 ,chartHeight - bottomMargin - ((i / gridLines) * plotHeight), (fixedSize) * stepX + unitScale + 70 , chartHeight - bottomMargin - ((i / gridLines) * plotHeight), gridPaint);
			}
		}
	}

	//绘制曲线
	private void drawSeries(Canvas canvas, Paint paint, List<Point2D> points)
	{
		// The cutoff flags are recomputed on every draw from ignoreMin and ignoreMax.
		if(ignoreMin==-1){
			hasMinCutoff = false;
		}else{
			hasMinCutoff = true;
		}
		if(ignoreMax==-1){
			hasMaxCutoff = false;
		}else{
			hasMaxCutoff = true;
		}

		if (points.size() > 1) {
			for(int i=0; i<points.size(); i++) {
				float value;
				if(hasMinCutoff&&hasMaxCutoff){
					// The first point, which starts the paths, and the last point, which draws
					// nothing itself as addCurveSegment shows, are always passed on.
					if(i==0 || i==points.size()-1){
						addSegment(points, i);
					}else{
						// Bounds are compared in pixels, and smaller y is higher; with maxValue
						// 100, plotHeight 600, baseline 800 and ignoreMin 20 the point is kept
						// only if y < 680, and ignoreMax 80 adds y > 320.
						value = (ignoreMin /maxValue)*plotHeight;
						float value2 = (ignoreMax / maxValue) * plotHeight;
						// Skipping a point drops only the segment that starts at it, so the next
						// kept segment continues from wherever the path last ended and bridges the
						// gap.
						if ((points.get(i).y > (chartHeight - bottomMargin - value2 )) && (points.get(i).y <(chartHeight - bottomMargin - value))){
							addSegment(points, i);
						}
					}
				}else if(hasMinCutoff) {
					if(i==0 || i==points.size()-1){
						addSegment(points, i);
					} else {
						value = (ignoreMin /maxValue)*plotHeight;
						if (points.get(i).y <(chartHeight - bottomMargin - value)){
							addSegment(points, i);
						}

					}
				}else if(hasMaxCutoff){
					if(i==0 || i==points.size()-1){
						addSegment(points, i);
					}else{
						value = (ignoreMax /maxValue)*plotHeight;
						if (points.get(i).y > (chartHeight - bottomMargin - value)){
							addSegment(points, i);
						}
					}
				}else{
					addSegment(points, i);
				}
			}
		}
		// The fill is drawn before the stroke so the line stays on top of the shaded area.
		if(curvePath!=null){
			if ( fillPath != null ){
				canvas.drawPath(fillPath, areaPaint);
			}
			canvas.drawPath(curvePath, paint);
		}else{
			Log.e("####","BPath==null");
		}
	}


	/**
	 * 为当前Bezier路径添加一段Bezier curve线段。
	 * @param points 平滑曲线经过的点集合
	 * @param index 当前运算点的索引
	 */
	private void addSegment(List<Point2D> points,int index)
	{
		// The path builder is chosen by the total point count, not by index: two points give
		// straight segments and three or more give Bezier curves.
		if(points.size() <= 1){
			startPath(points, index);
		}else if(points.size() == 2){
			addTwoPointSegment(points, index);
		}else{
			addCurveSegment(points, index);
		}
	}

	private void updateGradient() {
		linePaint.setStrokeWidth(strokeWidth);
		// The margin is taken off both the bottom and the top, so with chartHeight 1000 and
		// bottomMargin 200 the plot is 600 px tall.
		plotHeight = (chartHeight - bottomMargin) - bottomMargin;
		int height = chartHeight - (int)bottomMargin;
		int [] colors={ 0x46229A6E ,0x23229A6E ,0x00229A6E };
		float [] position={ 0 ,0.5f ,0.7f};
		// Vertical three-stop gradient running from the top of the view to the baseline, mirrored
		// beyond that range.
		Shader lgShader = new LinearGradient(0 ,0 ,0 ,height , colors , position, Shader.TileMode.MIRROR);
		areaPaint.setShader(lgShader);
	}

	private void drawSelectedLabel(Canvas canvas) {
		Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
		// Shifts the text baseline so the glyphs are vertically centred on the given y.
		float offY = (-fontMetrics.ascent + fontMetrics.descent) / 2 - fontMetrics.descent;
		if(selectedIndex != -1) {
			canvas.drawText("" + entries.get(selectedIndex).value, points.get(selectedIndex).x - labelOffsetX, points.get(selectedIndex).y - pointSize - offY, labelPaint);
		}
	}

	//draw Y_axis
	private void drawYLabels(Canvas canvas, int steps) {
		Paint.FontMetrics fontMetrics = axisTextPaint.getFontMetrics();
		float offY = (-fontMetrics.ascent + fontMetrics.descent) / 2 - fontMetrics.descent;
		// Draws steps + 1 labels from 0 to maxValue; with 4 steps and maxValue 100 these are 0,
		// 25, 50, 75 and 100, aligned with the grid lines.
		for (float i = 0; i < steps + 1; i++) {
			if(yTags == null||yTags.length==0){
				canvas.drawText("" + (int) ((i / steps) * maxValue), 35, chartHeight - bottomMargin - ((i/ steps) * plotHeight) + offY, axisTextPaint);
			}else{
				try{
					canvas.drawText(yTags[(int)i], 35, chartHeight - bottomMargin - ((i/ steps) * plotHeight) + offY, axisTextPaint);
				}catch(Exception e){
					Log.d("view","line超出yTag的数量: "+e);
				}
			}
		}
	}

	private void startPath(List<Point2D> data,int index){
		curvePath = new Path( );
	}

	//draw X_axis
	private void drawXLabels(Canvas canvas) {
		Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
		float offY = (-fontMetrics.ascent + fontMetrics.descent) / 2 - fontMetrics.descent;
		if (!fixedWidth){
			if (entries == null || entries.size() == 0)
				return;
			// Only every 60th index gets a label, placed one step right of that index's point x.
			for (int i = 0; i < entries.get(entries.size()-1).index; i ++) {
				if (i % 60 == 0)
					canvas.drawText(xLabels.get(i), (i + 1) * stepX + 70 - labelOffsetX, chartHeight - offY, labelPaint);
			}
		}else {
			for (int i = 0; i < fixedSize; i ++) {
				if (i % 60 == 0)
					canvas.drawText((i + 1) + "", (i + 1) * stepX + 70 - labelOffsetX, chartHeight - offY, labelPaint);
			}
		}
	}

	private void addTwoPointSegment(List<Point2D> data,int index){
		Point2D p = data.get(index);
		float px = p.x;
		float py = p.y;
		if (index==0) {
			curvePath = new Path( );
			fillPath = new Path( );
			curvePath.moveTo(px, py);
			fillPath.moveTo(px, py);
		} else {
			curvePath.lineTo(px, py);
			fillPath.lineTo(px, py);
			// The area drops from the second point to the baseline and runs back to x = 70 before
			// closing.
			fillPath.lineTo(px,chartHeight - bottomMargin);
			fillPath.lineTo(70,chartHeight - bottomMargin);
			fillPath.close();
		}

	}

	private void addCurveSegment(List<Point2D> data,int i)
	{
		float preCtrlx,preCtrly,nextCtrlx,nextCtrly;
		if(data == null || data.size() <= 2)
			return;

		// get current point 
		Point2D p = data.get(i);
		float px = p.x;
		float py = p.y;
		float pnx = Float.NaN;
		float pny = Float.NaN;
		float p2px = Float.NaN;
		float p2py = Float.NaN;
		
		// get last point
		Point2D lastPoint= null;
		float lastx = Float.NaN;
		float lasty = Float.NaN;
		
		//如果是第一个点
		if(i == 0){
			curvePath = new Path( );
			fillPath = new Path( );
			curvePath.moveTo(px, py);
			fillPath.moveTo(px, py);

			// The first point starts fresh paths on every draw and uses itself as the previous
			// point, so its first control point depends only on the next point.
			Point2D pn= data.get(i+1);
			pnx = pn.x;
			pny = pn.y;

			Point2D pn2 = data.get(i+2);
			p2px = pn2.x;
			p2py = pn2.y;

			lastx = px;
			lasty = py;
		}
		//如果是最后一个点
		else if (i ==  data.size() -2){
			lastPoint = data.get(i-1);
			lastx = lastPoint.x;
			lasty = lastPoint.y;

			Point2D pn= data.get(i+1);
			pnx = pn.x;
			pny = pn.y;

			p2px = pnx;
			p2py = pny;
		}
		//中间的点
		else if (i < data.size() -2){
			lastPoint = data.get(i-1);
			lastx = lastPoint.x;
			lasty = lastPoint.y;

			Point2D pn= data.get(i+1);
			pnx = pn.x;
			pny = pn.y;

			Point2D pn2 = data.get(i+2);
			p2px = pn2.x;
			p2py = pn2.y;
		}

		// Worked example: previous (0,0), current (10,10), next (20,0), after next (30,10) give
		// preCtrl (13.2, 8.4) and nextCtrl (16.8, 0), each control point parallel to the line
		// joining its neighbours.
		preCtrlx = px + smoothness * (pnx - lastx);
		preCtrly = py + smoothness * (pny - lasty);//after
		nextCtrlx = pnx - smoothness * (p2px - px);
		nextCtrly = pny - smoothness * (p2py - py);//before

		if(i<data.size()-1){
			if (curvePath!=null){
				// sml is the slope into the next point and bgr the slope after it; a sharp turn
				// such as sml -6 with bgr 1 (ratio -6) draws a straight line so the Bezier does
				// not overshoot, while a NaN bgr fails every comparison and falls to the curve
				// unless sml is 0.
				float sml = (pny - py) / (pnx - px);
				float bgr = (p2py - pny) / (p2px - pnx);
				float test = sml / bgr;
				if(((sml<0 && bgr>0) || (sml>0 && bgr<0)) && test<-5){
					curvePath.lineTo(pnx, pny);
				}else if((sml<0 && bgr<0) && test>5){
					curvePath.lineTo(pnx, pny);
				}else if(sml == 0 && bgr < 0){
					curvePath.lineTo(pnx, pny);
				}else if(sml == 0 && ((Float)bgr).isNaN()){
					curvePath.lineTo(pnx, pny);
				}else{
					curvePath.cubicTo(preCtrlx, preCtrly,nextCtrlx,nextCtrly, pnx, pny);
				}
			}

			if (fillPath != null){
				// The fill repeats the stroke's straight-or-curve choice so the shaded edge
				// follows the line exactly.
				if (i<data.size()-2){
					float sml = (pny - py) / (pnx - px);
					float bgr = (p2py - pny) / (p2px - pnx);
					float test = sml / bgr;
					if(((sml<0 && bgr>0) || (sml>0 && bgr<0)) && test<-5){
						fillPath.lineTo(pnx, pny);
					}else if((sml<0 && bgr<0) && test>5){
						fillPath.lineTo(pnx, pny);
					}else if(sml == 0 && bgr < 0){
						fillPath.lineTo(pnx, pny);
					}else if(sml == 0 && ((Float)bgr).isNaN()){
						fillPath.lineTo(pnx, pny);
					}else{
						fillPath.cubicTo(preCtrlx, preCtrly,nextCtrlx,nextCtrly, pnx, pny);
					}
				}else if (i==data.size()-2){
					float sml = (pny - py) / (pnx - px);
					float bgr = (p2py - pny) / (p2px - pnx);
					float test = sml / bgr;
					if(((sml<0 && bgr>0) || (sml>0 && bgr<0)) && test<-5){
						fillPath.lineTo(pnx, pny);
					}else if((sml<0 && bgr<0) && test>5){
						fillPath.lineTo(pnx, pny);
					}else if(sml == 0 && bgr < 0){
						fillPath.lineTo(pnx, pny);
					}else if(sml == 0 && ((Float)bgr).isNaN()){
						fillPath.lineTo(pnx, pny);
					}else{
						fillPath.cubicTo(preCtrlx, preCtrly,nextCtrlx,nextCtrly, pnx, pny);
					}
					// Closing only at the second-to-last index, the last segment to be drawn,
					// seals the area once it has reached the final point.
					fillPath.lineTo(pnx,chartHeight - bottomMargin);
					fillPath.lineTo(70,chartHeight - bottomMargin);
					fillPath.close();
				}
			}
		}

	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawCurves(canvas);
		drawSelectedLabel(canvas);
		drawGrid(canvas, gridLines);
		drawXLabels(canvas);
		drawYLabels(canvas, gridLines);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Horizontal scale comes from the display width, not the measure spec, less the 70 px left
		// margin used throughout.
		chartWidth = getResources().getDisplayMetrics().widthPixels - 70;
		chartHeight = MeasureSpec.getSize(heightMeasureSpec);
		// With chartHeight 1000 bottomMargin becomes 200, updateGradient makes plotHeight 600, and
		// the baseline sits at y = 800.
		bottomMargin = chartHeight/5;
		// Worked example: a 1080 px screen gives chartWidth 1010, unitScale about 1.201 and stepX
		// about 2.402; 420 steps plus unitScale equal 841 units, which is 1010 px, so the fixed
		// width is 1080.
		unitScale = chartWidth / 841f;
		stepX = unitScale * 2;
		labelOffsetX = unitScale * 1 / 2;
		if (labelPaint != null) {
			labelPaint.setTextSize(chartWidth > 700 ? 25 : 12);
		}
		if (axisTextPaint != null) {
			axisTextPaint.setTextSize(chartWidth > 700 ? 35 : 17);
		}
		// plotHeight is set before setData2 places the points with it.
		updateGradient();
		if (!fixedWidth) {
			if (entries != null && entries.size() != 0){
				// A free-width chart grows past the screen only when its last index exceeds
				// fixedSize; otherwise the incoming width spec is kept.
				if(entries.get(entries.size()-1).index > fixedSize){
					widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (stepX * entries.get(entries.size()-1).index + unitScale + 70), MeasureSpec.EXACTLY);
				}
				setData2(entries);
			}
		} else {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (stepX * fixedSize + unitScale + 70), MeasureSpec.EXACTLY);
		}
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Logs the touch location.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event is consumed; only ACTION_DOWN positions are logged, and selection is
		// not changed here.
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Log.d("location", "x:" + x + ", y:" + y);
		}
		return true;
	}

	/**
	 * renew data
	 *
	 * @param data
	 */
	public void setData(List<ChartPoint> data) {
		int oldLength = 0;
		if(entries != null){
			oldLength = entries.size();
		}
		entries = data;
		int newLength = entries != null ? entries.size() : 0;
		// Selection is cleared only when the entry count changes, so new data of the same length
		// keeps the selected index.
		boolean looksLike_new_input = oldLength != newLength;
		if (entries != null && entries.size() != 0) {
			points.clear();
			for (int i = 0; i < entries.size(); i ++) {
				// Worked example: value 50, maxValue 100 and plotHeight 600 give y = baseline -
				// 300; x is index * stepX + 70 - labelOffsetX.
				float value = (entries.get(i).value / maxValue) * plotHeight;
				points.add(new Point2D(entries.get(i).index * stepX + 70 - labelOffsetX, chartHeight - bottomMargin - value));
			}
			//弹性数据用
			smoothPoints = SampleReducer.reduce(points);
			xLabels = buildXLabels(entries);

			Log.i("MyTag", "size = " + smoothPoints.size());

			StringBuilder stringBuilder = new StringBuilder();
			for (int i=0; i< smoothPoints.size(); i++) {
				stringBuilder.append("[");
				stringBuilder.append(smoothPoints.get(i).x);
				stringBuilder.append(",");
				stringBuilder.append(smoothPoints.get(i).y);
				stringBuilder.append("]");
			}
			Log.i("MyTag", "data = " + stringBuilder);

			// The width spec covers the last index when it exceeds fixedSize on a free-width chart
			// and otherwise the entry count; unlike onMeasure, neither case adds the 70 px margin.
			measure(
				MeasureSpec.makeMeasureSpec(entries.get(entries.size()-1).index > fixedSize && !fixedWidth?(int)(stepX * entries.get(entries.size()-1).index + unitScale):(int) (stepX * newLength + unitScale)
					,MeasureSpec.EXACTLY)
				,
				MeasureSpec.makeMeasureSpec(chartHeight, MeasureSpec.EXACTLY)
			);
			if(looksLike_new_input){
				selectedIndex = -1;
			}
		}
		invalidate();
		requestLayout();
	}
	public void setData2(List<ChartPoint> data){
		int oldLength = 0;
		if(entries != null){
			oldLength = entries.size();
		}
		entries = data;
		// data must not be null here, since size() is read before the null check, unlike setData.
		int newLength = entries.size();
		boolean looksLike_new_input = oldLength != newLength;
		if (entries != null && entries.size() != 0) {
			points.clear();
			for (int i = 0; i < entries.size(); i ++) {
				float value = (entries.get(i).value / maxValue) * plotHeight;
				points.add(new Point2D(entries.get(i).index * stepX + 70 - labelOffsetX, chartHeight - bottomMargin - value));
			}
			//弹性数据用
			smoothPoints = SampleReducer.reduce(points);
			xLabels = buildXLabels(entries);
			if(looksLike_new_input){
				selectedIndex = -1;
			}
		}
		invalidate();
		requestLayout();
	}
	public void setX_tag(int tag){
		xTag = tag;
	}
	public void setYtag(String[] tags){
		yTags = tags;
	}
}
