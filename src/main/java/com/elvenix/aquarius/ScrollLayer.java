/*
 * Draws a row of image regions at a movable position. frames holds five shorts per region: source
 * x, y, width, height, and a value whose upper bits give the drawRegion transform. draw places the
 * regions left to right, each starting where the previous one's width ends. move applies a
 * caller's delta according to the mode set by startMotion.
 */
package com.elvenix.aquarius;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollLayer
{
	private Image image = null;
	private int posX = 0;
	private int posY = 0;
	private int speedX = 0;
	private int speedY = 0;
	private int offsetX = 0;
	private int offsetY = 0;
	private byte motion = 0;
	
	
	private short[] frames = null;
	private int frameCount = 0;
	
	public final void setImage(Image image)
	{
		this.image = image;
	}
	
	public final void setFrames(short[] frames)
	{
		this.frames = frames;
		this.frameCount = frames.length / 5; //x y w h o
	}
	
	public final void move(int x, int y)
	{
		// Mode 0 ignores moves, 1 adds the delta, 2 steps by the set speed in each delta's sign,
		// and 3 ignores the delta and adds the speeds; other values do nothing.
		switch(motion)
		{
			case 0: return;
			case 1: posX += x; posY += y; return;
			case 2:
				if(x != 0) posX += x > 0 ? speedX : -speedX;
				if(y != 0) { posY += y > 0 ? speedY : -speedY; return; }
				break;
			case 3: posX += speedX; posY += speedY; return;
		}
	}

	public final void startMotion(byte type, int speedX, int speedY)
	{
		this.motion = type;
		this.speedX = speedX;
		this.speedY = speedY;
	}
	
	public final void setOffset(int x, int y)
	{
		this.offsetX = x;
		this.offsetY = y;
	}
	
	public final void draw(Graphics g, int x, int y)
	{
		int lx = posX;
		for(int i = 0; i < frameCount; i++)
		{
			g.drawRegion(image, frames[i*5], frames[i*5+1], frames[i*5+2], frames[i*5+3], (frames[i*5+4] >> 4), lx+x+offsetX, posY+y+offsetY, 0);
			lx += frames[i*5+2];
		}
		
	}
	
	
}
