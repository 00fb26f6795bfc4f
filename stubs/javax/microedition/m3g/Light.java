/*
 * Every setter is ignored here, whereas M3G stores each value.
 */
package javax.microedition.m3g;

/** Stand-in for the M3G API (JSR-184): the wireframe stand-in does no lighting. */
public class Light {

    public static final int DIRECTIONAL = 128;

    public void setMode(int mode) { }
    public void setColor(int rgb) { }
    public void setIntensity(float intensity) { }
}
