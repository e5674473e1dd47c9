/*
 * Posts and removes runnables on the application's main handler; postTask does nothing when that
 * handler is null, and a zero delay uses post instead of postDelayed.
 */
package app.util;

import android.graphics.Point;

import com.belnerel.sb.sleepmonitor.BaseApplication;

public class MainThread {
    private static double EARTH_RADIUS = 6378.137D;
    public static Point screenSize;

    public static void removeTask(Runnable task) {
        BaseApplication.mainHandler.removeCallbacks(task);
    }

    public static void postTask(Runnable task, long delay) {

        if (BaseApplication.mainHandler == null)
            return;

        if (delay == 0L) {
            BaseApplication.mainHandler.post(task);

        } else {
            BaseApplication.mainHandler.postDelayed(task, delay);

        }
    }
}
