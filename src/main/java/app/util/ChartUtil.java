package app.util;

import android.graphics.Paint;

import org.brivelio.render.SeriesRenderer;
import org.brivelio.render.SimpleSeriesRenderer;

public class ChartUtil {
	private static final int LINE_COLOR = -1879049478;


	/**
	 * Info: Create a renderer holding one series renderer.
	 * 
	 * @param paramInt
	 *            Line color, 0 for the default color
	 * @param style
	 *            Style applied to the series, may be null
	 * @param paramBoolean
	 *            Not used
	 * @return Renderer
	 */
	public static SeriesRenderer createRenderer(int paramInt,
			org.brivelio.charts.PointStyle style, boolean paramBoolean) {
		SeriesRenderer localXYMultipleSeriesRenderer = new SeriesRenderer();
		SimpleSeriesRenderer localXYSeriesRenderer = new SimpleSeriesRenderer();

		if (paramInt == 0)
			paramInt = LINE_COLOR;
		localXYSeriesRenderer.setColor(paramInt);
		localXYSeriesRenderer.setLineWidth(3.0F);
		if (style != null)
			localXYSeriesRenderer.setPointStyle(style);

		localXYMultipleSeriesRenderer.addSeriesRenderer(localXYSeriesRenderer);
		return localXYMultipleSeriesRenderer;
	}

	public static void configureRenderer(SeriesRenderer paramXYMultipleSeriesRenderer,
			String paramString1, String paramString2, double paramDouble1,
			double paramDouble2, double paramDouble3, double paramDouble4, int paramInt1,
			int paramInt2) {
		paramXYMultipleSeriesRenderer.setXAxisMin(paramDouble1);
		paramXYMultipleSeriesRenderer.setXAxisMax(paramDouble2);
		paramXYMultipleSeriesRenderer.setYAxisMin(paramDouble3);
		paramXYMultipleSeriesRenderer.setYAxisMax(paramDouble4);
		paramXYMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		paramXYMultipleSeriesRenderer.setPointSize(3.0F);
		paramXYMultipleSeriesRenderer.setShowLegend(false);
		paramXYMultipleSeriesRenderer.setShowAxes(false);
		paramXYMultipleSeriesRenderer.setShowLabels(false);
		paramXYMultipleSeriesRenderer.setShowGridX(false);
		paramXYMultipleSeriesRenderer.setShowGridY(false);
		paramXYMultipleSeriesRenderer.setShowTickMarks(false);
		paramXYMultipleSeriesRenderer.setMarginsColor(0);
		paramXYMultipleSeriesRenderer.setZoomEnabled(false, false);
		paramXYMultipleSeriesRenderer.setMargins(new int[] { 0, 0, 0, 0 });
		paramXYMultipleSeriesRenderer.setZoomButtonsVisible(false);
		paramXYMultipleSeriesRenderer.setAntialiasing(false);
		paramXYMultipleSeriesRenderer.setPanEnabled(false, false);
	}

}
