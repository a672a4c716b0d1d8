/*
 * Per-animation playback state indexed by id: loops left, tick countdown, current frame.
 */
package com.elvenix.aquarius;

final class AnimState
{
	// animation state
	byte[]	sequence,
			repeatCounter,
			frameIndex;
}
