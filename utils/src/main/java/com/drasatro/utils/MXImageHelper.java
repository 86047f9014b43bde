/*
 * Makes 240-dot UTF-8 QR images with zxing and turns images into bit-image print commands. An
 * image is sent in bands of 24 rows, each band being 1B 2A 21 nL nH, then 3 bytes per column and a
 * newline.
 */
package com.drasatro.utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 图片辅助类
 * 
 */
public class MXImageHelper {

	/** 二维码图片的边长（点） */
	private static final int QR_SIZE = 240;

	/**
	 * 生成文字的二维码图片（UTF-8编码），白底黑点
	 * 
	 * @param content
	 *            二维码内容
	 * @return 二维码图片
	 * @throws WriterException
	 */
	public static BufferedImage createQRImage2Image(String content)
			throws WriterException {
		return MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(
				content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE,
				Map.of(EncodeHintType.CHARACTER_SET, "UTF-8")));
	}

	/**
	 * 读取图片文件并转为位图打印命令
	 * 
	 * @param file
	 *            图片文件
	 * @param alpha
	 *            灰度低于此值的点打印
	 * @return 打印命令
	 * @throws IOException
	 */
	public static byte[] changeImage2PrintBytes(File file, int alpha)
			throws IOException {
		BufferedImage image = ImageIO.read(file);
		if (image == null) {
			throw new IOException("不是可读的图片: " + file);
		}
		return changeImage2PrintBytes(image, alpha);
	}

	/**
	 * 图片转为位图打印命令：每24行一段，"1B 2A 21 nL nH" 后每列3字节
	 * （上方的点在高位），以换行结束
	 * 
	 * @param image
	 *            图片
	 * @param alpha
	 *            灰度 (r*299 + g*587 + b*114) / 1000 低于此值的点打印，
	 *            透明的点不打印
	 * @return 打印命令
	 */
	public static byte[] changeImage2PrintBytes(BufferedImage image, int alpha) {
		int width = image.getWidth();
		int height = image.getHeight();
		// The band count rounds up, so 25 rows give 2 bands.
		int bands = (height + 23) / 24;
		// The new array starts zeroed, so only black dots need setting, and rows beyond the image
		// height in the last band stay blank.
		byte[] returnText = new byte[bands * (6 + width * 3)];
		int index = 0;
		for (int top = 0; top < height; top += 24) {
			returnText[index++] = 0x1b;
			returnText[index++] = 0x2a;
			returnText[index++] = 0x21;
			// The width is written low byte first, so 300 becomes 44 then 1.
			returnText[index++] = (byte) width;
			returnText[index++] = (byte) (width >> 8);
			for (int x = 0; x < width; x++) {
				for (int k = 0; k < 24 && top + k < height; k++) {
					int argb = image.getRGB(x, top + k);
					// Grey is computed as (r·299 + g·587 + b·114) / 1000; for example 0x646464
					// gives 100.
					int grey = (((argb >> 16) & 0xff) * 299
							+ ((argb >> 8) & 0xff) * 587 + (argb & 0xff) * 114) / 1000;
					// A pixel whose alpha byte is 0 is treated as transparent and never prints,
					// whatever its colour.
					if ((argb >>> 24) != 0 && grey < alpha) {
						// k/8 picks one of the column's 3 bytes, with the top row in the high bit;
						// for example k = 9 sets 0x40 in the second byte.
						returnText[index + k / 8] |= (byte) (0x80 >> (k % 8));
					}
				}
				index += 3;
			}
			returnText[index++] = 0x0a;
		}
		return returnText;
	}

}
