/*
 * Drives the running game through the emulator to check the hero's first moves in the tutorial
 * stage. toTutorial walks from a fresh start through the briefing into the stage and is reused by
 * the other test classes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class BattleTest
{
	@After
	public void stop()
	{
		Emulator.stop();
	}

	// new game, story skipped, tutorial briefing, into the stage
	static void toTutorial()
	{
		Emulator.toBriefing();
		assertEquals((byte) 4, Emulator.get("StageSelectScreen", "phase"));
		Emulator.press(Emulator.OK);
		Emulator.waitForScreen(8);
	}

	static int x(Object sprite)
	{
		return (Integer) Emulator.call(sprite, "getX");
	}

	@Test
	public void heroWalksAndAttacksInTheTutorial()
	{
		toTutorial();
		Object player = Emulator.player();
		assertEquals((byte) 0, Emulator.get(Emulator.data(), "mapStage"));
		Vector<?> sprites = (Vector<?>) Emulator.call("LevelScene", "getEnemies");
		assertTrue("the stage has its enemies and the box", sprites.size() > 1);
		for (Object enemy : sprites.toArray())
		{
			// Moving every enemy to (940, 100) keeps them away from the hero's walk.
			Emulator.call(enemy, "setPosition", 940, 100);
		}
		int start = x(player);
		// Ten frames with the arrow held must carry the hero more than 40 pixels.
		Emulator.hold(Emulator.RIGHT, 10);
		assertTrue("the arrow walks the hero", x(player) > start + 40);
		Emulator.press('5');
		int action = (Integer) Emulator.get(player, "actionIndex");
		assertTrue("OK starts the first combo blow, was " + action, action == 8 || action == 9);
		// Sixty frames of walking left pushes the hero against the map's left edge, where x stays
		// clamped at 0.
		Emulator.hold('4', 60);
		assertEquals("the hero cannot leave the map", 0, x(player));
	}
}
