/*
 * Custom Android view that shows one BaseChart. On each size change or draw it lays out the
 * chart's plot area and the zoom-button strip, draws the chart, then paints the buttons over the
 * bottom-right corner. Touches go first to a ChartTouchHandler chosen by platform level and fall
 * back to normal View handling when that handler does not consume them. The zoom methods change
 * the renderer's axis ranges through the Zoom helpers and then ask for a redraw, and zoomReset
 * restores the ranges saved in the constructor.
 */
package org.brivelio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import org.brivelio.charts.AxisChart;
import org.brivelio.charts.BaseChart;
import org.brivelio.render.SeriesRenderer;
import org.brivelio.tools.Zoom;

/**
 * 显示图表的视图：绘制图表，把触摸事件交给触摸处理器
 *
 */
public class GraphView extends View {

  /** The rate of one tap on the zoom in/out buttons. */
  private static final float ZOOM_RATE = 1.5f;

  /** The side of one zoom button in pixels. */
  private static final int ZOOM_BUTTON_SIZE = 48;

  /** The chart to be drawn. */
  private final BaseChart chart;

  /** The zoom buttons area; kept as one object because the touch handler holds it. */
  private final RectF zoomRect = new RectF();

  private final Paint paint = new Paint();

  private final ChartTouchHandler touchHandler;

  private final Zoom zoomInHelper;

  private final Zoom zoomOutHelper;

  /** The renderer's ranges when the view was made, restored by {@link #zoomReset()}. */
  private double[] initialRange;

  public GraphView(Context context, BaseChart chart) {
    super(context);
    this.chart = chart;
    // The ranges are saved before any zoom. Bounds the renderer has not set are saved as NaN, so a
    // reset lets AxisChart.getRange fit them to the data again.
    SeriesRenderer renderer = getSeriesRenderer();
    if (renderer != null) {
      initialRange = new double[] { renderer.getXAxisMin(), renderer.getXAxisMax(),
          renderer.getYAxisMin(), renderer.getYAxisMax() };
    }
    zoomInHelper = new Zoom(chart, true, ZOOM_RATE);
    zoomOutHelper = new Zoom(chart, false, ZOOM_RATE);
    // Multi-touch events exist from Android 2.1 on; older systems get the pan-only handler.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR_MR1) {
      touchHandler = new SingleTouchHandler(this, chart);
    } else {
      touchHandler = new TouchHandler(this, chart);
    }
  }

  private SeriesRenderer getSeriesRenderer() {
    return chart instanceof AxisChart ? ((AxisChart) chart).getRenderer() : null;
  }

  /**
   * The area of the zoom buttons (in, out, reset from left to right); empty when they are hidden.
   */
  public RectF getZoomRectangle() {
    return zoomRect;
  }

  private void layoutChart(int width, int height) {
    if (chart instanceof AxisChart) {
      ((AxisChart) chart).setScreenArea(0, 0, width, height);
    }
    SeriesRenderer renderer = getSeriesRenderer();
    if (renderer != null && renderer.isZoomButtonsVisible() && renderer.isZoomEnabled()) {
      // Example: a 480 by 800 view gives a strip from (336, 752) to (480, 800), which holds three
      // 48-pixel squares side by side.
      zoomRect.set(width - 3 * ZOOM_BUTTON_SIZE, height - ZOOM_BUTTON_SIZE, width, height);
    } else {
      zoomRect.setEmpty();
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    layoutChart(w, h);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Layout is redone on every draw so that the zoom strip and plot area follow renderer changes
    // made since the last size change.
    layoutChart(getWidth(), getHeight());
    chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
    if (!zoomRect.isEmpty()) {
      drawZoomButtons(canvas);
    }
  }

  private void drawZoomButtons(Canvas canvas) {
    String[] labels = { "+", "-", "1:1" };
    paint.setTextAlign(Paint.Align.CENTER);
    for (int i = 0; i < 3; i++) {
      float left = zoomRect.left + i * ZOOM_BUTTON_SIZE;
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(Color.argb(128, 128, 128, 128));
      // Each square is inset by 2 pixels, so a gap shows between neighbouring buttons.
      canvas.drawRect(left + 2, zoomRect.top + 2, left + ZOOM_BUTTON_SIZE - 2, zoomRect.bottom - 2,
          paint);
      paint.setColor(Color.WHITE);
      // Text is drawn from its baseline, so adding a third of the text size to the centre line
      // roughly centres the label vertically.
      canvas.drawText(labels[i], left + ZOOM_BUTTON_SIZE / 2f,
          zoomRect.centerY() + paint.getTextSize() / 3, paint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (touchHandler.handleTouch(event)) {
      return true;
    }
    return super.onTouchEvent(event);
  }

  /** Redraws the view; may be called from any thread. */
  public void repaint() {
    postInvalidate();
  }

  public void zoomIn() {
    zoomInHelper.apply(Zoom.BOTH);
    repaint();
  }

  public void zoomOut() {
    zoomOutHelper.apply(Zoom.BOTH);
    repaint();
  }

  /** Restores the ranges the renderer had when the view was made. */
  public void zoomReset() {
    // A chart without an AxisChart renderer has no saved range, so for it only the redraw happens.
    SeriesRenderer renderer = getSeriesRenderer();
    if (renderer != null) {
      renderer.setXAxisMin(initialRange[0]);
      renderer.setXAxisMax(initialRange[1]);
      renderer.setYAxisMin(initialRange[2]);
      renderer.setYAxisMax(initialRange[3]);
    }
    repaint();
  }
}
