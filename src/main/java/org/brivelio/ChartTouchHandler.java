package org.brivelio;

import android.view.MotionEvent;

/**
 * 图表视图的触摸处理接口
 *
 */
public interface ChartTouchHandler {

  /**
   * Handles one touch event of the chart view.
   * 
   * @param event the motion event
   * @return true if the event was consumed
   */
  boolean handleTouch(MotionEvent event);
}
