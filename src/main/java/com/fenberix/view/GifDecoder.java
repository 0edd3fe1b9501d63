/*
 * Decodes a GIF on its own thread into full-screen ARGB bitmaps, each drawn over the frames before
 * it. run reads the header and any global color table, then loops over blocks. A graphic-control
 * extension sets delay, disposal and transparency for the next image only. Each image is
 * LZW-decoded into the shared canvas array, saved as a bitmap and announced through parseOk. The
 * frame and delay lists are guarded by this object's lock, so the UI thread can read frames while
 * decoding goes on.
 */
package com.fenberix.view;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * gif 解码线程：每解出一帧调用 action.parseOk(true, 已解帧数)，结束时调用 parseOk(成功与否, -1)
 */
class GifDecoder extends Thread {
	/**
	 * LZW codes are at most 12 bits, so the table has 4096 entries.
	 */
	private static final int MAX_CODES = 4096;

	private final InputStream in;
	private final GifAction action;
	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private final List<Integer> delays = new ArrayList<Integer>();
	/**
	 * A data sub-block is at most 255 bytes.
	 */
	private final byte[] block = new byte[256];

	private int width, height;
	private int[] globalColors;
	/**
	 * image is the canvas, width * height pixels, carried across frames so each frame is drawn
	 * over the last.
	 */
	private int[] image;
	// 图形控制扩展，只作用于其后的一帧
	private int delay, dispose, transIndex;
	private boolean transparency;

	GifDecoder(InputStream in, GifAction action) {
		this.in = new BufferedInputStream(in);
		this.action = action;
	}

	@Override
	public void run() {
		boolean ok;
		try {
			ok = readContents();
		} catch (IOException e) {
			ok = false;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// 已读完，忽略
			}
		}
		// Always the last call, with -1, made after the stream is closed, on success and on
		// failure.
		action.parseOk(ok, -1);
	}

	synchronized int getFrameCount() {
		return frames.size();
	}

	synchronized Bitmap getFrame(int n) {
		return frames.get(n);
	}

	/** 第 n 帧的显示时间，毫秒 */
	synchronized int getDelay(int n) {
		return delays.get(n);
	}

	private boolean readContents() throws IOException {
		String id = "";
		for (int i = 0; i < 6; i++) {
			// At end of stream read returns -1, which casts to a non-letter char, so a truncated
			// header fails the check.
			id += (char) in.read();
		}
		if (!id.startsWith("GIF")) {
			return false;
		}
		width = readShort();
		height = readShort();
		int packed = in.read();
		in.read(); // 背景色索引
		in.read(); // 像素宽高比
		if ((packed & 0x80) != 0) {
			// The low 3 bits n give 2 << n entries, e.g. 7 gives 256 and 0 gives 2.
			globalColors = readColorTable(2 << (packed & 7));
		}
		image = new int[width * height];
		while (true) {
			// 0x2C starts an image, 0x21 an extension and 0x3B the trailer.
			switch (in.read()) {
			case 0x2C:
				readFrame();
				action.parseOk(true, getFrameCount());
				break;
			case 0x21:
				// 0xF9 is the graphic-control extension; other extensions are skipped by their
				// sub-blocks.
				if (in.read() == 0xF9) {
					readGraphicControl();
				} else {
					skipBlocks();
				}
				break;
			case 0x3B:
				return true;
			default:
				// 文件不完整：已解出的帧仍可显示
				return getFrameCount() > 0;
			}
		}
	}

	private void readGraphicControl() throws IOException {
		in.read(); // 块大小 4
		int packed = in.read();
		// Disposal sits in bits 2–4; the delay is stored in hundredths of a second, e.g. 5 becomes
		// 50 ms.
		dispose = (packed & 0x1C) >> 2;
		transparency = (packed & 1) != 0;
		delay = readShort() * 10;
		transIndex = in.read();
		in.read(); // 块结束
	}

	private void readFrame() throws IOException {
		int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
		int packed = in.read();
		// A local color table applies to this frame only; otherwise the global one is used, which
		// may be null.
		int[] colors = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalColors;
		boolean interlace = (packed & 0x40) != 0;
		byte[] pixels = decodeImageData(iw * ih);
		// Disposal 3 restores the earlier canvas, so a copy is taken before drawing and put back
		// after the bitmap is made.
		int[] previous = dispose == 3 ? image.clone() : null;

		int pass = 1, inc = 8, iline = 0;
		for (int i = 0; i < ih; i++) {
			int line = i;
			if (interlace) {
				// 隔行存储：依次为第 0、4、2、1 行起，步长 8、8、4、2
				if (iline >= ih) {
					pass++;
					// For ih = 8 the rows come out as 0, then 4, then 2 and 6, then 1, 3, 5 and 7.
					iline = pass == 2 ? 4 : pass == 3 ? 2 : 1;
					inc = pass == 2 ? 8 : pass == 3 ? 4 : 2;
				}
				line = iline;
				iline += inc;
			}
			line += iy;
			// Rows and columns outside the logical screen are clipped.
			if (line >= height) {
				continue;
			}
			for (int j = 0; j < iw && ix + j < width; j++) {
				int index = pixels[i * iw + j] & 0xFF;
				// A transparent or out-of-range index leaves the canvas pixel from earlier frames.
				if (colors != null && index < colors.length && !(transparency && index == transIndex)) {
					image[line * width + ix + j] = colors[index];
				}
			}
		}
		synchronized (this) {
			// The bitmap is made after drawing and before disposal, so it shows the frame as
			// displayed.
			frames.add(Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888));
			delays.add(delay);
		}
		// Disposal 2 clears this frame's rectangle to 0 (fully transparent) for the next frame.
		if (dispose == 2) {
			// 恢复为背景：清空本帧区域
			for (int y = iy; y < iy + ih && y < height; y++) {
				for (int x = ix; x < ix + iw && x < width; x++) {
					image[y * width + x] = 0;
				}
			}
		} else if (previous != null) {
			image = previous;
		}
		// Reset so the control values apply to one frame only.
		delay = 0;
		dispose = 0;
		transparency = false;
	}

	/**
	 * LZW 解压一帧的像素索引
	 */
	private byte[] decodeImageData(int count) throws IOException {
		byte[] pixels = new byte[count];
		// For min code size 8: clear is 256, end is 257, the first free code is 258, and codes
		// start at 9 bits.
		int dataSize = in.read();
		int clear = 1 << dataSize;
		int end = clear + 1;
		int available = clear + 2;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		// Codes below clear are roots that stand for themselves.
		for (int code = 0; code < clear; code++) {
			suffix[code] = (byte) code;
		}
		int old = -1, first = 0, datum = 0, bits = 0, left = 0, bi = 0, top = 0, pi = 0;
		boolean ended = false;
		while (pi < count) {
			// stack holds the current code's pixels in reverse order; a new code is read only once
			// it is empty.
			if (top == 0) {
				while (bits < codeSize) {
					if (left == 0) {
						left = readBlock();
						bi = 0;
						if (left <= 0) {
							ended = true;
							break;
						}
					}
					// Bytes enter datum least-significant first, and codes are taken from the low
					// bits.
					datum |= (block[bi++] & 0xFF) << bits;
					bits += 8;
					left--;
				}
				if (ended) {
					break;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					old = -1;
					continue;
				}
				// An end code, or a code past the next free entry, stops decoding and leaves the
				// remaining pixels 0.
				if (code == end || code > available) {
					break;
				}
				// The first code after a clear is a root and is output directly.
				if (old == -1) {
					stack[top++] = suffix[code];
					old = code;
					first = code;
					continue;
				}
				int inCode = code;
				// The code is not in the table yet: its string is old's string plus old's first
				// pixel.
				if (code == available) {
					stack[top++] = (byte) first;
					code = old;
				}
				// Follow the prefix chain back to a root, pushing suffixes.
				while (code > clear) {
					stack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xFF;
				stack[top++] = (byte) first;
				// Once the table is full at 4096 entries, no entries are added and the code size
				// stays at 12.
				if (available < MAX_CODES) {
					prefix[available] = (short) old;
					suffix[available] = (byte) first;
					available++;
					// The width grows when the next free code fills the mask, e.g. 9 bits with
					// mask 511: available reaching 512 gives 10 bits and mask 1023.
					if ((available & codeMask) == 0 && available < MAX_CODES) {
						codeSize++;
						codeMask += available;
					}
				}
				old = inCode;
			}
			pixels[pi++] = stack[--top];
		}
		// If decoding stopped with data left, the rest of the sub-blocks are skipped so the stream
		// sits at the next block; when ended is set, the terminator was already read.
		if (!ended) {
			skipBlocks();
		}
		return pixels;
	}

	private int[] readColorTable(int size) throws IOException {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			// Each entry is 3 bytes R, G, B, made opaque.
			table[i] = 0xFF000000 | (in.read() << 16) | (in.read() << 8) | in.read();
		}
		return table;
	}

	/** 读一个数据子块到 block，返回其长度，0 为结束块 */
	private int readBlock() throws IOException {
		int size = in.read();
		int n = 0;
		// read may return fewer bytes than asked, so the loop continues until the block is full.
		while (size > 0 && n < size) {
			int count = in.read(block, n, size - n);
			if (count < 0) {
				return -1;
			}
			n += count;
		}
		return size;
	}

	private void skipBlocks() throws IOException {
		while (readBlock() > 0) {
			// 跳过
		}
	}

	private int readShort() throws IOException {
		// GIF shorts are little-endian.
		return in.read() | (in.read() << 8);
	}
}
