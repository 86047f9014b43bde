/*
 * Checks the bytes that MXPosTranslator produces against expected GBK text and command bytes built
 * with bytes(). JUnit makes a new test instance for each test, so every test starts from an empty
 * translator. The tests cover column layout, printer setup commands, images, barcodes and copies.
 */
package com.drasatro.print.translator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MXPosTranslatorTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private final MXPosTranslator translator = new MXPosTranslator();

  /**
   * Joins the parts: a String as GBK text, an Integer as one byte, a byte[] as it is.
   */
  private static byte[] bytes(Object... parts)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (Object part : parts)
    {
      if (part instanceof String)
      {
        out.writeBytes(((String)part).getBytes(Charset.forName("GBK")));
      }
      else if (part instanceof byte[])
      {
        out.writeBytes((byte[])part);
      }
      else
      {
        // write(int) keeps only the low 8 bits, so values from 0x80 to 0xff pass through as single
        // bytes.
        out.write((Integer)part);
      }
    }
    return out.toByteArray();
  }

  @Test
  public void columnsArePaddedToTheirWidth()
  {
    // "ab" in width 5 becomes "ab   " on the left and " ab  " in the centre. 中文 takes 4 GBK bytes,
    // so right-aligned in 6 it gets two leading spaces.
    translator.addString("l", 5, "ab");
    translator.addString("c", 5, "ab");
    translator.addStringLn("r", 6, "中文");
    assertArrayEquals(bytes("ab   " + " ab  " + "  中文\n"), translator.getResult());
  }

  @Test
  public void overflowingColumnContinuesOnNextLines()
  {
    // Text longer than its column wraps in steps of 4 bytes (abcd, efgh, ij). On the continuation
    // rows the other column is filled with spaces.
    translator.addString("l", 4, "abcdefghij");
    translator.addStringLn("r", 3, "x");
    assertArrayEquals(bytes("abcd  x\n" + "efgh   \n" + "ij     \n"), translator.getResult());
  }

  @Test(timeout = 5000)
  public void cutInsideDoubleByteCharacterLeavesSpace()
  {
    // In width 2, "a" fits but the 2-byte 中 would be split, so a space fills the column and 中
    // moves to the next row.
    translator.addStringLn("l", 2, "a中b");
    // 雞 is EB 75 in GBK, a second byte below 0x80.
    translator.addStringLn("l", 3, "雞雞");
    // A column narrower than the character ends the row.
    translator.addStringLn("l", 1, "中");
    assertArrayEquals(bytes("a \n" + "中\n" + "b \n" + "雞 \n" + "雞 \n" + " \n"),
        translator.getResult());
  }

  @Test
  public void printerSetup()
  {
    translator.init();
    translator.setLeft();
    translator.setCenter();
    translator.setRight();
    translator.setFont(2);
    translator.setFont(7);
    translator.setLineSpace(30);
    translator.scroll(40);
    assertArrayEquals(bytes(0x1b, 0x40, 0x1b, 0x61, 0, 0x1b, 0x61, 1, 0x1b, 0x61, 2, 29, 33, 17,
        29, 33, 51, 0x1b, 0x33, 30, 0x1b, 0x4a, 40), translator.getResult());
    translator.clear();
    assertEquals(0, translator.getResult().length);
  }

  @Test
  public void qrCodeOfTheText() throws Exception
  {
    translator.addQrImage("收银台 No.1");
    byte[] result = translator.getResult();
    // The QR code is sent as line spacing 0 followed by bit-image bands. The width is
    // little-endian from nL and nH, and each band is 5 header bytes, 3 bytes per column and a
    // newline.
    assertArrayEquals(bytes(0x1b, 0x33, 0, 0x1b, 0x2a, 0x21), Arrays.copyOf(result, 6));
    int width = (result[6] & 0xff) + 256 * (result[7] & 0xff);
    int bands = (result.length - 3) / (6 + 3 * width);
    assertEquals(3 + bands * (6 + 3 * width), result.length);
    BufferedImage image = new BufferedImage(width, bands * 24, BufferedImage.TYPE_INT_RGB);
    for (int band = 0; band < bands; band++)
    {
      int start = 3 + band * (6 + 3 * width);
      assertEquals(0x0a, result[start + 5 + 3 * width]);
      for (int x = 0; x < width; x++)
      {
        for (int k = 0; k < 24; k++)
        {
          // Within each column, the top dot is the high bit of the first of its 3 bytes.
          boolean black = (result[start + 5 + 3 * x + k / 8] & (0x80 >> (k % 8))) != 0;
          image.setRGB(x, band * 24 + k, black ? 0 : 0xffffff);
        }
      }
    }
    BinaryBitmap bitmap =
        new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)));
    assertEquals("收银台 No.1", new QRCodeReader().decode(bitmap).getText());
  }

  @Test
  public void pictureFileWithOrWithoutPrefix() throws Exception
  {
    BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
    image.setRGB(1, 0, 0xffffff);
    File file = folder.newFile("logo.png");
    ImageIO.write(image, "png", file);
    translator.addImage(file.getPath(), 128);
    translator.addImage("img::" + file.getPath(), 128);
    // The 2×1 image has a black left pixel and a white right pixel, giving column bytes 0x80 0 0
    // and 0 0 0.
    byte[] picture = bytes(0x1b, 0x33, 0, 0x1b, 0x2a, 0x21, 2, 0, 0x80, 0, 0, 0, 0, 0, 0x0a);
    assertArrayEquals(bytes(picture, picture), translator.getResult());
  }

  @Test
  public void barcode()
  {
    translator.addBarCodeImage("6901234");
    assertArrayEquals(bytes(0x1d, 0x6b, 0x43, 7, "6901234"), translator.getResult());
  }

  @Test
  public void cutCashboxAndBeep()
  {
    translator.cut();
    translator.openCashbox();
    translator.sing();
    assertArrayEquals(bytes(0x1d, 0x56, 0x42, 0, 0x1b, 0x70, 0, 0x1e, 0xff, 0, 0x1b, 0x42, 1, 9),
        translator.getResult());
  }

  @Test
  public void printTimesGivesNumberedCutCopies()
  {
    // Width -1 gives the text unpadded.
    translator.addStringLn("l", -1, "body");
    translator.printTimes(3);
    byte[] copies = new byte[0];
    for (int i = 1; i <= 3; i++)
    {
      // Each copy is a numbered header, the body and a cut. printTimes(1) on an empty translator
      // gives only the cut.
      copies = bytes(copies, 29, 33, 0, 0x1b, 0x4a, 60, 0x1b, 0x61, 1,
          "-------------第" + i + "联-------------\n", 0x1b, 0x4a, 30, "body\n",
          0x1d, 0x56, 0x42, 0);
    }
    assertArrayEquals(copies, translator.getResult());
    translator.clear();
    translator.printTimes(1);
    assertArrayEquals(bytes(0x1d, 0x56, 0x42, 0), translator.getResult());
  }
}
