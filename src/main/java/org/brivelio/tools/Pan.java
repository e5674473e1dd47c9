/*
 * Turns a finger drag into a shift of an axis chart's visible range: the pixel distance is
 * converted to data units with the current range and screen area, and the shifted bounds are
 * written back to the renderer.
 */
package org.brivelio.tools;

import android.graphics.Rect;

import org.brivelio.charts.AxisChart;
import org.brivelio.charts.BaseChart;
import org.brivelio.render.SeriesRenderer;

/**
 * 平移：按手指移动的距离移动渲染器的可见 x/y 范围
 *
 */
public class Pan {

  private final BaseChart chart;

  public Pan(BaseChart chart) {
    this.chart = chart;
  }

  /**
   * Moves the visible range so the content follows the finger from (oldX, oldY) to (newX, newY).
   * Only axis charts that have been laid out are moved, and only along the enabled pan axes.
   */
  public void apply(float oldX, float oldY, float newX, float newY) {
    if (!(chart instanceof AxisChart)) {
      return;
    }
    AxisChart axisChart = (AxisChart) chart;
    SeriesRenderer renderer = axisChart.getRenderer();
    Rect area = axisChart.getScreenArea();
    // An empty screen area would make the divisions below infinite, so nothing moves.
    if (area.width() <= 0 || area.height() <= 0) {
      return;
    }
    double[] range = axisChart.getRange();
    if (renderer.isPanXEnabled()) {
      // Finger to the right shows smaller x values.
      double dx = (oldX - newX) * (range[1] - range[0]) / area.width();
      // Example: range 0..10 on an area 200 px wide, dragged 20 px right, gives dx = -20 * 10 /
      // 200 = -1 and a new range of -1..9.
      renderer.setXAxisMin(range[0] + dx);
      renderer.setXAxisMax(range[1] + dx);
    }
    if (renderer.isPanYEnabled()) {
      // Screen y grows downwards: finger down shows larger y values.
      double dy = (newY - oldY) * (range[3] - range[2]) / area.height();
      renderer.setYAxisMin(range[2] + dy);
      renderer.setYAxisMax(range[3] + dy);
    }
  }
}
