/**
 * Holds fixed stat tables for weapons, armor, treasures and potions in parallel arrays that share
 * an item index, filled once by the constructor, and answers lookups through getters. Stored
 * prices and upgrade costs are in hundreds and multiplied by 100 on read; upgrade costs sit in
 * five-entry blocks per item. Level-dependent getters add a bonus chosen by the item's type byte,
 * so weapon types 0 to 2 and armor types 3 to 5 each scale differently. getInstance returns
 * ItemDataHolder.instance.
 */
public final class ItemData {

	public int getWeaponCount() {
		return weaponIds.length;
	}

	public byte getWeaponIcon(int id) {
		return weaponIcons[id];
	}

	public byte getWeaponType(int id) {
		return weaponTypes[id];
	}

	public int getWeaponUpgradeCost(int id, int level) {
		// Levels run 1 to 5 inside the item's block: weapon 1 at level 2 reads index 6, value 13,
		// giving 1300.
		return weaponUpgradeCosts[id * 5 + (level - 1)] * 100;
	}

	public int getWeaponCost(int id) {
		return weaponCosts[id] * 100;
	}

	/**
	 * The bonus is looked up per level, not summed over levels; level 1, any level outside 2 to 5
	 * and any type other than 0 to 2 add nothing. Weapon 18, type 2, at level 4 gives 15 + 3 = 18.
	 */
	public int getWeaponCrit(int i, int level) {
		int ret = weaponCrits[i];
		switch (weaponTypes[i]) {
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
		// Min and max damage are stored as a pair at idx*2 and idx*2+1. Each level past 1 adds 12,
		// 20 or 32 by type: weapon 0 at level 3 gives 15 + 24 = 39.
		int ret = weaponDamage[idx << 1];
		switch (weaponTypes[idx]) {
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
		// Uses the same per-level step as getWeaponMin, so the min-to-max spread never changes
		// with level; weapon 19 at level 5 gives 381 + 128 = 509.
		int ret = weaponDamage[(idx << 1) + 1];
		switch (weaponTypes[idx]) {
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

	public byte getArmorIcon(int idx) {
		return armorIcons[idx];
	}

	public byte getArmorType(int idx) {
		return armorTypes[idx];
	}

	public int getArmorUpgradeCost(int idx, int levelIdx) {
		// Same five-per-item layout as the weapon table, with levelIdx counted from 1.
		return armorUpgradeCosts[idx * 5 + (levelIdx - 1)] * 100;
	}

	public int getArmorPrice(int idx) {
		return armorPrices[idx] * 100;
	}

	/**
	 * Mirrors getWeaponCrit for armor types 3, 4 and 5, whose bonuses for levels 2 to 5 are +1,
	 * +1, +2, +2, then +1, +1, +2, +3, then +1, +2, +3, +4.
	 */
	public int getArmorResistance(int idx, int level) {
		int ret = armorResistances[idx];
		switch (armorTypes[idx]) {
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

	public int getArmorHp(int idx, int levelIdx) {
		// The byte is read unsigned and scaled by 10, so the last entry -128 counts as 128, giving
		// 1280; type 5 armor at level 3 then adds 160 for 1440.
		int ret = 10 * (armorHp[idx] & 0xff);
		switch (armorTypes[idx]) {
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

	public int getTreasurePrice(int id) {
		return treasurePrices[id] * 100;
	}

	public int getTreasureResistance(int id) {
		return treasureResistances[id];
	}

	public int getTreasureAttack(int idx) {
		// Read unsigned, so the stored -123 yields 133.
		return treasureAttacks[idx] & 0xff;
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

	public byte getTreasureType(int idx) {
		return treasureTypes[idx];
	}

	public byte getTreasureIcon(int idx) {
		return treasureIcons[idx];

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

	public int getPotionEffect(int idx) {
		// Effects sit at even indices: potion 0 yields 25 and potion 1 yields 100.
		return potionEffects[idx << 1];
	}

	public int getPotionIcon(int idx) {
		return potionIcons[idx];
	}

	public static ItemData getInstance() {
		return ItemDataHolder.instance;
	}

	ItemData() {
		// Weapon ids equal their index; slot 0 keeps the default 0 since the loop starts at 1.
		weaponIds = new byte[20];
		for (byte i = 1; i < 20; i++) {
			this.weaponIds[i] = i;
		}

		weaponNames = (new String[] { "木枪", "短枪", "长枪", "铁枪", "红缨", "透骨", "飞羽",
				"百战", "千征", "淬血", "天象", "偏锋", "无名", "噬日", "龙鳞", "审判",
				"护国", "往生", "霸王", "沥泉" });
		// Twenty min/max pairs, one per weapon in index order.
		weaponDamage = (new short[] { 15, 18, 18, 26, 21, 39, 26, 46, 34, 66,
				49, 95, 57, 113, 70, 134, 89, 167, 111, 189, 178, 252, 25, 59,
				44, 88, 61, 123, 99, 191, 118, 207, 166, 259, 192, 288, 179,
				334, 214, 381 });
		weaponCrits = new byte[20];
		weaponCrits[1] = 1;
		weaponCrits[2] = 1;
		weaponCrits[3] = 1;
		weaponCrits[4] = 2;
		weaponCrits[5] = 2;
		weaponCrits[6] = 2;
		weaponCrits[7] = 3;
		weaponCrits[8] = 3;
		weaponCrits[9] = 2;
		weaponCrits[10] = 4;
		weaponCrits[11] = 3;
		weaponCrits[12] = 3;
		weaponCrits[13] = 3;
		weaponCrits[14] = 4;
		weaponCrits[15] = 3;
		weaponCrits[16] = 5;
		weaponCrits[17] = 5;
		weaponCrits[18] = 15;
		weaponCrits[19] = 15;

		weaponCosts = (new short[] { 3, 9, 18, 27, 39, 51, 63, 75, 87, 98, 108,
				45, 83, 113, 135, 173, 203, 235, 450, 700 });
		// Five costs per weapon, for level arguments 1 to 5, in units of 100.
		weaponUpgradeCosts = (new byte[] { 8, 8, 8, 8, 8, 10, 13, 16, 19, 22, 10, 13,
				16, 19, 22, 10, 13, 16, 19, 22, 10, 13, 16, 19, 22, 10, 13, 16,
				19, 22, 12, 17, 22, 27, 32, 12, 17, 22, 27, 32, 12, 17, 22, 27,
				32, 15, 20, 25, 30, 35, 15, 20, 25, 30, 35, 15, 20, 25, 30, 35,
				15, 20, 25, 30, 35, 20, 26, 32, 38, 42, 20, 26, 32, 38, 42, 20,
				26, 32, 38, 42, 20, 26, 32, 38, 42, 25, 32, 39, 46, 53, 25, 35,
				45, 55, 65, 35, 50, 65, 80, 95 });
		// Unset slots default to 0, so weapons 0 to 10 are type 0, 11 to 17 type 1 and 18 to 19
		// type 2; the icon table follows the same split.
		weaponTypes = new byte[20];
		weaponTypes[11] = 1;
		weaponTypes[12] = 1;
		weaponTypes[13] = 1;
		weaponTypes[14] = 1;
		weaponTypes[15] = 1;
		weaponTypes[16] = 1;
		weaponTypes[17] = 1;
		weaponTypes[18] = 2;
		weaponTypes[19] = 2;
		weaponIcons = new byte[20];
		weaponIcons[11] = 1;
		weaponIcons[12] = 1;
		weaponIcons[13] = 1;
		weaponIcons[14] = 1;
		weaponIcons[15] = 1;
		weaponIcons[16] = 1;
		weaponIcons[17] = 1;
		weaponIcons[18] = 2;
		weaponIcons[19] = 2;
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
		// Stored in tens of HP and read unsigned, which lets the last value exceed 127.
		armorHp = (new byte[] { 2, 5, 9, 16, 20, 28, 33, 39, 44, 50, 56,
				62, 67, 73, 96, -128 });
		armorResistances = new byte[16];
		armorResistances[2] = 1;
		armorResistances[3] = 1;
		armorResistances[4] = 2;
		armorResistances[5] = 2;
		armorResistances[6] = 3;
		armorResistances[7] = 4;
		armorResistances[8] = 3;
		armorResistances[9] = 4;
		armorResistances[10] = 5;
		armorResistances[11] = 6;
		armorResistances[12] = 8;
		armorResistances[13] = 10;
		armorResistances[14] = 15;
		armorResistances[15] = 15;
		armorPrices = (new short[] { 3, 14, 33, 57, 77, 90, 104, 117, 131, 55,
				113, 163, 217, 262, 525, 700 });
		armorUpgradeCosts = (new byte[] { 8, 8, 8, 8, 8, 10, 13, 16, 19, 22, 10,
				13, 16, 19, 22, 10, 13, 16, 19, 22, 12, 17, 22, 27, 32, 12, 17,
				22, 27, 32, 15, 20, 25, 30, 35, 15, 20, 25, 30, 35, 15, 20, 25,
				30, 35, 15, 20, 25, 30, 35, 15, 20, 25, 30, 35, 20, 26, 32, 38,
				42, 20, 26, 32, 38, 42, 25, 32, 39, 46, 53, 25, 35, 45, 55, 65,
				35, 50, 65, 80, 95 });
		// Armor 0 to 8 are type 3, 9 to 13 type 4 and 14 to 15 type 5, matching the cases in
		// getArmorResistance and getArmorHp.
		armorTypes = (new byte[] { 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5,
				5 });
		armorIcons = (new byte[] { 5, 5, 5, 5, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4, 3,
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
		// Read unsigned by getTreasureAttack.
		treasureAttacks = (new byte[] { 6, 11, 16, 22, 27, 35, 20, 44, 43, 48,
				53, 57, 62, 66, 71, 75, 80, 101, -123 });
		treasureResistances = new byte[19];
		treasureResistances[2] = 2;
		treasureResistances[3] = 1;
		treasureResistances[4] = 2;
		treasureResistances[5] = 1;
		treasureResistances[6] = 5;
		treasureResistances[7] = 3;
		treasureResistances[8] = 3;
		treasureResistances[9] = 4;
		treasureResistances[10] = 5;
		treasureResistances[11] = 6;
		treasureResistances[12] = 6;
		treasureResistances[13] = 7;
		treasureResistances[14] = 7;
		treasureResistances[15] = 8;
		treasureResistances[16] = 10;
		treasureResistances[17] = 13;
		treasureResistances[18] = 17;
		treasurePrices = (new short[] { 15, 33, 48, 72, 84, 105, 105, 120, 55, 113,
				125, 193, 263, 263, 300, 410, 520, 630, 700 });
		treasureIcons = (new byte[] { 6, 6, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 7,
				8, 8, 8, 8 });
		// Treasures 0 to 7 are type 6, 8 to 14 type 7 and 15 to 18 type 8, the same split as their
		// icons.
		treasureTypes = (new byte[] { 6, 6, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 7,
				8, 8, 8, 8 });
		potionIds = (new byte[] { 0, 1 });
		potionNames = (new String[] { "金创药", "怒气丸" });
		potionDescriptions = (new String[] { "使用后恢复25%总生命值",
				"增加怒气100点" });
		potionPrices = (new byte[] { 10, 0 });
		// Two entries per potion, of which getPotionEffect reads only the first.
		potionEffects = (new byte[] { 25, 1, 100, 0 });
		potionIcons = (new byte[] { 11, 11 });
	}

	/**
	 * Weapon tables indexed by weapon index; damage holds two entries and upgrade costs five per
	 * weapon.
	 */
	private byte weaponIds[];
	private String[] weaponNames;
	private short weaponDamage[];
	private byte weaponCrits[];
	private short weaponCosts[];
	private byte weaponUpgradeCosts[];
	private byte weaponTypes[];
	private byte weaponIcons[];

	/**
	 * Armor tables for 16 items, with five upgrade costs per item.
	 */
	private byte armorIds[];
	private String[] armorNames;
	private byte armorHp[];
	private byte armorResistances[];
	private short armorPrices[];
	private byte armorUpgradeCosts[];
	private byte armorTypes[];
	private byte armorIcons[];

	/**
	 * Treasure tables for 19 items, each read by index through the getters above.
	 */
	private byte treasureIds[];
	private String[] treasureNames;
	private byte treasureAttacks[];

	private byte treasureResistances[];
	private short treasurePrices[];
	private byte treasureIcons[];
	private byte treasureTypes[];

	/**
	 * Potion tables for two items.
	 */
	private byte potionIds[];
	private String[] potionNames; 

	private String[] potionDescriptions;
	private byte potionPrices[];
	private byte potionEffects[];
	private byte potionIcons[];
}
