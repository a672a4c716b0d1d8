package com.elvenix.aquarius;

final class SpriteAnimationState
{
	byte[]	sequence,
			repeatCounter,
			frameIndex;
}
