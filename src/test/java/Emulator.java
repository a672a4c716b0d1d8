import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the HERO MIDlet in MicroEmulator with the 240x320 device and no display, sends it keys and
 * taps through the emulator's display, and reads the game's state (the game lives in the emulator's
 * MIDlet class loader, so it is reached by name).
 */
final class Emulator
{
	static final int KEY_0 = '0', KEY_STAR = '*', KEY_POUND = '#', LEFT_SOFT = -6, RIGHT_SOFT = -7;
	/**
	 * Arrow and select codes handed to the display; the game maps them through getGameAction.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5;

	private Emulator()
	{
	}

	static MIDlet start()
	{
		// Remembered so the wait is not met by the previous test's MIDlet.
		MIDlet old = MIDletBridge.getCurrentMIDlet();
		Headless.main(new String[] { "--appclasspath", "target/classes", "--device", "org/microemu/device/large/device.xml", "HERO" });
		waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() != old && MIDletBridge.getCurrentMIDlet() != null);
		return MIDletBridge.getCurrentMIDlet();
	}

	static void stop()
	{
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		if (midlet != null && midlet.getClass().getName().equals("HERO"))
		{
			// Errors are swallowed so teardown never fails a test.
			try
			{
				MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
			}
			catch (Exception e)
			{
			}
		}
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	// starts the game and skips the intro: the title menu shows
	static void toTitle()
	{
		start();
		waitForScreen(1);
		waitFor("the intro to play", () -> (Byte) get(get("IntroScene", "instance"), "state") == 1);
		press(KEY_0);
		waitForScreen(2);
		waitFor("the title menu", () -> (Byte) get("TitleScreen", "state") == 1);
	}

	// a new game with the story skipped: the tutorial's briefing in the town screen
	static void toBriefing()
	{
		toTitle();
		press(OK);
		waitForScreen(6);
		press(RIGHT_SOFT);
		waitForScreen(7);
	}

	static void press(int keyCode)
	{
		// Two frames down, then two up: the pressed bit reaches one frame, and the release settles
		// before the next step.
		display().keyPressed(keyCode);
		frames(2);
		display().keyReleased(keyCode);
		frames(2);
	}

	static void hold(int keyCode, int frameCount)
	{
		display().keyPressed(keyCode);
		frames(frameCount);
		display().keyReleased(keyCode);
		frames(1);
	}

	static void tap(int x, int y)
	{
		display().pointerPressed(x, y);
		frames(2);
		display().pointerReleased(x, y);
		frames(2);
	}

	static int counter()
	{
		return (Integer) get("com.elvenix.aquarius.GameScreen", "frameCount");
	}

	// lets the game run the given number of frames
	static void frames(int count)
	{
		// Counts the game's frames, not wall time, so a slow machine only waits longer.
		int end = counter() + count;
		waitFor(count + " frames", () -> counter() >= end);
	}

	static int screen()
	{
		Object current = get(MIDletBridge.getCurrentMIDlet(), "current");
		// -1 before the first screen is set.
		return current == null ? -1 : (Integer) call(current, "getKind");
	}

	static void waitForScreen(int kind)
	{
		waitFor("screen " + kind, () -> screen() == kind);
	}

	interface Condition
	{
		boolean holds();
	}

	static void waitFor(String what, Condition condition)
	{
		// Polls every 10 ms and fails with an AssertionError naming the condition after 30 s.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting for " + what);
			}
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	static Class<?> type(String name)
	{
		try
		{
			// Initialised through the MIDlet's loader, so static fields hold the running game's
			// values.
			return Class.forName(name, true, MIDletBridge.getCurrentMIDlet().getClass().getClassLoader());
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	// a field of an object, or a static field of the class named by a String
	static Object get(Object target, String name)
	{
		try
		{
			// A String target means a static field of the named class, so a String's own fields
			// cannot be read this way.
			return field(target, name).get(target instanceof String ? null : target);
		}
		catch (IllegalAccessException e)
		{
			throw new AssertionError(e);
		}
	}

	static void set(Object target, String name, Object value)
	{
		try
		{
			field(target, name).set(target instanceof String ? null : target, value);
		}
		catch (IllegalAccessException e)
		{
			throw new AssertionError(e);
		}
	}

	private static Field field(Object target, String name)
	{
		// Walks up through the superclasses, so inherited private fields are found too.
		for (Class<?> c = target instanceof String ? type((String) target) : target.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new AssertionError("no field " + name);
	}

	// a method of an object, or a static method of the class named by a String, found by name and argument count
	static Object call(Object target, String name, Object... args)
	{
		// The first method with this name and argument count wins; argument types are not checked,
		// and invoke unboxes primitives.
		for (Class<?> c = target instanceof String ? type((String) target) : target.getClass(); c != null; c = c.getSuperclass())
		{
			for (Method m : c.getDeclaredMethods())
			{
				if (m.getName().equals(name) && m.getParameterCount() == args.length)
				{
					try
					{
						m.setAccessible(true);
						return m.invoke(target instanceof String ? null : target, args);
					}
					catch (Exception e)
					{
						// Also wraps exceptions thrown by the called method.
						throw new AssertionError(e);
					}
				}
			}
		}
		throw new AssertionError("no method " + name);
	}

	static Object data()
	{
		return call("GameData", "getInstance");
	}

	static Object player()
	{
		return call("GameData", "getPlayer");
	}
}
