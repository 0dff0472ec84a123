/*
 * Starts the game once for the whole class, then checks that loading filled MenuScreen's text
 * tables, game data and audio track. The other tests build resource packs and text tables directly
 * to check image caching, palette tinting and line splitting. The key-mapping test feeds device
 * keys to the running display and reads GameCanvas.keyHeld.
 */
package app.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.digitalcolor.bin.ImagePack;
import com.digitalcolor.bin.ResourcePack;
import com.digitalcolor.pub.GameCanvas;
import com.digitalcolor.pub.TextTable;

public class StartTest {

	@BeforeClass
	public static void startGame() throws Exception {
		Game.start();
	}

	@Test
	public void loadsAndReachesPressAnyKey() throws Exception {
		MenuScreen menu = Game.screen();
		assertEquals(2, ((TextTable) Game.get(menu, "titleText")).count);
		assertEquals(2, ((TextTable) Game.get(menu, "helpText")).count);
		// Compares the first menu entry to a fixed string, so any change in the text resource or
		// its decoding fails here.
		assertEquals("确定退出游戏吗？", menu.menuText.get(0));
		assertNotNull(MenuScreen.gameData.map);
		assertNotNull(MenuScreen.gameData.guiAnimation);
		assertNotNull(MenuScreen.gameData.iconPack);
		assertNotNull(Game.get(MenuScreen.class, "audioTrack"));
		assertEquals(1, MenuScreen.previousState);
	}

	@Test
	public void packKeepsDecodedImagesAfterClose() throws Exception {
		// Entry 21 of the raw pack must hold the soft-key codes as UTF-8 properties text.
		ResourcePack raw = new ResourcePack("raw", 1, 0);
		assertEquals("leftSoftKey=-6\nrightSoftKey=-7\n", new String(raw.getBytes(21), "UTF-8"));

		ResourcePack gui = new ResourcePack("gui_pic_09", 123, 123);
		// Closing first shows that decoded images stay usable afterwards. Selecting 6 twice must
		// return the same Image, which is also kept in the image field.
		gui.close();
		Image logo = gui.select(6);
		assertEquals(120, logo.getWidth());
		assertEquals(logo, gui.select(6));
		assertEquals(logo, gui.image);
	}

	@Test
	public void tintsOnlyThePaletteColours() throws Exception {
		ImagePack load = new ImagePack("load", 8, 0);
		load.load();
		// image 0 is 10812, which palette 0 maps to 4194424; image 7 has a colour of no palette
		assertEquals(0xFF000000 | 4194424, pixel(load.selectTinted(0, 0)));
		assertEquals(pixel(load.select(7)), pixel(load.selectTinted(7, 0)));
	}

	private static int pixel(Image image) {
		int[] rgb = new int[1];
		// Copies only the single ARGB pixel at (0,0) into rgb, using a scan length of 1.
		image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		return rgb[0];
	}

	@Test
	public void textTableHasOneEntryALine() throws Exception {
		// The empty middle line still counts as an entry, '|' does not split, and the trailing
		// newline adds none, giving 3 entries.
		TextTable table = new TextTable("开始\n\n帮助|关于\n".getBytes("UTF-8"));
		assertEquals(3, table.count);
		assertEquals("开始", table.get(0));
		assertEquals("", table.get(1));
		assertEquals("帮助|关于", table.get(2));
	}

	@Test
	public void mapsDeviceKeysToGameCodes() throws Exception {
		// the blank screen reads no keys
		MenuScreen.requestState(124);
		Game.waitForState(124);
		// Each pair is a device key and the game code held while it is down, while '*' maps to
		// itself. After release, keyHeld must return to NO_KEY.
		int[][] keys = { { Game.LEFT_SOFT, 21 }, { Game.RIGHT_SOFT, 22 }, { Game.FIRE, 20 }, { Game.UP, 1 },
				{ Game.DOWN, 6 }, { Game.LEFT, 2 }, { Game.RIGHT, 5 }, { '5', 53 }, { '*', '*' } };
		for (int i = 0; i < keys.length; i++) {
			Game.display().keyPressed(keys[i][0]);
			// The sleeps give the game time to apply each press and release before keyHeld is
			// read.
			Thread.sleep(100);
			assertEquals(keys[i][1], GameCanvas.keyHeld);
			Game.display().keyReleased(keys[i][0]);
			Thread.sleep(100);
			assertEquals(GameCanvas.NO_KEY, GameCanvas.keyHeld);
		}
	}
}
