/*
 * Plays a level in the headless game. play() picks the menu's first item and waits for state 6
 * with MapState.started set. The tests then drive walking, the play clock, the in-game panel, the
 * level's end, and the pause caused by hiding the canvas. They read GameData's private fields by
 * reflection.
 */
package app.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import com.digitalcolor.map.MapState;

public class PlayTest {

	private static GameData play() throws Exception {
		Game.pick(Game.menu(), 0);
		Game.waitForState(6);
		assertTrue(MapState.started);
		return MenuScreen.gameData;
	}

	private static boolean panelOpen() throws Exception {
		return Boolean.TRUE.equals(Game.get(MenuScreen.gameData, "panelOpen"));
	}

	@Test
	public void roleWalksClockCountsPanelResumesAndLeadsBackToTheMenu() throws Exception {
		GameData data = play();
		// Five frames at 6 px a tick move roleX off 0. The clock counts once needsUpdate sees a
		// second pass.
		Game.hold(Game.RIGHT, 5);
		assertTrue(Game.number(data, "roleX") > 0);
		Game.waitFor("the clock", () -> Game.number(data, "seconds") >= 1);

		Game.press(Game.LEFT_SOFT);
		Game.waitFor("panel", () -> panelOpen());
		// FIRE on panel item 0 before the level ends just closes the panel.
		Game.press(Game.FIRE);
		Game.waitFor("resumed", () -> !panelOpen());

		Game.press(Game.LEFT_SOFT);
		Game.waitFor("panel", () -> panelOpen());
		Game.press(Game.DOWN);
		Game.waitFor("back to menu chosen", () -> Game.screen().scrollOffset == 1);
		// Item 1 starts load command 2, whose exitToMenu clears MapState.started and requests
		// state 2.
		Game.press(Game.FIRE);
		Game.waitForState(2);
		assertFalse(MapState.started);
	}

	@Test
	public void levelEndLeavesOnlyTheWayBack() throws Exception {
		GameData data = play();
		// The role starts 8 px short of its last position, width - 32. The first tick leaves 2 px,
		// and the second is clamped there, which finishes the level.
		Game.set(data, "roleX", Integer.valueOf(data.map.width - 40));
		Game.hold(Game.RIGHT, 3);
		Game.waitFor("level end", () -> MapState.finished && panelOpen());
		// Once finished, the left soft key keeps the panel open. FIRE on item 0 still leads back,
		// because finished wins.
		Game.press(Game.LEFT_SOFT);
		assertTrue(panelOpen());
		assertEquals(0, Game.screen().scrollOffset);
		Game.press(Game.FIRE);
		Game.waitForState(2);
	}

	@Test
	public void hiddenPlayPausesUntilTheRightSoftKey() throws Exception {
		play();
		Object canvas = Game.get(STA.instance, "canvas");
		Display display = Display.getDisplay(STA.instance);
		// Showing another screen calls hideNotify, which pauses only while MapState.started holds.
		display.setCurrent(new Form("call"));
		Game.waitFor("paused", () -> Boolean.TRUE.equals(Game.get(canvas, "paused")));
		display.setCurrent((Displayable) canvas);
		// While paused, only the right soft key (code 22) clears the pause, so FIRE leaves it set.
		Game.press(Game.FIRE);
		assertTrue((Boolean) Game.get(canvas, "paused"));
		Game.press(Game.RIGHT_SOFT);
		Game.waitFor("resumed", () -> Boolean.FALSE.equals(Game.get(canvas, "paused")));
	}
}
