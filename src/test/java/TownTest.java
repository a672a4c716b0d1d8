/*
 * Runs the town reached from a new game through its menu, the stage and difficulty lists, the shop
 * in buy and sell modes, the status screen's equip and enhance, saving and continuing, and the
 * save store on its own. Helpers reach the game's objects and fields by name through Emulator,
 * pick a town entry by pressing DOWN until menuIndex matches it, and read the shop's result text
 * by indexing messages with resultCode. The emulator is stopped after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class TownTest
{
	/**
	 * This class serves both the town menu and the stage lists, and its static phase tells which
	 * one shows: 2 is the town, 1 the stage list, 3 difficulty, and 4 the step whose OK starts
	 * battle.
	 */
	static final String STAGES = "StageSelectScreen";

	@After
	public void stop()
	{
		Emulator.stop();
	}

	// new game, story skipped, from the tutorial briefing into the town menu
	static Object toTown()
	{
		Emulator.toBriefing();
		// Setting phase to 2 jumps from the briefing into the town, and two frames let the screen
		// act on it before any key is pressed.
		Emulator.set(STAGES, "phase", (byte) 2);
		Emulator.frames(2);
		return Emulator.player();
	}

	// a field of the shop screen
	static Object get(String name)
	{
		// Fields are read from ShopScreenHolder's static instance, so they belong to whichever
		// shop the town opened last.
		return Emulator.get(Emulator.get("ShopScreenHolder", "instance"), name);
	}

	static int gold(Object player)
	{
		return (Integer) Emulator.call(player, "getGold");
	}

	static int bag(Object player)
	{
		return (Integer) Emulator.call(player, "getBagSize");
	}

	static void add(Object player, int id, int type, int count)
	{
		Emulator.call(player, "addItem", id, type, count);
	}

	static String shopMessage()
	{
		// resultCode is a byte index into messages, choosing the text shown after the last shop
		// action.
		return ((String[]) get("messages"))[(Byte) get("resultCode")];
	}

	static void keys(int... codes)
	{
		for (int code : codes)
		{
			Emulator.press(code);
		}
	}

	static void pickInTown(int entry)
	{
		// DOWN wraps from the last entry to the first, so any entry from 0 to 5 is reached.
		while ((Byte) Emulator.get(Emulator.call(STAGES, "getInstance"), "menuIndex") != entry)
		{
			Emulator.press(Emulator.DOWN);
		}
		Emulator.press(Emulator.OK);
	}

	@Test
	public void townMenuOpensEachEntryAndComesBack()
	{
		toTown();
		Object town = Emulator.call(STAGES, "getInstance");
		Emulator.press(Emulator.UP);
		assertEquals("up wraps to the last entry", (byte) 5, Emulator.get(town, "menuIndex"));
		Emulator.press(Emulator.DOWN);
		assertEquals((byte) 0, Emulator.get(town, "menuIndex"));
		// Entries 0 and 1 both open the shop (screen 10), in buy mode for 0 and sell mode for 1,
		// and the right soft key returns to the town in phase 2.
		for (int entry = 0; entry < 2; entry++)
		{
			pickInTown(entry);
			Emulator.waitForScreen(10);
			assertEquals(entry == 0, get("buyMode"));
			Emulator.press(Emulator.RIGHT_SOFT);
			Emulator.waitForScreen(7);
			assertEquals((byte) 2, Emulator.get(STAGES, "phase"));
		}
		// Entry 2 saves and sets archiveShown; key '1' dismisses it and leaves the marker on entry
		// 2.
		pickInTown(2);
		assertTrue("已存档 shows", (Boolean) Emulator.get(town, "archiveShown"));
		Emulator.press('1');
		assertFalse((Boolean) Emulator.get(town, "archiveShown"));
		assertEquals((byte) 2, Emulator.get(town, "menuIndex"));
		// Entry 3 opens the status screen (screen 9), entry 4 switches to the stage list in phase
		// 1, and entry 5 returns to the title.
		pickInTown(3);
		Emulator.waitForScreen(9);
		Emulator.press(Emulator.RIGHT_SOFT);
		Emulator.waitForScreen(7);
		pickInTown(4);
		assertEquals((byte) 1, Emulator.get(STAGES, "phase"));
		Emulator.press(Emulator.RIGHT_SOFT);
		assertEquals((byte) 2, Emulator.get(STAGES, "phase"));
		pickInTown(5);
		Emulator.waitForScreen(2);
	}

	@Test
	public void stageListOffersOpenStagesThenDifficultyThenBattle()
	{
		toTown();
		Object data = Emulator.data();
		Object town = Emulator.call(STAGES, "getInstance");
		// With openStages at 3, three DOWN presses stop at index 2 instead of moving further.
		Emulator.set(data, "openStages", (byte) 3);
		pickInTown(4);
		keys(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN);
		assertEquals("only the open stages", (byte) 2, Emulator.get(town, "selectedStage"));
		Emulator.press(Emulator.OK);
		assertEquals((byte) 3, Emulator.get(STAGES, "phase"));
		// Choosing list index 2 sets mapStage to 3, one more than the index.
		assertEquals((byte) 3, Emulator.get(data, "mapStage"));
		// Four RIGHT presses stop at difficulty 3; LEFT then marks 2, which OK stores in
		// GameData.stageDifficulty before moving to phase 4.
		keys(Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT);
		assertEquals((byte) 3, Emulator.get(town, "selectedDifficulty"));
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.OK);
		assertEquals((byte) 4, Emulator.get(STAGES, "phase"));
		assertEquals((byte) 2, Emulator.get("GameData", "stageDifficulty"));
		assertEquals((byte) 3, Emulator.get(data, "mapStage"));
		// OK in phase 4 starts the battle, screen 8.
		Emulator.press(Emulator.OK);
		Emulator.waitForScreen(8);
	}

	@Test
	public void shopSellsWeaponsAndPotionsForGoldWhileTheBagHasRoom()
	{
		Object player = toTown();
		// 20000 gold covers every purchase below.
		Emulator.call(player, "changeGold", 20000);
		pickInTown(0);
		Emulator.waitForScreen(10);
		// Three OK presses in buy mode buy the first weapon for 300 and add one bag entry of type
		// 0.
		keys(Emulator.OK, Emulator.OK, Emulator.OK);
		assertTrue((Boolean) get("success"));
		assertEquals(20000 - 300, gold(player));
		assertEquals(1, bag(player));
		assertEquals((byte) 0, Emulator.call(player, "getItemType", 0));
		// '1' dismisses the result before the next keys; three RIGHT presses then move to category
		// 3.
		keys('1', Emulator.RIGHT_SOFT, Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT);
		assertEquals((byte) 3, get("category"));
		// OK opens a quantity of 1, RIGHT adds 1 and UP adds 10, so 12 at 1000 each leave 19700 -
		// 12000 = 7700 in the second bag entry, of type 9.
		keys(Emulator.OK, Emulator.RIGHT, Emulator.UP);
		assertEquals("quantity 1, +1, +10", (byte) 12, get("quantity"));
		keys(Emulator.OK, Emulator.OK);
		assertEquals(19700 - 12 * 1000, gold(player));
		assertEquals((byte) 9, Emulator.call(player, "getItemType", 1));
		assertEquals((byte) 12, Emulator.call(player, "getItemQuantity", 1));
		// Fills the bag with single weapons up to 64 entries, at which point the purchase below
		// fails and the gold stays at 7700.
		for (int i = bag(player); i < 64; i++)
		{
			add(player, 0, 0, 1);
		}
		keys('1', Emulator.OK, Emulator.OK, Emulator.OK);
		assertFalse((Boolean) get("success"));
		assertEquals("背包已满", shopMessage());
		assertEquals(7700, gold(player));
		// UP raises the quantity by 10, so the cost goes past the 7700 left and the purchase
		// fails, leaving gold and bag size unchanged.
		keys('1', Emulator.OK, Emulator.UP, Emulator.OK, Emulator.OK);
		assertFalse((Boolean) get("success"));
		assertEquals("您的金币不足", shopMessage());
		assertEquals(7700, gold(player));
		assertEquals(64, bag(player));
	}

	@Test
	public void shopBuysBackWhatIsNotEquipped()
	{
		Object player = toTown();
		add(player, 0, 0, 1);
		add(player, 1, 0, 1);
		add(player, 0, 9, 5);
		// The weapon in bag entry 0 is worn, so selling it must be refused.
		Emulator.call(player, "equipItem", 0);
		// leave the shop on the weapon list's second page: selling opens on the first
		pickInTown(0);
		Emulator.waitForScreen(10);
		keys(Emulator.OK, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.RIGHT_SOFT, Emulator.RIGHT_SOFT);
		Emulator.waitForScreen(7);
		// System.err is captured while the sell screen opens and draws two frames, and it is
		// restored in finally even if a wait fails.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try
		{
			pickInTown(1);
			Emulator.waitForScreen(10);
			Emulator.frames(2);
		}
		finally
		{
			System.setErr(err);
		}
		assertFalse("the sell list draws from its first page", printed.toString().contains("at ShopScreen"));
		// OK twice on the worn weapon is refused, leaving the bag and the gold untouched.
		keys(Emulator.OK, Emulator.OK);
		assertEquals("该物品已装备", shopMessage());
		assertEquals(3, bag(player));
		assertEquals(0, gold(player));
		// RIGHT marks the second weapon, which sells for 900 and leaves two entries.
		keys('1', Emulator.RIGHT, Emulator.OK, Emulator.OK);
		assertTrue((Boolean) get("success"));
		assertEquals(900, gold(player));
		assertEquals(2, bag(player));
		// A quantity of 2 (1 plus RIGHT) sells two of the 5 potions at 1000 each, leaving 3.
		keys('1', Emulator.OK, Emulator.RIGHT, Emulator.OK, Emulator.OK);
		assertEquals(900 + 2 * 1000, gold(player));
		assertEquals((byte) 3, Emulator.call(player, "getItemQuantity", 1));
		// UP asks for 11 from a stack of 3, so the sale is refused and the gold stays at 2900.
		keys('1', Emulator.OK, Emulator.UP, Emulator.OK, Emulator.OK);
		assertEquals("数量不足", shopMessage());
		assertEquals((byte) 3, Emulator.call(player, "getItemQuantity", 1));
		assertEquals(2900, gold(player));
	}

	@Test
	public void statusScreenEquipsAndEnhancesUpToTheLimit()
	{
		Object player = toTown();
		Object items = Emulator.call("ItemData", "getInstance");
		add(player, 0, 0, 1);
		add(player, 1, 0, 1);
		// This is the base minimum attack, and the checks below expect base plus getWeaponMin of
		// the worn weapon.
		int attack = (Integer) Emulator.call(player, "getMinAttack");
		pickInTown(3);
		Emulator.waitForScreen(9);
		Object status = Emulator.call("StatusScreen", "getInstance");
		// DOWN and OK wear bag entry 1; the weapon's quantity serves as its level in getWeaponMin,
		// 1 here and 3 after two enhances.
		keys(Emulator.DOWN, Emulator.OK);
		assertEquals((byte) 1, Emulator.call(player, "isItemEquipped", 1));
		assertEquals(attack + (Integer) Emulator.call(items, "getWeaponMin", 1, 1), Emulator.call(player, "getMinAttack"));
		keys(Emulator.UP, Emulator.OK);
		assertEquals("the other weapon is taken off", (byte) 0, Emulator.call(player, "isItemEquipped", 1));
		assertEquals((byte) 1, Emulator.call(player, "isItemEquipped", 0));
		// '0' enhances the marked weapon; with no gold it fails and the quantity stays 1.
		Emulator.press('0');
		assertEquals("您的金币不足", Emulator.get(status, "message"));
		assertEquals((byte) 1, Emulator.call(player, "getItemQuantity", 0));
		// Each enhance costs 800, so two leave 5000 - 1600 = 3400.
		Emulator.call(player, "changeGold", 5000);
		keys('1', '0', '0');
		assertEquals((byte) 3, Emulator.call(player, "getItemQuantity", 0));
		assertEquals(5000 - 800 - 800, gold(player));
		assertEquals(attack + (Integer) Emulator.call(items, "getWeaponMin", 0, 3), Emulator.call(player, "getMinAttack"));
		// A third enhance is refused, with quantity and gold unchanged.
		Emulator.press('0');
		assertEquals("past GameData.difficulty 3 it is refused", "已达到升级上限", Emulator.get(status, "message"));
		assertEquals((byte) 3, Emulator.call(player, "getItemQuantity", 0));
		assertEquals(3400, gold(player));
	}

	static String stats(Object player)
	{
		// Joins five stat getters into one string so that a single comparison checks them all
		// after reload.
		String stats = "";
		for (String name : new String[] {"getMinAttack", "getMaxAttack", "getCritChance", "getResistance", "getMaxHp"})
		{
			stats += name + " " + Emulator.call(player, name) + " ";
		}
		return stats;
	}

	@Test
	public void savedHeroComesBackOnceAfterContinue()
	{
		Object player = toTown();
		Object data = Emulator.data();
		add(player, 0, 0, 1);
		add(player, 0, 9, 7);
		add(player, 2, 3, 1);
		Emulator.call(player, "equipItem", 0);
		Emulator.call(player, "equipItem", 2);
		Emulator.call(player, "changeGold", 4321);
		Emulator.set(player, "hp", 321);
		Emulator.set(player, "energy", (short) 120);
		Emulator.call(player, "loadLevelUpEffect");
		// The test expects level 3 with 17 exp left, so from level 1 the two level-ups take 720
		// and then 750.
		Emulator.call(player, "gainExp", 720 + 750 + 17);
		// The stats are captured after the equips and level-ups, so a reload that applied either
		// one again would change them.
		String stats = stats(player);
		Emulator.set(data, "openStages", (byte) 4);
		Emulator.set("GameData", "shopLevel", (byte) 2);
		Emulator.call(data, "setSecondFlag", (byte) 1);
		// Entry 2 saves and '1' dismisses the notice; the changes that follow reach only the live
		// state and must not survive the continue.
		pickInTown(2);
		Emulator.press('1');
		add(player, 1, 0, 1);
		Emulator.call(player, "changeGold", 1000);
		Emulator.set(data, "openStages", (byte) 1);
		Emulator.set("GameData", "shopLevel", (byte) 1);
		Emulator.set(data, "secondFlag", (byte) 0);
		pickInTown(5);
		Emulator.waitForScreen(2);
		// Waiting for TitleScreen state 1 ensures the menu takes keys before OK picks continue.
		Emulator.waitFor("the title menu", () -> (Byte) Emulator.get("TitleScreen", "state") == 1);
		Emulator.press(Emulator.OK);
		Emulator.waitForScreen(7);
		Emulator.waitFor("the town", () -> (Byte) Emulator.get(STAGES, "phase") == 2);
		assertEquals(4321, gold(player));
		assertEquals(321, Emulator.get(player, "hp"));
		assertEquals(120, Emulator.call(player, "getEnergy"));
		assertEquals(3, Emulator.call(player, "getLevel"));
		assertEquals(17, Emulator.call(player, "getExp"));
		assertEquals(3, bag(player));
		assertEquals((byte) 1, Emulator.call(player, "isItemEquipped", 0));
		assertEquals((byte) 1, Emulator.call(player, "isItemEquipped", 2));
		assertEquals((byte) 7, Emulator.call(player, "getItemQuantity", 1));
		// The weapon slot must hold the very object at bag entry 0, which assertSame checks.
		assertSame("worn again", ((Vector<?>) Emulator.get(player, "bag")).elementAt(0), Emulator.call(player, "getWeaponSlot"));
		assertEquals("the level-ups and the worn items count once", stats, stats(player));
		assertEquals((byte) 4, Emulator.get(data, "openStages"));
		assertEquals((byte) 2, Emulator.get("GameData", "shopLevel"));
		assertEquals((byte) 1, Emulator.call(data, "getSecondFlag"));
	}

	@Test
	public void saveStoreWritesAndReadsBackARecord() throws Exception
	{
		// Only starts the emulator, without entering the game, because SaveStore is called
		// directly.
		Emulator.start();
		Object record = Emulator.type("SaveData").newInstance();
		Emulator.call(record, "setVersion", 1);
		Emulator.call(record, "setName", "岳飞");
		Emulator.call(record, "setTitle", "t");
		Emulator.call(record, "setMap", "m");
		Emulator.call(record, "setDifficulty", "d");
		Emulator.call(record, "setSlot", "s");
		Emulator.call(record, "setFlag", true);
		Emulator.call(record, "setElapsed", 1234567890123L);
		// Saves twice under the same arguments, with gold 5 and then 6.
		for (int gold = 5; gold < 7; gold++)
		{
			Emulator.call(record, "setGold", gold);
			Emulator.call("SaveStore", "save", record, "p", "i", "01", null, 2);
		}
		Object back = Emulator.call("SaveStore", "load", "p", "i", "01", null, 2);
		assertEquals("the second save replaces the first", 6, Emulator.call(back, "getGold"));
		// A non-ASCII name, a boolean and a long past the int range must all come back unchanged.
		assertEquals("岳飞", Emulator.call(back, "getName"));
		assertEquals(true, Emulator.call(back, "isFlag"));
		assertEquals(1234567890123L, Emulator.call(back, "getElapsed"));
	}
}
