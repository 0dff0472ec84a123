package com.digitalcolor.bin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * The entries of the resource /<name>.bin: an unsigned short count, then each entry as an int
 * length and its bytes. Entries below slots are PNG images, kept once decoded; the first preload
 * of them are decoded as soon as the pack is read.
 */
public class ResourcePack {

	/** The image last selected. */
	public Image image;
	private String name;
	private int preload;
	private byte[][] entries;
	private Image[] images;

	public ResourcePack(String name, int slots, int preload) throws IOException {
		this(name, slots, preload, true);
	}

	ResourcePack(String name, int slots, int preload, boolean read) throws IOException {
		this.name = name;
		this.preload = preload;
		images = new Image[slots];
		if (read) {
			read();
		}
	}

	void read() throws IOException {
		InputStream in = getClass().getResourceAsStream("/" + name + ".bin");
		if (in == null) {
			throw new IOException("no pack " + name);
		}
		DataInputStream data = new DataInputStream(in);
		try {
			entries = new byte[data.readUnsignedShort()][];
			for (int i = 0; i < entries.length; i++) {
				entries[i] = new byte[data.readInt()];
				data.readFully(entries[i]);
			}
		} finally {
			data.close();
		}
		for (int i = 0; i < preload; i++) {
			select(i);
		}
	}

	public byte[] getBytes(int index) {
		return entries[index];
	}

	/** Makes image index the selected one, decoding it on first use. */
	public Image select(int index) {
		if (images[index] == null) {
			images[index] = Image.createImage(entries[index], 0, entries[index].length);
		}
		image = images[index];
		return image;
	}

	/** Ends reading: drops the raw entries, the images decoded so far stay. */
	public void close() {
		entries = null;
	}

	/** Drops the decoded images. */
	public void release() {
		images = null;
		image = null;
	}

	/** Drops all the pack holds. */
	public void dispose() {
		release();
		close();
	}
}
