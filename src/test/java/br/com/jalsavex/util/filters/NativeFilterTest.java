/*
 * Robolectric tests of NativeFilter and EFFECT on one synthetic 64x64 photo. Each non-RESET effect
 * must change the photo, and no two effects may give the same result. Names must map back to their
 * constants. renderWrap must change only the inside of its disc and enlarge the red dot. RESET
 * must be the identity, and the int[] overload must match the Bitmap path. The coloured effects
 * must equal direct calls of their colour filters.
 */
package br.com.jalsavex.util.filters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeFilterTest {

	private static final int W = 64, H = 64;
	/**
	 * DOT appears only in the disc, so counting it measures the disc's area.
	 */
	private static final int DOT = 0xFFD02020;

	/** A gradient with a red disc of radius 6 in the middle and a blue block in a corner. */
	private static int[] photo() {
		int[] px = new int[W * H];
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++) {
				int dx = x - 32, dy = y - 32;
				// 36 is 6², so (38,32) with dx=6 is inside the disc, while (39,32) is not. The
				// disc holds 113 pixels.
				if (dx * dx + dy * dy <= 36)
					px[y * W + x] = DOT;
				else if (x >= 6 && x < 22 && y >= 42 && y < 58)
					px[y * W + x] = 0xFF2040C0;
				else
					px[y * W + x] = 0xFF000000 | (x * 4) << 16 | (y * 4) << 8 | 0x80;
			}
		return px;
	}

	private static int[] applied(EFFECT effect) {
		// A fresh bitmap per call keeps effects from compounding across calls.
		Bitmap bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		bmp.setPixels(photo(), 0, W, 0, 0, W, H);
		NativeFilter.apply(bmp, effect, RuntimeEnvironment.getApplication().getResources());
		int[] out = new int[W * H];
		bmp.getPixels(out, 0, W, 0, 0, W, H);
		return out;
	}

	private static int count(int[] px, int colour) {
		int n = 0;
		for (int p : px)
			if (p == colour)
				n++;
		return n;
	}

	@Test
	public void everyEffectChangesThePhotoInItsOwnWayAndIsFoundByName() {
		int[] input = photo();
		Map<EFFECT, int[]> results = new LinkedHashMap<>();
		for (EFFECT e : EFFECT.values()) {
			if (e == EFFECT.RESET)
				continue;
			int[] out = applied(e);
			assertFalse(e + " left the photo unchanged", Arrays.equals(input, out));
			// Each result is compared with every earlier one; the map only holds the results
			// already seen.
			for (Map.Entry<EFFECT, int[]> other : results.entrySet())
				assertFalse(e + " gave the same photo as " + other.getKey(), Arrays.equals(other.getValue(), out));
			results.put(e, out);
		}
		// RESET is included here, since name lookup must work for it too.
		for (EFFECT e : EFFECT.values())
			assertSame(e, EFFECT.getCurrentEffect(e.name()));
		assertNull(EFFECT.getCurrentEffect("NO_SUCH_EFFECT"));
	}

	@Test
	public void renderWrapBulgesTheDiscAndCopiesTheRest() throws Exception {
		int[] src = photo(), dst = new int[W * H];
		int cx = 32, cy = 32, radius = 16;
		// The call uses centre (32,32), radius 16, bounds covering the whole image and a separate
		// output array.
		NativeFilter.renderWrap(cx, cy, radius, 0.6, 0, W - 1, 0, H - 1, radius, 0, 0, H, W, src, dst, W, H, W * H);
		int changed = 0;
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++) {
				int i = y * W + x, dx = x - cx, dy = y - cy;
				// A pixel exactly at the radius counts as outside: (48,32) gives 256 >= 256 and
				// must be copied unchanged.
				if (dx * dx + dy * dy >= radius * radius)
					assertEquals("pixel " + x + "," + y + " outside the disc", src[i], dst[i]);
				else if (dst[i] != src[i])
					changed++;
			}
		assertTrue("nothing inside the disc changed", changed > 0);
		// The source holds the 113 DOT pixels, so the bulge must paint more.
		assertTrue("the red disc in the middle did not grow", count(dst, DOT) > count(src, DOT));
	}

	@Test
	public void resetLeavesThePhotoAndTheIntOverloadMatchesTheBitmapPath() {
		assertArrayEquals(photo(), applied(EFFECT.RESET));
		int[] data = photo();
		// The array is filtered in place and must equal the Bitmap result of the same effect.
		NativeFilter.apply(data, W, H, data.length, EFFECT.HDR);
		assertArrayEquals(applied(EFFECT.HDR), data);
	}

	@Test
	public void colouredConstantsReachTheColourFilterOfTheirId() {
		int[] sugarWhite = photo(), sugarBlue = photo(), vintageWhite = photo(), vintageBlue = photo(), shine = photo();
		NativeFilter.sugarColor(W, H, sugarWhite, 0xFFFFFF);
		NativeFilter.sugarColor(W, H, sugarBlue, 0x03A9F4);
		NativeFilter.vintage(W, H, vintageWhite, 0xFFFFFF);
		NativeFilter.vintage(W, H, vintageBlue, 0x2196F3);
		NativeFilter.shineColor(W, H, shine, 0x00C853);
		assertArrayEquals(sugarWhite, applied(EFFECT.TOM_COLLIS));
		assertArrayEquals(sugarBlue, applied(EFFECT.BLUE_LAGOON));
		assertArrayEquals(vintageWhite, applied(EFFECT.COCONUT));
		assertArrayEquals(vintageBlue, applied(EFFECT.BLUEBERRY));
		// The shine colour is shared state on the enum constant, so it is restored in finally to
		// keep other tests unaffected.
		Integer before = EFFECT.COLOR_SHINE.getEffectColor();
		try {
			EFFECT.COLOR_SHINE.setEffectColor(0x00C853);
			assertArrayEquals(shine, applied(EFFECT.COLOR_SHINE));
		} finally {
			EFFECT.COLOR_SHINE.setEffectColor(before);
		}
	}
}
