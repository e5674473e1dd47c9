package tracking;

public class PeakTracker {
    public enum Mode { MAX, MIN }

    private boolean hasValue = false;

    private int index;
    private float value;
    private float peak;

    private Mode mode;

    /**
     * The constructor's values are only seen before the first update, which overwrites them
     * because hasValue starts false.
     */
    public PeakTracker(int index, float value, float peak, Mode mode) {
        this.index = index;
        this.value = value;
        this.peak = peak;
        this.mode = mode;
    }

    public int getIndex() { return index; }

    // The first sample is always taken; later samples replace it only when the mode's
    // comparison holds and the index is non-zero.
    public void update(int index, float value, float peak) {
        if (!hasValue) {
            this.index = index;
            this.value = value;
            this.peak = peak;
            hasValue = true;
        }
        // The comparisons are strict, so a tie keeps the earlier sample. On the first call this
        // compares the sample with itself and changes nothing.
        if ((mode == Mode.MAX && peak < this.peak && index != 0) || (mode == Mode.MIN && peak > this.peak && index != 0)) {
            this.index = index;
            this.value = value;
            this.peak = peak;
        }
    }

    public float getValue() { return value; }

    public float getPeak() { return peak; }

    /**
     * After reset, the next update is taken whatever its index or peak.
     */
    public void reset() {
        hasValue = false;
        index = 0;
        value = 0;
        peak = 0;
    }
}
