package com.ibm.txseries.ws.utils;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes a hex dump for the logs: one line per 16 bytes, with the offset, the bytes in hex and
 * the printable ASCII characters ('.' for the others).
 */
public class HexDump {

	/**
	 * Dumps data from index on; offset is added to the position shown on each line.
	 */
	public static void dump(byte[] data, long offset, Writer out, int index) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int start = index; start < data.length; start += 16) {
			line.setLength(0);
			line.append(String.format("%08X ", offset + start));
			int end = Math.min(start + 16, data.length);
			for (int i = start; i < start + 16; i++) {
				line.append(i < end ? String.format("%02X ", data[i] & 0xFF) : "   ");
			}
			for (int i = start; i < end; i++) {
				int c = data[i] & 0xFF;
				line.append(c >= 0x20 && c < 0x7F ? (char) c : '.');
			}
			line.append(System.lineSeparator());
			out.write(line.toString());
		}
		out.flush();
	}
}
