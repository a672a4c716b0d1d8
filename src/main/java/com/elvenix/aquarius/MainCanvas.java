package com.elvenix.aquarius;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game canvas: runs one frame every 50 ms, turns keys into the bit mask of
 * {@link GameScreen#updateKeys} and keeps the pointer state.
 */
public final class MainCanvas extends Canvas implements Runnable
{
	public static final int noPressX = -1;
	public static final int noPressY = -1;
	// the device has a pointer
	public static boolean hasPointer;
	// press position, kept for one frame
	public static int pressX = noPressX;
	public static int pressY = noPressY;
	// pointer position while it is down, -1 when up
	public static int pointerX = -1;
	public static int pointerY = -1;
	public static App midlet;

	// the arrows and OK that the keys 2, 4, 5, 6 and 8 stand for
	private static final int[] DIGIT_ACTIONS = { 0, 0, 1, 0, 4, 16, 8, 0, 2, 0 };
	/**
	 * Volatile: destroyApp clears it from another thread.
	 */
	volatile boolean running;
	private final App app;
	private int heldKeys;
	private int pressedKeys;
	// a press not yet seen by a frame
	private int pendingPressX = noPressX;
	private int pendingPressY = noPressY;

	MainCanvas(App app)
	{
		this.app = app;
		// Full-screen mode is set before the size is read, so the screens get the full-screen
		// size.
		setFullScreenMode(true);
		GameScreen.screenWidth = getWidth();
		GameScreen.screenHeight = getHeight();
		GameScreen.canvas = this;
		hasPointer = hasPointerEvents();
	}

	void start()
	{
		running = true;
		new Thread(this).start();
	}

	public void run()
	{
		while (running)
		{
			long frameStart = System.currentTimeMillis();
			GameScreen.runFrame();
			// Sleeps the rest of 50 ms, so a 30 ms frame sleeps 20; at least 1 ms, so other
			// threads run even after a slow frame.
			long rest = 50 - (System.currentTimeMillis() - frameStart);
			try
			{
				Thread.sleep(rest > 0 ? rest : 1);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	// one frame: keys, logic, screen switch, paint
	void step()
	{
		int keys;
		synchronized (this)
		{
			// Taken under the lock the key callbacks use; pressed bits last one frame, so a tap
			// shorter than a frame still counts.
			keys = heldKeys | pressedKeys;
			pressedKeys = 0;
			pressX = pendingPressX;
			pressY = pendingPressY;
			pendingPressX = noPressX;
			pendingPressY = noPressY;
		}
		GameScreen.updateKeys(keys);
		GameScreen current = app.current;
		int next = app.getNextState();
		// The switch happens before painting, so the new screen paints in the same frame.
		if (next != current.getKind())
		{
			current.reset();
			GameScreen.previousKind = current.getKind();
			current = app.getScreen(next);
			app.current = current;
			current.enter();
		}
		repaint();
		// Blocks until paint has run, so the frame count and the press clearing come after the
		// paint.
		serviceRepaints();
		// The tests count frames by this value.
		GameScreen.frameCount++;
		pressX = noPressX;
		pressY = noPressY;
		if (app.exitRequested)
		{
			running = false;
			app.destroyApp(true);
			app.notifyDestroyed();
		}
	}

	protected void paint(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		app.paintScreen(g);
	}

	private int keyBits(int keyCode)
	{
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
		{
			// Each digit d sets 32 << d and its arrow or OK bit; key 5 gives 1024 | 16.
			return (32 << (keyCode - KEY_NUM0)) | DIGIT_ACTIONS[keyCode - KEY_NUM0];
		}
		else if (keyCode == KEY_STAR)
		{
			return 32768;
		}
		else if (keyCode == KEY_POUND)
		{
			return 65536;
		}
		else if (keyCode == -6)
		{
			return 131072;
		}
		else if (keyCode == -7)
		{
			return 262144;
		}
		// Arrows and select not covered above come through the game action.
		switch (getGameAction(keyCode))
		{
		case UP:
			return 1;
		case DOWN:
			return 2;
		case LEFT:
			return 4;
		case RIGHT:
			return 8;
		case FIRE:
			return 16;
		default:
			return 0;
		}
	}

	protected synchronized void keyPressed(int keyCode)
	{
		int bits = keyBits(keyCode);
		heldKeys |= bits;
		pressedKeys |= bits;
	}

	protected synchronized void keyReleased(int keyCode)
	{
		// Bits are shared, so releasing key 5 also clears OK while FIRE is still held.
		heldKeys &= ~keyBits(keyCode);
	}

	// keys released while another screen is shown never reach the canvas
	protected synchronized void hideNotify()
	{
		heldKeys = 0;
	}

	protected synchronized void pointerPressed(int x, int y)
	{
		// Waits here until the next frame copies it to pressX and pressY.
		pendingPressX = x;
		pendingPressY = y;
		pointerX = x;
		pointerY = y;
	}

	protected void pointerDragged(int x, int y)
	{
		pointerX = x;
		pointerY = y;
	}

	protected void pointerReleased(int x, int y)
	{
		pointerX = -1;
		pointerY = -1;
	}
}
