import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import com.elvenix.aquarius.SortedVector;
import com.elvenix.aquarius.ScrollLayer;

/**
 * A stage map: a grid of 16-pixel tiles (bit 0x80 marks a cell where an object may stand), the background
 * layers drawn behind it and the sprites on it, painted from back to front in the order of their Y.
 * File: u16 cols, u16 rows, s16 originX, s16 originY, then cols * rows tile bytes, row by row.
 */
public final class TileMap
{
	private int cols;
	private int rows;
	private int originX;
	private int originY;
	private byte[] tiles;
	private int viewWidth;
	private int viewHeight;
	private ScrollLayer[] layers = new ScrollLayer[0];
	private SortedVector sprites = new SortedVector(new ValueComparator(), 16);

	public static TileMap load(String name)
	{
		TileMap map = new TileMap();
		try
		{
			// "".getClass() is String.class, giving a class to load the resource from in a static
			// method; the leading '/' makes the path absolute.
			DataInputStream in = new DataInputStream("".getClass().getResourceAsStream("/" + name));
			map.cols = in.readUnsignedShort();
			map.rows = in.readUnsignedShort();
			map.originX = in.readShort();
			map.originY = in.readShort();
			// One byte per cell, row by row; 20 columns by 15 rows give 300 bytes.
			map.tiles = new byte[map.cols * map.rows];
			in.readFully(map.tiles);
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return map;
	}

	// the map has one drawing style
	public final void setStyle(int style)
	{
	}

	// the part of the map that is seen at once
	public final void setBounds(int x, int y, int width, int height)
	{
		// Only the size is kept; the view position comes as paint's arguments.
		viewWidth = width;
		viewHeight = height;
	}

	public final void setLayerCount(int count)
	{
		// The new slots are null, and paint draws every slot, so each index must be set with
		// setLayer first.
		layers = new ScrollLayer[count];
	}

	public final void setLayer(int index, ScrollLayer layer)
	{
		layers[index] = layer;
	}

	public final int getCols()
	{
		return cols;
	}

	public final int getRows()
	{
		return rows;
	}

	public final int getTile(int col, int row)
	{
		// Row-major; callers keep col in 0..cols-1. The mask makes tiles 0..255, so bit 0x80 reads
		// as positive.
		return tiles[row * cols + col] & 0xFF;
	}

	public final int getOriginX()
	{
		return originX;
	}

	public final int getOriginY()
	{
		return originY;
	}

	public final int getViewWidth()
	{
		return viewWidth;
	}

	public final int getViewHeight()
	{
		return viewHeight;
	}

	public final void addSprite(Sprite sprite)
	{
		sprites.addElement(sprite);
	}

	public final void removeSprite(Sprite sprite)
	{
		sprites.removeElement(sprite);
	}

	// paints the view whose left edge is at map x cameraX, with map y 0 at screen y top;
	// the back layers scroll at an eighth of the speed of the front one
	public final void paint(Graphics g, int cameraX, int top)
	{
		for (int i = 0; i < layers.length; i++)
		{
			// The last layer is the front and moves with the camera; the others move at an eighth,
			// so cameraX 160 moves them 20 px.
			layers[i].draw(g, i == layers.length - 1 ? -cameraX : -(cameraX >> 3), top);
		}
		// Sorted on every paint because sprites move between frames.
		sprites.sort();
		for (int i = 0; i < sprites.size(); i++)
		{
			((Sprite) sprites.elementAt(i)).paint(g, -cameraX, top);
		}
	}
}
