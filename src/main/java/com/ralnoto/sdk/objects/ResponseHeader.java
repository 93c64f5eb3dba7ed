/*
 * Holds four public header fields that callers read and write directly, with no checks.
 */
package com.ralnoto.sdk.objects;

import com.ralnoto.sdk.obf.LogFormatter;

public class ResponseHeader {
	public int cmd;
	public short version;
	public byte secureType;
	public int dataSize;

	@Override
	public String toString() {
		// Prints cmd twice, in decimal and then in hex, so 4096 shows as 4096 and 1000.
		return LogFormatter.format(new StringBuilder("ResponseHeader{" +
				"cmd=" + cmd +
				"" + Integer.toHexString(cmd) + ")" +
				", version=" + version +
				", secureType=" + secureType +
				", dataSize="), dataSize
				, '}');
	}
}
