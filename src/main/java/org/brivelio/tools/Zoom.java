/*
 * Scales an axis chart's visible range about its centre by a set rate and writes the new bounds to
 * the renderer. One instance only zooms in or only zooms out; the rate can be changed later, and a
 * rate that is not positive, NaN included, makes apply do nothing.
 */
package org.brivelio.tools;

import org.brivelio.charts.AxisChart;
import org.brivelio.charts.BaseChart;
import org.brivelio.render.SeriesRenderer;

/**
 * 缩放：以可见范围的中心按比例缩放 x、y 或两者
 *
 */
public class Zoom {

  /** Axis arguments of {@link #apply(int)}. */
  public static final int BOTH = 0;
  public static final int X_AXIS = 1;
  public static final int Y_AXIS = 2;

  private final BaseChart chart;

  /** True to zoom in (the range shrinks by the rate), false to zoom out (it grows by it). */
  private final boolean zoomIn;

  private float zoomRate;

  public Zoom(BaseChart chart, boolean zoomIn, float zoomRate) {
    this.chart = chart;
    this.zoomIn = zoomIn;
    this.zoomRate = zoomRate;
  }

  public void setZoomRate(float zoomRate) {
    this.zoomRate = zoomRate;
  }

  /**
   * Scales the visible range around its centre along the enabled zoom axes.
   * 
   * @param axis {@link #BOTH}, {@link #X_AXIS} or {@link #Y_AXIS}
   */
  public void apply(int axis) {
    if (!(chart instanceof AxisChart) || !(zoomRate > 0)) {
      return;
    }
    AxisChart axisChart = (AxisChart) chart;
    SeriesRenderer renderer = axisChart.getRenderer();
    double[] range = axisChart.getRange();
    // Example: rate 2 zooming in gives factor 0.5, so x range 0..10 (centre 5, half 5) becomes
    // 2.5..7.5; zooming out gives factor 2 and -5..15.
    double factor = zoomIn ? 1 / zoomRate : zoomRate;
    if ((axis == BOTH || axis == X_AXIS) && renderer.isZoomXEnabled()) {
      double centre = (range[0] + range[1]) / 2;
      double half = (range[1] - range[0]) / 2 * factor;
      renderer.setXAxisMin(centre - half);
      renderer.setXAxisMax(centre + half);
    }
    if ((axis == BOTH || axis == Y_AXIS) && renderer.isZoomYEnabled()) {
      double centre = (range[2] + range[3]) / 2;
      double half = (range[3] - range[2]) / 2 * factor;
      renderer.setYAxisMin(centre - half);
      renderer.setYAxisMax(centre + half);
    }
  }
}
