/*
 * Integer sine in thousandths for whole degrees, read from a 91-entry first-quadrant table with
 * the other quadrants reflected onto it.
 */
package com.elvenix.aquarius;

public final class SinTable
{
	private static final short[] sinTable =
	{
		0, 17, 35, 52, 70, 87, 105, 122, 139, 156,
		174, 192, 208, 225, 242, 259, 276, 292, 309, 326,
		342, 358, 375, 391, 407, 423, 438, 454, 469, 485,
		500, 515, 530, 545, 559, 574, 588, 602, 616, 629,
		643, 656, 669, 682, 695, 707, 719, 731, 743, 755,
		766, 777, 788, 799, 809, 819, 829, 839, 848, 857,
		866, 875, 883, 891, 899, 906, 914, 921, 927, 934,
		940, 946, 951, 956, 961, 966, 970, 974, 978, 982,
		985, 988, 990, 993, 995, 996, 998, 999, 999, 1000,
		1000
	};

	public static int sin(int degrees)
	{
		while(degrees < 0)
			degrees += 360;
		
		degrees %= 360;
		
		// For example, 210 maps to -sinTable[30] = -500, and -30 becomes 330, which also gives
		// -sinTable[30].
		if(degrees <= 90)
			return sinTable[degrees];
		else if(degrees <= 180)
			return sinTable[(180 - degrees)];
		else if(degrees <= 270)
			return -sinTable[(degrees - 180)];
		else
			return -sinTable[(360 - degrees)];
	}
}
