package com.digitalcolor.map;

/** Where the level stands. */
public class MapState {

	/** A level is under way. */
	public static boolean started;
	/** The role has reached the level's end. */
	public static boolean finished;
}
