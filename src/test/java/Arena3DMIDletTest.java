/*
 * Launches the MIDlet under MicroEmulator's headless host on a 240 by 320 device and drives its
 * lifecycle through the host's MIDlet and display access. Arena3DCanvasTest shares start and
 * frame. Animation counts as running when two frames painted 150 ms apart differ.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The host starts the MIDlet and its loop, pauses, resumes and exits it. */
public class Arena3DMIDletTest {

    static Arena3DMIDlet start() throws InterruptedException {
        // The system classloader loads Arena3DMIDlet by class name from the test classpath.
        Headless.main(new String[] { "--resizableDevice", "240", "320", "--rms", "memory",
            "--appclassloader", "system", "Arena3DMIDlet" });
        Arena3DMIDlet m = (Arena3DMIDlet) MIDletBridge.getCurrentMIDlet();
        while (Display.getDisplay(m).getCurrent() == null) Thread.sleep(10);   // set on the event thread
        return m;
    }

    static int[] frame(Arena3DCanvas c) {
        Image img = Image.createImage(240, 320);
        c.paint(img.getGraphics());
        int[] px = new int[240 * 320];
        img.getRGB(px, 0, 240, 0, 0, 240, 320);
        // Alpha is masked off so pixels compare as plain 0xRRGGBB colours.
        for (int i = 0; i < px.length; i++) px[i] &= 0xFFFFFF;
        return px;
    }

    /** Sends the MIDlet's command through MicroEmulator's own dispatch. */
    static void command(Arena3DMIDlet m, String field) throws Exception {
        // setAccessible lets the test read the Command field whatever its access.
        Field f = Arena3DMIDlet.class.getDeclaredField(field);
        f.setAccessible(true);
        MIDletBridge.getMIDletAccess().getDisplayAccess()
            .commandAction((Command) f.get(m), Display.getDisplay(m).getCurrent());
    }

    private static boolean animates(Arena3DCanvas c) throws InterruptedException {
        // Gives a preceding pause, resume or exit time to take effect before the first sample.
        Thread.sleep(100);
        int[] before = frame(c);
        Thread.sleep(150);
        return !Arrays.equals(before, frame(c));
    }

    @Test
    public void hostStartsPausesResumesAndExitsTheMIDlet() throws Exception {
        Arena3DMIDlet m = start();
        Arena3DCanvas c = (Arena3DCanvas) Display.getDisplay(m).getCurrent();
        assertTrue(animates(c));
        MIDletBridge.getMIDletAccess().pauseApp();
        assertFalse(animates(c));
        MIDletBridge.getMIDletAccess().startApp();
        assertTrue(animates(c));
        command(m, "exitCmd");
        // Exit clears running, and afterwards the host no longer holds this MIDlet as current.
        assertFalse(m.running);
        assertFalse(animates(c));
        assertNotSame(m, MIDletBridge.getCurrentMIDlet());
    }
}
