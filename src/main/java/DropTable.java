/**
 * Builds, once per instance, twenty-four fixed drop tables of short records and uses them to pick
 * a random item drop. The constructor calls initTables, which fills each table from ItemData
 * lookups and literal numbers, then bundles the tables into eight groups of three inside
 * lootGroups. rollDrop chooses one table from stage and difficulty and draws a number in 0..599
 * from GameData's shared random source. It then walks that table's records in order and returns an
 * ItemDropIcon for the first record whose threshold exceeds the draw and whose level mask contains
 * the bit that bitFlag gives for combatLvl. The shown code never changes the tables after
 * construction.
 */
public final class DropTable {

    /**
     * Each lootTable field is a flat array of six-short records: item id, item type, minimum
     * stack, maximum stack, roll threshold and level mask. rollDrop reads them at offsets i*6
     * through i*6+5, so a trailing partial record would be skipped by its length/6 count. Potion
     * records put the literal 9 in the type slot instead of an ItemData lookup. Each table ends
     * with a record whose id and type are -1, and those are the only records whose stack bounds
     * are not 1 and 1.
     */
    private short[] lootTableA;
    private short[] lootTableB;
    private short[] lootTableC;
    private short[] lootTableD;
    private short[] lootTableE;
    private short[] lootTableF;
    private short[] lootTableG;
    private short[] lootTableH;
    private short[] lootTableI;
    private short[] lootTableJ;
    private short[] lootTableK;
    private short[] lootTableL;
    private short[] lootTableM;
    private short[] lootTableN;
    private short[] lootTableO;
    private short[] lootTableP;
    private short[] lootTableQ;
    private short[] lootTableR;
    private short[] lootTableS;
    private short[] lootTableT;
    private short[] lootTableU;
    private short[] lootTableV;
    private short[] lootTableW;
    private short[] lootTableX;

    /**
     * lootGroup0 through lootGroup7 each hold three table references in difficulty-slot order, and
     * lootGroupN serves stage N+1 in rollDrop.
     */
    private short[][] lootGroup0;
    private short[][] lootGroup1;
    private short[][] lootGroup2;
    private short[][] lootGroup3;
    private short[][] lootGroup4;
    private short[][] lootGroup5;
    private short[][] lootGroup6;
    private short[][] lootGroup7;
    /**
     * Indexed first by stage minus one (0..7) and then by difficulty slot (0..2), the same two
     * lookups rollDrop performs.
     */
    private short[][][] lootGroups;   // 8 groups of 3

    /**
     * Builds every table eagerly, so ItemData.getInstance() must already answer the id and type
     * lookups when a DropTable is created; the returned values are stored as shorts in the arrays
     * at that moment.
     */
    public DropTable() {
        this.initTables();
    }

    /**
     * Every table is assigned before the groups are built because the group initializers copy
     * whatever references the lootTable fields hold at that point; a group line moved above its
     * tables would store null and make rollDrop throw NullPointerException for that stage.
     */
    private void initTables() {
        // Stage 1 with difficulty 0 or 1. Its last threshold is 36, so 36 of the 600 possible
        // rolls (6%) give a drop and rolls 36..599 give null. Trace for combatLvl 9, roll 10:
        // thresholds 4 and 8 are not above 10; the record at 11 passes the threshold, but its mask
        // 2|4 = 6 lacks bit 8, so the scan continues; the record at 14 has mask 8|2 = 10, which
        // contains 8, so getArmorId(1) is returned with stack 1.
        lootTableA = new short[]{
            ItemData.getInstance().getWeaponId(0), ItemData.getInstance().getWeaponType(0), 1, 1, 4,
            (short) (bitFlag(7) | bitFlag(6)),
            ItemData.getInstance().getArmorId(0), ItemData.getInstance().getArmorType(0), 1, 1, 8,
            (short) (bitFlag(8) | bitFlag(6)),
            ItemData.getInstance().getWeaponId(1), ItemData.getInstance().getWeaponType(1), 1, 1, 11,
            (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getArmorId(1), ItemData.getInstance().getArmorType(1), 1, 1, 14,
            (short) (bitFlag(9) | bitFlag(7)),
            ItemData.getInstance().getTreasureId(0), ItemData.getInstance().getTreasureType(0), 1, 1, 17,
            (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getWeaponId(2), ItemData.getInstance().getWeaponType(2), 1, 1, 18, (short) bitFlag(9),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 23,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 26,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            -1, -1, 50, 120, 36,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 1, difficulty 2; drops on rolls 0..42 (43/600, about 7.2%), with closing stack
        // 90..169. For combatLvl 6 the first three records lack bit 1, so rolls 0..9 all fall
        // through to getTreasureId(1) at threshold 10, whose mask covers levels 6 to 9. bitFlag(8)
        // | bitFlag(8) on the getWeaponId(5) record evaluates to 4, the level-8 bit alone.
        lootTableB = new short[]{
            ItemData.getInstance().getWeaponId(11), ItemData.getInstance().getWeaponType(11), 1, 1, 4,
            (short) (bitFlag(9) | bitFlag(10)),
            ItemData.getInstance().getArmorId(9), ItemData.getInstance().getArmorType(9), 1, 1, 5,
            (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getTreasureId(8), ItemData.getInstance().getTreasureType(8), 1, 1, 7,
            (short) (bitFlag(9) | bitFlag(11)),
            ItemData.getInstance().getTreasureId(1), ItemData.getInstance().getTreasureType(1), 1, 1, 10,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getWeaponId(4), ItemData.getInstance().getWeaponType(4), 1, 1, 13,
            (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getTreasureId(2), ItemData.getInstance().getTreasureType(2), 1, 1, 15,
            (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getWeaponId(5), ItemData.getInstance().getWeaponType(5), 1, 1, 17,
            (short) (bitFlag(8) | bitFlag(8)),
            ItemData.getInstance().getArmorId(3), ItemData.getInstance().getArmorType(3), 1, 1, 19, (short) bitFlag(9),
            ItemData.getInstance().getWeaponId(12), ItemData.getInstance().getWeaponType(12), 1, 1, 20,
            (short) (bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(6), ItemData.getInstance().getWeaponType(6), 1, 1, 23,
            (short) (bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 28,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 33,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            -1, -1, 90, 170, 43,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 1, difficulty 3; drops on rolls 0..79 (80/600, about 13.3%), with closing stack
        // 100..199. Thresholds climb in steps of 5 from 5 to 70, so each record owns a band of
        // five rolls, but a level outside a record's mask passes that band on to the next record
        // that includes it. For combatLvl 6 the first record with bit 1 is getArmorId(11) at 15,
        // which covers rolls 0..14.
        lootTableC = new short[]{
            ItemData.getInstance().getWeaponId(14), ItemData.getInstance().getWeaponType(14), 1, 1, 5,
            (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(7), ItemData.getInstance().getWeaponType(7), 1, 1, 10,
            (short) (bitFlag(9) | bitFlag(11)),
            ItemData.getInstance().getArmorId(11), ItemData.getInstance().getArmorType(11), 1, 1, 15,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getArmorId(5), ItemData.getInstance().getArmorType(5), 1, 1, 20,
            (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getWeaponId(8), ItemData.getInstance().getWeaponType(8), 1, 1, 25,
            (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getTreasureId(4), ItemData.getInstance().getTreasureType(4), 1, 1, 30,
            (short) (bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getTreasureId(15), ItemData.getInstance().getTreasureType(15), 1, 1, 35, (short) bitFlag(10),
            ItemData.getInstance().getArmorId(6), ItemData.getInstance().getArmorType(6), 1, 1, 40,
            (short) (bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getArmorId(7), ItemData.getInstance().getArmorType(7), 1, 1, 45, (short) bitFlag(9),
            ItemData.getInstance().getWeaponId(15), ItemData.getInstance().getWeaponType(15), 1, 1, 50,
            (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getTreasureId(11), ItemData.getInstance().getTreasureType(11), 1, 1, 55,
            (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(18), ItemData.getInstance().getWeaponType(18), 1, 1, 60, (short) bitFlag(11),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 65,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 70,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            -1, -1, 100, 200, 80,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 2, difficulty 0 or 1; drops on rolls 0..35 (6%). The closing stack is 70..149
        // because the stack roll adds (random % 80) to 70. Levels 10 and 11 appear in none of the
        // first seven masks, so those levels get getPotionId(0) for every roll 0..22.
        lootTableD = new short[]{
            ItemData.getInstance().getTreasureId(0), ItemData.getInstance().getTreasureType(0), 1, 1, 4,
            (short) (bitFlag(7) | bitFlag(6)),
            ItemData.getInstance().getWeaponId(2), ItemData.getInstance().getWeaponType(2), 1, 1, 8,
            (short) (bitFlag(8) | bitFlag(6)),
            ItemData.getInstance().getWeaponId(11), ItemData.getInstance().getWeaponType(11), 1, 1, 9,
            (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getWeaponId(3), ItemData.getInstance().getWeaponType(3), 1, 1, 12,
            (short) (bitFlag(9) | bitFlag(7)),
            ItemData.getInstance().getArmorId(2), ItemData.getInstance().getArmorType(2), 1, 1, 15,
            (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getTreasureId(1), ItemData.getInstance().getTreasureType(1), 1, 1, 17, (short) bitFlag(9),
            ItemData.getInstance().getWeaponId(4), ItemData.getInstance().getWeaponType(4), 1, 1, 18,
            (short) (bitFlag(9) | bitFlag(7)),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 23,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 26,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            -1, -1, 70, 150, 36,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 2, difficulty 2; drops on rolls 0..61 (about 10.3%), with closing stack 100..179.
        // getArmorId(14) at 42 has only the level-11 bit, so combatLvl 11 gets it on rolls 40 and
        // 41. Levels 9 and 10 skip it to getTreasureId(10) at 47, and lower levels go on to the
        // potions.
        lootTableE = new short[]{
            ItemData.getInstance().getArmorId(3), ItemData.getInstance().getArmorType(3), 1, 1, 5,
            (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(5), ItemData.getInstance().getWeaponType(5), 1, 1, 10,
            (short) (bitFlag(9) | bitFlag(11)),
            ItemData.getInstance().getArmorId(10), ItemData.getInstance().getArmorType(10), 1, 1, 15,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getWeaponId(6), ItemData.getInstance().getWeaponType(6), 1, 1, 20,
            (short) (bitFlag(6) | bitFlag(7)),
            ItemData.getInstance().getTreasureId(3), ItemData.getInstance().getTreasureType(3), 1, 1, 25,
            (short) (bitFlag(6) | bitFlag(7)),
            ItemData.getInstance().getArmorId(4), ItemData.getInstance().getArmorType(4), 1, 1, 30,
            (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getWeaponId(14), ItemData.getInstance().getWeaponType(14), 1, 1, 35, (short) bitFlag(9),
            ItemData.getInstance().getWeaponId(7), ItemData.getInstance().getWeaponType(7), 1, 1, 40,
            (short) (bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getArmorId(14), ItemData.getInstance().getArmorType(14), 1, 1, 42, (short) bitFlag(11),
            ItemData.getInstance().getTreasureId(10), ItemData.getInstance().getTreasureType(10), 1, 1, 47,
            (short) (bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 52,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 57,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            -1, -1, 100, 180, 62,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 2, difficulty 3; drops on rolls 0..74 (12.5%), with closing stack 50..119. The
        // potion thresholds end at 60, so the closing record alone owns the 15 rolls 60..74 for
        // every level.
        lootTableF = new short[]{
            ItemData.getInstance().getWeaponId(0), ItemData.getInstance().getWeaponType(0), 1, 1, 5,
            (short) (bitFlag(9) | bitFlag(11)),
            ItemData.getInstance().getTreasureId(4), ItemData.getInstance().getTreasureType(4), 1, 1, 10,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getArmorId(6), ItemData.getInstance().getArmorType(6), 1, 1, 15,
            (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getWeaponId(9), ItemData.getInstance().getWeaponType(9), 1, 1, 20,
            (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getWeaponId(14), ItemData.getInstance().getWeaponType(14), 1, 1, 25,
            (short) (bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getArmorId(7), ItemData.getInstance().getArmorType(7), 1, 1, 30, (short) bitFlag(10),
            ItemData.getInstance().getArmorId(12), ItemData.getInstance().getArmorType(12), 1, 1, 35,
            (short) (bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getTreasureId(5), ItemData.getInstance().getTreasureType(5), 1, 1, 40, (short) bitFlag(9),
            ItemData.getInstance().getTreasureId(11), ItemData.getInstance().getTreasureType(11), 1, 1, 45,
            (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getArmorId(14), ItemData.getInstance().getArmorType(14), 1, 1, 50, (short) bitFlag(11),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 55,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 60,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            -1, -1, 50, 120, 75,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 3, difficulty 0 or 1; drops on rolls 0..41 (7%), with closing stack 90..169. The
        // early thresholds are packed tightly (4, 5, 7, 10 ...), so several records own only one
        // or two rolls before the potions at 27 and 32 take wider bands.
        lootTableG = new short[]{
            ItemData.getInstance().getWeaponId(11), ItemData.getInstance().getWeaponType(11), 1, 1, 4,
            (short) (bitFlag(9) | bitFlag(10)),
            ItemData.getInstance().getArmorId(9), ItemData.getInstance().getArmorType(9), 1, 1, 5,
            (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getArmorId(11), ItemData.getInstance().getArmorType(11), 1, 1, 7,
            (short) (bitFlag(9) | bitFlag(11)),
            ItemData.getInstance().getArmorId(5), ItemData.getInstance().getArmorType(5), 1, 1, 10,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getWeaponId(8), ItemData.getInstance().getWeaponType(8), 1, 1, 13,
            (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getTreasureId(4), ItemData.getInstance().getTreasureType(4), 1, 1, 15,
            (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getTreasureId(15), ItemData.getInstance().getTreasureType(15), 1, 1, 17,
            (short) (bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getArmorId(6), ItemData.getInstance().getArmorType(6), 1, 1, 19, (short) bitFlag(9),
            ItemData.getInstance().getArmorId(7), ItemData.getInstance().getArmorType(7), 1, 1, 20,
            (short) (bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(15), ItemData.getInstance().getWeaponType(15), 1, 1, 22,
            (short) (bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 27,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 32,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            -1, -1, 90, 170, 42,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 3, difficulty 2. Its records repeat lootTableC item for item with the same
        // thresholds and masks; only the closing threshold differs, 75 here against 80. That gives
        // 75/600 (12.5%) drops, with closing stack 100..199 on rolls 70..74.
        lootTableH = new short[]{
            ItemData.getInstance().getWeaponId(14), ItemData.getInstance().getWeaponType(14), 1, 1, 5,
            (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(7), ItemData.getInstance().getWeaponType(7), 1, 1, 10,
            (short) (bitFlag(9) | bitFlag(11)),
            ItemData.getInstance().getArmorId(11), ItemData.getInstance().getArmorType(11), 1, 1, 15,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getArmorId(5), ItemData.getInstance().getArmorType(5), 1, 1, 20,
            (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getWeaponId(8), ItemData.getInstance().getWeaponType(8), 1, 1, 25,
            (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getTreasureId(4), ItemData.getInstance().getTreasureType(4), 1, 1, 30,
            (short) (bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getTreasureId(15), ItemData.getInstance().getTreasureType(15), 1, 1, 35, (short) bitFlag(10),
            ItemData.getInstance().getArmorId(6), ItemData.getInstance().getArmorType(6), 1, 1, 40,
            (short) (bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getArmorId(7), ItemData.getInstance().getArmorType(7), 1, 1, 45, (short) bitFlag(9),
            ItemData.getInstance().getWeaponId(15), ItemData.getInstance().getWeaponType(15), 1, 1, 50,
            (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getTreasureId(11), ItemData.getInstance().getTreasureType(11), 1, 1, 55,
            (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(18), ItemData.getInstance().getWeaponType(18), 1, 1, 60, (short) bitFlag(11),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 65,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 70,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            -1, -1, 100, 200, 75,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 3, difficulty 3; drops on rolls 0..57 (about 9.7%), with closing stack 50..119.
        // The item records end at 28, and the potions take ten rolls each (28..37 and 38..47).
        // Only the first record includes combatLvl 6, so for that level rolls 6..37 all give
        // getPotionId(0).
        lootTableI = new short[]{
            ItemData.getInstance().getArmorId(6), ItemData.getInstance().getArmorType(6), 1, 1, 6, (short) bitFlag(6),
            ItemData.getInstance().getTreasureId(11), ItemData.getInstance().getTreasureType(11), 1, 1, 10,
            (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(9), ItemData.getInstance().getWeaponType(9), 1, 1, 15, (short) (bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getArmorId(7), ItemData.getInstance().getArmorType(7), 1, 1, 18, (short) (bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getArmorId(12), ItemData.getInstance().getArmorType(12), 1, 1, 20, (short) bitFlag(11),
            ItemData.getInstance().getTreasureId(5), ItemData.getInstance().getTreasureType(5), 1, 1, 23, (short) bitFlag(10),
            ItemData.getInstance().getTreasureId(6), ItemData.getInstance().getTreasureType(6), 1, 1, 26, (short) bitFlag(11),
            ItemData.getInstance().getWeaponId(16), ItemData.getInstance().getWeaponType(16), 1, 1, 27, (short) bitFlag(10),
            ItemData.getInstance().getTreasureId(2), ItemData.getInstance().getTreasureType(2), 1, 1, 28, (short) bitFlag(11),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 38,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 48,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            -1, -1, 50, 120, 58,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 4, difficulty 0 or 1; drops on rolls 0..92 (15.5%), with closing stack 90..179.
        // The gap between the potion at 73 and the closing threshold at 93 gives the closing
        // record 20 rolls, the widest band in this table.
        lootTableJ = new short[]{
            ItemData.getInstance().getArmorId(3), ItemData.getInstance().getArmorType(3), 1, 1, 6, (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(5), ItemData.getInstance().getWeaponType(5), 1, 1, 12, (short) (bitFlag(9) | bitFlag(11)),
            ItemData.getInstance().getArmorId(10), ItemData.getInstance().getArmorType(10), 1, 1, 16, (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getWeaponId(6), ItemData.getInstance().getWeaponType(6), 1, 1, 31, (short) (bitFlag(6) | bitFlag(7)),
            ItemData.getInstance().getTreasureId(3), ItemData.getInstance().getTreasureType(3), 1, 1, 37, (short) (bitFlag(6) | bitFlag(7)),
            ItemData.getInstance().getArmorId(4), ItemData.getInstance().getArmorType(4), 1, 1, 44, (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getWeaponId(14), ItemData.getInstance().getWeaponType(14), 1, 1, 48, (short) bitFlag(9),
            ItemData.getInstance().getWeaponId(7), ItemData.getInstance().getWeaponType(7), 1, 1, 55, (short) (bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getArmorId(14), ItemData.getInstance().getArmorType(14), 1, 1, 57, (short) bitFlag(11),
            ItemData.getInstance().getTreasureId(10), ItemData.getInstance().getTreasureType(10), 1, 1, 62, (short) (bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 68,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 73,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            -1, -1, 90, 180, 93,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 4, difficulty 2; drops on rolls 0..69 (about 11.7%), with closing stack 150..239.
        // getArmorId(7) appears twice with different masks. For roll 28, combatLvl 10 stops at the
        // record at 30 (level-10 bit), while combatLvl 11 fails it and continues to getArmorId(12)
        // at 35, whose mask holds levels 9 to 11.
        lootTableK = new short[]{
            ItemData.getInstance().getWeaponId(7), ItemData.getInstance().getWeaponType(7), 1, 1, 5,
            (short) (bitFlag(9) | bitFlag(11)),
            ItemData.getInstance().getTreasureId(4), ItemData.getInstance().getTreasureType(4), 1, 1, 10,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getArmorId(6), ItemData.getInstance().getArmorType(6), 1, 1, 15, (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getWeaponId(9), ItemData.getInstance().getWeaponType(9), 1, 1, 20, (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getWeaponId(14), ItemData.getInstance().getWeaponType(14), 1, 1, 25, (short) (bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getArmorId(7), ItemData.getInstance().getArmorType(7), 1, 1, 30, (short) bitFlag(10),
            ItemData.getInstance().getArmorId(12), ItemData.getInstance().getArmorType(12), 1, 1, 35, (short) (bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getTreasureId(5), ItemData.getInstance().getTreasureType(5), 1, 1, 40, (short) bitFlag(9),
            ItemData.getInstance().getArmorId(7), ItemData.getInstance().getArmorType(7), 1, 1, 45, (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getTreasureId(11), ItemData.getInstance().getTreasureType(11), 1, 1, 50, (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getArmorId(14), ItemData.getInstance().getArmorType(14), 1, 1, 55, (short) bitFlag(11),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 60,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 65,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            -1, -1, 150, 240, 70,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 4, difficulty 3; drops on rolls 0..59 (10%), with closing stack 50..119. Its first
        // record holds only the level-7 bit, so combatLvl 7 gets getArmorId(6) on rolls 0..5, and
        // every other level falls through to the first later record that has its bit.
        lootTableL = new short[]{
            ItemData.getInstance().getArmorId(6), ItemData.getInstance().getArmorType(6), 1, 1, 6, (short) bitFlag(7),
            ItemData.getInstance().getTreasureId(11), ItemData.getInstance().getTreasureType(11), 1, 1, 10, (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(9), ItemData.getInstance().getWeaponType(9), 1, 1, 15, (short) (bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getArmorId(7), ItemData.getInstance().getArmorType(7), 1, 1, 20, (short) (bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getArmorId(12), ItemData.getInstance().getArmorType(12), 1, 1, 24, (short) bitFlag(11),
            ItemData.getInstance().getTreasureId(5), ItemData.getInstance().getTreasureType(5), 1, 1, 27, (short) (bitFlag(9) | bitFlag(10)),
            ItemData.getInstance().getTreasureId(6), ItemData.getInstance().getTreasureType(6), 1, 1, 30, (short) (bitFlag(8) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(16), ItemData.getInstance().getWeaponType(16), 1, 1, 34, (short) bitFlag(10),
            ItemData.getInstance().getTreasureId(15), ItemData.getInstance().getTreasureType(15), 1, 1, 36, (short) bitFlag(11),
            ItemData.getInstance().getTreasureId(12), ItemData.getInstance().getTreasureType(12), 1, 1, 38, (short) bitFlag(11),
            ItemData.getInstance().getTreasureId(13), ItemData.getInstance().getTreasureType(13), 1, 1, 40, (short) bitFlag(10),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 45,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 50,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            -1, -1, 50, 120, 60,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 5, difficulty 0 or 1. It uses the same items, masks and order as lootTableC, but
        // with uneven thresholds (4, 9, 13, 19 ... 53) and wider potion bands. Rolls 53..62 and
        // 63..72 go to the two potions, and 73..92 go to the closing record with stack 100..199,
        // for 93/600 (15.5%) in all.
        lootTableM = new short[]{
            ItemData.getInstance().getWeaponId(14), ItemData.getInstance().getWeaponType(14), 1, 1, 4,
            (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(7), ItemData.getInstance().getWeaponType(7), 1, 1, 9,
            (short) (bitFlag(9) | bitFlag(11)),
            ItemData.getInstance().getArmorId(11), ItemData.getInstance().getArmorType(11), 1, 1, 13, (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getArmorId(5), ItemData.getInstance().getArmorType(5), 1, 1, 19, (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getWeaponId(8), ItemData.getInstance().getWeaponType(8), 1, 1, 24, (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getTreasureId(4), ItemData.getInstance().getTreasureType(4), 1, 1, 30, (short) (bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getTreasureId(15), ItemData.getInstance().getTreasureType(15), 1, 1, 32, (short) bitFlag(10),
            ItemData.getInstance().getArmorId(6), ItemData.getInstance().getArmorType(6), 1, 1, 39,
            (short) (bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getArmorId(7), ItemData.getInstance().getArmorType(7), 1, 1, 44, (short) bitFlag(9),
            ItemData.getInstance().getWeaponId(15), ItemData.getInstance().getWeaponType(15), 1, 1, 48, (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getTreasureId(11), ItemData.getInstance().getTreasureType(11), 1, 1, 52, (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(18), ItemData.getInstance().getWeaponType(18), 1, 1, 53, (short) bitFlag(11),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 63,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 73,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            -1, -1, 100, 200, 93,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 5, difficulty 2. Thresholds and masks match lootTableI, with getTreasureId(16) in
        // place of getTreasureId(2) at threshold 28 (level 11 only). Drops on rolls 0..57 (about
        // 9.7%), with closing stack 50..119.
        lootTableN = new short[]{
            ItemData.getInstance().getArmorId(6), ItemData.getInstance().getArmorType(6), 1, 1, 6, (short) bitFlag(6),
            ItemData.getInstance().getTreasureId(11), ItemData.getInstance().getTreasureType(11), 1, 1, 10, (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(9), ItemData.getInstance().getWeaponType(9), 1, 1, 15, (short) (bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getArmorId(7), ItemData.getInstance().getArmorType(7), 1, 1, 18, (short) (bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getArmorId(12), ItemData.getInstance().getArmorType(12), 1, 1, 20, (short) bitFlag(11),
            ItemData.getInstance().getTreasureId(5), ItemData.getInstance().getTreasureType(5), 1, 1, 23, (short) bitFlag(10),
            ItemData.getInstance().getTreasureId(6), ItemData.getInstance().getTreasureType(6), 1, 1, 26, (short) bitFlag(11),
            ItemData.getInstance().getWeaponId(16), ItemData.getInstance().getWeaponType(16), 1, 1, 27, (short) bitFlag(10),
            ItemData.getInstance().getTreasureId(16), ItemData.getInstance().getTreasureType(16), 1, 1, 28, (short) bitFlag(11),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 38,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 48,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            -1, -1, 50, 120, 58,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 5, difficulty 3; drops on rolls 0..46 (about 7.8%), with closing stack 50..119.
        // Two item records sit after the potions, so they catch their levels only once the potion
        // bands are passed. For example, combatLvl 8 rolling 34 skips getWeaponId(17) at 35 (level
        // 11 only) and gets getArmorId(13) at 37.
        lootTableO = new short[]{
            ItemData.getInstance().getArmorId(7), ItemData.getInstance().getArmorType(7), 1, 1, 6, (short) (bitFlag(6) | bitFlag(7)),
            ItemData.getInstance().getArmorId(12), ItemData.getInstance().getArmorType(12), 1, 1, 9, (short) bitFlag(9),
            ItemData.getInstance().getTreasureId(5), ItemData.getInstance().getTreasureType(5), 1, 1, 13, (short) bitFlag(10),
            ItemData.getInstance().getTreasureId(6), ItemData.getInstance().getTreasureType(6), 1, 1, 17, (short) bitFlag(11),
            ItemData.getInstance().getWeaponId(16), ItemData.getInstance().getWeaponType(16), 1, 1, 19, (short) (bitFlag(7) | bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getTreasureId(16), ItemData.getInstance().getTreasureType(16), 1, 1, 20, (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getTreasureId(12), ItemData.getInstance().getTreasureType(12), 1, 1, 21, (short) bitFlag(10),
            ItemData.getInstance().getTreasureId(13), ItemData.getInstance().getTreasureType(13), 1, 1, 22, (short) bitFlag(11),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 27,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 32,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(17), ItemData.getInstance().getWeaponType(17), 1, 1, 35, (short) bitFlag(11),
            ItemData.getInstance().getArmorId(13), ItemData.getInstance().getArmorType(13), 1, 1, 37, (short) bitFlag(8),
            -1, -1, 50, 120, 47,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 6, difficulty 0 or 1; drops on rolls 0..78 (about 13.2%), with closing stack
        // 100..219. As in lootTableK, getArmorId(7) has a level-10 record at 40 and a
        // levels-10-and-11 record at 54. combatLvl 11 gets that armor only through the record at
        // 54, for rolls 44 through 53, since the record at 49 is level 9 only.
        lootTableP = new short[]{
            ItemData.getInstance().getWeaponId(7), ItemData.getInstance().getWeaponType(7), 1, 1, 6,
            (short) (bitFlag(9) | bitFlag(11)),
            ItemData.getInstance().getTreasureId(4), ItemData.getInstance().getTreasureType(4), 1, 1, 12,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getArmorId(6), ItemData.getInstance().getArmorType(6), 1, 1, 16,
            (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getWeaponId(9), ItemData.getInstance().getWeaponType(9), 1, 1, 31, (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getWeaponId(14), ItemData.getInstance().getWeaponType(14), 1, 1, 35, (short) (bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getArmorId(7), ItemData.getInstance().getArmorType(7), 1, 1, 40, (short) bitFlag(10),
            ItemData.getInstance().getArmorId(12), ItemData.getInstance().getArmorType(12), 1, 1, 44,
            (short) (bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getTreasureId(5), ItemData.getInstance().getTreasureType(5), 1, 1, 49, (short) bitFlag(9),
            ItemData.getInstance().getArmorId(7), ItemData.getInstance().getArmorType(7), 1, 1, 54, (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getTreasureId(11), ItemData.getInstance().getTreasureType(11), 1, 1, 58, (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getArmorId(14), ItemData.getInstance().getArmorType(14), 1, 1, 59, (short) bitFlag(11),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 64,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 69,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            -1, -1, 100, 220, 79,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 6, difficulty 2; drops on rolls 0..59 (10%), with closing stack 50..119. It lines
        // up with lootTableL with two exceptions: its first record carries the level-6 bit instead
        // of level 7, and the record at 36 is getTreasureId(16) instead of getTreasureId(15).
        lootTableQ = new short[]{
            ItemData.getInstance().getArmorId(6), ItemData.getInstance().getArmorType(6), 1, 1, 6, (short) bitFlag(6),
            ItemData.getInstance().getTreasureId(11), ItemData.getInstance().getTreasureType(11), 1, 1, 10, (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(9), ItemData.getInstance().getWeaponType(9), 1, 1, 15, (short) (bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getArmorId(7), ItemData.getInstance().getArmorType(7), 1, 1, 20, (short) (bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getArmorId(12), ItemData.getInstance().getArmorType(12), 1, 1, 24, (short) bitFlag(11),
            ItemData.getInstance().getTreasureId(5), ItemData.getInstance().getTreasureType(5), 1, 1, 27, (short) (bitFlag(9) | bitFlag(10)),
            ItemData.getInstance().getTreasureId(6), ItemData.getInstance().getTreasureType(6), 1, 1, 30, (short) (bitFlag(8) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(16), ItemData.getInstance().getWeaponType(16), 1, 1, 34, (short) bitFlag(10),
            ItemData.getInstance().getTreasureId(16), ItemData.getInstance().getTreasureType(16), 1, 1, 36, (short) bitFlag(11),
            ItemData.getInstance().getTreasureId(12), ItemData.getInstance().getTreasureType(12), 1, 1, 38, (short) bitFlag(11),
            ItemData.getInstance().getTreasureId(13), ItemData.getInstance().getTreasureType(13), 1, 1, 40, (short) bitFlag(10),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 45,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 50,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            -1, -1, 50, 120, 60,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 6, difficulty 3; drops on rolls 0..32 (5.5%), with closing stack 50..119. The
        // first record has all six level bits, so rolls 0..4 give getTreasureId(6) at every
        // combatLvl. After the potions end at 24, combatLvl 11 gets getWeaponId(17) on rolls 24
        // and 25 and getArmorId(13) on 26 and 27.
        lootTableR = new short[]{
            ItemData.getInstance().getTreasureId(6), ItemData.getInstance().getTreasureType(6), 1, 1, 5,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(16), ItemData.getInstance().getWeaponType(16), 1, 1, 9, (short) bitFlag(10),
            ItemData.getInstance().getTreasureId(16), ItemData.getInstance().getTreasureType(16), 1, 1, 12, (short) bitFlag(8),
            ItemData.getInstance().getTreasureId(12), ItemData.getInstance().getTreasureType(12), 1, 1, 13, (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getTreasureId(13), ItemData.getInstance().getTreasureType(13), 1, 1, 14, (short) (bitFlag(7) | bitFlag(9)),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 19,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 24,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(17), ItemData.getInstance().getWeaponType(17), 1, 1, 26, (short) bitFlag(11),
            ItemData.getInstance().getArmorId(13), ItemData.getInstance().getArmorType(13), 1, 1, 28, (short) bitFlag(11),
            -1, -1, 50, 120, 33,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 7, difficulty 0 or 1. It is identical to lootTableN except for the first record's
        // mask, which holds the level-7 bit rather than level 6. Drops on rolls 0..57 (about
        // 9.7%), with closing stack 50..119.
        lootTableS = new short[]{
            ItemData.getInstance().getArmorId(6), ItemData.getInstance().getArmorType(6), 1, 1, 6, (short) bitFlag(7),
            ItemData.getInstance().getTreasureId(11), ItemData.getInstance().getTreasureType(11), 1, 1, 10, (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(9), ItemData.getInstance().getWeaponType(9), 1, 1, 15, (short) (bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getArmorId(7), ItemData.getInstance().getArmorType(7), 1, 1, 18, (short) (bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getArmorId(12), ItemData.getInstance().getArmorType(12), 1, 1, 20, (short) bitFlag(11),
            ItemData.getInstance().getTreasureId(5), ItemData.getInstance().getTreasureType(5), 1, 1, 23, (short) bitFlag(10),
            ItemData.getInstance().getTreasureId(6), ItemData.getInstance().getTreasureType(6), 1, 1, 26, (short) bitFlag(11),
            ItemData.getInstance().getWeaponId(16), ItemData.getInstance().getWeaponType(16), 1, 1, 27, (short) bitFlag(10),
            ItemData.getInstance().getTreasureId(16), ItemData.getInstance().getTreasureType(16), 1, 1, 28, (short) bitFlag(11),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 38,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 48,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            -1, -1, 50, 120, 58,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 7, difficulty 2; drops on rolls 0..45 (about 7.7%), with closing stack 50..119.
        // The layout follows lootTableO, except that the first mask covers levels 7 and 8 and the
        // last three thresholds are one lower (34, 36, 46).
        lootTableT = new short[]{
            ItemData.getInstance().getArmorId(7), ItemData.getInstance().getArmorType(7), 1, 1, 6, (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getArmorId(12), ItemData.getInstance().getArmorType(12), 1, 1, 9, (short) bitFlag(9),
            ItemData.getInstance().getTreasureId(5), ItemData.getInstance().getTreasureType(5), 1, 1, 13, (short) bitFlag(10),
            ItemData.getInstance().getTreasureId(6), ItemData.getInstance().getTreasureType(6), 1, 1, 17, (short) bitFlag(11),
            ItemData.getInstance().getWeaponId(16), ItemData.getInstance().getWeaponType(16), 1, 1, 19, (short) (bitFlag(7) | bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getTreasureId(16), ItemData.getInstance().getTreasureType(16), 1, 1, 20, (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getTreasureId(12), ItemData.getInstance().getTreasureType(12), 1, 1, 21, (short) bitFlag(10),
            ItemData.getInstance().getTreasureId(13), ItemData.getInstance().getTreasureType(13), 1, 1, 22, (short) bitFlag(11),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 27,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 32,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(17), ItemData.getInstance().getWeaponType(17), 1, 1, 34, (short) bitFlag(11),
            ItemData.getInstance().getArmorId(13), ItemData.getInstance().getArmorType(13), 1, 1, 36, (short) bitFlag(8),
            -1, -1, 50, 120, 46,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 7, difficulty 3; drops on rolls 0..59 (10%), with closing stack 50..119.
        // getWeaponId(17) has two identical level-11 records at 40 and 45, so combatLvl 11 gets
        // that weapon on every roll from 35 to 44 either way. getTreasureId(14) at 50 (level 10)
        // and getArmorId(13) at 55 (level 8) follow.
        lootTableU = new short[]{
            ItemData.getInstance().getTreasureId(6), ItemData.getInstance().getTreasureType(6), 1, 1, 5, (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getWeaponId(16), ItemData.getInstance().getWeaponType(16), 1, 1, 10, (short) bitFlag(9),
            ItemData.getInstance().getTreasureId(16), ItemData.getInstance().getTreasureType(16), 1, 1, 15, (short) bitFlag(10),
            ItemData.getInstance().getTreasureId(12), ItemData.getInstance().getTreasureType(12), 1, 1, 20, (short) bitFlag(11),
            ItemData.getInstance().getTreasureId(13), ItemData.getInstance().getTreasureType(13), 1, 1, 25, (short) (bitFlag(7) | bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 30,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 35,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(17), ItemData.getInstance().getWeaponType(17), 1, 1, 40, (short) bitFlag(11),
            ItemData.getInstance().getWeaponId(17), ItemData.getInstance().getWeaponType(17), 1, 1, 45, (short) bitFlag(11),
            ItemData.getInstance().getTreasureId(14), ItemData.getInstance().getTreasureType(14), 1, 1, 50, (short) bitFlag(10),
            ItemData.getInstance().getArmorId(13), ItemData.getInstance().getArmorType(13), 1, 1, 55, (short) bitFlag(8),
            -1, -1, 50, 120, 60,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 8, difficulty 0 or 1; drops on rolls 0..59 (10%), and the closing stack is
        // 150..299, the widest range in the class. No item record here carries the level-6 bit, so
        // combatLvl 6 gets getPotionId(0) on rolls 0..44, getPotionId(1) on 45..49 and the closing
        // record on 50..59.
        lootTableV = new short[]{
            ItemData.getInstance().getArmorId(6), ItemData.getInstance().getArmorType(6), 1, 1, 6, (short) (bitFlag(7) | bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getTreasureId(11), ItemData.getInstance().getTreasureType(11), 1, 1, 10, (short) bitFlag(8),
            ItemData.getInstance().getWeaponId(9), ItemData.getInstance().getWeaponType(9), 1, 1, 15, (short) bitFlag(9),
            ItemData.getInstance().getArmorId(7), ItemData.getInstance().getArmorType(7), 1, 1, 20, (short) bitFlag(9),
            ItemData.getInstance().getArmorId(12), ItemData.getInstance().getArmorType(12), 1, 1, 24, (short) bitFlag(10),
            ItemData.getInstance().getTreasureId(5), ItemData.getInstance().getTreasureType(5), 1, 1, 27, (short) bitFlag(10),
            ItemData.getInstance().getTreasureId(6), ItemData.getInstance().getTreasureType(6), 1, 1, 30, (short) bitFlag(11),
            ItemData.getInstance().getWeaponId(16), ItemData.getInstance().getWeaponType(16), 1, 1, 34, (short) (bitFlag(7) | bitFlag(8) | bitFlag(10)),
            ItemData.getInstance().getTreasureId(16), ItemData.getInstance().getTreasureType(16), 1, 1, 36, (short) (bitFlag(9) | bitFlag(11)),
            ItemData.getInstance().getTreasureId(12), ItemData.getInstance().getTreasureType(12), 1, 1, 38, (short) bitFlag(11),
            ItemData.getInstance().getTreasureId(13), ItemData.getInstance().getTreasureType(13), 1, 1, 40, (short) bitFlag(10),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 45,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 50,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            -1, -1, 150, 300, 60,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 8, difficulty 2. It has the same records as lootTableO apart from the first mask,
        // which holds levels 7 and 8 instead of 6 and 7. Drops on rolls 0..46 (about 7.8%), with
        // closing stack 50..119.
        lootTableW = new short[]{
            ItemData.getInstance().getArmorId(7), ItemData.getInstance().getArmorType(7), 1, 1, 6, (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getArmorId(12), ItemData.getInstance().getArmorType(12), 1, 1, 9, (short) bitFlag(9),
            ItemData.getInstance().getTreasureId(5), ItemData.getInstance().getTreasureType(5), 1, 1, 13, (short) bitFlag(10),
            ItemData.getInstance().getTreasureId(6), ItemData.getInstance().getTreasureType(6), 1, 1, 17, (short) bitFlag(11),
            ItemData.getInstance().getWeaponId(16), ItemData.getInstance().getWeaponType(16), 1, 1, 19, (short) (bitFlag(7) | bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getTreasureId(16), ItemData.getInstance().getTreasureType(16), 1, 1, 20, (short) (bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getTreasureId(12), ItemData.getInstance().getTreasureType(12), 1, 1, 21, (short) bitFlag(10),
            ItemData.getInstance().getTreasureId(13), ItemData.getInstance().getTreasureType(13), 1, 1, 22, (short) bitFlag(11),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 27,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 32,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(17), ItemData.getInstance().getWeaponType(17), 1, 1, 35, (short) bitFlag(11),
            ItemData.getInstance().getArmorId(13), ItemData.getInstance().getArmorType(13), 1, 1, 37, (short) bitFlag(8),
            -1, -1, 50, 120, 47,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Stage 8, difficulty 3; drops on rolls 0..52 (about 8.8%), with closing stack 50..119.
        // getTreasureId(16) at 14 carries every level bit, so any combatLvl that skipped the first
        // two records gets it on rolls below 14; combatLvl 6, for example, receives it on rolls
        // 0..13.
        lootTableX = new short[]{
            ItemData.getInstance().getTreasureId(6), ItemData.getInstance().getTreasureType(6), 1, 1, 5, (short) (bitFlag(7) | bitFlag(8)),
            ItemData.getInstance().getWeaponId(16), ItemData.getInstance().getWeaponType(16), 1, 1, 10, (short) bitFlag(9),
            ItemData.getInstance().getTreasureId(16), ItemData.getInstance().getTreasureType(16), 1, 1, 14,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getTreasureId(12), ItemData.getInstance().getTreasureType(12), 1, 1, 17, (short) bitFlag(11),
            ItemData.getInstance().getTreasureId(13), ItemData.getInstance().getTreasureType(13), 1, 1, 18,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9)),
            ItemData.getInstance().getPotionId(0), 9, 1, 1, 29,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getPotionId(1), 9, 1, 1, 34,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11)),
            ItemData.getInstance().getWeaponId(17), ItemData.getInstance().getWeaponType(17), 1, 1, 36, (short) bitFlag(11),
            ItemData.getInstance().getTreasureId(14), ItemData.getInstance().getTreasureType(14), 1, 1, 38, (short) bitFlag(11),
            ItemData.getInstance().getTreasureId(17), ItemData.getInstance().getTreasureType(17), 1, 1, 39, (short) bitFlag(10),
            ItemData.getInstance().getArmorId(13), ItemData.getInstance().getArmorType(13), 1, 1, 43, (short) bitFlag(8),
            -1, -1, 50, 120, 53,
            (short) (bitFlag(6) | bitFlag(7) | bitFlag(8) | bitFlag(9) | bitFlag(10) | bitFlag(11))};

        // Each group holds the tables for difficulty slots 0, 1 and 2 of one stage. This line
        // serves stage 1, so lootTableA answers difficulty 0 and 1, lootTableB difficulty 2, and
        // lootTableC difficulty 3.
        lootGroup0 = new short[][]{lootTableA, lootTableB, lootTableC};
        lootGroup1 = new short[][]{lootTableD, lootTableE, lootTableF};
        lootGroup2 = new short[][]{lootTableG, lootTableH, lootTableI};
        lootGroup3 = new short[][]{lootTableJ, lootTableK, lootTableL};
        lootGroup4 = new short[][]{lootTableM, lootTableN, lootTableO};
        lootGroup5 = new short[][]{lootTableP, lootTableQ, lootTableR};
        lootGroup6 = new short[][]{lootTableS, lootTableT, lootTableU};
        lootGroup7 = new short[][]{lootTableV, lootTableW, lootTableX};

        // Position in this array is stage minus one, so the order of the eight groups decides
        // which stage receives which tables. A stage above 8 indexes past the end and throws
        // ArrayIndexOutOfBoundsException in rollDrop.
        lootGroups = new short[][][]{lootGroup0, lootGroup1, lootGroup2, lootGroup3,
            lootGroup4, lootGroup5, lootGroup6, lootGroup7};
    }

    // bit flag for combatLvl
    private static byte bitFlag(int lvl) {
        // Maps combatLvl 6..11 to the single bits 1, 2, 4, 8, 16 and 32, so a mask built by OR-ing
        // these holds at most 63. val starts at 1 and the default case keeps it, so any level
        // outside 6..11, such as 0 or 12, tests exactly like level 6.
        int val = 1;
        switch (lvl) {
            case 6:
                val = 1;
                break;
            case 7:
                val = 2;
                break;
            case 8:
                val = 4;
                break;
            case 9:
                val = 8;
                break;
            case 10:
                val = 16;
                break;
            case 11:
                val = 32;
                break;
            default:
                break;
        }
        // The largest value is 32, so the byte cast never changes it. The tables OR two byte
        // results, which Java widens to int, hence the (short) casts there.
        return (byte) val;
    }

    /**
     * Returns null for stage 0 and otherwise scans one table. stage must be 0..8 and difficulty
     * 0..3 for the array lookups to stay in range, and combatLvl is used only through bitFlag. The
     * shared random source is read once per call, and a second time only when the chosen record's
     * stack range is wider than a single value.
     */
    public final ItemDropIcon rollDrop(int stage, int difficulty, int combatLvl) {
        // Checked before the decrement, since stage 0 would otherwise become index -1.
        if (stage == 0) {
            return null;
        }
        // Difficulty 0 and 1 both land on slot 0, 2 on slot 1, and 3 on slot 2. For example,
        // difficulty 3 with stage 2 selects lootGroup1[2], which is lootTableF.
        if (difficulty != 0) {
            difficulty--;
        }
        // Stages are counted from 1, and groups are indexed from 0.
        stage--;
        // Out-of-range stage or difficulty values throw ArrayIndexOutOfBoundsException here rather
        // than returning null.
        final short[] source = this.lootGroups[stage][difficulty];
        // The unsigned shift clears the sign bit, so the value is non-negative and the remainder
        // stays in 0..599. Without it, a negative nextInt() would give a negative remainder, which
        // would sit below every threshold. A threshold t therefore gives its table t chances in
        // 600 of reaching that record or an earlier one.
        int roll = ((GameData.getInstance().random.nextInt() >>> 1) % 600);
        // Integer division; for tables made of whole records this is the exact record count.
        final int entries = (source.length / 6);
        // Records are tried in array order, so the first record that passes both checks wins and
        // later records are never consulted.
        for (int i = 0; i < entries; ++i) {
            // Thresholds rise strictly along every table, so this test accepts every record from
            // the first one above roll onward. A record is therefore chosen for rolls between the
            // previous threshold and its own, unless its mask excludes the level.
            if (roll < source[i * 6 + 4]) {
                // bitFlag always returns a single bit, so this checks that the mask contains the
                // level's bit. On a miss the loop moves on to the next, higher threshold, which is
                // how a level-specific record hands its band to the record that follows.
                if ((source[i * 6 + 5] & bitFlag(combatLvl)) == bitFlag(combatLvl)) {
                    // found item
                    int stack = source[i * 6 + 2];
                    // Width of the extra range; for the closing record of lootTableA it is 120 -
                    // 50 = 70.
                    final int stackRoll = source[i * 6 + 3] - source[i * 6 + 2];
                    // Skipping the remainder when the width is 0 avoids the ArithmeticException
                    // that % 0 would throw.
                    if (stackRoll > 0) {
                        // Adds 0 to width-1, so the stored maximum itself is never reached: 50 +
                        // (0..69) gives stacks of 50..119.
                        stack += (GameData.getInstance().random.nextInt() >>> 1) % stackRoll;
                    }
                    // Constructor arguments are the type (narrowed to byte), the id, then the
                    // stack count; the closing records pass -1 for both type and id.
                    return new ItemDropIcon((byte) source[i * 6 + 1], source[i * 6], stack);
                }
            }
        }
        // Reached when roll is at or above the table's last threshold, for example rolls 36..599
        // for lootTableA. In every table the last record has the largest threshold and all six
        // level bits, and bitFlag never returns 0, so no roll below that threshold ends here.
        return null;
    }
}
