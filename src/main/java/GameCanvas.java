import java.util.Random;

import javax.microedition.lcdui.Canvas;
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
	ItemBoard itemBoard = null;
	Entity[] entities = new Entity[3];
	Entity activeEntity;
	GameState gameState;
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
	public final int screenHeight2 = 53;
	public static final int TILE_SIZE = 10;
	public static final int GRID_SIZE = 10;
	public static final int fpsTarget = 60;
	public static final int fpsMin = 30;
	public static final int fpsDefault = 20;
	public boolean loaded = false;
	public boolean awaitingKey;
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
	int[] columnOffset = new int[4];
	int mapWidth;
	int mapHeight;
	int mapOffsetX;
	int mapOffsetY;
	int tileCount = 0;
	int[][] mapData;
	int[][] layerData = new int[8][640];
	int[][] layerFlags = new int[8][240];
	int rowIndex;
	int direction;
	int colStart;
	int colEnd;
	int drawRow;
	int[] tileIds = new int[]{49, 13, 14, 20, 21, 25, 26, 27, 37, 39, 42, 50};
	int[] altTileIds = new int[]{49, 17, 18, 19, 23, 24, 29, 30, 32, 46, 48, 50};
	int[][] mapPoints = new int[][]{{91, 81}, {65, 84}, {45, 82}, {14, 81}, {43, 66}, {66, 63}, {89, 49}, {65, 48},
			{47, 47}, {14, 47}, {40, 34}, {64, 28}, {89, 21}, {65, 15}, {41, 12}, {21, 17}};
	int[][] objectData = new int[8][20];
	int stageWidth;
	int scrollPos;
	int scrollTarget;
	int frameIndex;
	int delay;
	int[] scoreDigits = new int[4];
	int score;
	int highScore;
	int timeBonus;
	/**
	 * The per-entity arrays are sized 3 to match entityCount and the entities array. Index them
	 * with 0 to 2 only.
	 */
	int[] entityX = new int[3];
	int[] entityY = new int[3];
	int[] entityState = new int[3];
	int[] entityFrame = new int[3];
	int[] entitySpeed = new int[3];
	int[] entityTimer = new int[3];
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
	final int stageCount = 9;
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
	String[] jumpShouts = new String[]{"\u5537\u5475~", "\u98de~~", "\u54c7~~", "\u8df3!!", "\u55ec!!", "\u54c7\u554a~"};
	String[] hurtShouts = new String[]{"\u5475--;", "\u54ce\u5440\u54ce\u5440", "\u5443\u554a!!", "\u5662\u5929\u554a",
			">.<", "\u54ce\u5440~"};
	String[] cheerShouts = new String[]{"\u5662\u8036~", "\u5509\u5466~", "\u54e6~\u5495!!", "^0^",
			"\u54c7\u5566\u54c7\u5566"};
	String[] healthShouts = new String[]{"\u6ca1\u8840", "\u8865\u5145", "T.T"};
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
	private byte alphaMax = 90;
	private int menuOffset = 0;
	private int hitCount2 = 0;
	private int currentMap = 30;
	private int deathY = 122;
	private int rowCursor = 0;
	private int countdown = 0;
	private int bottomY = 0;
	String[] labelText = new String[]{"剧情模式", "长征模式", "限时模式", "游戏设置", "游戏帮助", "关于", "退出游戏"};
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
	byte endTimer;
	Random random = new Random();

	/**
	 * Any exception from init() is only printed, so the canvas can be left half built. midlet
	 * stays null on this path.
	 */
	public GameCanvas() {
		try {
			this.init();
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
		this.loadFirstSecondImages();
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

}
