/*
 * Holds one titled series as two parallel lists of x and y values, kept the same length because
 * add appends to both; every access is synchronized on the series, so a reader never sees one list
 * grown without the other.
 */
package org.brivelio.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个数据系列：标题和按加入顺序保存的 x,y 点
 *
 */
public class Series {

  /** The series title. */
  private final String title;

  /** The X values. */
  private final List<Double> xValues = new ArrayList<Double>();

  /** The Y values. */
  private final List<Double> yValues = new ArrayList<Double>();

  public Series(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Appends one point; points are kept in the order they are added.
   */
  public synchronized void add(double x, double y) {
    xValues.add(x);
    yValues.add(y);
  }

  public synchronized int getItemCount() {
    return xValues.size();
  }

  public synchronized double getX(int index) {
    // An index outside 0..getItemCount()-1 throws IndexOutOfBoundsException from the list.
    return xValues.get(index);
  }

  public synchronized double getY(int index) {
    return yValues.get(index);
  }
}
