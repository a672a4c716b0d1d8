package com.elvenix.aquarius;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet base: owns the current screen and the canvas that runs the main loop.
 */
public abstract class App extends MIDlet
{
	// sound on or off, switched on the sound screen
	public static boolean soundEnabled = true;

	protected int barStart;
	protected int barLoadCount;
	protected int barEndColor;
	protected boolean toDrawBackground;
	// set by the title menu's exit entry; the main loop then ends the MIDlet
	boolean active = false;
	GameScreen current;
	private render canvas;

	public abstract GameScreen startLoading();

	public abstract boolean loadResource(int id);

	public abstract GameScreen getScreen(int id);

	public abstract void drawTip(Graphics g, int tip);

	// paints the loading page with the given tip
	public static void drawLoading(Graphics g, int tip)
	{
		render.mapRenderer.drawTip(g, tip);
	}

	protected void startApp()
	{
		if (canvas == null)
		{
			render.mapRenderer = this;
			canvas = new render(this);
			current = startLoading();
			current.update();
			Display.getDisplay(this).setCurrent(canvas);
			canvas.start();
		}
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		if (canvas != null)
		{
			canvas.running = false;
		}
	}

	protected void drawPause(Graphics g)
	{
		current.render(g);
	}

	protected int update()
	{
		return current.getNextState();
	}

	protected GameScreen getCurrentScreen()
	{
		return current;
	}
}
