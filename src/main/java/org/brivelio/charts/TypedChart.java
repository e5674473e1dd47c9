/*
 * Paints one filled bar per point into the plot rectangle, series by series in dataset order, with
 * an optional marker at each bar's top. Dataset series i is paired with renderer entry i, so the
 * renderer needs at least as many series renderers as the dataset has series.
 */
package org.brivelio.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.brivelio.data.Series;
import org.brivelio.data.SeriesDataset;
import org.brivelio.render.SeriesRenderer;
import org.brivelio.render.SimpleSeriesRenderer;

/**
 * 柱状图：每个点画一根从 0 (限制在 y 范围内) 到 y 的柱
 *
 */
public class TypedChart extends AxisChart {

  /** The bar layout. */
  public enum Type {
    /** The bars of the series at one x stand side by side. */
    DEFAULT
  }

  private final Type type;

  public TypedChart(SeriesDataset dataset, SeriesRenderer renderer, Type type) {
    super(dataset, renderer);
    this.type = type;
  }

  /**
   * Each x unit is one slot; a slot holds one bar per series, together 1 / (1 + bar spacing) of
   * the slot wide and centred on x.
   */
  @Override
  protected void drawSeries(Canvas canvas, Paint paint, Rect area, double[] range) {
    int seriesCount = dataset.getSeriesCount();
    if (seriesCount == 0) {
      return;
    }
    // Pixels per data unit; range holds x min, x max, y min and y max in that order, as this
    // arithmetic uses it.
    double xScale = area.width() / (range[1] - range[0]);
    double yScale = area.height() / (range[3] - range[2]);
    // Example: xScale 40 and bar spacing 0.25 give 40 / 1.25 = 32 px of bars per slot, 16 px each
    // for two series; a negative spacing counts as 0.
    float barsWidth = (float) (xScale / (1 + Math.max(0, renderer.getBarSpacing())));
    float barWidth = barsWidth / seriesCount;
    // The baseline is y 0 clamped into the visible y range, so with a range of 5..20 bars rise
    // from 5 instead of from below the plot.
    double baseValue = Math.max(range[2], Math.min(range[3], 0));
    float base = (float) (area.bottom - (baseValue - range[2]) * yScale);
    for (int i = 0; i < seriesCount; i++) {
      Series series = dataset.getSeriesAt(i);
      SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
      for (int j = 0; j < series.getItemCount(); j++) {
        double x = series.getX(j);
        // Points up to one unit outside the x range are still drawn, so bars that stand partly
        // inside the plot at its edges are kept.
        if (x < range[0] - 1 || x > range[1] + 1) {
          continue;
        }
        // Series i takes the i-th strip from the left of the slot centred on x.
        float left = (float) (area.left + (x - range[0]) * xScale) - barsWidth / 2 + i * barWidth;
        float top = (float) (area.bottom - (series.getY(j) - range[2]) * yScale);
        paint.setColor(seriesRenderer.getColor());
        paint.setStrokeWidth(seriesRenderer.getLineWidth());
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // min and max order the edges, so bars for values below the baseline hang down from it.
        canvas.drawRect(left, Math.min(top, base), left + barWidth, Math.max(top, base), paint);
        if (seriesRenderer.getPointStyle() != null) {
          drawPoint(canvas, paint, seriesRenderer.getPointStyle(), left + barWidth / 2, top);
        }
      }
    }
  }

  private void drawPoint(Canvas canvas, Paint paint, PointStyle style, float x, float y) {
    float size = renderer.getPointSize();
    paint.setStyle(Paint.Style.FILL);
    if (style == PointStyle.CIRCLE) {
      canvas.drawCircle(x, y, size, paint);
    } else {
      canvas.drawRect(x - size, y - size, x + size, y + size, paint);
    }
  }
}
