/*
 * Splits UTF-8 bytes into lines at each '\n', which GameCanvas.loadConfig reads through count and
 * get.
 */
package com.digitalcolor.pub;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/** A table of texts: UTF-8, one entry a line. */
public class TextTable {

	public int count;
	private String[] entries;

	public TextTable(byte[] data) throws UnsupportedEncodingException {
		String text = new String(data, "UTF-8");
		Vector lines = new Vector();
		int start = 0;
		// A trailing '\n' adds no empty last entry, empty input gives count 0, and a '\r' before
		// '\n' stays in its line.
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			lines.addElement(text.substring(start, end));
			start = end + 1;
		}
		count = lines.size();
		entries = new String[count];
		lines.copyInto(entries);
	}

	public String get(int index) {
		return entries[index];
	}
}
