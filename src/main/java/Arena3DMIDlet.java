/*
 * Creates the canvas with Exit and Mode commands and drives the animation from a thread that steps
 * and repaints the canvas about every 33 ms. startApp starts a thread only when running is false.
 * pauseApp, destroyApp and Exit clear the flag, which ends the loop.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/** Entry MIDlet for the 3D arena demo. */
public class Arena3DMIDlet extends MIDlet implements Runnable, CommandListener {

    private Arena3DCanvas canvas;
    private Command exitCmd;
    private Command modeCmd;
    public boolean running;
    private Thread loop;

    public Arena3DMIDlet() {
        canvas = new Arena3DCanvas(this);
        exitCmd = new Command("Exit", Command.EXIT, 1);
        modeCmd = new Command("Mode", Command.SCREEN, 2);
        canvas.addCommand(exitCmd);
        canvas.addCommand(modeCmd);
        canvas.setCommandListener(this);
    }

    public void startApp() {
        Display.getDisplay(this).setCurrent(canvas);
        if (!running) { running = true; loop = new Thread(this); loop.start(); }
    }
    public void pauseApp()   { running = false; }
    public void destroyApp(boolean u) { running = false; }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCmd) { running = false; notifyDestroyed(); }
        else if (c == modeCmd) { canvas.cycleMode(); }
    }

    // target ~30 fps
    public void run() {
        // The thread identity check ends any older thread once loop has been reassigned.
        while (running && loop == Thread.currentThread()) {
            try {
                canvas.step();
                canvas.repaint();
                // serviceRepaints waits for paint to finish, so step and paint alternate. Together
                // with the 33 ms sleep, this caps the rate at about 30 fps.
                canvas.serviceRepaints();
                Thread.sleep(33);
            } catch (Throwable t) { }
        }
    }
}
