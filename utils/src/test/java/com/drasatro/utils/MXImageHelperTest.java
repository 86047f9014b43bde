/*
 * Converts a 2×25 ARGB image into two bands and checks the dot bits at two thresholds, then checks
 * that a wide image splits its width into nL and nH.
 */
package com.drasatro.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class MXImageHelperTest {

	@Test
	public void imageGoesOutInBandsOf24Rows() {
		// An ARGB image starts out fully transparent, so only the pixels set below count.
		BufferedImage image = new BufferedImage(2, 25, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 24; y++) {
			image.setRGB(0, y, 0xffffffff);
			image.setRGB(1, y, 0xffffffff);
		}
		image.setRGB(0, 0, 0xff000000);
		// Grey 100 at row 9 sets 0x40 in the second byte with alpha 128, but not with alpha 100.
		image.setRGB(1, 9, 0xff646464);
		image.setRGB(0, 24, 0xff000000);
		// (1, 24) stays transparent black and does not print.
		assertArrayEquals(new byte[] { 0x1b, 0x2a, 0x21, 2, 0, (byte) 0x80, 0, 0, 0, 0x40, 0,
				0x0a, 0x1b, 0x2a, 0x21, 2, 0, (byte) 0x80, 0, 0, 0, 0, 0, 0x0a },
				MXImageHelper.changeImage2PrintBytes(image, 128));
		// Grey 100 prints only below an alpha above 100.
		assertArrayEquals(new byte[] { 0x1b, 0x2a, 0x21, 2, 0, (byte) 0x80, 0, 0, 0, 0, 0,
				0x0a, 0x1b, 0x2a, 0x21, 2, 0, (byte) 0x80, 0, 0, 0, 0, 0, 0x0a },
				MXImageHelper.changeImage2PrintBytes(image, 100));
		byte[] wide = MXImageHelper.changeImage2PrintBytes(new BufferedImage(300, 1,
				BufferedImage.TYPE_INT_RGB), 128);
		// 300 = 256 + 44, so nL is 44 and nH is 1.
		assertEquals(300 - 256, wide[3]);
		assertEquals(1, wide[4]);
	}

}
