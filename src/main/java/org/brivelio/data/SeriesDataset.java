/*
 * Keeps an ordered list of series whose positions are matched by index to the renderer's series
 * renderers; all access is synchronized on the dataset.
 */
package org.brivelio.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 多个数据系列的集合
 *
 */
public class SeriesDataset {

  /** The series, in drawing order. */
  private final List<Series> seriesList = new ArrayList<Series>();

  public synchronized void addSeries(Series series) {
    seriesList.add(series);
  }

  public synchronized void addSeries(int index, Series series) {
    // Inserting moves every later series up one place, which also moves their pairing with series
    // renderers.
    seriesList.add(index, series);
  }

  /**
   * Removes the series; does nothing if it is not in the dataset.
   */
  public synchronized void removeSeries(Series series) {
    seriesList.remove(series);
  }

  public synchronized int getSeriesCount() {
    return seriesList.size();
  }

  public synchronized Series getSeriesAt(int index) {
    return seriesList.get(index);
  }
}
