import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
		assertEquals(240, Emulator.get("com.elvenix.aquarius.GameScreen", "ticks"));
		assertEquals(320, Emulator.get("com.elvenix.aquarius.GameScreen", "totalTicks"));
		Emulator.waitForScreen(1);
		assertNotNull(Emulator.get(Emulator.data(), "tipBar"));
		assertNotNull(Emulator.get(Emulator.data(), "uiBackImage"));
		Emulator.waitForScreen(2);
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
			Emulator.press('4');
		}
		assertEquals(0, Emulator.get(title, "menuIndex"));
		Object hero = MIDletBridge.getCurrentMIDlet();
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
		Emulator.call(hero, "setSequence", 8, 1);
		assertEquals(Boolean.TRUE, Emulator.call(hero, "isActive", 8));
		Image image = (Image) Emulator.call("com.elvenix.aquarius.RecordStorage", "loadImage", "/1.img", 1, 0);
		assertEquals(288, image.getWidth());
		assertEquals(320, image.getHeight());
	}
}
