package org.brivelio;

import android.graphics.RectF;
import android.view.MotionEvent;

import org.brivelio.charts.AxisChart;

/**
 * 处理可扩展xy与MotionEvents的图表
 *
 */
public class SingleTouchHandler implements ChartTouchHandler {

  /** The chart renderer. */
  private org.brivelio.render.BaseRenderer renderer;

  /** The chart view. */
  private GraphView chartView;

  /** The pan helper. */
  private org.brivelio.tools.Pan panHelper;

  /** The zoom rectangle. */
  private RectF zoomRect = new RectF();

  /** The X coord of a previous event. */
  private float lastX;

  /** The Y coord of a previous event. */
  private float lastY;
  

  /**
   * Creates an object to handle the user actions of moving/zooming/panning on a chart view.
   * 
   * @param chartView the chart view
   * @param chart the chart to be drawn
   */
  public SingleTouchHandler(GraphView chartView, org.brivelio.charts.BaseChart chart) {
    // Pan-only variant: there is no pinch zoom, and zoom comes only from taps in the zoom
    // rectangle.
    this.chartView = chartView;
    this.zoomRect = chartView.getZoomRectangle();
    if (chart instanceof AxisChart) {
      renderer = ((AxisChart) chart).getRenderer();
    } else {
      // A non-AxisChart must be a PlainChart, or this cast throws.
      renderer = ((org.brivelio.charts.PlainChart) chart).getRenderer();
    }
    if (renderer.isPanEnabled()) {
      panHelper = new org.brivelio.tools.Pan(chart);
    }
  }

  /**
   * Handles the user move/zoom/pan actions.
   * 
   * @param event
   *          the motion event
   */
  @Override
  public boolean handleTouch(MotionEvent event) {
    int action = event.getAction();
    if (renderer != null && action == MotionEvent.ACTION_MOVE) {
      if (lastX >= 0 || lastY >= 0) {
    	// getX() reads only the first pointer; extra fingers are ignored.
    	float newX = event.getX();
    	float newY = event.getY();
  	    if (renderer.isPanEnabled()) {
            panHelper.apply(lastX, lastY, newX, newY);
          }
        // The point is stored and the move consumed even when panning is disabled.
        lastX = newX;
        lastY = newY;
        chartView.repaint();
        return true;
      }
    } else if (action == MotionEvent.ACTION_DOWN) {
      lastX = event.getX();
      lastY = event.getY();
      if (renderer != null && renderer.isZoomEnabled() && zoomRect.contains(lastX, lastY)) {
        // Left third zooms in, middle zooms out, right resets.
        if (lastX < zoomRect.left + zoomRect.width() / 3f) {
          chartView.zoomIn();
        } else if (lastX < zoomRect.left + zoomRect.width() * 2 / 3f) {
          chartView.zoomOut();
        } else {
          chartView.zoomReset();
        }
        return true;
      }
    } else if (action == MotionEvent.ACTION_UP) {
      // Reset to 0, not -1, so moves are not blocked; the next down overwrites these anyway.
      lastX = 0;
      lastY = 0;
    }
    // 注意此处，返回 false 时不截获触摸事件，直接穿透
    return !renderer.isTouchPassThrough();
  }
}
