/*
 * componentSize is ignored here, whereas M3G requires each set overload to match it.
 */
package javax.microedition.m3g;

/** Stand-in for the M3G API (JSR-184): the components of each vertex. */
public class VertexArray {

    int components;
    int[] values;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        components = numComponents;
        values = new int[numVertices * numComponents];
    }

    public void set(int firstVertex, int numVertices, short[] v) {
        for (int i = 0; i < numVertices * components; i++) values[firstVertex * components + i] = v[i];
    }

    public void set(int firstVertex, int numVertices, byte[] v) {
        for (int i = 0; i < numVertices * components; i++) values[firstVertex * components + i] = v[i];
    }
}
