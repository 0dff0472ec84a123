package com.digitalcolor.pub;

/** Writes the game's messages to the console. */
public class Log {

	public static void print(String message) {
		System.out.println(message);
	}

	public static void print(String message, String detail) {
		System.out.println(message + " " + detail);
	}

	public static void print(Exception exception) {
		exception.printStackTrace();
	}
}
