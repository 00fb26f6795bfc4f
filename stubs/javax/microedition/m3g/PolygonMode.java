/*
 * Every setter is ignored here, whereas M3G stores culling, shading and winding.
 */
package javax.microedition.m3g;

/** Stand-in for the M3G API (JSR-184): the wireframe stand-in has no culling or shading. */
public class PolygonMode {

    public static final int CULL_NONE    = 162;
    public static final int SHADE_FLAT   = 164;
    public static final int SHADE_SMOOTH = 165;
    public static final int WINDING_CCW  = 168;

    public void setCulling(int mode) { }
    public void setShading(int mode) { }
    public void setWinding(int mode) { }
}
