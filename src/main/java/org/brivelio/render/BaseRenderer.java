/*
 * Holds the touch options shared by all charts: pan and zoom start on and pass-through off;
 * SeriesRenderer rewrites the pan and zoom flags whenever its per-axis values are set.
 */
package org.brivelio.render;

/**
 * 渲染器基类：平移、缩放与触摸穿透开关
 *
 */
public class BaseRenderer {

  /** If the chart can be panned by touch. */
  protected boolean panEnabled = true;

  /** If the chart can be zoomed by touch or the zoom buttons. */
  protected boolean zoomEnabled = true;

  /** If touches are left to the views below (the handlers then return false). */
  protected boolean touchPassThrough = false;

  public boolean isPanEnabled() {
    return panEnabled;
  }

  public boolean isZoomEnabled() {
    return zoomEnabled;
  }

  public boolean isTouchPassThrough() {
    return touchPassThrough;
  }
}
