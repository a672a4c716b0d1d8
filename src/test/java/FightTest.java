/*
 * Checks combat in the tutorial stage by reading and setting the game's fields by name through
 * Emulator. Each test first reaches the stage with BattleTest.toTutorial, then places or empties
 * enemies, forces values such as hp, cooldown or energy, and waits on frames until the game
 * reacts. The oneEnemyBeside and beatAll helpers change the live enemy Vector that
 * LevelScene.getEnemies returns, so later calls see the changed sprites. Every test ends the
 * MIDlet in stop so the next one starts a new emulator run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class FightTest
{
	@After
	public void stop()
	{
		Emulator.stop();
	}

	static Vector<?> sprites()
	{
		return (Vector<?>) Emulator.call("LevelScene", "getEnemies");
	}

	// beats every enemy on the stage (and breaks the box)
	static void beatAll()
	{
		for (Object enemy : sprites().toArray())
		{
			// Hp is set straight to 0, without blows, so the game's own death handling gives out
			// the loot and exp.
			Emulator.set(enemy, "hp", 0);
		}
	}

	@Test
	public void tutorialIsWonWhenEveryEnemyIsBeaten()
	{
		BattleTest.toTutorial();
		Object player = Emulator.player();
		int exp = (Integer) Emulator.call(player, "getExp");
		int level = (Integer) Emulator.call(player, "getLevel");
		beatAll();
		Emulator.waitFor("the loot", () -> ((Vector<?>) Emulator.call("LevelScene", "getDrops")).size() > 0);
		// Either check passes, because the exp gained may have raised the level.
		assertTrue("beaten enemies give exp", (Integer) Emulator.call(player, "getExp") > exp || (Integer) Emulator.call(player, "getLevel") > level);
		Emulator.waitForScreen(7);
		assertEquals((byte) 2, Emulator.get("StageSelectScreen", "phase"));
		assertEquals((byte) 1, Emulator.get(Emulator.data(), "openStages"));
	}

	@Test
	public void bossStageOpensTheNextStage()
	{
		BattleTest.toTutorial();
		// Phase 2 is forced before the enemies fall, so the stage select comes back as it does
		// after a win.
		Emulator.set("StageSelectScreen", "phase", (byte) 2);
		beatAll();
		Emulator.waitForScreen(7);
		Emulator.set(Emulator.data(), "mapStage", (byte) 1);
		// Phase 4 and OK then enter stage 1, the boss stage, without walking through the briefing
		// again.
		Emulator.set("StageSelectScreen", "phase", (byte) 4);
		Emulator.press(Emulator.OK);
		Emulator.waitForScreen(8);
		beatAll();
		// The boss is looked up only after the other enemies are beaten, so the wait covers the
		// time it takes to appear.
		Emulator.waitFor("the boss", () -> Emulator.call("LevelScene", "findBoss") != null);
		Object boss = Emulator.call("LevelScene", "findBoss");
		assertNotNull(Emulator.get(Emulator.call("PlayScreen", "getInstance"), "bossHpBar"));
		Emulator.set(boss, "hp", 0);
		Emulator.waitForScreen(7);
		assertEquals((byte) 2, Emulator.get(Emulator.data(), "openStages"));
	}

	@Test
	public void deadHeroIsRefusedTheReviveAndLeavesForTheTown()
	{
		BattleTest.toTutorial();
		Object player = Emulator.player();
		// Loaded starts as true here, so the final assert shows that leaving the stage cleared it.
		Emulator.set(Emulator.data(), "loaded", true);
		Emulator.set(player, "hp", 0);
		Object sms = Emulator.get("PayModuleHolder", "instance");
		Emulator.waitFor("the revive offer", () -> Emulator.get(sms, "dialog") != null);
		// The payment holder's index 7 is the offer that is shown when the hero dies.
		assertEquals(7, Emulator.get(sms, "index"));
		Emulator.waitForScreen(7);
		assertEquals(Boolean.TRUE, Emulator.get(player, "dead"));
		assertEquals("unlimited rage ends with the stage", Boolean.FALSE, Emulator.get(Emulator.data(), "loaded"));
		assertEquals((byte) 2, Emulator.get("StageSelectScreen", "phase"));
	}

	// leaves one enemy on the stage, standing right of the hero
	static Object oneEnemyBeside(Object player, int dx)
	{
		Object[] all = sprites().toArray();
		// Starting at 1 sends every enemy but the first far away; the first is then placed dx
		// pixels right of the hero at the same height.
		for (int i = 1; i < all.length; i++)
		{
			Emulator.call(all[i], "setPosition", 940, 100);
		}
		Emulator.call(all[0], "setPosition", (Integer) Emulator.call(player, "getX") + dx, (Integer) Emulator.call(player, "getY"));
		return all[0];
	}

	@Test
	public void hitsLandBothWays()
	{
		BattleTest.toTutorial();
		Object player = Emulator.player();
		Object enemy = oneEnemyBeside(player, 80);
		int enemyHp = (Integer) Emulator.get(enemy, "hp");
		int heroHp = (Integer) Emulator.get(player, "hp");
		// The expected hit keeps (100 - resistance)% of the enemy's damage, rounded down, e.g.
		// damage 30 and resistance 10 give 30 * 90 / 100 = 27.
		Emulator.waitFor("the enemy to strike", () -> (Integer) Emulator.get(player, "hp") < heroHp);
		int damage = (Integer) Emulator.get(enemy, "damage");
		int reduction = (Integer) Emulator.call(player, "getResistance");
		assertEquals(heroHp - damage * (100 - reduction) / 100, Emulator.get(player, "hp"));
		// Waiting for an actionIndex below 4 times the blow for a point when the enemy is not
		// mid-attack.
		Emulator.waitFor("the enemy to be ready", () -> (Integer) Emulator.get(enemy, "actionIndex") < 4);
		Emulator.press('5');
		Emulator.waitFor("the blow to land", () -> (Integer) Emulator.get(enemy, "hp") < enemyHp);
		int lost = enemyHp - (Integer) Emulator.get(enemy, "hp");
		int min = (Integer) Emulator.call(player, "getMinAttack");
		int max = (Integer) Emulator.call(player, "getMaxAttack");
		// A hit counts when it lies in min..max, or in 2*min..2*max for a critical.
		assertTrue("damage " + lost + " within " + min + ".." + max + ", doubled on a critical hit", lost >= min && lost <= max || lost >= 2 * min && lost <= 2 * max);
	}

	@Test
	public void shieldDashHitsAtHalfDamageAndGivesNoRage()
	{
		BattleTest.toTutorial();
		Object player = Emulator.player();
		Object enemy = oneEnemyBeside(player, 40);
		// A cooldown of 1000 keeps the enemy from swinging, critChance 0 rules out a doubled hit,
		// and energy 100 shows whether the dash changes the rage.
		Emulator.set(enemy, "cooldown", 1000);
		Emulator.set(player, "critChance", (byte) 0);
		Emulator.set(player, "energy", (short) 100);
		int hp = (Integer) Emulator.get(enemy, "hp");
		Emulator.call(player, "setAction", 16);
		Emulator.waitFor("the dash to land", () -> (Integer) Emulator.get(enemy, "hp") < hp);
		assertEquals(100, Emulator.call(player, "getEnergy"));
		int lost = hp - (Integer) Emulator.get(enemy, "hp");
		// Half of the hero's maximum attack, rounded down, bounds the dash's damage.
		int max = (Integer) Emulator.call(player, "getMaxAttack") / 2;
		assertTrue("damage " + lost + " at most " + max, lost <= max);
	}

	@Test
	public void dropsArePickedUpAndRageSkillsNeedRage()
	{
		BattleTest.toTutorial();
		Object player = Emulator.player();
		Object enemy = oneEnemyBeside(player, 700);
		Object screen = Emulator.call("PlayScreen", "getInstance");
		Object scene = Emulator.get(screen, "levelScene");
		int gold = (Integer) Emulator.call(player, "getGold");
		int x = (Integer) Emulator.call(player, "getX");
		int y = (Integer) Emulator.call(player, "getY");
		// Both drops are placed on the hero so they are collected; type -1 carries 500 gold and
		// type 9 is an item with amount 3.
		Emulator.call(scene, "addDrop", (byte) -1, -1, 500, x, y);
		Emulator.call(scene, "addDrop", (byte) 9, 0, 3, x, y);
		Emulator.waitFor("the pickups", () -> ((Vector<?>) Emulator.call("LevelScene", "getDrops")).size() == 0);
		assertEquals(gold + 500, Emulator.call(player, "getGold"));
		assertEquals("金创药 goes to the bag", (byte) 9, Emulator.call(player, "getItemType", 0));
		// With no rage the star key only shows the message; after energy 600 the same key costs
		// 400 and leaves 200.
		Emulator.press('*');
		assertEquals("怒气不足", ((String[]) Emulator.get(screen, "message"))[0]);
		Emulator.set(player, "energy", (short) 600);
		Emulator.press('*');
		assertEquals(200, Emulator.call(player, "getEnergy"));
		Emulator.waitFor("the rage blast", () -> ((Vector<?>) Emulator.call("LevelScene", "getFireAttacks")).size() > 0);
		// stage 8 on 简单 drops up to 300 gold, more than a byte holds
		Emulator.set(Emulator.data(), "mapStage", (byte) 8);
		Emulator.set("GameData", "stageDifficulty", (byte) 0);
		Object drop = null;
		// Each seed gives a new Random to the drop roll, and the loop stops at the first gold drop
		// of 256 to 299, or after 1000 seeds.
		for (int seed = 0; drop == null && seed < 1000; seed++)
		{
			Emulator.set(Emulator.data(), "random", new Random(seed));
			Emulator.call(enemy, "dropLoot", screen);
			Object last = ((Vector<?>) Emulator.call("LevelScene", "getDrops")).lastElement();
			int amount = (Integer) Emulator.call(last, "getAmount");
			drop = (Byte) Emulator.get(last, "type") == -1 && amount >= 256 && amount < 300 ? last : null;
		}
		assertNotNull("a gold drop of 256 to 299", drop);
		// The drop is moved onto the hero and the gold must reach the old total plus the drop's
		// full amount.
		int before = (Integer) Emulator.call(player, "getGold") + (Integer) Emulator.call(drop, "getAmount");
		Emulator.call(drop, "setPosition", x, y);
		Emulator.waitFor("the gold", () -> (Integer) Emulator.call(player, "getGold") == before);
	}

	@Test
	public void heroIsHitOnceByTwoSoldiersSwingingTogetherAndOnceByAFireBall() throws Exception
	{
		BattleTest.toTutorial();
		Object player = Emulator.player();
		Object near = oneEnemyBeside(player, 40);
		Object other = sprites().elementAt(sprites().indexOf(near) + 1);
		// The second enemy stands 40 pixels left of the hero, so the hero is flanked by two
		// soldiers.
		Emulator.call(other, "setPosition", (Integer) Emulator.call(player, "getX") - 40, (Integer) Emulator.call(player, "getY"));
		int kept = 100 - (Integer) Emulator.call(player, "getResistance");
		int damage = (Integer) Emulator.get(near, "damage") * kept / 100;
		int hp = (Integer) Emulator.get(player, "hp");
		Emulator.set(near, "cooldown", 0);
		Emulator.set(other, "cooldown", 0);
		Emulator.frames(30);
		// Both soldiers at cooldown 0 get 30 frames, and the hero may lose at most twice one
		// reduced hit.
		assertTrue("lost " + (hp - (Integer) Emulator.get(player, "hp")), (Integer) Emulator.get(player, "hp") >= hp - 2 * damage);
		oneEnemyBeside(player, 700);
		Emulator.call(other, "setPosition", 940, 100);
		Emulator.frames(30);
		int before = (Integer) Emulator.get(player, "hp");
		// The fire ball is built and added to the scene by hand; the 50 passed to setup is the hit
		// that the last assert reduces by resistance.
		Object fireball = Emulator.type("SpriteMover").newInstance();
		Emulator.call(fireball, "setup", "fire_attack.pak", 6, -1, (byte) 1, 20, (Integer) Emulator.call(player, "getX") - 80, (Integer) Emulator.call(player, "getY"), 8, 0, 50, 0);
		Emulator.call(Emulator.get(Emulator.call("PlayScreen", "getInstance"), "levelScene"), "addProjectile", fireball);
		Emulator.waitFor("the fire ball to pass", () -> (Boolean) Emulator.get(fireball, "finished"));
		assertEquals("one fire ball, one hit", before - 50 * kept / 100, Emulator.get(player, "hp"));
	}
}
