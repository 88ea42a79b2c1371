package fz.com.fati.makeup.gif;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Gravador de GIF animado (GIF89a) que repete para sempre. Usage: start(out), setDelay(ms),
 * setSize(w, h), addFrame(bitmap) for each frame (the delay in force when a frame is added is the
 * one it keeps), then finish(). Each frame gets its own 256-entry colour table from a median cut of
 * its 15-bit colour histogram, and its indices are LZW-coded (codes of 9 to 12 bits, a clear code
 * whenever the table is full). Alpha is ignored: frames are opaque.
 */
public class GIFEncoderJava {

	/**
	 * Indices are 8-bit, so clear is 256, end of information is 257 and the first free code is
	 * 258. With 4096 codes the width is capped at 12 bits.
	 */
	private static final int MIN_CODE_SIZE = 8;
	private static final int MAX_CODES = 4096;
	/**
	 * A prime above 4096, so the table never fills during one LZW run and probing always ends.
	 */
	private static final int HASH_SIZE = 5003;

	private OutputStream out;
	private boolean started = false;
	private boolean firstFrame = true;
	private int width = 0;
	private int height = 0;
	/** Atraso em centesimos de segundo. */
	private int delay = 0;

	// tabela LZW (enderecamento aberto)
	private final int[] hashKey = new int[HASH_SIZE];
	private final int[] hashCode = new int[HASH_SIZE];

	// saida de bits em sub-blocos de ate 255 bytes
	private final byte[] bloco = new byte[255];
	private int blocoLen;
	private int acc;
	private int accBits;

	/** Writes the header. Returns false if the stream is null or cannot be written. */
	public boolean start(OutputStream os) {
		if (os == null) {
			return false;
		}
		out = os;
		firstFrame = true;
		try {
			writeString("GIF89a");
		} catch (IOException e) {
			return false;
		}
		started = true;
		return true;
	}

	/** Delay of the frames added from now on, in milliseconds (GIF keeps hundredths). */
	public void setDelay(int ms) {
		// The delay is rounded to hundredths: 66 ms gives 7, and anything under 5 ms gives 0.
		delay = Math.round(ms / 10f);
	}

	/**
	 * Size of every frame; frames of another size are scaled to it. Ignored after the first frame,
	 * and non-positive values leave the size to be taken from the first frame.
	 */
	public void setSize(int w, int h) {
		if (!firstFrame || w <= 0 || h <= 0) {
			return;
		}
		// GIF stores sizes in 16 bits.
		width = Math.min(w, 0xFFFF);
		height = Math.min(h, 0xFFFF);
	}

	public boolean addFrame(Bitmap im) {
		if (!started || im == null) {
			return false;
		}
		try {
			// Without setSize the first frame's size is used, and later frames are scaled to it.
			if (width <= 0 || height <= 0) {
				setSize(im.getWidth(), im.getHeight());
			}
			if (im.getWidth() != width || im.getHeight() != height) {
				im = Bitmap.createScaledBitmap(im, width, height, true);
			}
			int[] argb = new int[width * height];
			im.getPixels(argb, 0, width, 0, 0, width, height);

			// The screen descriptor and loop block go out with the first frame, because only then
			// is the size known.
			if (firstFrame) {
				writeLogicalScreen();
				writeNetscapeLoop();
				firstFrame = false;
			}
			int[] paleta = new int[256];
			byte[] indices = quantizar(argb, paleta);

			// graphic control extension: disposal 1 (deixar no lugar), sem transparencia
			out.write(new byte[] {0x21, (byte) 0xF9, 4, 0x04});
			writeShort(delay);
			// These are the transparent colour index (unused, since the flag is off) and the block
			// terminator.
			out.write(new byte[] {0, 0});

			// image descriptor com tabela de cores local de 256 entradas
			out.write(new byte[] {0x2C, 0, 0, 0, 0});
			writeShort(width);
			writeShort(height);
			// 0x80 marks a local table, and 7 means 2^(7+1) = 256 entries.
			out.write(0x80 | 7);
			byte[] tabela = new byte[256 * 3];
			for (int i = 0; i < 256; i++) {
				// Entries past the last box stay 0 and are written as black.
				tabela[i * 3] = (byte) (paleta[i] >> 16);
				tabela[i * 3 + 1] = (byte) (paleta[i] >> 8);
				tabela[i * 3 + 2] = (byte) paleta[i];
			}
			out.write(tabela);
			writeLzw(indices);
			return true;
		} catch (IOException e) {
			System.out.println("GIFEncoderJava.addFrame erro : " + e);
			return false;
		}
	}

	/** Writes the trailer and flushes; the stream is left open for the caller to close. */
	public boolean finish() {
		if (!started) {
			return false;
		}
		// This is cleared first, so a second finish returns false even when this one failed to
		// write.
		started = false;
		try {
			if (firstFrame) {
				// nenhum quadro: ainda assim um arquivo valido
				writeLogicalScreen();
			}
			out.write(0x3B);
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private void writeLogicalScreen() throws IOException {
		writeShort(Math.max(1, width));
		writeShort(Math.max(1, height));
		// 0x70 means no global table and a colour resolution of 8 bits. The background index and
		// aspect ratio are 0.
		out.write(new byte[] {0x70, 0, 0}); // sem tabela global, resolucao de 8 bits
	}

	private void writeNetscapeLoop() throws IOException {
		out.write(new byte[] {0x21, (byte) 0xFF, 11});
		writeString("NETSCAPE2.0");
		// This is a sub-block of 3 bytes: id 1, then the 16-bit loop count, then the block
		// terminator.
		out.write(new byte[] {3, 1, 0, 0, 0}); // 0 repeticoes = para sempre
	}

	/**
	 * Median cut: the 15-bit colours present are split, box by box (the most populous first),
	 * at the weighted median of their widest channel until there are 256 boxes or none can be
	 * split. Each box's colour is the mean of its pixels; every pixel maps to its own box exactly.
	 */
	private byte[] quantizar(int[] argb, int[] paleta) {
		// There are 32768 bins, 5 bits per channel. soma keeps the full 8-bit sums, so each
		// palette colour is the mean of real pixels.
		int[] hist = new int[32768];
		long[] soma = new long[32768 * 3];
		for (int c : argb) {
			int k = chave(c);
			hist[k]++;
			soma[k * 3] += (c >> 16) & 0xFF;
			soma[k * 3 + 1] += (c >> 8) & 0xFF;
			soma[k * 3 + 2] += c & 0xFF;
		}
		int[] bins = new int[32768];
		int n = 0;
		for (int k = 0; k < hist.length; k++) {
			if (hist[k] > 0) bins[n++] = k;
		}

		int[] lo = new int[256];
		int[] hi = new int[256];
		long[] total = new long[256];
		int caixas = 1;
		// Box i holds bins[lo[i]..hi[i]) and total[i] pixels.
		hi[0] = n;
		total[0] = argb.length;
		int[] tmp = new int[n];
		while (caixas < 256) {
			int b = -1;
			for (int i = 0; i < caixas; i++) {
				// Only a box with two or more colours can split, and on equal totals the lower
				// index wins.
				if (hi[i] - lo[i] > 1 && (b < 0 || total[i] > total[b])) b = i;
			}
			if (b < 0) break;

			int[] min = {31, 31, 31};
			int[] max = {0, 0, 0};
			for (int i = lo[b]; i < hi[b]; i++) {
				for (int ch = 0; ch < 3; ch++) {
					int v = canal(bins[i], ch);
					min[ch] = Math.min(min[ch], v);
					max[ch] = Math.max(max[ch], v);
				}
			}
			int ch = 0;
			for (int c = 1; c < 3; c++) {
				if (max[c] - min[c] > max[ch] - min[ch]) ch = c;
			}
			// The channel value sits above the 15-bit colour, so one sort orders by that channel,
			// and the low 15 bits give the colour back. Channel 20 and colour 0x1234 give 20 << 15
			// | 0x1234.
			for (int i = lo[b]; i < hi[b]; i++) tmp[i] = canal(bins[i], ch) << 15 | bins[i];
			Arrays.sort(tmp, lo[b], hi[b]);
			for (int i = lo[b]; i < hi[b]; i++) bins[i] = tmp[i] & 0x7FFF;
			long acumulado = 0;
			int meio = lo[b] + 1;
			// Stopping before the last bin, with meio starting at lo + 1, leaves each half at
			// least one colour.
			for (int i = lo[b]; i < hi[b] - 1; i++) {
				acumulado += hist[bins[i]];
				meio = i + 1;
				if (acumulado * 2 >= total[b]) break;
			}
			lo[caixas] = meio;
			hi[caixas] = hi[b];
			total[caixas] = total[b] - acumulado;
			hi[b] = meio;
			total[b] = acumulado;
			caixas++;
		}

		int[] lut = new int[32768];
		for (int c = 0; c < caixas; c++) {
			long r = 0, g = 0, bl = 0, cnt = 0;
			for (int i = lo[c]; i < hi[c]; i++) {
				int k = bins[i];
				lut[k] = c;
				r += soma[k * 3];
				g += soma[k * 3 + 1];
				bl += soma[k * 3 + 2];
				cnt += hist[k];
			}
			if (cnt > 0) {
				paleta[c] = (int) (r / cnt) << 16 | (int) (g / cnt) << 8 | (int) (bl / cnt);
			}
		}
		byte[] indices = new byte[argb.length];
		for (int p = 0; p < argb.length; p++) {
			indices[p] = (byte) lut[chave(argb[p])];
		}
		return indices;
	}

	private static int chave(int c) {
		// This takes the top 5 bits of each channel: 0xFFD02020 gives 26 << 10 | 4 << 5 | 4 =
		// 26756.
		return ((c >> 19) & 0x1F) << 10 | ((c >> 11) & 0x1F) << 5 | ((c >> 3) & 0x1F);
	}

	private static int canal(int chave, int ch) {
		// ch 0 is red, 1 is green and 2 is blue.
		return (chave >> (10 - 5 * ch)) & 0x1F;
	}

	/**
	 * Variable-width LZW as GIF wants it: codes LSB first, the width grows when the next free code
	 * no longer fits (the decoder adds its entries one code late), and a clear code restarts the
	 * table when all 4096 codes are taken.
	 */
	private void writeLzw(byte[] indices) throws IOException {
		int clear = 1 << MIN_CODE_SIZE;
		int eoi = clear + 1;
		out.write(MIN_CODE_SIZE);
		blocoLen = 0;
		acc = 0;
		accBits = 0;

		Arrays.fill(hashKey, -1);
		int codeSize = MIN_CODE_SIZE + 1;
		int next = eoi + 1;
		writeCode(clear, codeSize);
		if (indices.length == 0) {
			writeCode(eoi, codeSize);
			flushBits();
			return;
		}

		int prefixo = indices[0] & 0xFF;
		for (int p = 1; p < indices.length; p++) {
			int c = indices[p] & 0xFF;
			int key = prefixo << 8 | c;
			// This is double hashing: the step is HASH_SIZE - h (1 when h is 0), and the probe
			// wraps below zero.
			int h = (c << 4 ^ prefixo) % HASH_SIZE;
			int passo = h == 0 ? 1 : HASH_SIZE - h;
			while (hashKey[h] != -1 && hashKey[h] != key) {
				h -= passo;
				if (h < 0) h += HASH_SIZE;
			}
			// prefix + c is already a code, so the string is extended instead of emitted.
			if (hashKey[h] == key) {
				prefixo = hashCode[h];
				continue;
			}
			writeCode(prefixo, codeSize);
			if (next < MAX_CODES) {
				hashKey[h] = key;
				hashCode[h] = next++;
				// Codes 258..511 fit in 9 bits. The width becomes 10 when next reaches 513, after
				// code 512 is assigned.
				if (next > (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			} else {
				// When the table is full, clear is sent at the current width and the table
				// restarts at 9 bits; c starts the new string.
				writeCode(clear, codeSize);
				Arrays.fill(hashKey, -1);
				codeSize = MIN_CODE_SIZE + 1;
				next = eoi + 1;
			}
			prefixo = c;
		}
		writeCode(prefixo, codeSize);
		writeCode(eoi, codeSize);
		flushBits();
	}

	private void writeCode(int code, int size) throws IOException {
		// Codes are packed LSB first. Fewer than 8 bits remain between calls, so a 12-bit code
		// fits in the int.
		acc |= code << accBits;
		accBits += size;
		while (accBits >= 8) {
			writeByteBloco(acc & 0xFF);
			acc >>>= 8;
			accBits -= 8;
		}
	}

	private void writeByteBloco(int b) throws IOException {
		bloco[blocoLen++] = (byte) b;
		// Image data goes in sub-blocks of at most 255 bytes, each after its length byte.
		if (blocoLen == 255) {
			out.write(255);
			out.write(bloco, 0, 255);
			blocoLen = 0;
		}
	}

	/** Last partial byte, last sub-block and the block terminator. */
	private void flushBits() throws IOException {
		if (accBits > 0) {
			writeByteBloco(acc & 0xFF);
		}
		acc = 0;
		accBits = 0;
		if (blocoLen > 0) {
			out.write(blocoLen);
			out.write(bloco, 0, blocoLen);
			blocoLen = 0;
		}
		// A zero-length sub-block ends the image data.
		out.write(0);
	}

	private void writeShort(int v) throws IOException {
		// This is little-endian, as GIF stores all its numbers.
		out.write(v & 0xFF);
		out.write((v >> 8) & 0xFF);
	}

	private void writeString(String s) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			// One byte is written per char, and only ASCII text is written.
			out.write((byte) s.charAt(i));
		}
	}
}
