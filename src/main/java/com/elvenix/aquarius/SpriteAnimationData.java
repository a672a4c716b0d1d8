/*
 * Plain holder for decoded sprite content: frame bytes and images, cell banks with positions and
 * flags, and animation sequences with per-step offsets and flags.
 */
package com.elvenix.aquarius;

import javax.microedition.lcdui.Image;

final class SpriteAnimationData
{
	// images
	byte[][]	frameData;
	int			frameCount;
	byte[]		frameFlags;

	Image[][]	images;

	byte[]		imageWidths,
				imageHeights;

	// index to beginning of frames of an image
	byte[]		frameImageIndexes;

	// banks
	int			bankCount;

	byte[][]	cellIds;
	short[]		cellBaseX,
				cellBaseY,
				cellWidths,
				cellHeights;

	short[][]	cellX,
				cellY;
	byte[][]	cellFlags;

	// animation sequences
	int			animCount;

	byte[][]	animCells;
	short[][]	animX,
				animY;
	short[]		animBaseX,
				animBaseY;
	byte[][]	animFlags;

	private SpriteAnimationData()
	{
	}

	/**
	 * The owner is not stored, so the object holds no reference back to it.
	 */
	SpriteAnimationData(SpriteAnimation owner)
	{
		this();
	}
}
