/*
 * Sound-options screen that toggles App.soundEnabled through a single shared instance. render
 * draws the label and an on or off marker, and getNextState runs every tick to handle keys and
 * taps. It returns kind to stay on this screen or previousKind to go back.
 */
import javax.microedition.lcdui.Graphics;

import com.elvenix.aquarius.GameScreen;
import com.elvenix.aquarius.RecordStorage;
import com.elvenix.aquarius.App;

public final class SoundScreen extends GameScreen {

	private int slideOffset = 0;
	private static SoundScreen instance;

	public SoundScreen() {
		super(3);// sound screen
	}

	public static GameScreen getInstance() {
		if (instance == null) {
			instance = new SoundScreen();
		}

		return instance;
	}

	public final void render(Graphics g) {
		// Draw background
		GameData.getInstance().paintBackground(g);
		
		GameData.getInstance().scrollBanner.drawAnimated(g, 0, (screenWidth - GameData.getInstance().scrollBanner.getWidth(0)) >> 1, 0, -1);
		GameData.getInstance().captions.drawAnimated(g, 1, (screenWidth - GameData.getInstance().captions.getWidth(1)) >> 1, 18, -1);
		TextRenderer.drawPanel(g, (screenWidth - 240) >> 1, GameData.getInstance().scrollBanner.getHeight(0), 15, 14, GameData.getInstance().infoBox);
		
		// Draw Sound section
		g.setColor(0x000000);
		g.setFont(smallFont);
		// The label is vertically centred, and the on/off marker sits at the same y, 70 pixels to
		// its right.
		g.drawString("声音", (screenWidth >> 1) - 50, (screenHeight - g.getFont().getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
		if (App.soundEnabled) {
			g.drawString("<开>", (screenWidth >> 1) + 20, (screenHeight - g.getFont().getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString("<关>", (screenWidth >> 1) + 20, (screenHeight - g.getFont().getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
		}

		// Draw back button
		GameData.getInstance().keyIcons.drawAnimated(g, 8, screenWidth - 48, screenHeight - 16, -1);
	}

	public final void reset() {
	}

	public final void enter() {
		slideOffset = 0;
	}

	public final int getNextState() {
		if (App.soundEnabled) {
			// While sound is on, play is requested every tick, so turning sound back on restarts
			// the music on the next tick.
			GameData.getInstance().midiPlayer.play(0, -1);
		}
		if (slideOffset < screenWidth) {
			slideOffset += 30;
		}

		// Handle input
		if (isKeyPressed(8) || isKeyPressed(4) || isKeyPressed(16) || isKeyPressed(1024) || isKeyPressed(512) || isKeyPressed(2048)) {
			App.soundEnabled = !App.soundEnabled;
			if (!App.soundEnabled) {
				GameData.getInstance().midiPlayer.stop();
			}
			slideOffset = 0;
		} else if (isKeyPressed(262144)) {
			return previousKind;
		}
		if (hasPointer()) {
			// This 100x60 tap box sits around the screen centre, over the label and marker, and
			// does the same toggle as the keys.
			if (RecordStorage.pointInRect((screenWidth >> 1) - 50, screenHeight / 2 - 30, 100, 60, getPressX(), getPressY())) {
				App.soundEnabled = !App.soundEnabled;
				if (!App.soundEnabled) {
					GameData.getInstance().midiPlayer.stop();
				}
				slideOffset = 0;
			}
			// This 40x50 box in the bottom-right corner covers the back icon drawn in render.
			if (RecordStorage.pointInRect(screenWidth - 40, screenHeight - 50, 40, 50, getPressX(), getPressY())) {
				return previousKind;
			}
		}
		// Returning kind keeps this screen active for the next tick.
		return kind;
	}
}
