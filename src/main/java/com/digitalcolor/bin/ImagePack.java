package com.digitalcolor.bin;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import app.sound.MenuScreen;

/** A pack of images that is read by load(), and whose images can be recoloured by a theme. */
public class ImagePack extends ResourcePack {

	public ImagePack(String name, int slots, int preload) throws IOException {
		super(name, slots, preload, false);
	}

	public void load() throws IOException {
		read();
	}

	/** Selects image index recoloured by MenuScreen.themePalettes[palette]. */
	public Image selectTinted(int index, int palette) {
		image = MenuScreen.themePalettes[palette].apply(select(index));
		return image;
	}
}
