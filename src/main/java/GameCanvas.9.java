import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {

    public boolean clipInclusive = true;
    FarmModel farmModel = null;
    ItemBoard frameSetB = null;
    Stats[] enemies = new Stats[3];
    Stats boss;
    GameSave sound;
    final int bottomBound;
    final int cellSize2;
    final int cameraLimit;
    final int baseY4;
    public final int screenWidth2;
    public final int screenHeight2;
    public static final int TILE_SIZE = 10;
    public static final int GRID_SIZE = 10;
    public boolean loaded;
    public boolean awaitingKey;
    int screenState;
    int sleepMillis;
    int screenWidth;
    int screenHeight;
    int centerX;
    int centerY;
    int level;
    int currentLevel;
    int[] columnOffset;
    int combo2;
    int stepCounter;
    int comboCount;
    int dialogIndex;
    int delayMs;
    int[][] activeFrames;
    int gameOverTimer;
    int frameCounter;
    int[] animFrames;
    int lockTimer;
    int[] progress;
    boolean animating;
    boolean busy;
    boolean flashing;
    boolean loading;
    boolean loaded2;
    int flashFrames;
    int roundStage;
    int cellWidth;
    int cameraOffset2;
    Thread loopThread;
    Image titleImage;
    String[] dialogLines;
    private boolean autoMode;
    private int potWidth;
    private int potHeight;
    private int farmerWidth;
    private int farmerHeight;
    private long timeLeft;
    private int actionMode;
    private int abilityState;
    private int attackHeld;
    private int shakeTime;
    private int shakeMax;
    private int hitCount;
    private int iconSize;
    private Image backImage;
    private Image bonusImage;
    private int animStep2;
    private final int baseY3;
    private int colIndex;
    private boolean ending;
    private int facing;
    private int hitCount2;
    private int bossTimer2;
    private int moveSpeed;
    private int blinkCounter;
    private int fieldHeightC;
    private int scoreStep;
    private int animStep;
    private int blinkRate;
    private int menuIndex;
    private int bonusLimit;
    private int itemCount;
    private int attackCount;
    private int charWidth;
    private int charHeight;
    private int attackType;
    private Image tileImage;
    private Image spriteImage;
    private final int groundY;
    private int waveIndex;
    private int currentMap;
    private int bottomY;
    private int spawnTimer;
    int cameraOffset;
    byte endTimer;
    Random random;

    // Advances the boss attack pattern state machine by one frame.
    void updateBoss() {
        // Waits while charIndex counts down. A new attack is picked only when it is 0 and
        // screenState is 85.
        if (boss.ifCount == 0) {
            if (boss.charIndex == 0 && screenState == 85) {
                int choice = 0;
                // Up to progress[0] 18 the attack alternates with blinkCounter parity. Because
                // blinkCounter wraps from 10 to 0, two even values can come in a row. Above 18,
                // randomInt(2) gives 0 or 1, and 1 matches no branch below.
                if (progress[0] > 18) {
                    choice = randomInt(2);
                } else {
                    if (blinkCounter % 2 == 0) {
                        attackType = 0;
                        choice = 7;
                    } else {
                        attackType = 1;
                        choice = 8;
                    }
                }
                if (choice == 0) {

                    boss.ifCount = 1;
                    int mode = randomInt(3);
                    if (mode == 0) {
                        boss.charIndex = 6;
                        boss.kind = 1;
                    } else if (mode == 1) {
                        boss.charIndex = 8;
                        boss.kind = 2;
                    } else {
                        boss.charIndex = 10;
                        boss.kind = 3;
                    }
                    boss.byteCount = boss.voidCount;
                    boss.tryCount = boss.longValue - bonusImage.getHeight();
                } else if (choice == 4) {
                    boss.ifCount = 2;
                    boss.charIndex = 13;
                    boss.byteCount = boss.voidCount;
                    boss.tryCount = boss.longValue - 15;
                } else if (choice == 5) {
                    boss.ifCount = 4;
                    boss.charIndex = blinkRate;
                    boss.byteCount = boss.voidCount;
                    boss.tryCount = boss.longValue - 15;
                } else if (choice == 6) {
                    boss.ifCount = 2;
                    boss.charIndex = 13;
                    boss.byteCount = boss.voidCount;
                    boss.tryCount = boss.longValue - 15;
                } else if (choice == 7) {
                    boss.ifCount = 4;
                    boss.charIndex = 13;
                    boss.byteCount = boss.voidCount;
                    boss.tryCount = boss.longValue - 15;
                } else if (choice == 8) {
                    boss.ifCount = 5;
                }

                // maxValue records the starting countdown of the chosen attack.
                boss.maxValue = boss.charIndex;
            } else {
                boss.charIndex--;
            }
        } else if (boss.ifCount == 1) {

            // attackCount was already raised on the frame charIndex hit -1. So this check sees the
            // count of finished passes, and the second pass goes to state 3 instead of 5.
            if (boss.charIndex == -1) {
                boss.ifCount = 5;

                if (attackCount == 2) {
                    attackCount = 0;
                    boss.byteCount = boss.voidCount;
                    boss.ifCount = 3;
                }
            } else {
                // Each frame moves byteCount left by charWidth. tryCount falls while charIndex is
                // above the kind's turning value, holds at it (kinds 2 and 3), and rises below it.
                // Example for kind 2 from state 6: charIndex 8 down to 0 is 9 frames, with
                // charWidth 8 that moves it 72 left.
                if (boss.kind == 1) {
                    if (boss.charIndex > 4) {
                        boss.byteCount -= charWidth;
                        boss.tryCount -= charHeight;
                    } else if (boss.charIndex == 4) {
                        boss.byteCount -= charWidth;
                        boss.tryCount -= charHeight;
                    } else if (boss.charIndex < 4) {
                        boss.byteCount -= charWidth;
                        boss.tryCount += charHeight;
                    }
                } else if (boss.kind == 2) {
                    if (boss.charIndex > 5) {
                        boss.byteCount -= charWidth;
                        boss.tryCount -= charHeight;
                    } else if (boss.charIndex == 5) {
                        boss.byteCount -= charWidth;
                    } else if (boss.charIndex < 5) {
                        boss.byteCount -= charWidth;
                        boss.tryCount += charHeight;
                    }
                } else if (boss.kind == 3) {
                    if (boss.charIndex > 6) {
                        boss.byteCount -= charWidth;
                        boss.tryCount -= charHeight;
                    } else if (boss.charIndex == 6) {
                        boss.byteCount -= charWidth;
                    } else if (boss.charIndex < 6) {
                        boss.byteCount -= charWidth;
                        boss.tryCount += charHeight;
                    }
                }
                boss.charIndex--;
                if (boss.charIndex == -1) {
                    attackCount++;
                }
            }
        } else if (boss.ifCount == 2) {

            // After 10 per frame of movement, charIndex is reloaded to 12. State 0 then counts it
            // down for 13 frames before choosing again.
            if (boss.charIndex == -1) {
                boss.ifCount = 0;
                boss.byteCount = boss.voidCount;
                boss.charIndex = 12;
                attackCount++;
                if (attackCount == 2) {
                    attackCount = 0;
                    boss.ifCount = 3;
                }
            } else {
                boss.byteCount -= 10;
                boss.charIndex--;
                System.out.println("m_bossInfo.aY ==" + boss.tryCount + "//m_bossInfo.y==" + boss.longValue);
            }
        } else if (boss.ifCount == 3) {

            // Slides byteCount left 4 per frame until it goes negative, then returns to voidCount
            // and state 0.
            if (boss.byteCount < 0) {
                boss.ifCount = 0;
                boss.charIndex = 0;
                boss.byteCount = boss.voidCount;
            } else {
                boss.byteCount -= 4;
            }
        } else if (boss.ifCount == 4) {

            // States 4 and 5 share animStep as their wait counter. It is reset to 0 and then
            // raised in the same frame, so a later wait starts from 1.
            if (animStep >= 7) {
                animStep = 0;
                boss.byteCount = boss.voidCount - 20;
                boss.ifCount = 2;
            }
            animStep++;
        } else if (boss.ifCount == 5) {

            if (animStep >= 7) {
                animStep = 0;
                boss.charIndex = 12;
                boss.ifCount = 6;
            }
            animStep++;
        } else if (boss.ifCount == 6) {
            // Picks the arc shape and step width for state 1. Start is offset 20 left and 45 up
            // from the resting position.
            int num = randomInt(3);
            if (num == 0) {
                charWidth = 8;
                boss.charIndex = 5;
                boss.kind = 1;
            } else if (num == 1) {
                charWidth = 8;
                boss.charIndex = 8;
                boss.kind = 2;
            } else {
                charWidth = 9;
                boss.charIndex = 10;
                boss.kind = 3;
            }
            // Runs every frame this state is active, so it resets position before state 1 begins.
            boss.byteCount = boss.voidCount - 20;
            boss.tryCount = boss.longValue - 45;
            boss.ifCount = 1;
        }
    }

    // Box overlap test comparing centre distances with the summed half sizes.
    boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {

        int ax2 = x2 + w2 / 2;
        int ay2 = y2 + h2 / 2;
        int aw2 = w2 / 2;
        int ah2 = h2 / 2;
        int ax3 = x1 + w1 / 2;
        int ay3 = y1 + h1 / 2;
        int aw3 = w1 / 2;
        int dy = ay3 > ay2 ? ay3 : ay2;
        if (dy - (ay3 < ay2 ? ay3 : ay2) > h1 / 2 + ah2) {
            return false;
        }
        dy = ax3 > ax2 ? ax3 : ax2;
        if (dy - (ax3 < ax2 ? ax3 : ax2) > aw3 + aw2) {
            return false;
        }
        return true;
    }

    void paintGame3(Graphics graphics) {

        clipToView(graphics);
        // The whole canvas is filled first; the later layers draw over it in this order.
        graphics.setColor(55551);
        graphics.fillRect(0, 0, getWidth(), getHeight());

        drawScrollingBackground(graphics);
        drawTiles(graphics);

        // The black flash covers background and tiles but not units or HUD, which are drawn after
        // it.
        if (flashing) {
            clipToView(graphics);
            graphics.setColor(0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            flashFrames--;
            if (flashFrames < 0) {
                flashing = false;
            }
        }
        updateUnits(graphics);
        drawHud(graphics);
        if (gameOverTimer > 0) {
            drawStateScreen(graphics);
        } else {
            if (busy) {
                int temp3 = 0;
                for (int i = 0; i < 3; i++) {
                    // During the exit slide every enemy moves right 5 per frame. The game restarts
                    // once the enemy returned by findCharacterIndex(1) passes screenWidth.
                    enemies[i].voidCount += 5;
                }
                temp3 = findCharacterIndex(1);
                if (enemies[temp3].voidCount > screenWidth) {
                    currentMap = 30;
                    loading = true;
                    autoMode = false;
                    endTimer = 13;
                    System.out.println("m_tempData[0] ==" + progress[0]);
                    restartGame();
                }
            } else {

                // The row advances only when comboCount equals exactly -(moveSpeed*4), which is
                // four frames at any nonzero speed. Example: speed 2 gives 0, -2, -4, -6, -8, then
                // a reset.
                comboCount -= moveSpeed;
                if (comboCount == -(moveSpeed * 4)) {

                    // Rows keep coming while the column offsets plus one stay below fieldHeightC.
                    // Past that the stage-complete tune plays and busy switches to the exit slide.
                    if (columnOffset[0] + columnOffset[2] + 1 < fieldHeightC) {
                        comboCount = 0;
                        columnOffset[0]++;
                        progress[5]++;
                    } else {
                        ending = false;
                        sound.playSound("07_complete.mid", 1);
                        busy = true;
                    }
                }
            }
        }
        for (int i = 0; i < 3; i++) {
            // The gameOverTimer == 0 guard makes the game-over tune and save happen once. Slot 6
            // and slot 5 are written only when progress[5] beats the stored value.
            if (gameOverTimer == 0 && timeLeft <= 0) {

                sound.playSound("08_Game_Over.mid", 1);
                gameOverTimer = 10;
                if (sound.getValue(6) < progress[5]) {
                    sound.setValue(6, progress[5]);
                    sound.setValue(5, progress[1]);
                }
                return;
            }
        }
    }

    void setViewMode(int mode) {

        lockTimer = 0;
        // Mode 0 starts a zero-size window at the centre for openCurtain to grow. Mode 1 starts
        // full screen for closeCurtain to shrink. Any other mode leaves lockTimer 0 and animFrames
        // untouched.
        if (mode == 0) {
            lockTimer = 1;
            animFrames[0] = centerX;
            animFrames[1] = centerY;
            animFrames[2] = 0;
            animFrames[3] = 0;
        } else if (mode == 1) {
            lockTimer = 2;
            animFrames[0] = 0;
            animFrames[1] = 0;
            animFrames[2] = screenWidth;
            animFrames[3] = screenHeight;
        }
    }

    void closeCurtain(Graphics graphics) {
        // animFrames holds the open window as x, y, width, height. The four fills blacken the
        // bands above, below, left and right of it.
        fillClippedRect(graphics, 0, 0, 0, 0, 0, screenWidth, animFrames[1]);
        fillClippedRect(graphics, 0, 0, 0, 0, animFrames[1] + animFrames[3], screenWidth, screenHeight - (animFrames[1]
                + animFrames[3]));
        fillClippedRect(graphics, 0, 0, 0, 0, 0, animFrames[0], screenHeight);
        fillClippedRect(graphics, 0, 0, 0, animFrames[0] + animFrames[2], 0, screenWidth - (animFrames[0]
                + animFrames[2]), screenHeight);
        // Each call moves every edge 8 pixels inward. A 128-wide window closes after 8 calls.
        // Nothing clamps the values, and MIDP fillRect draws nothing when width or height is zero
        // or less.
        animFrames[0] += 8;
        animFrames[1] += 8;
        animFrames[2] -= 16;
        animFrames[3] -= 16;
    }

    void openCurtain(Graphics graphics) {
        fillClippedRect(graphics, 0, 0, 0, 0, 0, screenWidth, animFrames[1]);
        fillClippedRect(graphics, 0, 0, 0, 0, animFrames[1] + animFrames[3], screenWidth, screenHeight - (animFrames[1]
                + animFrames[3]));
        fillClippedRect(graphics, 0, 0, 0, 0, 0, animFrames[0], screenHeight);
        fillClippedRect(graphics, 0, 0, 0, animFrames[0] + animFrames[2], 0, screenWidth - (animFrames[0]
                + animFrames[2]), screenHeight);

        // The reverse of closeCurtain: every edge moves 8 pixels outward per call.
        animFrames[0] -= 8;
        animFrames[1] -= 8;
        animFrames[2] += 16;
        animFrames[3] += 16;
    }

    void startRound() {
        roundStage = 2;
        resetSprites();
        roundStage = 3;
        roundStage = 4;
        selectLayout();
        roundStage = 5;

        dialogLines = null;
        // Only progress[0] 8 skips the scroll reset and the switch to screenState 30. Value 1
        // takes the same path as every other value.
        if (progress[0] == 1 || progress[0] == 8) {
            if (progress[0] != 8) {
                System.out.println("ok......222222222222222");
                resetScroll();
                screenState = 30;
            }
        } else {
            resetScroll();
            screenState = 30;
        }
        dialogIndex = 0;
        columnOffset[0] = 0;
        comboCount = 0;
        combo2 = 0;
        stepCounter = 0;
    }

    /**
     * Copies the first 8 row references, so activeFrames shares its inner arrays with the source
     * set. Indices 1-25 read farmModel and 76-100 read frameSetB. Any other index leaves
     * activeFrames unchanged.
     */
    void loadFrames(int index) {
        if (index == 1) {
            System.arraycopy(farmModel.frames1, 0, activeFrames, 0, 8);
        } else if (index == 2) {
            System.arraycopy(farmModel.frames2, 0, activeFrames, 0, 8);
        } else if (index == 3) {
            System.arraycopy(farmModel.frames3, 0, activeFrames, 0, 8);
        } else if (index == 4) {
            System.arraycopy(farmModel.frames4, 0, activeFrames, 0, 8);
        } else if (index == 5) {
            System.arraycopy(farmModel.frames5, 0, activeFrames, 0, 8);
        } else if (index == 6) {
            System.arraycopy(farmModel.frames6, 0, activeFrames, 0, 8);
        } else if (index == 7) {
            System.arraycopy(farmModel.frames7, 0, activeFrames, 0, 8);
        } else if (index == 8) {
            System.arraycopy(farmModel.frames8, 0, activeFrames, 0, 8);
        } else if (index == 9) {
            System.arraycopy(farmModel.frames9, 0, activeFrames, 0, 8);
        } else if (index == 10) {
            System.arraycopy(farmModel.frames10, 0, activeFrames, 0, 8);
        } else if (index == 11) {
            System.arraycopy(farmModel.frames11, 0, activeFrames, 0, 8);
        } else if (index == 12) {
            System.arraycopy(farmModel.frames12, 0, activeFrames, 0, 8);
        } else if (index == 13) {
            System.arraycopy(farmModel.frames13, 0, activeFrames, 0, 8);
        } else if (index == 14) {
            System.arraycopy(farmModel.frames14, 0, activeFrames, 0, 8);
        } else if (index == 15) {
            System.arraycopy(farmModel.frames15, 0, activeFrames, 0, 8);
        } else if (index == 16) {
            System.arraycopy(farmModel.frames16, 0, activeFrames, 0, 8);
        } else if (index == 17) {
            System.arraycopy(farmModel.frames17, 0, activeFrames, 0, 8);
        } else if (index == 18) {
            System.arraycopy(farmModel.frames18, 0, activeFrames, 0, 8);
        } else if (index == 19) {
            System.arraycopy(farmModel.frames19, 0, activeFrames, 0, 8);
        } else if (index == 20) {
            System.arraycopy(farmModel.frames20, 0, activeFrames, 0, 8);
        } else if (index == 21) {
            System.arraycopy(farmModel.frames21, 0, activeFrames, 0, 8);
        } else if (index == 22) {
            System.arraycopy(farmModel.frames22, 0, activeFrames, 0, 8);
        } else if (index == 23) {
            System.arraycopy(farmModel.frames23, 0, activeFrames, 0, 8);
        } else if (index == 24) {
            System.arraycopy(farmModel.frames24, 0, activeFrames, 0, 8);
        } else if (index == 25) {
            System.arraycopy(farmModel.frames25, 0, activeFrames, 0, 8);
        } else if (index == 76) {
            System.arraycopy(frameSetB.altFrames1, 0, activeFrames, 0, 8);
        } else if (index == 77) {
            System.arraycopy(frameSetB.altFrames2, 0, activeFrames, 0, 8);
        } else if (index == 78) {
            System.arraycopy(frameSetB.altFrames3, 0, activeFrames, 0, 8);
        } else if (index == 79) {
            System.arraycopy(frameSetB.altFrames4, 0, activeFrames, 0, 8);
        } else if (index == 80) {
            System.arraycopy(frameSetB.altFrames5, 0, activeFrames, 0, 8);
        } else if (index == 81) {
            System.arraycopy(frameSetB.altFrames6, 0, activeFrames, 0, 8);
        } else if (index == 82) {
            System.arraycopy(frameSetB.altFrames7, 0, activeFrames, 0, 8);
        } else if (index == 83) {
            System.arraycopy(frameSetB.altFrames8, 0, activeFrames, 0, 8);
        } else if (index == 84) {
            System.arraycopy(frameSetB.altFrames9, 0, activeFrames, 0, 8);
        } else if (index == 85) {
            System.arraycopy(frameSetB.altFrames10, 0, activeFrames, 0, 8);
        } else if (index == 86) {
            System.arraycopy(frameSetB.altFrames11, 0, activeFrames, 0, 8);
        } else if (index == 87) {
            System.arraycopy(frameSetB.altFrames12, 0, activeFrames, 0, 8);
        } else if (index == 88) {
            System.arraycopy(frameSetB.altFrames13, 0, activeFrames, 0, 8);
        } else if (index == 89) {
            System.arraycopy(frameSetB.altFrames14, 0, activeFrames, 0, 8);
        } else if (index == 90) {
            System.arraycopy(frameSetB.altFrames15, 0, activeFrames, 0, 8);
        } else if (index == 91) {
            System.arraycopy(frameSetB.altFrames16, 0, activeFrames, 0, 8);
        } else if (index == 92) {
            System.arraycopy(frameSetB.altFrames17, 0, activeFrames, 0, 8);
        } else if (index == 93) {
            System.arraycopy(frameSetB.altFrames18, 0, activeFrames, 0, 8);
        } else if (index == 94) {
            System.arraycopy(frameSetB.altFrames19, 0, activeFrames, 0, 8);
        } else if (index == 95) {
            System.arraycopy(frameSetB.altFrames20, 0, activeFrames, 0, 8);
        } else if (index == 96) {
            System.arraycopy(frameSetB.altFrames21, 0, activeFrames, 0, 8);
        } else if (index == 97) {
            System.arraycopy(frameSetB.altFrames22, 0, activeFrames, 0, 8);
        } else if (index == 98) {
            System.arraycopy(frameSetB.altFrames23, 0, activeFrames, 0, 8);
        } else if (index == 99) {
            System.arraycopy(frameSetB.altFrames24, 0, activeFrames, 0, 8);
        } else if (index == 100) {
            System.arraycopy(frameSetB.altFrames25, 0, activeFrames, 0, 8);
        }
    }

    void drawDialog(Graphics graphics) {
        // The panel is 126 by 114, centred by subtracting half of each size.
        fillPanel(graphics, centerX - 63, centerY - 57, 126, 114);
    }

    public void run() {

        Thread.yield();
        long startTime = System.currentTimeMillis();
        Thread.currentThread().setPriority(10);

        // Clearing loaded in stopLoop ends this loop only after the current iteration. The thread
        // is not joined.
        while (loaded) {
            repaint(0, 0, screenWidth, bottomY);
            advanceRow();
            try {
                Thread.sleep(sleepMillis);
            } catch (Exception e) {
            }

            // startTime is taken before the sleepMillis sleep, so that sleep counts toward the
            // frame. The padding only tops the frame up to delayMs, which is never below 50.
            long delta = System.currentTimeMillis() - startTime;
            if (delayMs < 50) {
                delayMs = 50;
            }
            if (delta < delayMs) {
                try {
                    Thread.sleep((int) (delayMs - delta));
                } catch (Exception e2) {
                }
            }
            startTime = System.currentTimeMillis();

            // facing cycles 0 to 2 and blinkCounter 0 to 10, once per frame.
            facing++;
            if (facing >= 3) {
                facing = 0;
            }

            blinkCounter++;
            if (blinkCounter >= 11) {
                blinkCounter = 0;
            }
        }
    }

    void restartGame() {
        cameraOffset = 0;
        currentMap = 30;
        loading = true;
        startThread();
    }

    void startThread() {

        // The new thread runs a fresh GameSave, not this canvas.
        loopThread = null;
        loopThread = new Thread(new GameSave());
        loopThread.start();
    }

    public void startLoop() {
        loaded = true;
        loopThread = new Thread(this);
        loopThread.start();
    }

    public void stopLoop() {

        loaded = false;
        loopThread = null;

        System.gc();
    }

    void resetLevel() {

        loadResources(3);

        busy = false;
        onStageStart();
    }

    void fillPanel(Graphics graphics, int x, int y, int width, int height) {
        fillClippedRect(graphics, 245, 231, 169, x, y, width, height);
    }

    void fillClippedRect(Graphics graphics, int red, int green, int blue, int x, int y, int width, int height) {
        // The clip is reset to the whole canvas first, so a clip left by earlier drawing cannot
        // cut the fill.
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(red, green, blue);
        graphics.fillRect(x, y, width, height);
    }

    void fillRectColor(Graphics graphics, int red, int green, int blue, int x, int y, int width, int height) {
        graphics.setColor(red, green, blue);
        drawRectOutline(graphics, x, y, width, height);
    }

    void drawRectOutline(Graphics graphics, int x, int y, int width, int height) {
        // drawRect covers width+1 pixels, so subtracting 1 makes the outline exactly width by
        // height.
        graphics.drawRect(x, y, width - 1, height - 1);
    }

    // Non-negative random number below bound.
    int randomInt(int bound) {
        // The unsigned shift clears the sign bit, so the result is always 0 to bound-1. Example:
        // nextInt -1 becomes 2147483647, and % 3 gives 1. A bound of 0 throws ArithmeticException.
        return (random.nextInt() >>> 1) % bound;
    }

    public void drawClippedImage(Graphics graphics, Image image, int offsetX, int offsetY, int width, int height, int x, int y) {

        // With clipInclusive false the clip loses one pixel on the right and bottom edges.
        if (clipInclusive) {
            graphics.setClip(x, y, width, height);
        } else {
            graphics.setClip(x, y, width - 1, height - 1);
        }

        // Shifting by the offsets puts image point (offsetX, offsetY) at (x, y). 16|4 is TOP|LEFT
        // anchoring.
        graphics.drawImage(image, x - offsetX, y - offsetY, 16 | 4);
        clipToView(graphics);
    }

    void clipToView(Graphics graphics) {
        // The view starts bonusLimit pixels left of the origin, so its right edge is at 128 -
        // bonusLimit.
        graphics.setClip(-bonusLimit, 0, 128, bottomY);
    }

    Image loadImage(String name, Image fallback) {
        Image image = null;
        // fallback is only logged and dropped; it is never returned.
        if (fallback != null) {
            System.out.println("============================== \u537f! " + name
                    + "\u635e\u56fa\u7624\u752b \u809a \u4f6c\u7ee2?");
            fallback = null;
        }
        try {
            image = Image.createImage("/image/" + name + ".png");
        } catch (Exception ex) {
            ex.printStackTrace();
            if (clipInclusive) {
                System.out.println(name + "<-- \u80ba\u7239 \u89d2\u83e9..");
            }
            // Callers get null when the PNG under /image/ cannot be loaded.
            image = null;
        }
        return image;
    }

    void setReady() {
        awaitingKey = true;
    }

    void drawCellB(Graphics graphics, Image image, int row, int col, int x, int y) {
        // Cuts one cell out of a sheet of equal cells. Example: cellWidth 16, col 2 shifts the
        // sheet 32 left. Each drawCell variant resets the clip to the full screen afterwards.
        graphics.setClip(x, y, cellWidth, cameraOffset2);

        graphics.drawImage(image, x - col * cellWidth, y - row * cameraOffset2, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    void drawCellK(Graphics graphics, Image image, int row, int col, int x, int y) {
        graphics.setClip(x, y, shakeTime, shakeMax);

        graphics.drawImage(image, x - col * shakeTime, y - row * shakeMax, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    void drawCellDg(Graphics graphics, Image image, int row, int col, int x, int y) {
        graphics.setClip(x, y, iconSize, iconSize);

        graphics.drawImage(image, x - col * iconSize, y - row * iconSize, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    void drawBarLeft(Graphics graphics, Image image, int steps, int x, int y) {
        graphics.setClip(x, y, potWidth / 1, potHeight);

        if (steps == 0) {
            graphics.drawImage(image, x, y, 0);
        } else {
            // potWidth is divided by 3 before multiplying. Example: potWidth 30, steps 2 shifts
            // the image 20 left.
            graphics.drawImage(image, x - potWidth / 3 * steps, y, 0);
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    void drawBarRight(Graphics graphics, Image image, int steps, int x, int y) {
        graphics.setClip(x, y, farmerWidth / 1, farmerHeight);

        if (steps == 0) {
            graphics.drawImage(image, x, y, 0);
        } else {
            graphics.drawImage(image, x - farmerWidth / 3 * steps, y, 0);
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    void drawIcon20(Graphics graphics, Image image, int index, int x, int y) {
        graphics.setClip(x, y, 20, 20);

        graphics.drawImage(image, x - index * 20, y, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    void drawIconRaised(Graphics graphics, Image image, int index, int x, int y) {
        graphics.setClip(x, y, 20, 20);

        // Same 20-pixel sheet as drawIcon20, but reads its second row; drawIconHigher reads the
        // third.
        graphics.drawImage(image, x - index * 20, y - 20, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    void drawIconHigher(Graphics graphics, Image image, int index, int x, int y) {
        graphics.setClip(x, y, 20, 20);

        graphics.drawImage(image, x - index * 20, y - 40, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    void drawIconWide(Graphics graphics, Image image, int index, int x, int y) {
        graphics.setClip(x, y, 37, 27);

        graphics.drawImage(image, x - index * 37, y, 0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

}
