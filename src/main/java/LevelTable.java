/**
 * Looks up combat stats by stage or level and a type index 0 to 5: HP comes straight from a table,
 * while damage and experience grow from per-type bases.
 */
public final class LevelTable {
	
	 public static int getHp(int stage, int type) {
		 return stats[stage][type];
	 }
	
	 private static int[][] stats = new int[][]{ 
	 {500, 500, 300, 850, 8000, 8000 },
	 {500, 500, 300, 850, 8000, 8000 },
	 {800, 800, 600, 1200, 1800, 1800 },
	 {1500, 1500, 1200, 1700, 2300, 2300 }, 
	 {2200, 2200, 1800, 2500, 3000, 3000 },
	 {2990 , 3127 , 3265 , 3402 ,  6000 , 6000}, 
	 {3813 , 3950 , 4087 , 4224 ,  6000 , 6000}, 
	 {4636 , 4773 , 4910 , 5047 ,  9000 , 9000},
	 {4000 , 4000 , 2400 , 6816 ,  12000 , 12000},
	 };
	 
	 private static byte[] baseDamage= {25,35,45,35,65,65};
	 /**
	  * Level 2 adds 10 and each further level 15 more, so type 0 at level 4 gives 25 + 10 + 30 =
	  * 65; types 4 and 5 keep 65 at every level except 1.
	  */
	 public static int getDamage( int level, int type) {
		int damage = baseDamage[type];
		if (type > 3) {
			// entries above 3 get a flat 100 at level 1
			if (level == 1) damage = 100;
		} else if (level != 1) {
			if (level == 2) damage += 10;
			else damage = damage + 10 + (level - 2) * 15;
		}
		return damage;
	}
	 private static short[] baseExp = new short[]{
		    70,70,70,  100,  130,130
		};

	 /**
	  * Type 4 at level 3 gives 130 + 40 = 170.
	  */
	 public static int getExp(int level, int type) {
	   if (level == 1 && type > 3) {
        return  200;
		} else {
        return  baseExp[type] + (level - 1) * 20;
		}
	    }
}
