package com.elvenix.aquarius;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimation {

	/** 静态变量，用于缓存已经载入动画分解的图片信息，实现重复利用与加快速度
	 *  Static variables are used to set the cache has been loaded to animation picture decomposition information, to achieve repeated use and the speed up*/
	private static Hashtable cache = new Hashtable();

	/** 删除一个已经在缓存里面的动画分解图片信息
	 * 一旦动画不需要再使用，最好及时卸载掉，它只是将缓存中存放的信息删除，降低内存占用
	 * To delete an animation decomposition has been in the cache of pictures
	 * Once the animation does not need to be used again, it is best to unloaded immediately
	 * The it is just cached to store information to remove, reduce memory usage
	 *  */
	public static final void removeFromCache(String location) {
		if (location.indexOf('/'  ) != 0) location = "/" + location;
		cache.remove(location);
	}

	/** 从缓存中卸载掉动画分解信息 
	 * Unloading and animation from the cache decomposition information
	 * */
	public static final void evict(SpriteAnimation sprite) {
		cache.remove(sprite.path);
	}

	/** 从指定路径载入动画文件，已载入过的文件从缓存中取得
	 * load resource
	 * @return 载入失败时返回 null */
	public static final SpriteAnimation load(SpriteAnimation sprite, String location, boolean bFlip, int priority) {
		SpriteAnimation s2 = new SpriteAnimation();
		if (location.indexOf('/' ) != 0) s2.path = "/" + location;
		else s2.path = location;
		if (cache.containsKey(s2.path)) {
			s2.frameData = (SpriteDataBackup) cache.get(s2.path);
			s2.initState();
		} else try {
			s2.parse("".getClass().getResourceAsStream(s2.path));
			s2.initState();
			cache.put(s2.path, s2.frameData);
		} catch (Exception e) {
			e.printStackTrace();
			s2.releaseImages();
			s2.releaseImages();
			s2.frameBytes = null;
			s2.frameData.frameData = null;
			s2.frameData.frameFlags = null;
			s2.frameData.frameImageIndexes = null;

			s2.frameData.imageWidths = null;
			s2.frameData.imageHeights = null;

			s2.frameData.cellIds = null;
			s2.frameData.cellX = null;
			s2.frameData.cellY = null;
			s2.frameData.cellWidths = null;
			s2.frameData.cellHeights = null;
			s2.frameData.cellFlags = null;

			s2.frameData.animCells = null;
			s2.frameData.animX = null;
			s2.frameData.animY = null;
			s2.frameData.animFlags = null;
			s2 = null;
			System.gc();
			Thread.yield();
		}
		
		return s2;
	}

	/** 私有成员从文件流中取得动画分解信息，并把每帧拼装成 PNG 数据 */
	private void parse(InputStream is) throws IOException {
		// 调色板数据块 (PLTE)
		byte b[] = new byte[4];
		byte bs[] = new byte[2];
		frameData = new SpriteDataBackup(this);
		final int paletteCount = is.read();
		frameData.frameData = new byte[paletteCount][];
		for (int i = 0; i < paletteCount; i++) {
			ByteUtil.readFully(is, b, 0, 4);
			final int sz = ByteUtil.readInt(b, 0) + 12;
			 frameData.frameData[i] = new byte[sz];
			ByteUtil.readFully(is, frameData.frameData[i], 8, sz - 8);
			ByteUtil.writeInt(sz - 12,  frameData.frameData[i], 0);
			ByteUtil.writeInt(0x504C5445,  frameData.frameData[i], 4);
		}

		// parse the sprite
		frameData.frameCount = is.read();
		frameBytes = new byte[ frameData.frameCount][];

		frameData.frameImageIndexes = new byte[ frameData.frameCount];
		frameData.images = new Image[ frameData.frameCount][];
		frameData.imageWidths = new byte[ frameData.frameCount];
		frameData.imageHeights = new byte[ frameData.frameCount];
		frameData.frameFlags = new byte[ frameData.frameCount];

		for (int i = 0; i <  frameData.frameCount; i++) {
			ByteUtil.readFully(is, b, 0, 4);
			final int ll = ByteUtil.readInt(b, 0);
			frameBytes[i] = new byte[ll];
			 frameData.frameFlags[i] = (byte) is.read();
			final int colorCount = is.read(); // colorCount:byte
			 frameData.images[i] = new Image[colorCount];
			int ptr = 0;

			// PNG 文件头与各数据块
			ByteUtil.writeInt(0x89504e47, frameBytes[i], ptr);
			ptr += 4;
			ByteUtil.writeInt(0x0d0a1a0a, frameBytes[i], ptr);
			ptr += 4;
			ptr += ByteUtil.readFully(is, frameBytes[i], ptr, 4);
			ptr += ByteUtil.writeInt(0x49484452, frameBytes[i], ptr);
			ptr += ByteUtil.readFully(is, frameBytes[i], ptr, 17);
			 frameData.imageWidths[i] = (byte)ByteUtil.readInt(frameBytes[i],
					ptr - 17);
			 frameData.imageHeights[i] = (byte)ByteUtil.readInt(frameBytes[i],
					ptr - 13);
			 frameData.frameImageIndexes[i] = (byte) (( frameData.frameFlags[i] & 63));
			ptr += ByteUtil.copy(
					 frameData.frameData[frameData.frameImageIndexes[i]],
					0, frameBytes[i], ptr,
					 frameData.frameData[frameData.frameImageIndexes[i]].length);
			if ((frameData.frameFlags[i] & 64) != 0) {
				ptr += ByteUtil.writeInt(1, frameBytes[i], ptr);
				ptr += ByteUtil.writeInt(0x74524e53, frameBytes[i], ptr);
				frameBytes[i][ptr] = (byte) 0;
				ptr += 1;
				ptr += ByteUtil.writeInt(0x40E6D866, frameBytes[i], ptr);
			}
			ptr += ByteUtil.readFully(is, frameBytes[i], ptr, 4);
			ptr += ByteUtil.writeInt(0x49444154, frameBytes[i], ptr);
			ptr += ByteUtil.readFully(is, frameBytes[i], ptr, frameBytes[i].length - ptr
					- 12);
			ptr += ByteUtil.writeInt(0, frameBytes[i], ptr);
			ptr += ByteUtil.writeInt(0x49454E44, frameBytes[i], ptr);
			ByteUtil.writeInt(0xAE426082, frameBytes[i], ptr);
		}

		frameData.bankCount = is.read();
		if (frameData.bankCount > 0) {
			frameData.cellIds = new byte[frameData.bankCount][];

			frameData.cellX = new short[frameData.bankCount][];
			frameData.cellY = new short[frameData.bankCount][];
			frameData.cellFlags = new byte[frameData.bankCount][];

			frameData.cellBaseX = new short[frameData.bankCount];
			frameData.cellBaseY = new short[frameData.bankCount];
			frameData.cellWidths = new short[frameData.bankCount];
			frameData.cellHeights = new short[frameData.bankCount];
			for (int i = 0; i < frameData.bankCount; i++) {
				final int cellCount = is.read();
				ByteUtil.readFully(is, bs, 0, 2);
				frameData.cellBaseX[i] = ByteUtil.readShort(bs, 0);
				ByteUtil.readFully(is, bs, 0, 2);
				frameData.cellBaseY[i] = ByteUtil.readShort(bs, 0);
				ByteUtil.readFully(is, bs, 0, 2);
				frameData.cellWidths[i] = ByteUtil.readShort(bs, 0);
				ByteUtil.readFully(is, bs, 0, 2);
				frameData.cellHeights[i] = ByteUtil.readShort(bs, 0);

				frameData.cellIds[i] = new byte[cellCount];
				frameData.cellX[i] = new short[cellCount];
				frameData.cellY[i] = new short[cellCount];
				frameData.cellFlags[i] = new byte[cellCount];
				for (int j = 0; j < cellCount; j++) {
					frameData.cellIds[i][j] = (byte) is.read();
					ByteUtil.readFully(is, bs, 0, 2);
					frameData.cellX[i][j] = ByteUtil.readShort(bs, 0);
					ByteUtil.readFully(is, bs, 0, 2);
					frameData.cellY[i][j] = ByteUtil.readShort(bs, 0);
					frameData.cellFlags[i][j] = (byte) is.read();

					byte ci = (byte) (frameData.cellFlags[i][j] & 15);
					if (frameData.images[((int)frameData.cellIds[i][j]) & 255][ci] == null)
						{
						System
								.arraycopy(
										 frameData.frameData[frameData.frameImageIndexes[((int)frameData.cellIds[i][j]) & 255]
												+ ci],
										0,
										frameBytes[((int)frameData.cellIds[i][j]) & 255],
										33,
										 frameData.frameData[frameData.frameImageIndexes[((int)frameData.cellIds[i][j]) & 255]
												+ ci].length);
						frameData.images[((int)frameData.cellIds[i][j]) & 255][ci] = Image
								.createImage(
										frameBytes[((int)frameData.cellIds[i][j]) & 255],
										0,
										frameBytes[((int)frameData.cellIds[i][j]) & 255].length);
						}
				}
			}
		}
		frameData.animCount = is.read();
		if (frameData.animCount > 0) {
			frameData.animCells = new byte[ frameData.animCount][];
			frameData.animX = new short[ frameData.animCount][];
			frameData.animY = new short[ frameData.animCount][];
			frameData.animFlags = new byte[ frameData.animCount][];
			frameData.animBaseX = new short[frameData.animCount];
			frameData.animBaseY = new short[frameData.animCount];
			for (int i = 0; i < frameData.animCount; i++) {
				final int cnt = is.read();
				ByteUtil.readFully(is, bs, 0, 2);
				frameData.animBaseX[i] = ByteUtil.readShort(bs, 0);
				ByteUtil.readFully(is, bs, 0, 2);
				frameData.animBaseY[i] = ByteUtil.readShort(bs, 0);

				frameData.animCells[i] = new byte[cnt];
				frameData.animX[i] = new short[cnt];
				frameData.animY[i] = new short[cnt];
				frameData.animFlags[i] = new byte[cnt];

				for (int j = 0; j < cnt; j++) {
					frameData.animCells[i][j] = (byte) is.read();
					ByteUtil.readFully(is, bs, 0, 2);
					frameData.animX[i][j] = ByteUtil.readShort(bs, 0);
					ByteUtil.readFully(is, bs, 0, 2);
					frameData.animY[i][j] = ByteUtil.readShort(bs, 0);
					frameData.animFlags[i][j] = (byte) is.read();
				}
			}
		}
		is.close();

	}

	/** 私有成员保存了分解动画的所有信息 */
	private SpriteDataBackup frameData = null;

	/** 私有成员用于保存当前动画播放时的状态变量信息（可以重新设置或重新获取） */
	private SpriteStateBackup state = new SpriteStateBackup();

	/** 保存指定动画路径 */
	private String path;

	/** 每帧拼装好的 PNG 数据 */
	private byte[][] frameBytes;

	/** 绘制模式：1 使用缓存的图片，2 每次绘制时重新生成图片，大于 2 不绘制 */
	private byte mode = 0x01;

	/** 初始化state一些关键变量
	 * 在数组中设置索引所以清零
	 *  Set the index key variables to initialize the state of an array, so zero clearing */
	private void initState() {
		 if (frameData.animCount > 0) {state.sequence = new byte[frameData.animCount];
			state.repeatCounter = new byte[frameData.animCount];
			state.frameIndex = new byte[frameData.animCount];
			 for (int i = 0 ; i < frameData.animCount; ++i) {state.sequence[i] = -2;}
		 }
	}

	/** 释放所有相关的图片所*/
	private void releaseImages() {
		 frameData.images = null;
	 }

	/**
	 * return the width of a particular cell position
	 * 
	 * @param cellId
	 *            cell position index
	 * @return the width integer
	 */
	public final int getWidth(int cellId) {
		return frameData.cellWidths[cellId];
	}
	 
	/**
	 * return the height of a particular cell position
	 * 
	 * @param cellId
	 *            cell position index
	 * @return the height integer
	 */
	public final int getHeight(int cellId) {
		return frameData.cellHeights[cellId];
	}

	/** 绘制一帧静态动画，flags 的 0x10 位垂直翻转，0x20 位水平翻转 */
	public final void drawFrame(Graphics g, int catalog, int x, int y,
			int flags) {
		
		byte ci;
		int tx, ty;
		
		for (int i = 0; i < frameData.cellIds[catalog].length; ++i) {
			tx = frameData.cellX[catalog][i];
			ty = frameData.cellY[catalog][i];
			if ((flags & 0x10) != 0) {
				ty = frameData.cellBaseY[catalog] * 2 + getHeight(catalog)
						- frameData.cellY[catalog][i]
						- (((int)frameData.imageHeights[((int)frameData.cellIds[catalog][i]) & 255]) & 255);
			}
			if ((flags & 0x20) != 0) {
				tx = frameData.cellBaseX[catalog] * 2 + getWidth(catalog)
						- frameData.cellX[catalog][i]
						- (((int)frameData.imageWidths[((int)frameData.cellIds[catalog][i]) & 255]) & 255);
			}
			Image image;
			ci = (byte) (frameData.cellFlags[catalog][i] ^ flags);
			if (mode == 2) {
				System
						.arraycopy(
								frameData.frameData[frameData.frameImageIndexes[((int)frameData.cellIds[catalog][i]) & 255]
										+ (ci & 0x0F)],
								0,
								frameBytes[((int)frameData.cellIds[catalog][i]) & 255],
								33,
								frameData.frameData[frameData.frameImageIndexes[((int)frameData.cellIds[catalog][i]) & 255]
										+ (ci & 0x0F)].length);
				image = Image
						.createImage(frameBytes[((int)frameData.cellIds[catalog][i]) & 255],
								0,
								frameBytes[((int)frameData.cellIds[catalog][i]) & 255].length);
			} else if (mode > 2) {
				continue;
			} else {
				image = frameData.images[((int)frameData.cellIds[catalog][i]) & 255][ci & 0x0F];
			}
			if ((ci & 0x30) == 0) {
				g
						.drawImage(image, x + tx, y + ty, Graphics.TOP
								| Graphics.LEFT);
			} else {
				g.drawRegion(image, 0, 0,
						((int)frameData.imageWidths[((int)frameData.cellIds[catalog][i]) & 255]) & 255,
						((int)frameData.imageHeights[((int)frameData.cellIds[catalog][i]) & 255]) & 255,
						(ci & 0x30) >> 4, x + tx,
						y + ty, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/** 绘制一个完整的动画帧
	 * @param g
	 *            the graphics object to draw on
	 * @param catalog
	 *            animation catalog index
	 * @param x
	 *            the x-position of the frame
	 * @param y
	 *            the y-position of the frame
	 * @param flags
	 *            未使用 */
	public final void drawAnimated(Graphics g, int catalog, int x, int y, int flags) {
		this.drawAnimation(g, catalog, x, y, -1, true);
	}

	/** 绘制动画
	 * @param g             图形对象用于绘制上去
	 * @param catalog       动画目录索引
	 * @param x             the x-position of the frame
	 * @param y             the y-position of the frame
	 * @param repeat        动画开始时设置的播放次数，-1 为无限循环
	 * @param enabled       未使用 */
	public final void drawAnimation(Graphics g, int catalog, int x, int y, int repeat, boolean enabled) {
		int current = ((int)state.frameIndex[catalog]) & 255;
 
		/** 注意一些停止的情况 */
		if (repeat < -1) return;
		boolean comparison = false;
		switch (state.sequence[catalog]) {
			case -3: return;// not active
		    case -2: // 尚未开始
			 state.sequence[catalog] = (byte)repeat; // = start
			  state.frameIndex[catalog] = 0; // 从开始处开始运行
			 current = 0;
			break;
		}
		
		byte flags = 0x1;
		// 画图
		if (current < 0 || current >= frameData.animCells[catalog].length) {
			state.repeatCounter[catalog] = 0;
		} else {
			if (state.repeatCounter[catalog] == 0)
				state.repeatCounter[catalog] = (byte) (frameData.animFlags[catalog][current] & 15);
			if (flags != 0)
				drawFrame(g, ((int)frameData.animCells[catalog][current]) & 255,
						x + frameData.animX[catalog][current], y
								+ frameData.animY[catalog][current],
						frameData.animFlags[catalog][current] & 48);
			state.repeatCounter[catalog]--;
			comparison = state.repeatCounter[catalog] == 0;
		}
		boolean nextSequence = false;
		if (comparison) {
			nextSequence = comparison
					& (current == frameData.animCells[catalog].length - 1);
			state.frameIndex[catalog] = (byte) ((current == frameData.animCells[catalog].length - 1) ? 0 : current + 1);
		}
		if (nextSequence && (state.frameIndex[catalog] == 0)
				&& (state.sequence[catalog] > 0)) {
			state.sequence[catalog]--;
		}
		if ((state.sequence[catalog] == 0)) {
			state.sequence[catalog] = -3;
		}
	}

	/** 从重新激活动画状态 */
	public final void reset(int catalog) {
		if (state.sequence[catalog] == -3) {
			state.sequence[catalog] = -2;
			state.repeatCounter[catalog] = 0;
		}
	}

	/** 测试一下动画是否已经结束 */
	public final boolean isFinished(int catalog) {
		return state.sequence[catalog] == -3;
	}

	/** 返回当前帧指数 */
	private int currentFrame(int catalog) {
		return ((int)frameData.animCells[catalog][((int)state.frameIndex[catalog]) & 255]) & 255;
	}

	/** 取得当前帧的宽度 */
	public final int getCurrentWidth(int catalog) {
		if (state.sequence[catalog] == -3) {
			return getWidth(((int) frameData.animCells[catalog][frameData.animCells[catalog].length - 1]) & 255);
		}
		return getWidth(currentFrame(catalog));
	}
	
	/** 取得当前帧的高度 */
	public final int getCurrentHeight(int catalog) {
		if (state.sequence[catalog] == -3) {
			return getHeight(((int) frameData.animCells[catalog][frameData.animCells[catalog].length - 1]) & 255);
		}
		return getHeight(currentFrame(catalog));
	}
}
