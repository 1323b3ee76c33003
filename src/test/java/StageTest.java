/*
 * Drives a fresh game canvas through stages with GameDriver, which presses keys, waits on canvas
 * fields and edits state between frames. The tests then assert on what the game changed: unit jump
 * state, the map's column offset, the counts in progress, the dialogue fields, saved slots and
 * loaded images. Across these tests, progress[0] holds the stage, progress[1] the fruit count and
 * progress[2] the animal count.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 5, 6 and 7: playing a stage, its dialogues and clearing it, with the rules they rest on. */
public class StageTest
{
    /**
     * JUnit makes a new StageTest instance for each test method, so every test starts from its own
     * canvas at the main menu.
     */
    private final GameCanvas canvas = GameDriver.toMainMenu();

    /**
     * A unit counts as standing when caseIndex is 0. The assertion below reads a caseIndex of 1 as
     * a jump.
     */
    private void awaitLanding(Stats unit)
    {
        GameDriver.await("the unit to land", () -> unit.caseIndex == 0);
    }

    @Test
    public void keysMoveTheirUnitsWhileTheMapScrollsAndPickupsCount()
    {
        GameDriver.startStage(canvas, 1, 30);
        GameDriver.skipDialogue(canvas, 33, 30);
        // Codes 49 to 51 are the characters '1' to '3'. Key i drives enemies[2 - i], so '3' moves
        // enemies[0], the front unit.
        int[] keys = {49, 50, 51};
        for (int i = 0; i < 3; i++)
        {
            Stats unit = canvas.enemies[2 - i];
            // Waiting before the press makes it start a fresh jump. Waiting after it keeps the
            // next unit's check apart from this one.
            awaitLanding(unit);
            GameDriver.press(canvas, keys[i]);
            assertEquals("key " + (i + 1) + " makes its unit jump", 1, unit.caseIndex);
            awaitLanding(unit);
        }
        int column = canvas.columnOffset[0];
        // Zeroing the fruit count means any later rise proves a pickup made after this point.
        canvas.progress[1] = 0;
        GameDriver.await("a fruit to be picked", () -> canvas.progress[1] > 0);
        assertTrue("the map scrolls", canvas.columnOffset[0] > column);
        // Any unit's counter falling below 100 is taken as a unit being hurt.
        GameDriver.await("an animal to hurt a unit", () -> canvas.enemies[0].counter < 100
                || canvas.enemies[1].counter < 100 || canvas.enemies[2].counter < 100);
        assertEquals("animals count only in stage 2", 0, canvas.progress[2]);
    }

    @Test
    public void aUnitLandingOnAFruitInStageOneCountsIt()
    {
        GameDriver.startStage(canvas, 1, 30);
        GameDriver.skipDialogue(canvas, 33, 30);
        Stats front = canvas.enemies[0];
        for (int fruit = 0; fruit < 4; fruit++)
        {
            // The front unit jumps as a fruit comes four columns ahead, to land on it.
            GameDriver.await("a fruit four columns ahead", () -> canvas.comboCount == 0 && front.caseIndex == 0
                    && canvas.activeMap[5][canvas.columnOffset[0] + 4] == 26);
            // The target column is taken before the press because columnOffset moves during the
            // jump. For example, an offset of 40 targets column 44. If row 5 there no longer holds
            // tile 26 after landing, the fruit was taken.
            int column = canvas.columnOffset[0] + 4;
            int count = canvas.progress[1];
            GameDriver.press(canvas, 51);
            awaitLanding(front);
            if (canvas.activeMap[5][column] != 26)
            {
                assertEquals("the fruit landed on is counted", count + 1, canvas.progress[1]);
                return;
            }
        }
        // Reached only if none of the four tries removed its fruit.
        throw new AssertionError("no jump landed on a fruit");
    }

    @Test
    public void aUnitLandingOnAnAnimalInStageTwoCountsIt()
    {
        GameDriver.startStage(canvas, 2, 30);
        GameDriver.skipDialogue(canvas, 75, 30);
        int fruit = canvas.progress[1];
        Stats front = canvas.enemies[0];
        // The loop ends as soon as an animal is counted, after at most four jumps.
        for (int animal = 0; animal < 4 && canvas.progress[2] == 0; animal++)
        {
            // The front unit jumps as an animal comes four columns ahead, to land on it.
            GameDriver.await("an animal four columns ahead", () -> canvas.comboCount == 0
                    && canvas.activeMap[5][canvas.columnOffset[0] + 4] == 21);
            GameDriver.press(canvas, 51);
            awaitLanding(front);
        }
        assertEquals("the animal is caught", 1, canvas.progress[2]);
        assertEquals("no fruit counted in stage 2", fruit, canvas.progress[1]);
    }

    @Test
    public void dialogueTilesOpenTheirLinesWhichPageAndSkip()
    {
        GameDriver.startStage(canvas, 1, 30);
        GameDriver.awaitState(canvas, 33);
        // One OK press moves dialogIndex to 2. BACK leaves the dialogue and returns to state 30.
        assertEquals(26, canvas.dialogLines.length);
        GameDriver.press(canvas, GameDriver.OK);
        assertEquals(2, canvas.dialogIndex);
        GameDriver.press(canvas, GameDriver.BACK);
        GameDriver.awaitState(canvas, 30);

        // Stage 2's dialogue is cleared first. Stage 7 then starts in state 55 and opens its own
        // 16 lines.
        GameDriver.startStage(canvas, 2, 30);
        GameDriver.skipDialogue(canvas, 75, 30);
        GameDriver.startStage(canvas, 7, 55);
        GameDriver.awaitState(canvas, 75);
        assertEquals("the mountain run's lines", 16, canvas.dialogLines.length);
        GameDriver.skipDialogue(canvas, 75, 55);
    }

    @Test
    public void reachingColumnFourHundredSavesStageOneAndStartsStageTwo()
    {
        GameDriver.startStage(canvas, 1, 30);
        GameDriver.skipDialogue(canvas, 33, 30);
        // Setting both fields in one step between frames makes the game see 12 fruit and column
        // 385, 15 short of 400, together.
        GameDriver.betweenFrames(() ->
        {
            canvas.progress[1] = 12;
            canvas.columnOffset[0] = 385;
        });
        // busy turning true is taken as the stage ending.
        GameDriver.await("the stage to end", () -> canvas.busy);
        assertEquals("07_complete.mid", GameDriver.get(canvas.sound, "currentSound"));
        GameDriver.await("stage 2", () -> canvas.progress[0] == 2 && canvas.screenState == 30 && !canvas.loading);
        int[] slots = GameDriver.slots();
        assertEquals(2, slots[0]);
        assertEquals("fruit saved", 12, slots[1]);
    }

    @Test
    public void saveProgressWritesEachStagesSlotAndCapsTheNextStageAtEight()
    {
        // From stage 2 with 6 animals, slot 9 gets 6 and slot 0 gets 3, the next stage.
        canvas.progress[0] = 2;
        canvas.progress[2] = 6;
        canvas.saveProgress();
        assertEquals(6, GameDriver.slots()[9]);
        assertEquals(3, GameDriver.slots()[0]);

        // At stage 8, slot 0 stays 8 and progress[0] drops to 7.
        canvas.progress[0] = 8;
        canvas.saveProgress();
        assertEquals(8, GameDriver.slots()[0]);
        assertEquals(7, canvas.progress[0]);
    }

    @Test
    public void loadResourcesPicksEachStagesFolderAndFood()
    {
        canvas.progress[0] = 1;
        canvas.loadResources(3);
        assertNotNull("stage1/tile", canvas.tileImage);
        assertNotNull("fruit", GameDriver.get(canvas, "foodImage"));

        // Stage 7 loads the stage4 folder and no food image. Stage 8 adds the bonus image.
        canvas.progress[0] = 7;
        canvas.loadResources(3);
        assertNotNull("stage4/tile", canvas.tileImage);
        assertNotNull("stage4/ob_01", canvas.backImage3);
        assertNull("no food on the mountain", GameDriver.get(canvas, "foodImage"));

        canvas.progress[0] = 8;
        canvas.loadResources(3);
        assertNotNull("the doctor", GameDriver.get(canvas, "bonusImage"));
    }
}
