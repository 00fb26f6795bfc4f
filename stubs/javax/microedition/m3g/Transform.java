/*
 * A zero rotation axis gives NaN entries here, whereas M3G throws IllegalArgumentException when
 * the angle is nonzero.
 */
package javax.microedition.m3g;

/** Stand-in for the M3G API (JSR-184): a 4x4 matrix, row by row, post-multiplied as in M3G. */
public class Transform {

    float[] m = new float[16];

    public Transform() { setIdentity(); }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) m[i] = (i % 5 == 0) ? 1 : 0;
    }

    public void postTranslate(float tx, float ty, float tz) {
        post(new float[] { 1, 0, 0, tx,  0, 1, 0, ty,  0, 0, 1, tz,  0, 0, 0, 1 });
    }

    public void postScale(float sx, float sy, float sz) {
        post(new float[] { sx, 0, 0, 0,  0, sy, 0, 0,  0, 0, sz, 0,  0, 0, 0, 1 });
    }

    /** Rotation by angle degrees about the axis (ax, ay, az). */
    public void postRotate(float angle, float ax, float ay, float az) {
        float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        ax /= len; ay /= len; az /= len;
        float c = (float) Math.cos(Math.toRadians(angle)), s = (float) Math.sin(Math.toRadians(angle)), t = 1 - c;
        post(new float[] {
            t * ax * ax + c,      t * ax * ay - s * az, t * ax * az + s * ay, 0,
            t * ax * ay + s * az, t * ay * ay + c,      t * ay * az - s * ax, 0,
            t * ax * az - s * ay, t * ay * az + s * ax, t * az * az + c,      0,
            0, 0, 0, 1 });
    }

    // m = m * b
    private void post(float[] b) {
        float[] r = new float[16];
        for (int i = 0; i < 16; i++)
            for (int k = 0; k < 4; k++)
                r[i] += m[i / 4 * 4 + k] * b[k * 4 + i % 4];
        m = r;
    }
}
