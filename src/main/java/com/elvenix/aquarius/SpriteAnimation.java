/*
 * Loads a packed sprite file from the classpath, rebuilds each frame as an in-memory PNG, and
 * draws still banks of cells or timed animation sequences. load normalises the path, then either
 * reuses parsed SpriteAnimationData from a static Hashtable keyed by that path or calls parse;
 * initState then builds the playback state. Instances loaded from one path share the decoded data,
 * but each keeps its own AnimState. drawAnimation advances that state by one step per call and
 * delegates to drawFrame, which places each cell of a bank and draws either a cached Image or one
 * rebuilt from the frame bytes.
 */
package com.elvenix.aquarius;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimation {

	/** 静态变量，用于缓存已经载入动画分解的图片信息，实现重复利用与加快速度 */
	private static Hashtable cache = new Hashtable();

	/** 删除一个已经在缓存里面的动画分解图片信息
	 * 一旦动画不需要再使用，最好及时卸载掉，它只是将缓存中存放的信息删除，降低内存占用 */
	public static final void removeFromCache(String location) {
		// Keys are stored with a leading slash by load, so the same normalisation is needed here
		// or the remove would miss the entry.
		if (location.indexOf('/'  ) != 0) location = "/" + location;
		cache.remove(location);
	}

	/** 从缓存中卸载掉动画分解信息 */
	public static final void evict(SpriteAnimation sprite) {
		// Removes only the shared cache entry; this instance and any others already loaded keep
		// their reference to the data and can still draw.
		cache.remove(sprite.path);
	}

	/** 从指定路径载入动画文件，已载入过的文件从缓存中取得
	 * @return 载入失败时返回 null */
	public static final SpriteAnimation load(SpriteAnimation sprite, String location, boolean bFlip, int priority) {
		// A new instance is created on every call, even on a cache hit, so playback state is never
		// shared between callers.
		SpriteAnimation instance = new SpriteAnimation();
		// Class.getResourceAsStream resolves names without a leading slash relative to the class's
		// package, so the slash makes the path absolute; it also makes "a.bin" and "/a.bin" share
		// one cache key.
		if (location.indexOf('/' ) != 0) instance.path = "/" + location;
		else instance.path = location;
		if (cache.containsKey(instance.path)) {
			instance.data = (SpriteAnimationData) cache.get(instance.path);
			// A cache hit skips parse, so this instance's frames field stays null.
			instance.initState();
		} else try {
			instance.parse("".getClass().getResourceAsStream(instance.path));
			instance.initState();
			// The data is cached only after parse and initState both succeed.
			cache.put(instance.path, instance.data);
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the partly built arrays are dropped and null is returned.
			instance.releaseImages();
			instance.frames = null;
			instance.data.frameData = null;
			instance.data.frameFlags = null;
			instance.data.frameImageIndexes = null;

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
			instance = null;
			System.gc();
			Thread.yield();
		}
		
		return instance;
	}

	/** 私有成员从文件流中取得动画分解信息，并把每帧拼装成 PNG 数据 */
	private void parse(InputStream is) throws IOException {
		// 调色板数据块 (PLTE)
		byte buf4[] = new byte[4];
		byte buf2[] = new byte[2];
		data = new SpriteAnimationData(this);
		// The palette count is a single byte, so at most 255 palettes.
		final int paletteCount = is.read();
		data.frameData = new byte[paletteCount][];
		for (int i = 0; i < paletteCount; i++) {
			ByteUtil.readFully(is, buf4, 0, 4);
			// The stream gives only the data length; 12 more bytes cover the length, type and CRC
			// fields. For example, length 48 gives a 60-byte array, of which the last 52 bytes
			// (data plus CRC) are read from the stream.
			final int chunkSize = ByteUtil.readInt(buf4, 0) + 12;
			 data.frameData[i] = new byte[chunkSize];
			ByteUtil.readFully(is, data.frameData[i], 8, chunkSize - 8);
			// The length and type words are not stored in the file, so they are written into the
			// first 8 bytes after the read.
			ByteUtil.writeInt(chunkSize - 12,  data.frameData[i], 0);
			ByteUtil.writeInt(0x504C5445,  data.frameData[i], 4);
		}

		// parse the sprite
		data.frameCount = is.read();
		frames = new byte[ data.frameCount][];

		data.frameImageIndexes = new byte[ data.frameCount];
		data.images = new Image[ data.frameCount][];
		data.imageWidths = new byte[ data.frameCount];
		data.imageHeights = new byte[ data.frameCount];
		data.frameFlags = new byte[ data.frameCount];

		for (int i = 0; i <  data.frameCount; i++) {
			ByteUtil.readFully(is, buf4, 0, 4);
			// frameSize must cover the whole assembled PNG, including the 12-byte trailing chunk
			// written at the end of this loop.
			final int frameSize = ByteUtil.readInt(buf4, 0);
			frames[i] = new byte[frameSize];
			 data.frameFlags[i] = (byte) is.read();
			final int frameCellImageCount = is.read(); // colorCount:byte
			 data.images[i] = new Image[frameCellImageCount];
			int ptr = 0;

			// PNG 文件头与各数据块
			ByteUtil.writeInt(0x89504e47, frames[i], ptr);
			ptr += 4;
			ByteUtil.writeInt(0x0d0a1a0a, frames[i], ptr);
			ptr += 4;
			// ptr advances by the value each ByteUtil helper returns, so the helpers' return
			// values must equal the byte counts they handle.
			ptr += ByteUtil.readFully(is, frames[i], ptr, 4);
			ptr += ByteUtil.writeInt(0x49484452, frames[i], ptr);
			// 17 bytes are 13 bytes of header data plus its 4-byte CRC. Width and height are its
			// first two ints, so they sit 17 and 13 bytes back.
			ptr += ByteUtil.readFully(is, frames[i], ptr, 17);
			 // Width and height are narrowed to a byte and read back with & 255, so only sizes
			 // from 0 to 255 survive.
			 data.imageWidths[i] = (byte)ByteUtil.readInt(frames[i],
					ptr - 17);
			 data.imageHeights[i] = (byte)ByteUtil.readInt(frames[i],
					ptr - 13);
			 // The low six flag bits choose the palette chunk spliced into this frame.
			 data.frameImageIndexes[i] = (byte) (data.frameFlags[i] & 0x3f);
			ptr += ByteUtil.copy(
					 data.frameData[data.frameImageIndexes[i]],
					0, frames[i], ptr,
					 data.frameData[data.frameImageIndexes[i]].length);
			// When the flag is set, a fixed one-byte chunk with a precomputed CRC is inserted
			// before the image data.
			if ((data.frameFlags[i] & Sprite.FRMFLAGS_AUXDATA_AVAILABLE) != 0) {
				ptr += ByteUtil.writeInt(1, frames[i], ptr);
				ptr += ByteUtil.writeInt(0x74524e53, frames[i], ptr);
				frames[i][ptr] = 0;
				ptr += 1;
				ptr += ByteUtil.writeInt(0x40E6D866, frames[i], ptr);
			}
			ptr += ByteUtil.readFully(is, frames[i], ptr, 4);
			ptr += ByteUtil.writeInt(0x49444154, frames[i], ptr);
			// Everything left except the final 12 bytes is image data plus its CRC, read straight
			// from the stream.
			ptr += ByteUtil.readFully(is, frames[i], ptr, frames[i].length - ptr
					- 12);
			ptr += ByteUtil.writeInt(0, frames[i], ptr);
			ptr += ByteUtil.writeInt(0x49454E44, frames[i], ptr);
			ByteUtil.writeInt(0xAE426082, frames[i], ptr);
		}

		data.bankCount = is.read();
		if (data.bankCount > 0) {
			data.cellIds = new byte[data.bankCount][];

			data.cellX = new short[data.bankCount][];
			data.cellY = new short[data.bankCount][];
			data.cellFlags = new byte[data.bankCount][];

			data.cellBaseX = new short[data.bankCount];
			data.cellBaseY = new short[data.bankCount];
			data.cellWidths = new short[data.bankCount];
			data.cellHeights = new short[data.bankCount];
			for (int i = 0; i < data.bankCount; i++) {
				final int cellCount = is.read();
				ByteUtil.readFully(is, buf2, 0, 2);
				data.cellBaseX[i] = ByteUtil.readShort(buf2, 0);
				ByteUtil.readFully(is, buf2, 0, 2);
				data.cellBaseY[i] = ByteUtil.readShort(buf2, 0);
				ByteUtil.readFully(is, buf2, 0, 2);
				data.cellWidths[i] = ByteUtil.readShort(buf2, 0);
				ByteUtil.readFully(is, buf2, 0, 2);
				data.cellHeights[i] = ByteUtil.readShort(buf2, 0);

				data.cellIds[i] = new byte[cellCount];
				data.cellX[i] = new short[cellCount];
				data.cellY[i] = new short[cellCount];
				data.cellFlags[i] = new byte[cellCount];
				for (int j = 0; j < cellCount; j++) {
					data.cellIds[i][j] = (byte) is.read();
					ByteUtil.readFully(is, buf2, 0, 2);
					data.cellX[i][j] = ByteUtil.readShort(buf2, 0);
					ByteUtil.readFully(is, buf2, 0, 2);
					data.cellY[i][j] = ByteUtil.readShort(buf2, 0);
					data.cellFlags[i][j] = (byte) is.read();

					// The offset picks a palette variant relative to the frame's base palette. It
					// also indexes images[cellId], whose length is the per-frame image count read
					// earlier.
					byte offset = (byte) (data.cellFlags[i][j] & Sprite.FRMFLAGS_IMAGEOFFSET_MASK);
					// Each frame and palette-offset pair is decoded once; later cells that use the
					// same pair reuse the Image.
					if (data.images[data.cellIds[i][j] & 255][offset] == null)
						{
						// The variant palette overwrites the palette chunk in place at
						// FRMHDR_SIZE, so variants for one frame are expected to match the length
						// of the chunk first copied there.
						System
								.arraycopy(
										 data.frameData[data.frameImageIndexes[data.cellIds[i][j] & 255]
												+ offset],
										0,
										frames[data.cellIds[i][j] & 255],
										Sprite.FRMHDR_SIZE,
										 data.frameData[data.frameImageIndexes[data.cellIds[i][j] & 255]
												+ offset].length);
						data.images[data.cellIds[i][j] & 255][offset] = Image
								.createImage(
										frames[data.cellIds[i][j] & 255],
										0,
										frames[data.cellIds[i][j] & 255].length);
						}
				}
			}
		}
		data.animCount = is.read();
		if (data.animCount > 0) {
			data.animCells = new byte[ data.animCount][];
			data.animX = new short[ data.animCount][];
			data.animY = new short[ data.animCount][];
			data.animFlags = new byte[ data.animCount][];
			data.animBaseX = new short[data.animCount];
			data.animBaseY = new short[data.animCount];
			for (int i = 0; i < data.animCount; i++) {
				// Each animation step is stored as a bank index, an x and y offset, and a flags
				// byte.
				final int animSequenceSize = is.read();
				ByteUtil.readFully(is, buf2, 0, 2);
				data.animBaseX[i] = ByteUtil.readShort(buf2, 0);
				ByteUtil.readFully(is, buf2, 0, 2);
				data.animBaseY[i] = ByteUtil.readShort(buf2, 0);

				data.animCells[i] = new byte[animSequenceSize];
				data.animX[i] = new short[animSequenceSize];
				data.animY[i] = new short[animSequenceSize];
				data.animFlags[i] = new byte[animSequenceSize];

				for (int j = 0; j < animSequenceSize; j++) {
					data.animCells[i][j] = (byte) is.read();
					ByteUtil.readFully(is, buf2, 0, 2);
					data.animX[i][j] = ByteUtil.readShort(buf2, 0);
					ByteUtil.readFully(is, buf2, 0, 2);
					data.animY[i][j] = ByteUtil.readShort(buf2, 0);
					data.animFlags[i][j] = (byte) is.read();
				}
			}
		}
		// The stream is closed only on the success path.
		is.close();

	}

	/** 私有成员保存了分解动画的所有信息 */
	private SpriteAnimationData data = null;

	/** 私有成员用于保存当前动画播放时的状态变量信息（可以重新设置或重新获取） */
	private AnimState state = new AnimState();

	/** 保存指定动画路径 */
	private String path;

	/** 每帧拼装好的 PNG 数据 */
	private byte[][] frames;

	/** 绘制模式：1 使用缓存的图片，2 每次绘制时重新生成图片，大于 2 不绘制 */
	private byte drawMode = Sprite.PAINT_SPRITE;

	/** 初始化state一些关键变量
	 * 在数组中设置索引所以清零 */
	private void initState() {
		 // With no animations the arrays stay null, so the animation methods must not be called on
		 // such a sprite.
		 if (data.animCount > 0) {state.sequence = new byte[data.animCount];
			state.repeatCounter = new byte[data.animCount];
			state.frameIndex = new byte[data.animCount];
			 for (int i = 0 ; i < data.animCount; ++i) {state.sequence[i] = Sprite.SEQ_NONE;}
		 }
	}

	/** 释放所有相关的图片所*/
	private void releaseImages() {
		 data.images = null;
	 }

	/**
	 * return the width of a particular cell position
	 * 
	 * @param cell
	 *            cell position index
	 * @return the width integer
	 */
	public final int getWidth(int cell) {
		// Indexed by bank: cellWidths holds one width per bank, not per cell.
		return data.cellWidths[cell];
	}
	 
	/**
	 * return the height of a particular cell position
	 * 
	 * @param cell
	 *            cell position index
	 * @return the height integer
	 */
	public final int getHeight(int cell) {
		return data.cellHeights[cell];
	}

	/** 绘制一帧静态动画，flags 的 0x10 位垂直翻转，0x20 位水平翻转 */
	public final void drawFrame(Graphics g, int bank, int x, int y,
			int flags) {
		
		byte frameFlags;
		int tx, ty;
		
		for (int i = 0; i < data.cellIds[bank].length; ++i) {
			tx = data.cellX[bank][i];
			ty = data.cellY[bank][i];
			// Flipping reflects the cell inside the bank's box. For example, with baseY 0, bank
			// height 40, cellY 10 and image height 12, ty = 0 + 40 - 10 - 12 = 18.
			if ((flags & Sprite.FRMFLAGS_AXIS_FLIP_MASK) != 0) {
				ty = data.cellBaseY[bank] * 2 + getHeight(bank)
						- data.cellY[bank][i]
						- (data.imageHeights[data.cellIds[bank][i] & 255] & 255);
			}
			if ((flags & Sprite.FRMFLAGS_AXIS_MIRROR_MASK) != 0) {
				tx = data.cellBaseX[bank] * 2 + getWidth(bank)
						- data.cellX[bank][i]
						- (data.imageWidths[data.cellIds[bank][i] & 255] & 255);
			}
			Image image;
			// XOR lets caller flags toggle the cell's own transform bits, so flipping an already
			// flipped cell restores it.
			frameFlags = (byte) (data.cellFlags[bank][i] ^ flags);
			if (drawMode == Sprite.PAINT_SPRITE_ENCODED) {
				// This rebuilds an Image on each draw from the frame's PNG bytes with the selected
				// palette spliced in.
				System
						.arraycopy(
								data.frameData[data.frameImageIndexes[data.cellIds[bank][i] & 255]
										+ (frameFlags & Sprite.FRMFLAGS_IMAGEOFFSET_MASK)],
								0,
								frames[data.cellIds[bank][i] & 255],
								Sprite.FRMHDR_SIZE,
								data.frameData[data.frameImageIndexes[data.cellIds[bank][i] & 255]
										+ (frameFlags & Sprite.FRMFLAGS_IMAGEOFFSET_MASK)].length);
				image = Image
						.createImage(frames[data.cellIds[bank][i] & 255],
								0,
								frames[data.cellIds[bank][i] & 255].length);
			} else if (drawMode > Sprite.PAINT_SPRITE_ENCODED) {
				continue;
			} else {
				image = data.images[data.cellIds[bank][i] & 255][frameFlags & Sprite.FRMFLAGS_IMAGEOFFSET_MASK];
			}
			if ((frameFlags & Sprite.FRMFLAGS_CELLFLAGS_MASK) == 0) {
				g
						.drawImage(image, x + tx, y + ty, Graphics.TOP
								| Graphics.LEFT);
			} else {
				// The transform bits shifted down by four are passed directly as the drawRegion
				// transform.
				g.drawRegion(image, 0, 0,
						data.imageWidths[data.cellIds[bank][i] & 255] & 255,
						data.imageHeights[data.cellIds[bank][i] & 255] & 255,
						(frameFlags & Sprite.FRMFLAGS_CELLFLAGS_MASK) >> 4, x + tx,
						y + ty, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/** 绘制一个完整的动画帧
	 * @param g
	 *            the graphics object to draw on
	 * @param id
	 *            animation catalog index
	 * @param x
	 *            the x-position of the frame
	 * @param y
	 *            the y-position of the frame
	 * @param flags
	 *            未使用 */
	public final void drawAnimated(Graphics g, int id, int x, int y, int flags) {
		this.drawAnimation(g, id, x, y, -1, true);
	}

	/** 绘制动画
	 * @param g             图形对象用于绘制上去
	 * @param id            动画目录索引
	 * @param x             the x-position of the frame
	 * @param y             the y-position of the frame
	 * @param repeat        动画开始时设置的播放次数，-1 为无限循环
	 * @param enabled       未使用 */
	public final void drawAnimation(Graphics g, int id, int x, int y, int repeat, boolean enabled) {
		// Each call is one tick: it draws the current step and counts down that step's hold time.
		int frame = state.frameIndex[id] & 255;
 
		// 注意一些停止的情况
		if (repeat < -1) return;
		boolean finished = false;
		switch (state.sequence[id]) {
			case Sprite.SEQ_FINISHED: return;// not active
		    case Sprite.SEQ_NONE: // 尚未开始
			 // The first call stores the repeat count. With -1 the count is negative, so the
			 // decrement below never runs and the sequence loops forever.
			 state.sequence[id] = (byte)repeat; // = start
			  state.frameIndex[id] = 0; // 从开始处开始运行
			 frame = 0;
			break;
		}
		
		// 画图
		if (frame < 0 || frame >= data.animCells[id].length) {
			state.repeatCounter[id] = 0;
		} else {
			// A zero counter means a new step, so its hold time in ticks is loaded from the step's
			// flag bits.
			if (state.repeatCounter[id] == 0)
				state.repeatCounter[id] = (byte) (data.animFlags[id][frame] & Sprite.FRMFLAGS_ANIM_REPEAT_MASK);
			drawFrame(g, data.animCells[id][frame] & 255,
					x + data.animX[id][frame], y
							+ data.animY[id][frame],
					data.animFlags[id][frame] & Sprite.FRMFLAGS_CELLFLAGS_MASK);
			state.repeatCounter[id]--;
			finished = state.repeatCounter[id] == 0;
		}
		boolean looped = false;
		if (finished) {
			looped = frame == data.animCells[id].length - 1;
			// Once the hold expires, the index moves to the next step, wrapping to 0 after the
			// last one.
			state.frameIndex[id] = (byte) ((frame == data.animCells[id].length - 1) ? 0 : frame + 1);
		}
		// Example: repeat 2 with three one-tick steps draws steps 0,1,2 with the count going from
		// 2 to 1, then 0,1,2 again to reach 0. The seventh call returns at once.
		if (looped && (state.frameIndex[id] == 0)
				&& (state.sequence[id] > 0)) {
			state.sequence[id]--;
		}
		if ((state.sequence[id] == 0)) {
			state.sequence[id] = Sprite.SEQ_FINISHED;
		}
	}

	/** 从重新激活动画状态 */
	public final void reset(int id) {
		// Only a finished sequence is rearmed; one still running is left alone. The next
		// drawAnimation restarts it at step 0 with its own repeat value.
		if (state.sequence[id] == Sprite.SEQ_FINISHED) {
			state.sequence[id] = Sprite.SEQ_NONE;
			state.repeatCounter[id] = 0;
		}
	}

	/** 测试一下动画是否已经结束 */
	public final boolean isFinished(int id) {
		return state.sequence[id] == Sprite.SEQ_FINISHED;
	}

	/** 返回当前帧指数 */
	private int currentFrame(int id) {
		// Returns the bank index used by the current step, not the step number.
		return data.animCells[id][state.frameIndex[id] & 255] & 255;
	}

	/** 取得当前帧的宽度 */
	public final int getCurrentWidth(int id) {
		// After finishing, the size comes from the sequence's last step rather than from whatever
		// frame index was left behind.
		if (state.sequence[id] == Sprite.SEQ_FINISHED) {
			return getWidth(data.animCells[id][data.animCells[id].length - 1] & 255);
		}
		return getWidth(currentFrame(id));
	}
	
	/** 取得当前帧的高度 */
	public final int getCurrentHeight(int id) {
		if (state.sequence[id] == Sprite.SEQ_FINISHED) {
			return getHeight(data.animCells[id][data.animCells[id].length - 1] & 255);
		}
		return getHeight(currentFrame(id));
	}
}
