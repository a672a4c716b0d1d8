/*
 * Intro story crawl. enter wraps the fixed story text into lines and resets player and map
 * progress. render draws the lines so they rise 3 pixels per tick. getNextState advances the tick
 * and moves to kind 7 when the player skips by tap or key, or after the last line scrolls above
 * the top.
 */
import javax.microedition.lcdui.Graphics;

import com.elvenix.aquarius.GameScreen;
import com.elvenix.aquarius.RecordStorage;
import com.elvenix.aquarius.App;

public final class StoryScreen extends GameScreen {

	private String[] lines = null;
	private String storyText = "\u5317\u5b8b\u672b\u5e74\uff0c\u91d1\u519b\u5357\u4e0b\u3002\u9756\u5eb7\u4e8c\u5e74\u56db\u6708\uff0c" +
			"\u4e1c\u4eac\u9677\u843d\uff0c\u5317\u5b8b\u706d\u4ea1\u3002" +
			"\u91d1\u519b\u94c1\u8e44\u4e4b\u4e0b\uff0c\u6218\u706b\u56db\u8d77\uff0c\u6c11\u4e0d\u804a\u751f\u3002" +
			"\u6570\u6708\u540e\uff0c\u9ad8\u5b97\u8d75\u6784\u5b9a\u90fd\u5357\u4eac\u5e94\u5929\u5e9c\uff0c\u5357\u5b8b\u5efa\u7acb" +
			"\u3002\u4e3a\u62b5\u6297\u91d1\u519b\u8fdb\u4e00\u6b65\u5165\u4fb5\uff0c" +
			"\u9ad8\u5b97\u62dc\u5cb3\u98de\u4e3a\u5143\u5e05\uff0c" +
			"\u6297\u51fb\u91d1\u519b\uff0c" +
			"\u53f2\u79f0\u5cb3\u5bb6\u519b\u3002";
	
	private int scrollTick = 0;
	private boolean initialized = false;
	private int lastLineY = 0;
	private static StoryScreen instance;

	public static StoryScreen getInstance() {
		if (instance == null) {
			instance = new StoryScreen();
		}
		return instance;
	}

	public StoryScreen() {
		super(6);
	}

	/**
	 * render needs enter to have run first, because lines is null until then.
	 */
	public final void render(Graphics g) {
		// Draw scrolling story lines
		for (int i = 0; i < lines.length; i++) {
			lastLineY = screenHeight + i * 20 - scrollTick * 3;
			g.setColor(0xffffff);
			g.setFont(smallFont);
			g.drawString(lines[i], 10, lastLineY, Graphics.TOP | Graphics.LEFT);
		}
		// Draw skip text
		g.setColor(0xffffff);
		g.setFont(smallFont);
		g.drawString("\u8df3\u8fc7", screenWidth, screenHeight - 10, Graphics.BOTTOM | Graphics.RIGHT);
	}

	public final void reset() {
	}

	public final void enter() {
		scrollTick = 0;
		// The wrap width leaves a 5-pixel margin plus two wide glyphs; the wide and narrow
		// character widths let the wrapper measure mixed text.
		lines = TextRenderer.wrap(storyText, screenWidth - 5
				- 2 * smallFont.charWidth('\u554a'), smallFont
				.charWidth('\u554a'), smallFont.charWidth('a'));
		initialized = true;
		// The flag is set just above, so this block always runs. Every entry restarts the player
		// sprite and sets mapStage 0 and openStages 1.
		if (initialized) {
			PlayerSpriteHolder.instance.restart();
			GameData.getInstance().mapStage = 0;
			GameData.getInstance().openStages = 1;
			initialized = false;
		}
	}

	public final int getNextState() {
		if (App.soundEnabled) {
			GameData.getInstance().midiPlayer.play(0, -1);
		}
		scrollTick++;
		// The 40x20 tap box matches the skip label drawn at the bottom-right corner.
		if (hasPointer() && RecordStorage.pointInRect((screenWidth - 40), (screenHeight - 20), 40, 20, getPressX(), getPressY())){
			// Skip pressed
			GameData.getInstance().mapStage = 0;
			PlayScreen.newGameStarted = true;
			StageSelectScreen.phase = 4;
			return 7;
		}
		if (isKeyPressed(262144)) {
			// Skip pressed
			GameData.getInstance().mapStage = 0;
			PlayScreen.newGameStarted = true;
			StageSelectScreen.phase = 4;
			return 7;
		}
		// All three exits set the same mapStage, newGameStarted and phase before returning 7, so
		// any change must be made in all three.
		if (lastLineY < 0) {
			GameData.getInstance().mapStage = 0;
			PlayScreen.newGameStarted = true;
			StageSelectScreen.phase = 4;
			return 7;
		}
		return kind;
	}
}
