/*
 * Depth clearing is ignored here, whereas M3G honours it.
 */
package javax.microedition.m3g;

/** Stand-in for the M3G API (JSR-184): the clear colour; there is no depth buffer. */
public class Background {

    int color;
    boolean colorClear = true;

    public void setColor(int argb) { color = argb; }
    public void setColorClearEnable(boolean enable) { colorClear = enable; }
    public void setDepthClearEnable(boolean enable) { }
}
