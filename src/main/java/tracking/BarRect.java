/*
 * Stores one bar's four screen edges as public, mutable pixel fields, built from a base line, a
 * height and the horizontal bounds.
 */
package tracking;

/**
 * Screen rectangle of one bar: it stands on bottom and rises height pixels, so top = bottom - height.
 */
public class BarRect {
    public float left = 0;
    public float right = 0;
    public float bottom = 0;
    public float top = 0;

    public BarRect(float bottom, float height, float left, float right) {
        this.bottom = bottom;
        this.top = bottom - height;
        this.left = left;
        this.right = right;
    }
}
