/*
 * Builds and configures renderers for a bare line chart: createRenderer makes a renderer with one
 * series line, and configureRenderer then fixes the axis ranges and turns off legend, axes,
 * labels, grids, tick marks, margins, zoom and pan so only the line shows.
 */
package app.util;

import android.graphics.Paint;

import org.brivelio.render.SeriesRenderer;
import org.brivelio.render.SimpleSeriesRenderer;

public class ChartUtil {
	private static final int LINE_COLOR = -1879049478;


	/**
	 * Info: Create a renderer holding one series renderer.
	 * 
	 * @param color
	 *            Line color, 0 for the default color
	 * @param style
	 *            Style applied to the series, may be null
	 * @param paramBoolean
	 *            Not used
	 * @return Renderer
	 */
	public static SeriesRenderer createRenderer(int color,
			org.brivelio.charts.PointStyle style, boolean paramBoolean) {
		SeriesRenderer renderer = new SeriesRenderer();
		SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();

		// A color of 0 can never be drawn as such, because it is taken as the request for
		// LINE_COLOR.
		if (color == 0)
			color = LINE_COLOR;
		seriesRenderer.setColor(color);
		seriesRenderer.setLineWidth(3.0F);
		if (style != null)
			seriesRenderer.setPointStyle(style);

		renderer.addSeriesRenderer(seriesRenderer);
		return renderer;
	}

	public static void configureRenderer(SeriesRenderer renderer,
			String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setPointSize(3.0F);
		renderer.setShowLegend(false);
		renderer.setShowAxes(false);
		renderer.setShowLabels(false);
		renderer.setShowGridX(false);
		renderer.setShowGridY(false);
		renderer.setShowTickMarks(false);
		renderer.setMarginsColor(0);
		renderer.setZoomEnabled(false, false);
		// Zero margins with a transparent margin color let the plot fill the whole view.
		renderer.setMargins(new int[] { 0, 0, 0, 0 });
		renderer.setZoomButtonsVisible(false);
		renderer.setAntialiasing(false);
		renderer.setPanEnabled(false, false);
	}

}
