package app.sound;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import com.digitalcolor.bin.ResourcePack;
import com.digitalcolor.group.Animation;
import com.digitalcolor.map.GameMap;
import com.digitalcolor.map.MapState;
import com.digitalcolor.pub.GameCanvas;
import com.digitalcolor.pub.Sound;

/**
 * The game's data and play: the art and sounds the menu uses, its dialog, and in state 6 a level
 * that the role walks with left and right up to the map's end, under a play clock. The left soft
 * key opens the in-game panel that SoundMenuScreen.drawGamePanel draws.
 */
public class GameData {

	private static final int ROLE_SIZE = 32;
	private static final int ROLE_SPEED = 6;

	private static boolean busy;

	private MenuScreen menu;

	// packs and art
	public ResourcePack guiImages;
	public ResourcePack enemyImages;
	public ResourcePack splashImages;
	public ResourcePack icons;
	public ResourcePack iconPack;
	public Animation roleAnimation;
	public Animation enemyAnimation;
	public Animation guiAnimation;
	public GameMap map;

	// sounds
	public Sound moveSound;
	public Sound selectSound;
	public Sound settingSound;

	// dialog
	public boolean showNote;
	private int dialogText;

	// play
	public boolean altLayout;
	public long lastUpdateTime;
	private int seconds;
	private int roleX;
	private int direction;
	private boolean facingLeft;
	private int walkFrame;
	private boolean panelOpen;

	public GameData(MenuScreen menu) {
		this.menu = menu;
	}

	// ------------------------------------------------------------
	// art
	// ------------------------------------------------------------

	public void initImages() {
		icons = guiImages;
		iconPack = splashImages;
	}

	/** Drops the splash pack. */
	public void releaseMain() {
		splashImages = null;
	}

	// ------------------------------------------------------------
	// menu drawing
	// ------------------------------------------------------------

	/** Text in colour with a one-pixel outline. */
	public void drawLabel(Graphics g, String text, int outline, int colour, int x, int y, int anchor) {
		g.setColor(outline);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(colour);
		g.drawString(text, x, y, anchor);
	}

	/** An 80-px track with a 32-px thumb pos pixels down from its top. */
	public void drawScrollBar(Graphics g, int x, int y, int pos) {
		g.setColor(0x8B411E);
		g.fillRect(x, y, 4, 80);
		g.setColor(0xFFF800);
		g.fillRect(x, y + 1 + pos, 4, 32);
	}

	/** Opens a dialog showing menuText entry text. */
	public void openDialog(int text) {
		dialogText = text;
		showNote = true;
	}

	public void closeDialog() {
		showNote = false;
	}

	public void drawDialog(Graphics g, String title, boolean left, boolean right) {
		g.setColor(0x50200C);
		g.fillRect(16, 60, 144, 84);
		g.setColor(0xE6B86D);
		g.fillRect(18, 62, 140, 80);
		g.setFont(GameCanvas.font);
		g.setColor(0x64160A);
		g.drawString(title, 88, 66, Graphics.TOP | Graphics.HCENTER);
		String[] lines = MenuScreen.wrapText(menu.menuText.get(dialogText), '|', 128);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], 88, 86 + (GameCanvas.fontHeight + 2) * i, Graphics.TOP | Graphics.HCENTER);
		}
		if (left) {
			MenuScreen.drawLeftSoftkey("否", 0xFFFFFF);
		}
		if (right) {
			MenuScreen.drawRightSoftkey("是", 0xFFFFFF);
		}
	}

	// ------------------------------------------------------------
	// play
	// ------------------------------------------------------------

	/** A new game's data. */
	public void loadGameData() {
		seconds = 0;
		roleX = 0;
		direction = 0;
		facingLeft = false;
		walkFrame = 0;
		panelOpen = false;
		MapState.started = false;
		MapState.finished = false;
	}

	public void setLevel(int level) {
		MenuScreen.activeLevel = level;
	}

	public void start() {
		loadGameData();
		closeDialog();
		altLayout = true;
		MapState.started = true;
		lastUpdateTime = currentTime();
		menu.setTransitionMode(1);
	}

	public void handleInput() {
		direction = 0;
		if (panelOpen) {
			switch (GameCanvas.keyPressed) {
				case 1:
				case 50:
					menu.scrollOffset = GameCanvas.prevIndex(menu.scrollOffset, 2, true);
					break;
				case 6:
				case 56:
					menu.scrollOffset = GameCanvas.nextIndex(menu.scrollOffset, 2, true);
					break;
				case 20:
				case 22:
				case 53:
					if (MapState.finished || menu.scrollOffset == 1) {
						SoundMenuScreen.startLoadThread(2);
					} else {
						panelOpen = false;
					}
					break;
				case 21:
					// resumes, unless the level is done
					panelOpen = MapState.finished;
					break;
			}
			return;
		}
		if (GameCanvas.keyPressed == 21) {
			panelOpen = true;
			menu.scrollOffset = 0;
			return;
		}
		switch (GameCanvas.keyHeld) {
			case 2:
			case 52:
				direction = -1;
				facingLeft = true;
				break;
			case 5:
			case 54:
				direction = 1;
				facingLeft = false;
				break;
		}
	}

	public void tick() {
		if (direction == 0) {
			return;
		}
		roleX = Math.max(0, Math.min(map.width - ROLE_SIZE, roleX + direction * ROLE_SPEED));
		walkFrame = (walkFrame + 1) % 4;
		if (roleX == map.width - ROLE_SIZE) {
			// the level is done: only the way back to the menu is left
			MapState.finished = true;
			panelOpen = true;
		}
	}

	public void paint(Graphics g) {
		if (panelOpen) {
			menu.overlay.drawGamePanel(g);
			return;
		}
		int viewX = Math.max(0, Math.min(map.width - 176, roleX + ROLE_SIZE / 2 - 88));
		map.paint(g, viewX);
		roleAnimation.setFrame(walkFrame);
		roleAnimation.draw(roleX - viewX, map.groundY - ROLE_SIZE, facingLeft ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, false);
		g.setFont(GameCanvas.font);
		drawLabel(g, seconds / 60 + (seconds % 60 < 10 ? ":0" : ":") + seconds % 60, 0x50200C, 0xFFF800, 88, 4, Graphics.TOP | Graphics.HCENTER);
		menu.overlay.drawLeftIcon(g);
	}

	/** True once a second of play has passed since lastUpdateTime, the panel closed. */
	public boolean needsUpdate() {
		return !panelOpen && currentTime() - lastUpdateTime >= 1000;
	}

	/** One second of the play clock. */
	public void update() {
		seconds++;
	}

	/** Ends play and goes back to the main menu; run on the load thread. */
	public void exitToMenu() {
		busy = true;
		panelOpen = false;
		MapState.started = false;
		menu.resetIntro();
		MenuScreen.requestState(2);
		busy = false;
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	/** True while exitToMenu runs. */
	public static boolean isBusy() {
		return busy;
	}
}
