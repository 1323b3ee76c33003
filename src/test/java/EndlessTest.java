/*
 * Runs the two endless entries of the main menu, 0 and 1, through to their result screen and back
 * to the main menu at screen state 20. The marathon tests check which of slots 5 and 6 are
 * written, and the time-limited test checks the timeLeft countdown. Each test gets the shared
 * canvas already waiting on the main menu from the field initialiser.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 14 and 15: the marathon and the time-limited run, and their best-distance record. */
public class EndlessTest
{
    private final GameCanvas canvas = GameDriver.toMainMenu();

    /**
     * Both entries lead to screen state 130, so choose waits for it before play is driven.
     */
    private void choose(int entry)
    {
        GameDriver.toEntry(canvas, entry);
        GameDriver.press(canvas, GameDriver.OK);
        GameDriver.awaitState(canvas, 130);
    }

    /** Runs until the distance reaches the given metres, then loses all units and confirms. */
    private void runAndDie(int metres, int fruit)
    {
        choose(0);
        GameDriver.await("the distance to grow", () -> canvas.progress[5] >= metres);
        // The fruit count and every unit's counter change in one step on the event thread, so no
        // frame sees the new fruit while units still live.
        GameDriver.betweenFrames(() ->
        {
            canvas.progress[1] = fruit;
            for (Stats unit : canvas.enemies) unit.counter = 0;
        });
        GameDriver.await("the result", () -> canvas.gameOverTimer == 9);
        // Equality shows the distance stopped at exactly the awaited metres, which the record
        // checks below compare against.
        assertEquals(metres, canvas.progress[5]);
        GameDriver.press(canvas, GameDriver.OK);
        GameDriver.awaitState(canvas, 20);
    }

    @Test
    public void theMarathonSavesItsDistanceAndFruitOnlyWhenTheRecordIsBeaten()
    {
        // Slot 6 is cleared first so that the first run's 6 metres beat whatever record was
        // stored.
        canvas.sound.setValue(6, 0);
        runAndDie(6, 4);
        int[] slots = GameDriver.slots();
        assertEquals(6, slots[6]);
        assertEquals(4, slots[5]);

        // A shorter run of 3 metres with more fruit, 9, must leave both slot 6 and slot 5 as the
        // first run wrote them.
        runAndDie(3, 9);
        slots = GameDriver.slots();
        assertEquals("record kept", 6, slots[6]);
        assertEquals(4, slots[5]);
    }

    @Test
    public void theTimeLimitedRunCountsDownFromSixHundredSecondsToItsResult()
    {
        choose(1);
        long start = (Long) GameDriver.get(canvas, "timeLeft");
        // The value lies in the 100,000 just below 6,000,000, since a few frames may have passed
        // before it is read.
        assertTrue(start <= 6000000L && start > 5900000L);
        GameDriver.frames(canvas, 3);
        assertTrue("counting down", (Long) GameDriver.get(canvas, "timeLeft") < start);
        // Setting timeLeft to 12000 between frames lets the countdown reach the result without
        // waiting out the whole run.
        GameDriver.betweenFrames(() -> GameDriver.set(canvas, "timeLeft", 12000L));
        GameDriver.await("the result", () -> canvas.gameOverTimer == 9);
        GameDriver.press(canvas, GameDriver.OK);
        GameDriver.awaitState(canvas, 20);
    }
}
