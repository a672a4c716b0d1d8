/*
 * Base class for drawable objects with an integer position. move shifts the position and records
 * the previous one, while setPosition jumps without touching the previous position. getX and
 * getPositionX return the same value.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Sprite {
	private int	posX = 0;
	private int	posY = 0;
	private int prevX = 0;
	private int prevY = 0;

	byte flag = 0;

	public final void move(int x, int y) {
		this.prevX = this.posX;
		this.posX += x;
		this.prevY = this.posY;
		this.posY += y;
	}

	public abstract void paint(Graphics g, int x, int y);

	public final void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}
	
	public final int getX() {
		return posX;
	}

	public final int getY() {
		return posY;
	}

	public final int getPositionX() {
		return posX;
	}

	public final int getPositionY() {
		return posY;
	}
	
	public final int getPrevX() {
		return prevX;
	}

	public final int getPrevY() {
		return prevY;
	}
}
