package com.elvenix.aquarius;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A <code>Sprite</code> is a graphical object that independently
 * knows how to paint itself.
 */


public final class Sprite
{
	/**
	 * Draw modes for drawFrame. Only PAINT_SPRITE is ever assigned in this class.
	 */
	static final byte PAINT_SPRITE = 1;
	static final byte PAINT_SPRITE_ENCODED = 2;

	/**
	 * Values of AnimState.sequence: SEQ_NONE means not started, SEQ_FINISHED means stopped. -1
	 * plays forever, and a positive value is the number of passes left.
	 */
	static final byte SEQ_NONE = -2;
	static final byte SEQ_FINISHED = -3;

	/**
	 * The low four bits of cell flags select the image offset, and bits 4-5 are flip and mirror.
	 * In animation flags the low four bits are the per-frame repeat count instead.
	 */
	static final int FRMFLAGS_IMAGEOFFSET_MASK = 0x0f;
	static final int FRMFLAGS_AXIS_FLIP_MASK = 0x10;
	static final int FRMFLAGS_AXIS_MIRROR_MASK = 0x20;
	static final int FRMFLAGS_CELLFLAGS_MASK = 0x30;
	static final int FRMFLAGS_AUXDATA_AVAILABLE = 0x40;
	static final int FRMFLAGS_ANIM_REPEAT_MASK = 0x0f;

	// size of the PNG signature and IHDR chunk that begin a frame buffer; the palette follows
	static final int FRMHDR_SIZE = 33;

	private SpriteData data;
	private AnimState anim;
	private byte[][] frames;
	private byte drawMode = PAINT_SPRITE;

	public Sprite(){
		data = null;
		anim = new AnimState();
	}
	
	/**
	 * Stops the data loaded from the given path from being reused in
	 * {@link #loadSprite}. The method does nothing if the path wasn't passed to
	 * {@link #loadSprite} yet. After calling <code>remove</code>, loading a
	 * Sprite stored at the given path with {@link #loadSprite} reads the
	 * file again.
	 * <p/>
	 *
	 * @param path the path of the Sprite that shouldn't be reused anymore.
	 *             Paths are the names as passed to the respective
	 *             <code>Sprite.loadSprite</code> call.
	 */
	public static final void remove(final String path)
	{
		// Normalise the path as loadSprite does, so the cache keys match.
		String p = path;
		if (p.indexOf('/') != 0)
		{
			p = "/" + p;
		}
		cache.remove(p);
	}

	public static final void remove(final Sprite sprite)
	{
		cache.remove(sprite.path);
	}
	private String path;
	/**
	 * Maps a path with a leading slash to the SpriteData shared by every Sprite loaded from it.
	 * Each Sprite gets its own AnimState.
	 */
	private static Hashtable cache = new Hashtable();

	/**
	 * Creates a new {@link Sprite} based on the path argument.
	 * If the specified path has not been passed to this method before, a
	 * file stored at <code>path</code> will be loaded. Otherwise, the
	 * data loaded last time will be reused.
	 * <p/>
	 *
	 * @param sprite         unused.
	 * @param path           the filename of the Sprite file.
	 * @param midpWorkaround unused.
	 * @param drawMode       unused.
	 * @return a new {@link Sprite}, or <code>null</code> if loading failed.
	 */
	public static final Sprite loadSprite(	final Sprite sprite, final String path,
											final boolean midpWorkaround, int drawMode)
	{
		Sprite instance = new Sprite();
		if (path.indexOf('/') != 0)
		{
			instance.path = "/" + path;
		}
		else
		{
			instance.path = path;
		}
		if (cache.containsKey(instance.path))
		{
			// Image and geometry data are shared with earlier loads; only the animation state is
			// new.
			instance.data = (SpriteData) cache.get(instance.path);
			instance.initState();
		}
		else
		{
			try
			{
				// The path is absolute, so it resolves from the classpath root. A missing resource
				// gives null, and the first read then throws into the catch below.
				InputStream sprStream = "".getClass().getResourceAsStream(instance.path);

				instance.readStream(sprStream);
				instance.initState();
				// Frame buffers and palette chunks are only needed to build images. They are
				// dropped before caching, so drawFrame's encoded mode has nothing to copy from
				// after a load.
				instance.releaseData();
				// Only a successful load is cached, so a failed path is read again next time.
				cache.put(instance.path, instance.data);
			}
			catch (Exception e)
			{
				e.printStackTrace();

				instance.releaseImages();
				instance.releaseData();

				instance.data.imageWidths = null;
				instance.data.imageHeights = null;
				instance.data.cellIds = null;
				instance.data.cellX = null;
				instance.data.cellY = null;
				instance.data.cellWidths = null;
				instance.data.cellHeights = null;
				instance.data.cellFlags = null;
				instance.data.animCells = null;
				instance.data.animX = null;
				instance.data.animY = null;
				instance.data.animFlags = null;
				// A failed load returns null.
				instance = null;

				System.gc();
				Thread.yield();
			}
		}

		return instance;
	}

	/**
	 * Stream layout: palette chunks, then frames rebuilt into PNG files, then cell banks, then
	 * animation sequences. Counts are single bytes.
	 */
	private void readStream(final InputStream stream)
					throws IOException
	{
		// temporary variables
		final byte[]	buf4 = new byte[4],
						buf2 = new byte[2];

		int frameSize;
		int frameCellImageCount;
		int pos;
		int animSequenceSize;
		// read and parse the stream

		data = new SpriteData(this);
		// - palette chunks
		int chunkCount = stream.read();
		data.frameData = new byte[chunkCount][];
		for (int i=0; i<chunkCount; i++)
		{
			ByteUtil.readFully(stream, buf4, 0, 4);
			// Chunk = 4 length + 4 type + payload + 4 CRC. The stream gives payload and CRC, and
			// the code writes length and type. E.g. payload 48 gives a 60-byte chunk, 52 bytes of
			// it read.
			int chunkSize = ByteUtil.readInt(buf4, 0) + 12;
			data.frameData[i] = new byte[chunkSize];
			ByteUtil.readFully(stream, data.frameData[i], 8, chunkSize - 8);
			// - length
			ByteUtil.writeInt(chunkSize - 12, data.frameData[i], 0);
			// - type (PLTE)
			ByteUtil.writeInt(1347179589, data.frameData[i], 4);
		}

		// - images
		data.frameCount = stream.read();
		frames = new byte[data.frameCount][];
		data.frameImageIndexes = new byte[data.frameCount];
		data.images = new Image[data.frameCount][];
		data.imageWidths = new byte[data.frameCount];
		data.imageHeights = new byte[data.frameCount];
		data.frameFlags = new byte[data.frameCount];

		for (int i=0; i<data.frameCount; i++)
		{
			// read the image
			ByteUtil.readFully(stream, buf4, 0, 4);
			frameSize = ByteUtil.readInt(buf4, 0);
			// frameSize is the size of the whole rebuilt PNG, including the optional tRNS chunk
			// and IEND.
			frames[i] = new byte[frameSize];
			data.frameFlags[i] = (byte)stream.read();
			frameCellImageCount = stream.read();
			data.images[i] = new Image[frameCellImageCount];

			// add the PNG signature
			ByteUtil.writeInt(-1991225785, frames[i], 0);
			ByteUtil.writeInt(218765834, frames[i], 4);
			// The 8-byte signature is already written.
			pos = 8;

			// add the IHDR chunk
			// - length
			pos += ByteUtil.readFully(stream, frames[i], pos, 4);
			// - type
			pos += ByteUtil.writeInt(1229472850, frames[i], pos);
			// - data
			pos += ByteUtil.readFully(stream, frames[i], pos, 17);

			// Width and height are the first two 4-byte fields of the IHDR data, which starts 17
			// bytes back. They are stored as bytes and read back with & 0xFF, so only 0-255
			// survive.
			data.imageWidths[i] = (byte)ByteUtil.readInt(frames[i], pos-17);
			data.imageHeights[i] = (byte)ByteUtil.readInt(frames[i], pos-13);

			// Selects the first palette chunk of this frame. Cells add their image offset to it.
			data.frameImageIndexes[i] = (byte)(data.frameFlags[i] & 0x3f);

			// The palette lands at FRMHDR_SIZE (8 + 4 + 4 + 17 = 33). Other palettes are later
			// copied into this same slot, so all palettes of one frame must have equal length.
			pos += ByteUtil.copy(data.frameData[data.frameImageIndexes[i]], 0, frames[i], pos, data.frameData[data.frameImageIndexes[i]].length);

			// add a tRNS chunk
			if ((data.frameFlags[i] & FRMFLAGS_AUXDATA_AVAILABLE) != 0)
			{
				// - size
				pos += ByteUtil.writeInt(1, frames[i], pos);
				// - type (tRNS)
				pos += ByteUtil.writeInt(1951551059, frames[i], pos);
				// - data
				frames[i][pos] = 0;
				// A one-byte tRNS for a paletted image makes palette entry 0 fully transparent.
				// Its content is fixed, so the CRC is a constant.
				pos++;
				// - crc
				pos += ByteUtil.writeInt(1088870502, frames[i], pos);
			}

			// IDAT chunk

			// - size
			pos += ByteUtil.readFully(stream, frames[i], pos, 4);
			// - type
			pos += ByteUtil.writeInt(1229209940, frames[i], pos);
			// - data
			pos += ByteUtil.readFully(stream, frames[i], pos, frameSize-pos-12);

			// IEND chunk
			// - size
			pos += ByteUtil.writeInt(0, frames[i], pos);
			// - type
			pos += ByteUtil.writeInt(1229278788, frames[i], pos);
			// - crc
			ByteUtil.writeInt(-1371381630, frames[i], pos);

		}
		// - banks
		data.bankCount = stream.read();
		if (data.bankCount > 0)
		{
			data.cellIds		= new byte[data.bankCount][];
			data.cellX			= new short[data.bankCount][];
			data.cellY			= new short[data.bankCount][];
			data.cellFlags		= new byte[data.bankCount][];
			data.cellBaseX		= new short[data.bankCount];
			data.cellBaseY		= new short[data.bankCount];
			data.cellWidths		= new short[data.bankCount];
			data.cellHeights	= new short[data.bankCount];
			for (int i=0; i<data.bankCount; i++)
			{
				// Bank header: cell count, then base X, base Y, width and height as 2-byte values.
				// Each cell is a frame id, x, y and a flags byte.
				int cellCount = stream.read();
				ByteUtil.readFully(stream, buf2, 0, 2);
				data.cellBaseX[i] = ByteUtil.readShort(buf2, 0);
				ByteUtil.readFully(stream, buf2, 0, 2);
				data.cellBaseY[i] = ByteUtil.readShort(buf2, 0);
				ByteUtil.readFully(stream, buf2, 0, 2);
				data.cellWidths[i] = ByteUtil.readShort(buf2, 0);
				ByteUtil.readFully(stream, buf2, 0, 2);
				data.cellHeights[i] = ByteUtil.readShort(buf2, 0);
				data.cellIds[i] = new byte[cellCount];
				data.cellX[i] = new short[cellCount];
				data.cellY[i] = new short[cellCount];
				data.cellFlags[i] = new byte[cellCount];

				for (int j=0; j<cellCount; j++)
				{
					data.cellIds[i][j] = (byte)stream.read();
					ByteUtil.readFully(stream, buf2, 0, 2);
					data.cellX[i][j] = ByteUtil.readShort(buf2, 0);
					ByteUtil.readFully(stream, buf2, 0, 2);
					data.cellY[i][j] = ByteUtil.readShort(buf2, 0);
					data.cellFlags[i][j] = (byte)stream.read();

					// create each used image once
					int offset = data.cellFlags[i][j] & FRMFLAGS_IMAGEOFFSET_MASK;
					int frame = data.cellIds[i][j] & 0xFF;
					// An Image is built only for each (frame, palette offset) pair some cell uses.
					// Unused pairs stay null.
					if (data.images[frame][offset] == null)
					{
						System.arraycopy(
								data.frameData[data.frameImageIndexes[frame] + offset], 0,
								frames[frame], FRMHDR_SIZE,
								data.frameData[data.frameImageIndexes[frame] + offset].length
						);
						data.images[frame][offset] = Image.createImage(frames[frame], 0, frames[frame].length);
					}
				}
			}
		}

		// animation
		data.animCount = stream.read();
		if (data.animCount > 0)
		{
			data.animCells = new byte[data.animCount][];
			data.animX = new short[data.animCount][];
			data.animY = new short[data.animCount][];
			data.animFlags = new byte[data.animCount][];
			data.animBaseX = new short[data.animCount];
			data.animBaseY = new short[data.animCount];

			for (int i=0; i<data.animCount; i++)
			{
				// Each sequence step: a cell bank index, x, y and a flags byte holding the repeat
				// count and the flip/mirror bits.
				animSequenceSize = stream.read();
				ByteUtil.readFully(stream, buf2, 0, 2);
				data.animBaseX[i] = ByteUtil.readShort(buf2, 0);
				ByteUtil.readFully(stream, buf2, 0, 2);
				data.animBaseY[i] = ByteUtil.readShort(buf2, 0);
				data.animCells[i] = new byte[animSequenceSize];
				data.animX[i] = new short[animSequenceSize];
				data.animY[i] = new short[animSequenceSize];
				data.animFlags[i] = new byte[animSequenceSize];

				for (int j=0; j<animSequenceSize; j++)
				{
					data.animCells[i][j] = (byte)stream.read();
					ByteUtil.readFully(stream, buf2, 0, 2);
					data.animX[i][j] = ByteUtil.readShort(buf2, 0);
					ByteUtil.readFully(stream, buf2, 0, 2);
					data.animY[i][j] = ByteUtil.readShort(buf2, 0);
					data.animFlags[i][j] = (byte)stream.read();
				}
			}
		}
		// close the stream
		stream.close();
	}

	/**
	 * With no animations the AnimState arrays stay null, so the per-id animation methods need
	 * animCount > 0.
	 */
	private void initState()
	{
		if (data.animCount > 0)
		{
			anim.sequence = new byte[data.animCount];
			anim.repeatCounter = new byte[data.animCount];
			anim.frameIndex = new byte[data.animCount];
			for (int i = 0; i < data.animCount; ++i)
			{
				anim.sequence[i] = SEQ_NONE;
			}
		}
	}

	private void releaseImages()
	{
		data.images = null;
	}

	private void releaseData()
	{
		frames = null;
		data.frameData = null;
		data.frameImageIndexes = null;
		data.frameFlags = null;
	}
	// cell query methods

	private int getWidth(int cell)
	{
		return data.cellWidths[cell];
	}

	private int getHeight(int cell)
	{
		return data.cellHeights[cell];
	}

	private int getCellCount(int block)
	{
		return data.cellIds[block].length;
	}

	private final int getCellX(int anim, int cellIndex)
	{
		int cell = getCellIndex(anim);
		int x = data.cellX[cell][cellIndex];
		if ((data.animFlags[anim][getFrameIndex(anim)] & FRMFLAGS_CELLFLAGS_MASK & FRMFLAGS_AXIS_MIRROR_MASK) != 0)
		{
			// Mirrors the cell inside the bank: 2*baseX + width - x - imageWidth. E.g. base 0,
			// width 40, x 10, image 8 gives 22, so span 10..18 maps to 22..30.
			x = (data.cellBaseX[cell] << 1) + getWidth(cell) - data.cellX[cell][cellIndex] - (data.imageWidths[data.cellIds[cell][cellIndex] & 0xFF] & 0xFF);
		}
		return x;
	}

	private final int getCellY(int anim, int cellIndex)
	{
		int cell = getCellIndex(anim);
		int y = data.cellY[cell][cellIndex];
		if ((data.animFlags[anim][getFrameIndex(anim)] & FRMFLAGS_CELLFLAGS_MASK & FRMFLAGS_AXIS_FLIP_MASK) != 0)
		{
			y = (data.cellBaseY[cell] << 1) + getHeight(cell) - data.cellY[cell][cellIndex] - (data.imageHeights[data.cellIds[cell][cellIndex] & 0xFF] & 0xFF);
		}
		return y;
	}
	// general
	// - rendering

	/**
	 * Paints a sequence consisting only of cells, i.e. sprites.
	 * <p/>
	 *
	 * @param g     the target graphics.
	 * @param cell  the cell bank index.
	 * @param x     x coordinate of the bank.
	 * @param y     y coordinate of the bank.
	 * @param flags mirror and flip flags.
	 */
	public final void paintCells(final Graphics g, int cell, int x, int y, int flags)
	{
		// iterate through all associated cells and paint them
		int cellCount = getCellCount(cell);
		for (int i = 0; i < cellCount; i++)
		{
			int _x = data.cellX[cell][i];
			int _y = data.cellY[cell][i];
			if ((flags & FRMFLAGS_AXIS_FLIP_MASK) != 0)
			{
				_y = (data.cellBaseY[cell] << 1) + getHeight(cell) - data.cellY[cell][i] - (data.imageHeights[data.cellIds[cell][i] & 0xFF] & 0xFF);
			}
			if ((flags & FRMFLAGS_AXIS_MIRROR_MASK) != 0)
			{
				_x = (data.cellBaseX[cell] << 1) + getWidth(cell) - data.cellX[cell][i] - (data.imageWidths[data.cellIds[cell][i] & 0xFF] & 0xFF);
			}
			int cellId = data.cellIds[cell][i] & 0xFF;
			// XOR lets the caller's flip or mirror toggle a cell's own. Callers should set only
			// bits 4-5, since the low four bits of the result pick the image.
			int frameFlags = (data.cellFlags[cell][i] ^ flags);
			int destY = y + _y;
			int destX = x + _x;

			drawFrame(g, cellId, frameFlags & FRMFLAGS_IMAGEOFFSET_MASK, destX, destY, frameFlags);
		}
	}

	private Image drawFrame(Graphics g, int frame, int source, int x, int y, int frameFlag)
	{
		Image img = null;

		if (drawMode == PAINT_SPRITE_ENCODED)
		{
			System.arraycopy(
							data.frameData[data.frameImageIndexes[frame] + source], 0,
							frames[frame], FRMHDR_SIZE,
							data.frameData[data.frameImageIndexes[frame] + source].length
						);
			img = Image.createImage(frames[frame], 0, frames[frame].length);
		}
		else if (drawMode > PAINT_SPRITE_ENCODED)
		{
			return null;	// do nothing
		}
		else
		{
			img = data.images[frame][source];
		}

		// paint the image onto the screen
		if ((frameFlag & FRMFLAGS_CELLFLAGS_MASK) == 0)
		{
			g.drawImage(img, x, y, Graphics.LEFT | Graphics.TOP);
		}
		else
		{
			// (flags & 0x30) >> 4 is the MIDP transform: flip gives 1 (TRANS_MIRROR_ROT180),
			// mirror gives 2 (TRANS_MIRROR), and both give 3 (TRANS_ROT180).
			g.drawRegion(
							img,
							0, 0,
							data.imageWidths[frame] & 0xFF, data.imageHeights[frame] & 0xFF,
							(frameFlag & FRMFLAGS_CELLFLAGS_MASK) >> 4,
							x, y,
							Graphics.LEFT | Graphics.TOP
						);
		}

		return img;
	}

	// - animation

	/**
	 * Advances the animation with the given id by one tick. An animation that
	 * hasn't been started yet is started with <code>repeats</code> as its
	 * remaining repeat count.
	 * <p/>
	 *
	 * @param id      the id of the animation.
	 * @param repeats the repeat count used when the animation is started.
	 */
	public final void advance(int id, int repeats)
	{
		boolean finished = false;
		boolean looped = false;
		int frame = anim.frameIndex[id] & 0xFF;

		// reject invalid repeat counts
		if (repeats < -1)
		{
			return;
		}

		// now process the current sequence
		switch (anim.sequence[id])
		{
		// A finished animation stays frozen until reset.
		case SEQ_FINISHED:
			return;

		// The first advance stores the pass count and counts down frame 0 in the same call.
		case SEQ_NONE:
			anim.sequence[id] = (byte) repeats;
			anim.frameIndex[id] = 0;
			frame = 0;
			break;
		}

		// get current frame
		if ((frame = anim.frameIndex[id] & 0xFF) < 0 ||
				frame >= data.animCells[id].length)
		{
			anim.repeatCounter[id] = 0;
			finished = false;
		}
		else
		{
			// proceed by one repeat
			if (anim.repeatCounter[id] == 0)
			{
				// get # of repeats
				anim.repeatCounter[id] = (byte) (data.animFlags[id][frame] & FRMFLAGS_ANIM_REPEAT_MASK);
			}

			// proceed by one repeat
			anim.repeatCounter[id]--;
			finished = anim.repeatCounter[id] == 0;
		}

		// advance the sequence
		if (finished)
		{
			// we're done with the current frame, switch to a new one
			looped = frame == data.animCells[id].length-1;
			frame = frame == data.animCells[id].length-1	? 0 : frame + 1;
			anim.frameIndex[id] = (byte)frame;
		}

		// repeat the sequence a finite # of times?
		if (looped && (anim.frameIndex[id] == 0) && (anim.sequence[id] > 0))
		{
			anim.sequence[id]--;
		}

		// check for any termination
		if (anim.sequence[id] == 0)
		{
			anim.sequence[id] = SEQ_FINISHED;
		}
	}

	// - rendering

	/**
	 * Paints the current frame at the given location.
	 * <p/>
	 *
	 * @param g the target Graphics object.
	 * @param x x coordinate of anchor point.
	 * @param y y coordinate of anchor point.
	 */
	public final void paintFrame(final Graphics g, int id, int x, int y)
	{
		int idx = anim.frameIndex[id] & 0xFF;
		switch (anim.sequence[id])
		{
		case SEQ_NONE:
			return;	// not paintable (yet)
		default:
			// Finished animations still paint their current frame. Only the frame's flip and
			// mirror bits are passed on.
			paintCells(g, data.animCells[id][idx] & 0xFF, x + data.animX[id][idx], y + data.animY[id][idx], data.animFlags[id][idx] & FRMFLAGS_CELLFLAGS_MASK);
			break;
		}
	}

	// - animation control

	/**
	 * Starts the current animation from the beginning.
	 * <p/>
	 *
	 * @see #stop
	 */
	public final void start(int id)
	{
		reset(id, true);
	}

	/**
	 * Resets the current animation frame to the initial one. A finished
	 * animation is also returned to the not-started state.
	 * <p/>
	 *
	 * @param soft unused.
	 */
	public final void reset(int id, boolean soft)
	{
		// A finished animation returns to not started, so the next advance takes a new repeat
		// count. A running one keeps its remaining passes.
		if (anim.sequence[id] == SEQ_FINISHED)
		{
			// remove animation
			anim.sequence[id] = SEQ_NONE;
			anim.repeatCounter[id] = 0;
		}

		anim.repeatCounter[id] = 0;
		anim.frameIndex[id] = 0;
	}

	/**
	 * Stops the current animation.
	 * <p/>
	 *
	 * @see #start
	 */
	public final void stop(int id)
	{
		// terminate sequence
		anim.sequence[id] = SEQ_FINISHED;
		anim.repeatCounter[id] = 0;
	}

	/**
	 * Returns whether the animation has been stopped or has run out of repeats.
	 * <p/>
	 *
	 * @return <code>true</code> if the animation is finished.
	 */
	public final boolean isFinished(int id)
	{
		return anim.sequence[id] == SEQ_FINISHED;
	}

	/**
	 * Returns whether the animation has been started but not finished yet.
	 * <p/>
	 *
	 * @return <code>true</code> if the sequence is playing, <code>false</code>
	 *         if not.
	 */
	public final boolean isActive(int id)
	{
		// True for -1 (endless) and any pass count; false for SEQ_NONE and SEQ_FINISHED.
		return anim.sequence[id] >= -1;
	}

	private int getFrameIndex(int id)
	{
		return anim.frameIndex[id] & 0xFF;
	}

	private int getCellIndex(int id)
	{
		return data.animCells[id][getFrameIndex(id)] & 0xFF;
	}

	public final int getFrameOffsetX(int sequence, int frame)
	{
		// A negative frame means the current one. A finished animation reports its last step's
		// offset instead.
		if (frame < 0)
		{
			if (anim.sequence[sequence] == SEQ_FINISHED)
			{
				return data.animX[sequence][data.animCells[sequence].length -1];
			}
			else
			{
				return data.animX[sequence][getFrameIndex(sequence)];
			}
		}
		else
		{
			return data.animX[sequence][frame];
		}
	}

	/**
	 * frame is never read. This always behaves like getFrameOffsetX with a negative frame.
	 */
	private int getFrameOffsetY(int sequence, int frame)
	{
		if (anim.sequence[sequence] == SEQ_FINISHED)
		{
			return data.animY[sequence][data.animCells[sequence].length -1];
		}
		else
		{
			return data.animY[sequence][getFrameIndex(sequence)];
		}
	}

	// the second rectangle is always 23 x 21, w2 and h2 are not used
	public final boolean collidesRect(int id, int x1, int y1, int x2, int y2, int w2, int h2)
	{
		int frame = getFrameIndex(id);
		int cell = data.animCells[id][frame] & 0xFF;

		// Raw cell positions are used here, so frame flip and mirror are not applied, unlike in
		// collides.
		x1 += data.animX[id][frame];
		y1 += data.animY[id][frame];

		int cellCount = getCellCount(cell);
		byte cellId;

		for (int i = 0; i < cellCount; ++i)
		{
			cellId = data.cellIds[cell][i];
			if (RecordStorage.rectsOverlap(
							x1 + data.cellX[cell][i], y1 + data.cellY[cell][i],
							data.imageWidths[cellId & 0xFF] & 0xFF,
							data.imageHeights[cellId & 0xFF] & 0xFF,
							x2, y2, 23, 21)
							)
			{
				return true;
			}
		}

		return false;
	}

	public static final boolean collides(   final Sprite sprite1, int id1, int x1, int y1,
											final Sprite sprite2, int id2, int x2, int y2,
											boolean ignoreMultiCol)
	{
		int cell1 = sprite1.getCellIndex(id1);
		// -1 selects the current frame's offset, or the last step's once finished. The cell still
		// comes from the current frame index.
		x1 += sprite1.getFrameOffsetX(id1, -1);
		y1 += sprite1.getFrameOffsetY(id1, -1);
		int cell2 = sprite2.getCellIndex(id2);
		x2 += sprite2.getFrameOffsetX(id2, -1);
		y2 += sprite2.getFrameOffsetY(id2, -1);

		int cellCount1 = sprite1.getCellCount(cell1);
		int cellCount2 = sprite2.getCellCount(cell2);

		// Only the first cell of sprite2 is tested.
		if (cellCount2 > 1)
			cellCount2 = 1;

		for (int i = 0; i < cellCount1; ++i)
		{
			// unless ignoreMultiCol is set, only cells 1 to 3 that are larger than 1x1 are tested
			if (!ignoreMultiCol)
			{
				if (i == 0)
					continue;
				if (i == 4)
					break;
				if (((sprite1.data.imageWidths[sprite1.data.cellIds[cell1][i] & 0xFF] & 0xFF) == 1) &&
					((sprite1.data.imageHeights[sprite1.data.cellIds[cell1][i] & 0xFF] & 0xFF) == 1))
					continue;
			}

			// getCellX and getCellY apply the current frame's mirror and flip.
			int iCellX1 = sprite1.getCellX(id1, i)+ x1;
			int iCellY1 = sprite1.getCellY(id1, i)+ y1;
			for (int j = 0; j < cellCount2; ++j)
			{
				int iCellX2 = sprite2.getCellX(id2, j)+ x2;
				int iCellY2 = sprite2.getCellY(id2, j)+ y2;

				if (RecordStorage.rectsOverlap(
								iCellX1, iCellY1,
								sprite1.data.imageWidths[sprite1.data.cellIds[cell1][i] & 0xFF] & 0xFF, sprite1.data.imageHeights[sprite1.data.cellIds[cell1][i] & 0xFF] & 0xFF,
								iCellX2, iCellY2,
								sprite2.data.imageWidths[sprite2.data.cellIds[cell2][j] & 0xFF] & 0xFF, sprite2.data.imageHeights[sprite2.data.cellIds[cell2][j] & 0xFF] & 0xFF)
								)
				{
					return true;
				}
			}
		}

		return false;
	}
}
