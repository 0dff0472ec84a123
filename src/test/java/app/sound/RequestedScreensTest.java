/*
 * Drives the running game into chosen states through MenuScreen.requestState and checks how each
 * state answers keys or changes shared static values such as GameCanvas.volume, Billing.succeeded
 * and the canvas music. Each test goes through request, which calls Game.start and then blocks
 * until the game reports the asked-for state, so key presses only arrive once that screen is
 * showing.
 */
package app.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.digitalcolor.pub.Billing;
import com.digitalcolor.pub.GameCanvas;

/** States that another part of the game requests. */
public class RequestedScreensTest {

	private static void request(int state) throws Exception {
		Game.start();
		MenuScreen.requestState(state);
		Game.waitForState(state);
	}

	@Test
	public void soundPromptSetsTheVolumeThenShowsTheSplash() throws Exception {
		// Each pair is a key and the volume it must set: LEFT_SOFT gives 0 and FIRE gives 90. Both
		// answers lead to state 1, and state 0 follows afterwards.
		int[][] answers = { { Game.LEFT_SOFT, 0 }, { Game.FIRE, 90 } };
		for (int i = 0; i < answers.length; i++) {
			request(4);
			Game.press(answers[i][0]);
			Game.waitForState(1);
			assertEquals(answers[i][1], GameCanvas.volume);
		}
		Game.waitForState(0);
	}

	@Test
	public void debugScreensTakeTheirKeysAndZeroLeadsToTheMenu() throws Exception {
		request(9);
		MenuScreen menu = Game.screen();
		// Each row is a key, then the expected debugHeight and fontIndex. '8' sets height 1, each
		// '2' drops it to 0 and holds there, '6' raises the font to 1 then 2 and a third press
		// stays at 2, and '4' lowers it back to 1.
		int[][] keys = { { '8', 1, 0 }, { '2', 0, 0 }, { '2', 0, 0 }, { '6', 0, 1 }, { '6', 0, 2 }, { '6', 0, 2 }, { '4', 0, 1 } };
		for (int i = 0; i < keys.length; i++) {
			int height = keys[i][1], font = keys[i][2];
			Game.press(keys[i][0]);
			Game.waitFor("height " + height + ", font " + font, () -> Game.number(menu, "debugHeight") == height && Game.number(menu, "fontIndex") == font);
		}
		// States 9 through 12 must each return to state 2 when '0' is pressed.
		for (int state = 9; state <= 12; state++) {
			request(state);
			Game.press('0');
			Game.waitForState(2);
		}
	}

	@Test
	public void activationGetsTheUnpaidAnswerAndLeftSoftEnds() throws Exception {
		request(64);
		Game.press(Game.RIGHT_SOFT);
		Game.waitForState(66);
		assertEquals(65, MenuScreen.previousState);
		assertFalse(Billing.succeeded);
		// The unpaid answer reactivates the canvas, which lets the later LEFT_SOFT press be read
		// and end the game.
		assertTrue((Boolean) Game.get(GameCanvas.class, "active"));
		Game.press(Game.LEFT_SOFT);
		Game.waitFor("the game to end", () -> !Game.running());
	}

	@Test
	public void blankScreenStopsTheMusic() throws Exception {
		GameCanvas.volume = 90;
		request(1);
		// Waiting until music exists before requesting 124 means the null check proves that state
		// 124 cleared it.
		Game.waitFor("music", () -> Game.get(GameCanvas.class, "music") != null);
		request(124);
		assertNull(Game.get(GameCanvas.class, "music"));
	}
}
