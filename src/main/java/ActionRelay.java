/*
 * MIDlet entry point that, only on the first startApp call, creates a GameCanvas, makes it the
 * current display, runs initGame and starts the canvas loop, so later resumes do nothing.
 * refreshGame reruns initGame, then marks the canvas ready and repaints it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ActionRelay extends MIDlet
{
    GameCanvas gameCanvas = null;
    private boolean firstRun = true;

    public void startApp()
    {
        if (this.firstRun)
        {
            this.firstRun = false;

            if (this.gameCanvas == null)
            {
                this.gameCanvas = new GameCanvas(this);
                Display.getDisplay(this).setCurrent(this.gameCanvas);

                initGame();
                this.gameCanvas.startLoop();
            }
        }
    }

    public void initGame() {}

    public void pauseApp() {}

    public void refreshGame()
    {
        initGame();
        this.gameCanvas.setReady();
        this.gameCanvas.repaint();
    }

    public void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }
}
