/*
 * Builds a GraphView around a TypedChart of the requested type, after checking that the dataset
 * and renderer exist and match in series count.
 */
package org.brivelio;

import android.content.Context;

/**
 * 创建表视图的工厂类
 *
 */
public class ChartViewFactory {

	/**
	 * 构建图表视图
	 * @param context 上下文
	 * @param dataset 输入数据集
	 * @param renderer 渲染器
	 * @param type 图表类型
	 * @return 视图实例
	 */
	public static final GraphView createView(Context context, org.brivelio.data.SeriesDataset dataset, org.brivelio.render.SeriesRenderer renderer, org.brivelio.charts.TypedChart.Type type) {
		validateData(dataset, renderer);
		org.brivelio.charts.TypedChart chart = new org.brivelio.charts.TypedChart(dataset, renderer, type);
		return new GraphView(context, chart);
	}
	
	private static void validateData(org.brivelio.data.SeriesDataset dataset, org.brivelio.render.SeriesRenderer renderer) {		
		// e.g. a dataset of 3 series with a renderer holding 2 series renderers throws
		// IllegalArgumentException before any chart is built.
		if (dataset == null || renderer == null || dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException(
					"Dataset and renderer should be not null and should have the same number of series");
		}
	}

}
