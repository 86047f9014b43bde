/*
 * Checks the helper's printer commands byte for byte and that getPrintByteData joins commands into
 * one job in list order; label commands are checked as GBK text.
 */
package com.drasatro.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class MixunPrintHelperTest {

	private final MixunPrintHelper helper = MixunPrintHelper.getInstance();

	@Test
	public void escPosCommandsJoinIntoOneJob() throws Exception {
		byte[] job = helper.getPrintByteData(Arrays.asList(helper.getPrinterStatus(),
				helper.nowPrinterStatus((byte) 4), helper.reverseDirection(),
				helper.singAndLight(2), helper.setLineSpace(),
				helper.printString("票", "UTF-8"), helper.printStringNoEnter("票"),
				helper.openMoneyTank(), helper.cutPaper()));
		// printString appends '\n' after the UTF-8 bytes; printStringNoEnter, given no charset,
		// adds no newline.
		assertArrayEquals(new byte[] { 0x1b, 0x76, 0x10, 0x04, 4, 0x1b, 0x7b, 1,
				0x1b, 0x43, 2, 9, 3, 0x1b, 0x32, (byte) 0xe7, (byte) 0xa5,
				(byte) 0xa8, '\n', (byte) 0xc6, (byte) 0xb1, 0x1b, 0x70, 0, 0x1e,
				(byte) 0xff, 0, 0x1d, 0x56, 0x42, 0 }, job);
		// An empty list gives null, not an empty array.
		assertNull(helper.getPrintByteData(new ArrayList<byte[]>()));
	}

	@Test
	public void paperFeedAndLineSpaceClampAt255() {
		// Values above one byte, 300 here and 256 below, are capped at 255 rather than wrapped.
		assertArrayEquals(new byte[] { 0x1b, 0x4a, (byte) 255 }, helper.goPaper(300));
		assertArrayEquals(new byte[] { 0x1b, 0x33, (byte) 255 }, helper.setLineSpace(256));
	}

	@Test
	public void labelCommands() throws Exception {
		// Each item becomes a TEXT line at y 10, then 40, rising by 30 per item.
		String label = "CLS \nDENSITY 15 \nSIZE 40mm,30mm \n"
				+ "TEXT 10,10,\"TSS24.BF2\",0,1,1,\"品名\" \n"
				+ "TEXT 10,40,\"TSS24.BF2\",0,1,1,\"12\" \nPRINT 1,1 \nCLS \nEOP \n";
		assertEquals(label, helper.printLabelText(Arrays.asList("品名", "12")).toString());
		assertArrayEquals(label.getBytes("GBK"),
				helper.printLabelTextBytes(Arrays.asList("品名", "12")));
		byte[] job = helper.getPrintByteData(Arrays.asList(helper.normalDirectionLabel(),
				helper.reverseDirectionLabel(), helper.homeLabel(), helper.openMoneyTankLabel()));
		// Label commands are text lines, so the joined job reads as their concatenation.
		assertEquals("DIRECTION 1 \nDIRECTION 0 \nHOME \nCASHDRAWER 0, 10, 10 \n",
				new String(job, "GBK"));
	}

}
