package app.util;

import android.graphics.Paint;

import org.a.c.d_2;
import org.a.c.e_2;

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
	public static d_2 createRenderer(int paramInt,
			org.a.a.d_2 style, boolean paramBoolean) {
		d_2 localXYMultipleSeriesRenderer = new d_2();
		e_2 localXYSeriesRenderer = new e_2();

		if (paramInt == 0)
			paramInt = LINE_COLOR;
		localXYSeriesRenderer.a(paramInt);
		localXYSeriesRenderer.a(3.0F);
		if (style != null)
			localXYSeriesRenderer.a(style);

		localXYMultipleSeriesRenderer.a(localXYSeriesRenderer);
		return localXYMultipleSeriesRenderer;
	}

	public static void configureRenderer(d_2 paramXYMultipleSeriesRenderer,
			String paramString1, String paramString2, double paramDouble1,
			double paramDouble2, double paramDouble3, double paramDouble4, int paramInt1,
			int paramInt2) {
		paramXYMultipleSeriesRenderer.a(paramDouble1);
		paramXYMultipleSeriesRenderer.b(paramDouble2);
		paramXYMultipleSeriesRenderer.c(paramDouble3);
		paramXYMultipleSeriesRenderer.d(paramDouble4);
		paramXYMultipleSeriesRenderer.a(Paint.Align.RIGHT);
		paramXYMultipleSeriesRenderer.b(3.0F);
		paramXYMultipleSeriesRenderer.f(false);
		paramXYMultipleSeriesRenderer.a(false);
		paramXYMultipleSeriesRenderer.c(false);
		paramXYMultipleSeriesRenderer.d(false);
		paramXYMultipleSeriesRenderer.e(false);
		paramXYMultipleSeriesRenderer.b(false);
		paramXYMultipleSeriesRenderer.b(0);
		paramXYMultipleSeriesRenderer.b(false, false);
		paramXYMultipleSeriesRenderer.a(new int[] { 0, 0, 0, 0 });
		paramXYMultipleSeriesRenderer.h(false);
		paramXYMultipleSeriesRenderer.g(false);
		paramXYMultipleSeriesRenderer.a(false, false);
	}

}
