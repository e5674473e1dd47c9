package org.brivelio.charts;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 图表基类
 *
 */
public abstract class BaseChart {

  /**
   * Draws the chart into the given rectangle of the canvas.
   * 
   * @param canvas the canvas to paint to
   * @param x the left of the chart
   * @param y the top of the chart
   * @param width the width of the chart
   * @param height the height of the chart
   * @param paint the paint to use
   */
  public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);
}
