/*
 * Opens the exit prompt from main menu entry 5, checks that BACK closes it with the MIDlet still
 * current, then confirms and waits for the MIDlet to end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 19: leaving the game from the main menu. */
public class ExitTest
{
    @Test
    public void backCancelsTheExitPromptAndOkEndsTheMidlet()
    {
        GameCanvas canvas = GameDriver.toMainMenu();
        GameDriver.toEntry(canvas, 5);
        GameDriver.press(canvas, GameDriver.OK);
        assertEquals("exit prompt", 4, GameDriver.getInt(canvas, "score"));
        GameDriver.press(canvas, GameDriver.BACK);
        assertEquals(0, GameDriver.getInt(canvas, "score"));
        assertEquals(GameDriver.midlet(), MIDletBridge.getCurrentMIDlet());

        GameDriver.press(canvas, GameDriver.OK);
        // The second OK goes through key, not press, because press waits for a handled frame that
        // an ending MIDlet may never give.
        GameDriver.key(GameDriver.OK);
        GameDriver.await("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != GameDriver.midlet());
        assertNotSame(GameDriver.midlet(), MIDletBridge.getCurrentMIDlet());
    }
}
