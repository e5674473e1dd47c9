/*
 * Holds one series' bar settings, defaulting to blue, a 1 px outline and no marker; TypedChart
 * reads them for every bar of the series at the same index.
 */
package org.brivelio.render;

import android.graphics.Color;

import org.brivelio.charts.PointStyle;

/**
 * 单个系列的渲染设置：颜色、线宽、点形状
 *
 */
public class SimpleSeriesRenderer {

  /** The bar colour. */
  private int color = Color.BLUE;

  /** The width of the bar outline. */
  private float lineWidth = 1;

  /** The marker drawn on top of each bar; null for none. */
  private PointStyle pointStyle;

  public int getColor() {
    return color;
  }

  public void setColor(int color) {
    this.color = color;
  }

  public float getLineWidth() {
    return lineWidth;
  }

  public void setLineWidth(float lineWidth) {
    this.lineWidth = lineWidth;
  }

  public PointStyle getPointStyle() {
    return pointStyle;
  }

  public void setPointStyle(PointStyle pointStyle) {
    // Passing null removes the marker, since TypedChart draws one only for a non-null style.
    this.pointStyle = pointStyle;
  }
}
