import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//游戏场景类
public class GameCanvas extends Canvas implements Runnable {

    Stats[] charInfo = new Stats[3];
    final int bulletSize;
    final int bulletLimit;
    public final int screenHeight2;
    public final int screenWidth2;
    public static final int TILE_SIZE = 10;
    int screenState;
    int screenWidth;
    int screenHeight;
    int centerX;
    int centerY;
    int groundY;
    int rowCount;
    int mapOffset;
    int[] columnOffset; // 每行的总列数
    int[][] mapTiles; // 每一行每一列的地图类型
    int dialogIndex;
    int menuIndex;
    int gameOverTimer;
    int currentLevel;
    int lockTimer;
    int textCount; // 已输出的文字数量
    int[] progress;
    boolean bonusAvailable;
    public boolean finished;
    boolean loading;
    boolean animating;
    int animFrame; // 人物循环动画帧计数
    Graphics backBuffer;
    Image backImg;
    Image tileImg;
    Image characterImg;
    Image backgroundImg;
    String[] dialogLines;
    Image arrowOn;
    private boolean autoMode;
    private boolean keyHeldUp;/*是否按住上*/
    private boolean bonusTaken;
    private int actionMode;
    private int hudOffset;
    private int hitCount;
    private Image arrowImg;
    private int baseY;
    private int stageNumber;
    private int barY;
    private final int bottomBound;
    private int attackType;
    private boolean ending;/*结束游戏*/
    private int attackHeld;
    private int attackTimer;
    private int attackStep;
    private int endingFrame;
    private int baseX;
    private int animSpeed;
    private boolean hasDialog;/*存在会话*/
    private int stepCount;
    private int waitTimer;
    private Image fallImg;
    private Image backgroundImg2;
    private final int baseY3;
    private int currentMap;
    private int bottomY;
    byte endTimer;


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
                        if (charInfo[i].voidCount < 45) {
                            charInfo[i].voidCount += 5;
                        }
                    } else if (charInfo[i].jumpCount == 2) {
                        if (charInfo[i].voidCount < 25) {
                            charInfo[i].voidCount += 5;
                        }
                    } else if (charInfo[i].jumpCount == 1 && charInfo[i].voidCount < 5) {
                        charInfo[i].voidCount += 5;
                    }
                }

                // attackTimer is one field shared by all three characters. Each qualifying
                // character adds attackStep to it on a tick. Once it reaches 10 it stays there
                // until reset, so the character keeps backing off 10 each tick until its x drops
                // below 5.
                if (charInfo[i].caseIndex == 0 && charInfo[i].done && !keyHeldUp) {
                    attackTimer = attackTimer + attackStep;
                    if (attackTimer >= 10) {
                        charInfo[i].voidCount -= 10;
                        if (charInfo[i].voidCount < 5) {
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
                    charInfo[i].voidCount -= 10;
                    if (charInfo[i].voidCount < -5) {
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
                        charInfo[i].voidCount -= 10;
                        if (charInfo[i].voidCount < -10) {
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
                            charInfo[i].longValue += 20;
                            // longValue is the y passed to drawCellB. It is pulled back to baseY
                            // when a move would put it at or below the ground, or past 101. For
                            // example, baseY 90 with y 80 plus 20 gives 90.
                            if (charInfo[i].longValue >= baseY || charInfo[i].longValue > 101) {
                                charInfo[i].longValue = baseY;
                            }
                            charInfo[i].intValue = 0;
                            // lives moves in step with longValue: minus one for each upward move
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
                        charInfo[i].longValue += 20;
                        if (charInfo[i].longValue >= baseY || charInfo[i].longValue > 101) {
                            charInfo[i].longValue = baseY;
                        }

                    } else if (charInfo[i].caseIndex == 3) {
                        // Outside screen states 30, 55 and 130, the character snaps to the ground
                        // row. With rowCount 7 that is row 5; otherwise it is rowCount-1, e.g. row
                        // 5 when rowCount is 6.
                        if (screenState != 30 && screenState != 55 && screenState != 130) {
                            if (rowCount == 7) {
                                charInfo[i].longValue = baseY;
                                charInfo[i].lives = rowCount - 2;
                            } else {
                                charInfo[i].longValue = baseY;
                                charInfo[i].lives = rowCount - 1;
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

                        if (rowCount == 7) {
                            charInfo[i].longValue = baseY;
                            charInfo[i].lives = rowCount - 2;
                        } else {
                            charInfo[i].longValue = baseY;
                            System.out.println(" m_charInfo[i].y 666==" + charInfo[i].longValue);
                            charInfo[i].lives = rowCount - 1;
                        }

                        // 按原站位恢复横坐标
                        if (charInfo[i].gameState == 1) {
                            charInfo[i].voidCount = 5;
                        } else if (charInfo[i].gameState == 2) {
                            charInfo[i].voidCount = 25;
                        } else if (charInfo[i].gameState == 3) {
                            charInfo[i].voidCount = 45;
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
                            charInfo[i].longValue -= 10;
                        } else {
                            if (charInfo[i].charIndex == 7) {
                                spawnMessage(i, 0);
                            }
                            charInfo[i].longValue -= 20;
                        }
                        charInfo[i].lives--;

                    } else if (charInfo[i].intValue == 2) {
                        // Phase 2 holds height until charIndex reaches 4, then starts the descent.
                        if (charInfo[i].charIndex == 4) {
                            charInfo[i].intValue = 3;
                            charInfo[i].longValue += 10;
                            if (charInfo[i].longValue >= baseY || charInfo[i].longValue >= 101) {
                                charInfo[i].longValue = baseY;
                            }
                            charInfo[i].lives++;
                        }
                    } else if (charInfo[i].intValue == 3) {
                        charInfo[i].longValue += 20;
                        if (charInfo[i].longValue >= baseY || charInfo[i].longValue > 101) {
                            charInfo[i].longValue = baseY;
                        }
                        charInfo[i].lives++;

                    } else if (charInfo[i].intValue == 4) {
                        if (charInfo[i].charIndex == 5) {
                            charInfo[i].longValue -= 10;
                            charInfo[i].lives--;
                        } else if (charInfo[i].charIndex == 1) {
                            charInfo[i].longValue += 10;
                            if (charInfo[i].longValue >= baseY || charInfo[i].longValue > 101) {
                                charInfo[i].longValue = baseY;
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
                            charInfo[i].longValue -= 10;
                        } else {
                            charInfo[i].longValue -= 20;
                            charInfo[i].lives--;
                        }

                    } else if (charInfo[i].intValue == 2) {
                        if (charInfo[i].charIndex == 5) {
                            charInfo[i].intValue = 3;
                            charInfo[i].longValue += 10;
                            if (charInfo[i].longValue >= baseY || charInfo[i].longValue > 101) {
                                charInfo[i].longValue = baseY;
                            }
                        }

                    } else if (charInfo[i].intValue == 3) {
                        charInfo[i].longValue += 20;
                        if (charInfo[i].longValue >= baseY || charInfo[i].longValue > 101) {
                            charInfo[i].longValue = baseY;
                        }
                        charInfo[i].lives++;

                    } else if (charInfo[i].intValue == 4) {
                    }

                } else if (charInfo[i].caseIndex == 4) {
                    // caseIndex 4 and 6 slide left 5 per frame while their countdown runs.
                    // caseIndex 5 is pinned to the ground every frame.
                    charInfo[i].voidCount -= 5;

                } else if (charInfo[i].caseIndex == 5) {
                    if (rowCount == 7) {
                        charInfo[i].longValue = baseY;
                        charInfo[i].lives = rowCount - 2;
                    } else {
                        charInfo[i].longValue = baseY;
                        charInfo[i].lives = rowCount - 1;
                    }

                } else if (charInfo[i].caseIndex == 6) {
                    charInfo[i].voidCount -= 5;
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
                    drawCellB(backBuffer, characterImg, i, i,
                            charInfo[i].voidCount, charInfo[i].longValue
                                    + animSpeed);
                }

            } else {
                for (int i = 0; i < 3; i++) {
                    drawCellB(backBuffer, characterImg, i, i,
                            charInfo[i].voidCount, charInfo[i].longValue);
                }

            }

            if (progress[0] % 2 == 0 || progress[0] % 2 == 5) {
                this.endingFrame = 1;
                drawCounters(backBuffer);
            }
        } else if (progress[0] == 1) {

            if (hasDialog) {
                // 绘制对话框
                drawBarLeft(backBuffer, arrowOn, 0, 25, barY + 5);
                drawStageTitle(backBuffer, 0, 0);
            }
        }
        bgY = bgY - 57;
        // The dialog box stays up until dialogIndex reaches the last line.
        if (dialogIndex < dialogLines.length - 1) {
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
            charInfo[k].voidCount += 5;

        // The leader is whichever character holds slot 1.
        int first = findCharacterIndex(1);

        // 领头人物走出屏幕后结束开场
        if (charInfo[first].voidCount > screenWidth) {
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
            drawCellB(backBuffer, characterImg, i, i,
                    charInfo[i].voidCount, charInfo[i].longValue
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
                    charInfo[i].voidCount, charInfo[i].longValue);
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
        if (charInfo[0].voidCount < centerX + 10) {
            for (int i = 0; i < 3; i++) {
                drawCellB(backBuffer, characterImg, i, animFrame,
                        charInfo[i].voidCount, charInfo[i].longValue);
                charInfo[i].voidCount += 5;
            }

        } else {
            if (dialogIndex == 0 || dialogIndex == 9) {
                for (int i = 0; i < 3; i++) {
                    drawCellB(backBuffer, characterImg, i, i,
                            charInfo[i].voidCount, charInfo[i].longValue);
                }

            } else if (dialogIndex > 0 && dialogIndex < 4) {
                drawCellB(backBuffer, characterImg, 0, 0, charInfo[0].voidCount,
                        charInfo[0].longValue);
            } else if (dialogIndex > 3 && dialogIndex < 7) {
                drawCellB(backBuffer, characterImg, 1, 1, charInfo[1].voidCount,
                        charInfo[1].longValue);
            } else {
                drawCellB(backBuffer, characterImg, 2, 2, charInfo[2].voidCount,
                        charInfo[2].longValue);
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
}
