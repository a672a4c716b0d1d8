/*
 * Animates a stripe wipe: update grows or shrinks the stripe width by 2 per call between 0 and 20,
 * draw paints the stripes over the whole screen, and open and close only pick the direction,
 * continuing from the current width.
 */
import com.elvenix.aquarius.GameScreen;

import javax.microedition.lcdui.Graphics;

/**
 * Screen transition made of black vertical stripes, one every 20 pixels,
 * that widen to cover the screen or narrow to uncover it.
 */
public final class WipeEffect extends ScreenEffect {

	private int wipeWidth;

	private static int screenWidth =  GameScreen.screenWidth;

	private static int screenHeight =  GameScreen.screenHeight;

	public final void draw(Graphics g) {
		int xClip = g.getClipX();
		int yClip = g.getClipY();
		int widthClip = g.getClipWidth();
		int heightClip = g.getClipHeight();
		g.setClip(0, 0,  GameScreen.screenWidth,
				 GameScreen.screenHeight);
		g.setColor(0x000000);
		// A 240-pixel screen gets 13 stripes at x 0 to 240, so width 20 covers it fully.
		for (int i = 0; i < screenWidth / 20 + 1; i++) {
			g.fillRect(20 * i, 0, wipeWidth, screenHeight);
		}
		g.setClip(xClip, yClip, widthClip, heightClip);
	}

	public final void update() {
		if (finished) {
			return;
		}
		if (closing) {
			if (wipeWidth <= 0) {
				finished = true;
			} else {
				wipeWidth -= 2;
			}
		} else {
			// finished is only set on the call after the bound is reached, so opening from 0 takes
			// 11 calls.
			if (wipeWidth >= 20) {
				finished = true;
			} else {
				wipeWidth += 2;
			}
		}
	}

	public final void open() {
		closing = false;
		finished = false;
	}

	public final void close() {
		closing = true;
		finished = false;
	}
}
