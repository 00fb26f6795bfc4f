/*
 * The polygon mode is dropped here, whereas M3G keeps it.
 */
package javax.microedition.m3g;

/** Stand-in for the M3G API (JSR-184): the wireframe stand-in draws no surfaces. */
public class Appearance {

    public void setPolygonMode(PolygonMode mode) { }
}
