import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws every screen of the game: menus, prompts, loading bar, story, stage and HUD.
 * Most screens are laid out on a 20-pixel grid around centerX and centerY.
 */
public class GameCanvas extends Canvas implements Runnable {
    FarmModel farmModel = null;
    ItemBoard itemBoard = null;
    Stats[] enemies = new Stats[3];
    GameSave sound;
    final int bottomBound;
    final int baseY4;
    public final int screenWidth2;
    public static final int GRID_SIZE = 10;
    int frame;
    int screenWidth;
    int screenHeight;
    int centerX;
    int centerY;
    int baseY2;
    int level;
    int frameCounter;
    int[] columnOffset;
    int comboCount;
    int[][] activeMap;
    int dialogIndex;
    int menuIndex;
    int gameOverTimer;
    int currentLevel;
    int[] progress;
    boolean busy;
    boolean flashing;
    boolean loading;
    int flashFrames;
    Image tileImage;
    Image backImage3;
    Image characterImage;
    Image backImage1;
    Image backImage2;
    Image coinIcon;
    Image backgroundImage;
    Image cropImage;
    Image iconSheet;
    static Image bgImage;
    int animDelay;
    int potFrames;
    Image bossHealthImage;
    Image backgroundImage2;
    Image bagImage;
    String[] dialogLines;
    Image helperImage;
    Image farmerImage;
    private boolean autoMode;
    private int potWidth;
    private int potHeight;
    private int farmerWidth;
    private int farmerHeight;
    private long timeLeft;
    private int hudOffset;
    private int lastTick;
    private static Image menuBackground = null;
    private static Image fruitImage = null;
    private Image background;
    private Image bonusImage;
    private Image extraImage;
    private final int baseY3;
    private int cursorX;
    private boolean ending;
    private int moveSpeed;
    private int blinkCounter;
    private int fieldHeightA;
    private int bannerTime;
    private int hitCount;
    private int camX;
    private int camY;
    private int frameDelta;
    private Image dustImage;
    private int itemWidth;
    private int itemHeight;
    private int animStep2;
    private int bonusLimit;
    private Image coverSprite;
    private Image fallImage;
    private Image arrowOff;
    private Image arrowOn;
    private Image chooseSignImage;
    private Image arrowImage;
    private Image choosePointImage;
    private Image bossImage2;
    private Image clockImage;
    private int bonusScore;
    private final int groundY;
    private byte alphaMax;
    private int menuOffset;
    private int currentMap;
    private int deathY;
    private int rowCursor;
    private Image firstImageA;
    private Image imgSpare2;
    private Image imgSpare3;
    private Image fourthImage;
    byte endTimer;

    public void drawStage(Graphics graphics) {
        int offset = 0;
        int baseY = baseY2;
        int x = offset + comboCount;
        drawScrollingBackground(graphics);
        // Rows are drawn from level down to 0, each 20 pixels above the last, so row 0 ends up
        // highest. Each column is 20 pixels wide and starts at the scroll offset comboCount.
        // columnOffset[0] is the first visible map column and columnOffset[2] the count drawn.
        // Their sum must not exceed the row length.
        for (int row = level; row >= 0; row--) {
            for (int col = 0; col < columnOffset[2]; col++) {
                int tile = columnOffset[0] + col;
                // Tile 7 draws nothing. 176 draws like 0 and 177 like 1. 5 draws the same as 3.
                if (activeMap[row][tile] != 7) {
                    if (activeMap[row][tile] != 0 && activeMap[row][tile] != 176) {
                        if (activeMap[row][tile] != 1 && activeMap[row][tile] != 177) {
                            if (activeMap[row][tile] == 2) {
                                drawIcon20(graphics, tileImage, 2, x, baseY);
                                drawIcon20(graphics, tileImage, 2, x, baseY + itemWidth);
                                drawIcon20(graphics, tileImage, 2, x, baseY + itemHeight);
                            } else if (activeMap[row][tile] == 3) {
                                drawIcon20(graphics, tileImage, 3, x, baseY);
                                drawIcon20(graphics, tileImage, 3, x, baseY + itemWidth);
                                drawIcon20(graphics, tileImage, 3, x, baseY + itemHeight);
                            } else if (activeMap[row][tile] == 4) {
                                drawIcon20(graphics, tileImage, 4, x, baseY - 20);
                                drawIcon20(graphics, tileImage, 1, x, baseY);
                            } else if (activeMap[row][tile] == 5) {
                                drawIcon20(graphics, tileImage, 3, x, baseY);
                                drawIcon20(graphics, tileImage, 3, x, baseY + itemWidth);
                                drawIcon20(graphics, tileImage, 3, x, baseY + itemHeight);
                            }
                        } else {
                            drawIcon20(graphics, tileImage, 4, x, baseY - 20);
                            drawIcon20(graphics, tileImage, 1, x, baseY);
                            drawIcon20(graphics, tileImage, 1, x, baseY + itemWidth);
                            drawIcon20(graphics, tileImage, 1, x, baseY + itemHeight);
                        }
                    } else {
                        // Only progress[0] below 5 draws the menuBackground strip. That case needs
                        // menuBackground loaded.
                        if (progress[0] < 3) {
                            drawIconWide(graphics, menuBackground, 0, x, baseY - 20);
                        } else if (progress[0] < 5) {
                            drawImageSlice(graphics, menuBackground, 0, x, baseY - 40, 3);
                        } else if (progress[0] < 7) {
                        }
                        drawIcon20(graphics, tileImage, 4, x, baseY - 20);
                        drawIcon20(graphics, tileImage, 0, x, baseY);
                    }
                }
                x += 20;
            }
            x = 0 + comboCount;
            baseY -= 20;
        }
        drawEnemies(graphics);
        drawPlayerRight(graphics, 0, 0);

        if (dialogIndex < dialogLines.length - 1) {
            drawDialogBox(graphics, 0, 30);
        }
        int tileY;
        if (level == 7) {
            tileY = baseY2 - 40;
        } else {
            tileY = baseY2 - 20;
        }
        // Any unit with counter below 1 starts the game-over timer at 10, and only if none is
        // running.
        for (int i = 0; i < 3; i++) {
            if (enemies[i].counter < 1 && gameOverTimer == 0) {
                gameOverTimer = 10;
            }
        }
    }

    public void drawNumberPicker(Graphics graphics) {
        int x = 0;
        int y = ((Canvas) this).getHeight() - 65;
        int shake = 0;
        // On even blinkCounter the upper arrow moves up 2 pixels and the lower one down 2, so they
        // bounce apart.
        if (blinkCounter % 2 == 0) {
            shake = 2;
        }
        drawImageSliceVertical(graphics, arrowImage, 0, x + fallImage.getWidth() / 2, y - arrowImage.getHeight() + 3 - shake, 2);
        // Three slices are stacked 2 pixels apart. The middle one is shifted 20 pixels right,
        // matching drawNumber's middle value at x + 20.
        drawImageSlice(graphics, fallImage, 0, x, y, 1);
        drawImageSlice(graphics, fallImage, 0, x + 20, y + fallImage.getHeight() + 2, 1);
        drawImageSlice(graphics, fallImage, 0, x, y + 2 * fallImage.getHeight() + 4, 1);
        drawImageSliceVertical(graphics, arrowImage, 1, x + fallImage.getWidth() / 2, y + 3 * fallImage.getHeight() + 8 + shake, 2);
        drawNumber(graphics, x + 15, y + 1, bonusScore);
    }

    /**
     * Draws value and the two after it, stacked, with values cycling 0 to 6. 6 shows 6, 0, 1 and 5
     * shows 5, 6, 0. value must be in 0 to 6 for the wrap to hold.
     */
    public void drawNumber(Graphics graphics, int x, int y, int value) {
        int digit = value;
        graphics.setColor(0);
        drawLabel(graphics, digit, x, y - 1, 7);
        // the next two values wrap around after 6
        if (digit == 6) {
            digit = -1;
        }
        graphics.setColor(16716947);
        drawLabel(graphics, digit + 1, x + 20, y + 13 + 3, 7);
        if (digit + 2 == 7) {
            digit = -2;
        }
        graphics.setClip(0, 0, 176, 204);
        graphics.setColor(0);
        drawLabel(graphics, digit + 2, x, y + 33, 7);
    }

    public void drawMainMenu(Graphics graphics) {
        String newGame = "\u65b0\u6e38\u620f";
        String continueGame = "\u7ee7\u7eed\u6e38\u620f";
        // 1 | 1 << 4 is Graphics.HCENTER | Graphics.TOP. Menu rows are 20 pixels apart and the
        // pointer follows menuIndex on the same spacing.
        graphics.drawImage(arrowOff, centerX, centerY, 1 | 1 << 4);
        graphics.drawImage(arrowOff, centerX, centerY + 20, 1 | 1 << 4);
        graphics.drawString(newGame, centerX, centerY + 5, 1 | 1 << 4);
        graphics.drawString(continueGame, centerX, centerY + 25, 1 | 1 << 4);
        graphics.drawImage(choosePointImage, centerX - 30, centerY + menuIndex * 20 + 3, 1 | 1 << 4);
    }

    public void drawResetPrompt(Graphics graphics) {
        String prompt = "\u521d\u59cb\u5316\u8bb0\u5f55\uff1f";
        graphics.drawImage(arrowOff, centerX, centerY, 1 | 1 << 4);
        graphics.drawString(prompt, centerX, centerY + 5, 1 | 1 << 4);

        int left = 0 + 5;
        int right = ((Canvas) this).getWidth() - 20;
        // Slice 0 of the sign sheet goes at the bottom right and slice 1 at the bottom left.
        drawImageSlice(graphics, chooseSignImage, 0, right, ((Canvas) this).getHeight() - 20, 2);
        drawImageSlice(graphics, chooseSignImage, 1, left, ((Canvas) this).getHeight() - 20, 2);
    }

    public void drawNoSaveMessage(Graphics graphics) {
        String info = "\u6ca1\u6709\u4fdd\u5b58\u4fe1\u606f";
        graphics.drawImage(arrowOff, centerX, centerY, 1 | 1 << 4);
        graphics.drawString(info, centerX, centerY + 5, 1 | 1 << 4);
    }

    public void drawAbout(Graphics graphics) {
        String title = "\u5173\u4e8e";
        int white = 255;
        int whiteText = 16777215;

        graphics.setColor(0);
        graphics.setClip(0, 0, ((Canvas) this).getWidth(), 220);
        graphics.fillRect(0, 0, ((Canvas) this).getWidth(), 220);
        // The text clip is a 120 by 100 window, so about five of the 20-pixel lines show at once.
        // menuOffset scrolls them by whole lines.
        graphics.setClip(centerX - 60, centerY - 70, 120, 160);

        int unusedHeight = 20;

        graphics.setColor(0);
        drawOutlinedText(graphics, title, centerX, centerY - 60, white, whiteText, 1 | 1 << 4);

        int top = centerY - 40;
        int unusedSpace = 6;

        graphics.setClip(centerX - 60, centerY - 40, 120, 100);
        graphics.drawString("\u5236\u4f5c\u5546\uff1a", ((Canvas) this).getWidth() / 2, top + menuOffset * 20, 1 | 1 << 4);
        graphics.drawString("Demo Game", ((Canvas) this).getWidth() / 2, top + menuOffset * 20 + 20, 1 | 1 << 4);
        graphics.drawString("Studio", ((Canvas) this).getWidth() / 2, top + menuOffset * 20 + 40, 1 | 1 << 4);
        graphics.drawString("Works", ((Canvas) this).getWidth() / 2, top + menuOffset * 20 + 60, 1 | 1 << 4);
        graphics.drawString("\u53d1\u884c\u5546:", ((Canvas) this).getWidth() / 2, top + menuOffset * 20 + 80, 1 | 1 << 4);
        graphics.drawString("Example Net", ((Canvas) this).getWidth() / 2, top + menuOffset * 20 + 100, 1 | 1 << 4);
        graphics.drawString("Publishing", ((Canvas) this).getWidth() / 2, top + menuOffset * 20 + 120, 1 | 1 << 4);
        graphics.drawString("\u5ba2\u670d\u7535\u8bdd:", ((Canvas) this).getWidth() / 2, top + menuOffset * 20 + 140, 1 | 1 << 4);
        graphics.drawString("0000000000", ((Canvas) this).getWidth() / 2, top + menuOffset * 20 + 160, 1 | 1 << 4);
        graphics.drawString("\u7535\u5b50\u90ae\u4ef6", ((Canvas) this).getWidth() / 2, top + menuOffset * 20 + 180, 1 | 1 << 4);
        graphics.drawString("support", ((Canvas) this).getWidth() / 2, top + menuOffset * 20 + 200, 1 | 1 << 4);
        graphics.drawString("@publisher.example", ((Canvas) this).getWidth() / 2, top + menuOffset * 20 + 220, 1 | 1 << 4);
    }

    public void drawExitPrompt(Graphics graphics) {
        String prompt = "\u662f\u5426\u9000\u51fa\u6e38\u620f";
        graphics.drawImage(arrowOff, centerX, centerY, 1 | 1 << 4);
        graphics.drawString(prompt, centerX, centerY + 5, 1 | 1 << 4);

        int left = 0 + 5;
        int right = ((Canvas) this).getWidth() - 20;
        drawImageSlice(graphics, chooseSignImage, 0, right, ((Canvas) this).getHeight() - 20, 2);
        drawImageSlice(graphics, chooseSignImage, 1, left, ((Canvas) this).getHeight() - 15, 2);
    }

    void paintGame(Graphics graphics) {
        clipToView(graphics);
        graphics.setColor(55551);
        graphics.fillRect(0, 0, ((Canvas) this).getWidth(), ((Canvas) this).getHeight());
        drawScrollingBackground(graphics);
        drawTiles(graphics);
        if (flashing) {
            clipToView(graphics);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight + animStep2);
            // The black overlay is drawn for flashFrames + 1 frames. A value of 3 counts down 2,
            // 1, 0, -1 and switches off on the fourth frame.
            if (--flashFrames < 0) {
                flashing = false;
            }
        }
        updateUnits(graphics);
        drawHud(graphics);
        if (gameOverTimer > 0) {
            drawStateScreen(graphics);
        } else if (busy) {
            // While busy, every unit drifts 5 pixels right per frame. Once the one found by
            // findCharacterIndex(1) passes screenWidth, the loading bar starts at 30 and the game
            // restarts.
            for (int i = 0; i < 3; i++) {
                enemies[i].voidCount += 5;
            }
            int characterIndex = findCharacterIndex(1);
            if (enemies[characterIndex].voidCount > screenWidth) {
                currentMap = 30;
                loading = true;
                endTimer = alphaMax;
                restartGame();
            }
        } else {
            // Scrolling moves the field left by moveSpeed each frame. After four steps the column
            // index advances and the offset resets. With moveSpeed 5, four frames give -20, one
            // tile width. The test is an exact match, so comboCount must start at 0 and moveSpeed
            // must stay fixed during a scroll.
            comboCount -= moveSpeed;
            if (comboCount == -(moveSpeed * 4)) {
                // Scrolling stops one column before the visible window would reach fieldHeightA.
                // busy is then set and the run-off sequence takes over.
                if (columnOffset[0] + columnOffset[2] + 1 < fieldHeightA) {
                    comboCount = 0;
                    columnOffset[0]++;
                    progress[5]++;
                } else {
                    ending = false;
                    busy = true;
                }
            }
        }
        // The game-over check runs last and only while no game-over timer is running, so the sound
        // plays once. && binds tighter than ||, so either a unit with counter below 1 or time at
        // or below zero ends the game.
        for (int i = 0; i < 3; i++) {
            if (enemies[i].counter < 1 && gameOverTimer == 0 || this.timeLeft <= 0 && gameOverTimer == 0) {
                gameOverTimer = 9;
                this.sound.playSound("08_Game_Over.mid", 1);
                return;
            }
        }
    }

    /**
     * The save slot depends on the stage in progress[0]. Below 2 it writes progress[1] to slot 1,
     * at 2 progress[2] to slot 9, at 3 camY to slot 10 and at 5 camX to slot 11. Other stages
     * write no extra value.
     */
    public void saveProgress() {
        if (progress[0] < 2) {
            this.sound.setValue(1, progress[1]);
        } else if (progress[0] < 3) {
            this.sound.setValue(9, progress[2]);
        } else if (progress[0] < 4) {
            this.sound.setValue(10, camY);
        } else if (progress[0] >= 5) {
            if (progress[0] < 6) {
                this.sound.setValue(11, camX);
            } else if (progress[0] < 7) {
            } else if (progress[0] < 8) {
            }
        }
        // Slot 0 stores the next stage, capped at 8. progress[0] changes in memory only when the
        // cap applies.
        if (progress[0] + 1 > 8) {
            progress[0] = 7;
        }
        this.sound.setValue(0, progress[0] + 1);
    }

    /**
     * Clears the same slots saveProgress writes and sets the stored stage back to 1.
     */
    public void resetProgress() {
        progress[1] = 0;
        progress[2] = 0;
        camY = 0;
        camX = 0;
        progress[0] = 1;
        this.sound.setValue(1, progress[1]);
        this.sound.setValue(9, progress[2]);
        this.sound.setValue(10, camY);
        this.sound.setValue(11, camX);
        this.sound.setValue(0, progress[0]);
    }

    public void drawPauseMenu(Graphics graphics, int x, int y, int align) {
        int unused = 0;
        String[] labels = {"\u8fd4\u56de\u6e38\u620f", "\u6e38\u620f\u5e2e\u52a9", "\u58f0\u97f3-\u5f00", "\u5173\u4e8e", "\u8fd4\u56de\u4e3b\u83dc\u5355", "\u58f0\u97f3-\u5173"};
        graphics.setColor(0);
        // Only five of the six labels are listed. With sound off, row 2 shows labels[5] instead of
        // labels[2].
        for (int i = 0; i < 5; i++) {
            // with sound off the third entry shows the last label instead
            if (i == 2 && !this.sound.soundEnabled) {
                graphics.drawString(labels[i + 3], centerX + 5, centerY - 45 + 4 + i * 20, 1 | 1 << 4);
            } else {
                graphics.drawString(labels[i], centerX + 5, centerY - 45 + 4 + i * 20, 1 | 1 << 4);
            }
        }
    }

    /**
     * Four one-pixel offsets in the shadow colour are drawn first, then the text in the fill
     * colour on top. Swapping the order would hide the fill.
     */
    private void drawOutlinedText(Graphics graphics, String text, int x, int y, int shadow, int fill, int align) {
        graphics.setColor(shadow);
        graphics.drawString(text, x - 1, y, align);
        graphics.drawString(text, x + 1, y, align);
        graphics.drawString(text, x, y - 1, align);
        graphics.drawString(text, x, y + 1, align);
        graphics.setColor(fill);
        graphics.drawString(text, x, y, align);
    }

    public void drawEnding(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, ((Canvas) this).getWidth(), ((Canvas) this).getHeight());
        graphics.setColor(16777215);
        String endingText = "\u5267\u7ec8";
        String returnText = "\u4efb\u610f\u952e\u8fd4\u56de";
        int lineGap = Font.getDefaultFont().getHeight() + 10;
        graphics.drawString(endingText, ((Canvas) this).getWidth() / 2, ((Canvas) this).getHeight() / 2, 1 | 1 << 4);
        graphics.drawString(returnText, ((Canvas) this).getWidth() / 2, ((Canvas) this).getHeight() / 2 + lineGap, 1 | 1 << 4);
    }

    public void drawLoading(Graphics graphics) {
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, 176, 220);
        graphics.setColor(255, 255, 255);
        drawOutlinedText(graphics, "\u8bf7\u7a0d\u5019", ((Canvas) this).getWidth() / 2, ((Canvas) this).getHeight() / 2 - 50, 255, 16777215, 1 | 1 << 4);
        // deathY is the bar width. A white deathY by 7 frame is drawn, and a black fill grows
        // inside it, inset one pixel.
        graphics.fillRect((((Canvas) this).getWidth() - deathY) / 2, ((Canvas) this).getHeight() / 2, deathY, 7);
        graphics.setColor(0, 0, 0);
        // The fill is clamped to deathY - 2 so it stays inside the frame. With deathY 100 and
        // steps of 5 from 30, it reaches 100, is clamped to 98, and loading ends that frame.
        if (currentMap >= deathY) {
            currentMap = deathY - 2;
        }
        graphics.fillRect((((Canvas) this).getWidth() - deathY) / 2 + 1, ((Canvas) this).getHeight() / 2 + 1, currentMap, 5);
        // the bar grows each frame until it is full, then loading ends
        if (currentMap < deathY - 2) {
            currentMap += 5;
        } else {
            loading = false;
        }
    }

    public void drawTimer(Graphics graphics, int x, int y) {
        if (autoMode) {
            graphics.setColor(16777215);
            // Shows whole seconds as timeLeft / 10000. Any value under 10000 is cleared to 0,
            // which also trips the time-out check in paintGame. Nothing is shown or cleared unless
            // autoMode is set.
            if (timeLeft / 10000 <= 0) {
                timeLeft = 0;
            }
            graphics.drawString(new StringBuffer().append(String.valueOf((long) (timeLeft / 10000))).append("\u79d2").toString(), x, y + 5, 4 | 1 << 4);
        }
    }

    public void loadMenuImages() {
        coverSprite = null;
        arrowOff = null;
        arrowImage = null;
        coverSprite = loadImage("cover", coverSprite);
        fallImage = loadImage("menuBackLine0", fallImage);
        arrowOff = loadImage("menuBackLine", arrowOff);
        arrowOn = loadImage("menuBackLine2", arrowOn);
        arrowImage = loadImage("meunarrow", arrowImage);
        choosePointImage = loadImage("choosepoint", choosePointImage);
        chooseSignImage = loadImage("chooseSign", chooseSignImage);
    }

    public void releaseMenuImages() {
        coverSprite = null;
        chooseSignImage = null;
        arrowImage = null;
        fallImage = null;
        arrowOff = null;
        arrowOn = null;
        choosePointImage = null;
    }

    public void loadPotStageImages() {
        fruitImage = null;
        bgImage = null;
        coinIcon = null;
        cropImage = null;
        iconSheet = null;
        backImage3 = null;
        bagImage = null;
        backgroundImage = null;
        helperImage = loadImage("pot", helperImage);
        // Pot and farmer sizes are cached here, so they match the images just loaded.
        potWidth = helperImage.getWidth();
        potHeight = helperImage.getHeight();
        farmerImage = loadImage("farmer", farmerImage);
        farmerWidth = farmerImage.getWidth();
        farmerHeight = farmerImage.getHeight();
        animDelay = 3;
        potFrames = 2;
    }

    public void loadFarmerStageImages() {
        iconSheet = null;
        coinIcon = null;
        backgroundImage = null;
        bgImage = null;
        cropImage = null;
        farmerImage = null;
        backImage3 = null;
        // menuBackground and fruitImage are static, so clearing them affects every instance.
        menuBackground = null;
        background = null;
        fruitImage = null;
        farmerImage = null;
        farmerImage = loadImage("farmer", farmerImage);
        fruitImage = loadImage("fruit", fruitImage);
        background = loadImage("meat", background);
        farmerWidth = farmerImage.getWidth();
        farmerHeight = farmerImage.getHeight();
    }

    public void releaseGameImages() {
        characterImage = null;
        backImage1 = null;
        backImage2 = null;
        backImage3 = null;
        tileImage = null;
        fruitImage = null;
        bgImage = null;
        coinIcon = null;
        backgroundImage = null;
        iconSheet = null;
        bagImage = null;
        farmerImage = null;
        cropImage = null;
        helperImage = null;
        bossHealthImage = null;
        farmerImage = null;
        bossImage2 = null;
        clockImage = null;
        dustImage = null;
        bonusImage = null;
        extraImage = null;
        backImage2 = null;
        background = null;
    }

    /**
     * When rowCursor reaches the visible column count it wraps to 0 and bannerTime is set to 33.
     */
    public void wrapRowCursor() {
        if (rowCursor >= columnOffset[2]) {
            bannerTime = 33;
            rowCursor = 0;
        }
    }

    public void loadFirstStoryImages() {
        firstImageA = null;
        imgSpare2 = null;
        imgSpare3 = null;
        fourthImage = null;
        firstImageA = loadImage("first", firstImageA);
        imgSpare2 = loadImage("second", imgSpare2);
    }

    /**
     * imgSpare2 is not cleared here, so the second image from loadFirstStoryImages stays loaded
     * until releaseStoryImages.
     */
    public void loadLaterStoryImages() {
        firstImageA = null;
        imgSpare3 = null;
        fourthImage = null;
        imgSpare3 = loadImage("third", imgSpare3);
        fourthImage = loadImage("fourth", fourthImage);
    }

    public void releaseStoryImages() {
        firstImageA = null;
        imgSpare2 = null;
        imgSpare3 = null;
        fourthImage = null;
    }

    /**
     * Must run before any drawing or saving, since sound and enemies are used without null checks.
     */
    public void createGameObjects() {
        farmModel = new FarmModel();
        itemBoard = new ItemBoard();
        enemies[0] = new Stats();
        enemies[1] = new Stats();
        enemies[2] = new Stats();
        // Slot indexes used in this class run 0 to 11.
        sound = new GameSave(12, "arelay11");
        initScreen();
    }

    /**
     * Only slots 0, 1 and 9 are read back here. Slots 10 and 11 are not.
     */
    public void loadProgress() {
        progress[0] = this.sound.getValue(0);
        progress[1] = this.sound.getValue(1);
        progress[2] = this.sound.getValue(9);
    }

    private void emptyTask() throws Exception {}

    class StateRunner implements Runnable {
        int frame;
        int counter;
        short delay = 5;

        public void run() {
        }
    }
}
