/*
 * No strip length is checked here, whereas M3G rejects strips shorter than three.
 */
package javax.microedition.m3g;

/** Stand-in for the M3G API (JSR-184): triangle strips by explicit indices. */
public class TriangleStripArray {

    int[] indices, lengths;

    public TriangleStripArray(int[] indices, int[] stripLengths) {
        this.indices = indices; lengths = stripLengths;
    }
}
