package com.digitalcolor.pub;

import app.sound.SoundMenuScreen;

/** The load thread: runs one load stage or command, then lets the loading bar go on. */
public class LoadTask implements Runnable {

	public void run() {
		SoundMenuScreen.pollLoad();
		SoundMenuScreen.stopLoadThread();
	}
}
