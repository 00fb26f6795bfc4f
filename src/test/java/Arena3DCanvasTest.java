/*
 * Checks one MIDlet, started once for the whole class with its loop halted and spin off, so that
 * each frame depends only on the keys pressed. Frames are painted offscreen and compared whole, or
 * by counting pixels of known colours, whose mean column locates a mesh. Pound resets rotation and
 * zoom before each test, but mode and spin are not reset, so a test that changes them restores
 * them itself.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Scene, HUD and controls on the started MIDlet, with its loop stopped and the spin off. */
public class Arena3DCanvasTest {

    /**
     * Exact pixel colours that mark the main mesh and the crystal in a frame.
     */
    private static final int[] CUBE = { 0xFF4040, 0x40FF40, 0x4040FF, 0xFFFF40, 0xFF40FF, 0x40FFFF, 0xFFFFFF, 0xFF8000 };
    private static final int[] CRYSTAL = { 0xE040FF, 0x8040FF, 0xC0F0FF, 0x4080FF, 0xFF80C0, 0x90FFD0 };

    private static Arena3DMIDlet midlet;
    private static Arena3DCanvas canvas;

    @BeforeClass
    public static void startStopped() throws Exception {
        midlet = Arena3DMIDletTest.start();
        midlet.running = false;
        // Lets the loop see running false and stop, so no step changes the scene between frames.
        Thread.sleep(100);
        canvas = (Arena3DCanvas) Display.getDisplay(midlet).getCurrent();
        // Star toggles spin, so this one press turns it off for every test.
        press(Canvas.KEY_STAR, 1);
    }

    @Before
    public void reset() { press(Canvas.KEY_POUND, 1); }

    private static int[] frame() { return Arena3DMIDletTest.frame(canvas); }

    private static void press(int key, int times) {
        // serviceRepaints lets each key's repaint finish before the next key or frame.
        for (int i = 0; i < times; i++) { canvas.keyPressed(key); canvas.serviceRepaints(); }
    }

    /** How many pixels have these colours, and their mean x. */
    private static int[] find(int[] f, int... colours) {
        int n = 0, x = 0;
        for (int i = 0; i < f.length; i++) for (int c : colours) if (f[i] == c) { n++; x += i % 240; }
        return new int[] { n, n == 0 ? -1 : x / n };
    }

    @Test
    public void sceneDrawsTheMainMeshAtTheCentreAndTheCrystalOrbitingIt() {
        int[] f = frame();
        for (int c : CUBE) assertTrue(find(f, c)[0] > 0);
        // A mean within 15 of column 120 centres the cube, and the crystal's mean beyond column
        // 160 puts it right of centre.
        assertEquals(120, find(f, CUBE)[1], 15);
        assertTrue(find(f, CRYSTAL)[1] > 160);
        press(Canvas.KEY_NUM5, 1);
        int[] crystal = frame();
        // Two more presses bring the mode round again before asserting, as pound does not reset
        // it.
        press(Canvas.KEY_NUM5, 2);
        assertEquals(0, find(crystal, CUBE)[0]);
        assertTrue(find(crystal, CRYSTAL)[0] > 2 * find(f, CRYSTAL)[0]);
    }

    @Test
    public void modeKeysAndCommandCycleBackgroundAndTitle() throws Exception {
        int[] f0 = frame();
        press(Canvas.KEY_NUM5, 1);
        int[] f1 = frame();
        press(canvas.getKeyCode(Canvas.FIRE), 1);
        int[] f2 = frame();
        Arena3DMIDletTest.command(midlet, "modeCmd");
        // Key 5, FIRE and the command each advance the mode, and three advances return the first
        // frame.
        assertArrayEquals(f0, frame());
        assertTrue(find(f0, 0x070B16)[0] > f0.length / 2);
        assertTrue(find(f1, 0x14081C)[0] > f0.length / 2);
        assertTrue(find(f2, 0x051614)[0] > f0.length / 2);
        // The top 22 rows hold the title bar, whose text differs between modes.
        int[] title = find(Arrays.copyOf(f0, 22 * 240), 0x00E5FF);
        assertTrue(title[0] > 0 && title[1] < 120);
        assertFalse(Arrays.equals(Arrays.copyOf(f0, 22 * 240), Arrays.copyOf(f1, 22 * 240)));
    }

    @Test
    public void leftAndFourTurnTheMeshesAndRightTurnsThemBack() {
        int[] start = frame();
        press(canvas.getKeyCode(Canvas.LEFT), 1);
        int[] left = frame();
        assertFalse(Arrays.equals(start, left));
        press(canvas.getKeyCode(Canvas.RIGHT), 1);
        assertArrayEquals(start, frame());
        press(Canvas.KEY_NUM4, 1);
        assertArrayEquals(left, frame());
    }

    /** The n-th press of key still moves the camera, the next one no longer. */
    private static int[] zoomToBound(int key, int n) {
        press(key, n - 1);
        int[] before = frame();
        press(key, 1);
        int[] bound = frame();
        assertFalse(Arrays.equals(before, bound));
        press(key, 1);
        assertArrayEquals(bound, frame());
        return bound;
    }

    @Test
    public void zoomStepsByHalfBetweenThreeAndEleven() {
        int size = find(frame(), CUBE)[0];
        // Five presses from reset reach the near limit and 16 more from there reach the far one,
        // so reset sits five steps into a 16-step range.
        assertTrue(find(zoomToBound(Canvas.KEY_NUM1, 5), CUBE)[0] > size);
        assertTrue(find(zoomToBound(Canvas.KEY_NUM3, 16), CUBE)[0] < size);
    }

    /** Pixels that differ below the top bar where neither frame has a star, as step() moves them. */
    private static int meshChanges(int[] a, int[] b) {
        int n = 0;
        // Rows 22 to 297 skip the top bar and the bottom 22 rows.
        for (int i = 22 * 240; i < 298 * 240; i++) if (a[i] != b[i] && a[i] != 0x70D6FF && b[i] != 0x70D6FF) n++;
        return n;
    }

    @Test
    public void stepTurnsTheMeshesOnlyWhileSpinIsOn() {
        int[] f = frame();
        canvas.step();
        assertEquals(0, meshChanges(f, frame()));
        // Spin is on only for this one step, so later tests keep a still scene.
        press(Canvas.KEY_STAR, 1);
        canvas.step();
        press(Canvas.KEY_STAR, 1);
        assertTrue(meshChanges(f, frame()) > 0);
    }

    @Test
    public void poundResetsRotationAndZoom() {
        int[] start = frame();
        press(canvas.getKeyCode(Canvas.UP), 1);
        press(Canvas.KEY_NUM6, 2);
        press(Canvas.KEY_NUM1, 3);
        press(Canvas.KEY_POUND, 1);
        assertArrayEquals(start, frame());
    }
}
