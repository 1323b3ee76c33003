import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen MIDP canvas that also serves as the Runnable for its game thread. loadResources
 * swaps the image set for each stage, and the fields below hold the layout, map and entity state.
 */
public class GameCanvas extends Canvas implements Runnable {
	public boolean clipInclusive = true;
	ActionRelay midlet = null;
	FarmModel farmModel = null;
	ItemBoard frameSetB = null;
	/**
	 * Exactly three entries; handleSelection indexes 0 to 2 directly, so all three must be set
	 * before a number key is handled in play.
	 */
	/**
	 * Every loop in this class indexes slots 0 to 2 directly, so all three entries must be
	 * non-null before painting starts.
	 */
	/**
	 * Always three entries. Every loop here runs to 3 and dereferences each entry, so all three
	 * must be created before any reset or render method runs.
	 */
	/**
	 * Exactly three units. The unit argument of moveUnit indexes this array.
	 */
	/*引用类对象*/
	Stats[] enemies = new Stats[3];
	Stats boss;
	GameSave sound;
	Runtime runtime;
	long lastFrameTime;
	long frameStartTime;
	long pauseTime;
	boolean running;
	Thread gameThread;
	final int bottomBound = 0;
	final int modeTitle = 1;
	final int modeSelect = 10;
	final int modeStage1 = 20;
	final int modeStage2 = 21;
	final int modeStage3 = 22;
	final int modeStage4 = 23;
	final int modeStage5 = 24;
	final int modeStage6 = 25;
	final int cellSize2 = 30;
	final int keyRight = 32;
	final int keyUp = 33;
	final int keyDown = 36;
	final int keyFire = 40;
	/**
	 * keyJump equals KEY_STAR (42) and keyStart equals KEY_NUM7 (55), so a switch over key codes
	 * cannot list both names of a pair as separate cases.
	 */
	final int keyJump = 42;
	final int keyStart = 55;
	final int keySelect = 60;
	final int screenWidthMin = 150;
	final int cameraLimit = 155;
	final int baseY4 = 85;
	final int delayMedium = 90;
	final int delayLong = 75;
	final int delayAnim = 80;
	final int hudY2 = 95;
	final int groundY2 = 120;
	final int bottomY2 = 125;
	final int ceilingY = 130;
	final int wallX = 140;
	/**
	 * These values match the MIDP Canvas key codes: digits 48 to 57, star 42, pound 35.
	 */
	public final int KEY_NUM0 = 48;
	public final int KEY_NUM1 = 49;
	public final int KEY_NUM2 = 50;
	public final int KEY_NUM3 = 51;
	public final int KEY_NUM4 = 52;
	public final int KEY_NUM5 = 53;
	public final int KEY_NUM6 = 54;
	public final int KEY_NUM7 = 55;
	public final int KEY_NUM8 = 56;
	public final int KEY_NUM9 = 57;
	public final int KEY_STAR = 42;
	public final int KEY_POUND = 35;
	public final int noKey = -1;
	public final int soundOff = -6;
	public final int softLeft = -2;
	public final int softRight = -5;
	public final int keyQuit = -20;
	public final int screenWidth2 = -21;
	public final int keyMenu = -22;
	public final int keyHelp = -8;
	/*公有成员*/
	public final int screenHeight2 = 53;
	public static final int TILE_SIZE = 10;
	public static final int GRID_SIZE = 10;
	public static final int fpsTarget = 60;
	public static final int fpsMin = 30;
	public static final int fpsDefault = 20;
	public boolean loaded = false;
	public boolean awaitingKey;
	/*包内成员*/
	int screenState = 0;
	int coins2 = 0;
	int combo = 0;
	int energy = 100;
	int lives = 1;
	/**
	 * Field initializers run before any constructor body, so this is the width before
	 * setFullScreenMode(true). The same holds for baseX.
	 */
	int screenWidth = this.getWidth();
	int screenHeight = 204;
	int iconRowX;
	int dialogY;
	int centerX;
	int centerY;
	int baseY2;
	int level;
	int tileRows;
	// 每行的总列数
	/**
	 * Only element 0 is used. It is the horizontal offset added to a unit's column before any map
	 * lookup.
	 */
	/**
	 * Slots 1 and 3 hold columnOffset[0] and comboCount while step 2 switches to mapAlt. Step 3
	 * copies them back, so step 3 only restores correctly after a step 2.
	 */
	int[] columnOffset = new int[4];
	int mapWidth;
	int mapHeight;
	int mapOffsetX;
	int mapOffsetY;
	int tileCount = 0;
	int[][] mapData;
	// 每一行每一列的地图类型
	/**
	 * Has 8 rows. The strip builders fill 20 strips of 20 columns, so it needs at least 400
	 * columns.
	 */
	int[][] mapTiles = new int[8][640];
	/**
	 * Filled by fillViewCells with 12 strips, so it needs at least 240 columns.
	 */
	int[][] mapAlt = new int[8][240];
	int rowIndex;
	int direction;
	int colStart;
	int colEnd;
	int drawRow;
	int[] blockIdsA = new int[]{49, 13, 14, 20, 21, 25, 26, 27, 37, 39, 42, 50};
	int[] blockIdsB = new int[]{49, 17, 18, 19, 23, 24, 29, 30, 32, 46, 48, 50};
	int[][] mapPoints = new int[][]{{91, 81}, {65, 84}, {45, 82}, {14, 81}, {43, 66}, {66, 63}, {89, 49}, {65, 48},
			{47, 47}, {14, 47}, {40, 34}, {64, 28}, {89, 21}, {65, 15}, {41, 12}, {21, 17}};
	int[][] activeFrames = new int[8][20];
	int stageWidth;
	int scrollPos;
	int scrollTarget;
	int frameIndex;
	int delay;
	int[] scoreDigits = new int[4];
	/**
	 * In screens 20 and 23 this holds the sub-page shown, not a points total.
	 */
	int score;
	int highScore;
	int timeBonus;
	/**
	 * The per-entity arrays are sized 3 to match entityCount and the enemies array. Index them
	 * with 0 to 2 only.
	 */
	int[] enemyX = new int[3];
	int[] enemyY = new int[3];
	int[] enemyState = new int[3];
	int[] savedGameStates = new int[3];
	int[] enemyDir = new int[3];
	int[] enemyTimer = new int[3];
	/**
	 * progress[0] is the stage that gates collection. progress[1] and progress[2] count items
	 * gathered in stages 1 and 2.
	 */
	/**
	 * progress[0] selects the stage folder and boss strength. Entries 1 to 5 are cleared, restored
	 * or saved by individual steps.
	 */
	int[] progress = new int[10];
	int[] stageScores = new int[10];
	boolean paused;
	public boolean soundOn;
	boolean loaded2;
	boolean gameOver;
	boolean stageClear;
	boolean showHelp;
	boolean flashing;
	boolean keyLocked;
	int keyState;
	int lastKey;
	int menuIndex = 0;
	int cellWidth;
	int cameraOffset2;
	int stageCount = 9;
	final int entityCount = 3;
	Thread loaderThread = null;
	Graphics bufferGraphics;
	Image bufferImage;
	Image titleImage;
	Image[] frameImages = new Image[3];
	Image tileImage;
	Image backImage3;
	Image characterImage;
	Image backImage1;
	Image backImage2;
	Image coinIcon;
	Image backgroundImage;
	Image panelImage;
	Image fontImage;
	Image cropImage;
	Image iconSheet;
	int monkeyCount;
	static Image bgImage;
	int animDelay;
	int potFrames;
	Image helperImage;
	int frameCount;
	int stageIndex;
	int glowFrame;
	Image logoImage;
	int logoTimer;
	Image bagImage;
	String[] dialogLines;
	String[] messagesA = new String[]{"\u5537\u5475~", "\u98de~~", "\u54c7~~", "\u8df3!!", "\u55ec!!", "\u54c7\u554a~"};
	String[] messagesB = new String[]{"\u5475--;", "\u54ce\u5440\u54ce\u5440", "\u5443\u554a!!", "\u5662\u5929\u554a",
			">.<", "\u54ce\u5440~"};
	String[] messagesC = new String[]{"\u5662\u8036~", "\u5509\u5466~", "\u54e6~\u5495!!", "^0^",
			"\u54c7\u5566\u54c7\u5566"};
	String[] messagesD = new String[]{"\u6ca1\u8840", "\u8865\u5145", "T.T"};
	Image shoutImage = null;
	Image bubbleImage = null;
	private boolean soundLoaded = false;
	private boolean vibrate = false;
	private boolean restart = false;
	private boolean bossMode = false;
	private boolean bossDead = false;
	private boolean timeUp = false;
	private boolean showScore = false;
	private int scoreX;
	private int scoreY;
	private int loadProgress;
	private int resultTimer;
	private final int cellSize = 6000000;
	/**
	 * In auto mode, rewards and penalties go to timeLeft instead of the units' counters.
	 */
	private long timeLeft = 6000000L;
	private final int minDelay = 20000;
	private final int maxDelay = 10000;
	private final int step = 1;
	private final int sleepMs = 30;
	private final int sleepShort = 10;
	private final int sleepLong = 10;
	private int heightLimit = 400;
	private int bossTimer = 0;
	private int bonusPoints = 0;
	private int hudOffset = 6;
	private int healthMax = 6;
	private int ammo = 8;
	private int ammoMax = 4;
	private int lastTick = 4;
	private int bombs = 5;
	private int bombsMax = 2;
	private int shakeTime = 37;
	private int shakeMax = 37;
	private int baseX = this.getWidth() - 50;
	private int iconSize = 15;
	private static Image enemyImage = null;
	/*私有静态成员*/
	private static Image foodImage = null;
	private Image background = null;
	private Image bonusImage = null;
	private Image extraImage = null;
	private int baseY = 128;
	private int bulletSize = 23;
	/**
	 * This relies on baseY being initialized above it: 128 - 15 = 113. If it moves above baseY, it
	 * reads 0 and gives -15.
	 */
	private int bulletLimit = this.baseY - 15;
	private final int baseY3 = 4;
	private int scrollWidth = 0;
	private int scrollX1 = 0;
	private int scrollMax = 0;
	private int actionMode = 0;
	private int cursorX = 2;
	private int bounceOffset = -5;
	/*结束游戏*/
	private boolean ending = true;
	private boolean confirmed = false;
	private int facing = 0;
	private int abilityState = 10;
	private int coinTile = 214;
	private int keyCodeB = 213;
	private int keyCodeC = 46;
	private int attackHeld = 62;
	private int brickTile = 252;
	private int blockTile = 247;
	private int keyCodeG = 248;
	private int keyCodeH = 249;
	private int menuIndex2 = 0;
	private int keyOffset = 1;
	private int attackTimer = 0;
	private int attackStep = 5;
	private int moveSpeed = 5;
	private int blinkCounter = 0;
	private int helpPage = 0;
	final int fieldWidth = 400;
	private int fieldHeightA = 400;
	private int fieldHeightB = 400;
	private int fieldHeightC = 400;
	private int fieldHeightD = 400;
	private int bannerTime = 33;
	private int hudBottom = 191;
	private int hitCount = 234;
	private int counterX = 5;
	private int counterY = 95;
	private int camX = 0;
	private int camY = 0;
	private final int tileSize = 16;
	private int bossGap = -8;
	private int animSpeed = 3;
	private int baseBossY = 50;
	private int frameDelta = 1000;
	/*存在会话*/
	private boolean hasDialog = true;
	private Image dustImage = null;
	private int animStep = 0;
	private int fadeTime = 0;
	private int fadeStep = 0;
	private int blinkRate = 8;
	private int itemWidth = 20;
	private int itemHeight = 40;
	private int animStep2 = 16;
	private int bonusLimit = 50;
	private int hudY = 0;
	private int colIndex = 0;
	private int attackCount = 0;
	private int charWidth = 7;
	private int charHeight = 10;
	private int attackType = 0;
	private int pointerOffset = 0;
	private Image coverSprite = null;
	private Image fallImage = null;
	private Image fourthImage = null;
	private Image arrowOff = null;
	private Image arrowOn = null;
	private Image chooseSignImage = null;
	private Image arrowImage = null;
	private Image choosePointImage = null;
	private Image bossImage2 = null;
	private int bonusScore = 0;
	private final int stateIdle = 6;
	private final int stateRun = 0;
	private final int stateJump = 1;
	private final int stateFall = 2;
	private final int stateHurt = 3;
	private final int stateDead = 4;
	private final int groundY = 5;
	/**
	 * alphaMax is compared with endTimer only after steps 1 to 10 have been checked. A value of 1
	 * to 10 is taken by the earlier step and never reaches this one.
	 */
	private byte alphaMax = 90;
	private int menuOffset = 0;
	private int hitCount2 = 0;
	private int currentMap = 30;
	private int deathY = 122;
	private int rowCursor = 0;
	private int countdown = 0;
	private int bottomY = 0;
	String[] labels = new String[]{"剧情模式", "长征模式", "限时模式", "游戏设置", "游戏帮助", "关于", "退出游戏"};
	private final int jumpVelocity = -10;
	private Image firstImageA = null;
	private Image imgSpare2 = null;
	private Image imgSpare3 = null;
	private Image menuImage = null;
	private boolean canFire = false;
	private final int fallVelocity = -5;
	private int bossTimer2 = 10;
	int cameraOffset = 0;
	/**
	 * This depends on screenWidth and screenHeight being declared earlier. With height 204: (204 -
	 * 144) / 2 = 30.
	 */
	int offsetX = (this.screenWidth - 128) / 2;
	int offsetY = (this.screenHeight - 144) / 2;
	boolean flipped;
	/**
	 * Selects the step StateRunner.run performs. Only 1–16, 18–20, 25 and alphaMax have a step;
	 * any other value runs just the tail.
	 */
	byte endTimer;
	Random random = new Random();
	int dialogIndex;
	int keyCode;
	int delayMs;
	int soundIndex;
	int difficulty;
	/**
	 * In play screens zero selects handleSelection and non-zero the pause menu; in screen 40 it is
	 * the page number, 0 to 2.
	 */
	int gameOverTimer;
	int stepCount;
	int lockTimer;
	boolean bonusAvailable;
	boolean redrawNeeded;
	boolean loading;
	boolean flashOn;
	private boolean autoMode;
	/*是否按住上*/
	private boolean keyHeldUp;
	private boolean enemyAttackFlag;
	private int scrollY;
	private int waitCounter;
	private int arrowColumn;
	int frameCounter;
	int currentLevel;
	int animFrames[];
	int debugValue;
	boolean busy;
	boolean bossActive;
	int comboCount;
	int gameState;
	boolean animating;
	int flashFrames;
	long startTime;
	long lastTime;
	int cameraLimit2;
	Image imgMonkey;
	Image bossHealthImage;
	Image backgroundImage2;
	Image backgroundImage3;
	int round;
	long frameTime;
	int windowWidth3;
	int areaHeight;
	int areaTop;
	int areaLength;
	public int areaWidth;
	int frame;
	int baseY1;
	/**
	 * Indexed as [row][column]. Rows may differ in length, so column bounds are checked against a
	 * specific row.
	 */
	int[][] activeMap;
	// 人物循环动画帧计数
	int animFrame;
	private Image clockImage;
	private int fixedInset;
	private int stepIndex;
	private int tryCount;
	Random rand;
	Stats[] charInfo = enemies;
	int rowCount;
	int mapOffset;
	int textCount; // 已输出的文字数量
	public boolean finished;
	Graphics backBuffer;
	Image backImg;
	Image tileImg;
	Image characterImg;
	Image backgroundImg;
	private boolean bonusTaken;
	private Image arrowImg;
	private int stageNumber;
	private int barY;
	private int endingFrame;
	private int waitTimer;
	private Image fallImg;
	private Image backgroundImg2;
	private int farmerWidth;
	private int phase;
	int hintTimer;
	int backgroundIndex;
	private int bonusX;
	private boolean enemyReturnFlag;
	private Image overlayImage;
	private int columnWidth;
	int bossAlpha;
	int sleepMillis;
	int combo2;
	int stepCounter;
	int roundStage;
	Thread loopThread;
	private int potWidth;
	private int potHeight;
	private int farmerHeight;
	private Image backImage;
	private int scoreStep;
	private int itemCount;
	private Image spriteImage;
	private int waveIndex;
	private int spawnTimer;
	int coins;
	Image hudPanelImage;
	Image farmerImage;
	/*私有成员*/
	private boolean bossVisible;
	private boolean idleReturnFlag;
	private int scrollSpeed;
	private int climbCount;
	private int frameLimit;
	private int pendingState;
	private static Image menuBackground = null;
	private int fillCount;
	private int scrollOffset;
	private int sceneFlag;

	/**
	 * Any exception from emptyTask() is only printed, so the canvas can be left half built. midlet
	 * stays null on this path.
	 */
	public GameCanvas() {
		try {
			this.emptyTask();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public GameCanvas(ActionRelay midlet) {
		this.setFullScreenMode(true);
		// The height is read after the switch to full-screen mode. bottomY sits 20 pixels below
		// the bottom edge.
		this.bottomY = this.getHeight() + 20;
		this.midlet = midlet;
		this.loadFirstStoryImages();
		this.counterY = this.getHeight();
	}

	public void initScreen() {
		// This is the column count, ceil(width / 20) + 1. Width 176 gives 9 + 1 = 10, and width
		// 240 gives 12 + 1 = 13.
		if (this.screenWidth % 20 > 0) {
			this.columnOffset[2] = this.screenWidth / 20 + 2;
		} else {
			this.columnOffset[2] = this.screenWidth / 20 + 1;
		}

		this.recreateBuffer();
		this.iconRowX = (this.screenWidth - 80) / 2;
		this.dialogY = (this.screenHeight - 114) / 2;
		this.centerX = this.screenWidth / 2;
		this.centerY = this.screenHeight / 2;
		// Both branches set baseY2 to height - 23, so with 204 it is 181. Only level differs: 6
		// for heights up to 178, 7 above.
		if (this.screenHeight <= 178) {
			this.baseY2 = this.screenHeight - this.bulletSize;
			this.level = 6;
		} else {
			this.baseY2 = this.screenHeight - this.bulletSize;
			this.level = 7;
		}

		// loadStep 1 loads no images, and loadResources always returns true, so cameraOffset is
		// always reset here.
		this.progress[0] = 3;
		this.direction = 0;
		this.awaitingKey = false;
		if (this.loadResources(1)) {
			this.cameraOffset = 0;
		}

	}

	/**
	 * Loads the images for one step. It raises loaded2 for the duration and returns true on every
	 * path.
	 */
	boolean loadResources(int loadStep) {
		int row = 0;
		int col = 0;
		int index = 0;
		// stage folder chosen from the current progress
		int stageLevel;
		// Progress 0-2 maps to folder 1, 3-4 to 2, 5-6 to 3, 7-30 to 4, 31-36 to 6, and 37 and up
		// to 7. Folder 5 is never chosen. For example, progress 3 selects stage2.
		if (this.progress[0] < 3) {
			stageLevel = 1;
		} else if (this.progress[0] < 5) {
			stageLevel = 2;
		} else if (this.progress[0] < 7) {
			stageLevel = 3;
		} else if (this.progress[0] < 8) {
			stageLevel = 4;
		} else if (this.progress[0] < 31) {
			stageLevel = 4;
		} else if (this.progress[0] < 37) {
			stageLevel = 6;
		} else {
			stageLevel = 7;
		}

		// Set before any step and cleared only after the step completes, so it is true while
		// images are being swapped.
		this.loaded2 = true;
		if (loadStep == 1) {
			;
		} else if (loadStep == 2) {
			this.cellWidth = 23;
			this.cameraOffset2 = 26;
			System.gc();
		} else if (loadStep == 3) {
			// The old set is released and collected before the new one is loaded, so both sets are
			// never held at once.
			this.releaseAllImages();
			System.gc();
			this.characterImage = this.loadImage("cha1/role", this.characterImage);
			// Step 3 clamps the folder to 6, so progress 37 and above reuses stage6 here.
			if (stageLevel > 6) {
				stageLevel = 6;
			}

			this.tileImage = this.loadImage("stage" + stageLevel + "/tile", this.tileImage);
			System.out.println("1111111111");
			this.loadBackground();
			this.coinIcon = this.loadImage("distance", this.coinIcon);
			this.cropImage = this.loadImage("gage", this.cropImage);
			this.iconSheet = this.loadImage("item", this.iconSheet);
			this.backImage3 = this.loadImage("stage" + stageLevel + "/ob_01", this.backImage3);
			this.bagImage = this.loadImage("point", this.bagImage);
			this.backgroundImage = this.loadImage("dpoint", this.backgroundImage);
			this.cellWidth = 23;
			this.cameraOffset2 = 26;
			// Progress 0-1 loads fruit, progress 2 loads meat, and 3-7 clears foodImage. bgImage
			// and foodImage are static, so they outlive this canvas.
			if (this.progress[0] < 3) {
				this.monkeyCount = 3;
				bgImage = this.loadImage("monkey", bgImage);
				if (this.progress[0] < 2) {
					foodImage = this.loadImage("fruit", foodImage);
				} else if (this.progress[0] == 2) {
					foodImage = this.loadImage("meat", foodImage);
				}

				this.animDelay = 3;
				this.potFrames = 2;
			} else if (this.progress[0] < 9) {
				if (this.progress[0] < 8) {
					this.helperImage = null;
					foodImage = null;
					this.monkeyCount = 3;
					bgImage = this.loadImage("stage4/machineDog", bgImage);
					this.animDelay = 3;
					this.potFrames = 3;
				} else {
					this.bonusImage = this.loadImage("stage4/docoter", this.bonusImage);
					this.extraImage = this.loadImage("stage4/sparks", this.extraImage);
					this.dustImage = this.loadImage("stage4/bullet", this.dustImage);
				}
			} else {
				this.monkeyCount = 2;
				this.animDelay = 3;
				this.potFrames = 2;
			}
		} else if (loadStep == 4) {
			this.releaseAllImages();
			System.gc();
			this.characterImage = this.loadImage("cha1/role", this.characterImage);
			this.tileImage = this.loadImage("stage" + stageLevel + "/tile", this.tileImage);
			System.out.println("222222222oadBack()");
			this.loadBackground();
			this.cropImage = this.loadImage("gage", this.cropImage);
			this.cellWidth = 23;
			this.cameraOffset2 = 26;
		} else if (loadStep == 5) {
			this.releaseAllImages();
			System.gc();
			this.bonusImage = this.loadImage("stage4/docoter", this.bonusImage);
			this.characterImage = this.loadImage("cha1/role", this.characterImage);
			this.tileImage = this.loadImage("stage3/tile", this.tileImage);
			this.backImage1 = this.loadImage("stage3/back1", this.backImage1);
			this.backImage2 = this.loadImage("stage3/back2", this.backImage2);
			// Both back images must be non-null here, or getWidth throws. With widths 176 and 176
			// and fadeTime 0, scrollWidth is 352, scrollMax is 352 and actionMode is 704.
			this.scrollWidth = this.backImage1.getWidth() + this.backImage2.getWidth();
			this.scrollMax = this.scrollWidth - this.fadeTime;
			this.actionMode = 2 * this.scrollWidth - this.fadeTime;
			// Steps 2 to 5 all set cellWidth 23 and cameraOffset2 26. Step 1 leaves them
			// unchanged.
			this.cellWidth = 23;
			this.cameraOffset2 = 26;
			this.coinIcon = this.loadImage("distance", this.coinIcon);
			this.cropImage = this.loadImage("gage", this.cropImage);
			this.bagImage = this.loadImage("point", this.bagImage);
			this.backgroundImage = this.loadImage("dpoint", this.backgroundImage);
			this.stageIndex = 3;
			this.frameCount = 9;
			this.glowFrame = 1;
		}

		this.loaded2 = false;
		System.gc();
		return true;
	}

	/**
	 * The current screen lives in screenState; keyPressed stores one key and updateState acts on it
	 * for that screen.
	 */

    // Stores the key for the next state update while input is awaited.
    public void keyPressed(int key) {
        // Keys are ignored entirely while screenState is 0 or 1.
        if (this.screenState > 1) {
            if (this.awaitingKey && !this.loading && this.lockTimer == 0) {
                // Clearing the flag keeps only the first press of each wait; later presses are
                // dropped until awaitingKey is set true again.
                this.awaitingKey = false;
                this.keyCode = key;
                return;
            }
            return;
        }
    }

    // Handles the last stored key for the current screen state, then clears it.
    void updateState() {
        switch(this.screenState) {
            case 10:
                // The 999 left by the previous update also passes this test, so screen 10 moves on
                // as soon as cameraOffset exceeds 10, even with no new key press.
                if (this.keyCode != 11 && this.cameraOffset > 10) {
                    this.score = 0;
                    this.sound.playSound("01_title.mid", 1);
                    this.screenState = 20;
                }
                break;
            case 20:
                if (this.score == 0) {
                    if (this.keyCode != -1 && this.keyCode != 50) {
                        if (this.keyCode != -6 && this.keyCode != 56) {
                            if (this.keyCode == -20 || this.keyCode == -22 || this.keyCode == 53) {
                                // bonusScore runs over seven entries (0 to 6) and alone picks the
                                // action; menuIndex steps with it but wraps over five.
                                switch(this.bonusScore) {
                                    case 0:
                                        this.sound.stopSound();
                                        this.resetSprites();
                                        this.timeLeft = 6000000L;
                                        this.progress[5] = 0;
                                        this.hasDialog = true;
                                        this.autoMode = false;
                                        this.ending = true;
                                        this.currentMap = 30;
                                        this.loading = true;
                                        this.endTimer = this.alphaMax;
                                        this.restartGame();
                                        this.releaseMenuImages();
                                        break;
                                    case 1:
                                        this.sound.stopSound();
                                        this.resetSprites();
                                        // Same as entry 0 except that autoMode is set true and
                                        // confirmed is cleared.
                                        this.timeLeft = 6000000L;
                                        this.progress[5] = 0;
                                        this.hasDialog = true;
                                        this.confirmed = false;
                                        this.autoMode = true;
                                        this.ending = true;
                                        this.currentMap = 30;
                                        this.loading = true;
                                        this.endTimer = this.alphaMax;
                                        this.restartGame();
                                        this.releaseMenuImages();
                                        break;
                                    case 2:
                                        this.sound.stopSound();
                                        this.menuIndex = 0;
                                        this.soundIndex = this.sound.getValue(7);
                                        this.difficulty = this.sound.getValue(8);
                                        // 0 means sound on and 1 means off, the mapping screen 24
                                        // writes back on exit.
                                        if (this.sound.soundEnabled) {
                                            this.soundIndex = 0;
                                        } else {
                                            this.soundIndex = 1;
                                        }

                                        this.screenState = 24;
                                        break;
                                    case 3:
                                        this.sound.stopSound();
                                        this.menuIndex = 0;
                                        this.screenState = 23;
                                        break;
                                    case 4:
                                        this.sound.stopSound();
                                        this.menuOffset = 0;
                                        this.screenState = 125;
                                        break;
                                    case 5:
                                        this.sound.stopSound();
                                        this.score = 4;
                                        break;
                                    case 6:
                                        this.autoMode = false;
                                        this.hasDialog = true;
                                        this.menuIndex = 0;
                                        this.score = 1;
                                }
                            }
                        } else {
                            ++this.bonusScore;
                            if (this.bonusScore > 6) {
                                this.bonusScore = 0;
                            }

                            ++this.menuIndex;
                            if (this.menuIndex > 4) {
                                this.menuIndex = 0;
                            }
                        }
                    } else {
                        --this.bonusScore;
                        if (this.bonusScore < 0) {
                            this.bonusScore = 6;
                        }

                        --this.menuIndex;
                        if (this.menuIndex < 0) {
                            this.menuIndex = 4;
                        }
                    }
                } else if (this.score == 1) {
                    if (this.keyCode != -1 && this.keyCode != 50) {
                        if (this.keyCode != -6 && this.keyCode != 56) {
                            if (this.keyCode == -20 || this.keyCode == -22 || this.keyCode == 53) {
                                this.sound.stopSound();
                                if (this.menuIndex == 0) {
                                    this.score = 2;
                                } else if (this.menuIndex == 1) {
                                    if (this.sound.getValue(0) > 0) {
                                        this.currentMap = 30;
                                        this.loading = true;
                                        this.endTimer = 12;
                                        this.ending = true;
                                        this.restartGame();
                                        this.releaseMenuImages();
                                        // This break leaves the whole screenState switch, not just
                                        // the if, so score stays 1 and the assignment of 3 below
                                        // is skipped; the key is still cleared at the end of the
                                        // method.
                                        break;
                                    }

                                    this.score = 3;
                                }
                            } else if (this.keyCode == -21 || this.keyCode == -8) {
                                this.menuIndex = 0;
                                this.score = 0;
                            }
                        } else {
                            ++this.menuIndex;
                            if (this.menuIndex > 1) {
                                this.menuIndex = 0;
                            }
                        }
                    } else {
                        --this.menuIndex;
                        if (this.menuIndex < 0) {
                            this.menuIndex = 1;
                        }
                    }
                } else if (this.score == 2) {
                    if (this.keyCode != -22 && this.keyCode != -20 && this.keyCode != 53) {
                        if (this.keyCode == -21 || this.keyCode == -8) {
                            this.score = 1;
                        }
                    } else {
                        for(int i = 0; i < 5; ++i) {
                            this.progress[i] = 0;
                        }

                        this.screenState = 95;
                        this.releaseMenuImages();
                        this.resetProgress();
                        // Set after resetProgress so 1 is the value left in progress[0]; the loop
                        // above clears only indexes 0 to 4, and progress[5] is zeroed only in the
                        // new-game paths of the first page.
                        this.progress[0] = 1;
                        this.currentMap = 30;
                        this.loading = true;
                        this.ending = true;
                        this.hasDialog = true;
                        this.endTimer = 19;
                        this.restartGame();
                    }
                } else if (this.score == 3) {
                    if (this.keyCode == -21) {
                        this.score = 1;
                    }
                } else if (this.score == 4) {
                    if (this.keyCode != -22 && this.keyCode != -20 && this.keyCode != 53) {
                        if (this.keyCode == -21 || this.keyCode == -8) {
                            this.score = 0;
                        }
                    } else {
                        // Confirmed exit from the main menu's page 4.
                        this.midlet.destroyApp(true);
                    }
                }
                break;
            case 23:
                // Screen 23 has three sub-pages held in score; keys -2 or 52 step back and -5 or
                // 54 step forward, so pages cycle 0 to 2 to 1 to 0 one way and 0 to 1 to 2 to 0
                // the other, each switch resetting menuOffset.
                if (this.score == 0) {
                    if (this.keyCode != -1 && this.keyCode != 50) {
                        if (this.keyCode != -6 && this.keyCode != 56) {
                            if (this.keyCode != -2 && this.keyCode != 52) {
                                if (this.keyCode != -5 && this.keyCode != 54) {
                                    if (this.keyCode == -21 || this.keyCode == -8) {
                                        // Back returns to the main menu with menuIndex 2;
                                        // bonusScore is left unchanged.
                                        this.menuIndex = 2;
                                        this.screenState = 20;
                                    }
                                } else {
                                    this.menuOffset = 0;
                                    this.score = 1;
                                }
                            } else {
                                this.menuOffset = 0;
                                this.score = 2;
                            }
                        } else {
                            // menuOffset scrolls between 0 and -18 on this page, 0 and -5 on pages
                            // 1 and 2, and 0 and -10 in screen 125.
                            if (this.menuOffset > -18) {
                                --this.menuOffset;
                            }

                            ++this.menuIndex;
                            if (this.menuIndex > 2) {
                                this.menuIndex = 0;
                            }
                        }
                    } else {
                        if (this.menuOffset < 0) {
                            ++this.menuOffset;
                        }

                        --this.menuIndex;
                        if (this.menuIndex < 0) {
                            this.menuIndex = 2;
                        }
                    }
                } else if (this.score == 1) {
                    if (this.keyCode != -1 && this.keyCode != 50) {
                        if ((this.keyCode == -6 || this.keyCode == 56) && this.menuOffset > -5) {
                            --this.menuOffset;
                        }
                    } else {
                        if (this.menuOffset < 0) {
                            ++this.menuOffset;
                        }

                        --this.menuIndex;
                        if (this.menuIndex < 0) {
                            this.menuIndex = 2;
                        }
                    }

                    // This test is separate from the one above, not an else; codes differ between
                    // the two groups, so one key acts in only one of them.
                    if (this.keyCode != -2 && this.keyCode != 52) {
                        if (this.keyCode != -5 && this.keyCode != 54) {
                            if (this.keyCode == -21 || this.keyCode == -8) {
                                this.menuIndex = 2;
                                this.score = 0;
                                this.menuOffset = 0;
                                this.screenState = 20;
                            }
                        } else {
                            this.menuOffset = 0;
                            this.score = 2;
                        }
                    } else {
                        this.menuOffset = 0;
                        this.score = 0;
                    }
                } else if (this.score == 2) {
                    if (this.keyCode != -1 && this.keyCode != 50) {
                        if ((this.keyCode == -6 || this.keyCode == 56) && this.menuOffset > -5) {
                            --this.menuOffset;
                        }
                    } else {
                        if (this.menuOffset < 0) {
                            ++this.menuOffset;
                        }

                        --this.menuIndex;
                        if (this.menuIndex < 0) {
                            this.menuIndex = 2;
                        }
                    }

                    if (this.keyCode != -2 && this.keyCode != 52) {
                        if (this.keyCode != -5 && this.keyCode != 54) {
                            if (this.keyCode == -21 || this.keyCode == -8) {
                                this.menuIndex = 2;
                                this.score = 0;
                                this.menuOffset = 0;
                                this.screenState = 20;
                            }
                        } else {
                            this.menuOffset = 0;
                            this.score = 0;
                        }
                    } else {
                        this.menuOffset = 0;
                        this.score = 1;
                    }
                } else if (this.score == 3 && (this.keyCode == -21 || this.keyCode == -8)) {
                    this.score = 0;
                }
                break;
            case 24:
                if (this.keyCode != -1 && this.keyCode != 50) {
                    if (this.keyCode != -6 && this.keyCode != 56) {
                        if (this.keyCode != -2 && this.keyCode != 52) {
                            if (this.keyCode != -5 && this.keyCode != 54) {
                                if (this.keyCode == -21 || this.keyCode == -8) {
                                    // Only the back keys commit: left and right change soundIndex
                                    // and difficulty locally, and nothing reaches the sound
                                    // settings until this point.
                                    this.sound.setValue(7, this.soundIndex);
                                    this.sound.setValue(8, this.difficulty);
                                    if (this.soundIndex == 1) {
                                        this.sound.soundEnabled = false;
                                    } else {
                                        this.sound.soundEnabled = true;
                                    }

                                    // Difficulty 0, 1, 2 gives a delayMs of 200, 100, 50; any
                                    // other value leaves delayMs as it was.
                                    if (this.difficulty == 0) {
                                        this.delayMs = 200;
                                    } else if (this.difficulty == 1) {
                                        this.delayMs = 100;
                                    } else if (this.difficulty == 2) {
                                        this.delayMs = 50;
                                    }

                                    // Returns to the main menu with menuIndex 3.
                                    this.menuIndex = 3;
                                    this.screenState = 20;
                                }
                            } else if (this.menuIndex == 0) {
                                ++this.soundIndex;
                                if (this.soundIndex > 1) {
                                    this.soundIndex = 0;
                                }
                            } else if (this.menuIndex == 1) {
                                ++this.difficulty;
                                if (this.difficulty > 2) {
                                    this.difficulty = 0;
                                }
                            }
                        } else if (this.menuIndex == 0) {
                            --this.soundIndex;
                            if (this.soundIndex < 0) {
                                this.soundIndex = 1;
                            }
                        } else if (this.menuIndex == 1) {
                            --this.difficulty;
                            if (this.difficulty < 0) {
                                this.difficulty = 2;
                            }
                        }
                    } else {
                        ++this.menuIndex;
                        if (this.menuIndex > 1) {
                            this.menuIndex = 0;
                        }
                    }
                } else {
                    --this.menuIndex;
                    if (this.menuIndex < 0) {
                        this.menuIndex = 1;
                    }
                }
                break;
            case 30:
                // gameOverTimer 0 means normal play input; any other value means the pause menu is
                // open.
                if (this.gameOverTimer == 0) {
                    this.handleSelection();
                } else {
                    this.handleInput();
                }
                break;
            case 32:
                if (this.keyCode != -20 && this.keyCode != -22 && this.keyCode != 53) {
                    if (this.keyCode == -21) {
                        this.dialogIndex = 0;
                        // Even progress[0] continues the story, moving to the next scene or level
                        // depending on isStageCleared; odd restarts with endTimer 4.
                        if (this.progress[0] % 2 == 0) {
                            if (!this.isStageCleared()) {
                                this.advanceScene();
                            } else {
                                this.advanceLevel();
                            }
                        } else {
                            this.loading = true;
                            this.ending = true;
                            this.endTimer = 4;
                            this.restartGame();
                            // Cleared after restartGame here, whereas screens 80 and 155 clear
                            // dialogLines before branching.
                            this.dialogLines = null;
                        }
                    }
                } else {
                    // Dialogue advances two lines per page and ends only when dialogIndex lands
                    // exactly on dialogLines.length.
                    this.dialogIndex += 2;
                    if (this.dialogIndex == this.dialogLines.length) {
                        this.dialogIndex = 0;
                        if (this.progress[0] % 2 == 0) {
                            if (!this.isStageCleared()) {
                                this.advanceScene();
                            } else {
                                this.advanceLevel();
                            }
                        } else {
                            this.loading = true;
                            this.ending = true;
                            this.endTimer = 4;
                            this.restartGame();
                            this.dialogLines = null;
                        }
                    }
                }
                break;
            case 33:
                if (this.keyCode != -20 && this.keyCode != -22 && this.keyCode != 53) {
                    if (this.keyCode == -21) {
                        // The skip key acts only when progress[0] is 1; finishing the dialogue
                        // page by page reaches the same outcome for any value.
                        switch(this.progress[0]) {
                            case 1:
                                if (this.columnOffset[0] < 100) {
                                    this.sound.stopPlayback();
                                    this.resetScroll();
                                    this.screenState = 30;
                                    this.dialogLines = null;
                                } else if (this.bonusAvailable) {
                                    this.currentMap = 30;
                                    this.loading = true;
                                    this.endTimer = 14;
                                    this.restartGame();
                                } else {
                                    this.currentMap = 30;
                                    this.loading = true;
                                    this.endTimer = 8;
                                    this.restartGame();
                                }
                        }
                    }
                } else {
                    this.dialogIndex += 2;
                    System.out.println("m_textCount ==" + this.dialogIndex);
                    if (this.dialogLines == null || this.dialogIndex == this.dialogLines.length) {
                        this.dialogIndex = 0;
                        // Below 100 play resumes on screen 30; otherwise the game restarts with
                        // endTimer 14 when bonusAvailable is set, 8 when not.
                        if (this.columnOffset[0] < 100) {
                            this.sound.stopPlayback();
                            this.resetScroll();
                            this.screenState = 30;
                            this.dialogLines = null;
                        } else if (this.bonusAvailable) {
                            this.currentMap = 30;
                            this.loading = true;
                            this.endTimer = 14;
                            this.restartGame();
                        } else {
                            this.currentMap = 30;
                            this.loading = true;
                            this.endTimer = 8;
                            this.restartGame();
                        }
                    }
                }
                break;
            case 40:
                if (this.gameOverTimer == 0) {
                    // Moves dialogIndex from 0 to 1 once; further presses on this page do nothing.
                    if ((this.keyCode == -20 || this.keyCode == -21 || this.keyCode == 53) && this.dialogIndex == 0) {
                        ++this.dialogIndex;
                    }
                } else if (this.gameOverTimer == 1) {
                    // Page 1 of screen 40 is a two-entry menu: entry 0 opens page 2, entry 1
                    // restarts with endTimer 7.
                    if (this.keyCode != -1 && this.keyCode != 50) {
                        if (this.keyCode != -6 && this.keyCode != 56) {
                            if (this.keyCode == -20 || this.keyCode == -21 || this.keyCode == 53) {
                                if (this.menuIndex == 0) {
                                    this.gameOverTimer = 2;
                                } else if (this.menuIndex == 1) {
                                    this.currentMap = 30;
                                    this.loading = true;
                                    this.endTimer = 7;
                                    this.restartGame();
                                }
                            }
                        } else {
                            ++this.menuIndex;
                            if (this.menuIndex > 1) {
                                this.menuIndex = 0;
                            }
                        }
                    } else {
                        --this.menuIndex;
                        if (this.menuIndex < 0) {
                            this.menuIndex = 1;
                        }
                    }
                } else if (this.gameOverTimer == 2) {
                    // On page 2, KEY_NUM1 (49) ends the application; 50, -22 or -8 return to page
                    // 1.
                    if (this.keyCode == 49) {
                        this.midlet.destroyApp(true);
                    } else if (this.keyCode == 50 || this.keyCode == -22 || this.keyCode == -8) {
                        this.gameOverTimer = 1;
                    }
                }
                break;
            case 55:
                if (this.gameOverTimer == 0) {
                    this.handleSelection();
                } else {
                    this.handleInput();
                }
                break;
            case 75:
                if (this.keyCode != -20 && this.keyCode != -22 && this.keyCode != 53) {
                    if (this.keyCode == -21) {
                        this.dialogIndex = 0;
                        // colIndex 55 sends play back to screen 55 and is cleared, so the next
                        // dialogue of this kind returns to screen 30.
                        if (this.colIndex == 55) {
                            this.screenState = 55;
                            this.colIndex = 0;
                        } else {
                            this.screenState = 30;
                        }
                    }
                } else {
                    this.dialogIndex += 2;
                    if (this.dialogIndex == this.dialogLines.length) {
                        this.dialogIndex = 0;
                        if (this.colIndex == 55) {
                            this.screenState = 55;
                            this.colIndex = 0;
                        } else {
                            this.screenState = 30;
                        }
                    }
                }
                break;
            case 80:
                if (this.keyCode != -20 && this.keyCode != -22 && this.keyCode != 53) {
                    if (this.keyCode == -21) {
                        this.dialogLines = null;
                        this.dialogIndex = 0;
                        if (this.progress[0] % 2 == 0) {
                            if (!this.isStageCleared()) {
                                this.advanceScene();
                            } else if (this.progress[0] != 6) {
                                this.endTimer = 20;
                                this.restartGame();
                            }
                        } else {
                            this.screenState = 30;
                        }
                    }
                } else {
                    this.dialogIndex += 2;
                    if (this.dialogIndex == this.dialogLines.length) {
                        this.dialogLines = null;
                        this.dialogIndex = 0;
                        if (this.progress[0] % 2 == 0) {
                            if (!this.isStageCleared()) {
                                this.advanceScene();
                            } else if (this.progress[0] != 6) {
                                this.endTimer = 20;
                                this.restartGame();
                            }
                        } else {
                            this.screenState = 30;
                        }
                    }
                }
                break;
            case 85:
                if (this.gameOverTimer == 0) {
                    this.handleSelection();
                } else {
                    this.handleInput();
                }
                break;
            case 120:
                if (this.keyCode != -20 && this.keyCode != -22 && this.keyCode != 53) {
                    if (this.keyCode == -21) {
                        this.dialogIndex = 0;
                        // Both skipping and finishing the dialogue go on to screen 85.
                        this.screenState = 85;
                    }
                } else {
                    this.dialogIndex += 2;
                    if (this.dialogIndex == this.dialogLines.length) {
                        this.dialogIndex = 0;
                        this.screenState = 85;
                    }
                }
                break;
            case 125:
                if (this.keyCode != -1 && this.keyCode != 50) {
                    if (this.keyCode != -6 && this.keyCode != 56) {
                        if (this.keyCode == -21 || this.keyCode == -8) {
                            this.menuOffset = 0;
                            // Back from screen 125 returns to the main menu's first page with
                            // menuIndex 2.
                            this.menuIndex = 2;
                            this.score = 0;
                            this.screenState = 20;
                        }
                    } else if (this.menuOffset > -10) {
                        --this.menuOffset;
                    }
                } else if (this.menuOffset < 0) {
                    ++this.menuOffset;
                }
                break;
            case 130:
                if (this.gameOverTimer == 0) {
                    this.handleSelection();
                } else {
                    this.handleInput();
                }
                break;
            case 140:
                // Screen 140 does not look at keyCode, so every update restarts with endTimer 7.
                this.endTimer = 7;
                this.restartGame();
                break;
            case 155:
                if (this.keyCode != -20 && this.keyCode != -22 && this.keyCode != 53) {
                    if (this.keyCode == -21) {
                        this.dialogLines = null;
                        this.dialogIndex = 0;
                        if (this.progress[0] % 2 == 0) {
                            if (!this.isStageCleared()) {
                                this.advanceScene();
                            } else if (this.progress[0] != 6) {
                                // progress[0] is forced to 6 before advanceLevel; 6 is the value
                                // that skips this branch on a later pass.
                                this.progress[0] = 6;
                                this.advanceLevel();
                            }
                        } else {
                            this.screenState = 30;
                        }
                    }
                } else {
                    this.dialogIndex += 2;
                    if (this.dialogIndex == this.dialogLines.length) {
                        this.dialogLines = null;
                        this.dialogIndex = 0;
                        if (this.progress[0] % 2 == 0) {
                            if (!this.isStageCleared()) {
                                this.advanceScene();
                            } else if (this.progress[0] != 6) {
                                this.progress[0] = 6;
                                this.advanceLevel();
                            }
                        } else {
                            this.screenState = 30;
                        }
                    }
                }
        }

        // 999 matches none of the codes tested above, so each stored key is acted on once and
        // later updates without a new press change nothing except in screens 10 and 140.
        this.keyCode = 999;
    }

    // Keys 1, 2 and 3 act on enemies 2, 1 and 0; the soft key opens the pause menu.
    void handleSelection() {
        // The number keys act only while the enemy's caseIndex is 0; the lives and fall-through
        // branches set it to 1 or 2, so further presses for that enemy wait until caseIndex
        // returns to 0.
        if (this.keyCode == 49 && this.enemies[2].caseIndex == 0) {
            // elseCount 12 is set by the forFlag branch and 9 by the done branch below, so a
            // repeated press is ignored while either holds; the noFlag branch is therefore reached
            // only after elseCount has moved off 9.
            if (this.enemies[2].elseCount == 12) {
                return;
            }

            if (this.enemies[2].elseCount == 9) {
                return;
            }

            // Branch order matters: lives == 2 wins over every flag, then done, noFlag and forFlag
            // are tested in that order, and only the first match runs.
            if (this.enemies[2].lives == 2) {
                this.enemies[2].caseIndex = 2;
                this.enemies[2].charIndex = 10;
                this.enemies[2].intValue = 1;
            } else if (this.enemies[2].done) {
                this.enemies[2].noFlag = true;
                this.enemies[2].height = 9;
                this.enemies[2].elseCount = 9;
                this.enemies[2].limit = 11;
                this.enemies[2].done = false;
                this.resetEnemyState();
                this.keyHeldUp = true;
                this.attackTimer = 0;
            } else if (this.enemies[2].noFlag) {
                this.keyHeldUp = false;
                this.enemies[2].noFlag = false;
                this.enemies[2].height = 0;
                this.enemies[2].elseCount = 0;
                this.enemies[2].limit = 2;
                this.enemyAttackFlag = true;
                this.attackTimer = 0;
                this.bannerTime = this.attackHeld;
            } else if (this.enemies[2].forFlag) {
                this.enemies[2].height = 12;
                this.enemies[2].elseCount = 12;
                this.enemies[2].limit = 13;
                this.progress[2]++;
                ++this.camY;
                this.enemies[2].forFlag = false;
                this.enemies[2].active = true;
                this.sound.playDefaultSound();
                this.attackTimer = 0;
            } else if (!this.enemies[2].forFlag) {
                this.enemyAttackFlag = false;
                this.enemies[2].caseIndex = 1;
                this.enemies[2].charIndex = 10;
                this.enemies[2].intValue = 1;
                this.attackTimer = 0;
            }
        } else if (this.keyCode == 50 && this.enemies[1].caseIndex == 0) {
            if (this.enemies[1].elseCount == 12) {
                return;
            }

            if (this.enemies[1].elseCount == 9) {
                return;
            }

            if (this.enemies[1].lives == 2) {
                this.enemies[1].caseIndex = 2;
                this.enemies[1].charIndex = 10;
                this.enemies[1].intValue = 1;
            } else if (this.enemies[1].done) {
                this.enemies[1].noFlag = true;
                this.enemies[1].height = 9;
                this.enemies[1].elseCount = 9;
                this.enemies[1].limit = 11;
                this.enemies[1].done = false;
                this.resetEnemyState();
                this.keyHeldUp = true;
                this.attackTimer = 0;
            } else if (this.enemies[1].noFlag) {
                this.keyHeldUp = false;
                this.enemies[1].noFlag = false;
                this.enemies[1].height = 0;
                this.enemies[1].elseCount = 0;
                this.enemies[1].limit = 2;
                this.enemyAttackFlag = true;
                this.attackTimer = 0;
                this.bannerTime = this.attackHeld;
            } else if (this.enemies[1].forFlag) {
                this.enemies[1].height = 12;
                this.enemies[1].elseCount = 12;
                this.enemies[1].limit = 13;
                this.sound.playDefaultSound();
                this.enemies[1].forFlag = false;
                this.enemies[1].active = true;
                this.progress[2]++;
                ++this.camY;
                this.attackTimer = 0;
            } else if (!this.enemies[1].forFlag) {
                this.enemyAttackFlag = false;
                this.enemies[1].caseIndex = 1;
                this.enemies[1].charIndex = 10;
                this.enemies[1].intValue = 1;
                this.attackTimer = 0;
            }
        } else if (this.keyCode == 51 && this.enemies[0].caseIndex == 0) {
            if (this.enemies[0].elseCount == 12) {
                return;
            }

            if (this.enemies[0].elseCount == 9) {
                return;
            }

            if (this.enemies[0].lives == 2) {
                this.enemies[0].caseIndex = 2;
                this.enemies[0].charIndex = 10;
                this.enemies[0].intValue = 1;
            } else if (this.enemies[0].done) {
                // Unlike enemies 1 and 2, enemy 0 decrements jumpCount here and in the noFlag
                // branch and does not call resetEnemyState.
                this.keyHeldUp = true;
                this.enemies[0].noFlag = true;
                this.enemies[0].height = 9;
                this.enemies[0].elseCount = 9;
                this.enemies[0].limit = 11;
                this.enemies[0].done = false;
                --this.enemies[0].jumpCount;
                this.attackTimer = 0;
            } else if (this.enemies[0].noFlag) {
                this.keyHeldUp = false;
                this.enemies[0].noFlag = false;
                this.enemies[0].height = 0;
                this.enemies[0].elseCount = 0;
                this.enemies[0].limit = 2;
                this.enemyAttackFlag = true;
                --this.enemies[0].jumpCount;
                this.attackTimer = 0;
                this.bannerTime = this.attackHeld;
            } else if (this.enemies[0].forFlag) {
                this.enemies[0].height = 12;
                this.enemies[0].elseCount = 12;
                this.enemies[0].limit = 13;
                this.sound.playDefaultSound();
                this.enemies[0].forFlag = false;
                this.enemies[0].active = true;
                this.progress[2]++;
                ++this.camY;
                this.attackTimer = 0;
            } else if (!this.enemies[0].forFlag) {
                this.enemyAttackFlag = false;
                this.enemies[0].caseIndex = 1;
                this.enemies[0].charIndex = 10;
                this.enemies[0].intValue = 1;
                this.attackTimer = 0;
            }
        } else if (this.keyCode == -22 || this.keyCode == -8) {
            this.menuIndex = 0;
            this.gameOverTimer = 1;
            this.ending = false;
            this.confirmed = true;
        }

    }

    /**
     * Same state as the pause key in handleSelection: first entry selected, gameOverTimer 1 so
     * play input goes to handleInput, ending cleared and confirmed set.
     */
    public void resetMenu() {
        this.menuIndex = 0;
        this.gameOverTimer = 1;
        this.ending = false;
        this.confirmed = true;
    }


	/** Handles a key press according to the current menu state. */
	void handleInput()
    {
        // gameOverTimer selects which menu reads the key. 1 is the five-entry menu, 2 the help
        // pages, 3 and 5 scrolling text, 4 a clamped list, 6 settings, 9 the result screen, 10
        // game over and 11 exit confirmation.
        if(gameOverTimer == 1)
        {	
        	// This is checked before the navigation keys, so -21 leaves the menu without also
        	// moving the cursor.
        	if(keyCode == -21) {
        		gameOverTimer = 0;
        		ending = true;
        		confirmed = false;
        		return;
        	}

            // The negative codes and the keypad digits are handled alike (50 = KEY_NUM2, 56 =
            // KEY_NUM8, 53 = KEY_NUM5). The cursor wraps, so moving up from entry 0 lands on entry
            // 4.
            if(keyCode == -1 || keyCode == 50)
            {
                menuIndex--;
                if(menuIndex < 0)
                    menuIndex = 4;
            } else
            if(keyCode == -6 || keyCode == 56)
            {
                menuIndex++;
                if(menuIndex > 4)
                    menuIndex = 0;
            } else
            if(keyCode == -20 || keyCode == -22 || keyCode == 53)
            {
                if(menuIndex == 0)
                {
                    gameOverTimer = 0;
                    confirmed = false;
                    ending = true;
                } else
                if(menuIndex == 1)
                {
                    score = 0;
                    gameOverTimer = 2;
                } else
                if(menuIndex == 2)
                {
                    // soundIndex 0 means sound on. It is kept opposite to soundEnabled, and
                    // repaint() shows the new label at once.
                    if(soundIndex == 0)
                    {
                        soundIndex = 1;
                        sound.soundEnabled = false;
                    } else
                    {
                        soundIndex = 0;
                        sound.soundEnabled = true;
                    }
                    repaint();
                } else
                if(menuIndex == 3)
                {
                    menuOffset = 0;
                    gameOverTimer = 3;
                } else
                if(menuIndex == 4)
                {
                    gameOverTimer = 0;
                    currentMap = 30;
                    loading = true;
                    endTimer = 7;
                    restartGame();
                }
            }
        } else
        if(gameOverTimer == 2)
        {
            // score picks the help page. Left goes 0→1→0 or 2→1, right goes 0→2, 1→2 or 2→0,
            // and every page change resets the scroll.
            if(score == 0)
            {
                if(keyCode == -1 || keyCode == 50)
                {
                    // menuOffset is never positive and is multiplied by the line height when
                    // drawn. Page 0 can scroll up 18 lines and the other pages up to 5.
                    if(menuOffset < 0)
                        menuOffset++;
                } else
                if(keyCode == -6 || keyCode == 56)
                {
                    if(menuOffset > -18)
                        menuOffset--;
                } else
                if(keyCode == -2 || keyCode == 52)
                {
                    menuOffset = 0;
                    score = 1;
                } else
                if(keyCode == -5 || keyCode == 54)
                {
                    menuOffset = 0;
                    score = 2;
                } else
                if(keyCode == -21 || keyCode == -8)
                    gameOverTimer = 1;
            } else
            if(score == 1)
            {
                if(keyCode == -1 || keyCode == 50)
                {
                    if(menuOffset < 0)
                        menuOffset++;
                } else
                if(keyCode == -6 || keyCode == 56)
                {
                    if(menuOffset > -5)
                        menuOffset--;
                } else
                if(keyCode == -2 || keyCode == 52)
                {
                    menuOffset = 0;
                    score = 0;
                } else
                if(keyCode == -5 || keyCode == 54)
                {
                    menuOffset = 0;
                    score = 2;
                } else
                if(keyCode == -21 || keyCode == -8)
                    gameOverTimer = 1;
            } else
            if(score == 2)
            {
                if(keyCode == -1 || keyCode == 50)
                {
                    if(menuOffset < 0)
                        menuOffset++;
                    menuIndex--;
                    if(menuIndex < 0)
                        menuIndex = 2;
                } else
                if(keyCode == -6 || keyCode == 56)
                {
                    if(menuOffset > -5)
                        menuOffset--;
                } else
                if(keyCode == -2 || keyCode == 52)
                {
                    menuOffset = 0;
                    score = 1;
                } else
                if(keyCode == -5 || keyCode == 54)
                {
                    menuOffset = 0;
                    score = 0;
                } else
                if(keyCode == -21 || keyCode == -8)
                    gameOverTimer = 1;
            }
        }
            else if(gameOverTimer == 3 || gameOverTimer == 5) {
            	// Scrolling here is limited to 0..-10 lines, and leaving resets it to 0.
            	if(keyCode == -1 || keyCode == 50) {
            		if(menuOffset < 0)
                        menuOffset++;
            	} else if(keyCode == -6 || keyCode == 56) {
            		if(menuOffset > -10)
                        menuOffset--;
            	}
            	
            	if(keyCode == -21 || keyCode == -8) { //退出
                    menuOffset = 0;
                    gameOverTimer = 1;
                }
            }
            else if(gameOverTimer == 4)
            {
                // This list clamps at 0 and 5 instead of wrapping.
                if(keyCode == -2 || keyCode == 52)
                {
                    menuIndex--;
                    if(menuIndex < 0)
                        menuIndex = 0;
                } else
                if(keyCode == -5 || keyCode == 54)
                {
                    menuIndex++;
                    if(menuIndex > 5)
                        menuIndex = 5;
                } else
                if(keyCode == -21 || keyCode == -8)
                {
                    menuIndex = 0;
                    gameOverTimer = 2;
                }
            } else
            if(gameOverTimer == 6)
            {
                // Up and down wrap between row 0 (sound) and row 1 (speed). Left and right cycle
                // the value in that row.
                if(keyCode == -1 || keyCode == 50)
                {
                    menuIndex--;
                    if(menuIndex < 0)
                        menuIndex = 1;
                } else
                if(keyCode == -6 || keyCode == 56)
                {
                    menuIndex++;
                    if(menuIndex > 1)
                        menuIndex = 0;
                } else
                if(keyCode == -2 || keyCode == 52)
                {
                    if(menuIndex == 0)
                    {
                        soundIndex--;
                        if(soundIndex < 0)
                            soundIndex = 1;
                        // soundIndex 0 means sound on and 1 means off.
                        if(soundIndex == 0)
                            sound.soundEnabled = true;
                        else
                            sound.soundEnabled = false;
                    } else
                    if(menuIndex == 1)
                    {
                        difficulty--;
                        if(difficulty < 0)
                            difficulty = 2;
                    }
                } else
                if(keyCode == -5 || keyCode == 54)
                {
                    if(menuIndex == 0)
                    {
                        soundIndex++;
                        if(soundIndex > 1)
                            soundIndex = 0;
                        if(soundIndex == 0)
                            sound.soundEnabled = true;
                        else
                            sound.soundEnabled = false;
                    } else
                    if(menuIndex == 1)
                    {
                        difficulty++;
                        if(difficulty > 2)
                            difficulty = 0;
                    }
                } else
                if(keyCode == -21 || keyCode == -8)
                {
                    // Leaving settings stores the sound choice in slot 7 and the speed in slot 8.
                    // soundEnabled is set again here so it matches the stored choice.
                    sound.setValue(7, soundIndex);
                    sound.setValue(8, difficulty);
                    if(soundIndex == 1)
                        sound.soundEnabled = false;
                    else
                        sound.soundEnabled = true;
                    // Speed steps are not linear. Difficulty 0 gives 50, 1 gives 100 and 2 gives
                    // 200.
                    if(difficulty == 2)
                        delayMs = 200;
                    else
                        delayMs = 50 + difficulty * 50;
                    // The reference is dropped when leaving settings.
                    backgroundImage2 = null;
                    menuIndex = 0;
                    gameOverTimer = 1;
                }
            } else
            if(gameOverTimer == 9)
            {
                if(keyCode == -20 || keyCode == -22 || keyCode == 53)
                {
                    // Only the higher score is kept. If the current score beats stored slot 6, it
                    // is saved with progress[1] in slot 5. Otherwise the stored pair is copied
                    // back, so progress[5] always ends as the best value.
                    if(progress[5] > sound.getValue(6))
                    {
                        sound.setValue(6, progress[5]);
                        sound.setValue(5, progress[1]);
                    } else
                    {
                        progress[5] = sound.getValue(6);
                        progress[1] = sound.getValue(5);
                    }
                    gameOverTimer = 0;
                    menuIndex = 0;
                    currentMap = 30;
                    loading = true;
                    screenState = 95;
                    backgroundImage3 = null;
                    endTimer = 7;
                    restartGame();
                }
            } else
            if(gameOverTimer == 10)
            {
                if(keyCode == -1 || keyCode == 50)
                {
                    menuIndex--;
                    if(menuIndex < 0)
                        menuIndex = 2;
                } else
                if(keyCode == -6 || keyCode == 56)
                {
                    menuIndex++;
                    if(menuIndex > 2)
                        menuIndex = 0;
                } else
                if(keyCode == -20 || keyCode == -22 || keyCode == 53)
                {
                    if(menuIndex == 0)
                    {
                        flashing = false;
                        currentMap = 30;
						loading = true;
						backgroundImage3 = null;
                        bossActive = false;
                        resetScroll();
                        resetAllEnemyFlags();
                        // A retry from screen 55 also resets timeLeft and both progress scores and
                        // uses endTimer 11. Other screens retry with endTimer 9.
                        if(screenState == 55)
                        {
                            timeLeft = 6000000L;
                            progress[1] = progress[5] = 0;
                            endTimer = 11;
                        } else
                        {
                            endTimer = 9;
                        }
                        restartGame();
                        // Counters are set to 100 after restartGame(), so these are the values
                        // left in place. That keeps the new round from meeting the counter < 1
                        // game-over check in drawPlaying() at once.
                        for(int i = 0; i < 3; i++)
                            enemies[i].counter = 100;

                    } else
                    if(menuIndex == 1)
                    {
                        gameOverTimer = 11;
                    } else
                    if(menuIndex == 2)
                    {
                        gameOverTimer = 0;
                        menuIndex = 0;
                        currentMap = 30;
						loading = true;
						backgroundImage3 = null;
                        endTimer = 7;
                        restartGame();
                    }
                    // This runs for all three entries, including moving to the exit confirmation.
                    ending = true;
                }
            } else
            if(gameOverTimer == 11)
                if(keyCode == -22)
                    midlet.destroyApp(true);
                else
                if(keyCode == -21)
                    gameOverTimer = 10;
    }

    public void paint(Graphics g)
    {
        try
        {
        	// When paused, memory is sampled each frame. startTime holds used bytes, which is
        	// total minus free.
        	if(paused) {
                runtime = Runtime.getRuntime();
                lastTime = runtime.totalMemory();
                frameTime = runtime.freeMemory();
                startTime = lastTime - frameTime;
            }
        	
            // awaitingKey is set at the end of every paint, so updateState() runs only on frames
            // where something has cleared it again.
            if(!awaitingKey && !loaded2)
                updateState();

            // While loading, the screen itself is skipped and only the loading bar is drawn.
            if(!loading)
                switch(screenState)
                {
                case 0:
                    drawSplash(g);
                    break;

                case 10:
                    drawTitle(g);
                    break;

                case 20:
                    drawIntroPanel(g);
                    break;
                    
                case 23:
                	drawHelpMenu(g);
                	break;
                	
                case 24:
                	drawSettings(g);
                	break;
                	
                case 25:
                	drawStartBanner(g);
                	break;

                case 30:
                    drawPlaying(g);
                    break;
                    
                // Screen 32 falls through and is drawn the same as 33.
                case 32:
                	
                case 33:
                	paintGame2(g);
                	break;

                case 36:
                    paintScene(g);
                    break;

                case 40:
                    paintMenu(g);
                    break;
                    
                case 55:
                    paintGame3(g);
                    break;

                case 75:
                    drawDialog(g, null, null, null, 30);
                    break;

                case 80:
                    drawBossStage(g);
                    break;

                case 85:
                    renderFrame(g);
                    break;

                case 90:
                    drawWinScreen(g);
                    break;

                case 95:
                    paintOverlay(g);
                    break;
                    
                case 120:
                	drawStage(g);
                	break;
                	
                case 125:
                	drawAboutScreen(g);
                	break;
                	
                case 130:
                	drawPlaying2(g);
                	break;
                	
                case 140:
                	drawEnding(g);
                	break;
                	
                case 150:
                	paintOpening(g);
                	break;
                	
                case 155:
                	paintBattle(g);
                	break;
                }
            
            if(loading)
                drawLoadingBar(g);
            // lockTimer 1 opens the curtain until both edges go below 0. lockTimer 2 closes it
            // until an edge reaches the centre, then restarts the game.
            if(lockTimer == 1)
            {
                openCurtain(g);
                if(animFrames[0] < 0 && animFrames[1] < 0)
                    lockTimer = 0;
            } else
            if(lockTimer == 2)
            {
                closeCurtain(g);
                if(animFrames[1] >= centerY || animFrames[0] >= centerX)
                {
                   lockTimer = 0;
                   restartGame();
                }
            }
            // frameCounter stays in 1..100, so 100 goes to 101 and resets to 1. The % 3 blinking
            // keeps its rhythm except at the wrap.
            ++frameCounter;
            if(frameCounter > 100)
                frameCounter = 1;
            if(!awaitingKey)
                awaitingKey = true;
         
            // memory usage overlay
            if(paused) {
	            g.setColor(0xffffff);
	            g.drawString("Total mem : " + lastTime, 0, 0, 0);
	            g.drawString("Use mem : " + startTime, 0, 14, 0);
	            g.drawString("Free mem : " + frameTime, 0, 14+14, 0);
	            g.drawString(" test = " + debugValue, 0, 14+14+14, 0);
            }
        }
        catch(Exception exception)
        {
            // Any exception ends this frame's drawing and only prints a stack trace. The next
            // paint starts fresh.
            exception.printStackTrace();
        }
    }

    void drawSplash(Graphics g) {
    	g.setClip(0, 0, screenWidth,bottomY);
    	g.setColor(0xffffff);
    	g.fillRect(0, 0, screenWidth, bottomY);

        // cameraOffset counts splash frames, with ten frames per image: 0–9, 10–19, 20–29 and
        // 30–39.
        if(cameraOffset < 10)
            g.drawImage(firstImageA, screenWidth / 2, screenHeight / 2, 3);
        else
        if(cameraOffset < 20)
        {
            // The later images are loaded exactly once, on the first frame that shows them.
            if(cameraOffset == 10)
                loadLaterStoryImages();
            g.drawImage(imgSpare2, screenWidth / 2, screenHeight / 2, 3);
        } else
        if(cameraOffset < 30)
            g.drawImage(imgSpare3, screenWidth / 2, screenHeight / 2, 3);
        else
        if(cameraOffset < 40)
            g.drawImage(fourthImage, screenWidth / 2, screenHeight / 2, 3);
        if(cameraOffset < 40)
        {
            cameraOffset++;
        } else
        {
            releaseStoryImages();
            System.gc();
            createGameObjects();
            loadMenuImages();
            // If loadResources(1) fails, cameraOffset stays at 40 and this branch runs again on
            // the next frame.
            if(loadResources(1))
            {
                cameraOffset = 0;
                screenState = 10;
            }
        }
    }

    void drawTitle(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 240);
        g.setClip(0, 0, 176, 240);
        g.drawImage(coverSprite, 0, 0, 4|0x10);
        // The prompt blinks on every third frame, but only after the first ten.
        if(screenState == 10 && cameraOffset > 9 && cameraOffset % 3 == 0)
        	drawOutlinedText(g, "按任意键继续", centerX, screenHeight - 32, 0, 0xffffff, 0x10|0x01);

        cameraOffset++;
        // The counter wraps to 101, not 0, so it never drops back below 10 and the prompt keeps
        // blinking.
        if(cameraOffset > 200)
            cameraOffset = 101;
    }

    void drawIntroPanel(Graphics g){
    	g.setClip(0, 0, getHeight(), bottomY);
    	g.setColor(0x000000);
    	g.fillRect(0, 0, getHeight(), bottomY);
        drawTitle(g);
        if(score == 0)
            drawNumberPicker(g);
        else
        if(score == 1)
            drawMainMenu(g);
        else if(score == 2)
        	drawResetPrompt(g);
        else if(score == 3)
            drawNoSaveMessage(g);
        else if(score == 4)
            drawExitPrompt(g);
    }

    /** 游戏帮助界面		 */
    public void drawHelpMenu(Graphics g) {
    	g.setColor(0x000000);
    	g.fillRect(0, 0, getWidth(), bottomY);
    	String title1 = "游戏规则";
    	String title2 = "按键说明";
    	String title3 = "客户服务";
    	
    	String content1 = "这是一款动作类冒险游戏，你要操作三个落难外星人，在神州大地上冒险。你需要用数字键1、2、3控制编号为1大智、2多多、3小星的三个外星人，跳跃躲避地形伤害、跳踩动物获得食物、抬石头排除障碍、抛石头填平地面、顶袋子获得宝物，最终逃脱土人王和邪恶博士的阴谋，离开险地。 ";
        String content2 = "数字键1： 操作编号为1的外星人, 数位键2： 操作编号为2的外星人, 数位键3： 操作编号为3的外星人 ";
        String content3 = "若阁下在使用本娱乐产品时遇到任何疑问请致电：  ";
        
        int s_w = 0xff, s_c = 0xffffff;
        g.setClip(centerX - 60, centerY-70, 120,  100);
        // The text is cut into 6-character lines of height h. Each step of menuOffset shifts the
        // text by h, so with h = 14 and menuOffset = -2 it moves up 28 pixels inside a six-line
        // clip.
        int h = (g.getFont().getHeight()+2);
        int num = 6;
        
        if(score == 0) {
            g.setColor(0xffffff);
            drawOutlinedText(g, title1, centerX, centerY-60, s_w, s_c, 0x01 | 0x10);
    	    
    	    g.setClip(centerX - 60, centerY-40, 120, h * num );
        	int y = (centerY-40);
        	int i;
      		// The loop stops while at least one piece is left for the tail line below.
      		for(i=0; i < content1.length() - num; i+=num){
      			  String tmp = content1.substring(i, i+num);
      			  g.drawString(tmp, getWidth()/2, y+menuOffset*h, 0x01 | 0x10);
      			  y+=h;
      		}
      			  
      		String tmp = content1.substring(i,content1.length()-1);
    		g.drawString(tmp, getWidth()/2, y+menuOffset*h, 0x01 | 0x10);
        }
        else if(score == 1) {
        	String content = content2;
        	g.setColor(0xffffff);
            drawOutlinedText(g, title2, centerX, centerY-60, s_w, s_c, 0x01 | 0x10);
    	    
    	    g.setClip(centerX - 60, centerY-40, 120, h * num );
        	int y = (centerY-40);
        	int i;
      		for(i=0; i < content.length() - num; i+=num){
      			  String tmp = content.substring(i, i+num);
      			  g.drawString(tmp, getWidth()/2, y+menuOffset*h, 0x01 | 0x10);
      			  y+=h;
      		}
      			  
      		String tmp = content.substring(i,content.length()-1);
    		g.drawString(tmp, getWidth()/2, y+menuOffset*h, 0x01 | 0x10);
        }
        else if(score == 2) {
        	String content = content3;
        	g.setColor(0xffffff);
            drawOutlinedText(g, title3, centerX, centerY-60, s_w, s_c, 0x01 | 0x10);
    	    
    	    g.setClip(centerX - 60, centerY-40, 120, h * num );
        	int y = (centerY-40);
        	int i;
      		for(i=0; i < content.length() - num; i+=num){
      			  String tmp = content.substring(i, i+num);
      			  g.drawString(tmp, getWidth()/2, y+menuOffset*h, 0x01 | 0x10);
      			  y+=h;
      		}
      			  
      		String tmp = content.substring(i,content.length()-1);
    		g.drawString(tmp, getWidth()/2, y+menuOffset*h, 0x01 | 0x10);
    		g.drawString("4001234567", getWidth()/2, y+(menuOffset+1)*h, 0x01 | 0x10);
    		g.drawString("或电邮：", getWidth()/2, y+(menuOffset+2)*h, 0x01 | 0x10);
    		g.drawString("support", getWidth()/2, y+(menuOffset+3)*h, 0x01 | 0x10);
    		g.drawString("@vendor.example", getWidth()/2, y+(menuOffset+4)*h, 0x01 | 0x10);
        }
        else if(score == 3) {
        }

    }

    /**
     * 绘制设置界面UI
     */
    public void drawSettings(Graphics g) {
    	drawTitle(g);
    	String str1 = "声音";
    	String str2 = "开";
    	String str3 = "关";
    	String str4 = "游戏速度";
    	String str5 = "慢";
    	String str6 = "中";
    	String str7 = "快";
    	
    	int w = 50;
    	drawImageSlice(g, arrowOff, 0, centerX-w, centerY-50, 1);
    	drawImageSlice(g, arrowOn, 0, centerX-w, centerY-30, 1);
    	drawImageSlice(g, arrowOff, 0, centerX-w, centerY-10, 1);
    	drawImageSlice(g, arrowOn, 0, centerX-w, centerY+10, 1);
    	g.drawString(str1, centerX-10, centerY-45, 0);
    	g.drawString(str2, centerX-20, centerY-25, 0);
    	g.drawString(str3, centerX+20, centerY-25, 0);
    	g.drawString(str4, centerX-20, centerY-5, 0);
    	g.drawString(str5, centerX-30, centerY+15, 0);
    	g.drawString(str6, centerX, centerY+15, 0);
    	g.drawString(str7, centerX+30, centerY+15, 0);
    	if(menuIndex == 0) {
    		// The marker blinks on every third frame. For sound it sits at centerX-35 or
    		// centerX+5. For speed it sits at centerX-40, -10 or +20.
    		if(frameCounter % 3 == 0)
    			g.drawImage(choosePointImage, centerX-35+soundIndex*40, centerY-28, 0x04 | 0x10);
    	} else if(menuIndex == 1) {
    		if(frameCounter % 3 == 0) 
    		g.drawImage(choosePointImage, centerX-40+difficulty*30, centerY-28+40, 0x04 | 0x10);
    	}
    	
    }

    public void drawStartBanner(Graphics g) {

    	fillClippedRect(g, 86, 147, 50, centerX-60, centerY-57, 120, 114);
    	fillClippedRect(g, 216, 255, 178, centerX-59, centerY-56, 118, 114);
    	
    }

    void drawPlaying(Graphics g)
    {
        clipToView(g);
        drawScrollingBackground(g);
        drawTiles(g);
        
        // The black fill is drawn after the tiles and before the units, so it hides only the field
        // for flashFrames frames.
        if(flashing) {
	        clipToView(g);
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), bottomY);
	       	
			if(--flashFrames < 0)
	       		flashing = false;
        }
        updateUnits(g);
        drawHud(g);
        
        if(gameOverTimer > 0)
            drawStateScreen(g);
        else if(busy)
        {
            ending = false;
            // This is the exit slide. All three units move 5 per frame, and the next stage loads
            // only when unit 1's x passes screenWidth.
            for(int i = 0; i < 3; i++)
                enemies[i].x += 5;
            int characterIndex = findCharacterIndex(1);
            if(enemies[characterIndex].x > screenWidth) {
                ending = true;
                currentMap = 30;
        		loading = true;
                endTimer = 13;
                // On stage 8 the screen is blacked out before the next stage loads.
                if(progress[0] == 8) {
        			g.setColor(0x000000);
        			g.fillRect(0, 0, getWidth(), bottomY);

                }
                resetScroll();
                restartGame();
            }
        }
        else
        {
            comboCount -= moveSpeed;
            // comboCount drops by moveSpeed each frame and the view advances one column only when
            // it equals exactly -(moveSpeed * 4), that is after four frames. With moveSpeed 2 it
            // goes 0, -2, -4, -6, -8, then advances and resets to 0.
            if(comboCount == -(moveSpeed * 4))
            {
                // The level ends once columnOffset[0] + columnOffset[2] + 1 reaches heightLimit.
                // The completion tune plays and busy switches this method to the exit branch.
                if(columnOffset[0] + columnOffset[2] + 1 < heightLimit)
                {
                    comboCount = 0;
                    if(bannerTime == attackHeld)
                        rowCursor++;
                    columnOffset[0]++;
                } else
                {
                    sound.playSound("07_complete.mid", 1);
                    busy = true;
                }
            }
        }

        // Any unit whose counter falls below 1 while no menu is open opens the game-over menu
        // (state 10). The break plays the tune once, and the now non-zero gameOverTimer stops this
        // check on later frames.
        for(int i = 0; i < 3; i++)
            if(enemies[i].counter < 1 && gameOverTimer == 0)
            {
                sound.playSound("08_Game_Over.mid", 1);
                gameOverTimer = 10;
                break;
            }

    }

	/**
	 * Game screen canvas. It draws the tile map, the three units in enemies and the HUD, and runs the
	 * boss and game-over checks from renderFrame.
	 */

	void drawHud(Graphics g) {
		int textCol = 16777215;
		int colon = 10;

		// The timer is advanced inside the draw call, so timeLeft drops by frameDelta on each HUD
		// paint while autoMode is on and nothing is confirmed.
		if (this.autoMode && !this.confirmed) {
			this.timeLeft -= this.frameDelta;
		}

		int w = 400;

		int i = 0;

		for (i = 0; i < 3; i++) {
			int charPos = findCharacterIndex(i + 1);

			if (charPos != -1) {
				drawImageSlice(g, this.cropImage, charPos, this.iconRowX + 1 + i * 40 - 25, -1, 3);

				// Bar width is counter * 23 / 100 with integer division: a counter of 100 gives 23
				// px and a counter of 50 gives 11 px.
				fillClippedRect(g, 240, 0, 0, this.iconRowX + 1 + i * 40 + 15 - 26, 10,
						this.enemies[charPos].counter * 23 / 100, 4);
			}
		}

		// After the loop above, i is 3, so the coin sits at iconRowX + 1 + 78 - 25, which is
		// iconRowX + 54.
		g.drawImage(this.coinIcon, this.iconRowX + 1 + i * 26 - 25, 23, 20);

		// The marker moves with scroll position: columnOffset[0] = 200 with w = 400 gives a 19 px
		// shift.
		g.drawImage(this.backgroundImage,
				this.iconRowX + 1 + i * 26 - 3 - 25 + this.columnOffset[0] * 38 / w, 19, 20);
		if (this.screenState == 30) {
			if (this.progress[0] < 3) {
				drawImageSlice(g, foodImage, 0, this.counterX, this.counterY, 1);

				g.setColor(textCol);

				g.drawString("X", this.counterX + 30, this.counterY, 0);

				g.drawString("/", this.counterX + 90, this.counterY, 0);
			}

			// Stage 1 shows progress[1] out of 30 and stage 2 shows progress[2] out of 10. Other
			// stages draw only the frame, the X and the slash.
			if (this.progress[0] == 1 && this.hasDialog) {
				g.drawString(String.valueOf(this.progress[1]), this.counterX + 50 + colon, this.counterY, 0);

				g.drawString(String.valueOf(30), this.counterX + 90 + colon, this.counterY, 0);
			} else if (this.progress[0] == 2 && this.hasDialog) {
				g.drawString(String.valueOf(this.progress[2]), this.counterX + 50 + colon, this.counterY, 0);

				g.drawString(String.valueOf(10), this.counterX + 90 + colon, this.counterY, 0);

			}

		}

		// The width of one CJK glyph is used as the character unit, so the countdown starts five
		// glyphs in from the right edge and 40 px above the bottom.
		int fH = g.getFont().charWidth('\u963f');

		drawTimer(g, this.screenWidth - fH * 5, getHeight() - 40);
	}

	void drawTiles(Graphics g) {
		int startX = 0;
		int startY = this.baseY2;
		int xPos = startX + this.comboCount;

		// The highest row index is drawn first at baseY2, and each lower index is drawn 20 px
		// higher. Later rows paint over caps drawn at startY - 20.
		for (int row = this.level; row >= 0; row--) {
			// Only the visible window of columnOffset[2] cells starting at columnOffset[0] is
			// drawn. Every activeMap row must have at least columnOffset[0] + columnOffset[2]
			// entries.
			for (int i = 0; i < this.columnOffset[2]; i++) {
				// This local shadows the colIndex field, which is written only as this.colIndex
				// further down.
				int colIndex = this.columnOffset[0] + i;
				// Code 7 is the cleared-cell code that the branches below write back after an
				// effect ends. It draws nothing, as do 229, 231 and 232.
				if (this.activeMap[row][colIndex] == 7 || this.activeMap[row][colIndex] == 229
						|| this.activeMap[row][colIndex] == 231 || this.activeMap[row][colIndex] == 232) {

				} else if (this.activeMap[row][colIndex] == 0 || this.activeMap[row][colIndex] == 234) {

					drawIcon20(g, this.tileImage, 4, xPos, startY - 20);

					drawIcon20(g, this.tileImage, 0, xPos, startY);
				} else if (this.activeMap[row][colIndex] == 1) {

					drawIcon20(g, this.tileImage, 3, xPos, startY);
					drawIcon20(g, this.tileImage, 3, xPos, startY + this.itemWidth);
					drawIcon20(g, this.tileImage, 3, xPos, startY + this.itemHeight);
				} else if (this.activeMap[row][colIndex] == 2) {

					drawIcon20(g, this.tileImage, 2, xPos, startY);
					drawIcon20(g, this.tileImage, 2, xPos, startY + this.itemWidth);
					drawIcon20(g, this.tileImage, 2, xPos, startY + this.itemHeight);
				} else if (this.activeMap[row][colIndex] == 3) {

					drawIcon20(g, this.tileImage, 2, xPos, startY);
					drawIcon20(g, this.tileImage, 2, xPos, startY + this.itemWidth);
					drawIcon20(g, this.tileImage, 2, xPos, startY + this.itemHeight);
				} else if (this.activeMap[row][colIndex] == 10) {

					drawIcon20(g, this.tileImage, 10, xPos, startY - 20);
					drawIconRaised(g, this.tileImage, 2, xPos, startY);

				} else if (this.activeMap[row][colIndex] == 11) {

					drawIcon20(g, this.tileImage, 10, xPos, startY - 20);

					// Only facing values 0 to 2 draw the body of this tile. Any other value leaves
					// just the cap.
					if (this.facing == 0) {
						drawIcon20(g, this.tileImage, 11, xPos, startY);
					} else if (this.facing == 1) {
						drawIconRaised(g, this.tileImage, 5, xPos, startY);
					} else if (this.facing == 2) {
						drawIconRaised(g, this.tileImage, 11, xPos, startY);
					}
				} else if (this.activeMap[row][colIndex] == 12) {

					if (this.facing == 0) {
						drawIcon20(g, this.tileImage, 12, xPos, startY);
					} else if (this.facing == 1) {
						drawIconRaised(g, this.tileImage, 8, xPos, startY);
					} else if (this.facing == 2) {
						drawIconHigher(g, this.tileImage, 1, xPos, startY);
					}
					drawIcon20(g, this.tileImage, 3, xPos, startY + this.itemWidth);
					drawIcon20(g, this.tileImage, 3, xPos, startY + this.itemHeight);
				} else if (this.activeMap[row][colIndex] == 13) {

					drawIcon20(g, this.tileImage, 13, xPos, startY);

				} else if (this.activeMap[row][colIndex] == 30) {

					if (this.facing == 0) {
						drawIcon20(g, this.tileImage, 8, xPos, startY);
					} else if (this.facing == 1) {
						drawIconRaised(g, this.tileImage, 4, xPos, startY);
					} else if (this.facing == 2) {
						drawIconRaised(g, this.tileImage, 10, xPos, startY);
					}
				} else if (this.activeMap[row][colIndex] == 31) {

					drawIcon20(g, this.tileImage, 7, xPos, startY);

				} else if (this.activeMap[row][colIndex] == 32) {

					drawIcon20(g, this.tileImage, 9, xPos, startY);

				} else if (this.activeMap[row][colIndex] == 33) {

					drawIcon20(g, this.tileImage, 5, xPos, startY - 20);

					if (this.facing == 0) {
						drawIcon20(g, this.tileImage, 6, xPos, startY);
					} else if (this.facing == 1) {
						drawIconRaised(g, this.tileImage, 3, xPos, startY);
					} else if (this.facing == 2) {
						drawIconRaised(g, this.tileImage, 9, xPos, startY);
					}
				} else if (this.activeMap[row][colIndex] == 34) {

					if (this.facing == 0) {
						drawIcon20(g, this.tileImage, 9, xPos, startY);
					} else if (this.facing == 1) {
						drawIconRaised(g, this.tileImage, 7, xPos, startY);
					} else if (this.facing == 2) {
						drawIconHigher(g, this.tileImage, 0, xPos, startY);
					} else if (this.facing == 2) {
						drawIconHigher(g, this.tileImage, 0, xPos, startY + this.itemWidth);
					} else if (this.facing == 2) {
						drawIconHigher(g, this.tileImage, 0, xPos, startY + this.itemHeight);
					}
					drawIcon20(g, this.tileImage, 3, xPos, startY + this.itemWidth);
					drawIcon20(g, this.tileImage, 3, xPos, startY + this.itemHeight);

				} else if (this.activeMap[row][colIndex] == 35) {

					if (this.facing == 0) {
						drawIcon20(g, this.tileImage, 7, xPos, startY);
					} else if (this.facing == 1) {
						drawIconRaised(g, this.tileImage, 6, xPos, startY);
					} else if (this.facing == 2) {
						drawIconRaised(g, this.tileImage, 12, xPos, startY);
					} else if (this.facing == 2) {
						drawIconRaised(g, this.tileImage, 12, xPos, startY + this.itemWidth);
					} else if (this.facing == 2) {
						drawIconRaised(g, this.tileImage, 12, xPos, startY + this.itemHeight);
					}
					drawIcon20(g, this.tileImage, 3, xPos, startY + this.itemWidth);
					drawIcon20(g, this.tileImage, 3, xPos, startY + this.itemHeight);

				} else if (this.activeMap[row][colIndex] == 4) {

					// The sprite is centred in the 20 px cell and bottom-aligned. For example, a
					// 12x16 image is offset 4 px right and 4 px down, plus bounceOffset.
					g.drawImage(this.backImage3, xPos + (20 - this.backImage3.getWidth()) / 2,
							startY + (20 - this.backImage3.getHeight()) + this.bounceOffset, 20);
				} else if (this.activeMap[row][colIndex] == 14) {

					g.drawImage(this.backImage3, xPos + (20 - this.backImage3.getWidth()) / 2,
							startY + (20 - this.backImage3.getHeight()) + this.bounceOffset, 20);
				} else if (this.activeMap[row][colIndex] == 26) {

					if (this.progress[0] < 2 && this.hasDialog) {
						drawImageSlice(g, this.iconSheet, 4, xPos + 3, startY + 1 + this.bounceOffset, 6);
					}
				} else if (this.activeMap[row][colIndex] == 27) {

					if (this.progress[0] < 2 && this.hasDialog) {
						drawImageSlice(g, this.iconSheet, 4, xPos + 3, startY + 1 + this.bounceOffset, 6);
					}
				} else if (this.activeMap[row][colIndex] == 28) {

					if (this.progress[0] < 2 && this.hasDialog) {
						drawImageSlice(g, this.iconSheet, 4, xPos + 3, startY + 1 + this.bounceOffset, 6);
					}
				} else if (this.activeMap[row][colIndex] == 29) {

				} else if (this.activeMap[row][colIndex] >= 160 && this.activeMap[row][colIndex] <= 162) {

				} else if (this.activeMap[row][colIndex] >= 245 && this.activeMap[row][colIndex] <= 246) {

					// Once the timed effect reports it has finished, the cell becomes 7, so it is
					// never drawn or checked again.
					if (this.hasDialog && drawTimedEffect(g, xPos + 3, startY + 3)) {
						this.activeMap[row][colIndex] = 7;
					}

				} else if (this.activeMap[row][colIndex] == 19) {

					if (this.autoMode) {
						drawImageSlice(g, this.clockImage, 0, xPos + 5, startY + 3 + this.bounceOffset, 1);
					} else {
						drawImageSlice(g, this.iconSheet, 0, xPos + 5, startY + 3 + this.bounceOffset, 6);
					}

				} else if (this.activeMap[row][colIndex] == 18) {

					if (this.autoMode) {
						drawImageSlice(g, this.clockImage, 0, xPos + 6, startY + 2 + this.bounceOffset, 1);
					} else {
						drawImageSlice(g, this.iconSheet, 1, xPos + 6, startY + 2 + this.bounceOffset, 6);
					}

				} else if (this.activeMap[row][colIndex] == 17) {

					if (this.autoMode) {
						drawImageSlice(g, this.clockImage, 0, xPos + 2, startY + 2 + this.bounceOffset, 1);
					} else {
						drawImageSlice(g, this.iconSheet, 2, xPos + 2, startY + 2 + this.bounceOffset, 6);
					}

				} else if (this.activeMap[row][colIndex] == 20 && this.canFire) {

					int charX = findCharacterIndex(3);

					// This needs exact equality: it triggers only when unit 3's x is precisely 30
					// px left of this cell. Clearing canFire makes it fire once.
					if (charX != -1 && xPos - this.enemies[charX].x == 30) {

						this.canFire = false;
						loadDialogue();
					}
				} else if (this.activeMap[row][colIndex] == 241 && this.canFire) {

					if (this.hasDialog && this.progress[0] < 7) {
						int charX = findCharacterIndex(3);

						if (charX != -1 && xPos - this.enemies[charX].x == 30) {

							this.canFire = false;

							loadDialogText();
						}
					} else if (this.screenState == 55) {
						int charX = findCharacterIndex(3);

						if (charX != -1 && xPos - this.enemies[charX].x == 30) {

							this.canFire = false;

							// This sets the field, not the local loop variable of the same name,
							// before the dialog text is loaded.
							this.colIndex = 55;

							loadDialogText();
						}

					}
				} else if (this.activeMap[row][colIndex] != 219) {

					if (this.activeMap[row][colIndex] == 21) {

						// Odd frames show slice 0 and even frames show slice 1, so the sprite
						// alternates each frame. The x nudges depend on the progress[0] range.
						if (this.frameCounter % 2 == 1) {
							if (this.progress[0] > 30) {
								drawImageSlice(g, bgImage, 0, xPos - 9,
										startY + 15 - bgImage.getHeight(),
										this.animDelay);
							} else {
								drawImageSlice(g, bgImage, 0, xPos,
										startY + 15 - bgImage.getHeight(),
										this.animDelay);
							}
						} else if (this.progress[0] > 18 && this.progress[0] <= 24) {
							drawImageSlice(g, bgImage, 1, xPos + 3, startY + 15 - bgImage.getHeight(),
									this.animDelay);
						} else {
							drawImageSlice(g, bgImage, 1, xPos, startY + 15 - bgImage.getHeight(),
									this.animDelay);
						}
					} else if (this.activeMap[row][colIndex] >= 37 && this.activeMap[row][colIndex] <= 39) {

						drawImageSlice(g, bgImage, 2, xPos, startY + 15 - bgImage.getHeight() + 3,
								this.animDelay);

						// Outside stage 2 the sprite is drawn once and the cell is cleared to 7 in
						// the same pass, so it is visible for a single frame.
						if (this.progress[0] == 2) {
							if (this.hasDialog) {
								if (drawTimedEffect(g, xPos, startY + 15 - bgImage.getHeight() + 3)) {
									this.activeMap[row][colIndex] = 7;
								}
							} else if (this.screenState == 130) {
								this.activeMap[row][colIndex] = 7;
							}
						} else {
							this.activeMap[row][colIndex] = 7;
						}
					} else if (this.activeMap[row][colIndex] >= 53 && this.activeMap[row][colIndex] <= 55) {

						// Same clearing rules as codes 37 to 39, but nothing is drawn for these
						// codes.
						if (this.progress[0] == 2) {
							if (this.hasDialog) {
								if (drawTimedEffect(g, xPos, startY + 15 - bgImage.getHeight() + 3)) {
									this.activeMap[row][colIndex] = 7;
								}
							} else if (this.screenState == 130) {
								this.activeMap[row][colIndex] = 7;
							}
						} else {
							this.activeMap[row][colIndex] = 7;
						}
					} else if (this.activeMap[row][colIndex] == 5) {

						if (this.autoMode) {
							drawImageSlice(g, this.clockImage, 0, xPos + 4, startY + 6 + this.bounceOffset, 1);
						} else {
							drawImageSlice(g, this.iconSheet, 3, xPos + 4, startY + 6 + this.bounceOffset, 6);
						}

					} else if (this.activeMap[row][colIndex] == 6) {

					} else if (this.activeMap[row][colIndex] == 8) {

						if (this.autoMode) {
							drawImageSlice(g, this.clockImage, 0, xPos + 3, startY + 7 + this.bounceOffset, 1);
						} else {
							drawImageSlice(g, this.iconSheet, 6, xPos + 3, startY + 7 + this.bounceOffset, 6);
						}

					} else if (this.activeMap[row][colIndex] == 9) {

						if (this.autoMode) {
							drawImageSlice(g, this.clockImage, 0, xPos + 3, startY + 7 + this.bounceOffset, 1);
						} else {
							drawImageSlice(g, this.iconSheet, 7, xPos + 3, startY + 7 + this.bounceOffset, 6);
						}

					} else if (this.activeMap[row][colIndex] == 15) {

						drawImageSlice(g, this.iconSheet, 5, xPos + 3, startY + 7 + this.bounceOffset, 6);

					} else if (this.activeMap[row][colIndex] >= 177 && this.activeMap[row][colIndex] <= 180) {

						if (this.frameCounter % 2 == 1) {
						}
						// the tile counts up each frame; once past 180 the view mode switches
						this.activeMap[row][colIndex]++;

						// A cell starting at 177 is visited as 177, 178, 179 and 180. The fourth
						// pass makes it 181, which triggers the switch. At 181 it no longer
						// matches this range, so the switch happens only once.
						if (this.activeMap[row][colIndex] > 180) {
							setViewMode(1);
							this.endTimer = 2;
						}

					} else if (this.activeMap[row][colIndex] == 224) {

						drawIcon20(g, this.tileImage, 4, xPos, startY - 20);

						drawIcon20(g, this.tileImage, 1, xPos, startY);
					} else if (this.activeMap[row][colIndex] == 226) {

						drawIcon20(g, this.tileImage, 2, xPos, startY);

						drawIcon20(g, this.tileImage, 2, xPos, startY + this.itemWidth);
						drawIcon20(g, this.tileImage, 2, xPos, startY + this.itemHeight);
					} else if (this.activeMap[row][colIndex] == 227) {
						drawIcon20(g, this.tileImage, 5, xPos, startY - 20);

						drawIconRaised(g, this.tileImage, 0, xPos, startY);
					} else if (this.activeMap[row][colIndex] == this.attackHeld) {
						if (this.facing == 0) {
							drawIcon20(g, this.tileImage, 8, xPos, startY);
						} else if (this.facing == 1) {
							drawIconRaised(g, this.tileImage, 4, xPos, startY);
						} else if (this.facing == 2) {
							drawIconRaised(g, this.tileImage, 10, xPos, startY);
						}
						// The cell is drawn as attackHeld for this frame and becomes keyCodeC from
						// the next pass on.
						if (this.enemyAttackFlag)
							this.activeMap[row][colIndex] = this.keyCodeC;
					} else if (this.activeMap[row][colIndex] == this.brickTile) {

						drawIcon20(g, this.tileImage, 4, xPos, startY - 20);

						drawIcon20(g, this.tileImage, 1, xPos, startY);
					}

				}
				// Column spacing is 4 * moveSpeed, so only moveSpeed = 5 lines up with the 20 px
				// tiles and row steps.
				xPos += 4 * this.moveSpeed;
			}

			xPos = 0 + this.comboCount;
			startY -= 20;
		}
	}

	void updateUnits(Graphics g) {
		int unitW = 45;

		int unitY = this.baseY1 - 20;
		// Units stop updating once game over starts, but they are still drawn below.
		if (this.gameOverTimer == 0) {
			updateCharacters();

			renderSprites();
		}

		for (int i = 0; i < 3; i++) {
			// Blinking state: the unit is drawn only on odd frames.
			if (this.enemies[i].caseIndex == 5 || (this.enemies[i].paused && this.enemies[i].level < 11)) {
				if (this.frameCounter % 2 == 1) {
					drawCellB(g, this.characterImage, i, this.enemies[i].elseCount, this.enemies[i].x,
							this.enemies[i].y);
				}
			} else {
				if (this.enemies[i].caseIndex == 0) {
					drawCellB(g, this.characterImage, i, this.enemies[i].elseCount, this.enemies[i].x,
							this.enemies[i].y);
				} else if (this.enemies[i].caseIndex == 1) {
					if (this.enemies[i].intValue == 1) {
						drawCellB(g, this.characterImage, i, 3, this.enemies[i].x, this.enemies[i].y);
					} else if (this.enemies[i].intValue == 2) {
						drawCellB(g, this.characterImage, i, 4, this.enemies[i].x, this.enemies[i].y);
					} else if (this.enemies[i].intValue == 3) {
						drawCellB(g, this.characterImage, i, 5, this.enemies[i].x, this.enemies[i].y);
					} else if (this.enemies[i].intValue == 4) {
						if (this.enemies[i].charIndex > 1) {
							drawCellB(g, this.characterImage, i, 4, this.enemies[i].x, this.enemies[i].y);
						} else {
							drawCellB(g, this.characterImage, i, 5, this.enemies[i].x, this.enemies[i].y);
						}
					}
				} else if (this.enemies[i].caseIndex == 2) {
					if (this.enemies[i].intValue == 1) {
						drawCellB(g, this.characterImage, i, 3, this.enemies[i].x, this.enemies[i].y);
					} else if (this.enemies[i].intValue == 2) {
						drawCellB(g, this.characterImage, i, 4, this.enemies[i].x, this.enemies[i].y);
					} else if (this.enemies[i].intValue == 3) {
						drawCellB(g, this.characterImage, i, 5, this.enemies[i].x, this.enemies[i].y);
					}
				} else if (this.enemies[i].caseIndex == 3) {
					// frameCounter % 3 + 6 cycles through cells 6, 7 and 8.
					drawCellB(g, this.characterImage, i, this.frameCounter % 3 + 6, this.enemies[i].x,
							this.enemies[i].y);
				} else if (this.enemies[i].caseIndex == 4) {
					drawCellB(g, this.characterImage, i, this.frameCounter % 3 + 6, this.enemies[i].x,
							this.enemies[i].y + this.enemies[i].flagCount);
				}
			}

			if (this.animFrame == 1) {
				if (this.enemies[i].maxValue <= 0) {
					// Bag slices are taken in reverse order, so unit 0 uses slice 2 and unit 2
					// uses slice 0.
					drawImageSlice(g, this.bagImage, 2 - i, this.enemies[i].x + this.pointerOffset,
							this.enemies[i].y - 15, 3);
				}
			} else {
				drawImageSlice(g, this.bagImage, 2 - i, this.enemies[i].x + this.pointerOffset,
						this.enemies[i].y - 14, 3);

				if (this.enemies[i].maxValue <= 0) {
					drawImageSlice(g, this.bagImage, 2 - i, this.enemies[i].x + this.pointerOffset,
							this.enemies[i].y - 14, 3);
				}
			}

			// cursor counts down only while counter < 30 and maxValue is 0. The message spawns
			// when it reaches exactly 0, and it keeps going negative afterwards, so the message
			// spawns only once.
			if (this.enemies[i].counter < 30) {
				if (this.enemies[i].maxValue == 0) {
					this.enemies[i].cursor -= 1;

					if (this.enemies[i].cursor == 0) {
						spawnMessage(i, 3);
					}
				}

			}

		}

		// animating is shared by all three units. The first unit to reach its limit flips the
		// flag, and later units are not incremented on that call.
		for (int i = 0; i < 3; i++) {
			if (!this.animating) {
				if (this.enemies[i].elseCount < this.enemies[i].limit) {
					this.enemies[i].elseCount++;
				} else if (this.enemies[i].elseCount == this.enemies[i].limit) {
					this.animating = true;
				}

			}

		}

		// In the same call the descent starts at once. The first unit found at or below its height
		// clears the flag for every unit.
		for (int i = 0; i < 3; i++) {
			if (this.animating) {
				if (this.enemies[i].elseCount > this.enemies[i].height) {
					this.enemies[i].elseCount--;
				} else if (this.enemies[i].elseCount <= this.enemies[i].height)
					this.animating = false;
			}
		}
	}

	void renderFrame(Graphics g) {
		g.setColor(0);

		g.fillRect(0, 0, getWidth(), this.bottomY);

		int gameFrame = 0;
		int tileOffset = this.baseY2;

		if (this.gameOverTimer == 0) {
			// The player's attack runs only while boss.ifCount is positive. The end-of-boss branch
			// below zeroes it.
			if (this.boss.ifCount > 0) {
				playerAttackEnemies();
			}

			updateBoss();
		}

		drawScrollingBackground(g);

		int xPos = gameFrame + this.comboCount;

		int maxRows = this.level;

		// Row order matches drawTiles, but columns here use a fixed 20 px step.
		for (int row = maxRows; row >= 0; row--) {
			for (int col = 0; col < this.columnOffset[2]; col++) {
				int mapIndex = this.columnOffset[0] + col;
				if (this.activeMap[row][mapIndex] == 7) {

				} else if (this.activeMap[row][mapIndex] == 0 || this.activeMap[row][mapIndex] == 176) {

					drawIcon20(g, this.tileImage, 4, xPos, tileOffset - 20);

					drawIcon20(g, this.tileImage, 0, xPos, tileOffset);
				} else if (this.activeMap[row][mapIndex] == 1 || this.activeMap[row][mapIndex] == 177) {

					drawIcon20(g, this.tileImage, 4, xPos, tileOffset - 20);

					drawIcon20(g, this.tileImage, 1, xPos, tileOffset);
					drawIcon20(g, this.tileImage, 1, xPos, tileOffset + this.itemWidth);
					drawIcon20(g, this.tileImage, 1, xPos, tileOffset + this.itemHeight);
				} else if (this.activeMap[row][mapIndex] == 2) {

					drawIcon20(g, this.tileImage, 2, xPos, tileOffset);
					drawIcon20(g, this.tileImage, 2, xPos, tileOffset + this.itemWidth);
					drawIcon20(g, this.tileImage, 2, xPos, tileOffset + this.itemHeight);
				} else if (this.activeMap[row][mapIndex] == 3) {

					drawIcon20(g, this.tileImage, 3, xPos, tileOffset);
					drawIcon20(g, this.tileImage, 3, xPos, tileOffset + this.itemWidth);
					drawIcon20(g, this.tileImage, 3, xPos, tileOffset + this.itemHeight);
				} else if (this.activeMap[row][mapIndex] == 4) {

					drawIcon20(g, this.tileImage, 4, xPos, tileOffset - 20);

					drawIcon20(g, this.tileImage, 1, xPos, tileOffset);

				} else if (this.activeMap[row][mapIndex] == 5) {

					drawIcon20(g, this.tileImage, 3, xPos, tileOffset);
					drawIcon20(g, this.tileImage, 3, xPos, tileOffset + this.itemWidth);
					drawIcon20(g, this.tileImage, 3, xPos, tileOffset + this.itemHeight);
				}

				xPos += 20;
			}

			xPos = 0 + this.comboCount;
			tileOffset -= 20;
		}

		drawEnemiesWithHud(g);

		if (this.level == 7)
			tileOffset = this.baseY1 - 40;
		else
			tileOffset = this.baseY1 - 20;

		drawEnemyBars(g);

		drawPlayerAttack(g);

		// Game over takes precedence. The restart path runs only when the boss counter is below
		// zero and countdown is 7 on the same frame.
		if (this.gameOverTimer > 0) {
			drawStateScreen(g);
		} else if (this.boss.counter < 0 && this.countdown == 7) {
			this.screenState = 95;
			this.boss.ifCount = 0;
			this.endTimer = 16;
			restartGame();
		}

		// The gameOverTimer check inside the loop plays the sound and sets the timer only once,
		// even when several units reach zero on the same frame.
		for (int i = 0; i < 3; i++) {
			if (this.enemies[i].counter < 1 && this.gameOverTimer == 0) {
				this.sound.playSound("08_Game_Over.mid", 1);
				this.gameOverTimer = 10;
			}
		}
	}

	//游戏场景类

    /*循环更新人物数据*/
    void updateCharacters() {
        // A nonzero lockTimer freezes every character, including the charIndex countdowns below.
        if (lockTimer != 0) {
            return;
        }
        // Slot advancing, retreat and pause countdown run only in screen states 30, 55 and 130.
        if (screenState == 30 || screenState == 55 || screenState == 130) {
            for (int i = 0; i < 3; i++) {
                if (charInfo[i].caseIndex != 4) {
                    // 前一个站位空出时人物向前补位，最多到3
                    if (charInfo[i].jumpCount < 3
                            && findCharacterIndex(charInfo[i].jumpCount + 1) == -1) {
                        charInfo[i].jumpCount++;
                    }
                    //由站位控制横坐标上限
                    if (charInfo[i].jumpCount == 3) {
                        // Slot 3 caps x at 45, slot 2 at 25 and slot 1 at 5. Each tick adds 5
                        // while x is under the cap. For example, x 30 in slot 3 goes to 35, then
                        // 40, then 45.
                        if (charInfo[i].x < 45) {
                            charInfo[i].x += 5;
                        }
                    } else if (charInfo[i].jumpCount == 2) {
                        if (charInfo[i].x < 25) {
                            charInfo[i].x += 5;
                        }
                    } else if (charInfo[i].jumpCount == 1 && charInfo[i].x < 5) {
                        charInfo[i].x += 5;
                    }
                }

                // attackTimer is one field shared by all three characters. Each qualifying
                // character adds attackStep to it on a tick. Once it reaches 10 it stays there
                // until reset, so the character keeps backing off 10 each tick until its x drops
                // below 5.
                if (charInfo[i].caseIndex == 0 && charInfo[i].done && !keyHeldUp) {
                    attackTimer = attackTimer + attackStep;
                    if (attackTimer >= 10) {
                        charInfo[i].x -= 10;
                        if (charInfo[i].x < 5) {
                            charInfo[i].caseIndex = 4;
                            charInfo[i].charIndex = 7;
                            charInfo[i].counter -= 10;
                            charInfo[i].done = false;
                            attackTimer = 0;
                        }
                    }
                }
                // There is no timer here: the character retreats 10 per tick. Once x is below -5
                // it goes straight back to slot 1 with caseIndex still 0.
                if (charInfo[i].caseIndex == 0 && charInfo[i].active) {
                    charInfo[i].x -= 10;
                    if (charInfo[i].x < -5) {
                        charInfo[i].caseIndex = 0;
                        charInfo[i].jumpCount = 1;
                        charInfo[i].charIndex = 7;
                        charInfo[i].height = 0;
                        charInfo[i].elseCount = 0;
                        charInfo[i].limit = 2;
                        charInfo[i].active = false;
                        bonusTaken = false;
                        attackTimer = 0;
                    }
                }
                // This uses the same shared timer with a threshold of 15. The exit point is x
                // below -10, and caseIndex becomes 4, so the slide-back and respawn path below
                // takes over.
                if (charInfo[i].caseIndex == 0 && charInfo[i].forFlag) {
                    attackTimer = attackTimer + attackStep;
                    if (attackTimer >= 15) {
                        charInfo[i].x -= 10;
                        if (charInfo[i].x < -10) {
                            charInfo[i].caseIndex = 4;
                            charInfo[i].jumpCount = 1;
                            charInfo[i].charIndex = 7;
                            charInfo[i].height = 0;
                            charInfo[i].elseCount = 0;
                            charInfo[i].limit = 2;
                            charInfo[i].counter -= 10;
                            charInfo[i].forFlag = false;
                            bonusTaken = false;
                            attackTimer = 0;
                        }
                    }
                }

                // level counts down and is clamped at 0, and paused clears on the tick it reaches
                // 0.
                if (charInfo[i].paused) {
                    if (--charInfo[i].level < 0) {
                        charInfo[i].level = 0;
                    }
                    if (charInfo[i].level == 0) {
                        charInfo[i].paused = false;
                    }
                }
            }
        }

        // This part runs in every screen state. charIndex is a per-action frame countdown, and
        // when it reaches zero caseIndex picks the follow-up state.
        for (int i = 0; i < 3; i++) {

            if (charInfo[i].charIndex > 0) {
                charInfo[i].charIndex--;
                // 动作计时结束，切换人物状态
                if (charInfo[i].charIndex == 0) {
                    if (charInfo[i].caseIndex == 1) {
                        if (charInfo[i].intValue == 4) {
                            charInfo[i].y += 20;
                            // y, the y passed to drawCellB, is pulled back to baseY
                            // when a move would put it at or below the ground, or past 101. For
                            // example, baseY 90 with y 80 plus 20 gives 90.
                            if (charInfo[i].y >= baseY || charInfo[i].y > 101) {
                                charInfo[i].y = baseY;
                            }
                            charInfo[i].intValue = 0;
                            // lives moves in step with y: minus one for each upward move
                            // and plus one for each downward move.
                            charInfo[i].lives++;
                            charInfo[i].caseIndex = 0;
                        } else {
                            charInfo[i].caseIndex = 0;
                            charInfo[i].intValue = 0;
                        }

                    } else if (charInfo[i].caseIndex == 2) {
                        charInfo[i].caseIndex = 0;
                        charInfo[i].intValue = 0;
                        charInfo[i].lives++;
                        charInfo[i].y += 20;
                        if (charInfo[i].y >= baseY || charInfo[i].y > 101) {
                            charInfo[i].y = baseY;
                        }

                    } else if (charInfo[i].caseIndex == 3) {
                        // Outside screen states 30, 55 and 130, the character snaps to the ground
                        // row. With level 7 that is row 5; otherwise it is level-1, e.g. row
                        // 5 when level is 6.
                        if (screenState != 30 && screenState != 55 && screenState != 130) {
                            if (level == 7) {
                                charInfo[i].y = baseY;
                                charInfo[i].lives = level - 2;
                            } else {
                                charInfo[i].y = baseY;
                                charInfo[i].lives = level - 1;
                            }
                            charInfo[i].caseIndex = 0;
                        } else {
                            charInfo[i].caseIndex = 0;
                        }

                    } else if (charInfo[i].caseIndex == 4) {
                        // The end of caseIndex 4 starts caseIndex 5 for 8 frames and puts the
                        // character back on the ground row. x is restored from the saved slot:
                        // slot 1 gives 5, slot 2 gives 25, slot 3 gives 45. Any other gameState
                        // leaves x as it was. jumpCount then takes gameState even if it is 0.
                        charInfo[i].caseIndex = 5;
                        charInfo[i].charIndex = 8;

                        if (level == 7) {
                            charInfo[i].y = baseY;
                            charInfo[i].lives = level - 2;
                        } else {
                            charInfo[i].y = baseY;
                            System.out.println(" m_charInfo[i].y 666==" + charInfo[i].y);
                            charInfo[i].lives = level - 1;
                        }

                        // 按原站位恢复横坐标
                        if (charInfo[i].gameState == 1) {
                            charInfo[i].x = 5;
                        } else if (charInfo[i].gameState == 2) {
                            charInfo[i].x = 25;
                        } else if (charInfo[i].gameState == 3) {
                            charInfo[i].x = 45;
                        }
                        charInfo[i].jumpCount = charInfo[i].gameState;
                        charInfo[i].gameState = 0;

                    } else if (charInfo[i].caseIndex != 5 && charInfo[i].caseIndex != 6) {
                        charInfo[i].caseIndex = 0;
                        charInfo[i].intValue = 0;
                    }

                } else if (charInfo[i].caseIndex == 1) {

                    // Jump phase 1 rises 20 per frame until charIndex hits 6, then adds a last 10
                    // and moves to phase 2. spawnMessage fires on the single frame where charIndex
                    // is 7.
                    if (charInfo[i].intValue == 1) {
                        if (charInfo[i].charIndex == 6) {
                            charInfo[i].intValue = 2;
                            charInfo[i].y -= 10;
                        } else {
                            if (charInfo[i].charIndex == 7) {
                                spawnMessage(i, 0);
                            }
                            charInfo[i].y -= 20;
                        }
                        charInfo[i].lives--;

                    } else if (charInfo[i].intValue == 2) {
                        // Phase 2 holds height until charIndex reaches 4, then starts the descent.
                        if (charInfo[i].charIndex == 4) {
                            charInfo[i].intValue = 3;
                            charInfo[i].y += 10;
                            if (charInfo[i].y >= baseY || charInfo[i].y >= 101) {
                                charInfo[i].y = baseY;
                            }
                            charInfo[i].lives++;
                        }
                    } else if (charInfo[i].intValue == 3) {
                        charInfo[i].y += 20;
                        if (charInfo[i].y >= baseY || charInfo[i].y > 101) {
                            charInfo[i].y = baseY;
                        }
                        charInfo[i].lives++;

                    } else if (charInfo[i].intValue == 4) {
                        if (charInfo[i].charIndex == 5) {
                            charInfo[i].y -= 10;
                            charInfo[i].lives--;
                        } else if (charInfo[i].charIndex == 1) {
                            charInfo[i].y += 10;
                            if (charInfo[i].y >= baseY || charInfo[i].y > 101) {
                                charInfo[i].y = baseY;
                            }
                            charInfo[i].lives++;
                        }
                    }

                } else if (charInfo[i].caseIndex == 2) {

                    // For caseIndex 2, phase 1 changes lives only on the 20-pixel steps, not on
                    // the switch to phase 2.
                    if (charInfo[i].intValue == 1) {
                        if (charInfo[i].charIndex == 7) {
                            charInfo[i].intValue = 2;
                            charInfo[i].y -= 10;
                        } else {
                            charInfo[i].y -= 20;
                            charInfo[i].lives--;
                        }

                    } else if (charInfo[i].intValue == 2) {
                        if (charInfo[i].charIndex == 5) {
                            charInfo[i].intValue = 3;
                            charInfo[i].y += 10;
                            if (charInfo[i].y >= baseY || charInfo[i].y > 101) {
                                charInfo[i].y = baseY;
                            }
                        }

                    } else if (charInfo[i].intValue == 3) {
                        charInfo[i].y += 20;
                        if (charInfo[i].y >= baseY || charInfo[i].y > 101) {
                            charInfo[i].y = baseY;
                        }
                        charInfo[i].lives++;

                    } else if (charInfo[i].intValue == 4) {
                    }

                } else if (charInfo[i].caseIndex == 4) {
                    // caseIndex 4 and 6 slide left 5 per frame while their countdown runs.
                    // caseIndex 5 is pinned to the ground every frame.
                    charInfo[i].x -= 5;

                } else if (charInfo[i].caseIndex == 5) {
                    if (level == 7) {
                        charInfo[i].y = baseY;
                        charInfo[i].lives = level - 2;
                    } else {
                        charInfo[i].y = baseY;
                        charInfo[i].lives = level - 1;
                    }

                } else if (charInfo[i].caseIndex == 6) {
                    charInfo[i].x -= 5;
                }
            }
        }
    }

    void paintGame2(Graphics backBuffer) {
        // Characters are updated before drawing, so this frame shows the new positions.
        updateCharacters();
        int bgY = groundY;
        if (rowCount == 7) {
            bgY = bgY - 60;
        } else {
            bgY = bgY - 40;
        }
        drawScrollingBackground(backBuffer);
        drawTiles(backBuffer);

        if (progress[0] == 2 || progress[0] == 4 || progress[0] == 6 || screenState == 33) {
            // Only in progress 6 is the y offset by animSpeed.
            if (progress[0] == 6) {
                for (int i = 0; i < 3; i++) {
                    drawCellB(backBuffer, characterImage, i, i,
                            charInfo[i].x, charInfo[i].y
                                    + animSpeed);
                }

            } else {
                for (int i = 0; i < 3; i++) {
                    drawCellB(backBuffer, characterImage, i, i,
                            charInfo[i].x, charInfo[i].y);
                }

            }

            if (progress[0] % 2 == 0 || progress[0] % 2 == 5) {
                this.endingFrame = 1;
                drawCounters(backBuffer);
            }
        } else if (progress[0] == 1) {

            if (hasDialog) {
                // 绘制对话框
                drawBarLeft(backBuffer, helperImage, 0, 25, barY + 5);
                drawStageTitle(backBuffer, 0, 0);
            }
        }
        bgY = bgY - 57;
        // The dialog box stays up until dialogIndex reaches the last line. The bonus path of
        // loadDialogue and stages other than 1 leave no lines, and no box is drawn.
        if (dialogLines != null && dialogIndex < dialogLines.length - 1) {
            drawDialogBox(backBuffer, 0, 0);
        }
    }

    void paintOpening(Graphics backBuffer) {

        int bgY = groundY;
        if (rowCount == 7) {
            bgY = bgY - 60;
        } else {
            bgY = bgY - 40;
        }

        drawScrollingBackground(backBuffer);
        drawTiles(backBuffer);
        updateUnits(backBuffer);

        // The opening does not call updateCharacters, so all three just walk right 5 per frame.
        for (int k = 0; k < 3; k++)
            charInfo[k].x += 5;

        // The leader is whichever character holds slot 1.
        int first = findCharacterIndex(1);

        // 领头人物走出屏幕后结束开场
        if (charInfo[first].x > screenWidth) {
            // The end-of-opening flags and endTimer are set before resetScroll and restartGame
            // run.
            ending = true;
            currentMap = 30;
            loading = true;
            endTimer = 25;
            resetScroll();

            restartGame();
        }
    }

    void paintBattle(Graphics backBuffer) {
        updateCharacters();

        int bgY = groundY;
        if (rowCount == 7) {
            bgY = bgY - 60;
        } else {
            bgY = bgY - 40;
        }
        drawScrollingBackground(backBuffer);
        drawTiles(backBuffer);
        int moveSpeed = 0;

        for (int i = 0; i < 3; i++) {
            drawCellB(backBuffer, characterImage, i, i,
                    charInfo[i].x, charInfo[i].y
                            + animSpeed - moveSpeed);
        }

        bgY = bgY - 57;
        if (dialogIndex < dialogLines.length - 1) {
            drawDialogBox(backBuffer, 0, 0);
        }

        drawPlayerRight(backBuffer, 0, 0);
    }

    void paintScene(Graphics backBuffer) {
        drawTiles(backBuffer);

        for (int i = 0; i < 3; i++) {
            drawCellB(backBuffer, characterImg, i, i,
                    charInfo[i].x, charInfo[i].y);
        }

        drawHud(backBuffer);
    }

    void paintMenu(Graphics backBuffer) {
        int rowIdx = 0;
        int bgY = groundY;
        if (this.rowCount == 7) {
            bgY = bgY - 60;
        } else {
            bgY = bgY - 40;
        }
        clipToView(backBuffer);
        backBuffer.setColor(0x000000);
        backBuffer.fillRect(0, 0, getWidth(), bottomY);
        backBuffer.drawImage(backImg, 0, 0, Graphics.TOP | Graphics.LEFT);

        bgY = bgY - 57;

        int screenY = groundY;

        // Ground rows are drawn from rowCount upward to row 6, moving 20 px up per row. Tiles are
        // TILE_SIZE*2 = 20 px wide. With rowCount 7, the top row uses tile 3 in columns 2, 3, 7, 8
        // and so on (col % 5 of 2 or 3). Any rowCount other than 6 or 7 draws no tiles.
        for (int mapRow = rowCount; mapRow >= 6; mapRow--) {
            for (int col = 0; col < columnOffset[2]; col++) {
                if (rowCount == 7) {
                    if (mapRow == 7) {
                        if (col % 5 != 2 && col % 5 != 3) {
                            drawIcon20(backBuffer, tileImg, 1, rowIdx, screenY);
                        } else {
                            drawIcon20(backBuffer, tileImg, 3, rowIdx, screenY);
                        }
                    } else {
                        drawIcon20(backBuffer, tileImg, 0, rowIdx, screenY);
                    }
                } else if (rowCount == 6) {
                    drawIcon20(backBuffer, tileImg, 0, rowIdx, screenY);
                }
                rowIdx += TILE_SIZE * 2;
            }
            rowIdx = 0;
            screenY -= TILE_SIZE * 2;
        }

        // Walk-in: all three characters advance 5 per frame using the cycling animFrame until
        // character 0 passes centerX+10.
        if (charInfo[0].x < centerX + 10) {
            for (int i = 0; i < 3; i++) {
                drawCellB(backBuffer, characterImg, i, animFrame,
                        charInfo[i].x, charInfo[i].y);
                charInfo[i].x += 5;
            }

        } else {
            if (dialogIndex == 0 || dialogIndex == 9) {
                for (int i = 0; i < 3; i++) {
                    drawCellB(backBuffer, characterImg, i, i,
                            charInfo[i].x, charInfo[i].y);
                }

            } else if (dialogIndex > 0 && dialogIndex < 4) {
                drawCellB(backBuffer, characterImg, 0, 0, charInfo[0].x,
                        charInfo[0].y);
            } else if (dialogIndex > 3 && dialogIndex < 7) {
                drawCellB(backBuffer, characterImg, 1, 1, charInfo[1].x,
                        charInfo[1].y);
            } else {
                drawCellB(backBuffer, characterImg, 2, 2, charInfo[2].x,
                        charInfo[2].y);
            }

            if (dialogIndex == 0) {

                fillPanel(backBuffer, centerX - 60, bgY, 120, 57);
                backBuffer.setColor(0x0);

                // dialogIndex is 0 in this branch, so lines 0, 1 and 2 are shown.
                if (dialogIndex * 3 < dialogLines.length) {
                    backBuffer.drawString(dialogLines[dialogIndex * 3],
                            centerX, bgY + 4,
                            Graphics.HCENTER | Graphics.TOP);
                }
                if (dialogIndex * 3 < dialogLines.length + 1) {
                    backBuffer.drawString(dialogLines[dialogIndex * 3 + 1],
                            centerX, bgY + 4 + 15,
                            Graphics.HCENTER | Graphics.TOP);
                }
                if (dialogIndex * 3 < dialogLines.length + 2) {
                    backBuffer.drawString(dialogLines[dialogIndex * 3 + 2],
                            centerX, bgY + 4 + 30,
                            Graphics.HCENTER | Graphics.TOP);
                }
                // This is the starting y of the scrolling text.
                currentLevel = 40;

            } else {
                if (gameOverTimer == 0) {

                    fillClippedRect(backBuffer, 0, 0, 0, 0, 0, screenWidth,
                            centerY - 4);

                    // 向上滚动的结尾文字
                    for (int i = 0; i < 38; i++) {
                        backBuffer.setColor(0xffffff);

                        if (currentLevel + i * 15 > 0
                                && currentLevel + i * 15 < centerY - 16) {

                            backBuffer.drawString(dialogLines[i + 3], centerX,
                                    currentLevel + i * 15, Graphics.HCENTER | Graphics.TOP);
                            if (i > 0 && i < 9) {
                                dialogIndex = 2;
                            } else if (i > 8 && i < 17) {
                                dialogIndex = 6;
                            } else if (i > 16 && i < 24) {
                                dialogIndex = 8;
                            } else {
                                dialogIndex = 9;
                            }

                        }
                        // Line 37 sits at currentLevel+555. Starting from 40 and moving 2 px per
                        // frame, currentLevel drops below -515 after about 278 frames, and the
                        // menu then appears.
                        if (i == 37 && currentLevel + i * 15 < 40) {
                            gameOverTimer = 1;
                        }
                    }

                    currentLevel = currentLevel - 2;

                } else if (gameOverTimer == 1) {

                    fillPanel(backBuffer, centerX - 50, centerY - 44, 100, 56);

                    // The highlight moves 20 px per menuIndex, which matches the 20 px spacing of
                    // the two options.
                    fillClippedRect(backBuffer, 201, 141, 26, centerX - 45 + 4,
                            centerY - 37 + menuIndex * 20, 84, 18);

                    backBuffer.setColor(0x00000);
                    backBuffer.drawString("退出游戏", centerX, centerY - 39 + 4,
                            Graphics.HCENTER | Graphics.TOP);
                    backBuffer.drawString("主菜单", centerX,
                            centerY - 39 + 4 + 20, Graphics.HCENTER | Graphics.TOP);

                } else if (gameOverTimer == 2) {

                    drawDialog(backBuffer);

                    backBuffer.setColor(0x00000);

                    backBuffer.drawString("是否退出游戏?", centerX,
                            centerY - 55 + 10, Graphics.HCENTER
                                    | Graphics.TOP);
                    backBuffer.drawString("1.确定 2.取消", centerX,
                            centerY - 55 + 10 + 30, Graphics.HCENTER
                                    | Graphics.TOP);
                }
            }
        }

        // animFrame ping-pongs as 0,1,2,2,1,0,0,1..., a 6-frame cycle. It holds one extra frame at
        // each end while the direction flips.
        if (!animating) {
            if (animFrame < 2) {
                animFrame++;
            } else if (animFrame == 2) {
                animating = true;
            }

        } else if (animating) {
            if (animFrame > 0) {
                animFrame--;
            } else if (animFrame == 0) {
                animating = false;
            }
        }
    }

    void paintPause(Graphics backBuffer) {
        backBuffer.setColor(0x000000);
        // The screen is cleared to black before the game frame is drawn over it.
        backBuffer.fillRect(0, 0, getWidth(), bottomY);
        this.endingFrame = 1;
        paintGame(backBuffer);
    }

    /**
     * 根据站位找到人物索引，找不到返回 -1
     */
    int findCharacterIndex(int state) {
        // All jumpCount matches are checked before any gameState match, so the character standing
        // in a slot wins over one whose saved slot only matches.
        for (int i = 0; i < 3; i++) {
            if (charInfo[i].jumpCount == state) {
                return i;
            }
        }
        for (int i = 0; i < 3; i++) {
            if (charInfo[i].gameState == state) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 重建后备缓冲区
     */
    void recreateBuffer() {
        // Both references are dropped and gc is requested so the old full-screen image can be
        // reclaimed before the new one is allocated.
        backImg = null;
        backBuffer = null;
        System.gc();
        backImg = Image.createImage(screenWidth, screenHeight);
        // 从完整屏幕图像中获取图形 Graphics 后备缓冲区
        backBuffer = backImg.getGraphics();
    }

    /**
     * This fills an 8x20 grid, so mapTiles must be at least that size. Rows 6 and 7 are ground.
     * Their even columns switch to tiles 4 and 5 once progress[0] is 8 or more, and all other rows
     * get 7.
     */
    void initMap() {
        columnOffset[0] = 0;
        for (int y = 0; y < 8; y++) {

            for (int x = 0; x < 20; x++) {
                if (y == 6) {
                    if (x % 2 == 0) {
                        if (progress[0] < 8) {
                            mapTiles[y][x] = 0;
                        } else {
                            mapTiles[y][x] = 4;
                        }
                    } else if (x % 3 == 0) {

                        mapTiles[y][x] = 0;
                    } else {

                        mapTiles[y][x] = 0;
                    }
                } else if (y == 7) {

                    if (x % 2 == 0) {
                        if (progress[0] < 8) {
                            mapTiles[y][x] = 2;
                        } else {
                            mapTiles[y][x] = 5;
                        }
                    } else {
                        mapTiles[y][x] = 2;
                    }

                } else {
                    mapTiles[y][x] = 7;
                }
            }
        }
    }

    void loadDialogue() {
        dialogIndex = 0;
        dialogLines = null;
        System.gc();
        if (columnOffset[0] < 100) {
            finished = false;
            textCount = 0;
            dialogLines = null;

            if (progress[0] == 1) {
                dialogLines = new String[]{
                        "多多：大哥你", "很猛啊，这样", "都可以令我们", "死里逃生！",
                        "大智：哈，像", "刚刚的那种情", "况，他叫我托", "塔，我都要答", "应他了啦。",
                        "小星：可惜太", "空船抵押在他", "们那里，不然", "我们一走了之", "就对了。",
                        "大智：好吧！", "那我们就先收", "集食物吧，顺", "便也看看有没", "有修好宇宙飞船",
                        "的方法。",
                        "多多：这里是", "热带森林，要", "收集水果应该", "不难，跳起来", "摘就好了。",
                        ""
                };
            }
        } else if (progress[0] == 3) {
            int play = progress[1];
            // The bonus costs 5000 points. For example, 7200 leaves 2200. On this path dialogLines
            // stays null.
            if (play >= 5000) {
                progress[1] = play - 5000;
                bonusAvailable = true;

            } else {
                // Three null entries.
                dialogLines = new String[3];
                bonusAvailable = false;
            }
        }
        dialogIndex = 0;
        if (progress[0] == 1) {
            endingFrame = 1;
        }
        // This always ends in screen state 33, which paintGame2 draws like progress 2, 4 and 6,
        // with all three characters shown.
        screenState = 33;
    }

	/**
	 * Canvas that holds the strip-built level map, the three-entry enemies array and level progress.
	 * Map strips are 8 rows by 20 columns.
	 */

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
     * Indices 0, 1 and 2 get jumpCount 3, 2, 1 and x 45, 25, 5, the same pairing
     * updateSprites derives. On level 7 lives is level - 2 (5), elsewhere level - 1.
     */
    void resetSprites() {
        for (int index = 0; index < 3; index++) {
            enemies[index].counter = 100;
            enemies[index].jumpCount = 3 - index;
            enemies[index].caseIndex = 0;
            enemies[index].intValue = 0;
            if (level == 7) {
                enemies[index].y = baseY;
                enemies[index].lives = level - 2;
            } else {
                enemies[index].y = baseY;
                enemies[index].lives = level - 1;
            }
        }
        enemies[0].x = 45;
        enemies[1].x = 25;
        enemies[2].x = 5;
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
                enemies[index].y = baseY;
                enemies[index].lives = level - 2;
            } else {
                enemies[index].y = baseY;
                enemies[index].lives = level - 1;
            }
        }
        enemies[0].x = 45;
        enemies[1].x = 25;
        enemies[2].x = 5;
    }

    /**
     * Keeps each jumpCount as it is and only recomputes position, lives and x.
     */
    void updateSprites() {
        for (int index = 0; index < 3; index++) {
            enemies[index].caseIndex = 0;
            enemies[index].intValue = 0;
            if (level == 7) {
                // Example: baseY2 100 and cameraOffset2 30 give 53 on level 7, against 73 in the
                // other branch.
                enemies[index].y = (((baseY2 - 20) - cameraOffset2) + 3);
                enemies[index].lives = level - 2;
            } else {
                enemies[index].y = ((baseY2 - cameraOffset2) + 3);
                enemies[index].lives = level - 1;
            }
            // x follows jumpCount: 3 gives 45, 2 gives 25, and any other value gives 5.
            if (enemies[index].jumpCount == 3) {
                enemies[index].x = 45;
            } else if (enemies[index].jumpCount == 2) {
                enemies[index].x = 25;
            } else {
                enemies[index].x = 5;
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
                enemies[index].y = (((baseY2 - 20) - cameraOffset2) + 3);
                enemies[index].lives = level - 2;
            } else {
                // The extra 10 is subtracted only off level 7. With baseY2 100 and cameraOffset2
                // 30 this gives 63, while level 7 gives 53, the same as updateSprites.
                enemies[index].y = (((baseY2 - cameraOffset2) + 3) - offset);
                enemies[index].lives = level - 1;
            }
        }
        enemies[0].x = 45;
        enemies[1].x = 25;
        enemies[2].x = 5;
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
            // Each x step of 5 behaves like the previous step advanced by one comboCount
            // phase. For example, x 10 at comboCount 0 makes the same moves as x 5
            // at -moveSpeed. Editing one case means editing the matching phase in its neighbours.
            // x values other than 5 to 45 in steps of 5 move nothing.
            if (enemies[index].x == 5) {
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
            } else if (enemies[index].x == 10) {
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
            } else if (enemies[index].x == 15) {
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
            } else if (enemies[index].x == 20) {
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
            } else if (enemies[index].x == 25) {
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
            } else if (enemies[index].x == 30) {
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
            } else if (enemies[index].x == 35) {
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
            } else if (enemies[index].x == 40) {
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
            } else if (enemies[index].x == 45) {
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

	/**
	 * Game canvas: unit movement and tile interaction.
	 */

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
                        enemyX[3 - i] = enemies[index].y;
                        enemyY[3 - i] = enemies[index].lives;
                        enemyState[3 - i] = enemies[index].charIndex;
                        savedGameStates[3 - i] = enemies[index].gameState;
                        enemyDir[3 - i] = enemies[index].caseIndex;
                        enemyTimer[3 - i] = enemies[index].intValue;
                    }
                    // After the reorder, slots 0, 1 and 2 get x 45, 25 and 5 and jumpCount
                    // 3, 2 and 1. enemyX, enemyY, enemyState, savedGameStates, enemyDir and
                    // enemyTimer must each hold at least three entries.
                    enemies[0].x = 45;
                    enemies[1].x = 25;
                    enemies[2].x = 5;
                    for (int i = 0; i < 3; i++) {
                        enemies[i].jumpCount = 3 - i;
                        enemies[i].y = enemyX[i];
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
                            enemyX[3 - i] = enemies[index].y;
                            enemyY[3 - i] = enemies[index].lives;
                            enemyState[3 - i] = enemies[index].charIndex;
                            savedGameStates[3 - i] = enemies[index].gameState;
                            enemyDir[3 - i] = enemies[index].caseIndex;
                            enemyTimer[3 - i] = enemies[index].intValue;
                        }
                        enemies[0].x = 45;
                        enemies[1].x = 25;
                        enemies[2].x = 5;
                        for (int i = 0; i < 3; i++) {
                            enemies[i].jumpCount = 3 - i;
                            enemies[i].y = enemyX[i];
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
                            enemyX[3 - i] = enemies[index].y;
                            enemyY[3 - i] = enemies[index].lives;
                            enemyState[3 - i] = enemies[index].charIndex;
                            savedGameStates[3 - i] = enemies[index].gameState;
                            enemyDir[3 - i] = enemies[index].caseIndex;
                            enemyTimer[3 - i] = enemies[index].intValue;
                        }
                        enemies[0].x = 45;
                        enemies[1].x = 25;
                        enemies[2].x = 5;
                        for (int i = 0; i < 3; i++) {
                            enemies[i].jumpCount = 3 - i;
                            enemies[i].y = enemyX[i];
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
                    // Phase 3 counts a 26 to 28 tile in gained, as the other states do, and also
                    // scores it into points: 26 as 10, 27 as 30 and 28 as 50.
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
                        gained++;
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
                                enemyX[3 - i] = enemies[index].y;
                                enemyY[3 - i] = enemies[index].lives;
                                enemyState[3 - i] = enemies[index].charIndex;
                                savedGameStates[3 - i] = enemies[index].gameState;
                                enemyDir[3 - i] = enemies[index].caseIndex;
                                enemyTimer[3 - i] = enemies[index].intValue;
                            }
                            enemies[0].x = 45;
                            enemies[1].x = 25;
                            enemies[2].x = 5;
                            for (int i = 0; i < 3; i++) {
                                enemies[i].jumpCount = 3 - i;
                                enemies[i].y = enemyX[i];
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
                                            - 1][col + columnOffset[0]] != 234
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
                            enemies[unit].y = baseY2
                                    - 20
                                    - cameraOffset2
                                    - 7
                                    - 60;
                        else
                            enemies[unit].y = baseY2 - cameraOffset2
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


    void drawEnemies(Graphics g){
        int vv=45;
        int ww=baseY2-20;
        // Characters update and sprites render only while gameOverTimer is 0. On any state screen
        // the enemies are still drawn over the frozen scene.
        if(gameOverTimer == 0) {
            updateCharacters();
            renderSprites();
        }
        // The loop is fixed at 3, so all three enemies slots must be non-null.
        for(int index = 0; index < 3; ++index) {
            // Level 11 and above keeps a paused enemy fully drawn instead of blinking.
            if (enemies[index].caseIndex != 5 && (!enemies[index].paused || enemies[index].level >= 11)) {
                if (enemies[index].caseIndex == 0) {
                    drawCellB(g,characterImage,index,animFrame,enemies[index].x,enemies[index].y + animSpeed);
                } else if (enemies[index].caseIndex == 1) {
                    if(enemies[index].intValue == 1) {
                        drawCellB(g,characterImage,index,3,enemies[index].x,enemies[index].y + animSpeed);
                    } else if(enemies[index].intValue == 2) {
                        drawCellB(g,characterImage,index,4,enemies[index].x,enemies[index].y + animSpeed);
                    } else if(enemies[index].intValue == 3) {
                        drawCellB(g,characterImage,index,5,enemies[index].x,enemies[index].y + animSpeed);
                    } else if(enemies[index].intValue == 4) {
                        // For caseIndex 1 with intValue 4, the cell switches from 5 to 4 once
                        // charIndex passes 1.
                        if(enemies[index].charIndex > 1) {
                            drawCellB(g,characterImage,index,4,enemies[index].x,enemies[index].y + animSpeed);
                        } else {
                            drawCellB(g,characterImage,index,5,enemies[index].x,enemies[index].y + animSpeed);
                        }
                    }
                } else if (enemies[index].caseIndex == 2) {
                    if(enemies[index].intValue == 1) {
                        drawCellB(g,characterImage,index,3,enemies[index].x,enemies[index].y + animSpeed);
                    } else if(enemies[index].intValue == 2) {
                        drawCellB(g,characterImage,index,4,enemies[index].x,enemies[index].y + animSpeed);
                    } else if(enemies[index].intValue == 3) {
                        drawCellB(g,characterImage,index,5,enemies[index].x,enemies[index].y + animSpeed);
                    }
                } else if (enemies[index].caseIndex == 3) {
                    // Cells 6 to 8 cycle with frameCounter. This is the state set when an enemy is
                    // hit or touched.
                    drawCellB(g,characterImage,index,(frameCounter%3)+6,enemies[index].x,enemies[index].y + animSpeed);
                }else if (enemies[index].caseIndex == 4) {
                    // caseIndex 4 adds flagCount to the second coordinate on top of animSpeed.
                    drawCellB(g,characterImage,index,(frameCounter%3)+6,enemies[index].x,enemies[index].y+enemies[index].flagCount + animSpeed);
                }
            } else if(frameCounter % 2 == 1) {
                // blinking while paused or removed
                drawCellB(g,characterImage,index,animFrame,enemies[index].x,enemies[index].y + animSpeed);
            }
            // animFrame runs 0,1,2,2,1,0,0,1,... so frame 1 comes twice in every six calls, and
            // maxValue drops by 2 per cycle.
            if(animFrame==1) {
                if(enemies[index].maxValue > 0) {
                    --enemies[index].maxValue;
                }
            } else if(enemies[index].maxValue <= 0) {
                // The slice index 2 - index maps enemy 0 to slice 2 and enemy 2 to slice 0. In
                // this variant the bag is hidden on frame 1.
                drawImageSlice(g, bagImage, 2 - index, enemies[index].x + pointerOffset, enemies[index].y - 14, 3);
            }
            if(enemies[index].counter < 30) {
                // The && keeps cursor from counting down until maxValue has reached 0.
                // spawnMessage fires on the call where cursor goes from 1 to 0; a cursor already
                // at 0 goes negative and never fires.
                if(enemies[index].maxValue == 0 && --enemies[index].cursor == 0) {
                    spawnMessage(index, 3);
                }
            }
        }
        // animation frame ping-pongs between 0 and 2
        if(!animating) {
            if(animFrame < 2) {
                ++animFrame;
            } else if(animFrame == 2) {
                animating = true;
            }
        } else if(animating) {
            if(animFrame > 0) {
                --animFrame;
            } else if(animFrame == 0) {
                animating = false;
            }
        }
    }

    void drawEnemiesWithHud(Graphics g){
        int vv=45;
        int ww=baseY2-20;
        if(gameOverTimer == 0) {
            updateCharacters();
            renderSprites();
        }
        for(int index = 0; index < 3; ++index) {
            if (enemies[index].caseIndex != 5 && (!enemies[index].paused || enemies[index].level >= 11)) {
                if (enemies[index].caseIndex == 0) {
                    drawCellB(g,characterImage,index,animFrame,enemies[index].x,enemies[index].y + animSpeed);
                } else if (enemies[index].caseIndex == 1) {
                    if(enemies[index].intValue == 1) {
                        drawCellB(g,characterImage,index,3,enemies[index].x,enemies[index].y + animSpeed);
                    } else if(enemies[index].intValue == 2) {
                        drawCellB(g,characterImage,index,4,enemies[index].x,enemies[index].y + animSpeed);
                    } else if(enemies[index].intValue == 3) {
                        drawCellB(g,characterImage,index,5,enemies[index].x,enemies[index].y + animSpeed);
                    } else if(enemies[index].intValue == 4) {
                        if(enemies[index].charIndex > 1) {
                            drawCellB(g,characterImage,index,4,enemies[index].x,enemies[index].y + animSpeed);
                        } else {
                            drawCellB(g,characterImage,index,5,enemies[index].x,enemies[index].y + animSpeed);
                        }
                    }
                } else if (enemies[index].caseIndex == 2) {
                    if(enemies[index].intValue == 1) {
                        drawCellB(g,characterImage,index,3,enemies[index].x,enemies[index].y + animSpeed);
                    } else if(enemies[index].intValue == 2) {
                        drawCellB(g,characterImage,index,4,enemies[index].x,enemies[index].y + animSpeed);
                    } else if(enemies[index].intValue == 3) {
                        drawCellB(g,characterImage,index,5,enemies[index].x,enemies[index].y + animSpeed);
                    }
                } else if (enemies[index].caseIndex == 3) {
                    drawCellB(g,characterImage,index,(frameCounter%3)+6,enemies[index].x,enemies[index].y + animSpeed);
                }else if (enemies[index].caseIndex == 4) {
                    drawCellB(g,characterImage,index,(frameCounter%3)+6,enemies[index].x,enemies[index].y+enemies[index].flagCount + animSpeed);
                }
            } else if(frameCounter % 2 == 1) {
                drawCellB(g,characterImage,index,animFrame,enemies[index].x,enemies[index].y + animSpeed);
            }
            // Unlike drawEnemies, this variant never decrements maxValue. It draws the bag on
            // frame 1 too, one pixel higher, so the bag moves with the animation.
            if(animFrame==1) {
                if(enemies[index].maxValue <= 0) {
                    drawImageSlice(g, bagImage, 2 - index, enemies[index].x + pointerOffset, enemies[index].y - 15, 3);
                }
            } else if(enemies[index].maxValue <= 0) {
                drawImageSlice(g, bagImage, 2 - index, enemies[index].x + pointerOffset, enemies[index].y - 14, 3);
            }
            if(enemies[index].counter < 30) {
                if(enemies[index].maxValue == 0 && --enemies[index].cursor == 0) {
                    spawnMessage(index, 3);
                }
            }
        }
        // Same ping-pong as in drawEnemies: each end value is held for two calls.
        if(!animating) {
            if(animFrame < 2) {
                ++animFrame;
            } else if(animFrame == 2) {
                animating = true;
            }
        } else if(animating) {
            if(animFrame > 0) {
                --animFrame;
            } else if(animFrame == 0) {
                animating = false;
            }
        }
    }

    void drawEnemyBars(Graphics g){
        int vvv=400;
        for(int ww=0; ww < 3; ++ww) {
            int tt=findCharacterIndex(ww+1);
            // A result of -1 means no enemy matches slot ww+1. That slot's icon and bar are both
            // skipped.
            if(tt != -1) {
                drawImageSlice(g, cropImage, tt, (iconRowX + 1) + ww * 40 - 25, -1, 3);
                // The bar width is counter*23/100 with integer division: counter 100 gives 23 px,
                // and 50 gives 11. The bar starts 14 px right of the icon, and slots are 40 px
                // apart.
                fillClippedRect(g,240,0,0,((iconRowX + 1) + ww * 40 + 15 -26),10,enemies[tt].counter*23/100,4);

            }
        }
    }

    void drawStateScreen(Graphics g){
        if(gameOverTimer == 1) {
            int offsetY = -20;
            // This shifts the pause menu 20 px up. The translation is undone at the end so later
            // drawing with the same Graphics is not offset.
            g.translate(0, offsetY);
            fillPanel(g, centerX - 40, centerY - 55, 90, 115);
            g.setColor(16777215);
            // The highlight row follows menuIndex in 20 px steps.
            g.fillRect(centerX - 40, centerY - 43 + menuIndex * 20, 90, 20);
            drawPauseMenu(g, centerX, centerY - 45 + 4, 13);
            g.translate(0, -offsetY);
        } else if(gameOverTimer == 2) {
            drawHelpMenu(g);
        } else if(gameOverTimer == 3) {
            drawAboutScreen(g);
        }else if(gameOverTimer == 4) {
            drawDialog(g);
            g.setColor(0x569332);
            for(int line = 0; line < 6; ++line) {
                // Pages hold six lines each, and menuIndex selects the page. dialogLines needs at
                // least (menuIndex + 1) * 6 entries, or this throws
                // ArrayIndexOutOfBoundsException.
                g.drawString(dialogLines[line + (menuIndex * 6)],
                        centerX,
                        centerY - 55 + 4 + line *15,1 | 16);
            }
        }else if(gameOverTimer == 5) {
            drawDialog(g);
            g.setColor(0x569332);
            // Fixed label and value pairs, each line 15 px below the last, centred on centerX.
            g.drawString("网 址",centerX,centerY - 55 + 10,1 | 16);
            g.drawString("www.studio.example",centerX,centerY - 55 + 10 + 15,1 | 16);
            g.drawString("电 话",centerX,centerY - 55 + 10 + 30,1 | 16);
            g.drawString("(000)12345678",centerX,centerY - 55 + 10 + 45,1 | 16);
            g.drawString("电子邮箱",centerX,centerY - 55 + 10 + 60,1 | 16);
            g.drawString("game@studio.example",centerX,centerY - 55 + 10 + 75,1 | 16);

        }else if(gameOverTimer == 6) {
            // backgroundImage3 is cut into two 120 px wide bands, rows 0 to 35 and 36 to 70. The
            // lower band starts 45 px below the upper one.
            drawClippedImage(g, backgroundImage3,0,0, 120, 36, centerX - 60, centerY - 50);
            drawClippedImage(g, backgroundImage3,0,36, 120, 35, centerX - 60, centerY - 5);
        }else if(gameOverTimer == 9) {
            fillPanel(g, centerX - 50, centerY - 44, 100, 72);
            g.setColor(0x000000);
            g.drawString("游戏结束 " ,centerX,centerY - 39 + 4 + 10,1 | 16);
            // The value shown is progress[5].
            g.drawString("距离:" + progress[5] + "米" ,centerX,centerY - 39 + 4 + 20 + 10,1 | 16);
        }else if(gameOverTimer == 10) {
            fillPanel(g, centerX - 50, centerY - 44, 100, 72);
            // There are three options 20 px apart, so menuIndex is expected in 0 to 2. The
            // highlight is 84x18 at the chosen row.
            fillClippedRect(g,201,141,26,centerX - 45 + 4,centerY - 35 + menuIndex * 20,84, 18);
            g.setColor(0x000000);
            g.drawString("重新开始",centerX,centerY - 39 + 4,1 | 16);
            g.drawString("退出游戏",centerX,centerY - 39 + 4 + 20,1 | 16);
            g.drawString("主菜单",centerX,centerY - 39 + 4 + 40,1 | 16);
        }else if(gameOverTimer == 11) {
            drawDialog(g);
            g.setColor(245, 231, 169);
            g.drawString("是否退出?", centerX, centerY - 55 + 40, 1 | 16);
            String exitLabel = "退出";
            String backLabel = "返回";
            int margin = 20;
            int rightOffset = Font.getDefaultFont().stringWidth(backLabel) + margin;
            int barHeight = Font.getDefaultFont().getHeight() + 10;
            // The bottom bar sits 30 px above the screen bottom. With a 16 px font the bar is 26
            // px tall, so on a 320 px screen it starts at y 264.
            int barY = screenHeight - barHeight - 30;
            int textColor = 16777215;
            g.setColor(0);
            g.drawString("是否退出?", centerX, centerY - 55 + 40, 1 | 16);
            g.fillRect(0, barY, screenWidth, barHeight);
            g.setColor(textColor);
            // Anchor 4 | 16 is LEFT | TOP, so the label hangs from barY at the left margin.
            g.drawString(backLabel, margin, barY, 4 | 16);
            g.drawString(exitLabel, screenWidth - rightOffset, barY, 4 | 16);
        }
    }

    void drawPlayer(Graphics g) {
        int vt=0;
        // Slices of bossHealthImage are used only when maxValue exceeds charIndex by less than 2
        // and ifCount is positive. progress[0] 24 and 36 pick their own slices.
        if(boss.maxValue-boss.charIndex < 2 && boss.ifCount > 0) {
            if(progress[0] != 24) {
                drawImageSlice(g, bossHealthImage, 4, boss.x-6 + vt, boss.y - bossHealthImage.getHeight()-bossGap, bossAlpha);
            } else if(progress[0] == 24) {
                if(boss.ifCount == 1) {
                    drawImageSlice(g, bossHealthImage, frameCounter % 2, boss.x + vt, boss.y - bossHealthImage.getHeight(), bossAlpha);
                } else {
                    drawImageSlice(g, bossHealthImage, 3, boss.x + vt, boss.y - bossHealthImage.getHeight(), bossAlpha);
                }
            }
        } else if(progress[0] == 36) {
            if(frameCounter % 2 == 0) {
                drawImageSlice(g, bossHealthImage, 0, boss.x, boss.y - bossHealthImage.getHeight(), bossAlpha);
            } else {
                drawImageSlice(g, bossHealthImage, 1, boss.x + 4, boss.y - bossHealthImage.getHeight(), bossAlpha);
            }

        }else {
            drawBossMarker(g);
        }
        g.setColor(0x000000);
        // A 50x8 outline with a black fill; the red bar is inset 2 px from the left.
        g.drawRect(boss.x-30,boss.y - bossHealthImage.getHeight()-12,50,8);
        g.setColor(0x000000);
        g.fillRect(boss.x-30,boss.y - bossHealthImage.getHeight()-11,50,7);
        // The percentage is truncated before scaling to the 46 px track: counter 30 of elapsed 60
        // gives 50, then 23 px. elapsed must not be 0, or the division throws ArithmeticException.
        fillClippedRect(g,255,0,0,boss.x-28,boss.y - bossHealthImage.getHeight()-10,boss.counter*100/boss.elapsed*46/100,4);
    }

    void drawPlayerAttack(Graphics g){
        if(boss.ifCount == 4 || boss.ifCount == 5) {
            if(progress[0] != 24) {
                if (animStep == 0) {
                    drawCellK(g, bonusImage, 2, 4, baseX, bulletLimit + 8);
                } else if (animStep == 1) {
                    drawCellK(g, bonusImage, 0, 5, baseX, bulletLimit + 8);
                } else if (animStep == 2) {
                    drawCellK(g, bonusImage, 0, 4, baseX, bulletLimit + 8);
                } else if (animStep == 3) {
                    drawCellK(g, bonusImage, 0, 5, baseX, bulletLimit + 8);
                } else if (animStep == 4) {
                    drawCellK(g, bonusImage, 0, 2, baseX, bulletLimit + 8);
                } else if (animStep == 5) {
                    if (boss.ifCount == 4) {
                        drawCellK(g, bonusImage, 0, 9, baseX, bulletLimit + 8);
                    } else if (boss.ifCount == 5) {
                        drawCellK(g, bonusImage, 0, 10, baseX, bulletLimit + 8);
                    }
                } else if (animStep == 6) {
                    if (boss.ifCount == 4) {
                        drawCellK(g, bonusImage, 0, 9, baseX, bulletLimit + 8);
                        drawCellDg(g, extraImage, 0, 0, baseX - 20, bulletLimit + 18);
                    } else if (boss.ifCount == 5) {
                        drawCellK(g, bonusImage, 0, 10, baseX, bulletLimit + 8);
                        drawCellDg(g, extraImage, 0, 2, baseX - 23, bulletLimit -9);
                    }
                } else if (animStep == 7) {
                    if (boss.ifCount == 4) {
                        drawCellK(g, bonusImage, 0, 9, baseX, bulletLimit + 8);
                        drawCellDg(g, extraImage, 0, 1, baseX - 17, bulletLimit + 18);
                    } else if (boss.ifCount == 5) {
                        drawCellK(g, bonusImage, 0, 10, baseX, bulletLimit + 8);
                        drawCellDg(g, extraImage, 0, 3, baseX - 23, bulletLimit -9);
                    }
                }
            }else  if(progress[0] == 24) {
                if(boss.ifCount == 1) {
                    drawImageSlice(g, bossHealthImage, frameCounter % 2, boss.x, boss.y - bossHealthImage.getHeight(), bossAlpha);
                } else {
                    drawImageSlice(g, bossHealthImage, 3, boss.x, boss.y - bossHealthImage.getHeight(), bossAlpha);
                }
            }
        } else if(progress[0] == 36) {
            if(frameCounter % 2 == 0) {
                drawImageSlice(g, bossHealthImage, 0, boss.x, boss.y - bossHealthImage.getHeight(), bossAlpha);
            } else {
                drawImageSlice(g, bossHealthImage, 1, boss.x + 4, boss.y - bossHealthImage.getHeight(), bossAlpha);
            }

        } else  if(boss.ifCount != 4 && boss.ifCount != 3) {
            drawCellK(g, bonusImage, 0, 2, baseX, bulletLimit + 8);
        }
        g.setColor(0x000000);
        g.drawRect(boss.x-20,boss.y - bonusImage.getHeight()-12-50,50,8);
        g.setColor(0x000000);
        g.fillRect(boss.x-20,boss.y - bonusImage.getHeight()-11-50,50,7);
        // This is the same bar as in drawPlayer, but 50 px higher, 10 px further right, and placed
        // from bonusImage's height.
        fillClippedRect(g,255,0,0,boss.x-18,boss.y - bonusImage.getHeight()-10-50,boss.counter*100/boss.elapsed*46/100,4);

        if(boss.ifCount != 2 && boss.ifCount != 1) {
            if(boss.ifCount == 3) {
                // countdown 1-2: knock-back after being hit; 3-6: animation after health ran out
                if(this.countdown == 1) {
                    drawCellK(g, bonusImage, 0, this.healthMax, boss.byteCount+2, boss.tryCount - 3);
                    this.countdown = 2;
                    boss.byteCount = boss.byteCount + 4;
                } else if(this.countdown == 2) {
                    this.countdown = 0;
                    boss.byteCount -= 80;
                } else if(this.countdown == 3) {
                    drawCellK(g, bonusImage, 0, this.healthMax, boss.byteCount+2, boss.tryCount - 3);
                    boss.byteCount+=4;
                    ++this.countdown;
                } else if(this.countdown == 4) {
                    drawCellK(g, bonusImage, 0, this.healthMax, boss.byteCount, boss.tryCount - 1);
                    boss.byteCount+=4;
                    ++this.countdown;
                } else if(this.countdown == 5) {
                    drawCellK(g, bonusImage, 0, this.healthMax, boss.byteCount + 5, boss.tryCount + 2);
                    boss.byteCount+=4;
                    ++this.countdown;
                } else if(this.countdown == 6) {
                    drawCellK(g, bonusImage, 0, this.healthMax, boss.byteCount - 2, boss.tryCount - 3);
                    ++this.countdown;
                    boss.byteCount+=4;
                } else  {
                    if(this.attackType == 1) {
                        drawCellK(g, bonusImage, 0, this.healthMax, boss.byteCount, boss.tryCount - 6);
                    } else {
                        // With attackType 1 the frame sits 10 px further down than otherwise.
                        drawCellK(g, bonusImage, 0, this.healthMax, boss.byteCount, boss.tryCount - 16);
                    }

                    // cycle the frame between hudOffset and ammo
                    if(!this.enemyReturnFlag) {
                        if(this.healthMax < this.ammo) {
                            ++this.healthMax;
                        } else if(this.healthMax == this.ammo) {
                            this.enemyReturnFlag = true;
                        }
                    }

                    if(this.enemyReturnFlag && this.healthMax > this.hudOffset) {
                        --this.healthMax;
                        if(this.healthMax <= this.hudOffset) {
                            this.enemyReturnFlag = false;
                        }
                    }
                }
            }
        } else if(progress[0] < 24){
            // glowFrame is never passed as 0; the first call lifts it to 1.
            if(this.glowFrame == 0){
                glowFrame = 1;
            }
            drawImageSlice(g, this.dustImage, 0, boss.byteCount, boss.tryCount, this.glowFrame);
        }

    }

    void enemyTouchPlayer() {
        int tt=5;
        int dd=5;
        for(int index=0; index < 3; index++) {
            // The boss probe is a 5x5 box at byteCount/tryCount, tested against a 15x15 box per
            // enemy.
            if(overlaps(boss.byteCount, boss.tryCount,tt, dd, enemies[index].x, enemies[index].y, 15, 15)) {
                if(enemies[index].caseIndex != 3) {
                    // In autoMode, contact costs timeLeft and leaves the enemy's counter alone.
                    // Otherwise the enemy loses 20.
                    if(!this.autoMode){
                        enemies[index].counter += -20;
                    }else{
                        this.timeLeft += -50000;
                    }

                    if(enemies[index].counter < 0) {
                        enemies[index].counter = 0;
                    }

                    // Switching to caseIndex 3 also stops further contact from counting, since the
                    // check above skips that state. drawEnemies draws it with cells 6 to 8.
                    enemies[index].caseIndex = 3;
                    enemies[index].charIndex = 6;
                }
            }
        }

    }

    void playerAttackEnemies() {
        int tt=5;
        int dd=5;
        for(int index=0; index < 3; index++) {
            boolean hit = false;
            // With ifCount 3 the probe point moves 10 px past byteCount. Enemies already in
            // caseIndex 3 are tested with the unshifted probe.
            if(boss.ifCount == 3 && enemies[index].caseIndex != 3) {
                hit = overlaps(boss.byteCount+10, boss.tryCount, tt, dd, enemies[index].x, enemies[index].y, 30, 15);
            } else {
                hit = overlaps(boss.byteCount, boss.tryCount, tt, dd, enemies[index].x, enemies[index].y, 30, 15);
            }

            if(hit) {
                if(enemies[index].caseIndex != 3) {
                    // These two enemy states hurt the boss instead of being hurt. The enemy keeps
                    // its caseIndex, so it hits again on every call while the boxes still overlap.
                    if((enemies[index].caseIndex == 1 && enemies[index].intValue == 2) || (enemies[index].caseIndex == 1 && enemies[index].intValue == 3 && boss.ifCount == 3)) {
                        boss.counter += -28;
                        this.countdown = 1;
                        boss.byteCount += 10;
                        if(boss.counter <= 0) {
                            // This overrides the knock-back set above. Countdown 3 starts the
                            // sequence for health running out, which drawPlayerAttack steps
                            // through.
                            this.countdown = 3;
                        }
                    } else {
                        enemies[index].counter += -10;
                        // Unlike enemyTouchPlayer, the autoMode time cost here comes on top of the
                        // enemy's damage, not instead of it.
                        if(this.autoMode){
                            this.timeLeft += -50000;
                        }
                        if(enemies[index].counter < 0) {
                            enemies[index].counter = 0;
                        }
                        enemies[index].caseIndex = 3;
                        enemies[index].charIndex = 6;
                    }
                }
            }
        }
    }


    // Advances the boss attack pattern state machine by one frame.
    void updateBoss() {
        // Waits while charIndex counts down to 0. A new attack is picked only when it is 0 and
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
                    boss.byteCount = boss.x;
                    boss.tryCount = boss.y - bonusImage.getHeight();
                } else if (choice == 4) {
                    boss.ifCount = 2;
                    boss.charIndex = 13;
                    boss.byteCount = boss.x;
                    boss.tryCount = boss.y - 15;
                } else if (choice == 5) {
                    boss.ifCount = 4;
                    boss.charIndex = blinkRate;
                    boss.byteCount = boss.x;
                    boss.tryCount = boss.y - 15;
                } else if (choice == 6) {
                    boss.ifCount = 2;
                    boss.charIndex = 13;
                    boss.byteCount = boss.x;
                    boss.tryCount = boss.y - 15;
                } else if (choice == 7) {
                    boss.ifCount = 4;
                    boss.charIndex = 13;
                    boss.byteCount = boss.x;
                    boss.tryCount = boss.y - 15;
                } else if (choice == 8) {
                    boss.ifCount = 5;
                }

                // maxValue records the starting countdown of the chosen attack.
                boss.maxValue = boss.charIndex;
            } else if (boss.charIndex > 0) {
                boss.charIndex--;
            }
        } else if (boss.ifCount == 1) {

            // attackCount was already raised on the frame charIndex hit -1. So this check sees the
            // count of finished passes, and the second pass goes to state 3 instead of 5.
            if (boss.charIndex == -1) {
                boss.ifCount = 5;

                if (attackCount == 2) {
                    attackCount = 0;
                    boss.byteCount = boss.x;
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
                boss.byteCount = boss.x;
                boss.charIndex = 12;
                attackCount++;
                if (attackCount == 2) {
                    attackCount = 0;
                    boss.ifCount = 3;
                }
            } else {
                boss.byteCount -= 10;
                boss.charIndex--;
                System.out.println("m_bossInfo.aY ==" + boss.tryCount + "//m_bossInfo.y==" + boss.y);
            }
        } else if (boss.ifCount == 3) {

            // Slides byteCount left 4 per frame until it goes negative, then returns to x
            // and state 0.
            if (boss.byteCount < 0) {
                boss.ifCount = 0;
                boss.charIndex = 0;
                boss.byteCount = boss.x;
            } else {
                boss.byteCount -= 4;
            }
        } else if (boss.ifCount == 4) {

            // States 4 and 5 share animStep as their wait counter. It is reset to 0 and then
            // raised in the same frame, so a later wait starts from 1.
            if (animStep >= 7) {
                animStep = 0;
                boss.byteCount = boss.x - 20;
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
            boss.byteCount = boss.x - 20;
            boss.tryCount = boss.y - 45;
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
                    enemies[i].x += 5;
                }
                temp3 = findCharacterIndex(1);
                if (enemies[temp3].x > screenWidth) {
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
            wrapRowCursor();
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

        // The new thread runs a StateRunner step, not this canvas.
        loopThread = null;
        loopThread = new Thread(new StateRunner());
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


    // 绘制 10x14 格子图中的第 frame 格
    void drawDigit(Graphics g, Image image, int frame, int x, int y) {
        // Each helper resets the clip to the full screen afterwards, so the next draw is not cut
        // to this cell.
        g.setClip(x, y, 10, 14);
        g.drawImage(image, x - frame * 10, y, 0);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    void drawImageFrame(Graphics g, Image image, int frame, int x, int y) {
        g.setClip(x, y, image.getWidth(), image.getHeight());
        g.drawImage(image, x - frame * image.getWidth(), y, 0);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    // 横向切成 frames 格，绘制第 frame 格
    void drawImageSlice(Graphics g, Image image, int frame, int x, int y, int frames) {
        // The slice width is image width / frames, so frames must not be zero. The source offset
        // is computed as (frame * width) / frames. Example: width 90, frames 3, frame 2 gives a 30
        // px clip and an image drawn at x - 60.
        g.setClip(x, y, image.getWidth() / frames, image.getHeight());
        g.drawImage(image, x - frame * image.getWidth() / frames, y, 0);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    // 纵向切成 frames 格，绘制第 frame 格
    void drawImageSliceVertical(Graphics g, Image image, int frame, int x, int y, int frames) {
        // This is the same slicing as drawImageSlice, but along the height. Example: height 60,
        // frames 3, frame 1 gives a 20 px clip and the image drawn at y - 20.
        g.setClip(x, y, image.getWidth(), image.getHeight() / frames);
        g.drawImage(image, x, y - frame * image.getHeight() / frames, 0);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    void drawLabel(Graphics g, int index, int x, int y, int anchor) {
        g.drawString(this.labels[index], x, y, 0);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    void drawSprite14(Graphics g, Image image, int frame, int x, int y, int extra) {
        g.setClip(x, y, 14, 14);
        g.drawImage(image, x - frame * 14, y, 0);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    void drawSprite26(Graphics g, Image image, int frame, int x, int y, int extra) {
        g.setClip(x, y, 26, 27);
        g.drawImage(image, x - frame * 26, y, 0);
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    /**
     * Stages below 3 need progress[1] >= 30 and progress[2] >= 10. Stages 3 and 4 need comboCount
     * >= 10, and stages 5 and 6 need climbCount >= 16. Stage 7 and above never report cleared
     * here.
     */
    public boolean isStageCleared() {

        if (this.progress[0] < 3) {
            if ((this.progress[1] >= 30) && (this.progress[2] >= 10)) {
                return true;
            }
        } else if (this.progress[0] < 5) {
            if (this.comboCount >= 10) {
                return true;
            }
        } else if (this.progress[0] < 7)
            if (this.climbCount >= 16) {
                return true;
            }

        return false;
    }

    public void drawCounters(Graphics g) {
        int textAnchor = 0;
        int k = 0;

        g.setColor(0xffffff);

        // The fixed 30 and 10 drawn beside the counters are the same targets that isStageCleared
        // checks for stages below 3.
        if (this.progress[0] < 3) {
            drawImageFrame(g, foodImage, 0, centerX - 50,
                    hudY + 3);
            drawImageFrame(g, background, 0, centerX - 50, hudY + 30);

            g.drawString(String.valueOf(this.progress[1]), k - 6 + centerX + 20, this.hudY + 4, textAnchor);
            g.drawString(String.valueOf(30), k + centerX + 16 + 20, this.hudY + 4, textAnchor);

            g.drawString(String.valueOf(this.progress[2]), k - 6 + centerX + 20, this.hudY + 31, textAnchor);
        }

        if (this.progress[0] < 3) {
            g.drawString(String.valueOf(10), k + centerX + 16 + 20, this.hudY + 31, textAnchor);
        }

        drawStageTitle(g, 0, 0);
    }

    /**
     * Even stages 2, 4 and 6 step back to the odd stage before them, and any other value leaves
     * everything untouched. restartGame runs last, after the pending state, timer and dialog index
     * are set.
     */
    public void advanceScene() {

        if (this.progress[0] == 2) {
            this.bossVisible = true;
            this.busy = false;
            this.pendingState = 30;
            this.loading = true;
            this.progress[0] = 1;

            this.progress[3] = 0;
            this.sound.stopPlayback();
            this.dialogIndex = 0;
            this.endTimer = 5;
            restartGame();
        } else if (this.progress[0] == 4) {
            this.bossVisible = true;
            this.busy = false;
            this.pendingState = 30;
            this.loading = true;
            this.progress[0] = 3;

            this.progress[3] = 0;
            this.sound.stopPlayback();
            this.dialogIndex = 0;
            this.endTimer = 5;
            restartGame();
        } else if (this.progress[0] == 6) {
            this.bossVisible = true;
            this.busy = false;
            this.pendingState = 30;
            this.loading = true;
            this.progress[0] = 5;

            this.progress[3] = 0;
            this.sound.stopPlayback();
            this.dialogIndex = 0;
            this.endTimer = 5;
            restartGame();
        }


    }

    public void showNotify() {
    }

    public void hideNotify() {
    }

    /**
     * The whole 240x320 area is cleared first, then drawing is clipped to the 176x240 play area.
     */
    public void drawScrollingBackground(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 240, 320);
        g.setClip(0, 0, 176, 240);


        drawBackdrop(g, scrollX1);
        drawBackdrop(g, scrollMax);
        drawBackdrop(g, actionMode);

        // The background only scrolls in states 30, 55 and 130, and only while ending is true. In
        // every other state it is drawn in place.
        if (((this.screenState == 30) || (this.screenState == 55))
                || (this.screenState == 130)) {
            if (this.ending == true) {
                if (this.progress[0] == 8) {
                    scrollSpeed = 2;
                } else {
                    scrollSpeed = 2;
                }

                scrollX1 -= scrollSpeed;
                scrollMax -= scrollSpeed;
                actionMode -= scrollSpeed;

                // 背景循环滚动：移出屏幕的一段接到最后
                if (scrollX1 <= -(scrollWidth
                        - fadeTime)) {
                    scrollX1 = 2
                            * scrollWidth - fadeStep;
                } else if (scrollMax <= -(scrollWidth
                        - fadeTime)) {
                    scrollMax = 2
                            * scrollWidth - fadeStep;
                } else if (actionMode <= -(scrollWidth
                        - fadeTime)) {
                    actionMode = 2
                            * scrollWidth - fadeStep;
                }
            }
        }
    }

    /**
     * Anchor 4 | 0x10 is Graphics.LEFT | TOP. The second image is placed right after the first, so
     * one backdrop segment is their combined width.
     */
    public void drawBackdrop(Graphics g, int x) {
        g.setClip(0, 0, 176, 240);
        g.drawImage(backImage1, x, 0, 4 | 0x10);
        g.drawImage(backImage2,
                x + backImage1.getWidth(), 0, 4 | 0x10);
    }

    /**
     * For stage 9 and above the images already loaded are kept. They must exist, because their
     * widths are read below.
     */
    public void loadBackground() {
        if (this.progress[0] < 3) {
            this.backImage1 = null;
            this.backImage2 = null;
            this.backImage1 = loadImage("stage1/back1", this.backImage1);
            this.backImage2 = loadImage("stage1/back2", this.backImage2);
        } else if (this.progress[0] < 9) {
            this.backImage1 = null;
            this.backImage2 = null;
            this.backImage1 = loadImage("stage4/back1", this.backImage1);
            this.backImage2 = loadImage("stage4/back2", this.backImage2);
        }
        scrollWidth = backImage1.getWidth() + backImage2.getWidth();
        // These offsets match resetScroll, but scrollX1 keeps its current value here.
        scrollMax = scrollWidth - fadeTime;
        actionMode = 2 * scrollWidth - fadeTime;
    }

    /**
     * Each enemy's height and elseCount are cleared and its limit set to 2.
     */
    public void resetEnemies() {
        this.enemyAttackFlag = false;
        this.bonusTaken = false;
        this.enemies[2].height = 0;
        this.enemies[2].elseCount = 0;
        this.enemies[2].limit = 2;
        this.enemies[1].height = 0;
        this.enemies[1].elseCount = 0;
        this.enemies[1].limit = 2;
        this.enemies[0].height = 0;
        this.enemies[0].elseCount = 0;
        this.enemies[0].limit = 2;
    }

    public void resetEnemyState() {
        enemies[2].done = false;
        enemies[1].done = false;
        enemies[0].done = false;
    }

    /**
     * This clears all three flags on each enemy, while resetEnemyState clears only done.
     */
    public void resetAllEnemyFlags() {
        enemies[0].forFlag = false;
        enemies[0].done = false;
        enemies[0].noFlag = false;

        enemies[1].forFlag = false;
        enemies[1].done = false;
        enemies[1].noFlag = false;

        enemies[2].forFlag = false;
        enemies[2].done = false;
        enemies[2].noFlag = false;
    }

    /**
     * animStep 0 to 4 selects the frames, and any other value draws nothing. bombsMax is cleared
     * every call and set to 2 only on every 50th frame, which is the step drawFallingAnimation
     * uses. This method always returns true.
     */
    public boolean drawIdleAnimation(Graphics g) {
        this.bombsMax = 0;

        if (animStep == 0) {
            drawCellK(g, bonusImage, 0, 4, baseX, this.bulletLimit + 8);
        } else if (animStep == 1) {
            drawCellK(g, bonusImage, 0, 5, baseX, this.bulletLimit + 8);
        } else if (animStep == 2) {
            drawCellK(g, bonusImage, 0, 9, baseX, this.bulletLimit + 8);
        } else if (animStep == 3) {
            drawCellK(g, bonusImage, 0, 9, baseX, this.bulletLimit + 8);
            drawCellDg(g, extraImage, 0, 0, baseX - 20, this.bulletLimit + 18);
        } else if (animStep == 4) {
            drawCellK(g, bonusImage, 0, 9, baseX, this.bulletLimit + 8);
            drawCellDg(g, extraImage, 0, 1, baseX - 17, this.bulletLimit + 18);
        }

        // lastTick climbs to bombs and then falls back to ammoMax, repeating as a ping-pong
        // counter.
        if (idleReturnFlag == false) {
            if (lastTick < this.bombs) {
                lastTick++;
            } else if (lastTick == this.bombs) {
                idleReturnFlag = true;
            }
        }

        if ((idleReturnFlag == true) && (lastTick > this.ammoMax)) {
            lastTick--;
            if (lastTick <= this.ammoMax) {
                idleReturnFlag = false;
            }
        }

        if (frameCounter % 50 == 0) {
            this.bombsMax = 2;
            baseX += 1;
        }

        return true;
    }

    /**
     * When baseX drops below 0 it wraps to 170. Only an exact value of 100 hands over to the idle
     * animation, which returns true. Every other frame returns false.
     */
    public boolean drawFallingAnimation(Graphics g) {
        if (baseX < 0) {
            baseX = 170;
        }

        if (baseX == 100) {
            return drawIdleAnimation(g);
        } else {
            baseX -= this.bombsMax;
            drawCellK(g, bonusImage, 0, healthMax, baseX, this.bulletLimit + 8);

            // healthMax ping-pongs between hudOffset and ammo in the same way as lastTick.
            if (enemyReturnFlag == false) {
                if (healthMax < ammo) {
                    healthMax++;
                } else if (healthMax == ammo) {
                    enemyReturnFlag = true;
                }
            }

            if ((enemyReturnFlag == true) && (healthMax > hudOffset)) {
                healthMax--;
                if (healthMax <= hudOffset) {
                    enemyReturnFlag = false;
                }
            }
        }

        return false;
    }

    public void resetScroll() {
        this.scrollX1 = 0;
        this.scrollMax = this.scrollWidth - fadeTime;
        this.actionMode = 2 * this.scrollWidth - fadeTime;
    }

    /**
     * Drawing continues while duration is greater than abilityState. The y step uses integer
     * division. Example: duration 40, height 80, abilityState 10 draws at x 30, y 100. When the
     * effect finishes, abilityState is set back to 10 and true is returned.
     */
    public boolean drawTimedEffect(Graphics g, int duration, int height) {
        if (duration - abilityState > 0) {
            g.drawImage(foodImage,
                    duration - abilityState,
                    height +
                            (height / duration)
                                    * abilityState,
                    4 | 0x10);
            height += (height / (duration - abilityState))
                    * abilityState;
            return false;
        }
        abilityState = 10;
        return true;
    }

    /**
     * lives and coins are copied from the saved progress before any branch runs. An even stage
     * with progress[3] == 1 restarts directly in pending state 30. Stages below 3 set only the
     * banner, timer and height, not the pending state.
     */
    public void onStageStart() {
        this.lives = this.progress[1];
        this.coins = this.progress[2];

        if ((this.progress[0] % 2 == 0) && (this.progress[3] == 1)) {
            this.pendingState = 30;
            this.loading = true;
            this.endTimer = 6;
            restartGame();
        } else {
            if (this.progress[0] < 3) {
                this.bannerTime = 33;
                this.endTimer = 1;

                if (this.progress[0] < 2) {
                    this.heightLimit = fieldHeightA;
                } else {
                    this.heightLimit = this.fieldHeightB;
                }
            } else if (this.progress[0] < 8) {
                this.bannerTime = 33;
                this.confirmed = false;
                this.autoMode = true;
                this.pendingState = 30;
                this.loading = true;
                this.endTimer = 10;
                this.heightLimit = this.fieldHeightD;

                this.resetAllEnemyFlags();
            } else if (this.progress[0] < 9) {

                this.bannerTime = 33;

                this.confirmed = false;
                this.autoMode = true;
                this.pendingState = 30;
                this.loading = true;
                this.endTimer = 18;
                this.heightLimit = this.fieldHeightD;

                this.resetAllEnemyFlags();
            }

            restartGame();
        }

    }

    /**
     * saveProgress runs before progress[0] is incremented. The reset progress[3] of 0 is then
     * passed to setValue under key 3.
     */
    public void advanceLevel() {
        this.columnOffset[0] = 0;
        this.stageCount = 0;
        this.saveProgress();
        this.progress[0]++;
        this.progress[3] = 0;
        this.sound.setValue(3, this.progress[3]);
        this.pendingState = 30;
        this.loading = true;
        this.endTimer = 5;
        restartGame();
    }

    public void drawStageTitle(Graphics g, int offsetX, int offsetY) {
        this.drawBarRight(g, farmerImage, 0, this.baseY + 20, this.bulletLimit + offsetY);
    }

    /**
     * The player is drawn 20 px left of baseY. facing 0 and 2 share frame 0, and facing 1 uses
     * frame 1.
     */
    public void drawPlayerLeft(Graphics g, int offsetX, int offsetY) {
        int offset = -20;
        if (this.facing == 0) {
            drawCellK(g,
                    this.bonusImage,
                    0,
                    0,
                    this.baseY + offsetX + offset,
                    this.bulletLimit + 11 + offsetY);
        } else if (this.facing == 1) {
            drawCellK(g,
                    this.bonusImage,
                    0,
                    1,
                    this.baseY + offsetX + offset,
                    this.bulletLimit + 11 + offsetY);
        } else if (this.facing == 2) {
            drawCellK(g,
                    this.bonusImage,
                    0,
                    0,
                    this.baseY + offsetX + offset,
                    this.bulletLimit + 11 + offsetY);
        }
    }

    /**
     * This is the right-hand counterpart with no offset. facing 0 and 2 share frame 2, and facing
     * 1 uses frame 3.
     */
    public void drawPlayerRight(Graphics g, int offsetX, int offsetY) {
        int offset = 0;
        if (this.facing == 0) {
            drawCellK(g,
                    this.bonusImage,
                    0,
                    2,
                    this.baseY + offsetX + offset,
                    this.bulletLimit + 11 + offsetY);
        } else if (this.facing == 1) {
            drawCellK(g,
                    this.bonusImage,
                    0,
                    3,
                    this.baseY + offsetX + offset,
                    this.bulletLimit + 11 + offsetY);
        } else if (this.facing == 2) {
            drawCellK(g,
                    this.bonusImage,
                    0,
                    2,
                    this.baseY + offsetX + offset,
                    this.bulletLimit + 11 + offsetY);
        }
    }

    public void drawBossTop(Graphics g, int offsetX, int offsetY) {
        drawBossMarker(g);
    }

    public void drawBossBody(Graphics g, int offsetX, int offsetY) {
        drawBossAlt(g, offsetX, offsetY);
    }

    /**
     * The box is shown only while at least two lines remain from dialogIndex.
     */
    public void drawDialog(Graphics g, String data, String col, String score, int level) {
        if (dialogIndex < dialogLines.length - 1) {
            drawDialogBox(g, 0, level);
        }
    }

    /**
     * A boss y below 100 is pulled to enemies[0]'s y plus 23. facing 0 to 2 picks the slice, and
     * bossAlpha is the slice count, so it must not be zero. Any other facing draws nothing.
     */
    public void drawBossMarker(Graphics g) {
        int factor = 20;
        if (this.boss.y < 100) {
            this.boss.y = this.enemies[0].y + 23;
            System.out.println("m_bossInfo.y 55555==" + this.boss.y);
        }
        if (this.facing == 0) {
            this.drawImageSlice(g, this.bossHealthImage, 0, this.boss.x + factor, this.boss.y - this.bossHealthImage.getHeight() -
                    this.bossGap, this.bossAlpha);
        } else if (this.facing == 1) {
            this.drawImageSlice(g, this.bossHealthImage, 1, this.boss.x + factor, this.boss.y - this.bossHealthImage.getHeight() -
                    this.bossGap, this.bossAlpha);
        } else if (this.facing == 2) {
            this.drawImageSlice(g, this.bossHealthImage, 2, this.boss.x + factor, this.boss.y - this.bossHealthImage.getHeight() -
                    this.bossGap, this.bossAlpha);
        }
    }

    /**
     * The y position is still taken from bossHealthImage's height, so both images line up at the
     * same top.
     */
    public void drawBossAlt(Graphics g, int offsetX, int offsetY) {
        if (this.facing == 0) {
            this.drawImageSlice(g, this.bossImage2, 0, this.boss.x + offsetX, this.boss.y - this.bossHealthImage.getHeight() -
                    this.bossGap, this.bossAlpha);

        } else if (this.facing == 1) {
            this.drawImageSlice(g, this.bossImage2, 1, this.boss.x + offsetX, this.boss.y - this.bossHealthImage.getHeight() -
                    this.bossGap, this.bossAlpha);
        } else if (this.facing == 2) {
            this.drawImageSlice(g, this.bossImage2, 2, this.boss.x + offsetX, this.boss.y - this.bossHealthImage.getHeight() -
                    this.bossGap, this.bossAlpha);
        }
    }

    /**
     * The canvas size from getWidth and getHeight is used here instead of the stored screen size.
     */
    public void drawWinScreen(Graphics g) {
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0xffffff);
        g.drawString("成功爆机", this.getWidth() / 2, this.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * The background and tiles are drawn first so the characters appear on top. Counters are drawn
     * only on even stages.
     */
    public void paintGame(Graphics g) {
        this.updateCharacters();

        int offsetY;
        if (this.level == 7) {
            offsetY = this.baseY2 - 60;
        } else {
            offsetY = this.baseY2 - 40;
        }


        this.drawScrollingBackground(g);
        this.drawTiles(g);

        // Each character uses the cell equal to its index in characterImage.
        for (int i = 0; i < 3; i++) {
            this.drawCellB(g, this.characterImage, i, i, this.enemies[i].x, this.enemies[i].y);
        }

        if ((this.progress[0] % 2 == 0) || (this.progress[0] % 2 == 5)) {
            this.drawCounters(g);
        }


        // draw dialogs
        if (this.helpPage != 0) {
            drawDialog(g, null, null, null, 60);
        }


    }

    public void drawDialogBox(Graphics g, int x, int y) {
        fillPanel(g, this.centerX - 60, y, 120, 57);

        g.setColor(0x000000);

        // Each of the two lines is bounds-checked, so a final odd line is drawn alone.
        if (dialogIndex < dialogLines.length) {
            g.drawString(this.dialogLines[dialogIndex], this.centerX, y + 10, Graphics.TOP | Graphics.HCENTER);
        }
        if (dialogIndex + 1 < dialogLines.length) {
            g.drawString(this.dialogLines[dialogIndex + 1], this.centerX, y + 30, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Stages other than 1, 2, 7 and 8 leave dialogLines null, unless screenState is 55. That check
     * must come before screenState is overwritten with 75.
     */
    public void loadDialogText() {
        dialogLines = null;

        if (progress[0] == 1) {
            dialogLines = new String[]{"多多：不知道", "地球上的动物",};
        } else if (progress[0] == 2) {
            dialogLines = new String[]{"多多：不知道", "地球上的动物",
                    "会有多凶狠？", "小星：不就是", "四脚着地，背", "朝天的畜生！",
                    "大智：你口气", "挺大的嘛，我", "看见你被老婆", "欺负的时候不",
                    "也四脚着地，", "背朝天的么！", "小星：哇，这", "事就别提了好",
                    "不好！男人最", "痛啊！", "多多：大哥，", "我们要怎样捕",
                    "抓猎物？", "大智：祖先留给", "了我们强而有力", "的脚，我们跳到",
                    "动物头上，把它", "们踩晕直接抬回", "去就好了。", "走。。。",};
        } else if (progress[0] == 7) {

            dialogLines = new String[]{"大智：我们要", "抓紧时间跑上", "山，然后启动", "宇宙飞船！",
                    "多多：大哥，", "艾恩恩好像要", "追上来了呢。", "小星：是啊！",
                    "他身后还带着", "一大帮人。", "大智：时间不", "多了，我们要", "在限定的时间", "内冲上山，否",
                    "则就会被抓住", "的了！",};
        } else if (progress[0] == 8) {
            dialogLines = new String[]{"艾恩恩：哼，", "地球上的动物",};
        }

        if (screenState == 55) {
            dialogLines = null;
            dialogLines = new String[]{"大智：我们要", "抓紧时间跑上", "山，然后启动", "宇宙飞船！",
                    "多多：大哥，", "艾恩恩好像要", "追上来了呢。", "小星：是啊！",
                    "他身后还带着", "一大帮人。", "大智：时间不", "多了，我们要", "在限定的时间", "内冲上山，否",
                    "则就会被抓住", "的了！",};
        }

        screenState = 75;
    }

    /**
     * Characters are raised 10 px here, and counters are drawn on every stage.
     */
    public void drawBossStage(Graphics g) {
        this.drawScrollingBackground(g);
        this.drawTiles(g);

        int offsetY = 10;
        for (int i = 0; i < 3; i++) {
            this.drawCellB(g, this.characterImage, i, i, this.enemies[i].x, this.enemies[i].y - offsetY);
        }

        this.drawCounters(g);


        // draw dialogs
        if (this.helpPage != 0) {
            drawDialog(g, null, null, null, 60);
        }
    }

    public void paintOverlay(Graphics g) {

        this.drawLoadingBar(g);

    }

    /**
     * dialogLines must be non-null here because its length is read unconditionally. The player is
     * drawn last, above the dialog box.
     */
    public void drawStageFrame(Graphics g) {
        this.updateCharacters();

        int offsetY;
        if (this.level == 7) {
            offsetY = this.baseY2 - 60;
        } else {
            offsetY = this.baseY2 - 40;
        }

        this.drawScrollingBackground(g);
        this.drawTiles(g);

        for (int i = 0; i < 3; i++) {
            this.drawCellB(g, this.characterImage, i, i, this.enemies[i].x, this.enemies[i].y);
        }

        // draw dialogs
        if (dialogIndex < dialogLines.length - 1) {
            drawDialogBox(g, 0, 30);
        }
        this.drawPlayerLeft(g, 0, 0);
    }

	/**
	 * Canvas that draws every screen of the game: menus, prompts, loading bar, story, stage and HUD.
	 * Most screens are laid out on a 20-pixel grid around centerX and centerY.
	 */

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

    public void drawAboutScreen(Graphics graphics) {
        String title = "\u5173\u4e8e";
        int white = 255;
        int whiteText = 16777215;

        graphics.setColor(0);
        graphics.setClip(0, 0, ((Canvas) this).getWidth(), 220);
        graphics.fillRect(0, 0, ((Canvas) this).getWidth(), 220);
        // The text clip is a 120 by 100 window, so about five of the 20-pixel lines show at once.
        // menuOffset scrolls them by whole lines.
        graphics.setClip(centerX - 60, centerY - 70, 120, 160);

        graphics.setColor(0);
        drawOutlinedText(graphics, title, centerX, centerY - 60, white, whiteText, 1 | 1 << 4);

        int top = centerY - 40;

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

    void drawPlaying2(Graphics graphics) {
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
                enemies[i].x += 5;
            }
            int characterIndex = findCharacterIndex(1);
            if (enemies[characterIndex].x > screenWidth) {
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

    public void drawLoadingBar(Graphics graphics) {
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
            graphics.drawString(timeLeft / 10000 + "\u79d2", x, y + 5, 4 | 1 << 4);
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
        foodImage = null;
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
        // menuBackground and foodImage are static, so clearing them affects every instance.
        menuBackground = null;
        background = null;
        foodImage = null;
        farmerImage = null;
        farmerImage = loadImage("farmer", farmerImage);
        foodImage = loadImage("fruit", foodImage);
        background = loadImage("meat", background);
        farmerWidth = farmerImage.getWidth();
        farmerHeight = farmerImage.getHeight();
    }

    public void releaseAllImages() {
        characterImage = null;
        backImage1 = null;
        backImage2 = null;
        backImage3 = null;
        tileImage = null;
        foodImage = null;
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
        frameSetB = new ItemBoard();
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


    // runs the loading step selected by endTimer in the background
    class StateRunner implements Runnable {
        /**
         * This field shadows GameCanvas.frame, so the loops in steps 8 and 20 count with this one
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
                    enemies[0].x = centerX + 10 - 50;
                    enemies[1].x = centerX - 10 - 50;
                    enemies[2].x = centerX - 30 - 50;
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
                    enemies[0].x = centerX - 20;
                    enemies[1].x = centerX - 40;
                    enemies[2].x = centerX - 60;
                    Stats d = (enemies[0]);
                    d.counter = 100;
                    Stats d2 = (enemies[1]);
                    d2.counter = 100;
                    Stats d3 = (enemies[2]);
                    d3.counter = 100;

                    // The boss is placed 23 below the first enemy on that axis and 40 right of
                    // centerX.
                    boss.y = enemies[0].y + 23;
                    System.out.println("m_bossInfo.y 222==" + boss.y);
                    boss.x = centerX + 40;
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
                        helpPage = 1;

                        loadFarmerStageImages();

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
                        enemies[actualIdx].x = 5 + (frame - 1) * 20;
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
                            boss.byteCount = boss.x;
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
                                enemies[i].y = baseY;
                                enemies[i].lives = level - 2;
                            }
                            else {
                                enemies[i].y = baseY;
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
                    loadProgress();
                    gameOverTimer = 0;
                    Thread.sleep(delay);
                }
                else if (endTimer == 10) {
                    Thread.sleep(delay);
                    buildStripThree(77, 89, 80);
                    // arms the run's dialogue tile, as selectLayout does for the other stages
                    canFire = true;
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

                    clockImage = null;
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
                    clockImage = null;
                    clockImage = loadImage("clock", clockImage);
                    Thread.sleep(delay);
                    resetSpritesKeepPos();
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
                    enemies[0].x = centerX - 20;
                    enemies[1].x = centerX - 40;
                    enemies[2].x = centerX - 60;
                    Stats d = (enemies[0]);
                    d.counter = 100;
                    Stats d2 = (enemies[1]);
                    d2.counter = 100;
                    Stats d3 = (enemies[2]);
                    d3.counter = 100;

                    boss.y = enemies[0].y + 23;
                    System.out.println("m_bossInfo.y 333==" + boss.y + "// m_charInfo[0].y=="
                            + enemies[0].y);
                    boss.x = centerX + 40;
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
                            enemies[j].y = (baseY2 - 20) - cameraOffset2 + 3 - bossTimer2;
                        }
                        boss.y = enemies[0].y + 23;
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
                        enemies[frame].y -= 10;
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
