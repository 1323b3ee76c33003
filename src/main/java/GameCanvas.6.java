import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Canvas that holds the strip-built level map, the three-entry enemies array and level progress.
 * Map strips are 8 rows by 20 columns.
 */
public class GameCanvas extends Canvas implements Runnable {
    /**
     * Always three entries. Every loop here runs to 3 and dereferences each entry, so all three
     * must be created before any reset or render method runs.
     */
    Stats[] enemies = new Stats[3];
    final int cellSize2;
    public final int screenWidth2;
    public static final int TILE_SIZE = 10;
    int frame;
    int baseY2;
    int level;
    int comboCount;
    /**
     * Has 8 rows. The strip builders fill 20 strips of 20 columns, so it needs at least 400
     * columns.
     */
    int[][] mapTiles;
    /**
     * Filled by fillViewCells with 12 strips, so it needs at least 240 columns.
     */
    int[][] mapAlt;
    int[] blockIdsA;
    int[] blockIdsB;
    int[][] activeFrames;
    int lockTimer;
    int[] progress;
    boolean loaded2;
    int cameraOffset2;
    Image backgroundImage2;
    String[] messagesA;
    String[] messagesB;
    String[] messagesC;
    String[] messagesD;
    private int farmerWidth;
    private int phase;
    private int baseY;
    private int moveSpeed;
    private int delay;
    private int step;
    private boolean canFire;

    /**
     * progress[0] from 1 to 37 picks the strip ids. Any other value leaves mapTiles as it was,
     * though canFire is still set.
     */
    void selectLayout() {
        canFire = true;
        if (progress[0] == 1) {
            buildStripThree(2, 13, 4);
        } else if (progress[0] == 2) {
            buildStripFour(1, 7, 13, 4);
        } else if (progress[0] == 3) {
            buildStripFour(51, 57, 63, 54);
        } else if (progress[0] == 4) {
            buildStripThree(51, 52, 54);
        } else if (progress[0] == 5) {
            buildStripThree(26, 30, 29);
        } else if (progress[0] == 6) {
            buildStripThree(26, 30, 28);
        } else if (progress[0] == 7) {
            buildStripThree(5, 17, 3);
        } else if (progress[0] == 8) {
            buildStripThree(77, 89, 80);
        } else if (progress[0] == 9) {
            buildStripThree(1, 17, 3);
        } else if (progress[0] == 10) {
            buildStripThree(2, 19, 4);
        } else if (progress[0] == 11) {
            buildStripFour(1, 10, 19, 4);
        } else if (progress[0] == 12) {
            buildStripThree(1, 19, 3);
        } else if (progress[0] == 13) {
            buildStripThree(2, 21, 4);
        } else if (progress[0] == 14) {
            buildStripFour(1, 8, 21, 4);
        } else if (progress[0] == 15) {
            buildStripThree(1, 21, 3);
        } else if (progress[0] == 16) {
            buildStripThree(2, 23, 4);
        } else if (progress[0] == 17) {
            buildStripFour(1, 11, 23, 4);
        } else if (progress[0] == 18) {
            buildStripThree(1, 23, 3);
        } else if (progress[0] == 19) {
            buildStripThree(5, 25, 50);
        } else if (progress[0] == 20) {
            buildStripFour(49, 11, 25, 50);
        } else if (progress[0] == 21) {
            buildStripThree(49, 25, 6);
        } else if (progress[0] == 22) {
            buildStripThree(5, 27, 50);
        } else if (progress[0] == 23) {
            buildStripFour(49, 8, 27, 50);
        } else if (progress[0] == 24) {
            buildStripThree(49, 27, 6);
        } else if (progress[0] == 25) {
            buildStripThree(5, 29, 50);
        } else if (progress[0] == 26) {
            buildStripFour(49, 9, 29, 50);
        } else if (progress[0] == 27) {
            buildStripThree(49, 29, 6);
        } else if (progress[0] == 28) {
            buildStripThree(5, 31, 50);
        } else if (progress[0] == 29) {
            buildStripFour(49, 12, 31, 50);
        } else if (progress[0] == 30) {
            buildStripThree(49, 31, 6);
        } else if (progress[0] == 31) {
            buildStripThree(5, 33, 50);
        } else if (progress[0] == 32) {
            buildStripFour(49, 9, 33, 50);
        } else if (progress[0] == 33) {
            buildStripThree(49, 33, 6);
        } else if (progress[0] == 34) {
            buildStripThree(5, 35, 50);
        } else if (progress[0] == 35) {
            buildStripFour(49, 12, 35, 50);
        } else if (progress[0] == 36) {
            buildStripThree(49, 35, 6);
        } else if (progress[0] == 37) {
            buildStripThree(49, 37, 6);
        }
    }

    /**
     * Copies 12 strips into mapAlt columns 0 to 239. Mode 0 takes ids from blockIdsA and any other
     * mode from blockIdsB, so both need at least 12 entries.
     */
    void fillViewCells(int mode) {
        int slot = 0;
        for (int stripIndex = 0; stripIndex < 12; stripIndex++) {
            if (mode == 0) {
                loadFrames(blockIdsA[stripIndex]);
            } else {
                loadFrames(blockIdsB[stripIndex]);
            }
            // activeFrames is read as 8 by 20 right after loadFrames, so the copy depends on
            // loadFrames having filled it.
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 20; col++) {
                    mapAlt[row][col + (slot * 20)] = activeFrames[row][col];
                }
            }
            slot++;
        }
    }

    // Fills the map with a first strip, 18 randomly chosen middle strips and a last strip.
    void buildStripThree(int first, int middle, int last) {
        // Writes slots 0 to 19, which is columns 0 to 399 of all 8 rows.
        int slot = 0;
        loadFrames(first);
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 20; col++) {
                mapTiles[row][col + (slot * 20)] = activeFrames[row][col];
            }
        }
        slot++;
        for (int stripRow = 1; stripRow < 19; stripRow++) {
            // Every id that middle + randomInt(12) can produce must be loadable by loadFrames.
            int layout = randomInt(12) + middle;
            loadFrames(layout);
            // placed resets for each strip, so each middle strip gets at most one 204. The first
            // and last strips never get one.
            int placed = 0;
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 20; x++) {
                    // Only on progress 37, whose middle is 37, does layout 48 (middle + 11) get
                    // tile 255 at row 5, column 17 in place of its frame tile. buildStripFour has
                    // no such case.
                    if (progress[0] == 37 && layout == 48 && y == 5 && x == 17) {
                        mapTiles[y][x + (slot * 20)] = 255;
                    } else {
                        mapTiles[y][x + (slot * 20)] = activeFrames[y][x];
                    }
                    // occasionally swap one top-row tile 7 for tile 204
                    if (y < 1 && mapTiles[y][x + (slot * 20)] == 7 && placed == 0 && randomInt(50) == 5) {
                        mapTiles[y][x + (slot * 20)] = 204;
                        placed = 1;
                    }
                }
            }
            slot++;
        }
        loadFrames(last);
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 20; col++) {
                mapTiles[row][col + (slot * 20)] = activeFrames[row][col];
            }
        }
    }

    /**
     * Same 20-strip layout as buildStripThree, but slot 1 is a fixed second strip. That leaves 17
     * random middle strips in slots 2 to 18, and the last strip still lands in slot 19.
     */
    void buildStripFour(int first, int second, int middle, int last) {
        int slot = 0;
        loadFrames(first);
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 20; col++) {
                mapTiles[row][col + (slot * 20)] = activeFrames[row][col];
            }
        }
        slot++;
        loadFrames(second);
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 20; col++) {
                mapTiles[row][col + (slot * 20)] = activeFrames[row][col];
            }
        }
        slot++;
        for (int stripRow = 2; stripRow < 19; stripRow++) {
            loadFrames(randomInt(12) + middle);
            int placed = 0;
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 20; x++) {
                    mapTiles[y][x + (slot * 20)] = activeFrames[y][x];
                    if (y < 1 && mapTiles[y][x + (slot * 20)] == 7 && placed == 0 && randomInt(50) == 5) {
                        mapTiles[y][x + (slot * 20)] = 204;
                        placed = 1;
                    }
                }
            }
            slot++;
        }
        loadFrames(last);
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 20; col++) {
                mapTiles[row][col + (slot * 20)] = activeFrames[row][col];
            }
        }
    }

    /**
     * Indices 0, 1 and 2 get jumpCount 3, 2, 1 and voidCount 45, 25, 5, the same pairing
     * updateSprites derives. On level 7 lives is level - 2 (5), elsewhere level - 1.
     */
    void resetSprites() {
        for (int index = 0; index < 3; index++) {
            enemies[index].counter = 100;
            enemies[index].jumpCount = 3 - index;
            enemies[index].caseIndex = 0;
            enemies[index].intValue = 0;
            if (level == 7) {
                enemies[index].longValue = baseY;
                enemies[index].lives = level - 2;
            } else {
                enemies[index].longValue = baseY;
                enemies[index].lives = level - 1;
            }
        }
        enemies[0].voidCount = 45;
        enemies[1].voidCount = 25;
        enemies[2].voidCount = 5;
    }

    /**
     * Same as resetSprites except that counter is left unchanged.
     */
    void resetSpritesKeepPos() {
        for (int index = 0; index < 3; index++) {
            enemies[index].jumpCount = 3 - index;
            enemies[index].caseIndex = 0;
            enemies[index].intValue = 0;
            if (level == 7) {
                enemies[index].longValue = baseY;
                enemies[index].lives = level - 2;
            } else {
                enemies[index].longValue = baseY;
                enemies[index].lives = level - 1;
            }
        }
        enemies[0].voidCount = 45;
        enemies[1].voidCount = 25;
        enemies[2].voidCount = 5;
    }

    /**
     * Keeps each jumpCount as it is and only recomputes position, lives and voidCount.
     */
    void updateSprites() {
        for (int index = 0; index < 3; index++) {
            enemies[index].caseIndex = 0;
            enemies[index].intValue = 0;
            if (level == 7) {
                // Example: baseY2 100 and cameraOffset2 30 give 53 on level 7, against 73 in the
                // other branch.
                enemies[index].longValue = (((baseY2 - 20) - cameraOffset2) + 3);
                enemies[index].lives = level - 2;
            } else {
                enemies[index].longValue = ((baseY2 - cameraOffset2) + 3);
                enemies[index].lives = level - 1;
            }
            // voidCount follows jumpCount: 3 gives 45, 2 gives 25, and any other value gives 5.
            if (enemies[index].jumpCount == 3) {
                enemies[index].voidCount = 45;
            } else if (enemies[index].jumpCount == 2) {
                enemies[index].voidCount = 25;
            } else {
                enemies[index].voidCount = 5;
            }
        }
    }

    void resetSpritesScrolled() {
        int offset = 10;
        for (int index = 0; index < 3; index++) {
            enemies[index].caseIndex = 0;
            enemies[index].jumpCount = 3 - index;
            enemies[index].intValue = 0;
            if (level == 7) {
                enemies[index].longValue = (((baseY2 - 20) - cameraOffset2) + 3);
                enemies[index].lives = level - 2;
            } else {
                // The extra 10 is subtracted only off level 7. With baseY2 100 and cameraOffset2
                // 30 this gives 63, while level 7 gives 53, the same as updateSprites.
                enemies[index].longValue = (((baseY2 - cameraOffset2) + 3) - offset);
                enemies[index].lives = level - 1;
            }
        }
        enemies[0].voidCount = 45;
        enemies[1].voidCount = 25;
        enemies[2].voidCount = 5;
    }

    void spawnMessage(int index, int kind) {
        // When randomInt(10) is above 5 the call changes nothing, and the previous label stays.
        if (randomInt(10) > 5) {
            return;
        }
        // A kind outside 0 to 3 leaves label null and maxValue unchanged.
        enemies[index].label = null;
        if (kind == 0) {
            // Each message array must cover every index its randomInt call can return:
            // randomInt(6) for messagesA and messagesB, randomInt(5) for messagesC, randomInt(3)
            // for messagesD.
            enemies[index].label = messagesA[randomInt(6)];
            enemies[index].maxValue = 5;
        } else if (kind == 1) {
            enemies[index].label = messagesB[randomInt(6)];
            enemies[index].maxValue = 5;
        } else if (kind == 2) {
            enemies[index].label = messagesC[randomInt(5)];
            enemies[index].maxValue = 5;
        } else if (kind == 3) {
            enemies[index].label = messagesD[randomInt(3)];
            enemies[index].maxValue = 5;
            // Only kind 3 sets cursor.
            enemies[index].cursor = 50;
        }
    }

    /**
     * Does nothing while lockTimer is non-zero. It acts only when comboCount is 0, -moveSpeed,
     * -2*moveSpeed or -3*moveSpeed. If moveSpeed is 0 all four tests equal 0, so only the first
     * branch ever runs.
     */
    void renderSprites() {
        if (lockTimer != 0) {
            return;
        }
        for (int index = 0; index < 3; index++) {
            // Each voidCount step of 5 behaves like the previous step advanced by one comboCount
            // phase. For example, voidCount 10 at comboCount 0 makes the same moves as voidCount 5
            // at -moveSpeed. Editing one case means editing the matching phase in its neighbours.
            // voidCount values other than 5 to 45 in steps of 5 move nothing.
            if (enemies[index].voidCount == 5) {
                if (comboCount == 0) {
                    moveUnit(index, 0, 0, 0);
                    // Moves guarded by intValue run only once it is non-zero. Every reset method
                    // here sets it back to 0.
                    if (enemies[index].intValue != 0) {
                        moveUnit(index, 1, 0, 1);
                    }
                } else if (comboCount == -moveSpeed) {
                    moveUnit(index, 0, 0, 0);
                    moveUnit(index, 1, 0, 1);
                } else if (comboCount == -(moveSpeed * 2)) {
                    if (enemies[index].intValue != 0) {
                        moveUnit(index, 0, 0, 0);
                    }
                    moveUnit(index, 1, 0, 1);
                } else if (comboCount == -(moveSpeed * 3)) {
                    moveUnit(index, 1, 1, 3);
                }
            } else if (enemies[index].voidCount == 10) {
                if (comboCount == 0) {
                    moveUnit(index, 0, 0, 0);
                    moveUnit(index, 1, 0, 1);
                } else if (comboCount == -moveSpeed) {
                    if (enemies[index].intValue != 0) {
                        moveUnit(index, 0, 0, 0);
                    }
                    moveUnit(index, 1, 0, 1);
                } else if (comboCount == -(moveSpeed * 2)) {
                    moveUnit(index, 1, 1, 3);
                } else if (comboCount == -(moveSpeed * 3)) {
                    moveUnit(index, 1, 0, 0);
                    if (enemies[index].intValue != 0) {
                        moveUnit(index, 2, 0, 1);
                    }
                }
            } else if (enemies[index].voidCount == 15) {
                if (comboCount == 0) {
                    if (enemies[index].intValue != 0) {
                        moveUnit(index, 0, 0, 0);
                    }
                    moveUnit(index, 1, 0, 1);
                } else if (comboCount == -moveSpeed) {
                    moveUnit(index, 1, 1, 3);
                } else if (comboCount == -(moveSpeed * 2)) {
                    moveUnit(index, 1, 0, 0);
                    if (enemies[index].intValue != 0) {
                        moveUnit(index, 2, 0, 1);
                    }
                } else if (comboCount == -(moveSpeed * 3)) {
                    moveUnit(index, 1, 0, 0);
                    moveUnit(index, 2, 0, 1);
                }
            } else if (enemies[index].voidCount == 20) {
                if (comboCount == 0) {
                    moveUnit(index, 1, 1, 3);
                } else if (comboCount == -moveSpeed) {
                    moveUnit(index, 1, 0, 0);
                    if (enemies[index].intValue != 0) {
                        moveUnit(index, 2, 0, 1);
                    }
                } else if (comboCount == -(moveSpeed * 2)) {
                    moveUnit(index, 1, 0, 0);
                    moveUnit(index, 2, 0, 1);
                } else if (comboCount == -(moveSpeed * 3)) {
                    if (enemies[index].intValue != 0) {
                        moveUnit(index, 1, 0, 0);
                    }
                    moveUnit(index, 2, 0, 1);
                }
            } else if (enemies[index].voidCount == 25) {
                if (comboCount == 0) {
                    moveUnit(index, 1, 0, 0);
                    if (enemies[index].intValue != 0) {
                        moveUnit(index, 2, 0, 1);
                    }
                } else if (comboCount == -moveSpeed) {
                    moveUnit(index, 1, 0, 0);
                    moveUnit(index, 2, 0, 1);
                } else if (comboCount == -(moveSpeed * 2)) {
                    if (enemies[index].intValue != 0) {
                        moveUnit(index, 1, 0, 0);
                    }
                    moveUnit(index, 2, 0, 1);
                } else if (comboCount == -(moveSpeed * 3)) {
                    moveUnit(index, 2, 1, 3);
                }
            } else if (enemies[index].voidCount == 30) {
                if (comboCount == 0) {
                    moveUnit(index, 1, 0, 0);
                    moveUnit(index, 2, 0, 1);
                } else if (comboCount == -moveSpeed) {
                    if (enemies[index].intValue != 0) {
                        moveUnit(index, 1, 0, 0);
                    }
                    moveUnit(index, 2, 0, 1);
                } else if (comboCount == -(moveSpeed * 2)) {
                    moveUnit(index, 2, 1, 3);
                } else if (comboCount == -(moveSpeed * 3)) {
                    moveUnit(index, 2, 0, 0);
                    if (enemies[index].intValue != 0) {
                        moveUnit(index, 3, 0, 1);
                    }
                }
            } else if (enemies[index].voidCount == 35) {
                if (comboCount == 0) {
                    if (enemies[index].intValue != 0) {
                        moveUnit(index, 1, 0, 0);
                    }
                    moveUnit(index, 2, 0, 1);
                } else if (comboCount == -moveSpeed) {
                    moveUnit(index, 2, 1, 3);
                } else if (comboCount == -(moveSpeed * 2)) {
                    moveUnit(index, 2, 0, 0);
                    if (enemies[index].intValue != 0) {
                        moveUnit(index, 3, 0, 1);
                    }
                } else if (comboCount == -(moveSpeed * 3)) {
                    moveUnit(index, 2, 0, 0);
                    moveUnit(index, 3, 0, 1);
                }
            } else if (enemies[index].voidCount == 40) {
                if (comboCount == 0) {
                    moveUnit(index, 2, 1, 3);
                } else if (comboCount == -moveSpeed) {
                    moveUnit(index, 2, 0, 0);
                    if (enemies[index].intValue != 0) {
                        moveUnit(index, 3, 0, 1);
                    }
                } else if (comboCount == -(moveSpeed * 2)) {
                    moveUnit(index, 2, 0, 0);
                    moveUnit(index, 3, 0, 1);
                } else if (comboCount == -(moveSpeed * 3)) {
                    if (enemies[index].intValue != 0) {
                        moveUnit(index, 2, 0, 0);
                    }
                    moveUnit(index, 3, 0, 1);
                }
            } else if (enemies[index].voidCount == 45) {
                if (comboCount == 0) {
                    moveUnit(index, 2, 0, 0);
                    if (enemies[index].intValue != 0) {
                        moveUnit(index, 3, 0, 1);
                    }
                } else if (comboCount == -moveSpeed) {
                    moveUnit(index, 2, 0, 0);
                    moveUnit(index, 3, 0, 1);
                } else if (comboCount == -(moveSpeed * 2)) {
                    if (enemies[index].intValue != 0) {
                        moveUnit(index, 2, 0, 0);
                    }
                    moveUnit(index, 3, 0, 1);
                } else if (comboCount == -(moveSpeed * 3)) {
                    moveUnit(index, 3, 1, 3);
                }
            }
        }
    }

}
