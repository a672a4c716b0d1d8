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

	protected int barMargin;
	protected int loadsPerFrame;
	protected int barColor;
	protected boolean drawTipBehindBar;
	// set by the title menu's exit entry; the main loop then ends the MIDlet
	boolean exitRequested = false;
	GameScreen current;
	private MainCanvas canvas;

	public abstract GameScreen startLoading();

	public abstract boolean loadResource(int step);

	public abstract GameScreen getScreen(int id);

	public abstract void drawTip(Graphics g, int tip);

	// paints the loading page with the given tip
	public static void drawLoading(Graphics g, int tip)
	{
		MainCanvas.midlet.drawTip(g, tip);
	}

	protected void startApp()
	{
		// A resume after pauseApp calls startApp again; the guard stops a second canvas and loop
		// thread.
		if (canvas == null)
		{
			// Set first: screens reach the app through MainCanvas.midlet.
			MainCanvas.midlet = this;
			canvas = new MainCanvas(this);
			current = startLoading();
			// The first screen is entered before the loop thread runs its first frame.
			current.enter();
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
			// Only stops the loop; the frame in progress still finishes.
			canvas.running = false;
		}
	}

	protected void paintScreen(Graphics g)
	{
		current.render(g);
	}

	protected int getNextState()
	{
		return current.getNextState();
	}

	protected GameScreen getCurrentScreen()
	{
		return current;
	}
}
