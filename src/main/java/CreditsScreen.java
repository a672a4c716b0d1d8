/*
 * Shows a static credits page and waits for the player to leave it. render draws the shared
 * background, banner, caption, a text panel and a corner icon. getNextState plays music, and on
 * one key or a tap on that icon it sets TitleScreen.state to 1 and returns 2.
 */
import javax.microedition.lcdui.Graphics;

import com.elvenix.aquarius.GameScreen;
import com.elvenix.aquarius.RecordStorage;

public final class CreditsScreen extends GameScreen
{
	private static CreditsScreen instance;
	/**
	 * Wrapped once, when the instance is built, to 60 pixels less than the screen width, using
	 * smallFont's widths of a wide glyph and a digit.
	 */
	private final String[] creditLines = TextRenderer.wrap("<<满江红>>:\n由:星河互动工作室提供.\n客服电话 :020-55550100\n", screenWidth - 60, smallFont.charWidth('全'), smallFont.charWidth('0'));

	public CreditsScreen()
	{
		super(4);
	}

	/**
	 * Created on the first call and returned unchanged after that.
	 */
	public static GameScreen getInstance()
	{
		if (instance == null)
		{
			instance = new CreditsScreen();
		}
		return instance;
	}

	public final void render(Graphics g)
	{
		GameData.getInstance().paintBackground(g);
		GameData.getInstance().scrollBanner.drawAnimated(g, 0, (screenWidth - GameData.getInstance().scrollBanner.getWidth(0)) >> 1, 0, -1);
		GameData.getInstance().captions.drawAnimated(g, 2, (screenWidth - GameData.getInstance().captions.getWidth(2)) >> 1, 18, -1);
		TextRenderer.drawPanel(g, (screenWidth - 240) >> 1, GameData.getInstance().scrollBanner.getHeight(0), 15, 14, GameData.getInstance().infoBox);
		g.setColor(0);
		g.setFont(smallFont);
		int lineHeight = g.getFont().getHeight();
		for (int i = 0; i < this.creditLines.length; i++)
		{
			g.drawString(this.creditLines[i], 35, 70 + (i * lineHeight), Graphics.TOP | Graphics.LEFT);
		}
		GameData.getInstance().keyIcons.drawAnimated(g, 8, screenWidth - 48, screenHeight - 16, -1);
	}

	public final void reset()
	{
	}

	public final void enter()
	{
	}

	public final int getNextState()
	{
		if (com.elvenix.aquarius.App.soundEnabled)
		{
			GameData.getInstance().midiPlayer.play(0, -1);
		}
		if (isKeyPressed(262144))
		{
			TitleScreen.state = 1;
			return 2;
		}
		// Back button in the bottom-right corner.
		if (hasPointer() && RecordStorage.pointInRect(screenWidth - 48, screenHeight - 16, 48, 16, getPressX(), getPressY()))
		{
			TitleScreen.state = 1;
			return 2;
		}
		return this.kind;
	}
}
