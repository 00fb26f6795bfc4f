/*
 * Near, far and argument checks are ignored here, whereas M3G validates them.
 */
package javax.microedition.m3g;

/** Stand-in for the M3G API (JSR-184): a perspective camera looking down -Z. */
public class Camera {

    float fovy, aspect;

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        this.fovy = fovy; aspect = aspectRatio;
    }
}
