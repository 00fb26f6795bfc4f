/*
 * Normals are dropped here, whereas M3G keeps them for lighting.
 */
package javax.microedition.m3g;

/** Stand-in for the M3G API (JSR-184): positions and colours of a mesh; normals are not used. */
public class VertexBuffer {

    VertexArray positions, colors;
    float scale;
    float[] bias;
    int defaultColor = 0xFFFFFFFF;

    public void setPositions(VertexArray p, float scale, float[] bias) {
        positions = p; this.scale = scale; this.bias = bias;
    }
    public void setColors(VertexArray c) { colors = c; }
    public void setNormals(VertexArray n) { }
    public void setDefaultColor(int argb) { defaultColor = argb; }
}
