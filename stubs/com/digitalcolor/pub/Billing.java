package com.digitalcolor.pub;

import app.sound.MenuScreen;

/**
 * STAND-IN for the carrier's billing service, which is not rebuilt here. It sends nothing and
 * always answers unpaid: succeeded stays false and the message says the activation failed. Then
 * it hands back to the game, as the service does: the canvas takes keys again and state 66 shows
 * the message.
 */
public class Billing {

	public static boolean succeeded;
	private String message;

	public void reset() {
		succeeded = false;
		message = null;
	}

	/** The parameters of the request; the stand-in sends none. */
	public void setParam(String key, String value) {
	}

	public void start() {
		succeeded = false;
		message = "激活失败，请稍后再试。";
		GameCanvas.setActive(true);
		MenuScreen.requestState(66);
	}

	public String getMessage() {
		return message;
	}
}
