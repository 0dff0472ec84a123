package com.digitalcolor.pub;

/** A piece of music: an MMAPI player on the resource /<name>.mid. */
public class Music extends Sound {

	public Music(String name) throws Exception {
		super("/" + name + ".mid", "audio/midi");
	}
}
