import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts ActionRelay once in MicroEmulator's headless host and drives its GameCanvas the way a
 * player does: keys go through keyPressed, and results are read from the canvas and the record
 * store the game writes.
 */
final class GameDriver
{
    static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, OK = -20, BACK = -21, SOFT_RIGHT = -22;

    private static ActionRelay midlet;

    static synchronized GameCanvas start()
    {
        if (midlet == null)
        {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "ActionRelay"});
            midlet = (ActionRelay) MIDletBridge.getCurrentMIDlet();
        }
        return midlet.gameCanvas;
    }

    /** Starts the game and presses a key on the title screen, as a player does. */
    static GameCanvas toMainMenu()
    {
        GameCanvas canvas = start();
        if (canvas.screenState < 20)
        {
            awaitState(canvas, 10);
            await("the key prompt", () -> canvas.cameraOffset > 10);
            press(canvas, 53);
        }
        else if (canvas.screenState != 20 || getInt(canvas, "score") != 0)
        {
            run(canvas, 7);
        }
        awaitState(canvas, 20);
        return canvas;
    }

    /**
     * Sets up a story stage the way the menu's story entry and advanceLevel do: story flags, the
     * stage number, then loading step 5.
     */
    static void startStage(GameCanvas canvas, int stage, int state)
    {
        set(canvas, "autoMode", false);
        set(canvas, "hasDialog", true);
        canvas.gameOverTimer = 0;
        canvas.progress[0] = stage;
        canvas.progress[3] = 0;
        run(canvas, 5);
        awaitState(canvas, state);
    }

    /** Moves the main menu's cursor down to an entry (0 marathon ... 6 story). */
    static void toEntry(GameCanvas canvas, int entry)
    {
        while (getInt(canvas, "bonusScore") != entry) press(canvas, DOWN);
    }

    /** Waits for a stage's opening dialogue and skips it with the back key. */
    static void skipDialogue(GameCanvas canvas, int dialogueState, int playState)
    {
        awaitState(canvas, dialogueState);
        press(canvas, BACK);
        awaitState(canvas, playState);
    }

    /** Runs one StateRunner step through restartGame, as the game's own menus do. */
    static void run(GameCanvas canvas, int step)
    {
        set(canvas, "endTimer", (byte) step);
        canvas.restartGame();
    }

    static ActionRelay midlet()
    {
        return midlet;
    }

    static Object get(Object target, String name)
    {
        try
        {
            return field(target.getClass(), name).get(target);
        }
        catch (IllegalAccessException e)
        {
            throw new AssertionError(e);
        }
    }

    static int getInt(Object target, String name)
    {
        return ((Number) get(target, name)).intValue();
    }

    static void set(Object target, String name, Object value)
    {
        try
        {
            field(target.getClass(), name).set(target, value);
        }
        catch (IllegalAccessException e)
        {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name)
    {
        try
        {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        }
        catch (NoSuchFieldException e)
        {
            throw new AssertionError(e);
        }
    }

    interface Condition
    {
        boolean holds();
    }

    static void await(String what, Condition condition)
    {
        await(what, 20000, condition);
    }

    static void await(String what, long ms, Condition condition)
    {
        long end = System.currentTimeMillis() + ms;
        while (!condition.holds())
        {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            sleep(5);
        }
    }

    /**
     * Makes a change to the game's state on the host's event thread, which paints the frames, so
     * that no frame sees the change half made or undoes part of it.
     */
    static void betweenFrames(Runnable change)
    {
        AtomicBoolean made = new AtomicBoolean();
        Display.getDisplay(midlet).callSerially(() ->
        {
            change.run();
            made.set(true);
        });
        await("the change between frames", made::get);
    }

    static void frames(GameCanvas canvas, int count)
    {
        for (int i = 0; i < count; i++)
        {
            final int before = canvas.frameCounter;
            await("a frame", () -> canvas.frameCounter != before);
        }
    }

    /**
     * Sends a key through the host's event queue, which calls GameCanvas.keyPressed between paints
     * as a phone does.
     */
    static void key(int key)
    {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
    }

    /**
     * Presses a key once the game waits for one and returns after the frame that handled it. A
     * press the game lets fall (it takes one key per frame) is made again, as a player would.
     */
    static void press(GameCanvas canvas, int key)
    {
        final int unset = 998;
        do
        {
            await("the game to take a key", () -> canvas.awaitingKey && !canvas.loading && canvas.lockTimer == 0);
            canvas.keyCode = unset;
            key(key);
            final int frame = canvas.frameCounter;
            await("the key to be handled", () -> canvas.awaitingKey
                    && (canvas.keyCode != unset || Math.abs(canvas.frameCounter - frame) > 2));
        }
        while (canvas.keyCode == unset);
    }

    static void awaitState(GameCanvas canvas, int state)
    {
        await("screen state " + state + " (now " + canvas.screenState + ")",
                () -> canvas.screenState == state && !canvas.loading);
        frames(canvas, 2);
    }

    /** The last frame the host painted, as the player sees it. */
    static BufferedImage screen()
    {
        J2SEMutableImage image = (J2SEMutableImage) DeviceImpl.getEmulatorContext().getDisplayComponent().getDisplayImage();
        return (BufferedImage) image.getImage();
    }

    /** The twelve slots of the game's record store, read the way the game reads them. */
    static int[] slots()
    {
        return new GameSave(12, "arelay11").load();
    }

    static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
            throw new AssertionError(e);
        }
    }
}
