/*
 * Draws a rotating cube, or an eight-faced crystal in mode 1, plus a small crystal orbiting it,
 * using M3G immediate mode, then paints a 2D starfield and HUD bars onto the same Graphics. The
 * constructor seeds the star arrays and calls init3D, which builds the camera, light, background
 * and both vertex/index buffer pairs once. step advances the angles, star depths and FPS counter,
 * and paint reads that state. Keys and cycleMode change the same fields and the shared PolygonMode
 * and Background objects, so changes show on the next paint.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * 3D arena screen: geometry is built at runtime from VertexBuffers and
 * TriangleStripArrays and rendered in immediate mode, with a 2D starfield
 * and HUD drawn on top.
 *
 * Controls
 *   UP/DOWN/LEFT/RIGHT or 2/8/4/6 = rotate cube + satellite
 *   1/3 = zoom in/out   5 = cycle mode   * = spin   # = reset
 */
public class Arena3DCanvas extends Canvas {

    private Arena3DMIDlet midlet;

    private Graphics3D    g3d;
    private Camera        camera;
    /**
     * These transforms are reset with setIdentity on every paint rather than being reallocated.
     */
    private Transform     camTrans, meshTrans, satTrans;
    private VertexBuffer  cubeVB,    crystalVB;
    private TriangleStripArray cubeIB, crystalIB;
    /**
     * One Appearance is shared by all renders, so shading changes from cycleMode apply to the cube
     * and both crystals.
     */
    private Appearance    app;
    private PolygonMode   polyMode;
    private Background    bg;
    private Light         light;

    // dynamic state
    private float yaw, pitch, roll, camZ;
    private boolean autoSpin;
    /**
     * Takes the values 0 to 2. In mode 1 the crystal replaces the cube and flat shading is used.
     */
    private int    mode;
    private int    frameCount;
    private int    fps;
    private long   lastFpsTime;

    /**
     * Each array has 24 entries. x and y lie in -100..99 and z is the depth that paint divides by.
     */
    private int[]  starX, starY, starZ;

    public Arena3DCanvas(Arena3DMIDlet m) {
        midlet = m;
        setFullScreenMode(true);
        yaw = 25; pitch = 20; roll = 0; camZ = 5.5f;
        autoSpin = true; mode = 0; fps = 30;
        lastFpsTime = System.currentTimeMillis();

        starX = new int[24]; starY = new int[24]; starZ = new int[24];
        for (int i = 0; i < 24; i++) {
            // For example, i=0 gives starX=-87, starY=-71 and starZ=8. The modulo keeps x and y
            // within -100..99.
            starX[i] = (i * 37 + 13) % 200 - 100;
            starY[i] = (i * 53 + 29) % 200 - 100;
            starZ[i] = 8 + i * 3;
        }

        // Must run before any paint, because paint dereferences g3d, the camera and the buffers.
        init3D();
    }

    // ---------------------------------------------------------------------------
    private void init3D() {
        g3d = Graphics3D.getInstance();

        camera = new Camera();
        // The aspect ratio matches the fixed 240x320 viewport used in paint. The far plane of 50
        // comfortably covers the camZ range of 3 to 11.
        camera.setPerspective(55, 240.0f/320.0f, 0.5f, 50.0f);

        camTrans  = new Transform();
        meshTrans = new Transform();
        satTrans  = new Transform();

        bg = new Background();
        bg.setColor(0xFF070B16);
        // Colour and depth are both cleared every frame so the previous frame's pixels and depths
        // don't leak into the next.
        bg.setColorClearEnable(true);
        bg.setDepthClearEnable(true);

        polyMode = new PolygonMode();
        // With culling off, faces show regardless of how each strip's winding comes out.
        polyMode.setCulling(PolygonMode.CULL_NONE);
        polyMode.setShading(PolygonMode.SHADE_SMOOTH);
        polyMode.setWinding(PolygonMode.WINDING_CCW);

        app = new Appearance();
        app.setPolygonMode(polyMode);

        light = new Light();
        light.setMode(Light.DIRECTIONAL);
        light.setColor(0xFFFFFFFF);
        light.setIntensity(1.25f);

        // ---- Cube: 8 corners, 6 strips of 4 indices -----------------------
        VertexArray cVA = new VertexArray(8, 3, 2);
        // The positions use 2-byte shorts with scale 1.0, so the corners sit at ±1, giving a cube
        // 2 units wide.
        cVA.set(0, 8, new short[] {
            -1, -1, -1,   1, -1, -1,  -1,  1, -1,   1,  1, -1,
            -1, -1,  1,   1, -1,  1,  -1,  1,  1,   1,  1,  1 });
        VertexArray cCA = new VertexArray(8, 3, 1);
        cCA.set(0, 8, new byte[] {
            (byte)255, 64, 64,   64, (byte)255, 64,   64, 64, (byte)255,   (byte)255, (byte)255, 64,
            (byte)255, 64, (byte)255,   64, (byte)255, (byte)255,   (byte)255, (byte)255, (byte)255,   (byte)255, (byte)128, 0 });
        VertexArray cNA = new VertexArray(8, 3, 1);
        // Each corner normal points along the cube diagonal. 73·√3 ≈ 126.4 fits the signed byte
        // range, so the vectors are close to full length.
        cNA.set(0, 8, new byte[] {
            -73, -73, -73,   73, -73, -73,  -73,  73, -73,   73,  73, -73,
            -73, -73,  73,   73, -73,  73,  -73,  73,  73,   73,  73,  73 });
        cubeVB = new VertexBuffer();
        cubeVB.setPositions(cVA, 1.0f, null);
        cubeVB.setColors(cCA);
        cubeVB.setNormals(cNA);
        cubeVB.setDefaultColor(0xFF00E5FF);

        // There are six 4-index strips, one per face, each giving 2 triangles, for 12 triangles in
        // total.
        cubeIB = new TriangleStripArray(new int[] {
            4, 5, 6, 7,   0, 2, 1, 3,   5, 1, 7, 3,   0, 4, 2, 6,   6, 7, 2, 3,   0, 1, 4, 5
        }, new int[] { 4, 4, 4, 4, 4, 4 });

        // ---- Crystal: 6 verts, 8 strips of 3 indices ----------------------
        VertexArray kVA = new VertexArray(6, 3, 2);
        kVA.set(0, 6, new short[] {
            1, 0, 0,  -1, 0, 0,   0, 1, 0,   0, -1, 0,   0, 0, 1,   0, 0, -1 });
        VertexArray kCA = new VertexArray(6, 3, 1);
        kCA.set(0, 6, new byte[] {
            (byte)224, 64, (byte)255,   (byte)128, 64, (byte)255,   (byte)192, (byte)240, (byte)255,
            64, (byte)128, (byte)255,   (byte)255, (byte)128, (byte)192,   (byte)144, (byte)255, (byte)208 });
        crystalVB = new VertexBuffer();
        // The scale of 0.85 places the six axis tips at ±0.85.
        crystalVB.setPositions(kVA, 0.85f, null);
        crystalVB.setColors(kCA);

        // There are eight 3-index strips, each a single triangle, giving one face per octant.
        crystalIB = new TriangleStripArray(new int[] {
            0, 2, 4,   1, 4, 2,   0, 4, 3,   1, 3, 4,   0, 5, 2,   1, 2, 5,   0, 3, 5,   1, 5, 3
        }, new int[] { 3, 3, 3, 3, 3, 3, 3, 3 });
    }

    // ---- public control -------------------------------------------------
    public void cycleMode() {
        mode = (mode + 1) % 3;
        // Each branch sets both the background colour and the shading, so no setting carries over
        // from the previous mode.
        if (mode == 0) { bg.setColor(0xFF070B16); polyMode.setShading(PolygonMode.SHADE_SMOOTH); }
        else if (mode == 1) { bg.setColor(0xFF14081C); polyMode.setShading(PolygonMode.SHADE_FLAT); }
        else { bg.setColor(0xFF051614); polyMode.setShading(PolygonMode.SHADE_SMOOTH); }
    }

    // ---- per-frame update -----------------------------------------------
    public void step() {
        // The angles are in degrees and grow without bound. At about 30 steps per second, yaw
        // gains roughly 84° per second.
        if (autoSpin) { yaw += 2.8f; pitch += 1.4f; roll += 0.9f; }
        for (int i = 0; i < 24; i++) {
            int z = starZ[i];
            z -= 2;
            // Stars approach by 2 per step and respawn at 72. For example, 9→7→5→3 becomes 72, so
            // the stored depth never drops below 5 and paint never divides by zero.
            if (z <= 4) z = 72;
            starZ[i] = z;
        }
        frameCount++;
        long now = System.currentTimeMillis();
        // Counts step calls over a window of at least one second, not paint calls.
        if (now - lastFpsTime >= 1000) {
            fps = frameCount; frameCount = 0; lastFpsTime = now;
        }
    }

    // ---- keys -----------------------------------------------------------
    protected void keyPressed(int keyCode) {
        // Star, pound, 1 and 3 return early so they are not also matched against game actions
        // below.
        if (keyCode == KEY_STAR) { autoSpin = !autoSpin; repaint(); return; }
        // Reset leaves roll and autoSpin unchanged.
        if (keyCode == KEY_POUND) { yaw = 25; pitch = 20; camZ = 5.5f; repaint(); return; }
        // Zoom moves in 0.5 steps and stays within 3 to 11.
        if (keyCode == KEY_NUM1) { if (camZ > 3.0f) camZ -= 0.5f; repaint(); return; }
        if (keyCode == KEY_NUM3) { if (camZ < 11.0f) camZ += 0.5f; repaint(); return; }

        // Arrow game actions and keypad digits are both accepted.
        int action = getGameAction(keyCode);
        if (action == LEFT  || keyCode == KEY_NUM4) { yaw -= 10; }
        else if (action == RIGHT || keyCode == KEY_NUM6) { yaw += 10; }
        else if (action == UP    || keyCode == KEY_NUM2) { pitch -= 10; }
        else if (action == DOWN  || keyCode == KEY_NUM8) { pitch += 10; }
        else if (action == FIRE  || keyCode == KEY_NUM5) { cycleMode(); }
        // Repaints for any key, including unmapped ones.
        repaint();
    }

    // ---- render ---------------------------------------------------------
    protected void paint(Graphics g) {
        try {
            // The finally block pairs this bind with releaseTarget so 2D drawing below can use g
            // even if rendering throws.
            g3d.bindTarget(g);
            g3d.setViewport(0, 0, 240, 320);
            g3d.clear(bg);

            camTrans.setIdentity();
            // The camera sits on +Z at distance camZ and looks down -Z toward the origin.
            camTrans.postTranslate(0, 0, camZ);
            g3d.setCamera(camera, camTrans);

            g3d.resetLights();
            // The light is attached to the camera transform, so it shines from the viewer into the
            // scene.
            g3d.addLight(light, camTrans);

            // main cube / crystal
            meshTrans.setIdentity();
            // Because these are post-multiplied, vertices are rotated by roll first, then pitch,
            // then yaw.
            meshTrans.postRotate(yaw, 0, 1, 0);
            meshTrans.postRotate(pitch, 1, 0, 0);
            meshTrans.postRotate(roll, 0, 0, 1);
            if (mode != 1)
                g3d.render(cubeVB, cubeIB, app, meshTrans);
            else
                g3d.render(crystalVB, crystalIB, app, meshTrans);

            // satellite crystal orbiting
            satTrans.setIdentity();
            // The satellite follows only yaw, at 1.5 times the rate. It orbits at radius 2, raised
            // 0.4, with tips scaled to 0.85·0.42 ≈ 0.36.
            satTrans.postRotate(yaw * 1.5f, 0, 1, 0);
            satTrans.postTranslate(2.0f, 0.4f, 0.0f);
            satTrans.postScale(0.42f, 0.42f, 0.42f);
            g3d.render(crystalVB, crystalIB, app, satTrans);
        } catch (Throwable t) {
            // swallow - keep 2D UI visible even if M3G hiccups
        } finally {
            g3d.releaseTarget();
        }

        // ---- 2D starfield drawn over the 3D scene -----------------------
        g.setColor(0x0070D6FF);
        for (int i = 0; i < 24; i++) {
            int z = starZ[i]; int scale = 64;
            // This is an integer perspective divide. At z=64, sx = 120 + x. At z=8, star 0 lands
            // at 120 - 696 = -576 and is clipped.
            int sx = 120 + (starX[i] * scale) / z;
            int sy = 160 + (starY[i] * scale) / z;
            g.fillRect(sx, sy, 2, 2);
        }

        // ---- HUD --------------------------------------------------------
        g.setColor(0x000D1528);
        // The bar is drawn after the stars so it covers any that fall under it.
        g.fillRect(0, 0, 240, 22);
        g.setColor(0x0000E5FF);
        g.drawString("Arena3D M" + mode, 4, 3, Graphics.TOP | Graphics.LEFT);
        String fpsStr = "FPS:" + fps;
        g.setColor(0x00FFD740);
        g.drawString(fpsStr, 236, 3, Graphics.TOP | Graphics.RIGHT);

        g.setColor(0x000D1528);
        // The bottom bar spans y 298 to 320, the last 22 pixels of the fixed 320 height.
        g.fillRect(0, 298, 240, 22);
        g.setColor(0x00B2FF59);
        g.drawString("2468:Rot 13:Zoom 5:Mode *:Spin",
            120, 302, Graphics.TOP | Graphics.HCENTER);
    }
}
