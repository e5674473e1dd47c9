/*
 * The marker shapes TypedChart can draw at a bar's value end: a filled circle or a filled square.
 */
package org.brivelio.charts;

/**
 * 数据点的标记形状
 *
 */
public enum PointStyle {
  CIRCLE, SQUARE
}
