package tracking;

public class PeakTracker {
    public enum Mode { MAX, MIN }

    private boolean hasValue = false;

    private int dataValue;
    private float x;
    private float y;

    private Mode mode;

    /**
     * The constructor's values are only seen before the first update, which overwrites them
     * because hasValue starts false.
     */
    public PeakTracker(int dataValue, float x, float y, Mode mode) {
        this.dataValue = dataValue;
        this.x = x;
        this.y = y;
        this.mode = mode;
    }

    public int getDataValue() { return dataValue; }

    // The first sample is always taken; later samples replace it only when the mode's
    // comparison holds and the data value is non-zero.
    public void update(int dataValue, float x, float y) {
        if (!hasValue) {
            this.dataValue = dataValue;
            this.x = x;
            this.y = y;
            hasValue = true;
        }
        // The comparisons are strict, so a tie keeps the earlier sample. On the first call this
        // compares the sample with itself and changes nothing.
        if ((mode == Mode.MAX && y < this.y && dataValue != 0) || (mode == Mode.MIN && y > this.y && dataValue != 0)) {
            this.dataValue = dataValue;
            this.x = x;
            this.y = y;
        }
    }

    public float getX() { return x; }

    public float getY() { return y; }

    /**
     * After reset, the next update is taken whatever its data value or y.
     */
    public void reset() {
        hasValue = false;
        dataValue = 0;
        x = 0;
        y = 0;
    }
}
