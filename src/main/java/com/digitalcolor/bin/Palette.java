package com.digitalcolor.bin;

import javax.microedition.lcdui.Image;

/** Recolours an image: each RGB colour of from becomes the colour of to at the same index. */
public class Palette {

	private int[] from;
	private int[] to;

	public Palette(int[] from, int[] to) {
		this.from = from;
		this.to = to;
	}

	public Image apply(Image source) {
		int width = source.getWidth();
		int height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getRGB(pixels, 0, width, 0, 0, width, height);
		for (int p = 0; p < pixels.length; p++) {
			for (int i = 0; i < from.length; i++) {
				if ((pixels[p] & 0xFFFFFF) == from[i]) {
					pixels[p] = (pixels[p] & 0xFF000000) | to[i];
					break;
				}
			}
		}
		return Image.createRGBImage(pixels, width, height, true);
	}
}
