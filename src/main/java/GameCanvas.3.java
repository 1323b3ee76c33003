import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable
{
	ActionRelay midlet = null;
    private int baseX;
    private int bulletSize;
    private final int baseY3;
    Stats[] enemies = new Stats[3];
    SoundManager sound;
    private int lastTick;
    private int arrowColumn;
    private boolean ending;
    private boolean confirmed;
    private int abilityState;
    private int attackHeld;
    private int cursorX;
    private int moveSpeed;
    private int bannerTime;
    private int hitCount;
    private int frameDelta;
    private int animStep2;
    private int bonusLimit;
    private int colIndex;
    private int attackType;
    private Image coverSprite;
    private Image fallImage;
    private Image arrowOff;
    private Image arrowOn;
    private Image choosePointImage;
    private final int groundY;
    private int menuOffset;
    private int rowCursor;
    private int bottomY;
    private int soundState;
    private Image firstImageA;
    private Image imgSpare2;
    private Image imgSpare3;
    private Image fourthImage;
    boolean paused;
    int cameraOffset;
    byte endTimer;
    int centerX;
    int centerY;
    Random random;
    int columnOffset[];
    int soundIndex;
    int difficulty;
    public static final int TILE_SIZE = 10;
    public static final int GRID_SIZE = 10;
    public boolean awaitingKey;
    int screenHeight;
    int screenState;
    int screenWidth;
    int frameCounter;
    int delayMs;
    int menuIndex;
    int currentLevel;
    int progress[];
    int animFrames[];
    int lockTimer;
    int roundStage;
    int debugValue;
    boolean busy;
    int gameOverTimer;
    boolean bossActive;
    int comboCount;
    int keyCode;
    private int heightLimit;
    int gameState;
    boolean animating;
    boolean flashing;
    int flashFrames;
    boolean loaded2;
    long startTime;
    long lastTime;
    Runtime runtime;
    final int cameraLimit2;
	Image imgMonkey;
	Image bossHealthImage;
	Image backgroundImage2;
	final int baseY2;
	boolean loading;
	Image backgroundImage3;
	int round;
	private long timeLeft;
	long frameTime;
	Image bagImage;
	final int windowWidth3;
	public final int screenWidth2;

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
                    roundStage = 0;
                    gameOverTimer = 2;
                } else
                if(menuIndex == 2)
                {
                    // soundState 0 means sound on. It is kept opposite to soundEnabled, and
                    // repaint() shows the new label at once.
                    if(soundState == 0)
                    {
                        soundState = 1;
                        sound.soundEnabled = false;
                    } else
                    {
                        soundState = 0;
                        sound.soundEnabled = true;
                    }
                    repaint();
                } else
                if(menuIndex == 3)
                {
                    frameDelta = 0;
                    gameOverTimer = 3;
                } else
                if(menuIndex == 4)
                {
                    gameOverTimer = 0;
                    bonusLimit = 30;
                    loading = true;
                    endTimer = 7;
                    restartGame();
                }
            }
        } else
        if(gameOverTimer == 2)
        {
            // roundStage picks the help page. Left goes 0→1→0 or 2→1, right goes 0→2, 1→2 or 2→0,
            // and every page change resets the scroll.
            if(roundStage == 0)
            {
                if(keyCode == -1 || keyCode == 50)
                {
                    // frameDelta is never positive and is multiplied by the line height when
                    // drawn. Page 0 can scroll up 18 lines and the other pages up to 5.
                    if(frameDelta < 0)
                        frameDelta++;
                } else
                if(keyCode == -6 || keyCode == 56)
                {
                    if(frameDelta > -18)
                        frameDelta--;
                } else
                if(keyCode == -2 || keyCode == 52)
                {
                    frameDelta = 0;
                    roundStage = 1;
                } else
                if(keyCode == -5 || keyCode == 54)
                {
                    frameDelta = 0;
                    roundStage = 2;
                } else
                if(keyCode == -21 || keyCode == -8)
                    gameOverTimer = 1;
            } else
            if(roundStage == 1)
            {
                if(keyCode == -1 || keyCode == 50)
                {
                    if(frameDelta < 0)
                        frameDelta++;
                } else
                if(keyCode == -6 || keyCode == 56)
                {
                    if(frameDelta > -5)
                        frameDelta--;
                } else
                if(keyCode == -2 || keyCode == 52)
                {
                    frameDelta = 0;
                    roundStage = 0;
                } else
                if(keyCode == -5 || keyCode == 54)
                {
                    frameDelta = 0;
                    roundStage = 2;
                } else
                if(keyCode == -21 || keyCode == -8)
                    gameOverTimer = 1;
            } else
            if(roundStage == 2)
            {
                if(keyCode == -1 || keyCode == 50)
                {
                    if(frameDelta < 0)
                        frameDelta++;
                    menuIndex--;
                    if(menuIndex < 0)
                        menuIndex = 2;
                } else
                if(keyCode == -6 || keyCode == 56)
                {
                    if(frameDelta > -5)
                        frameDelta--;
                } else
                if(keyCode == -2 || keyCode == 52)
                {
                    frameDelta = 0;
                    roundStage = 1;
                } else
                if(keyCode == -5 || keyCode == 54)
                {
                    frameDelta = 0;
                    roundStage = 0;
                } else
                if(keyCode == -21 || keyCode == -8)
                    gameOverTimer = 1;
            }
        }
            else if(gameOverTimer == 3 || gameOverTimer == 5) {
            	// Scrolling here is limited to 0..-10 lines, and leaving resets it to 0.
            	if(keyCode == -1 || keyCode == 50) {
            		if(frameDelta < 0)
                        frameDelta++;
            	} else if(keyCode == -6 || keyCode == 56) {
            		if(frameDelta > -10)
                        frameDelta--;
            	}
            	
            	if(keyCode == -21 || keyCode == -8) { //退出
                    frameDelta = 0;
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
                    bonusLimit = 30;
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
                        bonusLimit = 30;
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
                        bonusLimit = 30;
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
                	drawField(g);
                	break;
                	
                case 125:
                	drawAboutScreen(g);
                	break;
                	
                case 130:
                	drawPlaying2(g);
                	break;
                	
                case 140:
                	drawEndingScreen(g);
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
                loadThirdFourthImages();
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
            releaseFirstSecondImages();
            System.gc();
            initGame();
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
        if(roundStage == 0)
            drawMenuButtons(g);
        else
        if(roundStage == 1)
            drawContinueMenu(g);
        else if(roundStage == 2)
        	drawInitConfirm(g);
        else if(roundStage == 3)
            drawNoSaveInfo(g);
        else if(roundStage == 4)
            drawQuitConfirm(g);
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
        // The text is cut into 6-character lines of height h. Each step of frameDelta shifts the
        // text by h, so with h = 14 and frameDelta = -2 it moves up 28 pixels inside a six-line
        // clip.
        int h = (g.getFont().getHeight()+2);
        int num = 6;
        
        if(roundStage == 0) {
            g.setColor(0xffffff);
            drawOutlinedText(g, title1, centerX, centerY-60, s_w, s_c, 0x01 | 0x10);
    	    
    	    g.setClip(centerX - 60, centerY-40, 120, h * num );
        	int y = (centerY-40);
        	int i;
      		// The loop stops while at least one piece is left for the tail line below.
      		for(i=0; i < content1.length() - num; i+=num){
      			  String tmp = content1.substring(i, i+num);
      			  g.drawString(tmp, getWidth()/2, y+frameDelta*h, 0x01 | 0x10);
      			  y+=h;
      		}
      			  
      		String tmp = content1.substring(i,content1.length()-1);
    		g.drawString(tmp, getWidth()/2, y+frameDelta*h, 0x01 | 0x10);
        }
        else if(roundStage == 1) {
        	String content = content2;
        	g.setColor(0xffffff);
            drawOutlinedText(g, title2, centerX, centerY-60, s_w, s_c, 0x01 | 0x10);
    	    
    	    g.setClip(centerX - 60, centerY-40, 120, h * num );
        	int y = (centerY-40);
        	int i;
      		for(i=0; i < content.length() - num; i+=num){
      			  String tmp = content.substring(i, i+num);
      			  g.drawString(tmp, getWidth()/2, y+frameDelta*h, 0x01 | 0x10);
      			  y+=h;
      		}
      			  
      		String tmp = content.substring(i,content.length()-1);
    		g.drawString(tmp, getWidth()/2, y+frameDelta*h, 0x01 | 0x10);
        }
        else if(roundStage == 2) {
        	String content = content3;
        	g.setColor(0xffffff);
            drawOutlinedText(g, title3, centerX, centerY-60, s_w, s_c, 0x01 | 0x10);
    	    
    	    g.setClip(centerX - 60, centerY-40, 120, h * num );
        	int y = (centerY-40);
        	int i;
      		for(i=0; i < content.length() - num; i+=num){
      			  String tmp = content.substring(i, i+num);
      			  g.drawString(tmp, getWidth()/2, y+frameDelta*h, 0x01 | 0x10);
      			  y+=h;
      		}
      			  
      		String tmp = content.substring(i,content.length()-1);
    		g.drawString(tmp, getWidth()/2, y+frameDelta*h, 0x01 | 0x10);
    		g.drawString("4001234567", getWidth()/2, y+(frameDelta+1)*h, 0x01 | 0x10);
    		g.drawString("或电邮：", getWidth()/2, y+(frameDelta+2)*h, 0x01 | 0x10);
    		g.drawString("support", getWidth()/2, y+(frameDelta+3)*h, 0x01 | 0x10);
    		g.drawString("@vendor.example", getWidth()/2, y+(frameDelta+4)*h, 0x01 | 0x10);
        }
        else if(roundStage == 3) {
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
        scrollBackground(g);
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
            // only when unit 1's voidCount passes screenWidth.
            for(int i = 0; i < 3; i++)
                enemies[i].voidCount += 5;
            int idx1;
            idx1 = findCharacterIndex(1);
            if(enemies[idx1].voidCount > screenWidth) {
                ending = true;
                bonusLimit = 30;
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

}
