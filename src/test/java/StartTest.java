/*
 * Checks start-up, the intro skip, exit, pause, and the loading of packs, images and animations in
 * the emulated game. Several tests call loaders by name with reflection and compare their results
 * with known sizes or with a second parse. The trickle helper serves a resource one byte per read,
 * which checks that the loaders keep reading until each block is full instead of taking one short
 * read for the whole block.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest
{
	@After
	public void stop()
	{
		Emulator.stop();
	}

	@Test
	public void startShowsLoadingThenIntroThenTitleMenu()
	{
		Emulator.start();
		assertEquals(240, Emulator.get("com.elvenix.aquarius.GameScreen", "screenWidth"));
		assertEquals(320, Emulator.get("com.elvenix.aquarius.GameScreen", "screenHeight"));
		Emulator.waitForScreen(1);
		assertNotNull(Emulator.get(Emulator.data(), "infoBox"));
		assertNotNull(Emulator.get(Emulator.data(), "uiBackImage"));
		Emulator.waitForScreen(2);
		// A frame count of 199 or more at screen 2 means the intro ran to its end;
		// keyZeroSkipsTheIntro reaches the title before that count.
		assertTrue("the intro runs to its last frame", Emulator.counter() >= 199);
	}

	@Test
	public void keyZeroSkipsTheIntro()
	{
		Emulator.toTitle();
		assertTrue(Emulator.counter() < 199);
	}

	@Test
	public void exitEntryEndsTheMidlet()
	{
		Emulator.toTitle();
		Object title = Emulator.call("TitleScreen", "getInstance");
		for (int i = (Integer) Emulator.get(title, "menuIndex"); i > 0; i--)
		{
			// The key '4' carries the left arrow's bit, so each press moves the menu one entry
			// towards index 0.
			Emulator.press('4');
		}
		assertEquals(0, Emulator.get(title, "menuIndex"));
		Object hero = MIDletBridge.getCurrentMIDlet();
		// OK is only pressed, not sent through press, because press waits on frame counts that
		// stop growing once the main loop ends.
		Emulator.display().keyPressed(Emulator.OK);
		Emulator.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != hero);
		assertFalse((Boolean) Emulator.get(Emulator.get(hero, "canvas"), "running"));
	}

	@Test
	public void pausedGameWaitsForOk()
	{
		Emulator.toTitle();
		MIDlet hero = MIDletBridge.getCurrentMIDlet();
		MIDletBridge.getMIDletAccess(hero).pauseApp();
		assertTrue((Boolean) Emulator.get(hero, "paused"));
		Emulator.press(Emulator.RIGHT);
		// Only '5', which carries the OK bit, resumes; the right arrow leaves the game paused.
		assertTrue("other keys leave it paused", (Boolean) Emulator.get(hero, "paused"));
		Emulator.press('5');
		assertFalse((Boolean) Emulator.get(hero, "paused"));
		assertEquals(2, Emulator.screen());
	}

	@Test
	public void placeholderPackAndImageDecode()
	{
		Emulator.toTitle();
		Object hero = Emulator.call("com.elvenix.aquarius.Sprite", "loadSprite", null, "Hero.pak", true, 1);
		assertNotNull(hero);
		// Advancing animation 8 must leave it active, which shows the sprite loaded from Hero.pak
		// is usable.
		Emulator.call(hero, "advance", 8, 1);
		assertEquals(Boolean.TRUE, Emulator.call(hero, "isActive", 8));
		Image image = (Image) Emulator.call("com.elvenix.aquarius.RecordStorage", "loadImage", "/1.img", 1, 0);
		assertEquals(288, image.getWidth());
		assertEquals(320, image.getHeight());
	}

	// a resource that comes one byte a read, as a stream from a packed jar may give it
	private static InputStream trickle(String resource) throws IOException
	{
		return new ByteArrayInputStream(Files.readAllBytes(Paths.get("target/classes", resource)))
		{
			@Override
			public synchronized int read(byte[] b, int off, int len)
			{
				// Each read gives at most one byte, however much the caller asks for.
				return super.read(b, off, Math.min(len, 1));
			}
		};
	}

	// parses the resource, handed out one byte a read, with a new instance of the loader and compares the
	// result with the normally loaded one
	private static void parsesAlike(String type, String parse, String data, Object loaded, String resource) throws Exception
	{
		Constructor<?> make = Emulator.type(type).getDeclaredConstructor();
		make.setAccessible(true);
		Object trickled = make.newInstance();
		Emulator.call(trickled, parse, trickle(resource));
		for (String field : new String[] { "imageWidths", "cellWidths", "animCells" })
		{
			// Wrapping each field in a one-element array lets deepEquals compare primitive arrays
			// by content and treat two nulls as equal.
			Object[] expected = { Emulator.get(Emulator.get(loaded, data), field) };
			assertTrue(resource + " " + field, Arrays.deepEquals(expected, new Object[] { Emulator.get(Emulator.get(trickled, data), field) }));
		}
	}

	@Test
	public void packsParseFromStreamsThatGiveFewBytesAtATime() throws Exception
	{
		Emulator.start();
		parsesAlike("com.elvenix.aquarius.Sprite", "readStream", "data", Emulator.call("com.elvenix.aquarius.Sprite", "loadSprite", null, "Hero.pak", true, 1), "Hero.pak");
		parsesAlike("com.elvenix.aquarius.SpriteAnimation", "parse", "data", Emulator.call("com.elvenix.aquarius.SpriteAnimation", "load", null, "mapuse.pak", true, 1), "mapuse.pak");
		Emulator.call(Emulator.data(), "initActions");
		Constructor<?> makeSet = Emulator.type("ActionSet").getDeclaredConstructor(Emulator.type("GameData"));
		makeSet.setAccessible(true);
		Object trickled = makeSet.newInstance(Emulator.data());
		// Each spec's animation is compared at index 25, the last action of player.action, which
		// the one-byte reads must still reach.
		Emulator.call("GameData", "readActionData", trickle("player.action"), trickled);
		Object[] expected = (Object[]) Emulator.get(((Object[]) Emulator.get(Emulator.data(), "actions"))[0], "specs");
		Object[] read = (Object[]) Emulator.get(trickled, "specs");
		assertEquals("player.action's last action", Emulator.get(expected[25], "animation"), Emulator.get(read[25], "animation"));
	}

	@Test
	public void animationStateAndSizeFollowTheAskedAnimation()
	{
		Emulator.start();
		Object map = Emulator.call("com.elvenix.aquarius.SpriteAnimation", "load", null, "mapuse.pak", true, 1);
		Graphics g = Image.createImage(240, 320).getGraphics();
		// The loop draws animation 8 until it reports finished, at most 10 times, so a loop that
		// never ends fails the assert below.
		for (int i = 0; i < 10 && !(Boolean) Emulator.call(map, "isFinished", 8); i++)
		{
			Emulator.call(map, "drawAnimation", g, 8, 0, 0, 1, true);
		}
		assertTrue("played once, animation 8 ends", (Boolean) Emulator.call(map, "isFinished", 8));
		assertFalse((Boolean) Emulator.call(map, "isFinished", 0));
		// After the end the size is taken from the animation's last frame, 24 by 24.
		assertEquals("the size of its last frame", 24, Emulator.call(map, "getCurrentWidth", 8));
		assertEquals(24, Emulator.call(map, "getCurrentHeight", 8));
		Emulator.call(map, "reset", 8);
		assertFalse((Boolean) Emulator.call(map, "isFinished", 8));
	}

	@Test
	public void motionHelpersUseTheirArguments() throws Exception
	{
		Emulator.start();
		assertEquals("sin 9 degrees", 156, Emulator.call("com.elvenix.aquarius.SinTable", "sin", 9));
		Object layer = Emulator.type("com.elvenix.aquarius.ScrollLayer").newInstance();
		// Moving from (0, 0) after starting the motion must give posX 5 and posY 2, the two values
		// passed in.
		Emulator.call(layer, "startMotion", (byte) 3, 5, 2);
		Emulator.call(layer, "move", 0, 0);
		assertEquals("constant speed moves both ways", 5, Emulator.get(layer, "posX"));
		assertEquals(2, Emulator.get(layer, "posY"));
	}
}
