/*
 * Runs the game's application shell: startLoading prepares screen 0 and the loading look,
 * loadResource loads one numbered asset into GameData per call, getScreen fetches or creates the
 * screen for an id and caches it in screens, and drawTip paints the tip page. While paused is set,
 * painting and state changes are overridden until a key is pressed. firstLoading makes drawTip
 * show the random firstTip until getScreen reaches id 1 or 2.
 */
import com.elvenix.aquarius.App;
import com.elvenix.aquarius.GameScreen;
import com.elvenix.aquarius.SpriteAnimation;
import com.elvenix.aquarius.StartScreen;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HERO extends App{

	/**
	 * Indexed by screen id; slot 0 is set by startLoading and slots 1 to 12 by getScreen.
	 */
	static GameScreen[] screens = new GameScreen[13];
	 private SpriteAnimation loadingPak = null;
	 private boolean paused = false;
	 // true while the first loading screen shows a randomly chosen tip
	 private boolean firstLoading;
	 private String[] tipLines = null;
	 private static int firstTip = 0;

	 protected void pauseApp()
	 {
		super.pauseApp();
		// Makes paintScreen draw the pause page and getNextState hold the current screen.
		paused=true;
		GameData.getInstance().midiPlayer.pause();
	 }
	 protected final void paintScreen(Graphics g){
	    	if(!paused)
	    	{
	    		super.paintScreen(g);
	    		return;
	    	}
	    	g.setColor(0);
	    	g.fillRect(0, 0, GameScreen.screenWidth,GameScreen.screenHeight);
	    	g.setColor(0xFFFFFF);
	    	g.drawString("按确定或5键继续", GameScreen.screenWidth>>1,GameScreen.screenHeight>>1, Graphics.HCENTER|Graphics.TOP);
	    }
	protected final int getNextState()
	 {
	    	if(!paused)
	    		return super.getNextState();
	    	else 
	    	{
	    		// Either key mask clears the pause, but this frame still returns the current kind,
	    		// so the delegated state handling only resumes on the next call.
	    		if(GameScreen.isKeyPressed(1024)||GameScreen.isKeyPressed(16)){
	    			paused=false;
	    		}
	    	return	getCurrentScreen().getKind();
	    	}
	    }

	public final GameScreen startLoading()
	{	
		firstLoading=true;
	    screens[0]=new StartScreen();
	    if(loadingPak==null)
	    	loadingPak = SpriteAnimation.load(null, "loading.pak", true, 1);
	    // The unsigned shift keeps the modulo non-negative: a raw -3 becomes 2147483646, which
	    // with five tips picks tip 1; an empty tips array throws ArithmeticException.
	    firstTip = ( GameData.getInstance().random.nextInt() >>> 1) % GameData.getInstance().tips.length;
	    GameData.getInstance().loadMusic();
	    barMargin = 70;
        loadsPerFrame = 2;
        barColor=0xffffff;
        drawTipBehindBar=true;
	    return screens[0];
	}

	public final boolean loadResource(int step)
	{
		// Only step 8 returns true; step 6 and any other unlisted value load nothing and return
		// false.
		switch(step){

		case 0:
			GameData.getInstance().infoBox = SpriteAnimation.load(null, "shuomingkuang.pak", true, 1);
			break;
		case 1:
			GameData.getInstance().popupBox=SpriteAnimation.load(null, "tanchukuang.pak", true, 1);
			break;
		case 2:
			GameData.getInstance().keyIcons = SpriteAnimation.load(null, "key.pak", true, 1);
			break;
		case 3:
			GameData.getInstance().captions = SpriteAnimation.load(null, "daojuzi.pak", true, 1);
			break;
		case 4:
			GameData.getInstance().itemIcons = SpriteAnimation.load(null, "ico.pak", true, 1);
			break;
		case 5:
			GameData.getInstance().scrollBanner = SpriteAnimation.load(null, "juanzhou2.pak", true, 1);
			break;
		case 7:
			try{
				GameData.getInstance().miniMapIcons = Image.createImage("/MiniMapIcon.png");
			}catch(IOException ex){
				ex.printStackTrace();
			}
			break;
		case 8:
			GameData.getInstance().loadUiBack();
			return true;
			
		}
		return false;
	}

	public final GameScreen getScreen(int id)
	{
		 switch (id)
	        {
	        case 1:
	        	// From here on drawTip uses the tip index it is passed instead of firstTip.
	        	firstLoading=false;
	        	if (IntroScene.instance == null) {
	        		IntroScene.instance = new IntroScene();
	        	}
	        	screens[1]=IntroScene.instance;
	            break;
	        case 2:
	        	firstLoading=false;
	        	screens[2]=TitleScreen.getInstance();
	        	break;
	        case 3:
	        	screens[3]=SoundScreen.getInstance();
	        	break;
	        case 4:
	        	screens[4]=CreditsScreen.getInstance();
	        	break;
	        case 5:
	        	screens[5]=MapScreen.getInstance();
	            break;
	        case 6:
	        	screens[6] = StoryScreen.getInstance();
	            break;
	        case 7:
	        	screens[7]=StageSelectScreen.getInstance();
	        	break;
	        case 8:
	        	screens[8] = PlayScreen.getInstance();
	            break;
       	 case 9:
       		 screens[9] = StatusScreen.getInstance();
            break;
        case 10:
        	screens[10] = ShopScreenHolder.instance;
       		 break;
        case 11:
        	screens[11] = PurchaseMenu.getInstance();
       		 break;
        case 12:
    	screens[12] = RankScreen.getInstance();
   		 break;
        
    	}

	// Id 0 returns whatever startLoading stored; an id outside 0 to 12 throws
	// ArrayIndexOutOfBoundsException.
	return screens[id];
	}

	public final void drawTip(Graphics g,int tip)
	{
		g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth,  GameScreen.screenHeight);
        g.setColor(0xFFFFFF);
        g.setFont( GameScreen.smallFont );
        int lineHeight=g.getFont().getHeight();
        int charWidth=g.getFont().charWidth( '啊' );
        if(firstLoading)
        tipLines = TextRenderer.wrap(GameData.getInstance().tips[HERO.firstTip],  GameScreen.screenWidth -60, GameScreen.smallFont.charWidth( '啊' ), GameScreen.smallFont.charWidth( 'a' ) );
        else
            tipLines = TextRenderer.wrap(GameData.getInstance().tips[tip],  GameScreen.screenWidth -60, GameScreen.smallFont.charWidth( '啊' ), GameScreen.smallFont.charWidth( 'a' ) );
            
        // Each line is centred as if every character were full-width, and the whole y sum is
        // halved: with lineHeight 12, screen height 320 and two lines, rows land at y 148 and 169.
        for ( int i = 0; i < tipLines.length; i++ )
            g.drawString( tipLines[i],  GameScreen.screenWidth - (tipLines[i].length() * charWidth) >> 1, ( lineHeight+30)*i + ( GameScreen.screenHeight  - lineHeight * tipLines.length ) >> 1, 0 );
    	// Needs startLoading to have loaded loadingPak first.
    	this.loadingPak.drawAnimated(g, 0, GameScreen.screenWidth - 95,GameScreen.screenHeight - this.loadingPak.getHeight( 0 ) + 10, -1);
	}
}
