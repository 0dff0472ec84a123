package com.digitalcolor.functions;

/** Shared helpers of the framework. */
public class Functions {

	/** Called once loading reaches it; no helper of this part of the game needs preparing. */
	public static void init() {
	}
}
