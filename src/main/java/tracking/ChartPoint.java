/*
 * Holds one chart entry as public, mutable fields; the two-argument constructor leaves the label
 * null.
 */
package tracking;

/**
 * One chart entry: its position on the x axis (index), its value and the x label text.
 */
public class ChartPoint {
    public float index = 0;
    public float value = 0;
    public String label;

    public ChartPoint(float index, float value) {
        this.index = index;
        this.value = value;
    }

    public ChartPoint(float index, float value, String label) {
        this.index = index;
        this.value = value;
        this.label = label;
    }
}
