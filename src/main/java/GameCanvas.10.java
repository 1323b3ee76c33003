import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
    /*引用类对象*/
    Stats[] enemies = new Stats[3];
    Stats boss;

    GameSave sound;

    final int groundY;
    final int cameraLimit;

    /*公有成员*/
    public final int screenHeight2;
    public final int screenWidth2;

    /*包内成员*/
    int screenState;
    int screenWidth;
    int screenHeight;
    int centerX;
    int baseY2;
    int level;
    int frameCounter;
    int[] columnOffset;
    int lives;
    int coins;
    int stageCount;
    int dialogIndex;
    int[] progress;
    boolean busy;
    boolean loading;
    Image characterImage;
    Image backImage1;
    Image backImage2;
    Image backgroundImage;
    Image bossHealthImage;
    int bossAlpha;
    Image hudPanelImage;
    Image bagImage;
    String[] dialogLines;
    Image farmerImage;

    /*私有成员*/
    private boolean bossVisible;

    private boolean autoMode;

    private boolean enemyAttackFlag;
    private boolean bonusTaken;

    private boolean enemyReturnFlag;
    private boolean idleReturnFlag;

    private final int cellSize;
    private int heightLimit;
    private int bossTimer;

    private int hudOffset;

    private int healthMax;

    private int ammo;
    private int ammoMax;
    private int lastTick;
    private int bombs;
    private int bombsMax;
    private int baseX;

    /*私有静态成员*/
    private static Image hudIcon = null;

    private Image background;
    private Image bonusImage;
    private Image extraImage;
    private int baseY;
    private int bulletLimit;
    private int scrollWidth;
    private int scrollX1;
    private int scrollMax;
    private int actionMode;
    private int scrollSpeed;
    private boolean ending;
    private boolean confirmed;
    private int facing;
    private int abilityState;
    private int attackHeld;

    private int helpPage;

    private int fieldHeightA;
    private int fieldHeightB;
    private int fieldHeightD;

    private int bannerTime;

    private int climbCount;
    private int comboCount;

    private int bossGap;
    private int frameDelta;
    private int animStep;
    private int fadeTime;
    private int fadeStep;
    private int animStep2;

    private int bonusLimit;

    private int hudY;

    private int attackType;

    private Image arrowOn;
    private Image bossImage2;
    private final int frameLimit;
    private int pendingState;

    String[] labels;
    byte endTimer;
    Random random;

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
            drawImageFrame(g, hudIcon, 0, centerX - 50,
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
            g.drawImage(hudIcon,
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
        if (this.boss.longValue < 100) {
            this.boss.longValue = this.enemies[0].longValue + 23;
            System.out.println("m_bossInfo.y 55555==" + this.boss.longValue);
        }
        if (this.facing == 0) {
            this.drawImageSlice(g, this.bossHealthImage, 0, this.boss.voidCount + factor, this.boss.longValue - this.bossHealthImage.getHeight() -
                    this.bossGap, this.bossAlpha);
        } else if (this.facing == 1) {
            this.drawImageSlice(g, this.bossHealthImage, 1, this.boss.voidCount + factor, this.boss.longValue - this.bossHealthImage.getHeight() -
                    this.bossGap, this.bossAlpha);
        } else if (this.facing == 2) {
            this.drawImageSlice(g, this.bossHealthImage, 2, this.boss.voidCount + factor, this.boss.longValue - this.bossHealthImage.getHeight() -
                    this.bossGap, this.bossAlpha);
        }
    }

    /**
     * The y position is still taken from bossHealthImage's height, so both images line up at the
     * same top.
     */
    public void drawBossAlt(Graphics g, int offsetX, int offsetY) {
        if (this.facing == 0) {
            this.drawImageSlice(g, this.bossImage2, 0, this.boss.voidCount + offsetX, this.boss.longValue - this.bossHealthImage.getHeight() -
                    this.bossGap, this.bossAlpha);

        } else if (this.facing == 1) {
            this.drawImageSlice(g, this.bossImage2, 1, this.boss.voidCount + offsetX, this.boss.longValue - this.bossHealthImage.getHeight() -
                    this.bossGap, this.bossAlpha);
        } else if (this.facing == 2) {
            this.drawImageSlice(g, this.bossImage2, 2, this.boss.voidCount + offsetX, this.boss.longValue - this.bossHealthImage.getHeight() -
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
        g.drawString("成功爆机", 0, this.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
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
            this.drawCellB(g, this.characterImage, i, i, this.enemies[i].voidCount, this.enemies[i].longValue);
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
            this.drawCellB(g, this.characterImage, i, i, this.enemies[i].voidCount, this.enemies[i].longValue - offsetY);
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
            this.drawCellB(g, this.characterImage, i, i, this.enemies[i].voidCount, this.enemies[i].longValue);
        }

        // draw dialogs
        if (dialogIndex < dialogLines.length - 1) {
            drawDialogBox(g, 0, 30);
        }
        this.drawPlayerLeft(g, 0, 0);
    }


}
