/*
 * In stage 2, SOFT_RIGHT opens the pause menu at gameOverTimer 1, and the test walks its entries
 * downward. Help at 2 scrolls and turns pages, the sound switch is toggled twice, and about at 3
 * scrolls while frameDelta stays at 1000. Three UPs return the cursor to resume, after which play
 * moves on again. Key -8, then UP and OK, leads to the main menu at state 20.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 12: the pause menu during play, with its help, sound switch, about and way back. */
public class PauseMenuTest
{
    @Test
    public void pauseMenuHelpSoundAboutResumeAndMainMenu()
    {
        GameCanvas canvas = GameDriver.toMainMenu();
        GameDriver.startStage(canvas, 2, 30);
        GameDriver.press(canvas, GameDriver.SOFT_RIGHT);
        assertEquals(1, canvas.gameOverTimer);
        int column = canvas.columnOffset[0];
        // Eight frames pass with columnOffset[0] unchanged, which shows play is halted while
        // paused.
        GameDriver.frames(canvas, 8);
        assertEquals("play stops while paused", column, canvas.columnOffset[0]);

        GameDriver.press(canvas, GameDriver.DOWN);
        GameDriver.press(canvas, GameDriver.OK);
        assertEquals("help", 2, canvas.gameOverTimer);
        GameDriver.press(canvas, GameDriver.DOWN);
        assertEquals(-1, GameDriver.getInt(canvas, "menuOffset"));
        GameDriver.press(canvas, GameDriver.RIGHT);
        assertEquals("page 3", 2, GameDriver.getInt(canvas, "score"));
        GameDriver.press(canvas, GameDriver.BACK);
        assertEquals(1, canvas.gameOverTimer);

        GameDriver.press(canvas, GameDriver.DOWN);
        GameDriver.press(canvas, GameDriver.OK);
        assertFalse("sound off", canvas.sound.soundEnabled);
        // A second OK on the same entry turns sound back on, so each press toggles it.
        GameDriver.press(canvas, GameDriver.OK);
        assertTrue("sound on", canvas.sound.soundEnabled);

        GameDriver.press(canvas, GameDriver.DOWN);
        GameDriver.press(canvas, GameDriver.OK);
        assertEquals("about", 3, canvas.gameOverTimer);
        GameDriver.press(canvas, GameDriver.DOWN);
        assertEquals(-1, GameDriver.getInt(canvas, "menuOffset"));
        assertEquals("the countdown step is untouched", 1000, GameDriver.getInt(canvas, "frameDelta"));
        GameDriver.press(canvas, GameDriver.BACK);

        // The cursor sits on about, three entries below resume, after BACK.
        for (int i = 0; i < 3; i++) GameDriver.press(canvas, GameDriver.UP);
        GameDriver.press(canvas, GameDriver.OK);
        assertEquals("resumed", 0, canvas.gameOverTimer);
        // columnOffset[0] must move past the column recorded when play was paused.
        GameDriver.await("play to go on", () -> canvas.columnOffset[0] > column);

        GameDriver.press(canvas, -8);
        GameDriver.press(canvas, GameDriver.UP);
        GameDriver.press(canvas, GameDriver.OK);
        GameDriver.awaitState(canvas, 20);
    }
}
