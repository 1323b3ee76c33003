import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class MainCanvas extends Canvas implements Runnable {
    final int cellSize2;

    final int baseY4;

    public final int screenWidth2;

    public final int screenHeight2;

    public static final int TILE_SIZE = 10;

    public static final int GRID_SIZE = 10;

    int level;

    int comboCount;

    int gameOverTimer;

    /**
     * progress[0] selects the stage folder and boss strength. Entries 1 to 5 are cleared, restored
     * or saved by individual steps.
     */
    int[] progress;

    boolean busy;

    boolean flashing;

    boolean loading;

    int roundStage;

    int cameraOffset2;

    Thread loopThread;

    Image tileImage;

    Image characterImage;

    Image bagImage;

    String[] dialogLines;

    Image helperImage;

    Image farmerImage;

    private int baseY;

    private int cursorX;

    private boolean ending;

    private int deathY;

    /**
     * Selects the step StateRunner.run performs. Only 1–16, 18–20, 25 and alphaMax have a step;
     * any other value runs just the tail.
     */
    byte endTimer;

    int screenState;

    int dialogIndex;

    int menuIndex;

    int score;

    int frameCounter;

    int frame;

    Image backgroundImage;

    Image backgroundImage2;

    /**
     * alphaMax is compared with endTimer only after steps 1 to 10 have been checked. A value of 1
     * to 10 is taken by the earlier step and never reaches this one.
     */
    private byte alphaMax;

    private int currentMap;

    private int heightLimit;

    private long timeLeft;

    private int baseBossY;

    private int hitCount;

    private int hitCount2;

    int baseY2;

    private int bossTimer;

    private int bossTimer2;

    private int animStep2;

    private Image clockImage;

    private Image bonusImage;

    private int bonusLimit;

    private boolean hasDialog;

    private boolean bossVisible;

    private int attackHeld;

    private int helpPage;

    int centerX;

    Stats[] enemies = new Stats[3];

    Stats boss;

    GameSave sound;

    private int potWidth;

    private int potHeight;

    private int farmerWidth;

    private int farmerHeight;

    private int lastTick;

    int direction;

    private int attackType;

    private int fillCount;

    private int abilityState;

    int animDelay;

    int potFrames;

    private int cameraOffset;

    private int scrollOffset;

    int[][] activeMap;

    int[][] mapTiles;

    int[][] mapAlt;

    /**
     * Slots 1 and 3 hold columnOffset[0] and comboCount while step 2 switches to mapAlt. Step 3
     * copies them back, so step 3 only restores correctly after a step 2.
     */
    int[] columnOffset;

    private int sceneFlag;

    private Image fallImage;

    private int fieldHeightD;

    // runs the loading step selected by endTimer in the background
    class StateRunner implements Runnable {
        /**
         * This field shadows MainCanvas.frame, so the loops in steps 8 and 20 count with this one
         * and leave the outer frame untouched.
         */
        int frame;

        int counter;

        /**
         * Each Thread.sleep(delay) in run() pauses this thread 5 ms between loading steps.
         */
        short delay = 5;

        public void run() {
            // Gives other threads a turn before this loading work starts.
            Thread.yield();
            // The stage number follows progress[0]: below 2 gives 1, 2–3 give 2, 4–18 give 3,
            // 19–24 give 4, 25–30 give 5, 31–36 give 6, and anything higher gives 7. For example,
            // progress[0] = 20 gives 4, so step 19 loads "stage4/tile".
            try {
                // stage number derived from the progress index
                if (progress[0] < 2) {
                    counter = 1;
                }
                else if (progress[0] < 4) {
                    counter = 2;
                }
                else if (progress[0] < 19) {
                    counter = 3;
                }
                else if (progress[0] < 25) {
                    counter = 4;
                }
                else if (progress[0] < 31) {
                    counter = 5;
                }
                else if (progress[0] < 37) {
                    counter = 6;
                }
                else {
                    counter = 7;
                }

                if (endTimer == 1) {
                    roundStage = 1;
                    startRound();
                    // roundStage is 1 only while startRound() runs and is 100 once it returns.
                    roundStage = 100;
                    activeMap = mapTiles;

                }
                else if (endTimer == 2) {
                    // Saves the current column offset and combo count before both are zeroed for
                    // the alternate map; step 3 restores them.
                    columnOffset[1] = columnOffset[0];
                    columnOffset[3] = comboCount;

                    columnOffset[0] = 0;
                    comboCount = 0;
                    if (direction == 0)
                        fillViewCells(0);
                    else if (direction == 1)
                        fillViewCells(1);

                    Thread.sleep(delay);
                    activeMap = null;
                    activeMap = mapAlt;
                    menuIndex = 0;
                    resetScroll();
                    resetSpritesScrolled();
                    Thread.sleep(delay);
                    // The view mode is set last, after the map and scroll have been switched to
                    // mapAlt.
                    setViewMode(0);
                }
                else if (endTimer == 3) {
                    updateSprites();
                    Thread.sleep(delay);
                    // Puts back the values step 2 saved, then returns to mapTiles.
                    columnOffset[0] = columnOffset[1];
                    comboCount = columnOffset[3];
                    activeMap = mapTiles;
                    resetScroll();
                    screenState = 30;
                }
                else if (endTimer == 4) {
                    loadResources(2);
                    Thread.sleep(delay);
                    resetSprites();
                    Thread.sleep(delay);
                    // Enemies start 20 apart at centerX - 40, centerX - 60 and centerX - 80.
                    enemies[0].screenHeight2 = centerX + 10 - 50;
                    enemies[1].screenHeight2 = centerX - 10 - 50;
                    enemies[2].screenHeight2 = centerX - 30 - 50;
                    dialogIndex = 0;
                    bossVisible = false;
                    resetScroll();
                    hasDialog = true;

                    // endTimer is switched to 5 before restartGame() is called, so the value left
                    // behind after this step is 5, not 4.
                    endTimer = 5;
                    restartGame();
                }
                else if (endTimer == 5) {
                    screenState = 95;
                    resetLevel();
                    Thread.sleep(delay);
                }
                else if (endTimer == 6) {
                    sound.stopSound();
                    initMap();

                    Thread.sleep(delay);
                    activeMap = mapTiles;
                    resetScroll();
                    resetSpritesScrolled();

                    Thread.sleep(delay);
                    boss = new Stats();
                    // Enemies are spaced 20 apart left of centerX, and each starts with counter
                    // 100.
                    enemies[0].screenHeight2 = centerX - 20;
                    enemies[1].screenHeight2 = centerX - 40;
                    enemies[2].screenHeight2 = centerX - 60;
                    Stats d = (enemies[0]);
                    d.counter = 100;
                    Stats d2 = (enemies[1]);
                    d2.counter = 100;
                    Stats d3 = (enemies[2]);
                    d3.counter = 100;

                    // The boss is placed 23 below the first enemy on that axis and 40 right of
                    // centerX.
                    boss.longValue = enemies[0].longValue + 23;
                    System.out.println("m_bossInfo.y 222==" + boss.longValue);
                    boss.screenHeight2 = centerX + 40;
                    // Integer division puts the boss strength in steps of 100 per six stages. For
                    // example, progress[0] = 8 gives baseBossY + 100, and 13 gives baseBossY +
                    // 200.
                    boss.counter = (boss.elapsed = baseBossY + progress[0] / 6 * 100);
                    boss.charIndex = 12;
                    dialogIndex = 0;
                    Thread.sleep(delay);
                    dialogLines = null;

                    String[] values = null;
                    if (progress[0] == 2) {
                        // On stage 2 the dialog depends on isStageCleared(); on other stages
                        // dialogLines stays null unless stage 8 sets it below.
                        if (!isStageCleared()) {
                            values = (new String[] { "\u571f\u4eba\u738b\uff1a\u600e\uff0c",
                                    "\u4e48\uff1f\u8fd8\u6ca1\u6709\u627e", "\u9f50\u98df\u7269\uff1f\u90a3\uff0c",
                                    "\u4f60\u4eec\u518d\u91cd\u65b0\u53bb", "\u7ed9\u6211\u627e\u627e\u5427\uff0c",
                                    "\u5426\u5219\u4f11\u60f3\u79bb\u5f00", "\u8fd9\u91cc\u3002", "" });
                            dialogLines = values;
                        }
                        else {
                            values = (new String[] { "\u571f\u4eba\u738b\uff1a\u54c8\uff0c",
                                    "\u4f60\u4eec\u8fd9\u73ed\u5916\u661f", "\u4eba\u6709\u4e24\u4e0b\u5b50\u7684",
                                    "\u561b\u3002\u544a\u8bc9\u6211\uff0c", "\u4f60\u4eec\u662f\u7528\u7535\u6fc0",
                                    "\u7684\u7279\u5f02\u529f\u80fd\u8fd8", "\u662f\u55b7\u706b\u7684\u4f0e\u4fe9",
                                    "\u591a\u591a\uff1a\u5982\u679c\u6211", "\u4eec\u61c2\u5f97\u7535\u6fc0\u6216",
                                    "\u8005\u55b7\u706b\uff0c\u7b2c\u4e00", "\u4e2a\u5c31\u662f\u8981\u5bf9\u4ed8",
                                    "\u4f60\uff01", "\u571f\u4eba\u738b\uff1a\u2026\u2026",
                                    "\u5c0f\u661f\uff1a\u5618~~~", "\u4e0d\u8981\u4e71\u8bf4\u8bdd\u3002",
                                    "\u5927\u667a\uff1a\u597d\u4e86\uff0c", "\u98df\u7269\u6211\u4eec\u5c31\u5e2e",
                                    "\u4f60\u627e\u9f50\u4e86\uff0c\u73b0",
                                    "\u53ef\u4ee5\u628a\u5b87\u5b99\u98de\u8239",
                                    "\u8fd8\u7ed9\u6211\u4eec\uff0c\u8ba9", "\u6211\u4eec\u8d70\u4e86\u5427\uff01",
                                    "\u571f\u4eba\u738b\uff1a\u6211\u867d", "\u7136\u662f\u91ce\u86ee\u4eba\uff0c",
                                    "\u4f46\u662f\u6211\u4eec\u5f88\u8bb2", "\u4fe1\u7528\u7684\uff0c\u8fd9\u662f",
                                    "\u4f60\u4eec\u7684\u5b87\u5b99\u98de\u8239", "\u4f60\u4eec\u8d70\u5427\uff01", "" });
                            dialogLines = values;
                        }
                    }

                    Thread.sleep(delay);
                    currentMap = deathY;
                    // Stage 8 leads to state 120 with its own dialog and a saved checkpoint. Every
                    // other stage loads the farmer images and goes to state 80.
                    if (progress[0] == 8) {
                        menuIndex = 0;

                        dialogLines = null;
                        values = (new String[] { " \u827e\u6069\u6069\uff1a\u54fc\uff0c",
                                "\u60f3\u9003\u51fa\u6211\u7684\u624b", "\u638c\u5fc3\uff0c\u8fd9\u5c31\u8981",
                                "\u770b\u770b\u4f60\u7684\u672c\u4e8b", "\u4e86\uff01",
                                "\u5927\u667a\uff1a\u6709\u672c\u4e8b", "\u5c31\u653e\u9a6c\u8fc7\u6765\uff01",
                                "" });

                        dialogLines = values;
                        resetSpritesScrolled();
                        saveProgress();
                        screenState = 120;
                    }
                    else {
                        sceneFlag = 1;

                        loadFarmerImages();

                        screenState = 80;
                    }
                }
                else if (endTimer == 7) {
                    // Images are released and collected before the menu images load, so both sets
                    // are not held at once. The four sleeps add about 20 ms.
                    releaseAllImages();
                    System.gc();
                    System.gc();
                    Thread.sleep(delay);
                    Thread.sleep(delay);
                    Thread.sleep(delay);
                    Thread.sleep(delay);
                    menuIndex = 0;
                    score = 0;
                    loadMenuImages();
                    screenState = 20;
                }
                else if (endTimer == 8) {
                    columnOffset[0] = 0;
                    comboCount = 0;
                    selectLayout();

                    Thread.sleep(delay);
                    busy = false;

                    for (frame = 1; frame < 4; frame++) {
                        int actualIdx = findCharacterIndex(frame);
                        // Enemies are placed by findCharacterIndex order, 20 apart: frame 1, 2, 3
                        // give 5, 25, 45.
                        enemies[actualIdx].screenHeight2 = 5 + (frame - 1) * 20;
                    }
                    Thread.sleep(delay);
                    resetScroll();
                    screenState = 30;
                }
                else if (endTimer == 9) {
                    flashing = false;
                    columnOffset[0] = 0;
                    comboCount = 0;
                    // From state 85 the battle is rebuilt in place (boss, map, enemy lives).
                    // Otherwise only the layout, scroll and sprites are reset.
                    if (screenState == 85) {
                        if (screenState == 85) {
                            boss.byteCount = boss.screenHeight2;
                            boss.ifCount = 0;
                            boss.charIndex = 0;
                        }
                        initMap();
                        Thread.sleep(delay);
                        for (int i = 0; i < 3; i++) {
                            enemies[i].caseIndex = 0;
                            enemies[i].intValue = 0;

                            // On level 7 each enemy gets one fewer life: 7 - 2 = 5 instead of 7 -
                            // 1 = 6.
                            if (level == 7) {
                                enemies[i].longValue = baseY;
                                enemies[i].lives = level - 2;
                            }
                            else {
                                enemies[i].longValue = baseY;
                                enemies[i].lives = level - 1;
                            }
                            enemies[i].counter = 100;
                        }
                        // Same scaling from a fixed base of 500. progress[0] = 13 gives 500 + 2 *
                        // 100 = 700 for both counter and elapsed.
                        boss.counter = (boss.elapsed = 500 + progress[0] / 6 * 100);
                    }
                    else {
                        Thread.sleep(delay);
                        selectLayout();

                        Thread.sleep(delay);
                        resetScroll();
                        resetSpritesScrolled();
                    }

                    Thread.sleep(delay);
                    busy = false;
                    loadSaveData();
                    gameOverTimer = 0;
                    Thread.sleep(delay);
                }
                else if (endTimer == 10) {
                    Thread.sleep(delay);
                    buildStripThree(77, 89, 80);
                    System.gc();
                    Thread.sleep(delay);
                    activeMap = mapTiles;

                    // Unlike the alphaMax step, this keeps progress[0] and clears only the
                    // per-stage entries.
                    progress[1] = 0;
                    progress[2] = 0;
                    progress[3] = progress[4] = 0;
                    progress[5] = 0;

                    Thread.sleep(delay);

                    clockImage = (Image) null;
                    clockImage = loadImage("clock", clockImage);
                    Thread.sleep(delay);
                    resetSprites();
                    Thread.sleep(delay);
                    Thread.sleep(delay);
                    dialogIndex = 0;
                    columnOffset[0] = 0;
                    comboCount = 0;
                    busy = false;
                    currentMap = deathY;
                    heightLimit = fieldHeightD;

                    resetScroll();
                    hasDialog = false;
                    // The timer restarts at 6000000 each time this step runs.
                    timeLeft = 6000000L;
                    screenState = 55;
                }
                else if (endTimer == alphaMax) {
                    Thread.sleep(delay);
                    buildStripFour(1, 7, 13, 4);
                    System.gc();
                    Thread.sleep(delay);
                    activeMap = mapTiles;

                    // counter was computed from progress[0] before this reset, so for the rest of
                    // this run it still reflects the previous stage.
                    progress[0] = 1;
                    progress[1] = 0;
                    progress[2] = 0;
                    progress[3] = progress[4] = 0;
                    Thread.sleep(delay);
                    loadResources(3);
                    clockImage = (Image) null;
                    clockImage = loadImage("clock", clockImage);
                    Thread.sleep(delay);
                    prepareStage();
                    Thread.sleep(delay);
                    Thread.sleep(delay);
                    dialogIndex = 0;
                    columnOffset[0] = 0;
                    comboCount = 0;
                    busy = false;
                    currentMap = deathY;

                    resetScroll();
                    hasDialog = false;
                    ending = true;
                    screenState = 130;
                }
                else if (endTimer == 11) {
                    resetScroll();
                    resetSpritesScrolled();
                    Thread.sleep(delay);
                    buildStripThree(77, 89, 80);
                    activeMap = mapTiles;
                    Thread.sleep(delay);

                    dialogIndex = 0;
                    columnOffset[0] = 0;
                    comboCount = 0;
                    busy = false;
                    System.gc();
                    gameOverTimer = 0;

                    int i = 0;
                    for (i = 0; i < 3; i++) {
                        enemies[i].counter = 100;
                    }
                    hasDialog = false;
                    screenState = 55;
                }
                else if (endTimer == 12) { // restore checkpoint
                    progress[0] = sound.getValue(0);
                    progress[1] = sound.getValue(1);
                    progress[2] = sound.getValue(9);
                    scrollOffset = sound.getValue(10);
                    cameraOffset = sound.getValue(11);
                    Thread.sleep(delay);
                    progress[3] = sound.getValue(3);
                    progress[4] = sound.getValue(4);
                    // progress[5] is cleared rather than read back from the save.
                    progress[5] = 0;
                    Thread.sleep(delay);
                    resetScroll();
                    resetLevel();
                    Thread.sleep(delay);
                }
                else if (endTimer == 13) {
                    // Only stages 1 and 7 save and advance here; any other stage just sets
                    // progress[3]. For example, 7 becomes 8, which is even, so screenState becomes
                    // 95. Stage 1 becomes 2, also 95.
                    if (progress[0] != 1 && progress[0] != 7) {
                        Thread.sleep(delay);
                        progress[3] = 1;
                        Thread.sleep(delay);
                    }
                    else {
                        saveProgress();
                        progress[0]++;
                    }
                    sound.stopSound();
                    if (progress[0] % 2 == 0)
                        screenState = 95;
                    Thread.sleep(delay);
                    resetLevel();
                    Thread.sleep(delay);
                }
                else if (endTimer == 14) {
                    // On a multiple of 6 the stage is not advanced; progress[3] is set and stored
                    // with the stage in slots 3, 1 and 2. Otherwise the stage advances and is
                    // stored only when the new value leaves 1 after division by 3. For example, 3
                    // becomes 4 and is stored, while 4 becomes 5 and is not.
                    if (progress[0] % 6 == 0) {
                        progress[3] = 1;
                        sound.setValue(3, progress[3]);
                        sound.setValue(1, progress[0]);
                        sound.setValue(2, progress[1]);
                    }
                    else {
                        progress[0]++;
                        if (progress[0] % 3 == 1) {
                            sound.setValue(1, progress[0]);
                            sound.setValue(2, progress[1]);
                        }
                    }

                    Thread.sleep(delay);

                    // Slot 0 is written as 1 on every pass through this step, whichever branch ran
                    // above.
                    sound.setValue(0, 1);
                    Thread.sleep(delay);
                    resetLevel();
                    Thread.sleep(delay);
                }
                else if (endTimer == 15) {
                    // Same as step 1, plus clearing progress[2].
                    roundStage = 1;
                    startRound();
                    roundStage = 100;

                    progress[2] = 0;
                    activeMap = mapTiles;
                }
                else if (endTimer == 16) {
                    releaseAllImages();
                    dialogLines = null;
                    dialogIndex = 0;
                    dialogLines = null;

                    // Step 16 drops every image before switching to state 140 with a two-line
                    // dialog.
                    dialogLines = new String[] { " pass", "pass" };
                    screenState = 140;
                }
                else if (endTimer == 18) {
                    sound.stopSound();
                    initMap();

                    Thread.sleep(delay);
                    activeMap = mapTiles;
                    resetScroll();
                    resetSpritesScrolled();

                    Thread.sleep(delay);
                    boss = new Stats();
                    enemies[0].screenHeight2 = centerX - 20;
                    enemies[1].screenHeight2 = centerX - 40;
                    enemies[2].screenHeight2 = centerX - 60;
                    Stats d = (enemies[0]);
                    d.counter = 100;
                    Stats d2 = (enemies[1]);
                    d2.counter = 100;
                    Stats d3 = (enemies[2]);
                    d3.counter = 100;

                    boss.longValue = enemies[0].longValue + 23;
                    System.out.println("m_bossInfo.y 333==" + boss.longValue + "// m_charInfo[0].y=="
                            + enemies[0].longValue);
                    boss.screenHeight2 = centerX + 40;
                    boss.counter = (boss.elapsed = baseBossY + progress[0] / 6 * 100);
                    boss.charIndex = 12;
                    dialogIndex = 0;
                    Thread.sleep(delay);
                    dialogLines = null;

                    String[] values = null;

                    currentMap = deathY;
                    // Unlike step 6, when progress[0] is not 8 this step leaves screenState
                    // unchanged.
                    if (progress[0] == 8) {
                        menuIndex = 0;

                        dialogLines = null;
                        values = (new String[] { " \u827e\u6069\u6069\uff1a\u54fc\uff0c",
                                "\u60f3\u9003\u51fa\u6211\u7684\u624b", "\u638c\u5fc3\uff0c\u8fd9\u5c31\u8981",
                                "\u770b\u770b\u4f60\u7684\u672c\u4e8b", "\u4e86\uff01",
                                "\u5927\u667a\uff1a\u6709\u672c\u4e8b", "\u5c31\u653e\u9a6c\u8fc7\u6765\uff01",
                                "" });

                        dialogLines = values;
                        resetSpritesScrolled();
                        saveProgress();
                        for (int j = 0; j < 3; j++) {
                            // All three enemies share one coordinate here, and the boss is placed
                            // 23 below the first again.
                            enemies[j].longValue = (baseY2 - 20) - cameraOffset2 + 3 - bossTimer2;
                        }
                        boss.longValue = enemies[0].longValue + 23;
                        screenState = 120;
                    }
                }
                else if (endTimer == 19) {
                    initMap();
                    activeMap = mapTiles;
                    tileImage = loadImage("stage" + counter + "/tile", tileImage);

                    loadBackground();

                    helperImage = loadImage("pot", helperImage);
                    // Pot and farmer sizes are read once, right after loading, for later drawing.
                    potWidth = helperImage.getWidth();
                    potHeight = helperImage.getHeight();

                    farmerImage = loadImage("farmer", farmerImage);
                    farmerWidth = farmerImage.getWidth();
                    farmerHeight = farmerImage.getHeight();

                    // Pot animation timing for this scene: 3 as the delay and 2 frames.
                    animDelay = 3;
                    potFrames = 2;

                    String[] values = (new String[] { "\u571f\u4eba\uff1a\u53fd\u54e9\u5495",
                            "\u565c\uff0c\u53fd\u54e9\u5495\u565c", "\u53fd\u54e9\uff0c\u5495\u565c",
                            "\u5495\u565c\u3002", "\u5c0f\u661f\uff1a\u5927\u54e5\uff0c",
                            "\u8fd9\u73ed\u5916\u661f\u4eba\u5728", "\u53fd\u54e9\u5495\u565c\u4ec0\u4e48",
                            "\u7684\uff0c\u6839\u672c\u5c31\u542c", "\u4e0d\u61c2\u4ed6\u4eec\u8bf4\u4ec0",
                            "\u4e48\uff01", "\u5927\u667a\uff1a\u50bb\u74dc\uff01",
                            "\u4e0d\u7528\u542c\u90fd\u660e\u767d", "\u5566\uff01\u628a\u6211\u4eec\u6293",
                            "\u5230\u9505\u91cc\u9762\uff0c\u96be", "\u9053\u8981\u8bf7\u6211\u4eec\u5403",
                            "\u5927\u9910\u554a\uff1f", "\u591a\u591a\uff1a\u54c7~~~",
                            "\u8fd9\u91cc\u662f\u4ec0\u4e48\u5730", "\u65b9\u554a\uff0c\u6211\u597d\u60f3",
                            "\u5988\u5988\u554a\u3002", "\u571f\u4eba\u738b\uff1a\u8fd9\u91cc",
                            "\u662f\u5730\u7403\uff0c\u843d\u5728", "\u6211\u4eec\u624b\u4e0a\uff0c\u7b97",
                            "\u4f60\u4eec\u5012\u9709\u4e86\uff01", "\u591a\u591a\uff1a\u545c\u545c,",
                            "\u5730\u7403\u592a\u6050\u6016\uff0c", "\u6211\u8981\u56de\u706b\u661f\uff01",
                            "\u571f\u4eba\u738b\uff1a\u8fd9\u53ef", "\u7531\u4e0d\u5f97\u4f60\u4f5c\u4e3b",
                            "\u4e86\uff0c\u54c8\u54c8~~~", "\u5927\u667a\uff1a\u5916\u661f\u4eba",
                            "\u4f60\u65e0\u975e\u90fd\u53ea\u662f", "\u60f3\u8981\u98df\u7269\u3002\u6211",
                            "\u4eec\u6765\u4e00\u4e2a\u6761\u4ef6", "\u4ea4\u6362\uff0c\u4f60\u653e\u4e86",
                            "\u6211\u4eec\uff0c\u6211\u4eec\u5e2e", "\u4f60\u627e\u98df\u7269\u53bb\uff01",
                            "\u571f\u4eba\u738b\uff1a\u8c01\u662f", "\u5916\u661f\u4eba\uff01\u4f60\u4eec",
                            "\u624d\u662f\u5916\u661f\u4eba\u5462\uff01", "\u54fc\uff0c\u4e0d\u8fc7\u4f60\u7684",
                            "\u63d0\u8bae\u4e5f\u4e0d\u9519\uff0c", "\u597d\uff0c\u5c31\u7ed9\u6211\u627e",
                            "30\u65a4\u6c34\u679c", "\uff08\u4e00\u4e2a\u4e00\u65a4\uff09",
                            "100\u65a4\u8089\u98df", "\uff0810\u65a4 \u4e00\u4e2a\uff09",
                            "\u5927\u667a\uff1a\u597d\uff0c\u4e00", "\u8a00\u4e3a\u5b9a\uff01",
                            "\u571f\u4eba\u738b\uff1a\u4f46\u662f", "\u6211\u53ef\u4e0d\u80fd\u767d\u767d",
                            "\u8ba9\u4f60\u4eec\u8d70\uff01", "\u4f60\u4eec\u628a\u5b87\u5b99\u98de\u8239",
                            "\u7559\u4e0b\u62b5\u62bc\u5427\uff01", "\u6536\u96c6\u597d\u4e86\uff0c",
                            "\u5c31\u56de\u6765\u8fd9\u91cc\u627e", "\u6211\uff01", "\u5927\u667a\uff1a\u597d." });

                    dialogLines = (String[]) null;
                    dialogLines = values;
                    screenState = 32;
                }
                else if (endTimer == 20) {
                    initMap();
                    activeMap = mapTiles;

                    // Old images are released and collected before the new ones load, so both sets
                    // are not held at once.
                    releaseAllImages();
                    System.gc();

                    characterImage = loadImage("cha1/role", characterImage);

                    tileImage = loadImage("stage1/tile", tileImage);

                    bagImage = loadImage("point", bagImage);

                    loadBackground();

                    // loading is cleared only after all images for the scene are in place.
                    loading = false;

                    for (frame = 0; frame < 3; frame++) {
                        // Shifts all three enemies up by 10 before state 150.
                        enemies[frame].longValue -= 10;
                    }

                    screenState = 150;
                }
                else if (endTimer == 25) {
                    resetSprites();

                    initMap();
                    activeMap = mapTiles;

                    String[] values = (new String[] { "\u5927\u667a\uff1a\u4f60\u662f", "\u8c01\uff1f",
                            "\u827e\u6069\u6069\uff1a\u54c8", "\u54c8\uff0c\u6211\u5728\u8fd9\u91cc",
                            "\u606d\u5019\u591a\u65f6\u4e86\uff01", "\u591a\u591a\uff1a\u8fd9\u4e2a\u4eba",
                            "\u8bf4\u8bdd\u600e\u4e48\u8fd9\u4e48", "\u5947\u602a\u554a\uff1f\u6211\u4eec",
                            "\u53c8\u4e0d\u8ba4\u8bc6\u4ed6\uff01", "\u5c0f\u661f\uff1a\u554a\uff01\u4ed6",
                            "\u62a2\u4e86\u6211\u4eec\u7684\u592a", "\u7a7a\u8239\uff01",
                            "\u827e\u6069\u6069\uff1a\u54fc\uff0c", "\u4e0d\u9519\uff0c\u4e0d\u53ea\u4f60",
                            "\u4eec\u4e0d\u8ba4\u8bc6\u6211\uff0c", "\u8fd9\u4e2a\u4e16\u754c\u4e0a\u4e5f",
                            "\u5f88\u5c11\u4eba\u8ba4\u8bc6", "\u6211\uff01\u4e0d\u8fc7\uff0c\u53ea",
                            "\u8981\u6211\u6293\u4f4f\u4f60", "\u4eec\uff0c\u5f88\u5feb\uff0c\u6211",
                            "\u5c31\u662f\u8fd9\u4e2a\u4e16\u754c", "\u4e0a\u8f70\u52a8\u4e00\u65f6\u7684",
                            "\u5927\u4eba\u7269\u4e86\uff0c\u54c8", "\u54c8\u3002",
                            "\u5927\u667a\uff1a\u53ef\u6076", "\u554a\uff01",
                            "\u827e\u6069\u6069\uff1a\u6211\u53ef", "\u662f\u62e5\u6709\u9ad8\u5ea6\u667a",
                            "\u6167\u7684\u79d1\u5b66\u5bb6\uff0c", "\u4f60\u4eec\u5728\u6211\u624b\u4e0a",
                            "\u4e00\u5b9a\u4e0d\u4f1a\u6709\u75db", "\u82e6\uff0c\u6211\u53ea\u8981\u7814",
                            "\u7a76\u7814\u7a76\u4f60\u4eec\u5c31", "\u884c\u4e86\u3002\u4e56\u4e56\u5730",
                            "\u8ddf\u6211\u56de\u53bb\u5427\uff01", "\u5c0f\u661f\uff1a\u4e0d\u8981\uff01",
                            "\u6211\u4eec\u624d\u4e0d\u8981\uff01", "\u827e\u6069\u6069\uff1a\u6211\u7528",
                            "\u6211\u5bb6\u65cf\u7684\u6240\u6709", "\u8d44\u91d1\u53d1\u5c04\u4e86\u4e00",
                            "\u679a\u536b\u661f\u4e0a\u592a", "\u7a7a\uff0c\u7136\u540e\u65e5\u4ee5",
                            "\u7ee7\u591c\u5730\u89c2\u5bdf\uff0c", "\u7ec8\u4e8e\u89c1\u5230\u4e86\u4f60",
                            "\u4eec\u5b87\u5b99\u98de\u8239\uff01", "\u5927\u667a\uff1a\u96be\u9053\u2026\u2026",
                            "\u827e\u6069\u6069\uff1a\u5bf9\uff01", "\u6211\u7528\u536b\u661f\u53d1\u51fa",
                            "\u5e72\u6270\u4fe1\u53f7\uff0c\u4ee4", "\u4f60\u4eec\u7684\u5b87\u5b99\u98de\u8239",
                            "\u51fa\u73b0\u6545\u969c\uff01\u7136", "\u540e\u8ba1\u7b97\u8f68\u8ff9\uff0c",
                            "\u5c31\u77e5\u9053\u4f60\u4eec\u8dcc", "\u5230\u8fd9\u91cc\u6765\u4e86\uff01",
                            "\u591a\u591a\uff1a\u539f\u6765\u592a", "\u7a7a\u8239\u6839\u672c\u6ca1\u6709",
                            "\u6545\u969c\u554a\uff1f\uff01", "\u827e\u6069\u6069\uff1a\u54c8",
                            "\u54c8\u2026\u2026", "\u5927\u667a\uff1a\u5feb\uff01\u5feb",
                            "\u70b9\u628a\u5b87\u5b99\u98de\u8239\u62a2", "\u56de\u6765\uff01",
                            "\u827e\u6069\u6069\uff1a\u4f60\uff0c", "\u4f60\u4eec\u8981\u5e72\u4ec0",
                            "\u4e48\uff1f\uff01", "\u5927\u667a\uff1a\u5feb\uff01", "\u5feb\u9003\uff01", "" });

                    dialogLines = (String[]) null;
                    dialogLines = values;

                    // As in step 20, images are freed before the next set loads, and loading is
                    // cleared only after the backdrop is ready.
                    releaseAllImages();
                    System.gc();

                    characterImage = loadImage("cha1/role", characterImage);

                    tileImage = loadImage("stage1/tile", tileImage);

                    bonusImage = loadImage("stage4/docoter", bonusImage);

                    loadBackground();

                    loading = false;

                    screenState = 155;

                }
            }
            catch (Exception ex) {
            }
            // This tail runs after every step, including one cut short by an Exception, which the
            // empty catch swallows. An Error such as OutOfMemoryError is not an Exception, so it
            // escapes and skips these lines.
            currentMap = deathY;
            loopThread = null;
            System.gc();
        }

    }
}
