import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * The current screen lives in screenState; keyPressed stores one key and updateState acts on it
 * for that screen.
 */
public class GameCanvas extends Canvas implements Runnable {
    ActionRelay midlet = null;
    /**
     * Exactly three entries; handleSelection indexes 0 to 2 directly, so all three must be set
     * before a number key is handled in play.
     */
    Stats[] enemies = new Stats[3];
    SoundManager sound;
    final int screenWidth;
    public final int screenWidth2;
    public boolean awaitingKey;
    int screenState;
    int[] columnOffset;
    /**
     * In screens 20 and 23 this holds the sub-page shown, not a points total.
     */
    int score;
    int dialogIndex;
    int keyCode;
    int delayMs;
    int menuIndex;
    int soundIndex;
    int difficulty;
    /**
     * In play screens zero selects handleSelection and non-zero the pause menu; in screen 40 it is
     * the page number, 0 to 2.
     */
    int gameOverTimer;
    int stepCount;
    int lockTimer;
    int[] progress;
    boolean bonusAvailable;
    boolean redrawNeeded;
    boolean loading;
    boolean flashOn;
    Image backgroundImage;
    String[] dialogLines;
    private boolean autoMode;
    private boolean keyHeldUp;
    private boolean enemyAttackFlag;
    private long timeLeft;
    private int frameDelta;
    private Image titleImage;
    private int scrollY;
    private boolean ending;
    private boolean confirmed;
    private int attackHeld;
    private int attackTimer;
    private int bannerTime;
    private int camY;
    private int blinkCounter;
    private boolean hasDialog;
    private int colIndex;
    private int waitCounter;
    private int bonusScore;
    private byte alphaMax;
    private int menuOffset;
    private int currentMap;
    int cameraOffset;
    byte endTimer;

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
                    if (this.dialogIndex == this.dialogLines.length) {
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
}
