/*
 * Builds a GraphView through ChartViewFactory over one series, with the renderer set to x 0 to 10
 * and y 0 to 100. It lays the view out at 400 by 300 pixels and feeds it synthetic touch events. A
 * one-finger drag must shift the x range without changing its width, and a horizontal two-finger
 * spread must narrow x only. zoomReset must restore the starting x range. The view keeps the
 * visible range in the renderer, so every assertion reads it from there.
 */
package org.brivelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.brivelio.charts.TypedChart;
import org.brivelio.data.Series;
import org.brivelio.data.SeriesDataset;
import org.brivelio.render.SeriesRenderer;
import org.brivelio.render.SimpleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chart view pans and zooms its visible range by touch. */
@RunWith(RobolectricTestRunner.class)
public class TouchHandlerTest {

    /**
     * Makes one pointer for each x, y pair in xy, with pointer ids 0, 1 and so on in order; an odd
     * trailing value is dropped by the halving. The trailing obtain arguments give zero meta and
     * button state, a precision of 1, and no device, edge flags, source or flags.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dragPansAndSpreadZoomsTheVisibleRange() {
        SeriesRenderer renderer = new SeriesRenderer();
        // Pairs a plain series renderer with the one series added to the dataset below.
        renderer.addSeriesRenderer(new SimpleSeriesRenderer());
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(10);
        renderer.setYAxisMin(0);
        renderer.setYAxisMax(100);
        SeriesDataset dataset = new SeriesDataset();
        Series series = new Series("movement");
        series.add(1, 50);
        dataset.addSeries(series);
        GraphView view = ChartViewFactory.createView(RuntimeEnvironment.getApplication(), dataset, renderer,
                TypedChart.Type.DEFAULT);
        // Measuring and laying out before any touch gives the view a known 400 by 300 area for the
        // drag and pinch to act on.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);

        // A drag to the left shows larger x values; the width of the range stays.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 150));
        // The finger moves 100 pixels left at a constant y of 150. The x minimum must rise above 0
        // while the x width stays 10 and y does not move.
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 150));
        assertTrue(renderer.getXAxisMin() > 0);
        assertEquals(10, renderer.getXAxisMax() - renderer.getXAxisMin(), 1e-6);
        assertEquals(0, renderer.getYAxisMin(), 1e-6);

        // Two fingers spreading along x narrow the x range and leave y alone.
        double width = renderer.getXAxisMax() - renderer.getXAxisMin();
        // A fresh one-finger DOWN followed by a two-finger MOVE starts the pinch. The next MOVE
        // spreads the fingers from 100 to 104 pixels apart, keeping y at 150, so only x should
        // narrow.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 150));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 150, 200, 150));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 98, 150, 202, 150));
        assertTrue(renderer.getXAxisMax() - renderer.getXAxisMin() < width);
        assertEquals(100, renderer.getYAxisMax() - renderer.getYAxisMin(), 1e-6);

        // The reset returns to the 0 to 10 range set at the start, not to the panned and zoomed
        // range.
        view.zoomReset();
        assertEquals(0, renderer.getXAxisMin(), 1e-6);
        assertEquals(10, renderer.getXAxisMax(), 1e-6);
    }
}
