/*
 * Drives the real game through the Game helper to test the main menu, sound settings, help pages,
 * the exit path and the more-games request. It also calls the pure helpers wrapText,
 * computeLineBreaks, prevIndex and nextIndex directly. The tests share one running game, which
 * Game.start launches only when none runs. So a test that ends the game makes the next one start
 * it afresh.
 */
package app.sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.microedition.io.ConnectionNotFoundException;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import com.digitalcolor.pub.GameCanvas;

public class MenuTest {

	@Test
	public void anyKeyOpensTheMenuAndUpDownMoveTheMarkerAroundFiveItems() throws Exception {
		Game.start();
		// the splash (state 1) leads to "press any key"
		MenuScreen.requestState(1);
		Game.waitForState(0);
		// '7' is KEY_NUM7's code, which toGameKey passes on unchanged; any key leaves state 0.
		Game.press('7');
		Game.waitForState(2);
		MenuScreen menu = Game.menu();
		// UP from item 0 wraps to item 4, so the menu has five items. Each press first waits for
		// moveReady, as Game.pick does.
		Game.press(Game.UP);
		Game.waitFor("item 4", () -> Game.number(menu, "selectedIndex") == 4);
		Game.waitFor("marker still", () -> Boolean.TRUE.equals(Game.get(menu, "moveReady")));
		Game.press(Game.DOWN);
		Game.waitFor("item 0", () -> Game.number(menu, "selectedIndex") == 0);
		// a menu image that failed to load stays null: the menu goes on without it
		Game.waitFor("marker still", () -> Boolean.TRUE.equals(Game.get(menu, "moveReady")));
		Game.set(menu, "menuBgLeft", null);
		Game.press(Game.DOWN);
		Game.waitFor("item 1", () -> Game.number(menu, "selectedIndex") == 1);
	}

	@Test
	public void soundSettingsToggleTheVolume() throws Exception {
		// Item 1 opens the sound settings, state 13. RIGHT turns the sound off (volume 0) and LEFT
		// restores 90, GameCanvas's starting volume.
		Game.pick(Game.menu(), 1);
		Game.waitForState(13);
		Game.press(Game.RIGHT);
		Game.waitFor("sound off", () -> GameCanvas.volume == 0);
		Game.press(Game.LEFT);
		Game.waitFor("sound on", () -> GameCanvas.volume == 90);
		Game.press(Game.LEFT_SOFT);
		Game.waitForState(2);
	}

	@Test
	public void helpPagesFormOneRingAndLongTextScrolls() throws Exception {
		MenuScreen menu = Game.menu();
		Game.pick(menu, 2);
		Game.waitForState(3);
		// right: about 0, about 1, help 0, help 1, about 0; left goes back the same ring
		int[][] pages = { { 3, 1 }, { 14, 0 }, { 14, 1 }, { 3, 0 }, { 14, 1 }, { 14, 0 } };
		for (int i = 0; i < pages.length; i++) {
			int state = pages[i][0], choice = pages[i][1];
			// The first four presses are RIGHT and the last two LEFT, starting from state 3 choice
			// 0. The loop ends on help page 0, state 14 choice 0.
			Game.press(i < 4 ? Game.RIGHT : Game.LEFT);
			Game.waitFor("page " + state + "/" + choice, () -> MenuScreen.state == state && Game.number(menu, "choice") == choice);
		}
		// help page 0 has seven lines, more than its 80-px box: held down scrolls to its end
		Game.hold(Game.DOWN, 20);
		// The scroll stops where the last line's bottom meets the box's. With a 16-px font that is
		// 80 - 7 * 18 = -46.
		assertEquals(80 - 7 * (GameCanvas.fontHeight + 2), Game.number(menu, "textScroll"));
		assertEquals(46, Game.number(menu, "scrollBarPos"));
		Game.hold(Game.UP, 20);
		assertEquals(0, Game.number(menu, "textScroll"));
		Game.press(Game.LEFT_SOFT);
		Game.waitForState(2);
	}

	@Test
	public void exitAsksThenTheLastScreenEndsTheGame() throws Exception {
		MenuScreen menu = Game.menu();
		// Item 4 asks first. The left soft key closes the dialog, FIRE on the same item reopens
		// it, and a second FIRE confirms.
		Game.pick(menu, 4);
		Game.waitFor("dialog", () -> Boolean.TRUE.equals(Game.get(menu, "showingDialog")));
		assertTrue(MenuScreen.gameData.showNote);
		Game.press(Game.LEFT_SOFT);
		Game.waitFor("dialog closed", () -> Boolean.FALSE.equals(Game.get(menu, "showingDialog")));
		Game.press(Game.FIRE);
		Game.waitFor("dialog", () -> Boolean.TRUE.equals(Game.get(menu, "showingDialog")));
		Game.press(Game.FIRE);
		// State 123 is the last screen, where the left soft key ends the game.
		Game.waitForState(123);
		Game.press(Game.LEFT_SOFT);
		Game.waitFor("the game to end", () -> !Game.running());
	}

	@Test
	public void lastScreenConfirmGoesToMoreGames() throws Exception {
		Game.start();
		// Jumps straight to the last screen without the menu. There FIRE leads to state 125, which
		// also ends the game.
		MenuScreen.requestState(123);
		Game.waitForState(123);
		Game.press(Game.FIRE);
		Game.waitForState(125);
		Game.waitFor("the game to end", () -> !Game.running());
	}

	@Test
	public void moreGamesOpensTheChannelAndEnds() throws Exception {
		// a host that can't handle the URL leaves the game on the menu, still running
		MenuScreen menu = Game.menu();
		// The proxy forwards every host call except platformRequest. That call is recorded and
		// fails with ConnectionNotFoundException.
		MicroEmulator host = MIDletBridge.getMicroEmulator();
		boolean[] asked = { false };
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(host.getClass().getClassLoader(), new Class[] { MicroEmulator.class }, (proxy, method, args) -> {
			if (!method.getName().equals("platformRequest")) {
				return method.invoke(host, args);
			}
			asked[0] = true;
			throw new ConnectionNotFoundException("no handler");
		}));
		try {
			Game.pick(menu, 3);
			Game.waitFor("the request", () -> asked[0]);
			Game.waitForState(2);
		} finally {
			// Restores the real host even on failure, so the second pick and later tests reach it.
			MIDletBridge.setMicroEmulator(host);
		}
		Game.pick(menu, 3);
		Game.waitForState(125);
		Game.waitFor("the game to end", () -> !Game.running());
	}

	@Test
	public void wrapTextBreaksAtTheSplitCharAndAtTheWidth() throws Exception {
		Game.start();
		int w = GameCanvas.font.charWidth('a');
		// A trailing split char yields a final empty line.
		assertArrayEquals(new String[] { "ab", "cd", "" }, MenuScreen.wrapText("ab|cd|", '|', 100 * w));
		// A width of 2w + 1 holds two characters, so "abcd" breaks after "ab".
		assertArrayEquals(new String[] { "ab", "cd" }, MenuScreen.wrapText("abcd", '|', 2 * w + 1));
		assertArrayEquals(new String[] { "" }, MenuScreen.wrapText("", '|', 10));
	}

	@Test
	public void lineBreaksHoldTheCountThenEachLength() throws Exception {
		Game.start();
		MenuScreen menu = Game.screen();
		int w = GameCanvas.font.charWidth('a');
		// Twenty characters at eight per line give lengths 8, 8 and 4 after the count 3. Empty
		// text still gives one line of length 0.
		assertArrayEquals(new byte[] { 3, 8, 8, 4 }, menu.computeLineBreaks("aaaaaaaaaaaaaaaaaaaa", 8 * w, 7));
		assertArrayEquals(new byte[] { 1, 0 }, menu.computeLineBreaks("", 8 * w, 7));
	}

	@Test
	public void indexesWrapOnlyWhenAsked() throws Exception {
		Game.start();
		// Without wrap each end holds: 0 stays 0 and 4 stays 4.
		assertEquals(4, GameCanvas.prevIndex(0, 5, true));
		assertEquals(0, GameCanvas.prevIndex(0, 5, false));
		assertEquals(0, GameCanvas.nextIndex(4, 5, true));
		assertEquals(4, GameCanvas.nextIndex(4, 5, false));
		assertEquals(3, GameCanvas.nextIndex(2, 5, false));
	}
}
