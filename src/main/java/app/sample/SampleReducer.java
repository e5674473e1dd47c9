package app.sample;

import tracking.Point2D;

import java.util.ArrayList;
import java.util.List;

public class SampleReducer {

    /**
     * 采样，缩减数据
     * @param points data point2d
     * @return point2d
     */
    public static List<Point2D> reduce(List<Point2D> points){
        List<Point2D> reducePoints = new ArrayList<>();// samples

        if (points.size() != 0) {
            int startIndex = 0;//每个数据点集合的开始点集合坐标,当子集合开始点改变时，需要为startIndex赋值
            float value = points.get(0).y;

            reducePoints.add(points.get(0));

            for (int i = 1; i < points.size(); i++) {
                if (i == points.size() - 1) {//最后一个数据
                    // The middle of the run before the last point is added before it, whether or
                    // not the last point continues that run. Index 0 is already in the list.
                    int midIndex = (i - 1 - startIndex) / 2 + startIndex;
                    if (midIndex > 0) {
                        reducePoints.add(points.get(midIndex));//加入中间值点
                    }

                    reducePoints.add(points.get(i));//加入当前数据点
                    return reducePoints;
                }
                if (points.get(i).y != value) {//改变数据点集合
                    int midIndex = (i - 1 - startIndex) / 2 + startIndex;//中间值点位置集合
                    if (midIndex > 0) {
                        reducePoints.add(points.get(midIndex));//加入中间值点
                    }

                    startIndex = i;//改变开始位置为改变位置
                    value = points.get(i).y;
                }
            }
        }
        return reducePoints;
    }

}
