package com.digitalcolor.group;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.digitalcolor.bin.ResourcePack;
import com.digitalcolor.pub.GameCanvas;

/** An animation whose frames are the images of the pack /<name>.bin, drawn on the game's screen. */
public class Animation {

	private ResourcePack frames;
	private int count;
	private int frame;

	public Animation(String name, int count) throws IOException {
		frames = new ResourcePack(name, count, count);
		frames.close();
		this.count = count;
	}

	public void setFrame(int index) {
		frame = index;
	}

	public int getWidth() {
		return frames.select(frame).getWidth();
	}

	/** Draws the frame with its top left at x, y; transform is one of Sprite.TRANS_*. */
	public void draw(int x, int y, int transform, boolean advance) {
		Image image = frames.select(frame);
		GameCanvas.graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, Graphics.TOP | Graphics.LEFT);
		if (advance) {
			frame = (frame + 1) % count;
		}
	}
}
