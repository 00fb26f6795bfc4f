/*
 * Projects each vertex through the camera and draws every strip triangle as three outlined edges,
 * ignoring the Appearance and lights. M3G instead fills triangles with lighting, culling and a
 * depth test, and it throws when bindTarget finds a target already bound, which this stub never
 * checks.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the M3G API (JSR-184) renderer: clears the viewport to the
 * background colour and draws each mesh as a wireframe on the bound lcdui
 * Graphics, with no lighting, shading, culling or depth test.
 */
public class Graphics3D {

    private static Graphics3D instance;

    private Graphics g;
    private int vx, vy, vw, vh;
    private Camera camera;
    private float[] view = new float[16];   // inverse of the camera transform

    public static Graphics3D getInstance() {
        if (instance == null) instance = new Graphics3D();
        return instance;
    }

    public void bindTarget(Object target) { g = (Graphics) target; }
    public void releaseTarget() { g = null; }

    public void setViewport(int x, int y, int width, int height) {
        vx = x; vy = y; vw = width; vh = height;
    }

    public void clear(Background background) {
        if (background.colorClear) {
            g.setColor(background.color);
            g.fillRect(vx, vy, vw, vh);
        }
    }

    /** The camera transform is taken as rigid: its inverse is R^T, -R^T t. */
    public void setCamera(Camera cam, Transform t) {
        camera = cam;
        float[] m = t.m;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) view[r * 4 + c] = m[c * 4 + r];
            view[r * 4 + 3] = -(m[r] * m[3] + m[4 + r] * m[7] + m[8 + r] * m[11]);
        }
    }

    public void resetLights() { }
    public void addLight(Light light, Transform t) { }

    public void render(VertexBuffer vb, TriangleStripArray tsa, Appearance app, Transform t) {
        VertexArray pos = vb.positions;
        int n = pos.values.length / pos.components;
        int[] sx = new int[n], sy = new int[n];
        float f = 1 / (float) Math.tan(Math.toRadians(camera.fovy) / 2);
        for (int i = 0; i < n; i++) {
            float[] p = new float[3];
            for (int k = 0; k < 3; k++)
                p[k] = pos.values[i * pos.components + k] * vb.scale + (vb.bias == null ? 0 : vb.bias[k]);
            p = apply(view, apply(t.m, p));
            sx[i] = vx + (int) ((1 + f / camera.aspect * p[0] / -p[2]) * vw / 2);
            sy[i] = vy + (int) ((1 - f * p[1] / -p[2]) * vh / 2);
        }
        int first = 0;
        for (int s = 0; s < tsa.lengths.length; s++) {
            for (int j = first; j + 2 < first + tsa.lengths[s]; j++) {
                for (int e = 0; e < 3; e++) {
                    int a = tsa.indices[j + e], b = tsa.indices[j + (e + 1) % 3];
                    g.setColor(color(vb, a));
                    g.drawLine(sx[a], sy[a], sx[b], sy[b]);
                }
            }
            first += tsa.lengths[s];
        }
    }

    private static int color(VertexBuffer vb, int i) {
        VertexArray c = vb.colors;
        if (c == null) return vb.defaultColor;
        int k = i * c.components;
        return (c.values[k] & 0xFF) << 16 | (c.values[k + 1] & 0xFF) << 8 | (c.values[k + 2] & 0xFF);
    }

    private static float[] apply(float[] m, float[] p) {
        float[] r = new float[3];
        for (int i = 0; i < 3; i++)
            r[i] = m[i * 4] * p[0] + m[i * 4 + 1] * p[1] + m[i * 4 + 2] * p[2] + m[i * 4 + 3];
        return r;
    }
}
