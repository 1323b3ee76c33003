import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Game canvas: unit movement and tile interaction.
 */
public class GameCanvas extends Canvas implements Runnable {
    final int baseY4;
    public final int screenHeight2;
    int baseY2;
    int level;
    int frameCounter;
    /**
     * Only element 0 is used. It is the horizontal offset added to a unit's column before any map
     * lookup.
     */
    int[] columnOffset;
    /**
     * Indexed as [row][column]. Rows may differ in length, so column bounds are checked against a
     * specific row.
     */
    int[][] activeMap;
    int currentLevel;
    int hintTimer;
    int[] enemyX;
    int[] enemyY;
    int[] enemyState;
    int[] savedGameStates;
    int[] enemyDir;
    int[] enemyTimer;
    /**
     * progress[0] is the stage that gates collection. progress[1] and progress[2] count items
     * gathered in stages 1 and 2.
     */
    int[] progress;
    boolean flashing;
    boolean animating;
    int flashFrames;
    int cameraOffset2;
    Image backgroundImage2;
    private final int cellSize;
    private int bossTimer;
    private int bonusPoints;
    private final int baseY3;
    private int actionMode;
    private int coinTile;
    private int keyCodeB;
    private int attackHeld;
    private int brickTile;
    private int blockTile;
    private int keyCodeG;
    private int keyCodeH;
    private int menuIndex2;
    private int keyOffset;
    private int bannerTime;
    private int hudBottom;
    private int hitCount;

    /**
     * Exactly three units. The unit argument of moveUnit indexes this array.
     */
    Stats[] enemies = new Stats[3];
    GameSave sound;

    private Image background;
    private boolean autoMode;
    private boolean bonusTaken;
    /**
     * In auto mode, rewards and penalties go to timeLeft instead of the units' counters.
     */
    private long timeLeft;
    private int bulletSize;
    private int lastTick;
    private int camX;

    /**
     * Handles the tile under and around one unit for one step. The unit indexes enemies, its row
     * is enemies[unit].lives, and its map column is col + columnOffset[0]. The action depends on
     * the unit's state: caseIndex 0, then 1 or 2 with phase intValue 1 to 4, then 5. Within each
     * state, the else-if chain applies at most one tile action per call, so the order of the tests
     * sets the priority. pressed == 1 marks a press, and sideways == 0 is required for the 31/32
     * tile pair.
     */
    void moveUnit(int unit, int col, int pressed, int sideways) {
        try {
            int gained = 0;
            int points = 0;
            int bonuses = 0;
            // Pull the unit's row or the column offset back inside the map before any lookup.
            if (enemies[unit].lives + 1 >= activeMap.length || enemies[unit].lives + 1 < 0) {
                // Snapping the row to activeMap.length - 2 keeps both the row and the row below it
                // in range. For example, a map of 6 rows gives row 4, so the lookups at row 5
                // still work. The method then returns, so no tile is handled on this call.
                enemies[unit].lives = activeMap.length - 2;
                return;
            } else if (col + columnOffset[0] + 1 >= activeMap[enemies[unit].lives + 1].length
                    || col + columnOffset[0] < 0) {
                int oldCol = col + columnOffset[0];
                // The offset is chosen so the unit's column lands on the second-to-last cell of
                // the row below. That leaves room for the lookups at column + 1. For example, with
                // a row length of 40 and col 5, the offset becomes 33, the column becomes 38, and
                // column + 1 is 39.
                columnOffset[0] = activeMap[enemies[unit].lives + 1].length - col - 2;
                return;
            }
            // State 0 looks at the unit's own cell and the cell below it. A unit with paused set
            // skips every penalty branch but still collects pickups.
            if (enemies[unit].caseIndex == 0) {
                if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 4
                        && !enemies[unit].paused) {
                    // The reset runs first, so the fields set just after it for this unit are the
                    // ones left in place.
                    resetEnemies();
                    enemies[unit].caseIndex = 3;
                    enemies[unit].charIndex = 7;
                    // A penalty takes 10 from the unit's counter in manual mode, or 100000 from
                    // timeLeft in auto mode. The counter is clamped at the end, so it never goes
                    // below 0.
                    if (!autoMode)
                        enemies[unit].counter -= 10;
                    else
                        timeLeft -= 100000;
                    // spawnMessage kind 1 goes with penalty and hazard tiles, and kind 2 with
                    // pickups.
                    spawnMessage(unit, 1);
                } else if (activeMap[enemies[unit].lives][col + columnOffset[0] + menuIndex2] == coinTile
                        && !enemies[unit].paused) {
                    // The coin tile marks the unit done. It costs time in auto mode but never
                    // touches the counter.
                    enemies[unit].done = true;
                    if (autoMode)
                        timeLeft -= 100000;
                    spawnMessage(unit, 1);
                } else if (activeMap[enemies[unit].lives][col + columnOffset[0] + keyOffset] == keyCodeB
                        && !enemies[unit].paused && !bonusTaken) {
                    // bonusTaken gates this branch, so the key tile fires only while the flag is
                    // still false.
                    bonusTaken = true;
                    enemies[unit].forFlag = true;
                    if (autoMode)
                        timeLeft -= 100000;
                    spawnMessage(unit, 1);
                } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 14
                        && !enemies[unit].paused) {
                    // Tile 14 behaves like tile 4, but the auto-mode time penalty is 50000 instead
                    // of 100000.
                    resetEnemies();
                    enemies[unit].caseIndex = 3;
                    enemies[unit].charIndex = 7;
                    if (!autoMode)
                        enemies[unit].counter -= 10;
                    else
                        timeLeft -= 50000;
                    spawnMessage(unit, 1);
                } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] >= 26
                        && activeMap[enemies[unit].lives][col + columnOffset[0]] <= 28) {
                    // Tiles 26 to 28 are collected only while progress[0] is under 2. Each one
                    // adds one to gained.
                    if (progress[0] < 2) {
                        sound.playDefaultSound();
                        if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 26) {
                            gained++;
                        } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 27) {
                            gained++;
                        } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 28) {
                            gained++;
                        }
                        // The collected cell becomes 246, so it cannot be collected again.
                        activeMap[enemies[unit].lives][col + columnOffset[0]] = 246;
                    }
                } else if (((activeMap[enemies[unit].lives + 1][col
                        + columnOffset[0]] == bannerTime && pressed == 1)
                        || (activeMap[enemies[unit].lives + 1][col
                                + columnOffset[0]] == 30 && pressed == 1)
                        || activeMap[enemies[unit].lives + 1][col + columnOffset[0]] == 2
                        || activeMap[enemies[unit].lives + 1][col
                                + columnOffset[0]] == hudBottom)
                        && !enemies[unit].paused) {
                    // A hit from the row below puts the unit in state 4 with frame 8, gameState 1
                    // and flagCount 10. Tiles 30 and bannerTime below need a press to trigger it.
                    // Tiles 2 and hudBottom below trigger it without one.
                    resetEnemies();
                    enemies[unit].jumpCount = 0;
                    enemies[unit].caseIndex = 4;
                    enemies[unit].charIndex = 8;
                    enemies[unit].gameState = 1;
                    enemies[unit].flagCount = 10;
                    if (!autoMode)
                        enemies[unit].counter -= 10;
                    else
                        timeLeft -= 100000L;
                    spawnMessage(unit, 1);
                } else if (((activeMap[enemies[unit].lives
                        + 1][col + columnOffset[0]] == 62 && pressed == 1)
                        || activeMap[enemies[unit].lives + 1][col + columnOffset[0]] == 2)
                        && !enemies[unit].paused) {
                    resetEnemies();
                    enemies[unit].jumpCount = 0;
                    enemies[unit].caseIndex = 4;
                    enemies[unit].charIndex = 8;
                    enemies[unit].gameState = 1;
                    enemies[unit].flagCount = 10;
                    if (!autoMode)
                        enemies[unit].counter -= 10;
                    else
                        timeLeft -= 100000;
                    spawnMessage(unit, 1);
                } else if (activeMap[enemies[unit].lives + 1][col + columnOffset[0]] == 31
                        && sideways == 0
                        && activeMap[enemies[unit].lives + 1][col + columnOffset[0] + 1] == 32) {
                    // The 31/32 pair is read at column and column + 1 on the row below, and counts
                    // only when sideways is 0.
                    resetEnemies();
                    enemies[unit].jumpCount = 0;
                    enemies[unit].caseIndex = 4;
                    enemies[unit].charIndex = 8;
                    enemies[unit].gameState = 1;
                    enemies[unit].flagCount = 10;
                    if (!autoMode)
                        enemies[unit].counter -= 10;
                    else
                        timeLeft -= 100000;
                    spawnMessage(unit, 1);
                } else if (enemies[unit].lives < 4
                        && activeMap[enemies[unit].lives + 1][col + columnOffset[0]] != 0
                        && activeMap[enemies[unit].lives + 1][col + columnOffset[0]] != 10
                        && activeMap[enemies[unit].lives + 1][col + columnOffset[0]] != 11
                        && activeMap[enemies[unit].lives + 1][col + columnOffset[0]] != 12
                        && activeMap[enemies[unit].lives + 1][col + columnOffset[0]] != 44
                        && activeMap[enemies[unit].lives + 1][col + columnOffset[0]] != 60
                        && activeMap[enemies[unit].lives + 1][col + columnOffset[0]] != 224
                        && activeMap[enemies[unit].lives + 1][col + columnOffset[0]] != 11
                        && activeMap[enemies[unit].lives + 1][col
                                + columnOffset[0]] != brickTile
                        && activeMap[enemies[unit].lives + 1][col
                                + columnOffset[0]] != blockTile
                        && activeMap[enemies[unit].lives + 1][col + columnOffset[0]] != keyCodeG
                        && activeMap[enemies[unit].lives + 1][col
                                + columnOffset[0]] != keyCodeH
                        && activeMap[enemies[unit].lives + 1][col
                                + columnOffset[0]] != hitCount
                        && activeMap[enemies[unit].lives + 1][col + columnOffset[0]] != 13
                        && pressed == 1) {
                    // With a press, a row index under 4 and a row below not in the listed set, the
                    // unit enters state 1 at phase 3 with frame 4.
                    enemies[unit].caseIndex = 1;
                    enemies[unit].intValue = 3;
                    enemies[unit].charIndex = 4;
                } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 21
                        && !enemies[unit].paused) {
                    // Tile 21 on the unit's own row gives state 4 with frame 14 and flagCount 0,
                    // rather than frame 8 and flagCount 10.
                    resetEnemies();
                    enemies[unit].jumpCount = 0;
                    enemies[unit].caseIndex = 4;
                    enemies[unit].charIndex = 14;
                    enemies[unit].gameState = 1;
                    enemies[unit].flagCount = 0;
                    if (!autoMode)
                        enemies[unit].counter -= 10;
                    else
                        timeLeft -= 100000;
                    spawnMessage(unit, 1);
                } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 17) {
                    // Tiles 17, 18 and 19 are replaced by 162. In manual mode they add 60, 30 and
                    // 20 to the counter, capped at 100 by the final clamp. In auto mode they add
                    // 400000, 200000 and 200000 to timeLeft.
                    sound.playDefaultSound();
                    activeMap[enemies[unit].lives][col + columnOffset[0]] = 162;
                    if (!autoMode)
                        enemies[unit].counter += 60;
                    else
                        timeLeft += 400000;
                    spawnMessage(unit, 2);
                } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 18) {
                    sound.playDefaultSound();
                    activeMap[enemies[unit].lives][col + columnOffset[0]] = 162;
                    if (!autoMode)
                        enemies[unit].counter += 30;
                    else
                        timeLeft += 200000;
                    spawnMessage(unit, 2);
                } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 19) {
                    sound.playDefaultSound();
                    activeMap[enemies[unit].lives][col + columnOffset[0]] = 162;
                    if (!autoMode)
                        enemies[unit].counter += 20;
                    else
                        timeLeft += 200000;
                    spawnMessage(unit, 2);
                } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 5) {
                    sound.playDefaultSound();
                    activeMap[enemies[unit].lives][col + columnOffset[0]] = 162;
                    spawnMessage(unit, 2);
                    // In manual mode, tile 5 sets all three units' counters to 100, the clamp
                    // maximum, not just the current unit's.
                    if (!autoMode) {
                        Stats a = enemies[0];
                        Stats b = enemies[1];
                        enemies[2].counter = 100;
                        b.counter = 100;
                        a.counter = 100;
                    } else
                        timeLeft += 200000;
                } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 6) {
                    // Tile 6 reorders the three units. The first loop snapshots every unit before
                    // the second loop writes any of them back, so no read sees a partly rewritten
                    // unit. Slot 3 - i takes the unit found for i. Slot 0 gets the unit for 3,
                    // slot 1 the unit for 2, and slot 2 the unit for 1. A negative search result
                    // falls back to unit 0, so the same unit can fill more than one slot.
                    activeMap[enemies[unit].lives][col + columnOffset[0]] = 162;
                    for (int i = 3; i > 0; i--) {
                        int index = findCharacterIndex(i);
                        if (index < 0) {
                            index = 0;
                        }
                        enemyX[3 - i] = enemies[index].longValue;
                        enemyY[3 - i] = enemies[index].lives;
                        enemyState[3 - i] = enemies[index].charIndex;
                        savedGameStates[3 - i] = enemies[index].gameState;
                        enemyDir[3 - i] = enemies[index].caseIndex;
                        enemyTimer[3 - i] = enemies[index].intValue;
                    }
                    // After the reorder, slots 0, 1 and 2 get voidCount 45, 25 and 5 and jumpCount
                    // 3, 2 and 1. enemyX, enemyY, enemyState, savedGameStates, enemyDir and
                    // enemyTimer must each hold at least three entries.
                    enemies[0].voidCount = 45;
                    enemies[1].voidCount = 25;
                    enemies[2].voidCount = 5;
                    for (int i = 0; i < 3; i++) {
                        enemies[i].jumpCount = 3 - i;
                        enemies[i].longValue = enemyX[i];
                        enemies[i].lives = enemyY[i];
                        enemies[i].charIndex = enemyState[i];
                        enemies[i].gameState = savedGameStates[i];
                        enemies[i].caseIndex = enemyDir[i];
                        enemies[i].intValue = enemyTimer[i];
                    }
                    spawnMessage(unit, 2);
                } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 8) {

                } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 9) {

                } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 15) {
                    // Tile 15 turns into 7 and starts a flash lasting 30 frames.
                    activeMap[enemies[unit].lives][col + columnOffset[0]] = 7;
                    flashing = true;
                    flashFrames = 30;
                    spawnMessage(unit, 1);
                } else if (activeMap[enemies[unit].lives + 1][col + columnOffset[0]] == 211
                        && !enemies[unit].paused) {
                    resetEnemies();
                    enemies[unit].jumpCount = 0;
                    enemies[unit].caseIndex = 4;
                    enemies[unit].charIndex = 14;
                    enemies[unit].gameState = 1;
                    enemies[unit].flagCount = 0;
                    if (!autoMode)
                        enemies[unit].counter -= 10;
                    else
                        timeLeft -= 100000;
                    spawnMessage(unit, 1);
                } else if (activeMap[enemies[unit].lives + 1][col + columnOffset[0]] == 211
                        && !enemies[unit].paused) {
                    resetEnemies();
                    enemies[unit].jumpCount = 0;
                    enemies[unit].caseIndex = 4;
                    enemies[unit].charIndex = 14;
                    enemies[unit].gameState = 1;
                    enemies[unit].flagCount = 0;
                    if (!autoMode)
                        enemies[unit].counter -= 10;
                    else
                        timeLeft -= 100000;
                    spawnMessage(unit, 1);
                } else if (activeMap[enemies[unit].lives
                        + 1][col + columnOffset[0]] == 11
                        && !enemies[unit].paused && unit == 3) {
                    // bannerTime is compared as a tile id in the pressed check on the row below.
                    // Setting it to 33 makes tile 33 below, with a press, trigger that branch on
                    // later calls.
                    bannerTime = 33;
                }
            } else if (enemies[unit].caseIndex == 1 || enemies[unit].caseIndex == 2) {
                // Phase 1 first collects a 26 to 28 tile on the unit's own row. It then tests the
                // row above, which is guarded by lives >= 1 so that row -1 is never read.
                if (enemies[unit].intValue == 1) {
                    if (activeMap[enemies[unit].lives][col + columnOffset[0]] >= 26
                            && activeMap[enemies[unit].lives][col + columnOffset[0]] <= 28
                            && progress[0] < 2) {
                        sound.playDefaultSound();
                        if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 26) {
                            gained++;
                        } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 27) {
                            gained++;
                        } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 28) {
                            gained++;
                        }
                        activeMap[enemies[unit].lives][col + columnOffset[0]] = 246;
                    }
                    // A row above that is in the listed set moves the unit to phase 4 with frame
                    // 6. The tile above may then be changed.
                    if (enemies[unit].lives >= 1
                            && (activeMap[enemies[unit].lives - 1][col + columnOffset[0]] == 0
                                    || activeMap[enemies[unit].lives - 1][col
                                            + columnOffset[0]] == 10
                                    || activeMap[enemies[unit].lives - 1][col
                                            + columnOffset[0]] == 11
                                    || activeMap[enemies[unit].lives - 1][col
                                            + columnOffset[0]] == 12
                                    || activeMap[enemies[unit].lives - 1][col
                                            + columnOffset[0]] == 44
                                    || activeMap[enemies[unit].lives - 1][col
                                            + columnOffset[0]] == 60
                                    || activeMap[enemies[unit].lives - 1][col
                                            + columnOffset[0]] == 224
                                    || activeMap[enemies[unit].lives - 1][col
                                            + columnOffset[0]] == 234
                                    || activeMap[enemies[unit].lives - 1][col
                                            + columnOffset[0]] == 227
                                    || activeMap[enemies[unit].lives - 1][col
                                            + columnOffset[0]] == 250
                                    || activeMap[enemies[unit].lives - 1][col
                                            + columnOffset[0]] == 251
                                    || activeMap[enemies[unit].lives - 1][col
                                            + columnOffset[0]] == brickTile
                                    || activeMap[enemies[unit].lives - 1][col
                                            + columnOffset[0]] == blockTile
                                    || activeMap[enemies[unit].lives - 1][col
                                            + columnOffset[0]] == keyCodeG
                                    || activeMap[enemies[unit].lives - 1][col
                                            + columnOffset[0]] == keyCodeH
                                    || activeMap[enemies[unit].lives - 1][col
                                            + columnOffset[0]] == 13)) {
                        enemies[unit].intValue = 4;
                        enemies[unit].charIndex = 6;
                        // Only in stage 5 does a 12, 44 or 60 tile above become 76 and count
                        // toward progress[2].
                        if (progress[0] == 5
                                && (activeMap[enemies[unit].lives - 1][col + columnOffset[0]] == 12
                                        || activeMap[enemies[unit].lives - 1][col
                                                + columnOffset[0]] == 44
                                        || activeMap[enemies[unit].lives - 1][col
                                                + columnOffset[0]] == 60)) {
                            sound.playDefaultSound();
                            activeMap[enemies[unit].lives - 1][col + columnOffset[0]] = 76;
                            progress[2]++;
                        }
                        // A brickTile above becomes 224 with 250 in the cell to its right. A
                        // blockTile above becomes 250. camX counts every tile changed here.
                        if (activeMap[enemies[unit].lives - 1][col + columnOffset[0]] == brickTile
                                || activeMap[enemies[unit].lives - 1][col
                                        + columnOffset[0]] == blockTile) {
                            sound.playDefaultSound();
                            if (activeMap[enemies[unit].lives - 1][col
                                    + columnOffset[0]] == brickTile) {
                                activeMap[enemies[unit].lives - 1][col + columnOffset[0]] = 224;
                                activeMap[enemies[unit].lives - 1][col + columnOffset[0] + 1] = 250;
                            } else {
                                activeMap[enemies[unit].lives - 1][col + columnOffset[0]] = 250;
                            }
                            camX++;
                        } else if (activeMap[enemies[unit].lives - 1][col
                                + columnOffset[0]] == brickTile
                                || activeMap[enemies[unit].lives - 1][col
                                        + columnOffset[0]] == keyCodeG) {
                            // A keyCodeG tile above becomes 250 and also counts in camX.
                            sound.playDefaultSound();
                            if (activeMap[enemies[unit].lives - 1][col
                                    + columnOffset[0]] == brickTile) {
                                activeMap[enemies[unit].lives - 1][col + columnOffset[0]] = 224;
                                activeMap[enemies[unit].lives - 1][col + columnOffset[0] + 1] = 250;
                            } else {
                                activeMap[enemies[unit].lives - 1][col + columnOffset[0]] = 250;
                            }
                            camX++;
                        } else if (activeMap[enemies[unit].lives - 1][col
                                + columnOffset[0]] == keyCodeH
                                || activeMap[enemies[unit].lives - 1][col
                                        + columnOffset[0]] == brickTile) {
                            // A keyCodeH tile above becomes 250 and also counts in camX.
                            sound.playDefaultSound();
                            activeMap[enemies[unit].lives - 1][col + columnOffset[0]] = 250;
                            camX++;
                        }
                    } else if (activeMap[enemies[unit].lives
                            + 1][col + columnOffset[0]] == 21
                            && !enemies[unit].paused) {
                        // Tile 21 below, in phase 1, gives state 4 with frame 12 and a 50000 time
                        // penalty in auto mode.
                        resetEnemies();
                        enemies[unit].jumpCount = 0;
                        enemies[unit].caseIndex = 4;
                        enemies[unit].charIndex = 12;
                        enemies[unit].gameState = 1;
                        enemies[unit].flagCount = 0;
                        if (!autoMode)
                            enemies[unit].counter -= 10;
                        else
                            timeLeft -= 50000;
                        spawnMessage(unit, 1);
                    } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 17) {
                        sound.playDefaultSound();
                        activeMap[enemies[unit].lives][col + columnOffset[0]] = 162;
                        if (!autoMode)
                            enemies[unit].counter += 60;
                        else
                            timeLeft += 400000;
                        spawnMessage(unit, 2);
                    } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 17) {
                        sound.playDefaultSound();
                        activeMap[enemies[unit].lives][col + columnOffset[0]] = 162;
                        if (!autoMode)
                            enemies[unit].counter += 60;
                        else
                            timeLeft += 400000;
                        spawnMessage(unit, 2);
                    } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 18) {
                        sound.playDefaultSound();
                        activeMap[enemies[unit].lives][col + columnOffset[0]] = 162;
                        if (!autoMode)
                            enemies[unit].counter += 30;
                        else
                            timeLeft += 200000;
                        spawnMessage(unit, 2);
                    } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 19) {
                        sound.playDefaultSound();
                        activeMap[enemies[unit].lives][col + columnOffset[0]] = 162;
                        if (!autoMode)
                            enemies[unit].counter += 20;
                        else
                            timeLeft += 200000;
                        spawnMessage(unit, 2);
                    } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 5) {
                        sound.playDefaultSound();
                        activeMap[enemies[unit].lives][col + columnOffset[0]] = 162;
                        if (!autoMode) {
                            Stats a = enemies[0];
                            Stats b = enemies[1];
                            enemies[2].counter = 100;
                            b.counter = 100;
                            a.counter = 100;
                        } else
                            timeLeft += 200000;
                        spawnMessage(unit, 2);
                    } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 6) {
                        activeMap[enemies[unit].lives][col + columnOffset[0]] = 162;
                        for (int i = 3; i > 0; i--) {
                            int index = findCharacterIndex(i);
                            if (index < 0) {
                                index = 0;
                            }
                            enemyX[3 - i] = enemies[index].longValue;
                            enemyY[3 - i] = enemies[index].lives;
                            enemyState[3 - i] = enemies[index].charIndex;
                            savedGameStates[3 - i] = enemies[index].gameState;
                            enemyDir[3 - i] = enemies[index].caseIndex;
                            enemyTimer[3 - i] = enemies[index].intValue;
                        }
                        enemies[0].voidCount = 45;
                        enemies[1].voidCount = 25;
                        enemies[2].voidCount = 5;
                        for (int i = 0; i < 3; i++) {
                            enemies[i].jumpCount = 3 - i;
                            enemies[i].longValue = enemyX[i];
                            enemies[i].lives = enemyY[i];
                            enemies[i].charIndex = enemyState[i];
                            enemies[i].gameState = savedGameStates[i];
                            enemies[i].caseIndex = enemyDir[i];
                            enemies[i].intValue = enemyTimer[i];
                        }
                        spawnMessage(unit, 2);
                    } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 8) {

                    } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 9) {

                    } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 15) {
                        activeMap[enemies[unit].lives][col + columnOffset[0]] = 7;
                        flashing = true;
                        flashFrames = 30;
                        spawnMessage(unit, 1);
                    }
                } else if (enemies[unit].intValue == 2) {
                    // Phase 2 checks both the unit's own row and the row below for tiles 26 to 28.
                    // One collection adds a single point to gained, even if both rows hold such a
                    // tile.
                    if ((activeMap[enemies[unit].lives][col + columnOffset[0]] >= 26
                            && activeMap[enemies[unit].lives][col
                                    + columnOffset[0]] <= 28)
                            || (activeMap[enemies[unit].lives
                                    + 1][col + columnOffset[0]] >= 26
                                    && activeMap[enemies[unit].lives + 1][col
                                            + columnOffset[0]] <= 28)) {
                        if (progress[0] < 2) {
                            sound.playDefaultSound();
                            if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 26
                                    || activeMap[enemies[unit].lives + 1][col
                                            + columnOffset[0]] == 26) {
                                gained++;
                            } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 27
                                    || activeMap[enemies[unit].lives + 1][col
                                            + columnOffset[0]] == 27) {
                                gained++;
                            } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 28
                                    || activeMap[enemies[unit].lives + 1][col
                                            + columnOffset[0]] == 28) {
                                gained++;
                            }

                            // When both rows hold such a tile, only the row below is cleared. The
                            // tile on the unit's own row stays for a later call.
                            if (activeMap[enemies[unit].lives
                                    + 1][col + columnOffset[0]] >= 26
                                    && activeMap[enemies[unit].lives + 1][col
                                            + columnOffset[0]] <= 28) {
                                activeMap[enemies[unit].lives + 1][col + columnOffset[0]] = 246;
                            } else {
                                activeMap[enemies[unit].lives][col + columnOffset[0]] = 246;
                            }
                        }
                    } else if (activeMap[enemies[unit].lives + 1][col + columnOffset[0]] == 30
                            && !enemies[unit].paused) {
                        // Tile 30 below, in phase 2, needs no press.
                        resetEnemies();
                        enemies[unit].jumpCount = 0;
                        enemies[unit].caseIndex = 4;
                        enemies[unit].charIndex = 8;
                        enemies[unit].gameState = 1;
                        enemies[unit].flagCount = 10;
                        if (!autoMode)
                            enemies[unit].counter -= 10;
                        else
                            timeLeft -= 100000;
                        spawnMessage(unit, 1);
                    } else if (activeMap[enemies[unit].lives
                            + 1][col + columnOffset[0]] == 21
                            && !enemies[unit].paused) {
                        resetEnemies();
                        enemies[unit].jumpCount = 0;
                        enemies[unit].caseIndex = 4;
                        enemies[unit].charIndex = 12;
                        enemies[unit].gameState = 1;
                        enemies[unit].flagCount = 0;
                        if (!autoMode)
                            enemies[unit].counter -= 10;
                        else
                            timeLeft -= 100000;
                        spawnMessage(unit, 1);
                    } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 17) {
                        sound.playDefaultSound();
                        activeMap[enemies[unit].lives][col + columnOffset[0]] = 162;
                        if (!autoMode)
                            enemies[unit].counter += 60;
                        else
                            timeLeft += 400000;
                        spawnMessage(unit, 2);
                    } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 18) {
                        sound.playDefaultSound();
                        activeMap[enemies[unit].lives][col + columnOffset[0]] = 162;
                        // In phase 2, tiles 18 and 19 give 400000 in auto mode, not the 200000
                        // they give in the other phases.
                        if (!autoMode)
                            enemies[unit].counter += 30;
                        else
                            timeLeft += 400000;
                        spawnMessage(unit, 2);
                    } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 19) {
                        sound.playDefaultSound();
                        activeMap[enemies[unit].lives][col + columnOffset[0]] = 162;
                        if (!autoMode)
                            enemies[unit].counter += 20;
                        else
                            timeLeft += 400000;
                        spawnMessage(unit, 2);
                    } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 5) {
                        sound.playDefaultSound();
                        activeMap[enemies[unit].lives][col + columnOffset[0]] = 162;
                        if (!autoMode) {
                            Stats a = enemies[0];
                            Stats b = enemies[1];
                            enemies[2].counter = 100;
                            b.counter = 100;
                            a.counter = 100;
                        } else
                            timeLeft += 200000;
                        spawnMessage(unit, 2);
                    } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 6) {

                        activeMap[enemies[unit].lives][col + columnOffset[0]] = 162;
                        for (int i = 3; i > 0; i--) {
                            int index = findCharacterIndex(i);
                            if (index < 0) {
                                index = 0;
                            }
                            enemyX[3 - i] = enemies[index].longValue;
                            enemyY[3 - i] = enemies[index].lives;
                            enemyState[3 - i] = enemies[index].charIndex;
                            savedGameStates[3 - i] = enemies[index].gameState;
                            enemyDir[3 - i] = enemies[index].caseIndex;
                            enemyTimer[3 - i] = enemies[index].intValue;
                        }
                        enemies[0].voidCount = 45;
                        enemies[1].voidCount = 25;
                        enemies[2].voidCount = 5;
                        for (int i = 0; i < 3; i++) {
                            enemies[i].jumpCount = 3 - i;
                            enemies[i].longValue = enemyX[i];
                            enemies[i].lives = enemyY[i];
                            enemies[i].charIndex = enemyState[i];
                            enemies[i].gameState = savedGameStates[i];
                            enemies[i].caseIndex = enemyDir[i];
                            enemies[i].intValue = enemyTimer[i];
                        }
                        spawnMessage(unit, 2);
                    } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 8) {

                    } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 9) {

                    } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 15) {
                        activeMap[enemies[unit].lives][col + columnOffset[0]] = 7;
                        flashing = true;
                        flashFrames = 30;
                        spawnMessage(unit, 1);
                    }
                } else if (enemies[unit].intValue == 3) {
                    // Phase 3 scores 26 as 10, 27 as 30 and 28 as 50 into points, rather than
                    // adding to gained.
                    if (activeMap[enemies[unit].lives][col + columnOffset[0]] >= 26
                            && activeMap[enemies[unit].lives][col + columnOffset[0]] <= 28
                            && progress[0] < 2) {
                        if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 26) {
                            points += 10;
                        } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 27) {
                            points += 30;
                        } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 28) {
                            points += 50;
                        } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 28) {
                            points += 100;
                        }
                        activeMap[enemies[unit].lives][col + columnOffset[0]] = 246;
                    }

                    // While the row below is not in the listed set, phase 3 continues and handles
                    // pickups. Otherwise the unit drops back to state 0 at line 757.
                    if (activeMap[enemies[unit].lives + 1][col + columnOffset[0]] != 0
                            && activeMap[enemies[unit].lives
                                    + 1][col + columnOffset[0]] != 10
                            && activeMap[enemies[unit].lives
                                    + 1][col + columnOffset[0]] != 11
                            && activeMap[enemies[unit].lives
                                    + 1][col + columnOffset[0]] != 12
                            && activeMap[enemies[unit].lives
                                    + 1][col + columnOffset[0]] != 224
                            && activeMap[enemies[unit].lives
                                    + 1][col + columnOffset[0]] != 234
                            && activeMap[enemies[unit].lives
                                    + 1][col + columnOffset[0]] != 227
                            && activeMap[enemies[unit].lives
                                    + 1][col + columnOffset[0]] != 44
                            && activeMap[enemies[unit].lives
                                    + 1][col + columnOffset[0]] != 60
                            && activeMap[enemies[unit].lives + 1][col
                                    + columnOffset[0]] != 13
                            && activeMap[enemies[unit].lives + 1][col
                                    + columnOffset[0]] != blockTile
                            && activeMap[enemies[unit].lives + 1][col
                                    + columnOffset[0]] != keyCodeG
                            && activeMap[enemies[unit].lives + 1][col
                                    + columnOffset[0]] != keyCodeH) {
                        if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 17) {
                            sound.playDefaultSound();
                            // In phase 3, tiles 17, 18 and 19 become 7, not 162.
                            activeMap[enemies[unit].lives][col + columnOffset[0]] = 7;
                            if (!autoMode)
                                enemies[unit].counter += 60;
                            else
                                timeLeft += 400000;
                            spawnMessage(unit, 2);
                        } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 18) {
                            sound.playDefaultSound();
                            activeMap[enemies[unit].lives][col + columnOffset[0]] = 7;
                            if (!autoMode)
                                enemies[unit].counter += 30;
                            else
                                timeLeft += 200000;
                            spawnMessage(unit, 2);
                        } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 19) {
                            sound.playDefaultSound();
                            activeMap[enemies[unit].lives][col + columnOffset[0]] = 7;
                            if (!autoMode)
                                enemies[unit].counter += 20;
                            else
                                timeLeft += 200000;
                            spawnMessage(unit, 2);
                        } else if (activeMap[enemies[unit].lives + 1][col + columnOffset[0]] == 21) {
                            // Tile 21 below becomes 37 and moves the unit to state 2, phase 1,
                            // frame 9. It counts one bonus, which is added to progress[2] and
                            // bonusPoints only in stage 2, and sets hintTimer to 6.
                            sound.playDefaultSound();
                            activeMap[enemies[unit].lives + 1][col + columnOffset[0]] = 37;
                            enemies[unit].caseIndex = 2;
                            enemies[unit].charIndex = 9;
                            enemies[unit].intValue = 1;
                            points += 30;
                            bonuses++;
                            hintTimer = 6;
                        } else if (activeMap[enemies[unit].lives + 1][col + columnOffset[0]] == 22) {
                        } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 5) {
                            sound.playDefaultSound();
                            activeMap[enemies[unit].lives][col + columnOffset[0]] = 162;
                            if (!autoMode) {
                                Stats a = enemies[0];
                                Stats b = enemies[1];
                                enemies[2].counter = 100;
                                b.counter = 100;
                                a.counter = 100;
                            } else
                                timeLeft += 200000;
                            spawnMessage(unit, 2);
                        } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 6) {

                            activeMap[enemies[unit].lives][col + columnOffset[0]] = 162;
                            for (int i = 3; i > 0; i--) {
                                int index = findCharacterIndex(i);
                                if (index < 0) {
                                    index = 0;
                                }
                                enemyX[3 - i] = enemies[index].longValue;
                                enemyY[3 - i] = enemies[index].lives;
                                enemyState[3 - i] = enemies[index].charIndex;
                                savedGameStates[3 - i] = enemies[index].gameState;
                                enemyDir[3 - i] = enemies[index].caseIndex;
                                enemyTimer[3 - i] = enemies[index].intValue;
                            }
                            enemies[0].voidCount = 45;
                            enemies[1].voidCount = 25;
                            enemies[2].voidCount = 5;
                            for (int i = 0; i < 3; i++) {
                                enemies[i].jumpCount = 3 - i;
                                enemies[i].longValue = enemyX[i];
                                enemies[i].lives = enemyY[i];
                                enemies[i].charIndex = enemyState[i];
                                enemies[i].gameState = savedGameStates[i];
                                enemies[i].caseIndex = enemyDir[i];
                                enemies[i].intValue = enemyTimer[i];
                            }
                            spawnMessage(unit, 2);
                        } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 8) {

                        } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 9) {

                        } else if (activeMap[enemies[unit].lives][col + columnOffset[0]] == 15) {

                            activeMap[enemies[unit].lives][col + columnOffset[0]] = 7;
                            flashing = true;
                            flashFrames = 30;
                            spawnMessage(unit, 1);
                        }

                    } else {
                        // The row below is in the blocking set, so the unit returns to state 0
                        // with frame 0.
                        enemies[unit].caseIndex = 0;
                        enemies[unit].charIndex = 0;
                    }
                } else if (enemies[unit].intValue == 4) {
                    // Phase 4 collects only while progress[0] is under 3. It looks at the row
                    // below for tiles 26 to 29, one more tile than the other phases, and clears
                    // the cell to 162 rather than 246.
                    if (progress[0] < 3) {
                        if (activeMap[enemies[unit].lives
                                + 1][col + columnOffset[0]] >= 26
                                && activeMap[enemies[unit].lives + 1][col
                                        + columnOffset[0]] <= 29) {
                            if (activeMap[enemies[unit].lives + 1][col + columnOffset[0]] == 26) {
                                sound.playDefaultSound();
                                gained++;
                            } else if (activeMap[enemies[unit].lives + 1][col
                                    + columnOffset[0]] == 27) {
                                sound.playDefaultSound();
                                gained++;
                            } else if (activeMap[enemies[unit].lives + 1][col
                                    + columnOffset[0]] == 28) {
                                sound.playDefaultSound();
                                gained++;
                            } else if (activeMap[enemies[unit].lives + 1][col
                                    + columnOffset[0]] == 29) {
                                sound.playDefaultSound();
                                gained++;
                            }
                            activeMap[enemies[unit].lives + 1][col + columnOffset[0]] = 162;
                        } else if (activeMap[enemies[unit].lives + 1][col + columnOffset[0]] == 17) {
                            sound.playDefaultSound();
                            activeMap[enemies[unit].lives + 1][col + columnOffset[0]] = 162;
                            if (!autoMode)
                                enemies[unit].counter += 60;
                            else
                                timeLeft += 400000;
                            spawnMessage(unit, 2);
                        } else if (activeMap[enemies[unit].lives + 1][col + columnOffset[0]] == 18) {
                            sound.playDefaultSound();
                            activeMap[enemies[unit].lives + 1][col + columnOffset[0]] = 162;
                            if (!autoMode)
                                enemies[unit].counter += 30;
                            else
                                timeLeft += 200000;
                            spawnMessage(unit, 2);
                        } else if (activeMap[enemies[unit].lives + 1][col + columnOffset[0]] == 19) {
                            sound.playDefaultSound();
                            activeMap[enemies[unit].lives + 1][col + columnOffset[0]] = 162;
                            if (!autoMode)
                                enemies[unit].counter += 20;
                            else
                                timeLeft += 200000;
                            spawnMessage(unit, 2);
                        }
                    }
                }
            } else if (enemies[unit].caseIndex == 5) {
                if (activeMap[enemies[unit].lives + 1][col + columnOffset[0]] != 0
                        && activeMap[enemies[unit].lives
                                + 1][col + columnOffset[0]] != 10
                        && activeMap[enemies[unit].lives
                                + 1][col + columnOffset[0]] != 11
                        && activeMap[enemies[unit].lives
                                + 1][col + columnOffset[0]] != 224
                        && activeMap[enemies[unit].lives
                                - 1][col + columnOffset[0]] != 234
                        && activeMap[enemies[unit].lives
                                + 1][col + columnOffset[0]] != 227
                        && activeMap[enemies[unit].lives
                                + 1][col + columnOffset[0]] != 12
                        && !(activeMap[enemies[unit].lives + 1][col + columnOffset[0]] == 13
                                && activeMap[enemies[unit].lives][col
                                        + columnOffset[0]] == 7)) {
                    // Same check three rows up; if that row is blocked, the unit is reset to row 2.
                    if (activeMap[enemies[unit].lives + 1 - 3][col + columnOffset[0]] != 0
                            && activeMap[enemies[unit].lives
                                    + 1 - 3][col + columnOffset[0]] != 10
                            && activeMap[enemies[unit].lives
                                    + 1 - 3][col + columnOffset[0]] != 11
                            && activeMap[enemies[unit].lives
                                    + 1 - 3][col + columnOffset[0]] != 224
                            && activeMap[enemies[unit].lives
                                    - 1][col + columnOffset[0]] != 234
                            && activeMap[enemies[unit].lives
                                    + 1 - 3][col + columnOffset[0]] != 227
                            && activeMap[enemies[unit].lives
                                    + 1 - 3][col + columnOffset[0]] != 12
                            && !(activeMap[enemies[unit].lives + 1 - 3][col
                                    + columnOffset[0]] == 13
                                    && activeMap[enemies[unit].lives
                                            - 3][col + columnOffset[0]] == 7)) {
                        if (enemies[unit].lives < 4) {
                            if (activeMap[enemies[unit].lives
                                    + 1 + 3][col + columnOffset[0]] != 0
                                    && activeMap[enemies[unit].lives
                                            + 1 + 3][col + columnOffset[0]] != 10
                                    && activeMap[enemies[unit].lives
                                            + 1 + 3][col + columnOffset[0]] != 11
                                    && activeMap[enemies[unit].lives
                                            + 1 + 3][col + columnOffset[0]] != 224
                                    && activeMap[enemies[unit].lives
                                            - 1][col + columnOffset[0]] != 227
                                    && activeMap[enemies[unit].lives
                                            + 1 + 3][col + columnOffset[0]] != 227
                                    && activeMap[enemies[unit].lives
                                            + 1 + 3][col + columnOffset[0]] != 12
                                    && !(activeMap[enemies[unit].lives + 1 + 3][col
                                            + columnOffset[0]] == 13
                                            && activeMap[enemies[unit].lives
                                                    + 3][col + columnOffset[0]] == 7)) {
                                // All three rows passed, so the unit keeps state 5 with frame 1.
                                // If only the lower row fails, the unit returns to state 0. When
                                // lives is 4 or more, neither field changes.
                                enemies[unit].charIndex = 1;
                            } else
                                enemies[unit].caseIndex = 0;
                        }

                    } else {
                        // When the row two above the unit fails the check, the unit is put back on
                        // row 2 with a fixed x. On level 7, x is baseY2 - cameraOffset2 - 87. On
                        // other levels it is baseY2 - cameraOffset2 - 67. For example, baseY2 200
                        // and cameraOffset2 30 give 83 on level 7 and 103 otherwise.
                        enemies[unit].lives = 2;
                        if (level == 7)
                            enemies[unit].longValue = baseY2
                                    - 20
                                    - cameraOffset2
                                    - 7
                                    - 60;
                        else
                            enemies[unit].longValue = baseY2 - cameraOffset2
                                    + 3
                                    - 70;
                        enemies[unit].caseIndex = 0;
                    }
                } else
                    enemies[unit].caseIndex = 0;
            }
            // gained counts only when progress[0] is 1, and bonuses only when it is 2. In any
            // other stage these tallies from this call are dropped.
            if (progress[0] == 1) {
                progress[1] += gained;
                bossTimer += gained;
            }
            if (progress[0] == 2) {
                progress[2] += bonuses;
                bonusPoints += bonuses;
            }
            // Only this unit's counter is clamped to 0..100, after all penalties and rewards. For
            // example, 5 - 10 becomes 0 and 90 + 60 becomes 100.
            if (enemies[unit].counter < 0)
                enemies[unit].counter = 0;
            else if (enemies[unit].counter > 100)
                enemies[unit].counter = 100;
        } catch (Exception e) {
            // For diagnosis, this prints the unit, its row, the column offset, the map height, and
            // the length of the unit's row, followed by the stack trace.
            System.out.println(unit);
            System.out.println(enemies[unit].lives);
            System.out.println(columnOffset[0]);
            System.out.println(activeMap.length);
            System.out.println(activeMap[enemies[unit].lives].length);
            e.printStackTrace();
        }
    }
}
