/*
 * Produces raw byte sequences for a receipt or label printer: most methods build a new command
 * array on each call, while font presets are kept in public fields of one shared instance created
 * when the class loads. Callers get that instance through getInstance, gather command and text
 * arrays in a list, and join them with getPrintByteData into one buffer, in list order. Text is
 * encoded to bytes, GBK unless another charset is named, with or without a trailing newline.
 * Label-mode jobs are built as line-based command strings in printLabelText before being encoded.
 */
package com.drasatro.utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 打印辅助类
 * 
 */
public class MixunPrintHelper {
	/**
	 * 单例
	 */
	private static MixunPrintHelper instance = new MixunPrintHelper();

	/** 一倍高 */
	public byte[] font_1 = new byte[] { 29, 33, 0 };

	/** 二倍高 */
	public byte[] font_2 = new byte[] { 29, 33, 17 };

	/** 二倍宽 */
	public byte[] font_3 = new byte[] { 29, 33, 1 };

	/** 三倍高 */
	public byte[] font_4 = new byte[] { 29, 33, 34 };

	/** 四倍高 */
	public byte[] font_5 = new byte[] { 29, 33, 51 };

	/** x1,y1 取值范围 0--255,由于是共同的系数 */
	public byte[] font_31 = new byte[] { 27, 51, 9, 28, 83, 4, 4, 27, 33, 0, 28,
			33, 0 };
	/** 64,16 */
	public byte[] font_32 = new byte[] { 27, 51, 18, 28, 83, 0, 0, 27, 33, 48,
			28, 33, 12 };
	/** 16,8 */
	public byte[] font_33 = new byte[] { 27, 51, 18, 28, 83, 4, 4, 27, 33, 16,
			28, 33, 8 };
	/** 4,2 */
	public byte[] font_34 = new byte[] { 27, 51, 18, 28, 83, 2, 2, 27, 33, 56,
			28, 33, 12 };
	/** 8,4 */
	public byte[] font_35 = new byte[] { 27, 51, 18, 28, 83, 4, 4, 27, 33, 56,
			28, 33, 12 };

	/** 易加工标签的格式 倍高 **/
	public byte[] font_21 = new byte[] { 29, 33, 0 };

	/** 易加工标签的格式 二倍高 **/
	public byte[] font_22 = new byte[] { 29, 33, 17 };

	/** 易加工标签的格式 二倍宽 **/
	public byte[] font_23 = new byte[] { 29, 33, 1 };

	/** 易加工标签的格式 三倍高 **/
	public byte[] font_24 = new byte[] { 29, 33, 34 };

	/** 易加工标签的格式 四倍高 **/
	public byte[] font_25 = new byte[] { 29, 33, 51 };

	/** 字体的调节 a */
	public byte[] font_a = new byte[] { 27, 77, 8 };

	/** 字体的调节 b */
	public byte[] font_b = new byte[] { 28, 38 };

	/** 字体的调节 c */
	public byte[] font_c = new byte[] { 27, 42, 0, 8, 8 };

	/** 字体的调节 d */
	public byte[] font_d = new byte[] { 27, 75, 8, 8 };

	/** 字体的调节 e */
	public byte[] font_e = new byte[] { 28, 75 };

	/**
	 * Private, so the static instance is the only one; its font fields start with their declared
	 * values.
	 */
	private MixunPrintHelper() {
	}

	/**
	 * 获得打印类实例
	 * 
	 * @return 打印辅助类
	 */
	public static MixunPrintHelper getInstance() {
		// Returns the same object every time, so a font preset replaced by one caller is seen by
		// all callers.
		return instance;
	}

	/**
	 * 初始化打印机 0x1b,0x40
	 * 
	 * @return
	 */
	public byte[] reset() {
		byte[] returnText = new byte[2];
		returnText[0] = 0x1b;
		returnText[1] = 0x40;
		return returnText;
	}

	/**
	 * 打印机器的状态
	 * 
	 * @return
	 */
	public byte[] getPrinterStatus() {
		byte[] returnText = new byte[2];
		returnText[0] = 0x1b;
		returnText[1] = 0x76;
		return returnText;
	}

	/**
	 * 默认上报状态
	 * 
	 * @return
	 */
	public byte[] autoPrinterStatus() {
		byte[] returnText = new byte[3];
		returnText[0] = 0x1d;
		returnText[1] = 0x61;
		returnText[2] = 0x0f;
		return returnText;
	}

	/**
	 * 即时当前的打印机状态
	 * 
	 * @param n
	 *            0x01:打印机状态 0x02:离线状态 0x03:错误状态 0x04:纸传感器状态
	 * @return
	 */
	public byte[] nowPrinterStatus(byte n) {
		// n is copied unchecked, so a value outside those listed above is still sent as given.
		byte[] returnText = new byte[3];
		returnText[0] = 0x10;
		returnText[1] = 0x04;
		returnText[2] = n;
		return returnText;
	}

	/**
	 * 正向打印方向
	 * 
	 * @return
	 */
	public byte[] normalDirection() {
		byte[] returnText = new byte[3];
		returnText[0] = 0x1b;
		returnText[1] = 0x7b;
		returnText[2] = 0x00;
		return returnText;
	}

	/**
	 * 反向打印方向
	 * 
	 * @return
	 */
	public byte[] reverseDirection() {
		byte[] returnText = new byte[3];
		returnText[0] = 0x1b;
		returnText[1] = 0x7b;
		returnText[2] = 0x01;
		return returnText;
	}

	/**
	 * 正向打印方向标签
	 * 
	 * @return
	 */
	public byte[] normalDirectionLabel() {
		byte[] returnText = null;
		try {
			// UnsupportedEncodingException only arises if the running JVM lacks GBK; the empty
			// array returned then adds nothing when joined with other parts.
			returnText = "DIRECTION 1 \n".getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			returnText = new byte[0];
		}
		return returnText;
	}

	/**
	 * 反向打印方向标签
	 * 
	 * @return
	 */
	public byte[] reverseDirectionLabel() {
		byte[] returnText = null;
		try {
			returnText = "DIRECTION 0 \n".getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			returnText = new byte[0];
		}
		return returnText;
	}

	/**
	 * 标签的工作
	 * 
	 * @return
	 */
	public byte[] homeLabel() {
		byte[] returnText = null;
		try {
			returnText = "HOME \n".getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			returnText = new byte[0];
		}
		return returnText;
	}

	/**
	 * 蜂鸣 --带参数
	 * 
	 * @return
	 */
	public byte[] sing(int times) {
		byte[] returnText = new byte[4];
		returnText[0] = 0x1b;
		returnText[1] = 0x42;
		// The cast keeps only the low 8 bits, so times of 257 sends 1 and 256 sends 0; no range
		// check is made.
		returnText[2] = (byte) times;
		returnText[3] = 0x09;
		return returnText;
	}

	/**
	 * 蜂鸣 --默认 1次
	 * 
	 * @return
	 */
	public byte[] sing() {
		byte[] returnText = new byte[4];
		returnText[0] = 0x1b;
		returnText[1] = 0x42;
		returnText[2] = 0x01;
		returnText[3] = 0x09;
		return returnText;
	}

	/**
	 * 蜂鸣并闪烁 -- 带参数
	 * 
	 * @return
	 */
	public byte[] singAndLight(int times) {
		byte[] returnText = new byte[5];
		returnText[0] = 0x1b;
		returnText[1] = 0x43;
		// Same low-8-bit truncation of times as in sing(int).
		returnText[2] = (byte) times;
		returnText[3] = 0x09;
		returnText[4] = 0x03;
		return returnText;
	}

	/**
	 * 蜂鸣并闪烁 -- 默认 1次
	 * 
	 * @return
	 */
	public byte[] singAndLight() {
		byte[] returnText = new byte[5];
		returnText[0] = 0x1b;
		returnText[1] = 0x43;
		returnText[2] = 0x01;
		returnText[3] = 0x09;
		returnText[4] = 0x03;
		return returnText;
	}

	/**
	 * 打印命令 -- 将集合中的数据一次发送打印机打印
	 * 
	 * @return
	 */
	public byte[] getPrintByteData(List<byte[]> printDataList) {
		// Starting at null means an empty list returns null rather than an empty array; a null
		// list throws NullPointerException at the loop.
		byte[] printByte = null;
		for (byte[] byteData : printDataList) {
			if (printByte == null) {
				// The first element is used as is, not copied, so a one-element list returns the
				// caller's own array.
				printByte = byteData;
			} else {
				// Each step allocates a new array holding everything so far; parts of 2, 3 and 4
				// bytes give buffers of 5 and then 9 bytes, so the total copying grows with the
				// square of the number of parts.
				printByte = combineByte(printByte, byteData);
			}
		}
		return printByte;
	}

	/**
	 * 切刀
	 * 
	 * @return
	 */
	public byte[] cutPaper() {
		// Four bytes are allocated but only three are set; the last keeps Java's default of 0 and
		// is returned as part of the command.
		byte[] returnText = new byte[4];
		returnText[0] = 0x1d;
		returnText[1] = 0x56;
		returnText[2] = 0x42;
		return returnText;
	}

	/**
	 * 左对齐
	 * 
	 * @return
	 */
	public byte[] setLeft() {
		byte[] returnText = new byte[3];
		returnText[0] = 0x1b;
		returnText[1] = 0x61;
		returnText[2] = 0x00;
		return returnText;
	}

	/**
	 * 居中对齐
	 * 
	 * @return
	 */
	public byte[] setCenter() {
		byte[] returnText = new byte[3];
		returnText[0] = 0x1b;
		returnText[1] = 0x61;
		returnText[2] = 0x01;
		return returnText;
	}

	/**
	 * 右边对齐
	 * 
	 * @return
	 */
	public byte[] setRight() {
		byte[] returnText = new byte[3];
		returnText[0] = 0x1b;
		returnText[1] = 0x61;
		returnText[2] = 0x02;
		return returnText;
	}

	/**
	 * Returns the stored array itself, so writing into it changes the preset for every user of the
	 * shared instance.
	 */
	public byte[] getFont_1() {
		return font_1;
	}

	public byte[] getFont_2() {
		return font_2;
	}

	public byte[] getFont_3() {
		return font_3;
	}

	public byte[] getFont_4() {
		return font_4;
	}

	public byte[] getFont_5() {
		return font_5;
	}

	/**
	 * Stores the argument by reference on the shared instance, with no null or length check.
	 */
	public void setFont_1(byte[] font_1) {
		this.font_1 = font_1;
	}

	public void setFont_2(byte[] font_2) {
		this.font_2 = font_2;
	}

	public void setFont_3(byte[] font_3) {
		this.font_3 = font_3;
	}

	public void setFont_4(byte[] font_4) {
		this.font_4 = font_4;
	}

	public void setFont_5(byte[] font_5) {
		this.font_5 = font_5;
	}

	public byte[] getFont_21() {
		return font_21;
	}

	public byte[] getFont_22() {
		return font_22;
	}

	public byte[] getFont_23() {
		return font_23;
	}

	public byte[] getFont_24() {
		return font_24;
	}

	public byte[] getFont_25() {
		return font_25;
	}

	public byte[] getFont_31() {
		return font_31;
	}

	public byte[] getFont_32() {
		return font_32;
	}

	public byte[] getFont_33() {
		return font_33;
	}

	public byte[] getFont_34() {
		return font_34;
	}

	public byte[] getFont_35() {
		return font_35;
	}

	/**
	 * 打印指定的字符串GBK格式，以“换行”结束
	 * 
	 * @param content
	 *            字符串内容
	 * @return 字符串字节数组
	 * @throws Exception
	 */
	public byte[] printString(String content) throws Exception {
		// String concatenation turns a null content into the text null plus a newline instead of
		// throwing; the newline is added before encoding, so it uses the same charset.
		content += "\n";
		return content.getBytes("GBK");
	}
	
	/**
	 * 以指定字符集打印字符串，以“换行”结束
	 * 
	 * @param content
	 *            字符串内容
	 * @param charsetName
	 *            字符集名称
	 * @return 字符串字节数组
	 * @throws Exception
	 */
	public byte[] printString(String content, String charsetName)
			throws Exception {
		content += "\n";
		// An unknown charsetName makes getBytes throw UnsupportedEncodingException, which leaves
		// through the declared Exception.
		return content.getBytes(charsetName);
	}
	
	/**
	 * 打印指定的字符串GBK格式，不以回车结束
	 * @param content
	 *            字符串内容
	 * @return 字符串字节数组
	 * @throws Exception
	 */
	public byte[] printStringNoEnter(String content) throws Exception{
		// Unlike printString, no line break is added, and a null content throws
		// NullPointerException.
		return content.getBytes("GBK");
	}
	
	/**
	 * 打印条形码 "1D 6B 43 NN [DATA]" (其中NN为DATA的数据长度 )
	 * 
	 * @return 条形码数组
	 */
	public byte[] printBarcode(String stBarcode) {
		// The array is sized from the character count, and the length byte uses the same count;
		// the cast keeps the low 8 bits, so 300 characters would be sent as 44.
		int iLength = stBarcode.length() + 4;
		byte[] returnText = new byte[iLength];
		returnText[0] = 0x1d;
		returnText[1] = 0x6b;
		returnText[2] = 0x43;
		returnText[3] = (byte) stBarcode.length();

		// The copy uses the platform default charset; if that yields more bytes than there are
		// characters, arraycopy throws IndexOutOfBoundsException because the array was sized by
		// characters.
		System.arraycopy(stBarcode.getBytes(), 0, returnText, 4, stBarcode
				.getBytes().length);

		return returnText;
	}

	/**
	 * 进纸 0x1b ,0x4A, 0xFF 进纸0xFF
	 * 
	 * @return 一串字节数组
	 */
	public byte[] goPaper(int goVolume) {
		// Only the upper bound is clamped: 300 becomes 255, but a negative value goes straight to
		// the cast, so -1 is sent as 0xFF and -256 as 0.
		if (goVolume > 255) {
			goVolume = 255;
		}

		byte[] returnText = new byte[3];
		returnText[0] = 0x1b;
		returnText[1] = 0x4a;
		returnText[2] = (byte) goVolume;
		return returnText;
	}

	/**
	 * 默认行间距 0x1b,0x32
	 * 
	 * @return 一串字节数组
	 */
	public byte[] setLineSpace() {
		byte[] returnText = new byte[2];
		returnText[0] = 0x1b;
		returnText[1] = 0x32;

		return returnText;
	}

	/**
	 * 设置线间间距
	 * 
	 * @param spaceVolume
	 *            间距值
	 * @return 一串字节数组
	 */
	public byte[] setLineSpace(int spaceVolume) {
		// Clamped the same way as goPaper: values above 255 become 255, and negatives wrap through
		// the byte cast.
		if (spaceVolume > 255) {
			spaceVolume = 255;
		}

		byte[] returnText = new byte[3];
		returnText[0] = 0x1b;
		returnText[1] = 0x33;
		returnText[2] = (byte) spaceVolume;
		return returnText;
	}

	/**
	 * 开钱箱
	 * 
	 * @return
	 */
	public byte[] openMoneyTank() {
		byte[] returnText = new byte[6];
		returnText[0] = 0x1b;
		returnText[1] = 0x70;
		returnText[2] = 0x00;
		returnText[3] = 0x1e;
		// The cast is needed because 0xff as an int is 255, outside Java's signed byte range; it
		// stores -1, which has the same bit pattern.
		returnText[4] = (byte) 0xff;
		returnText[5] = 0;
		return returnText;
	}

	/**
	 * 标签的开钱箱
	 * 
	 * @return
	 */
	public byte[] openMoneyTankLabel() {
		byte[] returnText = null;
		try {
			returnText = "CASHDRAWER 0, 10, 10 \n".getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			// No fallback is assigned here, unlike the other label methods, so a missing GBK
			// charset makes this method return null.
			e.printStackTrace();
		}
		return returnText;
	}

	/**
	 * 打印标签模式的数据
	 * 
	 * @return
	 */
	public StringBuffer printLabelText(List<String> contentList) {
		// Text rows start at y 10 and move down 30 per entry, so the third entry is placed at y
		// 70; the loop puts no limit on the number of entries.
		int yPoint = 10;
		String fontSet = "\"TSS24.BF2\"";

		StringBuffer sb = new StringBuffer();
		// The header lines are written before any text and the trailer lines after it, so an empty
		// list still yields a complete job with no TEXT lines.
		sb.append("CLS \n");
		sb.append("DENSITY 15 \n");
		sb.append("SIZE 40mm,30mm \n");

		for (String content : contentList) {
			// The entry is placed between double quotes unchanged.
			content = "\"" + content + "\"";
			sb.append("TEXT 10," + yPoint + "," + fontSet + ",0,1,1,"
					+ content + " \n");

			yPoint += 30;
		}
		sb.append("PRINT 1,1 \n");
		sb.append("CLS \n");
		sb.append("EOP \n");
		return sb;
	}
	
	public byte[] printLabelTextBytes(List<String> contentList){
		try {
			// The StringBuffer is turned into a String and encoded as GBK; if GBK is unavailable
			// an empty array is returned instead.
			return printLabelText(contentList).toString().getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			return new byte[0];
		}
	}

	/**
	 * 合并两个byte数组
	 * 
	 * @param byte1
	 * @param byte2
	 * @return
	 */
	private byte[] combineByte(byte[] byte1, byte[] byte2) {
		// The result is always a new array whose length is the two lengths summed; neither input
		// is changed, and a null input throws NullPointerException when its length is read.
		byte[] resultByte = new byte[byte1.length + byte2.length];
		System.arraycopy(byte1, 0, resultByte, 0, byte1.length);
		System.arraycopy(byte2, 0, resultByte, byte1.length, byte2.length);
		return resultByte;
	}

}
