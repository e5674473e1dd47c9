/*
 * Turns MotionEvents on a GraphView into pan, two-finger zoom and taps on the zoom buttons. The
 * constructor takes the renderer from an AxisChart or PlainChart and creates the Pan and Zoom
 * helpers only when the renderer enables them. handleTouch then keeps the last position of the
 * first and second pointer between events, and its return value follows the renderer's
 * pass-through flag.
 */
package org.brivelio;

import android.graphics.RectF;
import android.view.MotionEvent;

import org.brivelio.charts.AxisChart;
import org.brivelio.tools.Zoom;

/**
 * 处理可扩展xy与MotionEvents的图表
 *
 */
public class TouchHandler implements ChartTouchHandler {

  /** The chart renderer. */
  private org.brivelio.render.BaseRenderer renderer;

  /** The chart view. */
  private GraphView chartView;

  /** The pan helper. */
  private org.brivelio.tools.Pan panHelper;

  /** The zoom helper. */
  private org.brivelio.tools.Zoom zoomHelper;

  /** The zoom rectangle. */
  private RectF zoomRect = new RectF();

  /** The X coord of a previous event. */
  private float lastX;

  /** The Y coord of a previous event. */
  private float lastY;
  
  // 第二根手指当前的 x,y
  private float lastX2;
  private float lastY2;

  /**
   * Creates an object to handle the user actions of moving/zooming/panning on a chart view.
   * 
   * @param chartView the chart view
   * @param chart the chart to be drawn
   */
  public TouchHandler(GraphView chartView, org.brivelio.charts.BaseChart chart) {
    this.chartView = chartView;
    this.zoomRect = chartView.getZoomRectangle();
    if (chart instanceof AxisChart) {
      renderer = ((AxisChart) chart).getRenderer();
    } else {
      renderer = ((org.brivelio.charts.PlainChart) chart).getRenderer();
    }
    if (renderer.isPanEnabled()) {
      panHelper = new org.brivelio.tools.Pan(chart);
    }
    if (renderer.isZoomEnabled()) {
      // The rate is replaced on each move through setZoomRate, so one helper serves every gesture.
      zoomHelper = new org.brivelio.tools.Zoom(chart, true, 1);
    }
  }

  /**
   * Handles the user move/zoom/pan actions.
   * 
   * @param event
   *          the motion event
   */
  @Override
  public boolean handleTouch(MotionEvent event) {
    int action = event.getAction();
    if (renderer != null && action == MotionEvent.ACTION_MOVE) {
      if (lastX >= 0 || lastY >= 0) {
    	float newX = event.getX(0);
    	float newY = event.getY(0);
    	boolean twoPointer = event.getPointerCount() > 1;
	    if (twoPointer && (lastX2 >= 0 || lastY2 >= 0) && renderer.isZoomEnabled()) {
	      	  float newX2 = event.getX(1);
	      	  float newY2 = event.getY(1);
		      	float spreadX = Math.abs(newX - newX2);
		    	float spreadY = Math.abs(newY - newY2);
		    	
		    	float lastSpreadX = Math.abs(lastX - lastX2);
		    	float lastSpreadY = Math.abs(lastY - lastY2);
		    	
		    	// Slope of each finger's movement; 0.577 and 1.732 are tan 30° and tan 60°. A
		    	// purely vertical move divides by zero and gives Infinity, which takes the Y
		    	// branch; a finger that did not move gives NaN, so no branch matches.
		    	float slope1 = Math.abs((newY - lastY)/(newX - lastX));
		    	float slope2 = Math.abs((newY2 - lastY2)/(newX2 - lastX2));
		    	
		    	if(slope1 <= 0.577d && slope2 <= 0.577d ){//X方向缩放
		    			float zoomX;
		    			double zoomDouble = spreadX/lastSpreadX;
			    		// Only per-event factors between about 1/1.1 and 1.1 apply: a spread going
			    		// from 200 to 210 gives 1.05 and zooms, while 200 to 250 gives 1.25 and is
			    		// skipped, as is a last spread of zero.
			    		if (zoomDouble > 0.909d && zoomDouble < 1.1d) {
				            zoomX = spreadX / lastSpreadX;
				            zoomHelper.setZoomRate(zoomX);
				            zoomHelper.apply(Zoom.X_AXIS);
		        		}
		    		
		    	}else if(slope1 >= 1.732d && slope2 >= 1.732d ){//Y方向缩放
		    		float zoomY;
		    		double zoomDouble = spreadY/lastSpreadY;
		    		if (zoomDouble > 0.909d && zoomDouble < 1.1d) {
			            zoomY = spreadY / lastSpreadY;
			            zoomHelper.setZoomRate(zoomY);
			            zoomHelper.apply(Zoom.Y_AXIS);
	        		}
		    	}else if (slope1 > 0.577d && slope1 < 1.732d && slope2 > 0.577d && slope2 <1.732d) {//斜向缩放
		    		//等比例放大
		    		float zoomX;
		    		
		    		float moveX = Math.abs(newX - lastX);
		    		float moveY = Math.abs(newY - lastY);
		    		// Diagonal moves zoom both axes by the spread ratio along whichever axis the
		    		// first finger moved farther.
		    		if(moveX >= moveY){//取移动较大的方向：X 方向
		    			zoomX = spreadX/lastSpreadX;
		    		}else{
		    			zoomX = spreadY/lastSpreadY;
		    		}
		    		
		    		if (zoomX > 0.909d && zoomX < 1.1d) {
			            zoomHelper.setZoomRate(zoomX);
			            zoomHelper.apply(Zoom.BOTH);
	        		}
		    	}
	      	  // Second-pointer history advances only on this zoom path; panning clears it to 0.
	      	  lastX2 = newX2;
	      	  lastY2 = newY2;
	    } else if (renderer.isPanEnabled()) {
	            // panHelper exists here because the constructor created it under the same
	            // isPanEnabled check.
	            panHelper.apply(lastX, lastY, newX, newY);
	            lastX2 = 0;
	          	lastY2 = 0;
	    }
        lastX = newX;
        lastY = newY;
        chartView.repaint();
        return true;
      }
    } else if (action == MotionEvent.ACTION_DOWN) {
      lastX = event.getX(0);
      lastY = event.getY(0);
      // test zoom in/zoom out
      if (renderer != null && renderer.isZoomEnabled() && zoomRect.contains(lastX, lastY)) {
        // The zoom rectangle is split in thirds: with left 0 and width 90, x 20 zooms in, 50 zooms
        // out and 70 resets.
        if (lastX < zoomRect.left + zoomRect.width() / 3f) {
          chartView.zoomIn();
        } else if (lastX < zoomRect.left + zoomRect.width() * 2 / 3f) {
          chartView.zoomOut();
        } else {
          chartView.zoomReset();
        }
        return true;
      }
    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
      // A full lift leaves 0, which still passes the MOVE check.
      lastX = 0;
      lastY = 0;
      // 多点触控
      lastX2 = 0;
      lastY2 = 0;
      if(action == MotionEvent.ACTION_POINTER_UP){
      		// -1 fails the MOVE check, so after one of two fingers lifts, nothing pans or zooms
      		// until a new ACTION_DOWN.
      		lastX = -1;
	        lastY = -1;
      }
    }
    // 注意此处，返回 false 时不截获触摸事件，直接穿透
    return !renderer.isTouchPassThrough();
  }
}
