package com.elvenix.aquarius;

final class SpriteStateBackup
{
	byte[]	sequence,
			repeatCounter,
			frameIndex;
}
