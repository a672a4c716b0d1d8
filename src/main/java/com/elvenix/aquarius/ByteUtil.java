package com.elvenix.aquarius;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Big-endian reads and writes on byte arrays, and the PNG chunk checksum.
 */
public final class ByteUtil
{
	private static int[] crcTable;

	private ByteUtil()
	{
	}

	public static int writeInt(int value, byte[] buf, int offset)
	{
		// Big-endian: the high byte goes first; the return value of 4 lets callers advance their
		// offset.
		buf[offset] = (byte) (value >> 24);
		buf[offset + 1] = (byte) (value >> 16);
		buf[offset + 2] = (byte) (value >> 8);
		buf[offset + 3] = (byte) value;
		return 4;
	}

	public static int readInt(byte[] buf, int offset)
	{
		// The first byte needs no mask, since its sign bits shift out past bit 31.
		return (buf[offset] << 24) | ((buf[offset + 1] & 0xFF) << 16) | ((buf[offset + 2] & 0xFF) << 8) | (buf[offset + 3] & 0xFF);
	}

	// 3-byte unsigned value, as stored in the .img block tables
	public static int readInt24(byte[] buf, int offset)
	{
		// Unsigned, 0..16777215.
		return ((buf[offset] & 0xFF) << 16) | ((buf[offset + 1] & 0xFF) << 8) | (buf[offset + 2] & 0xFF);
	}

	public static short readShort(byte[] buf, int offset)
	{
		// Sign-extended: 0xFF 0xFE reads as -2.
		return (short) ((buf[offset] << 8) | (buf[offset + 1] & 0xFF));
	}

	// fills the range however few bytes each read of the stream gives; returns its length
	public static int readFully(InputStream in, byte[] buf, int offset, int length) throws IOException
	{
		// Throws EOFException if the stream ends before length bytes.
		new DataInputStream(in).readFully(buf, offset, length);
		return length;
	}

	public static int copy(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length)
	{
		System.arraycopy(src, srcOffset, dst, dstOffset, length);
		return length;
	}

	// CRC-32 of a PNG chunk (type and data)
	public static int checksum(byte[] buf, int offset, int length)
	{
		// The table is built on the first call and reused.
		if (crcTable == null)
		{
			int[] table = new int[256];
			for (int n = 0; n < 256; n++)
			{
				int c = n;
				for (int k = 0; k < 8; k++)
				{
					// 0xEDB88320 is the reflected CRC-32 polynomial used by PNG and zlib.
					c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
				}
				table[n] = c;
			}
			crcTable = table;
		}
		// Starts at all ones and is inverted at the end, as CRC-32 requires; the chunk type "IEND"
		// alone gives 0xAE426082.
		int crc = 0xFFFFFFFF;
		for (int i = offset; i < offset + length; i++)
		{
			// Masking after the xor drops the sign extension of negative bytes.
			crc = crcTable[(crc ^ buf[i]) & 0xFF] ^ (crc >>> 8);
		}
		return crc ^ 0xFFFFFFFF;
	}
}
