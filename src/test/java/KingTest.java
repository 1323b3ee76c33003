/*
 * Takes stage 2 to the king at screen state 80 with chosen fruit and animal counts, then checks
 * both outcomes of his check. With 30 fruit and 10 animals, play passes through states 150 and 155
 * to stage 7 at state 55, with 7 saved in slot 0 and slot 3 at 0. With 29 fruit, play returns to
 * stage 1 at state 30 and the counts are kept. isStageCleared is also called directly at the edges
 * of both counts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: the king checks the food brought back from stages 1 and 2. */
public class KingTest
{
    private final GameCanvas canvas = GameDriver.toMainMenu();

    /** Plays stage 2 to its end with the given counts, which leads to the king. */
    private void meetTheKing(int fruit, int animals)
    {
        GameDriver.startStage(canvas, 2, 30);
        GameDriver.skipDialogue(canvas, 75, 30);
        // The counts and column 385 are set in one change between frames, so the counts are
        // already in place when the stage reaches its end.
        GameDriver.betweenFrames(() ->
        {
            canvas.progress[1] = fruit;
            canvas.progress[2] = animals;
            canvas.columnOffset[0] = 385;
        });
        GameDriver.awaitState(canvas, 80);
        // The pixel in the screen's middle column, 65 rows down, is read with its alpha byte
        // masked off.
        int box = GameDriver.screen().getRGB(canvas.centerX, 65) & 0xFFFFFF;
        assertEquals("the king's dialogue box is drawn", 0xF5E7A9, box);
    }

    @Test
    public void enoughFoodWalksOffToTheDoctorAndTheMountainRun()
    {
        meetTheKing(30, 10);
        GameDriver.press(canvas, GameDriver.BACK);
        GameDriver.awaitState(canvas, 150);
        GameDriver.awaitState(canvas, 155);
        GameDriver.press(canvas, GameDriver.BACK);
        GameDriver.awaitState(canvas, 55);
        assertEquals(7, canvas.progress[0]);
        int[] slots = GameDriver.slots();
        assertEquals(7, slots[0]);
        assertEquals(0, slots[3]);
    }

    @Test
    public void tooLittleFoodSendsTheAliensBackToStageOneWithTheirCounts()
    {
        meetTheKing(29, 10);
        while (canvas.screenState == 80) GameDriver.press(canvas, GameDriver.OK);
        GameDriver.awaitState(canvas, 30);
        assertEquals(1, canvas.progress[0]);
        assertEquals(29, canvas.progress[1]);
        assertEquals(10, canvas.progress[2]);
    }

    @Test
    public void theCheckNeedsThirtyFruitAndTenAnimals()
    {
        // Each count is taken one below its edge in turn: 30 and 10 pass, while 30 and 9 and 29
        // and 10 both fail.
        canvas.progress[0] = 2;
        canvas.progress[1] = 30;
        canvas.progress[2] = 10;
        assertTrue(canvas.isStageCleared());
        canvas.progress[2] = 9;
        assertFalse(canvas.isStageCleared());
        canvas.progress[1] = 29;
        canvas.progress[2] = 10;
        assertFalse(canvas.isStageCleared());
    }
}
