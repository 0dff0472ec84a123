/*
 * Runs the sound-related menu states chosen by MenuScreen.state, with update dispatching each
 * frame to the loading screen, the splash, the sound-on prompt or the sound settings panel.
 * startLoad and unload set up and free each state's resources around a state change. The loading
 * screen can play a frame-stepped logo (phase 0) or draw a progress bar (phase 1). The bar's
 * value, loadProgress, advances by 5 on even animation frames, starts a LoadTask thread on each
 * even value, and at 120 requests state 1. Static fields such as game, loadingPack, loadProgress,
 * loadState and the loadTarget/loadIdle pair are shared across instances and with the load thread.
 */
package app.sound;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.digitalcolor.bin.ImagePack;
import com.digitalcolor.map.MapState;
import com.digitalcolor.pub.GameCanvas;
import com.digitalcolor.pub.LoadTask;
import com.digitalcolor.pub.Log;
import com.digitalcolor.pub.Sound;

/**
 * Drives the sound-related menu states: logo and loading bar (5), the splash drawn by updateSplash
 * (1), the sound-on prompt (4) and sound settings (13), all on a 176 by 204 screen.
 */
public class SoundMenuScreen {
    /**
     * Static, so static helpers such as pollLoad can reach the host; each constructor call
     * overwrites it.
     */
    private static MenuScreen game;
    private static ImagePack loadingPack = null;
    private Image soundImage;
    private int sideMargin = 5;
    private int bottomMargin = 10;
    private int optionIndex = -1;
    private int slideOffset = -7;
    private int selectOffset = -1;
    private int dropOffset = -38;
    private int centerX = 88;
    private int centerY = 102;
    private int confirmPending = 55;
    private int hideOffset = -130;
    private int reserved = 0;
    private int spacing = 3;
    private static int tick = 0;
    private static int frame = 0;
    private int step = 0;
    private int phase = 0;
    /**
     * Set to -1 by startGame and to -100 once the bar reaches 120; pollLoad branches on it being
     * at least -1.
     */
    public static int loadState = 0;
    // Sprite positions packed as (y << 16) | x
    private int[] spriteOffsetsA = {0x5A0031, 0x230065, 0x1C0020, 0x410050};
    /**
     * Same (y << 16) | x packing as spriteOffsetsA; for sprite n, bit 8+n of the current
     * spriteFlags word picks between the two tables.
     */
    private int[] spriteOffsetsB = {0x520034, 0x25005F, 0x230024, 0x410049};
    /**
     * One word per logo frame, read at step / 3. Bits 0-3 say which of the four sprites to draw,
     * bit 4+n is passed to selectTinted, bit 8+n picks offset table A or B, and bits 12+2n hold a
     * 2-bit index into paletteCode.
     */
    private int[] spriteFlags = {0x58001, 0x58003, 0x5B013, 0x53033, 0x53037, 0x5303F, 0x930FF, 0xFFFFF};
    /**
     * Packed (y << 16) | x offsets for the logo's closing frames: entry 0 for sprite 2, entry 1
     * for sprite 3, entry 2 for sprite 4, and entries 3 and 4 for sprites 5 and 6.
     */
    private int[] spriteTable = {0x3A0039, 0x3C003C, 0x4E003D, 0x2A0049, 0x260048};
    /**
     * Four 4-bit entries; the 2-bit field from spriteFlags selects one, and MenuScreen.activeLevel
     * is added to it.
     */
    private int paletteCode = 0x3210;
    public static String emptyLabel = "";
    private int timerA, timerB, timerC, timerD;
    private int counter;
    private int[] levelWidths = {158, 158, 174, 156, 138, 145, 152, 136, 118, 90};
    private int[] levelHeights = {200, 200, 212, 238, 252, 260, 265, 280, 285, 300};
    private boolean paused = false;
    private boolean sceneReady = false;
    private boolean skipIntro = false;
    private boolean soundEnabled = false;
    public int volumeIndex;
    public int arrowFrame;
    private int[] spareOffsets = {0, 0, -1};
    private int[] yOffsets = {-34, 6, -13};
    /**
     * Target handed to the load thread; stopLoadThread sets it to -1.
     */
    private static int loadTarget = 0;
    /**
     * False while a load thread is pending, which makes updateLoadProgress wait on odd progress
     * values.
     */
    private static boolean loadIdle = true;
    private static LoadTask loadThread;
    private static int loadProgress = 0;

    public SoundMenuScreen(MenuScreen host) {
        game = host;
    }

    public void startLoad() {
        switch (MenuScreen.state) {
            case 5:
                // phase is set to 1, so after startLoad drawLoading goes straight to the progress
                // bar and skips the logo branch.
                step = 0;
                phase = 1;
                try {
                    // If creating or loading the pack throws, the exception is swallowed and
                    // loadingPack may stay null.
                    loadingPack = new ImagePack("load", 8, 5);
                    loadingPack.load();
                } catch (Exception ex) {
                }
                // step -2 gives two black frames before the bar is drawn. loadProgress -1 is odd,
                // so the first even-frame pass only adds 5.
                step = -2;
                loadProgress = -1;
                break;
        }
    }

    public void update() {
        switch (MenuScreen.state) {
            case 5:
                drawLoading(GameCanvas.graphics);
                break;
            case 1:
                updateSplash();
                break;
            case 4:
                drawSoundPrompt(GameCanvas.graphics);
                break;
            case 13:
                drawSoundSettings(GameCanvas.graphics);
                break;
        }
    }

    public void unload() {
        // Cleanup is keyed on the state being left, not the one being entered.
        switch (MenuScreen.previousState) {
            case 5:
                loadingPack.release();
                loadingPack = null;
                System.gc();
                break;
            case 0:
                try {
                    // The move and select sounds are created only once and then kept across later
                    // visits.
                    if (MenuScreen.gameData.moveSound == null) {
                        MenuScreen.gameData.moveSound = new Sound("03");
                        MenuScreen.gameData.selectSound = new Sound("04");
                    }
                } catch (Exception ex) {
                    System.out.println("Load sound for main menu error!!!");
                    ex.printStackTrace();
                }
                // The icon pack is released and disposed, and the main data freed, before the next
                // state loads its own resources.
                MenuScreen.gameData.iconPack.release();
                MenuScreen.gameData.iconPack.dispose();
                MenuScreen.gameData.iconPack = null;
                MenuScreen.gameData.releaseMain();
                System.gc();
                break;
            case 4:
                // Dropping the image makes drawSoundPrompt reload it the next time the prompt is
                // shown.
                soundImage = null;
                break;
        }
    }

    // Logo animation first, then the loading bar.
    private void drawLoading(Graphics graphics) {
        int baseX = 26;
        int baseY = 24;
        int ticksPerFrame = 3;
        // Negative steps count up to zero and draw only a black screen.
        if (step < 0) {
            GameCanvas.fillScreen(0);
            step++;
            return;
        }
        if (phase == 0) {
            GameCanvas.fillScreen(0);
            // With 3 ticks per frame, steps 0 to 21 map to the eight spriteFlags words (step / 3
            // ranges 0 to 7).
            if (step < 8 * ticksPerFrame - (ticksPerFrame - 1)) {
                for (int bit = 0; bit < 4; bit++) {
                    if (((spriteFlags[step / ticksPerFrame] >> bit) & 1) != 0) {
                        loadingPack.selectTinted(spriteFlags[step / ticksPerFrame] >> (4 + bit) & 1,
                                ((paletteCode >> (((spriteFlags[step / ticksPerFrame] >> (12 + (bit << 1))) & 3) * 4)) & 0xf) + MenuScreen.activeLevel);
                        int pos = ((spriteFlags[step / ticksPerFrame] >> (8 + bit)) & 1) == 0 ? spriteOffsetsA[bit] : spriteOffsetsB[bit];
                        graphics.drawImage(loadingPack.image, baseX + (pos & 0xffff), baseY + (pos >> 16) & 0xffff, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
            } else {
                loadingPack.select(2);
                graphics.drawImage(loadingPack.image, baseX + (spriteTable[0] & 0xffff), baseY + ((spriteTable[0] >> 16) & 0xffff), Graphics.HCENTER | Graphics.VCENTER);
                // At step 22 the white fill is drawn after sprite 2, so that frame shows white
                // only.
                if (step <= 8 * ticksPerFrame - 2) {
                    GameCanvas.fillScreen(0xffffff);
                }
                if (step > 8 * ticksPerFrame - 2) {
                    // From step 23 on, sprite 5 or 6 alternates every 3 steps; for example step 24
                    // gives 24/3 = 8, which is even, so sprite 5 is drawn.
                    int spriteIdx = (step / ticksPerFrame % 2 == 0) ? 5 : 6;
                    loadingPack.select(spriteIdx);
                    graphics.drawImage(loadingPack.image, baseX + (spriteTable[spriteIdx - 2] & 0xffff), baseY + ((spriteTable[spriteIdx - 2] >> 16) & 0xffff), Graphics.HCENTER | Graphics.VCENTER);
                    loadingPack.select(3);
                    graphics.drawImage(loadingPack.image, baseX + (spriteTable[1] & 0xffff), baseY + ((spriteTable[1] >> 16) & 0xffff), Graphics.HCENTER | Graphics.VCENTER);
                    loadingPack.select(4);
                    graphics.drawImage(loadingPack.image, baseX + (spriteTable[2] & 0xffff), baseY + ((spriteTable[2] >> 16) & 0xffff), Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            step++;
            // After step 36 the logo ends and the bar phase starts from step 0.
            if (step > 12 * ticksPerFrame) {
                step = 0;
                phase = 1;
            }
        } else {
            int barWidth = 100;
            baseY += 134;
            GameCanvas.graphics.setColor(0x092329);
            // 176 - barWidth >> 1 parses as (176 - 100) >> 1 = 38, which centres the 100-pixel bar
            // on the 176-pixel screen.
            GameCanvas.graphics.fillRect(176 - barWidth >> 1, baseY, barWidth, 4);
            GameCanvas.graphics.setColor(0x044B74);
            GameCanvas.graphics.drawRect((176 - barWidth >> 1) - 1, baseY - 1, barWidth + 2, 6);
            GameCanvas.graphics.setColor(0x2EC9C2);
            int fill = loadProgress;
            // The fill is clamped to 1..100. The drawn bar therefore shows at least one pixel, and
            // progress past 100 (up to 120) still draws as full.
            if (fill <= 0) {
                fill = 1;
            }
            if (fill > 100) {
                fill = 100;
            }
            GameCanvas.graphics.fillRect(176 - barWidth >> 1, baseY, barWidth * fill / 100, 5);
            GameCanvas.graphics.setColor(0x13808D);
            GameCanvas.graphics.fillRect(176 - barWidth >> 1, baseY + 3, barWidth * fill / 100, 2);
            // Progress advances only after the bar has been drawn, so each frame shows the value
            // from before this frame's update.
            updateLoadProgress();
        }
    }

    public static void drawPauseScreen() {
        GameCanvas.graphics.setColor(0);
        // Covers the whole 176 by 204 screen and centres the text at x = 88.
        GameCanvas.graphics.fillRect(0, 0, 176, 204);
        GameCanvas.graphics.setColor(0xFFFFFF);
        GameCanvas.graphics.drawString("\u6e38\u620f\u6682\u505c\u4e2d...", 88, 93, Graphics.TOP | Graphics.HCENTER);
        MenuScreen.drawRightSoftkey("\u7ee7\u7eed\u6e38\u620f", 0xFFFFFF);
    }

    public void updateSplash() {
        drawSplashIcons();
        // drawSplashIcons increments counter first, so the state change fires on the 30th call
        // after resetCounters; counter wraps at 50.
        if (counter == 30) {
            MenuScreen.requestState(0);
        }
        phase++;
    }

    public void drawSplashIcons() {
        // The cleared screen is drawn before the footer and icons, so each frame repaints fully.
        GameCanvas.fillScreen(0xffffff);
        game.drawFooter();
        MenuScreen.gameData.iconPack.select(7);
        GameCanvas.graphics.drawImage(MenuScreen.gameData.iconPack.image, 88, 37, Graphics.TOP | Graphics.HCENTER);
        MenuScreen.gameData.iconPack.select(1);
        GameCanvas.graphics.drawImage(MenuScreen.gameData.iconPack.image, centerX - 30, 112, Graphics.BOTTOM | Graphics.RIGHT);
        MenuScreen.gameData.iconPack.select(0);
        GameCanvas.graphics.drawImage(MenuScreen.gameData.iconPack.image, 88, 92, Graphics.TOP | Graphics.HCENTER);
        // The counter runs 1 to 50: at 50 it resets to 0 and is then incremented to 1, so a value
        // of 30 recurs every 50 calls.
        if (counter >= 50) {
            counter = 0;
        }
        counter++;
    }

    public void resetCounters() {
        counter = 0;
        timerD = 0;
        timerC = 0;
        timerB = 0;
        timerA = 0;
    }

    /**
     * Keys are read before drawing, so the prompt is still drawn on the frame that requests state
     * 1. Key 21 sets volume 0; keys 20, 22 and 53 set 90. resetCounters restarts the 30-call count
     * in updateSplash.
     */
    private void drawSoundPrompt(Graphics graphics) {
        GameCanvas.fillScreen(0);
        switch (GameCanvas.keyPressed) {
            case 21:
                GameCanvas.volume = 0;
                resetCounters();
                MenuScreen.requestState(1);
                break;
            case 20:
            case 22:
            case 53:
                GameCanvas.volume = 90;
                resetCounters();
                MenuScreen.requestState(1);
                break;
        }
        // The image is loaded on the first prompt frame only, and the pack is released right after
        // frame 7 is taken. If loading throws, soundImage stays null and loading is tried again
        // next frame.
        if (soundImage == null) {
            try {
                ImagePack loader = new ImagePack("load", 8, 0);
                loader.load();
                soundImage = loader.select(7);
                loader.release();
                loader = null;
                System.gc();
            } catch (Exception ex) {
                Log.print("err @ create sound pic : " + ex.getMessage());
            }
        }
        graphics.drawImage(soundImage, 88, 102, Graphics.BOTTOM | Graphics.HCENTER);
        graphics.setColor(0xFFFFFF);
        graphics.drawString("\u5f00\u542f\u58f0\u97f3\uff1f", 88, 107, Graphics.TOP | Graphics.HCENTER);
        MenuScreen.drawRightSoftkey("\u662f", 0xFFFFFF);
        MenuScreen.drawLeftSoftkey("\u5426", 0xFFFFFF);
    }

    public void drawSoundSettings(Graphics graphics) {
        // While GameData.isBusy() is true the panel skips a whole frame, including key handling.
        if (GameData.isBusy()) {
            return;
        }

        GameCanvas.fillScreen(0xFFFFFF);

        if (MenuScreen.gameData.settingSound == null) {
            try {
                MenuScreen.gameData.settingSound = new Sound("02");
            } catch (Exception ex) {
                System.out.println("Load sound for setting error!!!");
                ex.printStackTrace();
            }
        }


        switch (GameCanvas.keyPressed) {
            case 21:
                // This key first closes an open dialog. Only when no dialog is open does it leave
                // for state 2 and reset the intro.
                if (game.dialogOpen) {
                    game.dialogOpen = false;
                    MenuScreen.gameData.closeDialog();
                } else {
                    MenuScreen.requestState(2);
                    game.resetIntro();
                }
                break;
            case 5:
            case 54:
                // Volume toggles between 0 and 90: 0 + 90 = 90 and 90 + 90 = 180, which is above
                // 90, so it becomes 0.
                GameCanvas.volume += 90;
                if (GameCanvas.volume > 90) {
                    GameCanvas.volume = 0;
                }
                // With volume 90 this sets volumeIndex to 2, and with volume 0 it sets -1, since
                // updateVolumeIndex maps only 30, 60 and 90.
                updateVolumeIndex();
                try {
                    // The sound plays after the volume change, so it uses the new level.
                    GameCanvas.playSound(MenuScreen.gameData.settingSound, false);
                } catch (Exception ex) {
                    System.out.println("SoundPlay error!!! @ create sound : 02");
                    ex.printStackTrace();
                }
                break;
            case 2:
            case 52:
                // The mirror case: 90 - 90 = 0, and 0 - 90 = -90, which is below 0, so it becomes
                // 90.
                GameCanvas.volume -= 90;
                if (GameCanvas.volume < 0) {
                    GameCanvas.volume = 90;
                }
                updateVolumeIndex();
                try {
                    GameCanvas.playSound(MenuScreen.gameData.settingSound, false);
                } catch (Exception ex) {
                    System.out.println("SoundPlay error!!! @ create sound : 02");
                    ex.printStackTrace();
                }
                break;
        }

        game.fillBackground();

        // With centerX 88 and centerY 102 the panel spans x 8 to 168 and y 46 to 159.
        int top = centerY - 56;
        int left = centerX - 80;

        graphics.setColor(0xE6B86D);
        graphics.fillRect(left, top, 160, 113);

        String label = "\u58f0\u97f3\uff1a";
        String onText = "\u5f00";
        String offText = "\u5173";

        graphics.setColor(0x8B411E);
        graphics.fillRect(left + 20, top + 28, 120, 21);

        MenuScreen.gameData.drawLabel(graphics, label, 0x50200C, 0xFFF800, left + 40, top + 30, Graphics.TOP | Graphics.LEFT);

        // The label is left-aligned at x 48 and the value right-aligned at 176 - 48 = 128, so both
        // sit 40 pixels inside the panel edges.
        MenuScreen.gameData.drawLabel(graphics, GameCanvas.volume > 0 ? onText : offText, 0x50200C, 0xFFF800, 176 - (left + 40), top + 30, Graphics.TOP | Graphics.RIGHT);
        // arrowFrame cycles 0 to 3. On frame 3 the arrows move out 3 pixels instead of 2, giving a
        // pulse on one frame in four.
        if (arrowFrame == 3) {
            // The left arrow is offset by the width of the "on" text whichever value is shown.
            MenuScreen.gameData.drawLabel(graphics, "<", 0x50200C, 0xFFF800, 176 - (left + 40) - GameCanvas.font.stringWidth(onText) - 3, top + 30, Graphics.TOP | Graphics.RIGHT);
            MenuScreen.gameData.drawLabel(graphics, ">", 0x50200C, 0xFFF800, 176 - (left + 40) + 3, top + 30, Graphics.TOP | Graphics.LEFT);
        } else {
            MenuScreen.gameData.drawLabel(graphics, "<", 0x50200C, 0xFFF800, 176 - (left + 40) - GameCanvas.font.stringWidth(onText) - 2, top + 30, Graphics.TOP | Graphics.RIGHT);
            MenuScreen.gameData.drawLabel(graphics, ">", 0x50200C, 0xFFF800, 176 - (left + 40) + 2, top + 30, Graphics.TOP | Graphics.LEFT);
        }
        arrowFrame++;
        arrowFrame %= 4;
        drawLeftIcon(graphics);
    }

    /**
     * Maps volume 30, 60 and 90 to index 0, 1 and 2; any other volume, including 0, gives -1.
     * While busy it leaves volumeIndex unchanged.
     */
    public void updateVolumeIndex() {
        if (GameData.isBusy()) {
            return;
        }

        switch (GameCanvas.volume) {
            case 30:
                volumeIndex = 0;
                break;
            case 60:
                volumeIndex = 1;
                break;
            case 90:
                volumeIndex = 2;
                break;
            default:
                volumeIndex = -1;
        }
    }

    public void drawGamePanel(Graphics graphics) {
        GameCanvas.fillScreen(0xffffff);

        game.fillBackground();

        int top = centerY - 56;
        int left = centerX - 80;

        graphics.setColor(0xE6B86D);
        graphics.fillRect(left, top, 160, 113);
        if (MenuScreen.gameData.altLayout) {
            if (MapState.started && !MapState.finished) {
                graphics.setColor(0x8B411E);
                // yOffsets -34, 6 and -13 put the 28-pixel highlight at y 68, 108 or 89, centred
                // on the icon at y 82, the icon at y 122, or the single centred icon at y 102.
                graphics.fillRect(centerX - 47, centerY + yOffsets[game.scrollOffset], 94, 28);

                MenuScreen.gameData.icons.select(119);
                graphics.drawImage(MenuScreen.gameData.icons.image, centerX, centerY - 20, Graphics.HCENTER | Graphics.VCENTER);

                MenuScreen.gameData.icons.select(120);
                graphics.drawImage(MenuScreen.gameData.icons.image, centerX, centerY + 20, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                graphics.setColor(0x8B411E);
                // Only one entry is shown here, so the highlight is fixed at yOffsets[2] instead
                // of following scrollOffset.
                graphics.fillRect(centerX - 47, centerY + yOffsets[2], 94, 28);

                MenuScreen.gameData.icons.select(120);
                graphics.drawImage(MenuScreen.gameData.icons.image, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else {
            graphics.setColor(0x8B411E);
            graphics.fillRect(centerX - 47, centerY + yOffsets[game.scrollOffset], 94, 28);

            MenuScreen.gameData.icons.select(119);
            graphics.drawImage(MenuScreen.gameData.icons.image, centerX, centerY - 20, Graphics.HCENTER | Graphics.VCENTER);

            MenuScreen.gameData.icons.select(120);
            graphics.drawImage(MenuScreen.gameData.icons.image, centerX, centerY + 20, Graphics.HCENTER | Graphics.VCENTER);
        }
        drawLeftIcon(graphics);
        if (MenuScreen.gameData.showNote) {
            MenuScreen.gameData.drawDialog(graphics, "", true, true);
        }

        // The static frame counter cycles 0 to 3 and is reset to 0 when loading completes.
        frame++;
        frame %= 4;
    }

    public void drawRightIcon(Graphics graphics) {
        MenuScreen.gameData.icons.select(43);
        // The icons sit in the bottom corners, 5 pixels from the side and 10 from the bottom.
        graphics.drawImage(MenuScreen.gameData.icons.image, 176 - sideMargin, 204 - bottomMargin, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public void drawLeftIcon(Graphics graphics) {
        MenuScreen.gameData.icons.select(44);
        graphics.drawImage(MenuScreen.gameData.icons.image, sideMargin, 204 - bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
    }

    public void drawRightIconGuarded(Graphics graphics) {
        if (GameData.isBusy()) {
            return;
        }

        // Same placement as drawRightIcon, but with icon 41, and nothing is drawn while busy.
        MenuScreen.gameData.icons.select(41);
        graphics.drawImage(MenuScreen.gameData.icons.image, 176 - sideMargin, 204 - bottomMargin, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public void drawLeftIconGuarded(Graphics graphics) {
        if (GameData.isBusy()) {
            return;
        }

        MenuScreen.gameData.icons.select(42);
        graphics.drawImage(MenuScreen.gameData.icons.image, sideMargin, 204 - bottomMargin, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Records the target and clears loadIdle before starting the thread, so updateLoadProgress
     * waits from that frame on.
     */
    public synchronized static void startLoadThread(int target) {
        loadTarget = target;
        loadIdle = false;
        loadThread = new LoadTask();
        new Thread(loadThread).start();
    }

    /**
     * Only resets the flags and drops the reference. Setting loadIdle lets updateLoadProgress move
     * past an odd progress value.
     */
    public synchronized static void stopLoadThread() {
        loadIdle = true;
        loadTarget = -1;
        loadThread = null;
    }

    public static final synchronized void pollLoad() {
        // Before loading completes (loadState -1) the target goes to game.loadStage; after it
        // (-100) it is passed to MenuScreen.handleCommand.
        if (loadState >= -1) {
            try {
                game.loadStage(loadTarget);
            } catch (Exception ex) {
                Log.print("loading err in loadByThread!!!" + ex.getMessage());
            }
        } else {
            MenuScreen.handleCommand(loadTarget);
        }
    }

    private static void updateLoadProgress() {
        // Trace from -1: it is odd and idle, so it becomes 4. At 4, even, a thread starts with
        // target 4 and progress becomes 9. At 9, odd and not idle, it returns until stopLoadThread
        // runs, then goes on to 14.
        if (MenuScreen.animFrame % 2 == 0) {
            try {
                // In Java -1 % 2 is -1, not 0, so the starting value takes the else branch.
                if (loadProgress % 2 == 0) {
                    startLoadThread(loadProgress);
                } else if (!loadIdle) {
                    return;
                }
            } catch (Exception ex) {
                Log.print("loading err:", ex.getMessage());
            }
        }
        // Once progress reaches 120 the splash is requested, the shared counters are reset, and
        // loadState becomes -100.
        if (loadProgress >= 120) {
            MenuScreen.requestState(1);
            tick = 0;
            frame = 0;
            loadState = -100;
        }
        if (MenuScreen.animFrame % 2 == 0) {
            loadProgress += 5;
        }
    }

    public static void startGame() {
        GameCanvas.fillScreen(0);
        try {
            // If requesting state 5 throws, loadState stays unchanged and the error and loadState
            // are logged.
            MenuScreen.requestState(5);
            loadState = -1;
        } catch (Exception ex) {
            Log.print("Loading Err @ " + loadState);
            Log.print(ex);
        }
    }
}
