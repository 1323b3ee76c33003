/*
 * Plays stage 7, the timed run at screen state 55. The run tests check that timeLeft falls, that
 * tile 17 placed ahead on row 5 adds time when it is picked, and that column 385 opens state 120
 * with 8 saved in slot 0. A run with no keys pressed must reach game over before the top. From
 * stage 8, BACK opens the boss fight at state 85, where hits on units at their jump's top cost the
 * boss 28 until the ending at state 140, which any key leaves for the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 9, 10 and 11: the timed mountain run, the boss fight and the ending. */
public class MountainTest
{
    private final GameCanvas canvas = GameDriver.toMainMenu();

    private long timeLeft()
    {
        return (Long) GameDriver.get(canvas, "timeLeft");
    }

    private void startTheRun()
    {
        GameDriver.startStage(canvas, 7, 55);
        GameDriver.skipDialogue(canvas, 75, 55);
    }

    @Test
    public void theRunCountsDownClocksAddTimeAndTheTopSavesStageEight()
    {
        startTheRun();
        long start = timeLeft();
        GameDriver.frames(canvas, 3);
        assertTrue("counting down", timeLeft() < start);

        // activeMap is indexed by row, then column, and the tile goes 6 columns past
        // columnOffset[0] on row 5, the row units walk on.
        int ahead = canvas.columnOffset[0] + 6;
        canvas.activeMap[5][ahead] = 17;
        long before = timeLeft();
        GameDriver.await("the clock to be picked", () -> canvas.activeMap[5][ahead] != 17);
        // The gain must exceed 300000 even though the countdown keeps running while the units walk
        // to the tile.
        assertTrue("a clock adds time", timeLeft() > before + 300000);

        GameDriver.betweenFrames(() -> canvas.columnOffset[0] = 385);
        GameDriver.awaitState(canvas, 120);
        assertEquals(8, GameDriver.slots()[0]);
    }

    @Test
    public void aRunWithNoKeysPressedRunsOutOfTimeBeforeTheTop()
    {
        startTheRun();
        // The wait allows 150 seconds and stops on either game over or a change of state, so the
        // assertion can tell running out of time from reaching the top.
        GameDriver.await("the run to end", 150000, () -> canvas.gameOverTimer == 10 || canvas.screenState != 55);
        assertEquals("out of time before the top", 10, canvas.gameOverTimer);
        assertEquals("08_Game_Over.mid", GameDriver.get(canvas.sound, "currentSound"));
    }

    @Test
    public void theBossLosesStrengthToJumpingUnitsAndFallsIntoTheEnding()
    {
        GameDriver.startStage(canvas, 8, 120);
        GameDriver.press(canvas, GameDriver.BACK);
        assertEquals(85, canvas.screenState);
        Stats boss = canvas.boss;
        int strength = boss.counter;
        GameDriver.await("the boss to attack", () -> boss.ifCount != 0);

        hitTheBossWith(canvas.enemies[0]);
        // One hit takes 28 from the boss's counter.
        assertEquals(strength - 28, boss.counter);

        // From a counter of 20, a further loss of 28 would leave -8, and the ending at state 140
        // follows.
        GameDriver.betweenFrames(() -> boss.counter = 20);
        hitTheBossWith(canvas.enemies[1]);
        GameDriver.awaitState(canvas, 140);
    }

    /** Puts the boss's attack on a unit at the top of its jump, between two frames. */
    private void hitTheBossWith(Stats unit)
    {
        Stats boss = canvas.boss;
        int before = boss.counter;
        // All fields change in one step between frames so no frame acts on a half-set attack; the
        // boss is placed 10 to the right of the unit's x, at its y.
        GameDriver.betweenFrames(() ->
        {
            boss.ifCount = 1;
            boss.kind = 3;
            boss.charIndex = 5;
            unit.caseIndex = 1;
            unit.intValue = 2;
            unit.charIndex = 5;
            boss.byteCount = unit.x + 10;
            boss.tryCount = unit.y;
        });
        // The wait ends on any change of counter, so the caller can assert the exact loss.
        GameDriver.await("the hit", () -> boss.counter != before);
    }

    @Test
    public void anyKeyLeavesTheEndingForTheMainMenu()
    {
        // Step 16 is run directly, reaching the ending at state 140 without playing the fight.
        GameDriver.run(canvas, 16);
        GameDriver.awaitState(canvas, 140);
        // The pixel at (2, 2), with its alpha masked off, must be black.
        assertEquals("a black ending screen", 0, GameDriver.screen().getRGB(2, 2) & 0xFFFFFF);
        GameDriver.press(canvas, 57);
        GameDriver.awaitState(canvas, 20);
    }
}
