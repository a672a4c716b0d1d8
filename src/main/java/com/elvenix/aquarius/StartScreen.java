package com.elvenix.aquarius;

import javax.microedition.lcdui.Graphics;

/**
 * Screen 0: loads the game's resources step by step over the loading page and its bar.
 */
public final class StartScreen extends GameScreen
{
	private int step;

	public StartScreen()
	{
		super(0);
	}

	public void reset()
	{
	}

	public void enter()
	{
		step = 0;
	}

	public int getNextState()
	{
		// Runs up to loadsPerFrame steps per frame; a true result means loading is done, and
		// screen 1 follows.
		for (int i = 0; i < MainCanvas.midlet.loadsPerFrame; i++)
		{
			if (MainCanvas.midlet.loadResource(step++))
			{
				return 1;
			}
		}
		return kind;
	}

	public void render(Graphics g)
	{
		App app = MainCanvas.midlet;
		if (app.drawTipBehindBar)
		{
			app.drawTip(g, 0);
		}
		g.setColor(app.barColor);
		// Full at step 9; step 3 with a 240 px screen and margin 20 gives 200 * 3 / 9 = 66 px.
		// Multiplying before dividing keeps precision.
		g.fillRect(app.barMargin, screenHeight - 20, (screenWidth - 2 * app.barMargin) * step / 9, 4);
	}
}
