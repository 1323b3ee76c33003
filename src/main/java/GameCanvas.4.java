import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game screen canvas. It draws the tile map, the three units in enemies and the HUD, and runs the
 * boss and game-over checks from renderFrame.
 */
public class GameCanvas extends Canvas implements Runnable {
	/**
	 * Every loop in this class indexes slots 0 to 2 directly, so all three entries must be
	 * non-null before painting starts.
	 */
	Stats[] enemies = new Stats[3];
	Stats boss;
	SoundPlayer sound;
	final int areaHeight;
	final int areaTop;
	final int areaLength;
	public final int areaWidth;
	int screenState;
	int frame;
	int screenWidth;
	int iconRowX;
	int baseY1;
	int level;
	int frameCounter;
	int[] columnOffset;
	int comboCount;
	int[][] activeMap;
	int gameOverTimer;
	int currentLevel;
	int[] progress;
	boolean animating;
	int animFrame;
	Image tileImage;
	Image backImage3;
	Image characterImage;
	Image coinIcon;
	Image backgroundImage;
	Image cropImage;
	Image iconSheet;
	static Image bgImage;
	int animDelay;
	Image backgroundImage2;
	Image bagImage;
	private boolean autoMode;
	private boolean enemyAttackFlag;
	private long timeLeft;
	private int bossTimer;
	private int lastTick;
	private int baseX;
	private static Image counterFrame = null;
	private int bulletSize;
	private int actionMode;
	private int bounceOffset;
	private boolean confirmed;
	private int facing;
	private int abilityState;
	private int keyCodeC;
	private int attackHeld;
	private int brickTile;
	private int moveSpeed;
	private int counterX;
	private int counterY;
	private int frameDelta;
	private boolean hasDialog;
	private int itemWidth;
	private int itemHeight;
	private int animStep2;
	private int colIndex;
	private int attackType;
	private int pointerOffset;
	private Image fallImage;
	private Image arrowOn;
	private Image clockImage;
	private final int fixedInset;
	private int stepCount;
	private int stepIndex;
	private int countdown;
	private int bottomY;
	private boolean canFire;
	private int tryCount;
	byte endTimer;
	Random rand;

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
				drawImageSlice(g, counterFrame, 0, this.counterX, this.counterY, 1);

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

		drawCountdown(g, this.screenWidth - fH * 5, getHeight() - 40);
	}

	void drawTiles(Graphics g) {
		int startX = 0;
		int startY = this.baseY1;
		int xPos = startX + this.comboCount;

		// The highest row index is drawn first at baseY1, and each lower index is drawn 20 px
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
						drawImageSlice(g, this.iconSheet, 2, xPos + 2 + this.bounceOffset, startY + 2, 6);
					}

				} else if (this.activeMap[row][colIndex] == 20 && this.canFire) {

					int charX = findCharacterIndex(3);

					// This needs exact equality: it triggers only when unit 3's x is precisely 30
					// px left of this cell. Clearing canFire makes it fire once.
					if (charX != -1 && xPos - this.enemies[charX].voidCount == 30) {

						this.canFire = false;
						loadDialogue();
					}
				} else if (this.activeMap[row][colIndex] == 241 && this.canFire) {

					if (this.hasDialog && this.progress[0] < 7) {
						int charX = findCharacterIndex(3);

						if (charX != -1 && xPos - this.enemies[charX].voidCount == 30) {

							this.canFire = false;

							loadDialogText();
						}
					} else if (this.screenState == 55) {
						int charX = findCharacterIndex(3);

						if (charX != -1 && xPos - this.enemies[charX].voidCount == 30) {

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
					drawCellB(g, this.characterImage, i, this.enemies[i].elseCount, this.enemies[i].voidCount,
							this.enemies[i].longValue);
				}
			} else {
				if (this.enemies[i].caseIndex == 0) {
					drawCellB(g, this.characterImage, i, this.enemies[i].elseCount, this.enemies[i].voidCount,
							this.enemies[i].longValue);
				} else if (this.enemies[i].caseIndex == 1) {
					if (this.enemies[i].intValue == 1) {
						drawCellB(g, this.characterImage, i, 3, this.enemies[i].voidCount, this.enemies[i].longValue);
					} else if (this.enemies[i].intValue == 2) {
						drawCellB(g, this.characterImage, i, 4, this.enemies[i].voidCount, this.enemies[i].longValue);
					} else if (this.enemies[i].intValue == 3) {
						drawCellB(g, this.characterImage, i, 5, this.enemies[i].voidCount, this.enemies[i].longValue);
					} else if (this.enemies[i].intValue == 4) {
						if (this.enemies[i].charIndex > 1) {
							drawCellB(g, this.characterImage, i, 4, this.enemies[i].voidCount, this.enemies[i].longValue);
						} else {
							drawCellB(g, this.characterImage, i, 5, this.enemies[i].voidCount, this.enemies[i].longValue);
						}
					}
				} else if (this.enemies[i].caseIndex == 2) {
					if (this.enemies[i].intValue == 1) {
						drawCellB(g, this.characterImage, i, 3, this.enemies[i].voidCount, this.enemies[i].longValue);
					} else if (this.enemies[i].intValue == 2) {
						drawCellB(g, this.characterImage, i, 4, this.enemies[i].voidCount, this.enemies[i].longValue);
					} else if (this.enemies[i].intValue == 3) {
						drawCellB(g, this.characterImage, i, 5, this.enemies[i].voidCount, this.enemies[i].longValue);
					}
				} else if (this.enemies[i].caseIndex == 3) {
					// frameCounter % 3 + 6 cycles through cells 6, 7 and 8.
					drawCellB(g, this.characterImage, i, this.frameCounter % 3 + 6, this.enemies[i].voidCount,
							this.enemies[i].longValue);
				} else if (this.enemies[i].caseIndex == 4) {
					drawCellB(g, this.characterImage, i, this.frameCounter % 3 + 6, this.enemies[i].voidCount,
							this.enemies[i].longValue + this.enemies[i].flagCount);
				}
			}

			if (this.animFrame == 1) {
				if (this.enemies[i].maxValue <= 0) {
					// Bag slices are taken in reverse order, so unit 0 uses slice 2 and unit 2
					// uses slice 0.
					drawImageSlice(g, this.bagImage, 2 - i, this.enemies[i].voidCount + this.pointerOffset,
							this.enemies[i].longValue - 15, 3);
				}
			} else {
				drawImageSlice(g, this.bagImage, 2 - i, this.enemies[i].voidCount + this.pointerOffset,
						this.enemies[i].longValue - 14, 3);

				if (this.enemies[i].maxValue <= 0) {
					drawImageSlice(g, this.bagImage, 2 - i, this.enemies[i].voidCount + this.pointerOffset,
							this.enemies[i].longValue - 14, 3);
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

		g.fillRect(0, 0, getHeight(), this.bottomY);

		int gameFrame = 0;
		int tileOffset = this.baseY1;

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

		drawComboBars(g);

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
}
