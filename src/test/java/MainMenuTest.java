/*
 * Walks the main menu's seven entries and the pages they open. It reads the cursor (bonusScore),
 * the page (score) and the scroll (menuOffset) from private fields, and it compares blocks of the
 * last painted frame where only the pixels can show a change. From story entry 6, a new game
 * clears slots 1, 9, 10 and 11 and writes 1 to slot 0, and continue starts the stage saved in slot
 * 0. Settings write slots 7 and 8, help turns three pages and about scrolls.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

/** Jobs 2, 3, 4, 16, 17 and 18: the main menu and the pages it opens. */
public class MainMenuTest
{
    private final GameCanvas canvas = GameDriver.toMainMenu();

    /**
     * Each key waits for the frame that handled it before the next is sent.
     */
    private void press(int... keys)
    {
        for (int key : keys) GameDriver.press(canvas, key);
    }

    /**
     * Returns the block as ARGB ints, row by row, with width as the scan length.
     */
    private static int[] pixels(int x, int y, int width, int height)
    {
        BufferedImage frame = GameDriver.screen();
        return frame.getRGB(x, y, width, height, null, 0, width);
    }

    /** The text window that help and about scroll in. */
    private int[] textWindow()
    {
        // Two frames pass first, so the image read was painted after the last key was handled.
        GameDriver.frames(canvas, 2);
        return pixels(canvas.centerX - 60, canvas.centerY - 40, 120, 90);
    }

    private int[] menuLabels()
    {
        GameDriver.frames(canvas, 2);
        // A 100 by 56 block at the left edge, 66 pixels above the bottom, where the menu's labels
        // are drawn.
        return pixels(0, canvas.getHeight() - 66, 100, 56);
    }

    @Test
    public void upAndDownWrapTheLabelsOverTheSevenEntries()
    {
        GameDriver.toEntry(canvas, 0);
        // UP from entry 0 wraps to 6, and DOWN from 6 wraps back to 0.
        press(GameDriver.UP);
        assertEquals(6, GameDriver.getInt(canvas, "bonusScore"));
        press(GameDriver.DOWN);
        assertEquals(0, GameDriver.getInt(canvas, "bonusScore"));

        GameDriver.toEntry(canvas, 3);
        int[] third = menuLabels();
        press(GameDriver.DOWN);
        assertFalse("the labels follow the entry", java.util.Arrays.equals(third, menuLabels()));
        // Key code 56 steps down like DOWN: six presses from entry 4 give (4 + 6) mod 7 = 3, so
        // the labels must match the ones first drawn at entry 3.
        for (int i = 0; i < 6; i++) press(56);
        assertEquals(3, GameDriver.getInt(canvas, "bonusScore"));
        assertArrayEquals(third, menuLabels());
    }

    @Test
    public void newGameResetsTheRecordsAndPagesThroughTheIntroIntoStageOne()
    {
        // Non-zero values go into the slots first, so the reset can be told apart from what the
        // new game keeps in slot 6.
        for (int slot : new int[] {1, 9, 10, 11}) canvas.sound.setValue(slot, 5);
        canvas.sound.setValue(6, 44);
        GameDriver.toEntry(canvas, 6);
        press(GameDriver.OK, GameDriver.OK, GameDriver.OK);
        GameDriver.awaitState(canvas, 32);
        int[] slots = GameDriver.slots();
        assertEquals(1, slots[0]);
        for (int slot : new int[] {1, 9, 10, 11}) assertEquals(0, slots[slot]);
        assertEquals("other records kept", 44, slots[6]);

        // One OK moves the intro on to dialogIndex 2, and BACK skips the rest of it into stage 1
        // at state 30.
        press(GameDriver.OK);
        assertEquals(2, canvas.dialogIndex);
        press(GameDriver.BACK);
        GameDriver.awaitState(canvas, 30);
        assertEquals(1, canvas.progress[0]);
    }

    @Test
    public void continueStartsTheSavedStageOrSaysThereIsNone()
    {
        // With slot 0 at 0 there is no saved stage, so continue shows a message with score 3, and
        // BACK sets score back to 1.
        canvas.sound.setValue(0, 0);
        GameDriver.toEntry(canvas, 6);
        press(GameDriver.OK, GameDriver.DOWN, GameDriver.OK);
        assertEquals("no saved info", 3, GameDriver.getInt(canvas, "score"));
        press(GameDriver.BACK);
        assertEquals(1, GameDriver.getInt(canvas, "score"));

        // Each pair is a saved stage and the state continue must open: stage 2 at 30, stage 7 at
        // 55 and stage 8 at 120.
        int[][] savedAndState = {{2, 30}, {7, 55}, {8, 120}};
        for (int[] pair : savedAndState)
        {
            // toMainMenu brings the shared canvas back to the menu from the stage that the last
            // pass started.
            GameDriver.toMainMenu();
            canvas.sound.setValue(0, pair[0]);
            GameDriver.toEntry(canvas, 6);
            press(GameDriver.OK, GameDriver.DOWN, GameDriver.OK);
            GameDriver.awaitState(canvas, pair[1]);
        }
    }

    @Test
    public void settingsAreSavedInSlotsSevenAndEightOnTheWayBack()
    {
        GameDriver.toEntry(canvas, 2);
        press(GameDriver.OK);
        assertEquals(24, canvas.screenState);
        // RIGHT and key 54 each change a setting on page 24, and BACK saves both: slot 7 at 1 with
        // sound off, and slot 8 paired with delayMs, 1 with 100.
        press(GameDriver.RIGHT, GameDriver.DOWN, 54);
        press(GameDriver.BACK);
        assertEquals(20, canvas.screenState);
        int[] slots = GameDriver.slots();
        assertEquals("sound off", 1, slots[7]);
        assertEquals(1, slots[8]);
        assertFalse(canvas.sound.soundEnabled);
        assertEquals(100, canvas.delayMs);

        // OK reopens settings, LEFT, DOWN and LEFT turn both settings back, and BACK saves slot 8
        // as 0 with delayMs 200.
        press(GameDriver.OK, GameDriver.LEFT, GameDriver.DOWN, GameDriver.LEFT, GameDriver.BACK);
        assertTrue(canvas.sound.soundEnabled);
        assertEquals(200, canvas.delayMs);
        assertEquals(0, GameDriver.slots()[8]);
    }

    @Test
    public void helpTurnsThreePagesAndScrolls()
    {
        GameDriver.toEntry(canvas, 3);
        press(GameDriver.OK);
        assertEquals(23, canvas.screenState);
        int[] top = textWindow();
        press(GameDriver.DOWN);
        // Only the pixels show the scroll; UP then puts menuOffset back at 0.
        assertFalse("scrolled", java.util.Arrays.equals(top, textWindow()));
        press(GameDriver.UP);
        assertEquals(0, GameDriver.getInt(canvas, "menuOffset"));

        int[] pages = new int[3];
        for (int i = 0; i < 3; i++)
        {
            press(GameDriver.RIGHT);
            pages[i] = GameDriver.getInt(canvas, "score");
        }
        // RIGHT steps the page from 0 to 1, then 2, and wraps to 0; LEFT from 0 wraps back to 2.
        assertArrayEquals(new int[] {1, 2, 0}, pages);
        press(GameDriver.LEFT);
        assertEquals(2, GameDriver.getInt(canvas, "score"));
        press(GameDriver.BACK);
        assertEquals(20, canvas.screenState);
    }

    @Test
    public void aboutScrollsAndBackReturns()
    {
        GameDriver.toEntry(canvas, 4);
        press(GameDriver.OK);
        assertEquals(125, canvas.screenState);
        int[] top = textWindow();
        press(GameDriver.DOWN, GameDriver.DOWN);
        // Each DOWN lowers menuOffset by one, so two presses give -2.
        assertEquals(-2, GameDriver.getInt(canvas, "menuOffset"));
        assertFalse("scrolled", java.util.Arrays.equals(top, textWindow()));
        press(GameDriver.BACK);
        assertEquals(20, canvas.screenState);
    }
}
