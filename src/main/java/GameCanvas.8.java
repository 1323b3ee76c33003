import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {
    int[] blockIdsB;
    int backgroundIndex;
    int screenWidth;
    int screenHeight;
    private int bonusX;
    int centerX;
    int centerY;
    int currentLevel;
    Stats boss;
    private boolean autoMode;
    private boolean enemyReturnFlag;
    private int farmerWidth;
    final int stageWidth;
    private final int cellSize;
    private long timeLeft;
    private int hudOffset;
    private int healthMax;
    private int ammo;
    private int baseX;
    private int bulletSize;
    private int bulletLimit;
    String[] dialogLines;
    Stats[] enemies = new Stats[3];
    final int baseY4;
    private int actionMode;
    private int abilityState;
    private int bossTimer;
    Image characterImage;
    Image backgroundImage3;
    private Image bonusImage;
    private Image dustImage;
    Image bagImage;
    private Image extraImage;
    private Image overlayImage;
    public final int screenWidth2;
    public final int screenHeight2;
    private int columnWidth;
    int iconRowX;
    Image cropImage;
    int animFrame;
    boolean animating;
    private int colIndex;
    int frameCounter;
    private int animStep;
    private int attackType;
    Image bossHealthImage;
    int bossAlpha;
    int glowFrame;
    Image backgroundImage;
    Image backgroundImage2;
    private int bossGap;
    private int animSpeed;
    private int countdown;
    int baseY2;
    int menuIndex;
    int gameOverTimer;
    int[] progress;
    private int bossTimer2;
    private int pointerOffset;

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
                    drawCellB(g,characterImage,index,animFrame,enemies[index].voidCount,enemies[index].longValue + animSpeed);
                } else if (enemies[index].caseIndex == 1) {
                    if(enemies[index].intValue == 1) {
                        drawCellB(g,characterImage,index,3,enemies[index].voidCount,enemies[index].longValue + animSpeed);
                    } else if(enemies[index].intValue == 2) {
                        drawCellB(g,characterImage,index,4,enemies[index].voidCount,enemies[index].longValue + animSpeed);
                    } else if(enemies[index].intValue == 3) {
                        drawCellB(g,characterImage,index,5,enemies[index].voidCount,enemies[index].longValue + animSpeed);
                    } else if(enemies[index].intValue == 4) {
                        // For caseIndex 1 with intValue 4, the cell switches from 5 to 4 once
                        // charIndex passes 1.
                        if(enemies[index].charIndex > 1) {
                            drawCellB(g,characterImage,index,4,enemies[index].voidCount,enemies[index].longValue + animSpeed);
                        } else {
                            drawCellB(g,characterImage,index,5,enemies[index].voidCount,enemies[index].longValue + animSpeed);
                        }
                    }
                } else if (enemies[index].caseIndex == 2) {
                    if(enemies[index].intValue == 1) {
                        drawCellB(g,characterImage,index,3,enemies[index].voidCount,enemies[index].longValue + animSpeed);
                    } else if(enemies[index].intValue == 2) {
                        drawCellB(g,characterImage,index,4,enemies[index].voidCount,enemies[index].longValue + animSpeed);
                    } else if(enemies[index].intValue == 3) {
                        drawCellB(g,characterImage,index,5,enemies[index].voidCount,enemies[index].longValue + animSpeed);
                    }
                } else if (enemies[index].caseIndex == 3) {
                    // Cells 6 to 8 cycle with frameCounter. This is the state set when an enemy is
                    // hit or touched.
                    drawCellB(g,characterImage,index,(frameCounter%3)+6,enemies[index].voidCount,enemies[index].longValue + animSpeed);
                }else if (enemies[index].caseIndex == 4) {
                    // caseIndex 4 adds flagCount to the second coordinate on top of animSpeed.
                    drawCellB(g,characterImage,index,(frameCounter%3)+6,enemies[index].voidCount,enemies[index].longValue+enemies[index].flagCount + animSpeed);
                }
            } else if(frameCounter % 2 == 1) {
                // blinking while paused or removed
                drawCellB(g,characterImage,index,animFrame,enemies[index].voidCount,enemies[index].longValue + animSpeed);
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
                drawImageSlice(g, bagImage, 2 - index, enemies[index].voidCount + pointerOffset, enemies[index].longValue - 14, 3);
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
                    drawCellB(g,characterImage,index,animFrame,enemies[index].voidCount,enemies[index].longValue + animSpeed);
                } else if (enemies[index].caseIndex == 1) {
                    if(enemies[index].intValue == 1) {
                        drawCellB(g,characterImage,index,3,enemies[index].voidCount,enemies[index].longValue + animSpeed);
                    } else if(enemies[index].intValue == 2) {
                        drawCellB(g,characterImage,index,4,enemies[index].voidCount,enemies[index].longValue + animSpeed);
                    } else if(enemies[index].intValue == 3) {
                        drawCellB(g,characterImage,index,5,enemies[index].voidCount,enemies[index].longValue + animSpeed);
                    } else if(enemies[index].intValue == 4) {
                        if(enemies[index].charIndex > 1) {
                            drawCellB(g,characterImage,index,4,enemies[index].voidCount,enemies[index].longValue + animSpeed);
                        } else {
                            drawCellB(g,characterImage,index,5,enemies[index].voidCount,enemies[index].longValue + animSpeed);
                        }
                    }
                } else if (enemies[index].caseIndex == 2) {
                    if(enemies[index].intValue == 1) {
                        drawCellB(g,characterImage,index,3,enemies[index].voidCount,enemies[index].longValue + animSpeed);
                    } else if(enemies[index].intValue == 2) {
                        drawCellB(g,characterImage,index,4,enemies[index].voidCount,enemies[index].longValue + animSpeed);
                    } else if(enemies[index].intValue == 3) {
                        drawCellB(g,characterImage,index,5,enemies[index].voidCount,enemies[index].longValue + animSpeed);
                    }
                } else if (enemies[index].caseIndex == 3) {
                    drawCellB(g,characterImage,index,(frameCounter%3)+6,enemies[index].voidCount,enemies[index].longValue + animSpeed);
                }else if (enemies[index].caseIndex == 4) {
                    drawCellB(g,characterImage,index,(frameCounter%3)+6,enemies[index].voidCount,enemies[index].longValue+enemies[index].flagCount + animSpeed);
                }
            } else if(frameCounter % 2 == 1) {
                drawCellB(g,characterImage,index,animFrame,enemies[index].voidCount,enemies[index].longValue + animSpeed);
            }
            // Unlike drawEnemies, this variant never decrements maxValue. It draws the bag on
            // frame 1 too, one pixel higher, so the bag moves with the animation.
            if(animFrame==1) {
                if(enemies[index].maxValue <= 0) {
                    drawImageSlice(g, bagImage, 2 - index, enemies[index].voidCount + pointerOffset, enemies[index].longValue - 15, 3);
                }
            } else if(enemies[index].maxValue <= 0) {
                drawImageSlice(g, bagImage, 2 - index, enemies[index].voidCount + pointerOffset, enemies[index].longValue - 14, 3);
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
            drawHelpMenu(g, centerX, centerY - 45 + 4, 13);
            g.translate(0, -offsetY);
        } else if(gameOverTimer == 2) {
            drawHelpScreen(g);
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
                drawImageSlice(g, bossHealthImage, 4, boss.voidCount-6 + vt, boss.longValue - bossHealthImage.getHeight()-bossGap, bossAlpha);
            } else if(progress[0] == 24) {
                if(boss.ifCount == 1) {
                    drawImageSlice(g, bossHealthImage, frameCounter % 2, boss.voidCount + vt, boss.longValue - bossHealthImage.getHeight(), bossAlpha);
                } else {
                    drawImageSlice(g, bossHealthImage, 3, boss.voidCount + vt, boss.longValue - bossHealthImage.getHeight(), bossAlpha);
                }
            }
        } else if(progress[0] == 36) {
            if(frameCounter % 2 == 0) {
                drawImageSlice(g, bossHealthImage, 0, boss.voidCount, boss.longValue - bossHealthImage.getHeight(), bossAlpha);
            } else {
                drawImageSlice(g, bossHealthImage, 1, boss.voidCount + 4, boss.longValue - bossHealthImage.getHeight(), bossAlpha);
            }

        }else {
            drawBossMarker(g);
        }
        g.setColor(0x000000);
        // A 50x8 outline with a black fill; the red bar is inset 2 px from the left.
        g.drawRect(boss.voidCount-30,boss.longValue - bossHealthImage.getHeight()-12,50,8);
        g.setColor(0x000000);
        g.fillRect(boss.voidCount-30,boss.longValue - bossHealthImage.getHeight()-11,50,7);
        // The percentage is truncated before scaling to the 46 px track: counter 30 of elapsed 60
        // gives 50, then 23 px. elapsed must not be 0, or the division throws ArithmeticException.
        fillClippedRect(g,255,0,0,boss.voidCount-28,boss.longValue - bossHealthImage.getHeight()-10,boss.counter*100/boss.elapsed*46/100,4);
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
                    drawImageSlice(g, bossHealthImage, frameCounter % 2, boss.voidCount, boss.longValue - bossHealthImage.getHeight(), bossAlpha);
                } else {
                    drawImageSlice(g, bossHealthImage, 3, boss.voidCount, boss.longValue - bossHealthImage.getHeight(), bossAlpha);
                }
            }
        } else if(progress[0] == 36) {
            if(frameCounter % 2 == 0) {
                drawImageSlice(g, bossHealthImage, 0, boss.voidCount, boss.longValue - bossHealthImage.getHeight(), bossAlpha);
            } else {
                drawImageSlice(g, bossHealthImage, 1, boss.voidCount + 4, boss.longValue - bossHealthImage.getHeight(), bossAlpha);
            }

        } else  if(boss.ifCount != 4 && boss.ifCount != 3) {
            drawCellK(g, bonusImage, 0, 2, baseX, bulletLimit + 8);
        }
        g.setColor(0x000000);
        g.drawRect(boss.voidCount-20,boss.longValue - bonusImage.getHeight()-12-50,50,8);
        g.setColor(0x000000);
        g.fillRect(boss.voidCount-20,boss.longValue - bonusImage.getHeight()-11-50,50,7);
        // This is the same bar as in drawPlayer, but 50 px higher, 10 px further right, and placed
        // from bonusImage's height.
        fillClippedRect(g,255,0,0,boss.voidCount-18,boss.longValue - bonusImage.getHeight()-10-50,boss.counter*100/boss.elapsed*46/100,4);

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
        int vt=0;
        int tt=5;
        int dd=5;
        for(int index=0; index < 3; index++) {
            // The boss probe is a 5x5 box at byteCount/tryCount, tested against a 15x15 box per
            // enemy.
            if(overlaps(boss.byteCount, boss.tryCount,tt, dd, enemies[index].voidCount, enemies[index].longValue, 15, 15)) {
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
        int vt=0;
        int tt=5;
        int dd=5;
        for(int index=0; index < 3; index++) {
            boolean hit = false;
            // With ifCount 3 the probe point moves 10 px past byteCount. Enemies already in
            // caseIndex 3 are tested with the unshifted probe.
            if(boss.ifCount == 3 && enemies[index].caseIndex != 3) {
                hit = overlaps(boss.byteCount+10, boss.tryCount, tt, dd, enemies[index].voidCount, enemies[index].longValue, 30, 15);
            } else {
                hit = overlaps(boss.byteCount, boss.tryCount, tt, dd, enemies[index].voidCount, enemies[index].longValue, 30, 15);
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

}
