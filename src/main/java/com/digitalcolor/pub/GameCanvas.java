package com.digitalcolor.pub;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

import app.sound.MenuScreen;
import app.sound.STA;
import app.sound.SoundMenuScreen;

import com.digitalcolor.map.MapState;

/**
 * The full-screen canvas and the frame loop. Each frame runs the menu's state machine on a 176 x
 * 204 off-screen image and shows it. Keys reach the game as the codes it reads: game actions UP 1,
 * DOWN 6, LEFT 2, RIGHT 5, FIRE 20, left soft key 21, right soft key 22, digits 48..57, others as
 * they come; NO_KEY when none.
 */
public class GameCanvas extends Canvas implements Runnable {

	public static final int NO_KEY = 0xFFFFFFF;
	private static final int FRAME_MILLIS = 80;

	public static Graphics graphics;
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static int fontHeight = font.getHeight();
	/** The key pressed for this frame only. */
	public static int keyPressed = NO_KEY;
	/** The key held down. */
	public static int keyHeld = NO_KEY;
	/** 0 is sound off. */
	public static int volume = 90;

	private static boolean active = true;
	private static Music music;
	private static Hashtable config = new Hashtable();
	private static int leftSoftKey;
	private static int rightSoftKey;

	private Image screen = Image.createImage(176, 204);
	private MenuScreen menu;
	private int nextKey = NO_KEY;
	private boolean running;
	private boolean paused;

	public GameCanvas() {
		setFullScreenMode(true);
		graphics = screen.getGraphics();
		graphics.setFont(font);
		menu = new MenuScreen(this);
	}

	public void start() {
		running = true;
		new Thread(this).start();
	}

	public void stop() {
		running = false;
	}

	public void run() {
		SoundMenuScreen.startGame();
		while (running) {
			long frameStart = System.currentTimeMillis();
			synchronized (this) {
				keyPressed = nextKey;
				nextKey = NO_KEY;
			}
			if (paused) {
				// play interrupted by hideNotify waits for the right soft key
				SoundMenuScreen.drawPauseScreen();
				paused = keyPressed != 22;
			} else {
				menu.applyPendingState();
				menu.updateStage();
				menu.paint(graphics);
				if (menu.transitionState != -1) {
					menu.drawFadeTransition(graphics, menu.transitionState);
				}
			}
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(Math.max(1, FRAME_MILLIS - (System.currentTimeMillis() - frameStart)));
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(screen, (getWidth() - 176) / 2, (getHeight() - 204) / 2, Graphics.TOP | Graphics.LEFT);
	}

	protected void keyPressed(int keyCode) {
		if (!active) {
			return;
		}
		int key = toGameKey(keyCode);
		synchronized (this) {
			nextKey = key;
		}
		keyHeld = key;
		menu.onKeyDown(key);
	}

	protected void keyReleased(int keyCode) {
		keyHeld = NO_KEY;
		menu.onKeyUp(toGameKey(keyCode));
	}

	private int toGameKey(int keyCode) {
		if (keyCode == leftSoftKey) {
			return 21;
		}
		if (keyCode == rightSoftKey) {
			return 22;
		}
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return keyCode;
		}
		int action = getGameAction(keyCode);
		switch (action) {
			case UP:
			case DOWN:
			case LEFT:
			case RIGHT:
				return action;
			case FIRE:
				return 20;
		}
		return keyCode;
	}

	protected void showNotify() {
		menu.onShow();
		menu.resumeFromPause();
	}

	protected void hideNotify() {
		if (MapState.started) {
			paused = true;
		}
		menu.onHide();
	}

	// ------------------------------------------------------------
	// drawing helpers
	// ------------------------------------------------------------

	public static void fillScreen(int color) {
		graphics.setColor(color);
		graphics.fillRect(0, 0, 176, 204);
	}

	public static void drawImageRegion(Image image, int x, int y, int sourceX, int sourceY, int width, int height) {
		graphics.drawRegion(image, sourceX, sourceY, width, height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static int prevIndex(int index, int count, boolean wrap) {
		if (index > 0) {
			return index - 1;
		}
		return wrap ? count - 1 : 0;
	}

	public static int nextIndex(int index, int count, boolean wrap) {
		if (index < count - 1) {
			return index + 1;
		}
		return wrap ? 0 : count - 1;
	}

	// ------------------------------------------------------------
	// sound
	// ------------------------------------------------------------

	/** Loops the music unless it already plays or the sound is off; a device that fails is ignored. */
	public static void playMusic(Music track) {
		if (volume <= 0 || track == music) {
			return;
		}
		stopMusic();
		music = track;
		try {
			track.player.setLoopCount(-1);
			track.player.start();
		} catch (Exception e) {
			Log.print("music error: " + e);
		}
	}

	public static void stopMusic() {
		if (music != null) {
			try {
				music.player.stop();
			} catch (Exception e) {
			}
			music = null;
		}
	}

	public static void playSound(Sound sound, boolean loop) throws MediaException {
		if (volume <= 0) {
			return;
		}
		if (loop) {
			sound.player.setLoopCount(-1);
		} else {
			sound.player.setMediaTime(0);
		}
		sound.player.start();
	}

	// ------------------------------------------------------------
	// game
	// ------------------------------------------------------------

	/** While false, as when billing runs, keys are ignored. */
	public static void setActive(boolean isActive) {
		active = isActive;
	}

	public static void exitGame() {
		STA.instance.destroyApp(true);
		STA.instance.notifyDestroyed();
	}

	/** Keeps the device settings, key=value lines, that setup() applies. */
	public static void loadConfig(byte[] data) throws Exception {
		TextTable lines = new TextTable(data);
		for (int i = 0; i < lines.count; i++) {
			String line = lines.get(i);
			int split = line.indexOf('=');
			if (split > 0) {
				config.put(line.substring(0, split).trim(), line.substring(split + 1).trim());
			}
		}
	}

	/** Applies the device settings: the codes of the soft keys. */
	public static void setup() {
		leftSoftKey = Integer.parseInt((String) config.get("leftSoftKey"));
		rightSoftKey = Integer.parseInt((String) config.get("rightSoftKey"));
	}
}
