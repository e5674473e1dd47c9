/*
 * Gives charts that have no axes a renderer, fixed at construction and read back through
 * getRenderer.
 */
package org.brivelio.charts;

import org.brivelio.render.BaseRenderer;

/**
 * 无坐标轴的图表基类
 *
 */
public abstract class PlainChart extends BaseChart {

  /** The chart renderer. */
  protected final BaseRenderer renderer;

  protected PlainChart(BaseRenderer renderer) {
    this.renderer = renderer;
  }

  public BaseRenderer getRenderer() {
    return renderer;
  }
}
