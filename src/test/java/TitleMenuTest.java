/*
 * Drives the game's title screen in the emulator with key presses and taps, then reads the game's
 * own fields by name to check each step. Every test begins with Emulator.toTitle, and the @After
 * hook stops the emulator once each test ends. The helpers pick a title entry, read the sound flag
 * and the music state, and build a save that the title must notice. The tests cover the sound
 * screen, About, the map screen, and a new game or continue over an existing save.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class TitleMenuTest
{
	/**
	 * The state that the first music player reports while it plays, equal to the MMAPI
	 * Player.STARTED constant; the tests poll for it because the music is not playing at once.
	 */
	private static final int STARTED = 400;

	@After
	public void stop()
	{
		// Runs after each test, even a failing one, so the next test's toTitle starts from a
		// stopped emulator.
		Emulator.stop();
	}

	// steps the title menu with the key until the entry is marked, then chooses it
	private static void choose(int key, int entry)
	{
		Object title = Emulator.call("TitleScreen", "getInstance");
		// Bounded at six presses: if the entry is never marked, for example because the key steps
		// the wrong way, the assertion below fails instead of looping forever.
		for (int i = 0; i < 6 && (Integer) Emulator.get(title, "menuIndex") != entry; i++)
		{
			Emulator.press(key);
		}
		assertEquals(entry, Emulator.get(title, "menuIndex"));
		// OK chooses the entry only after the assertion has confirmed the mark.
		Emulator.press(Emulator.OK);
	}

	private static boolean sound()
	{
		return (Boolean) Emulator.get("com.elvenix.aquarius.App", "soundEnabled");
	}

	private static int titleMusic()
	{
		// The tests treat entry 0 of the midi player's players array as the title music.
		Object[] players = (Object[]) Emulator.get(Emulator.get(Emulator.data(), "midiPlayer"), "players");
		return (Integer) Emulator.call(players[0], "getState");
	}

	private static Object hero(String field)
	{
		return Emulator.get(Emulator.player(), field);
	}

	// saves a level 3 hero with 1234 gold and one potion stack at stage 3 map 2, spoils the live state, and
	// goes through About back to the title, which re-reads the save
	private static void saveGame()
	{
		Object player = Emulator.player();
		// These values, written before saveAll, are the ones continueLoadsTheSaveOnceIntoTheTown
		// expects back: level 3, 1234 gold, one bag entry of 5, map stage 3 and two open stages.
		Emulator.call(player, "changeGold", 1234);
		Emulator.call(player, "addItem", 0, 9, 5);
		Emulator.set(player, "level", (byte) 3);
		Emulator.set(Emulator.data(), "mapStage", (byte) 3);
		Emulator.set(Emulator.data(), "openStages", (byte) 2);
		Emulator.call(Emulator.data(), "saveAll");
		// These changes reach only the live hero, so seeing 1234 gold and one bag entry later
		// proves the save was read rather than the live state kept.
		Emulator.call(player, "changeGold", 99);
		Emulator.call(player, "addItem", 1, 9, 1);
		choose('4', 2);
		Emulator.waitForScreen(4);
		Emulator.press(Emulator.RIGHT_SOFT);
		Emulator.waitForScreen(2);
		assertEquals("the save adds the continue entry", 5, Emulator.get(Emulator.call("TitleScreen", "getInstance"), "maxMenuIndex"));
	}

	// holds the event thread, so that the game's next frame waits for its paint after reading the pointer,
	// and taps then
	private static void tapWhilePainting(int x, int y)
	{
		Object canvas = Emulator.get("com.elvenix.aquarius.GameScreen", "canvas");
		CountDownLatch tapped = new CountDownLatch(1);
		// callSerially runs the lambda on the display's event thread and holds that thread until
		// framePainting sees a frame waiting for its paint; only then are both pointer events
		// delivered.
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
			Emulator.waitFor("the frame to wait for its paint", TitleMenuTest::framePainting);
			Emulator.call(canvas, "pointerPressed", x, y);
			Emulator.call(canvas, "pointerReleased", x, y);
			tapped.countDown();
		});
		// The test thread blocks on the latch, so the frames and assertion that follow run only
		// after both pointer events have been sent.
		Emulator.waitFor("the tap", () -> tapped.getCount() == 0);
	}

	private static boolean framePainting()
	{
		// Each live thread's stack is turned into a string; a stack holding both MainCanvas.step
		// and serviceRepaints shows a frame inside step that is waiting for its paint.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
		{
			String trace = Arrays.toString(stack);
			if (trace.contains("MainCanvas.step") && trace.contains("serviceRepaints"))
			{
				return true;
			}
		}
		return false;
	}

	@Test
	public void soundScreenTogglesByKeysAndTapAndStopsMusic()
	{
		Emulator.toTitle();
		// The sound screen is entered only once the music plays, so the check that switching off
		// stops it has something to stop.
		Emulator.waitFor("the title music", () -> titleMusic() == STARTED);
		choose('4', 3);
		Emulator.waitForScreen(3);
		assertTrue(sound());
		Emulator.press(Emulator.RIGHT);
		assertFalse(sound());
		assertNotEquals("switching off stops the music at once", STARTED, titleMusic());
		Emulator.press(Emulator.LEFT);
		assertTrue(sound());
		Emulator.waitFor("the music to play again", () -> titleMusic() == STARTED);
		// OK toggles the sound, so on turns off; the tap at 120,160 then toggles it back on.
		Emulator.press(Emulator.OK);
		assertFalse(sound());
		Emulator.tap(120, 160);
		assertTrue(sound());
		// The second tap lands while a frame is waiting for its paint, and two more frames give
		// the game time to act on it.
		tapWhilePainting(120, 160);
		Emulator.frames(2);
		assertFalse("a tap during the paint counts on the next frame", sound());
		Emulator.press(Emulator.RIGHT_SOFT);
		Emulator.waitForScreen(2);
	}

	@Test
	public void aboutBackReturnsToTitle()
	{
		Emulator.toTitle();
		choose('4', 2);
		Emulator.waitForScreen(4);
		Emulator.press(Emulator.RIGHT_SOFT);
		Emulator.waitForScreen(2);
	}

	@Test
	public void mapScreenPagesThroughGridsBothWays()
	{
		Emulator.toTitle();
		// Key '6' steps the marker the other way, to entry 1, which opens the map screen (screen
		// 5).
		choose('6', 1);
		Emulator.waitForScreen(5);
		Object map = Emulator.call("MapScreen", "getInstance");
		// Each page's grid must equal the ByteTables table of the same index: page 0 on entry and
		// page 1 after RIGHT.
		assertArrayEquals((byte[][]) Emulator.call("ByteTables", "getTable", 0), (byte[][]) Emulator.get(map, "grid"));
		Emulator.press(Emulator.RIGHT);
		assertArrayEquals((byte[][]) Emulator.call("ByteTables", "getTable", 1), (byte[][]) Emulator.get(map, "grid"));
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.LEFT);
		// LEFT twice goes from 1 to 0 and then wraps, landing on table 22.
		assertArrayEquals("left from the first grid wraps to the last", (byte[][]) Emulator.call("ByteTables", "getTable", 22), (byte[][]) Emulator.get(map, "grid"));
		Emulator.press(Emulator.RIGHT_SOFT);
		Emulator.waitForScreen(2);
	}

	@Test
	public void newGameOverASaveAsksThenStoryResetsHeroAndSkipsToBriefing()
	{
		Emulator.toTitle();
		saveGame();
		choose('4', 4);
		// With a save present, new game first raises confirmOverwrite instead of starting.
		assertTrue((Boolean) Emulator.get(Emulator.call("TitleScreen", "getInstance"), "confirmOverwrite"));
		Emulator.press(Emulator.RIGHT_SOFT);
		// Five frames give the screen time to change if the answer were wrongly taken as yes.
		Emulator.frames(5);
		assertEquals("no keeps the title", 2, Emulator.screen());
		assertFalse((Boolean) Emulator.get(Emulator.call("TitleScreen", "getInstance"), "confirmOverwrite"));
		// OK on the new-game entry, which is still marked, asks again, and the left soft key
		// confirms, starting the story on screen 6.
		Emulator.press(Emulator.OK);
		Emulator.press(Emulator.LEFT_SOFT);
		Emulator.waitForScreen(6);
		// The hero is reset whatever the save held: level 1, no gold, an empty bag, map stage 0
		// and one open stage.
		assertEquals((byte) 1, hero("level"));
		assertEquals(0, hero("gold"));
		assertEquals(0, Emulator.call(Emulator.player(), "getBagSize"));
		assertEquals((byte) 0, Emulator.get(Emulator.data(), "mapStage"));
		assertEquals((byte) 1, Emulator.get(Emulator.data(), "openStages"));
		Emulator.press(Emulator.RIGHT_SOFT);
		// Skipping the story lands on stage select (screen 7) in phase 4.
		Emulator.waitForScreen(7);
		assertEquals((byte) 4, Emulator.get("StageSelectScreen", "phase"));
	}

	@Test
	public void continueLoadsTheSaveOnceIntoTheTown()
	{
		Emulator.toTitle();
		saveGame();
		// No marker step comes before OK, so the test relies on the title marking continue when it
		// returns from About.
		Emulator.press(Emulator.OK);
		Emulator.waitForScreen(7);
		// Phase 2 is the town, and waiting for it ensures the load has finished before the hero is
		// read.
		Emulator.waitFor("the town to load", () -> (Byte) Emulator.get("StageSelectScreen", "phase") == 2);
		assertEquals((byte) 3, hero("level"));
		assertEquals(1234, hero("gold"));
		assertEquals(1, Emulator.call(Emulator.player(), "getBagSize"));
		assertEquals((byte) 5, Emulator.call(Emulator.player(), "getItemQuantity", 0));
		assertEquals((byte) 3, Emulator.get(Emulator.data(), "mapStage"));
		assertEquals((byte) 2, Emulator.get(Emulator.data(), "openStages"));
	}
}
