package com.digitalcolor.map;

import javax.microedition.lcdui.Graphics;

/** The level's ground: a strip three screens wide that the role walks from left to right. */
public class GameMap {

	/** The menu's bottom corner image shows unless hidden, or when forced. */
	public static boolean hideCorner;
	public static boolean forceCorner;

	public int width = 176 * 3;
	public int groundY = 170;

	/** Draws the part of the map that starts at viewX. */
	public void paint(Graphics g, int viewX) {
		g.setColor(0x77BEFB);
		g.fillRect(0, 0, 176, groundY);
		g.setColor(0x8B411E);
		g.fillRect(0, groundY, 176, 204 - groundY);
		// a marker every 44 px shows the ground moving, a flag at the end
		g.setColor(0xE6B86D);
		for (int x = -(viewX % 44); x < 176; x += 44) {
			g.fillRect(x, groundY, 4, 6);
		}
		g.fillRect(width - 6 - viewX, groundY - 40, 6, 40);
	}
}
