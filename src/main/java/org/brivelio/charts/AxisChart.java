/*
 * Base for charts drawn on x and y axes. draw works out the plot area from the renderer's margins
 * and legend band and computes the visible range. It then paints the margins, the grid and ticks,
 * the axes and labels, the series from the subclass inside a clip, and last the legend. One Rect
 * holds the plot area for setScreenArea, getScreenArea and draw, so the last caller's size wins.
 * getRange fills any unset renderer bound from the data's extremes, so the labels and drawSeries
 * see the same numbers.
 */
package org.brivelio.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import org.brivelio.data.Series;
import org.brivelio.data.SeriesDataset;
import org.brivelio.render.SeriesRenderer;

/**
 * 带 x/y 坐标轴的图表：边距、坐标轴、网格、标签、图例，系列由子类绘制
 *
 */
public abstract class AxisChart extends BaseChart {

  /** The number of label intervals on each axis. */
  private static final int LABEL_STEPS = 4;

  private static final float TEXT_SIZE = 16;

  private static final int AXES_COLOR = Color.LTGRAY;

  /** The height of the legend band under the plot area. */
  private static final int LEGEND_HEIGHT = 30;

  protected final SeriesDataset dataset;

  protected final SeriesRenderer renderer;

  /** The plot area on screen, set by the last layout or draw. */
  private final Rect screenArea = new Rect();

  protected AxisChart(SeriesDataset dataset, SeriesRenderer renderer) {
    this.dataset = dataset;
    this.renderer = renderer;
  }

  public SeriesRenderer getRenderer() {
    return renderer;
  }

  /**
   * Places the plot area inside the given chart rectangle, less the margins and the legend band.
   */
  public void setScreenArea(int x, int y, int width, int height) {
    int[] margins = renderer.getMargins();
    int legend = renderer.isShowLegend() ? LEGEND_HEIGHT : 0;
    // Margins are read as {top, left, bottom, right}. Example: margins {20, 30, 10, 20} with the
    // legend on in a 400 by 300 chart give a plot area from (30, 20) to (380, 260).
    screenArea.set(x + margins[1], y + margins[0], x + width - margins[3],
        y + height - margins[2] - legend);
  }

  /** The plot area of the last layout; empty before the view is laid out. */
  public Rect getScreenArea() {
    return screenArea;
  }

  /**
   * The visible range {xMin, xMax, yMin, yMax}: the renderer's values, with unset (NaN) ends
   * fitted to the data. An empty or one-valued range is widened to one unit.
   */
  public double[] getRange() {
    double[] range = new double[] { renderer.getXAxisMin(), renderer.getXAxisMax(),
        renderer.getYAxisMin(), renderer.getYAxisMax() };
    // The data extremes start at the opposite ends of the double range, so the first point sets
    // them.
    double[] data = new double[] { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE,
        -Double.MAX_VALUE };
    for (int i = 0; i < dataset.getSeriesCount(); i++) {
      Series series = dataset.getSeriesAt(i);
      for (int j = 0; j < series.getItemCount(); j++) {
        data[0] = Math.min(data[0], series.getX(j));
        data[1] = Math.max(data[1], series.getX(j));
        data[2] = Math.min(data[2], series.getY(j));
        data[3] = Math.max(data[3], series.getY(j));
      }
    }
    // If no series has points, the minimum is still above the maximum. Unset bounds then default
    // to 0 for a minimum and 1 for a maximum, through i % 2.
    boolean noData = data[0] > data[1];
    for (int i = 0; i < 4; i++) {
      if (Double.isNaN(range[i])) {
        range[i] = noData ? (i % 2) : data[i];
      }
    }
    // Example: a single point at x = 5 with both x bounds unset gives xMin = xMax = 5, which is
    // widened to 5..6.
    if (range[1] <= range[0]) {
      range[1] = range[0] + 1;
    }
    if (range[3] <= range[2]) {
      range[3] = range[2] + 1;
    }
    return range;
  }

  @Override
  public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
    setScreenArea(x, y, width, height);
    Rect area = screenArea;
    // When the chart is smaller than its margins there is no plot area, so nothing is drawn, not
    // even the legend.
    if (area.width() <= 0 || area.height() <= 0) {
      return;
    }
    double[] range = getRange();
    paint.setAntiAlias(renderer.isAntialiasing());
    paint.setTextSize(TEXT_SIZE);
    paint.setStrokeWidth(1);

    // A margins colour of 0, which is fully transparent, skips the fill. Any other colour paints
    // four bands around the plot area.
    if (renderer.getMarginsColor() != 0) {
      paint.setColor(renderer.getMarginsColor());
      paint.setStyle(Paint.Style.FILL);
      canvas.drawRect(x, y, x + width, area.top, paint);
      canvas.drawRect(x, area.bottom, x + width, y + height, paint);
      canvas.drawRect(x, area.top, area.left, area.bottom, paint);
      canvas.drawRect(area.right, area.top, x + width, area.bottom, paint);
    }

    paint.setColor(AXES_COLOR);
    paint.setStyle(Paint.Style.STROKE);
    for (int i = 0; i <= LABEL_STEPS; i++) {
      // Example: a 400-pixel-wide area gets vertical lines at 0, 100, 200, 300 and 400 pixels from
      // its left edge.
      float lx = area.left + area.width() * i / (float) LABEL_STEPS;
      float ly = area.bottom - area.height() * i / (float) LABEL_STEPS;
      if (renderer.isShowGridX()) {
        canvas.drawLine(lx, area.top, lx, area.bottom, paint);
      }
      if (renderer.isShowGridY()) {
        canvas.drawLine(area.left, ly, area.right, ly, paint);
      }
      if (renderer.isShowAxes() && renderer.isShowTickMarks()) {
        canvas.drawLine(lx, area.bottom, lx, area.bottom + 4, paint);
        canvas.drawLine(area.left - 4, ly, area.left, ly, paint);
      }
    }
    if (renderer.isShowAxes()) {
      canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
      canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
    }

    if (renderer.isShowLabels()) {
      paint.setStyle(Paint.Style.FILL);
      for (int i = 0; i <= LABEL_STEPS; i++) {
        float lx = area.left + area.width() * i / (float) LABEL_STEPS;
        float ly = area.bottom - area.height() * i / (float) LABEL_STEPS;
        // Labels are spread evenly over the range. Example: x from 0 to 10 gives 0, 2.5, 5, 7.5
        // and 10.
        double xValue = range[0] + (range[1] - range[0]) * i / LABEL_STEPS;
        double yValue = range[2] + (range[3] - range[2]) * i / LABEL_STEPS;
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(format(xValue), lx, area.bottom + 4 + TEXT_SIZE, paint);
        Paint.Align align = renderer.getYLabelsAlign();
        paint.setTextAlign(align);
        // Right-aligned labels end 6 pixels left of the plot edge, left-aligned ones start 2
        // pixels inside the chart, and centred ones sit midway across the left margin.
        float textX = align == Paint.Align.RIGHT ? area.left - 6
            : align == Paint.Align.LEFT ? x + 2 : (x + area.left) / 2f;
        canvas.drawText(format(yValue), textX, ly + TEXT_SIZE / 3, paint);
      }
    }

    canvas.save();
    // The clip keeps series drawing out of the margins, and restore removes it before the legend
    // is drawn.
    canvas.clipRect(area);
    drawSeries(canvas, paint, area, range);
    canvas.restore();

    if (renderer.isShowLegend()) {
      paint.setStyle(Paint.Style.FILL);
      paint.setTextAlign(Paint.Align.LEFT);
      float lx = area.left;
      // The legend is centred vertically in the band that setScreenArea reserved above the bottom
      // margin.
      float ly = y + height - renderer.getMargins()[2] - LEGEND_HEIGHT / 2f;
      for (int i = 0; i < dataset.getSeriesCount(); i++) {
        String title = dataset.getSeriesAt(i).getTitle();
        paint.setColor(renderer.getSeriesRendererAt(i).getColor());
        canvas.drawRect(lx, ly - 5, lx + 10, ly + 5, paint);
        canvas.drawText(title == null ? "" : title, lx + 14, ly + TEXT_SIZE / 3, paint);
        // Each legend entry takes a 10-pixel swatch, a 4-pixel gap, the title's width and 10 more
        // pixels before the next entry starts.
        lx += 24 + paint.measureText(title == null ? "" : title);
      }
    }
  }

  /**
   * Draws the dataset's series inside the plot area; the canvas is clipped to it.
   * 
   * @param range the visible range {xMin, xMax, yMin, yMax}
   */
  protected abstract void drawSeries(Canvas canvas, Paint paint, Rect area, double[] range);

  private static String format(double value) {
    // Whole values print without a decimal point and other values with one decimal in US format.
    // Example: 3.0 gives "3" and 1.26 gives "1.3".
    if (value == Math.rint(value)) {
      return String.valueOf((long) value);
    }
    return String.format(java.util.Locale.US, "%.1f", value);
  }
}
