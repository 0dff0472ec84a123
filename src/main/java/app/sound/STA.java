/*
 * The MIDlet publishes itself in instance, which GameCanvas.exitGame uses. It shows the canvas,
 * and when destroyed it stops the frame loop and the music.
 */
package app.sound;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import com.digitalcolor.pub.GameCanvas;

/** The MIDlet: the program's start. */
public class STA extends MIDlet {

	public static STA instance;
	private GameCanvas canvas;

	protected void startApp() {
		instance = this;
		// startApp can run again after a pause, so the canvas and its thread are made only once.
		if (canvas == null) {
			canvas = new GameCanvas();
			canvas.start();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		if (canvas != null) {
			canvas.stop();
		}
		GameCanvas.stopMusic();
	}
}
