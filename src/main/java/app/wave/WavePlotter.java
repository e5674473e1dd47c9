/*
 * Animates three equal-length sample arrays as line paths on three ChartViews, adding one point
 * per timer tick. setTiming must come before setSize, because setSize divides by maxValue to get
 * the vertical scale, and both must come before plot. Each plot call cancels the previous task and
 * schedules a new one on a single reused Timer.
 */
package app.wave;

import android.graphics.Path;
import android.util.Log;

import app.util.ScreenUtil;

import java.util.Timer;
import java.util.TimerTask;

import view.ChartView;

public class WavePlotter {
    private ChartView chartOne, chartTwo, chartThree;//三个图表显示
    private Path pathOne, pathTwo, pathThree;
    /**
     * x of the newest point, 0 right after a wrap.
     */
    private int currentX;
    private int stepCount, stepX;
    private TimerTask task;
    private Timer timer;
    /**
     * Position in the arrays of the next sample to draw.
     */
    private int index;
    private int width, height;
    private int offset;
    private int interval;
    private float scale;
    private int maxValue;


    /**
     * 生成图形
     * @param chartOne 信号一
     * @param chartTwo 信号二
     * @param chartThree 信号三
     */
    public WavePlotter(ChartView chartOne, ChartView chartTwo, ChartView chartThree) {
        this.chartOne = chartOne;
        this.chartTwo = chartTwo;
        this.chartThree = chartThree;
        pathOne = new Path();
        pathTwo = new Path();
        pathThree = new Path();
        offset = (int) ScreenUtil.getInstance().dpToPx(1.5f);
        this.chartOne.setInit(pathOne);
        this.chartTwo.setInit(pathTwo);
        this.chartThree.setInit(pathThree);
    }
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // 0.9% of the width per sample: a width of 1000 gives 9 px, so about 111 samples fit
        // before wrapping; below 112 px stepX is 0.
        stepX = (int) (this.width * 0.009f);
        // e.g. height 300 and maxValue 1000 give 0.3 px per unit; maxValue 0 makes scale infinite.
        scale = this.height * 1.0f / maxValue;
    }

    public void plot(final int[] eventH, final int[] eventL, final int eventC[]) {
        StringBuffer sb = new StringBuffer();
        for (int c : eventL) {
            sb.append(c);
        }
        Log.d("CharacteristicChanged", "呼吸:" + sb.toString());
        // Mismatched lengths plot nothing and leave any earlier task running.
        if((eventH.length != eventL.length) || (eventL.length != eventC.length)){
            return;
        }
        // Only index restarts; stepCount and currentX carry over, so new data continues from the
        // current x.
        index = 0;
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                if (index >= eventH.length) {
                    cancel();
                    return;
                }
                // Flips the value to screen y: with height 300, scale 0.3, value 500 and an offset
                // of 3 px, the point lands at 300 − 150 − 3 = 147.
                int pointH = (int) (height - eventH[index] * scale - offset);
                int pointL = (int) (height - eventL[index] * scale - offset);
                int pointC = (int) (height - eventC[index] * scale - offset);
                stepCount++;
                // Past the right edge the paths are cleared and restarted at x 0 rather than drawn
                // off-screen.
                // Each ChartView draws its path holding it, so the paths change only between draws.
                synchronized (pathOne) { synchronized (pathTwo) { synchronized (pathThree) {
                    if (stepCount * stepX > width) {
                        stepCount = 0;
                        currentX = 0;
                        pathOne.reset();
                        pathOne.moveTo(0, pointH);
                        pathTwo.reset();
                        pathTwo.moveTo(0, pointL);
                        pathThree.reset();
                        pathThree.moveTo(0, pointC);
                    } else {
                        currentX = stepCount * stepX;
                        pathOne.lineTo(currentX, pointH);
                        pathTwo.lineTo(currentX, pointL);
                        pathThree.lineTo(currentX, pointC);
                    }
                }}}
                // All three charts get the same x, which is 0 right after a wrap.
                chartOne.setOffsetX(currentX);
                chartTwo.setOffsetX(currentX);
                chartThree.setOffsetX(currentX);
                index++;
            }
        };
        // Runs on the plotter's one Timer thread, not the UI thread. interval must be positive or
        // Timer.schedule throws.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(task, 0, interval);
    }

    /**
     * Call this before setSize, which reads maxValue.
     */
    public void setTiming(int interval, int maxValue) {
        this.interval = interval;
        this.maxValue = maxValue;
    }
}
