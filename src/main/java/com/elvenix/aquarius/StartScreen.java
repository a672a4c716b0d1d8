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

	public void update()
	{
		step = 0;
	}

	public int getNextState()
	{
		for (int i = 0; i < render.mapRenderer.barLoadCount; i++)
		{
			if (render.mapRenderer.loadResource(step++))
			{
				return 1;
			}
		}
		return kind;
	}

	public void render(Graphics g)
	{
		App app = render.mapRenderer;
		if (app.toDrawBackground)
		{
			app.drawTip(g, 0);
		}
		g.setColor(app.barEndColor);
		g.fillRect(app.barStart, totalTicks - 20, (ticks - 2 * app.barStart) * step / 9, 4);
	}
}
