/*
 * Runs the front-end screens of a small-screen game as a state machine keyed by an int, covering
 * load steps, the splash, the animated main menu, the about and help pages, debug screens, the
 * purchase activation screens and a closing promotion page. requestState and queueState only
 * record a pending state. applyPendingState later commits it, runs that state's setup (loading
 * images, starting billing, laying out text) and reloads the overlay. paint then dispatches on the
 * state each frame, and most draw methods also read GameCanvas.keyPressed or keyHeld and queue the
 * next state, so input and drawing happen in the same pass. The static state fields and gameData
 * are shared by every caller of the static methods, and all layout assumes a 176×204 canvas.
 */
package app.sound;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.digitalcolor.bin.Palette;
import com.digitalcolor.bin.ResourcePack;
import com.digitalcolor.functions.Functions;
import com.digitalcolor.group.Animation;
import com.digitalcolor.map.GameMap;
import com.digitalcolor.pub.Billing;
import com.digitalcolor.pub.GameCanvas;
import com.digitalcolor.pub.Music;
import com.digitalcolor.pub.SpriteSheet;
import com.digitalcolor.pub.TextTable;

public class MenuScreen {

	/**
	 * State -1 matches no case in paint or updateStage, so nothing screen-specific runs until a
	 * state is queued and applied; the overlay is given this instance to call back into.
	 */
	public MenuScreen(GameCanvas host) {
		this.host = host;
		state = -1;
		overlay = new SoundMenuScreen(this);
	}

	// ------------------------------------------------------------
	// fields
	// ------------------------------------------------------------

	static GameData gameData;
	/**
	 * Opened during load phase 0 only long enough to read the three text tables and the config
	 * entry, then closed.
	 */
	public ResourcePack mainResource;

	/* UI system state */
	static int state;
	/**
	 * Set by applyPendingState to the state being left; openWebsite returns to it when its request
	 * fails.
	 */
	static int previousState = -1;
	/**
	 * -1 means nothing is queued; applyPendingState clears it back to -1 after each commit.
	 */
	static int pendingState = -1;

	// a state queued with false skips its setup once
	private static boolean runStateSetup = true;

	/**
	 * Unloaded before every state setup and reloaded after it, and updated once per paint whatever
	 * the state.
	 */
	SoundMenuScreen overlay;
	public GameCanvas host;
	private GameCanvas cachedCanvas = null;

	/**
	 * Reset to 0 by each state setup; the splash masks it to 0–7 and the main menu to 0–3, so its
	 * range depends on the current screen.
	 */
	public static int animFrame;
	public static int stepCounter;
	public int scrollOffset;

	/** Random number generator */
	public Random random;

	// media
	static Music audioTrack;
	SpriteSheet spriteSheet = null;

	/**
	 * Ranges 0–2 and picks smallFont, mediumFont or largeFont in applyFont; the font debug keys
	 * keep it inside that range.
	 */
	private int fontIndex = 0;
	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

	/** screen height */
	public static int screenHeight = 204;
	/** screen width */
	public static int screenWidth = 176;
	/** Top Y coordinate */
	public static int screenTop = 0;

	// menu
	private int selectedIndex;
	/* font test */
	private int debugHeight = 0;
	/**
	 * Advances once per painted frame of the counter screen and is never reset, so it keeps
	 * counting across visits.
	 */
	private int counterValue = 0;

	// menu captions
	private String[] menuLabels = { "开始游戏", "游戏设置", "帮助关于", "退出游戏" };
	/**
	 * Page count used to wrap choice: titleText.count on entering state 3, helpText.count on
	 * entering state 14.
	 */
	private int menuMax;
	/**
	 * Current page in the about and help screens; both share it, so crossing between them sets it
	 * explicitly.
	 */
	private int choice;
	private int menuY = 80;
	/**
	 * Height of the clipped text box on the about and help pages, also used as the visible span in
	 * the scroll bar math.
	 */
	private int textClipHeight = 80;
	private int iconGap = 32;
	private int bandGap = 33;
	private int bandHeight = 24;
	private int textWidth = 60;
	private int textLimit = 140;
	private int lineGap = 35;
	private int titleY = 82;
	private int textScroll;
	private int scrollBarPos;

	/**
	 * Half the 176-pixel width and the 204-pixel height; centerX is the rest x of every menu item.
	 */
	private final int centerX = 88;
	private final int centerY = 102;
	/**
	 * Screen positions of the five menu items, rebuilt every frame by drawMainMenu during the
	 * intro and nudged by the selection bob afterwards.
	 */
	private int[] itemX = new int[5];
	private int[] itemY = new int[5];

	/**
	 * Cycles 0–3 in drawPageArrows; only phase 3 draws the arrows further out.
	 */
	private int arrowPhase;

	/**
	 * Rest position of the selected item, restored when the selection moves so the bob offset does
	 * not stick to the old item.
	 */
	private int savedX;
	private int savedY;
	/**
	 * With this value the intro places item rows at 20 + logoY + 20 + i*35, that is y 0, 35, 70,
	 * 105 and 140, and the logo at y -20.
	 */
	private int logoY = -40;

	/**
	 * Ten palettes, each built from two int arrays of matching length (2, 2, 2, 2, 20, 3, 4, 7, 4
	 * and 7 entries).
	 */
	public static Palette[] themePalettes = {
			new Palette(new int[] { 10812, 4892 }, new int[] { 4194424, 1900854 }),
			new Palette(new int[] { 10812, 4892 }, new int[] { 7209472, 2098176 }),
			new Palette(new int[] { 10812, 4892 }, new int[] { 5719296, 2233344 }),
			new Palette(new int[] { 10812, 4892 }, new int[] { 10812, 4892 }),
			new Palette(new int[] { 13801612, 12615272, 10444872, 3350545, 2233356, 12744801, 5189145, 7356715, 16777215, 15587540, 14528425, 12476762, 12022878, 14596261, 9795156, 8415526, 13938587, 7347457, 12228214, 9339740 }, new int[] { 7853031, 5093082, 3052217, 468285, 334632, 3908550, 605535, 1466757, 16777215, 13430260, 10085100, 3985628, 3645126, 10865630, 5534613, 2506112, 10207444, 87152, 7772858, 6055822 }),
			new Palette(new int[] { 15990780, 13565948, 10746623 }, new int[] { 16770269, 16758912, 16687433 }),
			new Palette(new int[] { 14662778, 11829567, 8477741, 16114354 }, new int[] { 14414586, 5102569, 3451073, 16449277 }),
			new Palette(new int[] { 4797440, 16231256, 10713404, 10053415, 8609326, 7819559, 14927719 }, new int[] { 2257057, 11201267, 6472678, 5102567, 6538471, 864344, 15596025 }),
			new Palette(new int[] { 14662778, 11829567, 8477741, 16114354 }, new int[] { 14397096, 10044214, 5188884, 15785179 }),
			new Palette(new int[] { 4797440, 16231256, 10713404, 10053415, 8609326, 7819559, 14927719 }, new int[] { 8073763, 15971242, 15107426, 12937053, 15173219, 5780749, 16379373 }) };

	public static int activeLevel = 0x00;

	public static boolean inEffect = false;
	public static byte transitionEffect = -1;
	/**
	 * -1 means no fade is running; setTransitionMode sets 0 or 1 and drawFadeTransition puts it
	 * back to -1 when the fade ends.
	 */
	public int transitionState = -1;

	/**
	 * Number of one-glyph widths that fit across 176 pixels, computed once when the class
	 * initializes, so GameCanvas.font must already exist then; drawAdScreen splits any caption
	 * longer than this.
	 */
	static final int charsPerLine = 176 / GameCanvas.font.stringWidth("正");

	public static byte purchaseStatus = 0x00;
	/**
	 * Reset and configured on entering state 65; its message is laid out on entering 66 and drawn
	 * by drawPurchaseScreen.
	 */
	Billing purchaseFlow = new Billing();

	/**
	 * Layout built by computeLineBreaks: element 0 holds the line count and elements 1..n each
	 * line's character length; rebuilt on entering states 64 and 66.
	 */
	private byte[] lineLengths;


	// ============================================================
	// #region setup and media
	// ============================================================

	/**
	 * Loads resources for the given loading step.
	 */
	public void loadStage(int step) throws Exception {

		// step / 10 picks a load phase, so steps 0–9 all run phase 0 and step 42 runs phase 4,
		// while tens with no case do nothing. Phase 0 creates gameData, which phases 2, 4 and 5
		// dereference, so it must run first.
		switch (step / 10) {
			case 0:
				gameData = new GameData(this);
				mainResource = new ResourcePack("raw", 1, 0);
				titleText = new TextTable(mainResource.getBytes(17));
				helpText = new TextTable(mainResource.getBytes(1));
				menuText = new TextTable(mainResource.getBytes(20));
				GameCanvas.loadConfig(mainResource.getBytes(21));
				mainResource.close();
				break;
			case 2:
				gameData.map = new GameMap();
				break;
			case 4:
				gameData.guiImages = new ResourcePack("gui_pic_09", 123, 123);
				gameData.guiImages.close();
				gameData.enemyImages = new ResourcePack("enemy_pic_02", 80, 80);
				gameData.enemyImages.close();
				gameData.initImages();
				gameData.roleAnimation = new Animation("role", 141);
				gameData.enemyAnimation = new Animation("enemy", 159);
				gameData.guiAnimation = new Animation("gui", 124);
				break;
			case 5:
				// Phase 5 starts music track "01", sets up the canvas, loads saved data and seeds
				// random from the current time, so random stays null until this phase has run.
				Functions.init();
				audioTrack = new Music("01");
				GameCanvas.setup();
				gameData.loadGameData();
				random = new Random(GameData.currentTime());
				break;
		}
	}

	/**
	 * Per-tick work outside drawing: states 0 and 1 keep asking for the music to play, and
	 * gameplay (6) updates gameData only when needsUpdate says so, stamping lastUpdateTime so the
	 * next check measures from now.
	 */
	public void updateStage() {
		switch (state) {
			case 0:
			case 1:
				GameCanvas.playMusic(audioTrack);
				break;
			case 6:
				if (gameData.needsUpdate()) {
					gameData.update();
					gameData.lastUpdateTime = GameData.currentTime();
				}
				break;
		}
	}

	public void onShow() {
	}

	/**
	 * onShow does not restart the music; only updateStage in states 0 or 1, or entering state 1,
	 * asks for it again.
	 */
	public void onHide() {
		GameCanvas.stopMusic();
	}

	public void onKeyDown(int key) {
	}

	public void onKeyUp(int key) {
	}

	// #endregion

	// ------------------------------------------------------------
	// #region State management
	// ------------------------------------------------------------

	public static void requestState(int stage) {
		// Queues a state with its setup enabled; the switch happens only when applyPendingState
		// next runs.
		queueState(stage, true);
	}

	/**
	 * Only records the request, so a second call before applyPendingState overwrites both the
	 * state and the flag and only the last request takes effect.
	 */
	public static void queueState(int stage, boolean runSetup) {
		runStateSetup = runSetup;
		pendingState = stage;
	}

	/** Switches to the queued state */
	public void applyPendingState() {
		// With nothing queued this is a no-op, and because pendingState is cleared on commit each
		// request is applied exactly once.
		if (pendingState < 0)
			return;

		previousState = state;
		state = pendingState;
		pendingState = -1;

		// A request queued with runSetup false still moves state and previousState, but leaves
		// animFrame, the overlay and the per-state setup untouched; the flag goes back to true so
		// later requests run setup by default.
		if (!runStateSetup) {
			runStateSetup = true;
			return;
		}

		animFrame = 0;
		stepCounter = 0;

		// The overlay is emptied before the per-state setup and reloaded by startLoad at the end,
		// so its contents follow the newly entered state.
		resetOverlay();

		switch (state) {
			case 1:
				try {
					// A splash load failure is only logged; the state still starts the music and
					// carries on without the images.
					gameData.splashImages = new ResourcePack("gui_pic_01", 13, 13);
					gameData.splashImages.close();
					gameData.initImages();
				} catch (Exception exception) {
					System.out.println("Load resource for splash error!!!");
					exception.printStackTrace();
				}
				GameCanvas.playMusic(audioTrack);
				break;
			case 2:
				selectedIndex = 0;
				GameCanvas.stopMusic();
				// Each image is loaded once and kept; a failed load leaves the field null, and the
				// draw code checks for null before using it.
				if (hotLogo == null) {
					try {
						hotLogo = Image.createImage("/logo/hotG.png");
					} catch (Exception e) {
					}
				}
				if (menuBgLeft == null) {
					try {
						menuBgLeft = Image.createImage("/menu1.png");
					} catch (Exception e) {
					}
				}
				if (menuBgRight == null) {
					try {
						menuBgRight = Image.createImage("/menu2.png");
					} catch (Exception e) {
					}
				}
				break;
			case 3:
				menuMax = titleText.count;
				break;
			case 6:
				// Entering gameplay starts level 0 and drops the menu and ad images, which reload
				// when states 2 or 123 are entered again.
				gameData.setLevel(0);
				gameData.start();

				scrollOffset = 0;
				hotLogo = null;
				lastLogo = null;
				menuBgLeft = null;
				menuBgRight = null;
				break;
			case 7:
				selectedIndex = 0;
				break;
			case 14:
				menuMax = helpText.count;
				break;
			case 64:
				// Scrolls back to the top and splits the purchase text into lines no wider than
				// 166 pixels, starting each line search at 7 characters.
				scrollY = 0;
				lineLengths = computeLineBreaks(purchaseText, 166, 7);
				break;
			case 65:
				// The billing flow is reset before its parameters are set and started; blinkTicks
				// restarts the dot animation shown while it runs.
				purchaseFlow.reset();
				purchaseFlow.setParam("sender", "202");
				purchaseFlow.setParam("cpId", "YOUR_CP_ID");
				purchaseFlow.setParam("cpServiceId", "YOUR_CP_SERVICE_ID");
				purchaseFlow.setParam("channelId", "YOUR_CHANNEL_ID");

				// only sent for a price other than 12
				if (12 != 12) {
					purchaseFlow.setParam("packageId", "YOUR_PACKAGE_ID");
				}

				purchaseFlow.start();
				blinkTicks = 0;
				break;
			case 66:
				// Lays out the billing message itself, since drawPurchaseScreen slices that same
				// string with lineLengths.
				lineLengths = computeLineBreaks(purchaseFlow.getMessage(), 166, 7);
				break;
			case 123:
				// Closes any menu dialog so paint stops drawing it over the promotion page.
				showingDialog = false;

				if (lastLogo == null) {
					try {
						lastLogo = Image.createImage("/logo/last.png");
					} catch (Exception e) {
					}
				}

				break;
			case 124:
				GameCanvas.stopMusic();
				break;
			case 125:
				// Setup for state 125 leaves at once through openWebsite; paint has no case for
				// it.
				openWebsite();
				break;
		}

		// Runs for every state whose setup ran, including states with no case above.
		overlay.startLoad();
	}

	private void resetOverlay() {
		overlay.unload();
	}
	// #endregion

	// ============================================================
	// #region Rendering dispatcher
	// ============================================================

	public static void drawRightSoftkey(String name, int color) {
		// Softkey labels sit at y 184; the right one is anchored at x 170 by its right edge and
		// the left one at x 6 by its left edge.
		GameCanvas.graphics.setColor(color);
		GameCanvas.graphics.drawString(name, 170, 184, Graphics.RIGHT | Graphics.TOP);
	}

	public static void drawLeftSoftkey(String name, int color) {
		GameCanvas.graphics.setColor(color);
		GameCanvas.graphics.drawString(name, 6, 184, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Draws one frame for the current state, and most screens also handle that frame's keys.
	 * Gameplay handles input, advances and draws, in that order. States with no case here, such as
	 * 1 and 13, get only the overlay update and the dialog below.
	 */
	public void paint(Graphics graphics) {
		switch (state) {
			case 0:
				drawPressAnyKey();
				break;
			case 2:
				drawMainMenu(graphics);
				break;
			case 3:
				drawAboutPages(graphics);
				break;
			case 6:
				gameData.handleInput();
				gameData.tick();
				gameData.paint(graphics);
				break;
			case 9:
				drawFontDebug(graphics);
				break;
			case 10:
				drawMemoryDebug(graphics);
				break;
			case 11:
				drawKeyDebug(graphics);
				break;
			case 12:
				drawCounterScreen(graphics);
				break;
			case 14:
				drawHelpPages(graphics);
				break;
			case 64:
				drawTextListScreen(graphics);
				break;
			case 65:
				drawActivatingScreen(graphics);
				break;
			case 66:
				drawPurchaseScreen(graphics);
				break;
			case 123:
				drawAdScreen(graphics);
				break;
			case 124:
				drawBlankScreen(graphics);
				break;
		}

		overlay.update();
		// Drawn last so the dialog sits on top of both the screen and the overlay.
		if (showingDialog) {
			gameData.drawDialog(graphics, "", true, true);
		}
	}

	// ============================================================
	// #region Debug screens (font, memory, key, counter)
	// ============================================================

	private void drawFontDebug(Graphics graphics) {
		// Key codes 48–56 are the MIDP number keys: '0' returns to the menu, '2' and '8' shrink or
		// grow the white bar (never below 0), and '4' and '6' step through the three fonts.
		GameCanvas.fillScreen(0);
		graphics.fillRect(0, 0, 176, 204);
		graphics.setColor(0xFFFFFF);
		int yPos = 0;
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(0, 0, 176, debugHeight);
		graphics.setColor(0xFF0000);

		graphics.drawString("字体高度:" + smallFont.getHeight() + "|" + mediumFont.getHeight() + "|" + largeFont.getHeight(), 176 / 2, yPos, Graphics.TOP | Graphics.HCENTER);
		yPos += 30;
		graphics.setColor(0xFFFFFF);
		graphics.drawString("当前高度：" + debugHeight, 176 / 2, yPos, Graphics.TOP | Graphics.HCENTER);

		switch (GameCanvas.keyPressed) {
			case 48:
				requestState(2);
				break;
			case 50:
				if (debugHeight > 0) {
					debugHeight--;
				}
				break;
			case 52:
				if (fontIndex > 0) {
					fontIndex--;
					applyFont();
				}
				break;
			case 54:
				if (fontIndex < 2) {
					fontIndex++;
					applyFont();
				}
				break;
			case 56:
				debugHeight++;
				break;
		}

		paintOverlay(graphics);
	}

	// ------------------------------------------------------------

	/** Select font */
	private void applyFont() {
		// Applies the font to the shared canvas graphics, so it stays in effect for anything drawn
		// later through that object.
		switch (fontIndex) {
			case 0:
				GameCanvas.graphics.setFont(smallFont);
				break;
			case 1:
				GameCanvas.graphics.setFont(mediumFont);
				break;
			case 2:
				GameCanvas.graphics.setFont(largeFont);
				break;
		}
	}

	/**
	 * Shows total heap, then runs a collection so the used figure (total minus free) leaves out
	 * garbage that can be reclaimed.
	 */
	private void drawMemoryDebug(Graphics graphics) {
		GameCanvas.fillScreen(0);
		graphics.setColor(0xFFFFFF);
		graphics.drawString("总内存：" + Runtime.getRuntime().totalMemory(), 176 / 2, 0, Graphics.TOP | Graphics.HCENTER);
		System.gc();
		graphics.drawString("已占用：" + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()), 176 / 2, 30, Graphics.TOP | Graphics.HCENTER);
		switch (GameCanvas.keyPressed) {
			case 48:
				requestState(2);
				break;
		}
		paintOverlay(graphics);
	}

	// ------------------------------------------------------------

	private void drawKeyDebug(Graphics graphics) {
		// Shows GameCanvas.keyHeld as a number until '0' (48) returns to the menu.
		GameCanvas.fillScreen(0);
		graphics.setColor(0xFFFFFF);
		graphics.drawString("键值：" + GameCanvas.keyHeld, 176 / 2, 20, Graphics.TOP | Graphics.HCENTER);
		switch (GameCanvas.keyPressed) {
			case 48:
				requestState(2);
				break;
		}
		paintOverlay(graphics);
	}

	// ------------------------------------------------------------

	private void drawCounterScreen(Graphics graphics) {
		// The counter is drawn before it is incremented, so the first frame shows 0.
		GameCanvas.fillScreen(0);
		graphics.setColor(0xFFFFFF);
		graphics.drawString("请打电话或者发短信！", 176 / 2, 0, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("计数器：" + counterValue, 176 / 2, 30, Graphics.TOP | Graphics.HCENTER);
		counterValue++;
		switch (GameCanvas.keyPressed) {
			case 48:
				requestState(2);
				break;
		}
		paintOverlay(graphics);
	}

	// #endregion


	// ============================================================
	// #region Intro and main menu
	// ============================================================

	private void drawPressAnyKey() {
		// Any key pressed leaves for state 2 and restarts the intro.
		if (GameCanvas.keyPressed != GameCanvas.NO_KEY) {
			requestState(2);
			introPhase = 0x00;
			introTicks = 0x00;
		}
		GameCanvas.graphics.setColor(0xFFFFFF);
		GameCanvas.graphics.fillRect(0, 0, 176, 204);
		overlay.drawSplashIcons();
		// Text shows only while animFrame is 0–3 of its 0–7 cycle, so it blinks four frames on and
		// four off; four black copies offset by 1 pixel outline the white text.
		if (animFrame < 4) {
			GameCanvas.graphics.setColor(0x000000);
			GameCanvas.graphics.drawString("按任意键开始", 88 - 1, 154, Graphics.TOP | Graphics.HCENTER);
			GameCanvas.graphics.drawString("按任意键开始", 88 + 1, 154, Graphics.TOP | Graphics.HCENTER);
			GameCanvas.graphics.drawString("按任意键开始", 88, 154 + 1, Graphics.TOP | Graphics.HCENTER);
			GameCanvas.graphics.drawString("按任意键开始", 88, 154 - 1, Graphics.TOP | Graphics.HCENTER);
			GameCanvas.graphics.setColor(0xFFFFFF);
			GameCanvas.graphics.drawString("按任意键开始", 88, 154, Graphics.TOP | Graphics.HCENTER);
		}
		animFrame++;
		animFrame &= 7;
	}

	/**
	 * 0 slides item 0 in, 1 holds it for one frame at x 71, 2 sets it to x 88 and waits for
	 * introTicks 17, and 3 leaves the intro alone.
	 */
	private int introPhase;
	private int introTicks;
	/**
	 * Menu keys, the item bob and the selection marker run only once the intro has set this.
	 */
	private boolean menuActive = false;
	private boolean flashing = false;
	/**
	 * Position 0–8 in the marker animation; any nonzero value means a move is under way.
	 */
	private int selectStep;
	/**
	 * Cycles 0–7 and drives the bob of the selected item, each value of selectAnimPhase / 2 being
	 * held for two frames.
	 */
	private int selectAnimPhase;
	private int nextSelected;
	private boolean moveReady = true;
	private boolean showingDialog;

	// ------------------------------------------------------------

	public void resetIntro() {
		introPhase = 0;
		introTicks = 0;
		menuActive = false;
	}

	private Image menuBgLeft;
	private Image menuBgRight;

	/**
	 * In one frame: reads keys, acts on a confirmed item, positions the items (intro slide or
	 * selection bob), runs the intro phases, draws items, logo, marker, hot logo and corner.
	 */
	private void drawMainMenu(Graphics g) {
		int menuAnswer = -1;

		if (menuActive) {
			// While the dialog is open, menu movement is ignored: confirm keys go to the promotion
			// page (123) and key 21 only closes the dialog.
			if (showingDialog) {
				switch (GameCanvas.keyPressed) {
					case 20:
					case 22:
					case 53:
						requestState(123);
						break;
					case 21:
						// close the dialog
						showingDialog = false;
						break;
				}
			} else {
				switch (GameCanvas.keyPressed) {
					case 1:
					case 50:
						// moveReady blocks further moves until the marker sequence below reaches
						// step 8, so only one move is in progress at a time.
						if (moveReady) {
							// Only the target index is stored here; selectedIndex itself changes
							// halfway through the marker animation, at step 4.
							nextSelected = GameCanvas.prevIndex(selectedIndex, 5, true);
							selectStep++;
							moveReady = false;
							try {
								GameCanvas.playSound(gameData.moveSound, false);
							} catch (Exception exception) {
								System.out.println("SoundPlay error!!! @ create sound : 03");
								exception.printStackTrace();
							}
						}
						break;
					case 6:
					case 56:
						if (moveReady) {
							nextSelected = GameCanvas.nextIndex(selectedIndex, 5, true);
							selectStep++;
							moveReady = false;
							try {
								GameCanvas.playSound(gameData.moveSound, false);
							} catch (Exception exception) {
								System.out.println("SoundPlay error!!! @ create sound : 03");
								exception.printStackTrace();
							}
						}
						break;
					case 20:
					case 22:
					case 53:
						menuAnswer = selectedIndex;
						moveReady = true;
						try {
							GameCanvas.playSound(gameData.selectSound, false);
						} catch (Exception exception) {
							System.out.println("SoundPlay error!!! @ create sound : 04");
							exception.printStackTrace();
						}
						break;
				}
			}
		}

		// 0 starts gameplay, 1 goes to state 13 after syncing the overlay volume and stopping
		// music, 2 opens the about pages at page 0, 3 goes to 125, and 4 opens dialog 0 over the
		// menu.
		switch (menuAnswer) {
			case 0:
				requestState(6);
				break;
			case 1:
				requestState(13);
				overlay.updateVolumeIndex();
				overlay.arrowFrame = 0;
				GameCanvas.stopMusic();
				break;
			case 2:
				requestState(3);
				arrowPhase = 0;
				choice = 0;
				break;
			case 3:
				requestState(125);
				break;
			case 4:
				gameData.openDialog(0);
				showingDialog = true;
				break;
		}

		// ------ draw everything

		fillBackground();

		if (menuActive) {
			// Only the selected item moves: for phases 2–3 it steps 2 left and 1 up per frame and
			// for 6–7 2 right and 1 up, while 0–1 and 4–5 snap it back to centerX and savedY. From
			// rest, phase 2 gives x-2,y-1 and phase 3 gives x-4,y-2.
			for (int i = 0; i < 5; i++) {
				if (selectedIndex == i) {
					switch (selectAnimPhase / 2) {
						case 0:
						case 2: // back to spot
							itemX[i] = centerX;
							itemY[i] = savedY;
							break;
						case 1: // jump up and left
							itemX[i] -= 2;
							itemY[i] -= 1;
							break;
						case 3: // jump up and right
							itemX[i] += 2;
							itemY[i] -= 1;
							break;
					}
				}
			}
			selectAnimPhase++;
			selectAnimPhase %= 8;
		} else {
			// On the first intro frame all five items start at x -88 on rows 35 apart. Each later
			// frame copies every item's x from the item above, so item i trails item 0 by i
			// frames.
			if (introTicks == 0) {
				for (int i = 0; i < 5; i++) {
					itemX[i] = centerX * -1; // starting off left
					itemY[i] = 20 + logoY + 20 + i * 35;
				}
			} else {
				for (int i = 4; i > 0; i--) {
					itemX[i] = itemX[i - 1];
				}
			}
		}

		switch (introPhase) {
			case 0: // first slide
				// Integer math gives x -88 at tick 0, 0 at tick 5, 88 at 10 and 105 at 11. Phase 1
				// then pulls it back to 71 and phase 2 to 88, so it overshoots and settles.
				itemX[0] = -88 + 88 * introTicks / 5;
				if (introTicks >= 11) {
					flashing = true;
					introPhase++;
				}
				break;
			case 1:
				itemX[0] = 71;
				introPhase++;
				break;
			case 2:
				itemX[0] = centerX;

				// The switch sees 17 one frame before the flash block sees 18 and zeroes
				// introTicks, so the menu turns on and the flash ends on the same frame.
				if (introTicks == 0x11) {
					menuActive = true;
					selectAnimPhase = 0;
					savedX = itemX[selectedIndex];
					savedY = itemY[selectedIndex];
					selectY = savedY + 12;
					introPhase++;
				}
				break;
		}

		introTicks++;

		animFrame++;
		animFrame &= 3;
		// Items are drawn from 4 down to 0, each as base image 87 with its label 19 pixels below;
		// labels 2 and 3 come from the loaded PNGs, placed into the pack's current image slot.
		for (int i = 4; i >= 0; i--) {
			gameData.guiImages.select(87);
			g.drawImage(gameData.guiImages.image, itemX[i], itemY[i], Graphics.HCENTER | Graphics.TOP);
			switch (i) {
				case 0:
					gameData.guiImages.select(94);
					break;
				case 1:
					gameData.guiImages.select(105);
					break;
				case 2:
					gameData.guiImages.image = menuBgRight;
					break;
				case 3:
					gameData.guiImages.image = menuBgLeft;
					break;
				case 4:
					gameData.guiImages.select(117);
					break;
			}
			// a menu image that failed to load is left null and skipped
			if (gameData.guiImages.image != null) {
				g.drawImage(gameData.guiImages.image, itemX[i], itemY[i] + 19, Graphics.HCENTER | Graphics.TOP);
			}
		}
		// draw main logo
		gameData.guiImages.select(6);
		// During the intro the logo rides with item 0; once the menu is active it stays centred.
		g.drawImage(gameData.guiImages.image, (menuActive ? centerX : itemX[0]), 20 + logoY, Graphics.HCENTER | Graphics.TOP);

		// The marker drop runs on the ticks after 11: at 12 and 13 frame 142 falls to y 6 and 12,
		// then 14–17 show frames 143, 142, 141 and 140, and 18 ends the flash.
		if (flashing) {
			if (introTicks > 13) {
				if (introTicks - 14 > 3)
					gameData.enemyAnimation.setFrame(140);
				else {
					gameData.enemyAnimation.setFrame(140 + 3 - (introTicks - 14));
				}
				gameData.enemyAnimation.draw(10, 12, Sprite.TRANS_MIRROR, false);
				if (introTicks > 17) {
					flashing = false;
					introTicks = 0;
				}
			} else {
				gameData.enemyAnimation.setFrame(142);
				gameData.enemyAnimation.draw(10, (introTicks - 11) * 6, Sprite.TRANS_MIRROR, false);
			}
		}

		// selection marker
		if (menuActive) {
			// A move takes eight frames: 141, 142, 143, 142 up to step 4. At step 4 the old item
			// goes back to its saved spot and selectedIndex switches, then 142, 143, 142, 141
			// follow. Step 8 returns to 0 and re-enables input through moveReady.
			switch (selectStep) {
				case 0:
					gameData.enemyAnimation.setFrame(140);
					gameData.enemyAnimation.draw(10, selectY, Sprite.TRANS_MIRROR, false);
					break;
				case 1:
				case 8:
					gameData.enemyAnimation.setFrame(141);
					gameData.enemyAnimation.draw(10, selectY, Sprite.TRANS_MIRROR, false);
					if (selectStep == 1) {
						selectStep++;
					} else {
						selectStep = 0;
						moveReady = true;
					}
					break;
				case 2:
				case 7:
					gameData.enemyAnimation.setFrame(142);
					gameData.enemyAnimation.draw(10, selectY, Sprite.TRANS_MIRROR, false);
					selectStep++;
					break;
				case 3:
				case 6:
					gameData.enemyAnimation.setFrame(143);
					gameData.enemyAnimation.draw(10, selectY, Sprite.TRANS_MIRROR, false);
					selectStep++;
					break;
				case 4:
					gameData.enemyAnimation.setFrame(142);
					gameData.enemyAnimation.draw(10, selectY, Sprite.TRANS_MIRROR, false);
					// Before switching, the old item goes back to its rest spot, undoing any bob
					// offset; the new item's rest spot is then saved and the marker placed 12
					// pixels below its top.
					itemX[selectedIndex] = savedX;
					itemY[selectedIndex] = savedY;
					selectedIndex = nextSelected;
					savedX = itemX[selectedIndex];
					savedY = itemY[selectedIndex];
					selectY = savedY + 12;
					selectStep++;
					break;
				case 5:
					gameData.enemyAnimation.setFrame(142);
					gameData.enemyAnimation.draw(10, selectY, Sprite.TRANS_MIRROR, false);
					selectStep++;
					break;
			}
		}

		// HOT LOGO
		if (hotLogo != null) {
			// Source y (animFrame % 5 / 3) * 10 picks 0 for values 0–2 and 10 for 3–4. With the
			// extra increment after it, animFrame is 1, 3, 1, 3… at this call, so the two 22×10
			// frames alternate every frame.
			GameCanvas.drawImageRegion(hotLogo, itemX[3] + 42, itemY[3] + 22, 0, (animFrame % 5 / 3) * 10, 22, 10);
			animFrame++;
		}

		// draw bottom corner
		if (!GameMap.hideCorner || GameMap.forceCorner) {
			gameData.guiImages.select(91);
			GameCanvas.graphics.drawImage(gameData.guiImages.image, centerX, 199, Graphics.HCENTER | Graphics.BOTTOM);
		}
	}

	private Image hotLogo;
	private Image lastLogo;
	private int logoOffset = -32;

	// ------------------------------------------------------------

	private TextTable titleText;
	private TextTable helpText;
	public TextTable menuText;

	/** Dialog popup state */
	public boolean dialogOpen;

	/**
	 * About pages (state 3) chain into the help pages (14): left from page 0 opens help page 1 and
	 * right from page 1 opens help page 0; other moves wrap within menuMax. Keys pressed once turn
	 * pages, and keys held scroll 5 pixels per frame.
	 */
	public void drawAboutPages(Graphics g) {
		int textHeight = 0;
		fillBackground();
		final int frameTop = 9;
		final int frameX = 4;
		g.setColor(0xE6B86D);
		g.fillRect(frameX, frameTop, 176 - frameX * 2, 146);
		if (!dialogOpen) {
			final int top = frameTop + 17;
			drawPageArrows(21, top);
		}

		// Only choices 0–3 pick a header; any other value draws whatever image the pack last
		// selected.
		switch (choice) {
			case 0:
				gameData.guiImages.select(122);
				break;
			case 1:
				gameData.guiImages.select(95);
				break;
			case 2:
				gameData.guiImages.select(96);
				break;
			case 3:
				gameData.guiImages.select(97);
				break;
		}
		g.drawImage(gameData.guiImages.image, 88, frameTop + 17, Graphics.HCENTER | Graphics.TOP);

		final int titleLeft = frameX + 27;
		g.setColor(0x64160A);
		g.setFont(GameCanvas.font);
		String[] lines = null;
		// Page 1 splits on '|' and the others on spaces, all within 176 - 31*2 - 10 = 104 pixels.
		if (1 == choice)
			lines = wrapText(titleText.get(choice), '|', 176 - titleLeft * 2 - 10);
		else
			lines = wrapText(titleText.get(choice), ' ', 176 - titleLeft * 2 - 10);

		int yPos = frameTop + 40;
		// The clip hides scrolled lines outside the text box; it is reset to full screen before
		// the icon and later drawing.
		g.setClip(0, yPos, 176, textClipHeight);
		for (int i = 0; i < lines.length; i++) {
			// textScroll is 0 or negative, so scrolling moves lines up from their rest rows
			// fontHeight + 2 apart.
			int lineYPos = yPos + textScroll + (GameCanvas.fontHeight + 2) * i;
			g.drawString(lines[i], titleLeft, lineYPos, Graphics.TOP | Graphics.LEFT);
			// textHeight is the full text height at fontHeight + 2 per line. It is measured while
			// drawing, so the key handling below uses this frame's value.
			textHeight += GameCanvas.fontHeight + 2;
		}
		// scroll bar
		if (textHeight > textClipHeight) {
			gameData.drawScrollBar(g, 176 - titleLeft - 5, yPos, scrollBarPos);
		}

		g.setClip(0, 0, 176, 204);
		overlay.drawLeftIcon(g);

		switch (GameCanvas.keyPressed) {
			case 2:
			case 52:
				if (dialogOpen)
					break;
				if (choice == 0) {
					requestState(14);
					choice = 1;
					textScroll = 0;
					scrollBarPos = 0;
				} else {
					choice = GameCanvas.prevIndex(choice, menuMax, true);
					textScroll = 0;
					scrollBarPos = 0;
				}
				break;
			case 5:
			case 54:
				if (dialogOpen)
					break;
				if (choice == 1) {
					requestState(14);
					choice = 0;
					textScroll = 0;
					scrollBarPos = 0;
				} else {
					choice = GameCanvas.nextIndex(choice, menuMax, true);
					textScroll = 0;
					scrollBarPos = 0;
				}
				break;
			case 21:
				if (dialogOpen) {
					dialogOpen = false;
					textScroll = 0;
					scrollBarPos = 0;
				} else {
					requestState(2);
					resetIntro();
					textScroll = 0;
					scrollBarPos = 0;
				}
				break;
		}
		switch (GameCanvas.keyHeld) {
			case 1:
			case 50:
				textScroll += 5;
				if (textScroll > 0)
					textScroll = 0;
				if (textHeight > textClipHeight) {
					// Maps scroll distance onto the bar's travel of textClipHeight - 34 = 46
					// pixels: with 120 pixels of text the range is 40, so textScroll -20 gives 20
					// * 46 / 40 = 23.
					scrollBarPos = Math.abs(textScroll) * (textClipHeight - 32 - 2) / (textHeight - textClipHeight);
				}
				break;
			case 6:
			case 56:
				textScroll -= 5;
				// Keeps textScroll between textClipHeight − textHeight and 0, so the last line
				// stops at the clip bottom.
				if (textHeight + textScroll < textClipHeight) {
					// text shorter than the box never scrolls
					if (textHeight < textClipHeight) {
						textScroll = 0;
					} else {
						textScroll = textClipHeight - textHeight;
					}
				}
				if (textHeight > textClipHeight) {
					scrollBarPos = Math.abs(textScroll) * (textClipHeight - 32 - 2) / (textHeight - textClipHeight);
				}
				break;
		}
	}

	/**
	 * Sets the page index used by both the about and help screens.
	 */
	public void setMenuIndex(int index) {
		choice = index;
	}

	/**
	 * Help pages mirror the about layout, but the header comes from choice + 2 (page 0 shows 96,
	 * page 1 shows 97), dialogOpen is not checked, and left from page 0 or right from page 1
	 * returns to the about pages.
	 */
	private void drawHelpPages(Graphics g) {
		fillBackground();
		final int frameTop = 9;
		final int frameX = 4;
		g.setColor(0xE6B86D);
		g.fillRect(frameX, frameTop, 176 - frameX * 2, 146);
		final int top = frameTop + 17;
		drawPageArrows(21, top);
		switch (choice + 2) {
			case 0:
				gameData.guiImages.select(122);
				break;
			case 1:
				gameData.guiImages.select(95);
				break;
			case 2:
				gameData.guiImages.select(96);
				break;
			case 3:
				gameData.guiImages.select(97);
				break;
		}
		g.drawImage(gameData.guiImages.image, 88, frameTop + 17, Graphics.HCENTER | Graphics.TOP);

		final int titleLeft = frameX + 27;
		g.setColor(0x64160A);
		g.setFont(GameCanvas.font);
		int textHeight = 0;
		// Every help page splits on '|', unlike the about pages.
		String[] lines = wrapText(helpText.get(choice), '|', 176 - titleLeft * 2 - 10);

		int yPos = frameTop + 40;
		g.setClip(0, yPos, 176, textClipHeight);
		for (int i = 0; i < lines.length; i++) {
			int lineYPos = yPos + this.textScroll + (GameCanvas.fontHeight + 2) * i;
			g.drawString(lines[i], titleLeft, lineYPos, Graphics.TOP | Graphics.LEFT);
			textHeight += GameCanvas.fontHeight + 2;
		}
		// scroll bar
		if (textHeight > textClipHeight) {
			gameData.drawScrollBar(g, 176 - titleLeft - 5, yPos, scrollBarPos);
		}

		g.setClip(0, 0, 176, 204);
		overlay.drawLeftIcon(g);

		switch (GameCanvas.keyPressed) {
			case 2:
			case 52:
				if (choice == 0) {
					requestState(3);
					choice = 1;
					textScroll = 0;
					scrollBarPos = 0;
				} else {
					choice = GameCanvas.prevIndex(choice, menuMax, true);
					textScroll = 0;
					scrollBarPos = 0;
				}
				break;
			case 5:
			case 54:
				if (choice == 1) {
					requestState(3);
					choice = 0;
					textScroll = 0;
					scrollBarPos = 0;
				} else {
					choice = GameCanvas.nextIndex(choice, menuMax, true);
					textScroll = 0;
					scrollBarPos = 0;
				}
				break;
			case 21:
				requestState(2);
				resetIntro();
				textScroll = 0;
				scrollBarPos = 0;
				break;
		}

		switch (GameCanvas.keyHeld) {
			case 1:
			case 50:
				this.textScroll += 5;
				if (textScroll > 0)
					textScroll = 0;
				if (textHeight > textClipHeight) {
					scrollBarPos = Math.abs(textScroll) * (textClipHeight - 32 - 2) / (textHeight - textClipHeight);
				}
				break;
			case 6:
			case 56:
				textScroll -= 5;
				if (textHeight + textScroll < textClipHeight) {
					// text shorter than the box never scrolls
					if (textHeight < textClipHeight) {
						textScroll = 0;
					} else {
						textScroll = textClipHeight - textHeight;
					}
				}
				if (textHeight > textClipHeight) {
					scrollBarPos = Math.abs(textScroll) * (textClipHeight - 32 - 2) / (textHeight - textClipHeight);
				}
				break;
		}
	}

	// ------------------------------------------------------------

	public void drawPageArrows(final int margin, final int y) {
		// Frame 0 is drawn as the left arrow and frame 2 as the right, inset by margin; on phase 3
		// of four each moves 2 pixels outward, giving a small pulse.
		if (arrowPhase == 3) {
			gameData.guiAnimation.setFrame(0);
			gameData.guiAnimation.draw(margin - 3, y, Sprite.TRANS_NONE, false);
			gameData.guiAnimation.setFrame(2);
			gameData.guiAnimation.draw(176 - margin + 2 - gameData.guiAnimation.getWidth(), y, Sprite.TRANS_NONE, false);
		} else {
			gameData.guiAnimation.setFrame(0);
			gameData.guiAnimation.draw(margin - 1, y, Sprite.TRANS_NONE, false);
			gameData.guiAnimation.setFrame(2);
			gameData.guiAnimation.draw(176 - margin - gameData.guiAnimation.getWidth(), y, Sprite.TRANS_NONE, false);
		}
		// animation, wraps at 3
		arrowPhase++;
		arrowPhase %= 4;
	}

	/**
	 * Marker y on the main menu, 12 pixels below the selected item's rest top.
	 */
	private int selectY;

	/**
	 * Set by setTransitionMode: counts down from 5 for mode 0 and up from 0 for mode 1.
	 */
	public int fadeStep;

	/** Set when a fade out has finished */
	public boolean fadeDone;

	/**
	 * Step 0 blacks out the whole screen, and steps 1–5 draw a bar from the top and one from the
	 * bottom, each 102 * (6 - step) / 6 high (85 at step 1, 17 at step 5). Mode 0 runs 5 down to
	 * 0, closing the screen, then sets fadeDone at -1; mode 1 runs 0 up to 5, opening it, and
	 * stops at 6. Nothing here checks transitionState, so callers must stop calling once it is -1.
	 */
	public void drawFadeTransition(Graphics g, int mode) {
		g.setColor(0x000000);
		switch (fadeStep) {
			case 0:
				g.fillRect(0, 0, 176, 204);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				g.fillRect(0, 0, 176, 102 * (6 - fadeStep) / 6);
				g.fillRect(0, 204 - 102 * (6 - fadeStep) / 6, 176, 102 * (6 - fadeStep) / 6);
				break;
		}
		switch (mode) {
			case 0:
				fadeStep--;
				if (fadeStep < 0) {
					transitionState = -1;
					fadeDone = true;
				}
				break;
			case 1:
				fadeStep++;
				if (fadeStep > 5) {
					transitionState = -1;
				}
				break;
		}
	}

	// #endregion

	// ============================================================
	// #region Misc
	// ============================================================

	public void resumeFromPause() {
		// While GameData reports busy, fadeDone keeps its value.
		if (GameData.isBusy()) {
			return;
		}
		fadeDone = false;
	}

	public void fillBackground() {
		GameCanvas.fillScreen(0x77BEFB);
	}

	/**
	 * Same background and corner rule as the end of drawMainMenu.
	 */
	public void drawFooter() {
		fillBackground();
		// Draw corner
		if (!GameMap.hideCorner || GameMap.forceCorner) {
			gameData.guiImages.select(91);
			GameCanvas.graphics.drawImage(gameData.guiImages.image, centerX, 199, Graphics.HCENTER | Graphics.BOTTOM);
		}
	}

	public void paintOverlay(Graphics g) {
	}



	/**
	 * Scratch list recreated and discarded on every wrapText call.
	 */
	public static Vector wrapLines = null;
	private int scrollY;

	/**
	 * Split long text into lines by splitChar
	 */
	public static String[] wrapText(String text, char splitChar, int maxWidth) {
		// The split character and '\n' end a line and are left out. Otherwise a line ends before
		// the character whose width pushes the sum past maxWidth, and that character starts the
		// next line. With 12-pixel glyphs and maxWidth 104, eight glyphs (96) fit and the ninth
		// (108) breaks. The remainder is always added, so empty text gives one empty line and
		// consecutive separators give empty lines.
		int lineWidth = 0; // Current line width
		int startIdx = 0; // Line start offset
		int textLen = text.length();
		if (wrapLines == null) {
			wrapLines = new Vector();
		}

		wrapLines.removeAllElements();
		for (int idx = 0; idx < textLen; idx++) {
			char c = text.charAt(idx);
			lineWidth += GameCanvas.font.charWidth(c);

			if (c == splitChar || c == '\n') {
				wrapLines.addElement(text.substring(startIdx, idx));
				lineWidth = 0;
				startIdx = idx + 1;
			} else if (lineWidth > maxWidth) {
				// Overflow - wrap
				wrapLines.addElement(text.substring(startIdx, idx));
				lineWidth = GameCanvas.font.charWidth(c);
				startIdx = idx;
			}
		}

		wrapLines.addElement(text.substring(startIdx, textLen));

		int lineCount = wrapLines.size();
		String[] result = new String[lineCount];
		for (int i = 0; i < lineCount; i++) {
			result[i] = (String) wrapLines.elementAt(i);
		}

		wrapLines.removeAllElements();
		wrapLines = null;
		// Each call frees its scratch list and requests a collection, so wrapping every frame
		// costs a collection every frame.
		System.gc();

		return result;
	}

	/**
	 * Any mode other than 0 or 1 is stored in transitionState but leaves fadeStep unchanged.
	 */
	public void setTransitionMode(int mode) {
		transitionState = mode;
		switch (mode) {
			case 0: // Fade out
				fadeStep = 5;
				break;
			case 1: // Fade in
				fadeStep = 0;
				break;
		}
	}

	// ------------------------------------------------------------

	public static void handleCommand(int command) {
		// Only command 2 does anything: it exits gameplay to the menu through gameData.
		switch (command) {
			case 2:
				gameData.exitToMenu();
				break;
		}
	}

	// #endregion

	// ============================================================
	// #region Purchases
	// ============================================================

	private String purchaseText = "哆啦A梦2009年度电影同名手游火热上市，获得游戏完整版，只须激活费用" + 12 + "元，一次激活终身使用（需要使用CMWAP 联网，如果您以前成功激活了本游戏，则本次激活不会收费)！";
	private int blinkTicks = 0;

	/**
	 * Line i is the slice starting at the sum of lineLengths[1..i] and running for lineLengths[i +
	 * 1] characters, and the last line runs to the end of the text. Lines are 19 pixels apart. The
	 * end is clamped to the text length and empty slices are skipped. lineLengths must come from
	 * computeLineBreaks on this same text, and the colour is always set to white here.
	 */
	public void drawWrappedText(Graphics g, String text, int left, int top, int flags) {
		g.setFont(GameCanvas.font);
		g.setColor(0x00FFFFFF);
		int offset = 0;
		int lineCount = 0;

		for (int i = 0; i < lineLengths[0]; i++) {
			int currentY = top + 19 * i;
			int startOffset;

			if (i == 0) {
				offset = 0;
				startOffset = 0;
			} else {
				offset += lineLengths[i];
				startOffset = offset;
			}

			int endOffset;
			if (i + 1 < lineLengths[0]) {
				endOffset = offset + lineLengths[i + 1];
			} else {
				endOffset = text.length();
			}

			int textLen = text.length();
			if (endOffset >= textLen) {
				endOffset = textLen;
			}

			if (startOffset < endOffset) {
				String lineText = text.substring(startOffset, endOffset);
				g.drawString(lineText, left, currentY, flags);
			}
		}
	}

	/**
	 * Returns the line count in element 0 followed by the length of each line.
	 */
	public byte[] computeLineBreaks(String text, int maxWidth, int chunkSize) {
		// Each line starts as chunkSize characters and grows one at a time while chunk + 1
		// characters still fit. With 12-pixel glyphs, chunkSize 7 and maxWidth 166, chunk reaches
		// 13, where 14 characters (168) overflow, so a 13-character line is stored. The loop
		// condition keeps offset + chunk + 1 within the text for substringWidth. Whatever is left
		// becomes the last line.
		int lineCountIndex = 0;
		int offset = 0;
		int chunk = chunkSize;
		int textLen = text.length();
		// Every line but the last has at least chunkSize characters, so 2 + length / chunkSize
		// slots always hold the count and all lengths; they are stored as bytes, so each must stay
		// within 127.
		byte[] lengths = new byte[2 + textLen / chunkSize];

		while (textLen > offset + chunk) {
			int testWidth = GameCanvas.font.substringWidth(text, offset, chunk + 1);
			if (testWidth > maxWidth) {
				lengths[++lineCountIndex] = (byte) chunk;
				offset += chunk;
				chunk = chunkSize;
			} else {
				chunk++;
			}
		}

		lengths[++lineCountIndex] = (byte) (textLen - offset);
		lengths[0] = (byte) lineCountIndex;
		return lengths;
	}

	/**
	 * After a successful billing run only the right label shows; otherwise key 21, paired with the
	 * left label, exits the game.
	 */
	private void drawPurchaseScreen(Graphics g) {
		g.setColor(0x00000000);
		g.fillRect(0, 0, 176, 204);
		g.setColor(0x00FFFFFF);
		drawWrappedText(g, purchaseFlow.getMessage(), 88, 82, Graphics.HCENTER | Graphics.TOP);
		if (Billing.succeeded) {
			drawRightSoftkey("继续", 0x00FFFFFF);
		} else {
			drawRightSoftkey("返回", 0x00FFFFFF);
			drawLeftSoftkey("退出", 0x00FFFFFF);
		}

		switch (GameCanvas.keyPressed) {
			case 21:
				if (!Billing.succeeded) {
					GameCanvas.exitGame();
				}
				break;
		}
	}

	/**
	 * The text sits just above centre; blinkTicks cycles 0–29 and blinkTicks / 5 dots (0 to 5) are
	 * drawn 8 pixels apart from x 71, so one dot appears every five frames and all clear every 30.
	 */
	private void drawActivatingScreen(Graphics g) {
		g.setColor(0x00000000);
		g.fillRect(0, 0, 176, 204);
		g.setColor(0x00FFFFFF);
		String text = "激活中";
		int textWidth = GameCanvas.font.stringWidth(text);
		int textHeight = GameCanvas.font.getHeight();
		int cx = 88;
		int cy = 102 - textHeight;
		g.drawString(text, cx, cy, Graphics.HCENTER | Graphics.TOP);
		blinkTicks++;
		blinkTicks %= 30;
		int dotSize = 2;
		int spacing = 8;
		for (int d = 0; d < blinkTicks / 5; d++) {
			int x = cx - 1 - 2 * spacing + d * spacing;
			g.fillRect(x, cy + textHeight + 5, dotSize, dotSize);
		}
	}

	// #endregion

	// #region websites

	private void openWebsite() {
		// Asks the MIDlet platform to open the link and then destroys the application; any
		// exception instead queues a return to previousState.
		try {
			STA.instance.platformRequest("http://go.i139.cn/gcomm1/portal/spchannel.do?url=http://gamepie.i139.cn/wap/s.do?j=3channel");
			STA.instance.notifyDestroyed();
		} catch (Exception e) {
			// the request failed: back to the screen that asked for it
			e.printStackTrace();
			requestState(previousState);
		}
	}

	private void drawBlankScreen(Graphics g) {
	}

	// #endregion

	public void drawAdScreen(Graphics g) {
		// A caption with more characters than charsPerLine is split after its fourth character
		// into two lines around its usual y; confirm keys go to state 125 and key 21 exits the
		// game.
		g.setColor(0x00000000);
		g.fillRect(0, 0, 176, 204);
		if (lastLogo != null) {
			g.drawImage(lastLogo, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		int logoX = 88;
		g.setColor(0xFFFFFF);
		String title = "更多精彩游戏";
		String subtitle = "尽在游戏频道";
		g.drawString("wap.games.example", logoX, 103, Graphics.TOP | Graphics.HCENTER);
		if (subtitle.length() > charsPerLine) {
			g.drawString(subtitle.substring(0, 4), logoX, 81, Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString(subtitle.substring(4, subtitle.length()), logoX, 85, Graphics.TOP | Graphics.HCENTER);
		} else {
			g.drawString(subtitle, logoX, 74, Graphics.TOP | Graphics.HCENTER);
		}

		if (title.length() > charsPerLine) {
			g.drawString(title.substring(0, 4), logoX, 62, Graphics.BOTTOM | Graphics.HCENTER);
			g.drawString(title.substring(4, title.length()), logoX, 66, Graphics.TOP | Graphics.HCENTER);
		} else {
			g.drawString(title, logoX, 55, Graphics.TOP | Graphics.HCENTER);
		}

		drawRightSoftkey("确认", 0x00FFFFFF);
		drawLeftSoftkey("退出", 0x00FFFFFF);
		switch (GameCanvas.keyPressed) {
			case 20:
			case 22:
			case 53:
				requestState(125);
				break;
			case 21:
				GameCanvas.exitGame();
				break;
		}
	}

	// ------------------------------------------------------------

	private void drawTextListScreen(Graphics g) {
		// visibleHeight is 166 - 166 % 19 = 152, eight 19-pixel lines. Text scrolls only when
		// (lines + 1) * 19 exceeds 204, i.e. 10 or more lines; otherwise it is centred on y 102.
		// scrollY stays between visibleHeight - lines * 19 and 0 (for 12 lines, -76 to 0), moves
		// one line per key press, and triangles mark hidden text above or below.
		int totalLines = lineLengths[0];
		int reservedHeight = 166;
		int visibleHeight = reservedHeight - reservedHeight % 19;
		int contentHeight = (totalLines + 1) * 19;
		boolean scrolling = contentHeight > 204;

		g.setColor(0x00000000);
		g.fillRect(0, 0, 176, 204);
		g.setColor(0x00FFFFFF);
		if (scrolling) {
			g.setClip(0, 19, 176, visibleHeight);
			drawWrappedText(g, purchaseText, 88, 19 + scrollY, Graphics.HCENTER | Graphics.TOP);
			g.setClip(0, 0, 176, 204);
			if (scrollY < 0) {
				g.fillTriangle(88, 2, 88 - 6, 6, 88 + 6, 6);
			}
			if (scrollY > visibleHeight - totalLines * 19) {
				g.fillTriangle(88, 202, 88 - 6, 204 - 6, 88 + 6, 204 - 6);
			}
		} else {
			int startY = 102 - (totalLines / 2) * 19;
			drawWrappedText(g, purchaseText, 88, startY, Graphics.HCENTER | Graphics.TOP);
		}

		drawRightSoftkey("激活", 0x00FFFFFF);
		drawLeftSoftkey("退出", 0x00FFFFFF);
		switch (GameCanvas.keyPressed) {
			case 1:
			case 50:
				scrollY += 19;
				if (scrollY > 0) {
					scrollY = 0;
				}
				break;
			case 6:
			case 56:
				scrollY -= 19;
				if (scrollY < visibleHeight - totalLines * 19) {
					scrollY = visibleHeight - totalLines * 19;
				}
				break;
			case 22:
				GameCanvas.setActive(false);
				requestState(65);
				break;
			case 21:
				GameCanvas.exitGame();
				break;
		}
	}

	// #endregion
}
