/*
 * Collects the settings of a multi-series chart: the per-series renderers matched to dataset
 * series by index, the visible axis range, bar, marker and margin sizes, and the display flags.
 * Pan and Zoom move the view by writing the axis range through its setters. The per-axis pan and
 * zoom flags are set in pairs, so the inherited overall flag stays true while either axis is
 * enabled.
 */
package org.brivelio.render;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * 多系列图表的渲染器：各系列的渲染设置、坐标轴范围和显示选项
 *
 */
public class SeriesRenderer extends BaseRenderer {

  /** One renderer per series, in the dataset's order. */
  private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();

  /** The visible axis ranges; NaN means fitted to the data when drawn. */
  private double xAxisMin = Double.NaN;
  private double xAxisMax = Double.NaN;
  private double yAxisMin = Double.NaN;
  private double yAxisMax = Double.NaN;

  /** The gap between bars, as a fraction of the bar width. */
  private double barSpacing = 0;

  /** The alignment of the Y axis labels in the left margin. */
  private Paint.Align yLabelsAlign = Paint.Align.CENTER;

  /** The size of the point markers. */
  private float pointSize = 3;

  /**
   * Display switches, each with a getter and setter; legend, axes, labels, tick marks and
   * antialiasing start on, grids and zoom buttons off.
   */
  private boolean showLegend = true;
  private boolean showAxes = true;
  private boolean showLabels = true;
  private boolean showGridX = false;
  private boolean showGridY = false;
  private boolean showTickMarks = true;
  private boolean zoomButtonsVisible = false;
  private boolean antialiasing = true;

  /** The colour of the margins; 0 leaves them unpainted. */
  private int marginsColor = 0;

  /** The margins around the plot area in pixels: top, left, bottom, right. */
  private int[] margins = new int[] { 20, 30, 10, 20 };

  /**
   * Change these only through setPanEnabled and setZoomEnabled, which keep the inherited
   * panEnabled and zoomEnabled in step with them.
   */
  private boolean panXEnabled = true;
  private boolean panYEnabled = true;
  private boolean zoomXEnabled = true;
  private boolean zoomYEnabled = true;

  public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
    // Appended in order, so the n-th call supplies the renderer for dataset series n-1.
    seriesRenderers.add(renderer);
  }

  public int getSeriesRendererCount() {
    return seriesRenderers.size();
  }

  public SimpleSeriesRenderer getSeriesRendererAt(int index) {
    // Throws IndexOutOfBoundsException when fewer renderers were added than the index asks for.
    return seriesRenderers.get(index);
  }

  public double getXAxisMin() {
    return xAxisMin;
  }

  public void setXAxisMin(double min) {
    xAxisMin = min;
  }

  public double getXAxisMax() {
    return xAxisMax;
  }

  public void setXAxisMax(double max) {
    xAxisMax = max;
  }

  public double getYAxisMin() {
    return yAxisMin;
  }

  public void setYAxisMin(double min) {
    yAxisMin = min;
  }

  public double getYAxisMax() {
    return yAxisMax;
  }

  public void setYAxisMax(double max) {
    yAxisMax = max;
  }

  public double getBarSpacing() {
    return barSpacing;
  }

  public void setBarSpacing(double spacing) {
    // TypedChart treats values below 0 as 0.
    barSpacing = spacing;
  }

  public Paint.Align getYLabelsAlign() {
    return yLabelsAlign;
  }

  public void setYLabelsAlign(Paint.Align align) {
    yLabelsAlign = align;
  }

  public float getPointSize() {
    return pointSize;
  }

  public void setPointSize(float size) {
    // TypedChart uses it as a circle's radius or half the side of a square marker.
    pointSize = size;
  }

  public boolean isShowLegend() {
    return showLegend;
  }

  public void setShowLegend(boolean show) {
    showLegend = show;
  }

  public boolean isShowAxes() {
    return showAxes;
  }

  public void setShowAxes(boolean show) {
    showAxes = show;
  }

  public boolean isShowLabels() {
    return showLabels;
  }

  public void setShowLabels(boolean show) {
    showLabels = show;
  }

  /** Vertical grid lines at the X labels. */
  public boolean isShowGridX() {
    return showGridX;
  }

  public void setShowGridX(boolean show) {
    showGridX = show;
  }

  /** Horizontal grid lines at the Y labels. */
  public boolean isShowGridY() {
    return showGridY;
  }

  public void setShowGridY(boolean show) {
    showGridY = show;
  }

  public boolean isShowTickMarks() {
    return showTickMarks;
  }

  public void setShowTickMarks(boolean show) {
    showTickMarks = show;
  }

  public boolean isZoomButtonsVisible() {
    return zoomButtonsVisible;
  }

  public void setZoomButtonsVisible(boolean visible) {
    zoomButtonsVisible = visible;
  }

  public boolean isAntialiasing() {
    return antialiasing;
  }

  public void setAntialiasing(boolean antialiasing) {
    this.antialiasing = antialiasing;
  }

  public int getMarginsColor() {
    return marginsColor;
  }

  public void setMarginsColor(int color) {
    marginsColor = color;
  }

  public int[] getMargins() {
    // Returns the array itself, so writes into it by the caller change the margins.
    return margins;
  }

  /**
   * @param margins top, left, bottom, right in pixels
   */
  public void setMargins(int[] margins) {
    // Keeps the given array, not a copy, so later writes to it by the caller change the margins.
    this.margins = margins;
  }

  public boolean isPanXEnabled() {
    return panXEnabled;
  }

  public boolean isPanYEnabled() {
    return panYEnabled;
  }

  public void setPanEnabled(boolean enabledX, boolean enabledY) {
    panXEnabled = enabledX;
    panYEnabled = enabledY;
    // The overall flag is true while either axis may pan: for example (false, true) keeps
    // isPanEnabled true, but Pan then moves only y.
    panEnabled = enabledX || enabledY;
  }

  public boolean isZoomXEnabled() {
    return zoomXEnabled;
  }

  public boolean isZoomYEnabled() {
    return zoomYEnabled;
  }

  public void setZoomEnabled(boolean enabledX, boolean enabledY) {
    zoomXEnabled = enabledX;
    zoomYEnabled = enabledY;
    // Paired like setPanEnabled: (false, false) turns isZoomEnabled off and Zoom changes neither
    // axis.
    zoomEnabled = enabledX || enabledY;
  }
}
