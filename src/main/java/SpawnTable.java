/**
 * Chooses what a stage spawns next by a weighted random draw. Each table is a flat list of (code,
 * weight) pairs, with six tables to a group and one group per stage. pickEntry picks a table from
 * stage, difficulty and set, sums its weights and walks the pairs until the running total passes a
 * random number. It then splits the chosen code into a three-byte result.
 */
public final class SpawnTable
{
	private short[] rowA = {900, 8, -10, 10, 301, 5, 600, 5, 2, 5, 3, 5};
	private short[] rowB = {602, 5, 5, 5, 303, 5, 6, 5, 410, 5, 709, 6};
	private short[] rowC = {307, 3, 604, 4, 306, 4, 9, 5, 711, 3};

	private short[] rowD = {900, 20, 111, 10, -30, 50};

	private short[] rowE = {410, 5, 709, 6, 113, 1, 514, 1, 900, 10, -50, 10};
	private short[] rowF = {307, 3, 711, 3, 815, 1, 514, 1, 218, 2, 900, 10, -50, 10};

	private short[] rowG = {900, 8, -10, 10, 3, 5, 302, 5, 601, 5, 4, 5, 111, 3, 409, 1};
	private short[] rowH = {603, 5, 304, 5, 114, 5, 7, 5, 710, 5, 411, 5, 900, 5, 901, 1, -40, 10};
	private short[] rowI = {111, 3, 5, 4, 305, 4, 7, 5, 306, 3};

	private short[] rowJ = {409, 5, 708, 5, 900, 20, -40, 10};

	private short[] rowK = {710, 4, 411, 4, 815, 3, 514, 2, -50, 10};
	private short[] rowL = {9, 3, 307, 3, 115, 1, 711, 1, 412, 2, 218, 1, 900, 10, -50, 10};

	private short[] rowM = {602, 5, 5, 5, 303, 5, 6, 5, 410, 5, 709, 6};
	private short[] rowN = {307, 3, 604, 4, 306, 4, 9, 5, 711, 3};
	private short[] rowO = {307, 6, 412, 3, 605, 4, 606, 4, 116, 2};

	private short[] rowP = {410, 5, 709, 6, 113, 1, 514, 1, 900, 10, -50, 10};
	private short[] rowQ = {307, 3, 711, 3, 815, 1, 514, 1, 218, 2, 900, 10, -70, 10};
	private short[] rowR = {816, 1, 712, 2, 713, 2, 900, 5, -70, 5};

	private short[] rowS = {603, 6, 304, 6, 114, 4, 7, 5, 710, 4, 411, 4, 900, 6, 901, 6, -50, 10};
	private short[] rowT = {111, 3, 5, 4, 305, 4, 7, 5, 306, 3};
	private short[] rowU = {307, 6, 412, 4, 605, 3, 606, 3, 116, 4};

	private short[] rowV = {710, 4, 411, 4, 815, 3, 514, 2, -50, 10};
	private short[] rowW = {9, 3, 307, 3, 115, 1, 711, 1, 412, 2, 218, 1, 900, 10, -70, 10};
	private short[] rowX = {816, 2, 712, 3, 713, 3, 900, 5, 117, 3, -70, 5};

	private short[] rowY = {307, 3, 604, 4, 306, 4, 9, 5, 711, 3};
	private short[] rowZ = {307, 6, 412, 3, 605, 4, 606, 4, 116, 2};
	private short[] rowAA = {606, 5, 116, 4, 816, 3, 712, 1, 713, 1, 900, 5, 117, 2, 413, 2, -50, 5};

	private short[] rowAB = {307, 3, 711, 3, 815, 1, 514, 1, 218, 2, 900, 10, -50, 10};
	private short[] rowAC = {816, 1, 712, 2, 713, 2, 900, 5, -100, 5};
	private short[] rowAD = {606, 5, 116, 4, 816, 3, 712, 1, 713, 1, 900, 5, 117, 2, 413, 2, -100, 5};

	private short[] rowAE = {111, 3, 5, 4, 305, 4, 7, 5, 306, 3};
	private short[] rowAF = {307, 6, 412, 4, 605, 3, 606, 3, 116, 4};
	private short[] rowAG = {817, 1, 116, 4, 816, 3, 712, 1, 713, 1, 900, 5, 117, 2, 413, 2, -70, 5};

	private short[] rowAH = {9, 3, 307, 3, 115, 1, 711, 1, 412, 2, 218, 1, 900, 10, -70, 10};
	private short[] rowAI = {816, 2, 712, 3, 713, 3, 900, 5, 117, 3, -100, 5};
	private short[] rowAJ = {817, 1, 116, 4, 816, 3, 712, 1, 713, 1, 900, 5, 117, 2, 413, 2, -100, 5};

	private short[] rowAK = {307, 6, 412, 3, 605, 4, 606, 4, 9, 5, 116, 2};
	private short[] rowAL = {606, 5, 116, 4, 816, 3, 712, 1, 713, 1, 900, 10, 117, 2, 413, 2, -150, 5};
	private short[] rowAM = {817, 1, 116, 4, 816, 3, 712, 1, 713, 1, 900, 5, 117, 2, 413, 2, 714, 2, -150, 5};

	private short[] rowAN = {307, 6, 116, 2, 816, 1, 712, 1, 713, 1, 900, 10, 307, 5, -120, 5};
	private short[] rowAO = {606, 5, 116, 4, 816, 3, 712, 1, 713, 1, 900, 10, 117, 2, 413, 2, -150, 5};
	private short[] rowAP = {817, 1, 116, 4, 816, 3, 712, 1, 713, 1, 900, 5, 117, 2, 413, 2, 714, 2, -150, 5};

	/**
	 * Within a group, rows 0 to 2 serve the first set and rows 3 to 5 the second, each indexed by
	 * the adjusted difficulty.
	 */
	private short[][] groupQ = {rowA, rowB, rowC, rowD, rowE, rowF};
	private short[][] groupR = {rowG, rowH, rowI, rowJ, rowK, rowL};
	private short[][] groupS = {rowM, rowN, rowO, rowP, rowQ, rowR};

	private short[][] groupT = {rowS, rowT, rowU, rowV, rowW, rowX};
	private short[][] groupU = {rowY, rowZ, rowAA, rowAB, rowAC, rowAD};
	private short[][] groupV = {rowAE, rowAF, rowAG, rowAH, rowAI, rowAJ};

	private short[][] groupW = {rowAK, rowAL, rowAM, rowAN, rowAO, rowAP};
	private short[][] emptyGroup = new short[0][];

	/**
	 * Indexed by stage - 1; the eighth slot is empty, so stage 8, like stage 0, yields null.
	 */
	private short[][][] allGroups = {groupQ, groupR, groupS, groupT, groupU, groupV, groupW, emptyGroup};

	public final byte[] pickEntry(int stage, int difficulty, boolean secondSet)
	{
		short[] entries = null;
		// Difficulties 0 and 1 both land on index 0, 2 on 1 and 3 on 2; secondSet adds 3, so
		// difficulty 3 with secondSet reads row 5.
		if (difficulty != 0)
		{
			difficulty--;
		}
		if (stage != 0 && allGroups[stage - 1].length != 0)
		{
			if (secondSet)
			{
				entries = allGroups[stage - 1][difficulty + 3];
			}
			else
			{
				entries = allGroups[stage - 1][difficulty];
			}
		}
		byte[] result = null;
		if (entries != null)
		{
			// Entries are (code, weight) pairs; one is picked at random by weight.
			int totalWeight = 0;
			int rowCount = entries.length >> 1;
			for (int i = 0; i < rowCount; i++)
			{
				totalWeight += entries[(i * 2) + 1];
			}
			// The unsigned shift drops the sign bit, so rand is never negative and the modulo
			// gives 0 to totalWeight - 1.
			int rand = (GameData.getInstance().random.nextInt() >>> 1) % totalWeight;
			int threshold = 0;
			int idx = -1;
			// Stops at the first pair whose running weight total exceeds rand; for rowD, total 80,
			// rand 0 to 19 picks 900, 20 to 29 picks 111 and 30 to 79 picks -30.
			while (true)
			{
				idx++;
				threshold += entries[(idx << 1) + 1];
				if (rand < threshold)
				{
					break;
				}
			}
			// A code is type * 100 + id; a negative code stands for -code without type or id.
			short value = entries[idx << 1];
			if (value >= 0)
			{
				byte type = (byte) (value / 100);
				byte id = (byte) (value % 100);
				if (type == 9)
				{
					// Reuses the rand that chose this entry, so the count depends on where rand
					// fell; for rowD, rand 13 picks 900 and gives a count of 4.
					byte count = (byte) ((rand % 10) + 1);
					// Order is id, type, count: 900 becomes {0, 9, count} and 111 becomes {11, 1,
					// 1}.
					result = new byte[] {id, type, count};
				}
				else
				{
					result = new byte[] {id, type, 1};
				}
			}
			else
			{
				// Both id and type are -1 and the third byte holds the magnitude, so -30 gives
				// {-1, -1, 30}.
				result = new byte[] {-1, -1, (byte) (-value)};
			}
		}
		return result;
	}
}
