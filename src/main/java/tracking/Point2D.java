/*
 * Mutable pair of float coordinates with public fields.
 */
package tracking;

public class Point2D {
    public float x = 0;
    public float y = 0;
    public Point2D(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
