package app.sound;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless host inside the test JVM, presses its keys the
 * way the host does, and reads what the game holds.
 */
final class Game {

	// the default device's key codes
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	interface Condition {
		boolean holds() throws Exception;
	}

	/** Starts the game unless it runs, and waits for "press any key" (state 0). */
	static void start() throws Exception {
		if (!running()) {
			Headless.main(new String[] { "--appclassloader", "system", STA.class.getName() });
			waitFor("state 0", () -> running() && MenuScreen.state == 0);
		}
	}

	static boolean running() {
		return STA.instance != null && MIDletBridge.getMIDletContext(STA.instance) != null;
	}

	/** Starts the game and brings it to the main menu, ready for keys. */
	static MenuScreen menu() throws Exception {
		start();
		if (MenuScreen.state != 2) {
			MenuScreen.requestState(2);
			waitForState(2);
		}
		MenuScreen menu = screen();
		waitFor("menu ready", () -> Boolean.TRUE.equals(get(menu, "menuActive")));
		return menu;
	}

	/** The game's MenuScreen. */
	static MenuScreen screen() throws Exception {
		return (MenuScreen) get(MenuScreen.gameData, "menu");
	}

	/** Moves the menu marker to item, the way a user does, and picks it. */
	static void pick(MenuScreen menu, int item) throws Exception {
		while (number(menu, "selectedIndex") != item) {
			int from = number(menu, "selectedIndex");
			press(DOWN);
			waitFor("marker moved", () -> number(menu, "selectedIndex") != from && Boolean.TRUE.equals(get(menu, "moveReady")));
		}
		press(FIRE);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(STA.instance).getDisplayAccess();
	}

	/** Presses and releases a key; the game sees it in one frame. */
	static void press(int keyCode) throws Exception {
		hold(keyCode, 1);
	}

	/** Holds a key down for a number of frames. */
	static void hold(int keyCode, int frames) throws Exception {
		DisplayAccess display = display();
		display.keyPressed(keyCode);
		Thread.sleep(frames * 80 + 100);
		display.keyReleased(keyCode);
		Thread.sleep(100);
	}

	static void waitForState(int state) throws Exception {
		waitFor("state " + state, () -> MenuScreen.state == state);
	}

	static void waitFor(String what, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + " (state " + MenuScreen.state + ")");
			}
			Thread.sleep(20);
		}
	}

	/** The value of a field, private ones too; owner is an object or, for a static field, a class. */
	static Object get(Object owner, String name) throws Exception {
		return field(owner, name).get(owner);
	}

	static int number(Object owner, String name) throws Exception {
		return ((Integer) get(owner, name)).intValue();
	}

	static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner, value);
	}

	private static Field field(Object owner, String name) throws Exception {
		Class type = owner instanceof Class ? (Class) owner : owner.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
