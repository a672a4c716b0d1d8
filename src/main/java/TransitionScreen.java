/*
 * Draws a black wipe over the screen for a fixed number of frames. start arms it with a direction
 * and a size. Each paint draws the pattern for the current mode and timer, advances the timer, and
 * hides the wipe once the timer passes durationOf(mode).
 */
import javax.microedition.lcdui.Graphics;

import com.elvenix.aquarius.GameScreen;

public final class TransitionScreen
{
	public boolean visible = true;
	private boolean fading = false;
	private int mode = 0;
	private int timer = 0;
	private int screenW = GameScreen.screenWidth;
	private int screenH = GameScreen.screenHeight;
	private static TransitionScreen instance;

	private TransitionScreen()
	{
	}

	public static TransitionScreen getInstance()
	{
		if (instance == null)
		{
			instance = new TransitionScreen();
		}
		return instance;
	}

	/**
	 * Resets mode and timer to 0 on each call; fadeIn true selects the covering patterns and false
	 * the revealing ones.
	 */
	public final void start(boolean fadeIn, int unused, int width, int height)
	{
		this.visible = true;
		this.fading = fadeIn;
		this.mode = 0;
		this.timer = 0;
		this.screenW = width;
		this.screenH = height;
	}

	public final void paint(Graphics g)
	{
		if (this.visible)
		{
			g.setClip(0, 0, screenW, screenH);
			g.setColor(0);
			if (fading)
			{
				if (mode == 0)
				{
					// Stripes start every 8 pixels and widen by one per frame, so they join once
					// timer reaches 8.
					for (int i = 0; i < (screenW / 8); i++)
					{
						g.fillRect(i << 3, 0, timer, screenH);
					}
				}
				else if (mode == 1)
				{
					for (int col = 0; col < 7; col++)
					{
						for (int row = 0; row < 7; row++)
						{
							// Each column starts one frame after the one before it, because
							// fillSquare draws nothing for a negative scale.
							fillSquare(g, 16 + (col << 5), 16 + (row << 5), (-col) + timer);
						}
					}
				}
				else if (mode == 2)
				{
					for (int col = 0; col < timer; col++)
					{
						for (int row = 0; row < timer; row++)
						{
							g.fillRoundRect((col << 4) - ((timer - col - row) >> 1), (row << 4) - ((timer - col - row) >> 1), timer - col - row, timer - col - row, 8, 8);
						}
					}
				}
				else if (mode == 3)
				{
					int limit = screenH / 8;
					for (int row = 0; row < limit; row++)
					{
						g.setClip(0, row << 3, screenW, timer - row);
						g.fillRect(0, row << 3, screenW, timer - row);
					}
				}
			}
			else if (mode == 0)
			{
				for (int i = 0; i < (screenW / 8); i++)
				{
					// Width 8 - timer shrinks to zero by frame 8, and nothing is drawn after that
					// until the wipe ends.
					g.fillRect(i << 3, 0, 8 - timer, screenH);
				}
			}
			else if (mode == 1)
			{
				for (int col = 0; col < 17; col++)
				{
					for (int row = 0; row < 17; row++)
					{
						fillSquare(g, 16 + (col << 5), 16 + (row << 5), col + 3 - timer);
					}
				}
			}
			else if (mode == 2)
			{
				for (int col = 0; col < 33 - timer; col++)
				{
					for (int row = 0; row < 33 - timer; row++)
					{
						g.fillRoundRect(screenW - (col << 4) - ((33 - timer - col - row) >> 1), screenH - (row << 4) - ((33 - timer - col - row) >> 1), 33 - timer - col - row, 33 - timer - col - row, 8, 8);
					}
				}
			}
			else if (mode == 3)
			{
				int limit = screenH / 8;
				for (int row = 0; row < limit; row++)
				{
					// Bands are drawn from the bottom up, and each one shrinks as the timer counts
					// toward 35.
					g.setClip(0, (limit - 1 - row) << 3, screenW, durationOf(3) - timer - row);
					g.fillRect(0, (limit - 1 - row) << 3, screenW, durationOf(3) - timer - row);
				}
			}
		}
		if (visible)
		{
			// Counts after drawing, so with duration 30, frames for timer 0 to 30 are drawn, 31 in
			// all.
			timer++;
			if (timer > durationOf(mode))
			{
				timer = 0;
				visible = false;
			}
		}
	}

	private static void fillSquare(Graphics g, int x, int y, int scale)
	{
		if (scale >= 0)
		{
			if (scale > 3)
			{
				scale = 3;
			}
			// Scale is capped at 3, so a square is at most 32 pixels wide; scale 0 gives an 8 by 8
			// square around the point.
			int size = (scale + 1) << 2;
			g.fillRect(x - size, y - size, size << 1, size << 1);
		}
	}

	private static int durationOf(int mode)
	{
		// Unknown modes get 0.
		int duration = 0;
		switch (mode)
		{
			case 0:
				duration = 30;
				break;
			case 1:
				duration = 30;
				break;
			case 2:
				duration = 30;
				break;
			case 3:
				duration = 35;
				break;
		}
		return duration;
	}
}
