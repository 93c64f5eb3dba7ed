/*
 * Decodes a fixed-layout binary header from a byte array at a given start position into public
 * fields. Each field has its own offset: bytes 0 and 1 are single unsigned bytes, then come ints
 * at 2 and 6, a long at 10, and ints at 18, 22 and 26. The constructor and parseCipherHeader read
 * the same layout, either into a new object or into an existing one.
 */
package com.ralnoto.sdk.objects;

import com.ralnoto.sdk.obf.TextFormatter;
import com.ralnoto.sdk.tools.Functions;

public class CipherHeader {
	public int quality_id;
	public int frame_type;
	public int type_seq;
	public int frame_len;
	public long timestamp_ms;
	public int enc_offset;
	public int enc_block_align;
	public int enc_block_int;

	public CipherHeader() {
	}

	public void parseCipherHeader(byte[] bytes, int startPos) {
		// Masking with 0xFF turns the signed byte into 0..255; for example, byte -1 becomes 255.
		// The array must reach the last int field at startPos+26, or the reads run past its end.
		this.quality_id = bytes[startPos] & 0xFF;
		this.frame_type = bytes[startPos + 1] & 0xFF;
		this.type_seq = Functions.BytesToInt(bytes, startPos + 2);
		this.frame_len = Functions.BytesToInt(bytes, startPos + 6);
		this.timestamp_ms = Functions.BytesToLong(bytes, startPos + 10);
		this.enc_offset = Functions.BytesToInt(bytes, startPos + 18);
		this.enc_block_align = Functions.BytesToInt(bytes, startPos + 22);
		this.enc_block_int = Functions.BytesToInt(bytes, startPos + 26);
	}

	@Override
	public String toString() {
		return TextFormatter.format(new StringBuilder(100).append("CipherHeader{")
				.append("quality_id=").append(quality_id)
				.append(", frame_type=").append(frame_type)
				.append(", type_seq=").append(type_seq)
				.append(", frame_len=").append(frame_len)
				.append(", timestamp_ms=").append(timestamp_ms)
				.append(", enc_offset=").append(enc_offset)
				.append(", enc_block_align=").append(enc_block_align)
				.append(", enc_block_int="), enc_block_int, '}');
	}

	/**
	 * Repeats parseCipherHeader's offsets one for one. If the header layout changes, both must be
	 * changed together or the two ways of building a header will disagree.
	 */
	public CipherHeader(byte[] bytes, int startPos) {
		this.quality_id = bytes[startPos] & 0xFF;
		this.frame_type = bytes[startPos+1] & 0xFF;
		this.type_seq = Functions.BytesToInt(bytes, startPos+2);
		this.frame_len = Functions.BytesToInt(bytes, startPos+6);
		this.timestamp_ms = Functions.BytesToLong(bytes, startPos+10);
		this.enc_offset = Functions.BytesToInt(bytes, startPos+18);
		this.enc_block_align = Functions.BytesToInt(bytes, startPos+22);
		this.enc_block_int = Functions.BytesToInt(bytes, startPos+26);
	}
}
