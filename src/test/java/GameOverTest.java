/*
 * Plays stage 1 and zeroes one unit's counter at a time to reach game over at gameOverTimer 10,
 * then takes each way out of that menu. OK replays the stage from column 0 with every counter back
 * at 100. One DOWN and OK opens an exit prompt at 11 that BACK closes; after a second DOWN, OK
 * goes to the main menu; and from the prompt SOFT_RIGHT ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 13: losing a unit ends the game; its menu restarts, returns to the menu or exits. */
public class GameOverTest
{
    @Test
    public void gameOverMenuRestartsGoesToTheMenuAndExits()
    {
        GameCanvas canvas = GameDriver.toMainMenu();
        GameDriver.startStage(canvas, 1, 30);
        GameDriver.skipDialogue(canvas, 33, 30);

        // Units 1, 0 and 2 are zeroed in the three rounds, so each of the three units is tried
        // once.
        canvas.enemies[1].counter = 0;
        GameDriver.await("game over", () -> canvas.gameOverTimer == 10);
        assertEquals("08_Game_Over.mid", GameDriver.get(canvas.sound, "currentSound"));
        GameDriver.press(canvas, GameDriver.OK);
        GameDriver.awaitState(canvas, 30);
        assertEquals("replayed from the start", 0, canvas.columnOffset[0]);
        assertEquals(0, canvas.gameOverTimer);
        for (Stats unit : canvas.enemies) assertEquals(100, unit.counter);

        canvas.enemies[0].counter = 0;
        GameDriver.await("game over", () -> canvas.gameOverTimer == 10);
        GameDriver.press(canvas, GameDriver.DOWN);
        GameDriver.press(canvas, GameDriver.OK);
        assertEquals("exit prompt", 11, canvas.gameOverTimer);
        GameDriver.press(canvas, GameDriver.BACK);
        assertEquals(10, canvas.gameOverTimer);
        GameDriver.press(canvas, GameDriver.DOWN);
        GameDriver.press(canvas, GameDriver.OK);
        GameDriver.awaitState(canvas, 20);

        GameDriver.startStage(canvas, 1, 30);
        canvas.enemies[2].counter = 0;
        GameDriver.await("game over", () -> canvas.gameOverTimer == 10);
        GameDriver.press(canvas, GameDriver.DOWN);
        GameDriver.press(canvas, GameDriver.OK);
        // SOFT_RIGHT is sent with key rather than press, since press waits for a handled frame
        // that an ending MIDlet may not give.
        GameDriver.key(GameDriver.SOFT_RIGHT);
        GameDriver.await("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != GameDriver.midlet());
    }
}
