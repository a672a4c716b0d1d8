public final class ItemData {

	public int getWeaponCount() {
		return weaponIds.length;
	}

	public byte getWeaponClass(int id) {
		return weaponClasses[id];
	}

	public byte getWeaponKind(int id) {
		return weaponKinds[id];
	}

	public int getLevelDamage(int type, int level) {
		return (int) (levelDamage[type * 5 + (level - 1)] * 100);
	}

	public int getWeaponCost(int id) {
		return (int) (weaponCosts[id] * 100);
	}

	public int getWeaponBonus(int i, int level) {
		int ret = weaponTiers[i];
		switch (weaponKinds[i]) {
		case 0:
			switch (level) {
			case 2:
				ret++;
				break;

			case 3:
				ret++;
				break;

			case 4:
				ret += 2;
				break;

			case 5:
				ret += 2;
				break;
			}
			break;

		case 1:
			switch (level) {
			case 2:
				ret++;
				break;

			case 3:
				ret++;
				break;

			case 4:
				ret += 2;
				break;

			case 5:
				ret += 3;
				break;
			}
			break;

		case 2:
			switch (level) {
			case 2:
				ret++;
				break;

			case 3:
				ret += 2;
				break;

			case 4:
				ret += 3;
				break;

			case 5:
				ret += 4;
				break;
			}
			break;
		}

		return ret;
	}

	public byte getWeaponId(int idx) {
		return weaponIds[idx];
	}

	public int getWeaponMin(int idx, int level) {
		int ret = weaponValues[idx << 1];
		switch (weaponKinds[idx]) {
		case 0:
			ret += 12 * (level - 1);
			break;

		case 1:
			ret += 20 * (level - 1);
			break;

		case 2:
			ret += 32 * (level - 1);
			break;
		}

		return ret;
	}

	public int getWeaponMax(int idx, int level) {
		int ret = weaponValues[(idx << 1) + 1];
		switch (weaponKinds[idx]) {
		case 0:
			ret += 12 * (level - 1);
			break;

		case 1:
			ret += 20 * (level - 1);
			break;

		case 2:
			ret += 32 * (level - 1);
			break;
		}

		return ret;
	}

	public String getWeaponName(int idx) {
		return weaponNames[idx];
	}

	public int getArmorCount() {
		return armorIds.length;
	}

	public byte getArmorSlot(int idx) {
		return armorSlots[idx];
	}

	public byte getArmorKind(int idx) {
		return armorKinds[idx];
	}

	public int getArmorLevelValue(int idx, int levelIdx) {
		return (int) (armorLevelValues[idx * 5 + (levelIdx - 1)] * 100);
	}

	public int getArmorPrice(int idx) {
		return (int) (armorPrices[idx] * 100);
	}

	public int getArmorGrade(int idx, int level) {
		int ret = armorGrades[idx];
		switch (armorKinds[idx]) {
		case 3:
			switch (level) {
			case 2:
				ret++;
				break;

			case 3:
				ret++;
				break;

			case 4:
				ret += 2;
				break;

			case 5:
				ret += 2;
				break;
			}
			break;

		case 4:
			switch (level) {
			case 2:
				ret++;
				break;

			case 3:
				ret++;
				break;

			case 4:
				ret += 2;
				break;

			case 5:
				ret += 3;
				break;
			}
			break;

		case 5:
			switch (level) {
			case 2:
				ret++;
				break;

			case 3:
				ret += 2;
				break;

			case 4:
				ret += 3;
				break;

			case 5:
				ret += 4;
				break;
			}
			break;
		}

		return ret;
	}

	public byte getArmorId(int idx) {
		return armorIds[idx];
	}

	public int getArmorDefense(int idx, int levelIdx) {
		int ret = 10 * (armorDefense[idx] & 0xff);
		switch (armorKinds[idx]) {
		case 3:
			ret += 10 * (levelIdx - 1);
			break;

		case 4:
			ret += 50 * (levelIdx - 1);
			break;

		case 5:
			ret += 80 * (levelIdx - 1);
			break;
		}
		return ret;
	}

	public String getArmorName(int id) {
		return armorNames[id];
	}

	public int getSkillCost(int id) {
		return (int) (skillCosts[id] * 100);
	}

	public int getSkillValue(int id) {
		return skillValues[id];
	}

	public int getTreasureValue(int idx) {
		return treasureValues[idx] & 0xff;
	}

	public byte getTreasureId(int idx) {
		return treasureIds[idx];
	}

	public String getTreasureName(int idx) {
		return treasureNames[idx];
	}

	public int getTreasureCount() {
		return treasureIds.length;
	}

	public byte getSkillTier(int idx) {
		return skillTiers[idx];
	}

	public byte getSkillLevel(int idx) {
		return skillLevels[idx];

	}

	public int getPotionCount() {
		return potionIds.length;
	}

	public byte getPotionId(int idx) {
		return potionIds[idx];
	}

	public String getPotionName(int idx) {
		return potionNames[idx];
	}

	public String getPotionDescription(int idx) {
		return potionDescriptions[idx];
	}

	public int getPotionPrice(int idx) {
		return potionPrices[idx] * 100;
	}

	public int getBuffValue(int idx) {
		return buffValues[idx << 1];
	}

	public int getBuffMultiplier(int idx) {
		return buffMultipliers[idx];
	}

	public static ItemData getInstance() {
		return ItemDataHolder.instance;
	}

	ItemData() {
		weaponIds = new byte[20];
		for (byte i = 1; i < 20; i++) {
			this.weaponIds[i] = i;
		}

		weaponNames = (new String[] { "木枪", "短枪", "长枪", "铁枪", "红缨", "透骨", "飞羽",
				"百战", "千征", "淬血", "天象", "偏锋", "无名", "噬日", "龙鳞", "审判",
				"护国", "往生", "霸王", "沥泉" });
		weaponValues = (new short[] { 15, 18, 18, 26, 21, 39, 26, 46, 34, 66,
				49, 95, 57, 113, 70, 134, 89, 167, 111, 189, 178, 252, 25, 59,
				44, 88, 61, 123, 99, 191, 118, 207, 166, 259, 192, 288, 179,
				334, 214, 381 });
		weaponTiers = new byte[20];
		weaponTiers[1] = 1;
		weaponTiers[2] = 1;
		weaponTiers[3] = 1;
		weaponTiers[4] = 2;
		weaponTiers[5] = 2;
		weaponTiers[6] = 2;
		weaponTiers[7] = 3;
		weaponTiers[8] = 3;
		weaponTiers[9] = 2;
		weaponTiers[10] = 4;
		weaponTiers[11] = 3;
		weaponTiers[12] = 3;
		weaponTiers[13] = 3;
		weaponTiers[14] = 4;
		weaponTiers[15] = 3;
		weaponTiers[16] = 5;
		weaponTiers[17] = 5;
		weaponTiers[18] = 15;
		weaponTiers[19] = 15;

		weaponCosts = (new short[] { 3, 9, 18, 27, 39, 51, 63, 75, 87, 98, 108,
				45, 83, 113, 135, 173, 203, 235, 450, 700 });
		levelDamage = (new byte[] { 8, 8, 8, 8, 8, 10, 13, 16, 19, 22, 10, 13,
				16, 19, 22, 10, 13, 16, 19, 22, 10, 13, 16, 19, 22, 10, 13, 16,
				19, 22, 12, 17, 22, 27, 32, 12, 17, 22, 27, 32, 12, 17, 22, 27,
				32, 15, 20, 25, 30, 35, 15, 20, 25, 30, 35, 15, 20, 25, 30, 35,
				15, 20, 25, 30, 35, 20, 26, 32, 38, 42, 20, 26, 32, 38, 42, 20,
				26, 32, 38, 42, 20, 26, 32, 38, 42, 25, 32, 39, 46, 53, 25, 35,
				45, 55, 65, 35, 50, 65, 80, 95 });
		weaponKinds = new byte[20];
		weaponKinds[11] = 1;
		weaponKinds[12] = 1;
		weaponKinds[13] = 1;
		weaponKinds[14] = 1;
		weaponKinds[15] = 1;
		weaponKinds[16] = 1;
		weaponKinds[17] = 1;
		weaponKinds[18] = 2;
		weaponKinds[19] = 2;
		weaponClasses = new byte[20];
		weaponClasses[11] = 1;
		weaponClasses[12] = 1;
		weaponClasses[13] = 1;
		weaponClasses[14] = 1;
		weaponClasses[15] = 1;
		weaponClasses[16] = 1;
		weaponClasses[17] = 1;
		weaponClasses[18] = 2;
		weaponClasses[19] = 2;
		armorIds = new byte[16];
		armorIds[1] = 1;
		armorIds[2] = 2;
		armorIds[3] = 3;
		armorIds[4] = 4;
		armorIds[5] = 5;
		armorIds[6] = 6;
		armorIds[7] = 7;
		armorIds[8] = 8;
		armorIds[9] = 9;
		armorIds[10] = 10;
		armorIds[11] = 11;
		armorIds[12] = 12;
		armorIds[13] = 13;
		armorIds[14] = 14;
		armorIds[15] = 15;
		armorNames = (new String[] { "皮衣", "铜甲", "铁甲", "锁甲", "鳞甲", "钢甲", "磐石",
				"裂心", "遮云", "银鳞", "蔽日", "冷月", "无常", "玄武", "羲和", "盘龙" });
		armorDefense = (new byte[] { 2, 5, 9, 16, 20, 28, 33, 39, 44, 50, 56,
				62, 67, 73, 96, -128 });
		armorGrades = new byte[16];
		armorGrades[2] = 1;
		armorGrades[3] = 1;
		armorGrades[4] = 2;
		armorGrades[5] = 2;
		armorGrades[6] = 3;
		armorGrades[7] = 4;
		armorGrades[8] = 3;
		armorGrades[9] = 4;
		armorGrades[10] = 5;
		armorGrades[11] = 6;
		armorGrades[12] = 8;
		armorGrades[13] = 10;
		armorGrades[14] = 15;
		armorGrades[15] = 15;
		armorPrices = (new short[] { 3, 14, 33, 57, 77, 90, 104, 117, 131, 55,
				113, 163, 217, 262, 525, 700 });
		armorLevelValues = (new byte[] { 8, 8, 8, 8, 8, 10, 13, 16, 19, 22, 10,
				13, 16, 19, 22, 10, 13, 16, 19, 22, 12, 17, 22, 27, 32, 12, 17,
				22, 27, 32, 15, 20, 25, 30, 35, 15, 20, 25, 30, 35, 15, 20, 25,
				30, 35, 15, 20, 25, 30, 35, 15, 20, 25, 30, 35, 20, 26, 32, 38,
				42, 20, 26, 32, 38, 42, 25, 32, 39, 46, 53, 25, 35, 45, 55, 65,
				35, 50, 65, 80, 95 });
		armorKinds = (new byte[] { 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5,
				5 });
		armorSlots = (new byte[] { 5, 5, 5, 5, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4, 3,
				3 });
		treasureIds = new byte[19];
		treasureIds[1] = 1;
		treasureIds[2] = 2;
		treasureIds[3] = 3;
		treasureIds[4] = 4;
		treasureIds[5] = 5;
		treasureIds[6] = 6;
		treasureIds[7] = 7;
		treasureIds[8] = 8;
		treasureIds[9] = 9;
		treasureIds[10] = 10;
		treasureIds[11] = 11;
		treasureIds[12] = 12;
		treasureIds[13] = 13;
		treasureIds[14] = 14;
		treasureIds[15] = 15;
		treasureIds[16] = 16;
		treasureIds[17] = 17;
		treasureIds[18] = 18;
		treasureNames = (new String[] { "玲珑", "荆棘", "胡琴", "刺杀", "碧玉", "鸳",
				"鸯", "太虚", "天工", "惊云", "绝影", "怨恨", "阴", "阳", "冲霄",
				"无言", "丹心", "不渝", "贯日" });
		treasureValues = (new byte[] { 6, 11, 16, 22, 27, 35, 20, 44, 43, 48,
				53, 57, 62, 66, 71, 75, 80, 101, -123 });
		skillValues = new byte[19];
		skillValues[2] = 2;
		skillValues[3] = 1;
		skillValues[4] = 2;
		skillValues[5] = 1;
		skillValues[6] = 5;
		skillValues[7] = 3;
		skillValues[8] = 3;
		skillValues[9] = 4;
		skillValues[10] = 5;
		skillValues[11] = 6;
		skillValues[12] = 6;
		skillValues[13] = 7;
		skillValues[14] = 7;
		skillValues[15] = 8;
		skillValues[16] = 10;
		skillValues[17] = 13;
		skillValues[18] = 17;
		skillCosts = (new short[] { 15, 33, 48, 72, 84, 105, 105, 120, 55, 113,
				125, 193, 263, 263, 300, 410, 520, 630, 700 });
		skillLevels = (new byte[] { 6, 6, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 7,
				8, 8, 8, 8 });
		skillTiers = (new byte[] { 6, 6, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 7,
				8, 8, 8, 8 });
		potionIds = (new byte[] { 0, 1 });
		potionNames = (new String[] { "金创药", "怒气丸" });
		potionDescriptions = (new String[] { "使用后恢复25%总生命值",
				"增加怒气100点" });
		potionPrices = (new byte[] { 10, 0 });
		buffValues = (new byte[] { 25, 1, 100, 0 });
		buffMultipliers = (new byte[] { 11, 11 });
	}

	private byte weaponIds[];
	private String[] weaponNames;
	private short weaponValues[];
	private byte weaponTiers[];
	private short weaponCosts[];
	private byte levelDamage[];
	private byte weaponKinds[];
	private byte weaponClasses[];

	private byte armorIds[];
	private String[] armorNames;
	private byte armorDefense[];
	private byte armorGrades[];
	private short armorPrices[];
	private byte armorLevelValues[];
	private byte armorKinds[];
	private byte armorSlots[];

	private byte treasureIds[];
	private String[] treasureNames;
	private byte treasureValues[];

	private byte skillValues[];
	private short skillCosts[];
	private byte skillLevels[];
	private byte skillTiers[];

	private byte potionIds[];
	private String[] potionNames; 

	private String[] potionDescriptions;
	private byte potionPrices[];
	private byte buffValues[];
	private byte buffMultipliers[];
}
