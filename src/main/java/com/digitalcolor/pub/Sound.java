package com.digitalcolor.pub;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** A sound effect: an MMAPI player on the resource /<name>.wav. */
public class Sound {

	Player player;

	public Sound(String name) throws Exception {
		this("/" + name + ".wav", "audio/x-wav");
	}

	Sound(String resource, String type) throws Exception {
		player = Manager.createPlayer(getClass().getResourceAsStream(resource), type);
	}
}
