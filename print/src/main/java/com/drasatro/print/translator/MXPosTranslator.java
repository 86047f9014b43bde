/*
 * Builds one byte array of printer commands. Each translator call appends the bytes that
 * MixunPrintHelper gives for that step to bs, and getResult returns the array built so far until
 * clear empties it. Text columns are measured in GBK bytes and padded or cut to a width. addString
 * queues each column's overflow in lastList. addStringLn prints the line and then replays the
 * queued overflow on further lines until none remains. printTimes wraps everything built so far
 * into numbered copies, so it is called after the body is complete.
 */
package com.drasatro.print.translator;

import com.drasatro.frame.utils.MXUtilsArray;
import com.drasatro.print.core.MXPrintTranslator;
import com.drasatro.utils.MXImageHelper;
import com.drasatro.utils.MixunPrintHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MXPosTranslator implements MXPrintTranslator 
{
  protected MixunPrintHelper printHelper = MixunPrintHelper.getInstance();
  /**
   * Each step assigns the result of combineArray back to this field, so the order of calls is the
   * order of the bytes.
   */
  protected byte[] bs = new byte[0];
  /**
   * Scratch buffer for padding, emptied before each use.
   */
  protected StringBuilder valueBuilder = new StringBuilder();
  /**
   * One entry for each column added since the last line ended. Each entry holds that column's
   * leftover text, which is empty when the text fit.
   */
  protected List<MXAddData> lastList = new ArrayList<MXAddData>();
  /**
   * Set by doWithString when a cut left text over, and cleared by addStringLn as it replays.
   */
  protected boolean hasNext = false;
  protected int size;
  @Override
  public void setRight()
  {
    bs = MXUtilsArray.combineArray(bs, printHelper.setRight());
  }

  @Override
  public void setLineSpace(int space)
  {
    bs = MXUtilsArray.combineArray(bs, printHelper.setLineSpace(space));
  }

  @Override
  public void setLeft()
  {
    
    bs = MXUtilsArray.combineArray(bs, printHelper.setLeft());
    
  }


  /**
   * Sizes 1 and 3 record size 1, and all other sizes record 2. The bytes come from the public
   * MixunPrintHelper field named font_<size>, read from printHelper. When no such field exists,
   * font_5 is used instead.
   */
  @Override
  public void setFont(int size)
  {
    if (size == 1 || size == 3)
    {
      this.size = 1;
    }
    else
    {
      this.size = 2;
    }
    Field field = null;
    try
    {
      // getField finds only public fields. A missing name, for example font_9, leaves field null
      // so that font_5 is used below.
      field = MixunPrintHelper.class.getField("font_" + size);
    }
    catch (NoSuchFieldException e)
    {
    }
    catch (SecurityException e)
    {
      e.printStackTrace();
    }
    if (field != null)
    {
      try
      {
        bs = MXUtilsArray.combineArray(bs, (byte[])field.get(printHelper));
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
      }
    }
    else {
      bs = MXUtilsArray.combineArray(bs, printHelper.font_5);
    }
  }

  @Override
  public void setCenter()
  {
    bs = MXUtilsArray.combineArray(bs, printHelper.setCenter());
    
  }

  @Override
  public void scroll(int len)
  {
    bs = MXUtilsArray.combineArray(bs, printHelper.goPaper(len));
    
  }

  /**
   * Ends the current line of columns. Any column that overflowed, here or in earlier addString
   * calls, then prints its rest on following lines at the same widths and alignments.
   */
  @Override
  public void addStringLn(String align, int length, String str)
  {
    try
    {
      // Whitespace-only text becomes one space, so the column is still padded out to its width.
      if (str.trim().isEmpty()) str = " ";
      bs = MXUtilsArray.combineArray(
          bs, 
          printHelper.printString(doWithString(new MXAddData(align, length, str))));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Example: a left-aligned column of width 4 holding "abcdefgh" prints "abcd", and "efgh" is
    // queued. On the next pass "efgh" fills the width exactly, so nothing more is queued and the
    // loop stops.
    while (hasNext)
    {
      hasNext = false;
      List<MXAddData> target = lastList;
      // Entries that doWithString adds during this pass go into the new list, which becomes the
      // next pass.
      lastList = new ArrayList<MXAddData>();
      for (int i = 0; i < target.size() - 1; i++)
      {
        try
        {
          bs = MXUtilsArray.combineArray(
              bs, 
              printHelper.printStringNoEnter(doWithString(target.get(i))));
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      try
      {
        bs = MXUtilsArray.combineArray(
            bs, 
            printHelper.printString(doWithString(target.get(target.size() - 1))));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // Starts the next line with no queued columns.
    lastList.clear();
    
  }

  /**
   * Leaves this column's entry in lastList, so the next addStringLn can replay its overflow.
   */
  @Override
  public void addString(String align, int length, String str)
  {
    try
    {
      bs = MXUtilsArray.combineArray(
          bs, 
          printHelper.printStringNoEnter(doWithString(new MXAddData(align, length, str))));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
  }
  
  /**
   * Returns the text to print now, padded or cut to addData.length GBK bytes, and queues the
   * leftover text in lastList. It overwrites addData.str. A length of -1 returns the text
   * unchanged and queues an empty entry.
   */
  protected String doWithString(MXAddData addData)
  {
    if (addData.length == -1)
    {
      lastList.add(new MXAddData(addData.align, addData.length, ""));
    }
    else
    {
      try
      {
        // Width is counted in GBK bytes, so each double-byte character takes up two columns.
        int lengthTrue = addData.str.getBytes("gbk").length;
        if (lengthTrue < addData.length)
        {
          valueBuilder.delete(0, valueBuilder.length());
          if (addData.align.equals("l"))
          {
            int size = addData.length - lengthTrue;
            valueBuilder.append(addData.str);
            for (int k = 0; k < size; k++)
            {
              valueBuilder.append(" ");
            }
          }
          else if (addData.align.equals("c"))
          {
            int all = addData.length - lengthTrue;
            // Example: "abcd" in 10 columns leaves 6 spaces, with 3 on the left and 3 on the
            // right. An odd count puts the extra space on the right.
            int left = all / 2;
            int right = all - left;
            for (int k = 0; k < left; k++)
            {
              valueBuilder.append(" ");
            }
            valueBuilder.append(addData.str);
            for (int k = 0; k < right; k++)
            {
              valueBuilder.append(" ");
            }
          }
          else if (addData.align.equals("r"))
          {
            int size = addData.length - lengthTrue;
            for (int k = 0; k < size; k++)
            {
              valueBuilder.append(" ");
            }
            valueBuilder.append(addData.str);
          }
          addData.str = valueBuilder.toString();
          lastList.add(new MXAddData(addData.align, addData.length, ""));
        }
        else if (lengthTrue == addData.length)
        {
          // An exact fit carries nothing over.
          lastList.add(new MXAddData(addData.align, addData.length, ""));
        }
        else
        {
          // Overflow: the part that fits prints now, and the rest is queued for the next line. A
          // column too narrow for the next character keeps nothing of it, so no line follows.
          MXSubString temp = MXPosTranslator.subString(addData.str, addData.length);
          // Only this step sets hasNext, and it never clears it, so one overflowing column is
          // enough to cause a replay.
          hasNext = hasNext || temp.last.length() < addData.str.length();
          addData.str = temp.content;
          lastList.add(new MXAddData(addData.align, addData.length, temp.last));
        }
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return addData.str;
  }

  @Override
  public void addQrImage(String string)
  {
    try
    {
      // The QR image is converted with 128 in the same argument that addImage fills with its
      // alpha.
      bs = MXUtilsArray.combineArray(bs, printHelper.setLineSpace(0));
      bs = MXUtilsArray.combineArray(
          bs, 
          MXImageHelper.changeImage2PrintBytes(
              MXImageHelper.createQRImage2Image(string), 128));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void addImage(String imgName, int alpha)
  {
    // For example, "img::logo.png" becomes "logo.png", which is then read as a file path.
    if (imgName.startsWith("img::"))
    {
      imgName = imgName.substring(5);
    }
    try
    {
      bs = MXUtilsArray.combineArray(bs, printHelper.setLineSpace(0));
      // Only an IOException is caught here, so any other failure leaves this method.
      bs = MXUtilsArray.combineArray(
          bs, 
          MXImageHelper.changeImage2PrintBytes(new File(imgName), alpha));
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public byte[] getResult()
  {
    
    return bs;
  }

  @Override
  public void cut()
  {

    bs = MXUtilsArray.combineArray(bs, printHelper.cutPaper());
    
  }

  /**
   * For times above 1, the output becomes times copies. Each copy has a numbered header line, the
   * whole body and a cut, so times 2 gives header 1, body, cut, header 2, body, cut. For 1 or less
   * it only appends a cut.
   */
  @Override
  public void printTimes(int times)
  {
    if (times > 1)
    {
      try
      {
        byte[] temp = new byte[0];
        for (int i = 0; i < times; i++)
        {
          temp = MXUtilsArray.combineArray(temp, printHelper.font_1);
          temp = MXUtilsArray.combineArray(temp, printHelper.goPaper(60));
          temp = MXUtilsArray.combineArray(temp, printHelper.setCenter());
          temp = MXUtilsArray.combineArray(
              temp,
              printHelper.printString("-------------第" + (i + 1) + "联-------------"));
          temp = MXUtilsArray.combineArray(temp, printHelper.goPaper(30));
          temp = MXUtilsArray.combineArray(temp, bs);
          temp = MXUtilsArray.combineArray(temp, printHelper.cutPaper());
        }
        // bs is replaced only after every copy has been built, so a failure partway through leaves
        // the body as it was.
        bs = temp;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      cut();
    }
  }

  @Override
  public void openCashbox()
  {
    bs = MXUtilsArray.combineArray(bs, printHelper.openMoneyTank());
  }

  @Override
  public void sing()
  {
    bs = MXUtilsArray.combineArray(bs, printHelper.sing());
  }

  @Override
  public boolean isLabel()
  {
    return false;
  }

  @Override
  public void clear()
  {
    bs = new byte[0];
  }
  
  /**
   * Splits the GBK bytes of str after count bytes and returns the part that fits and the rest.
   * count must not be more than the byte length. Example: "a", then a double-byte character X,
   * then "b", with count 2. The cut falls inside X, so the content is "a " and the rest is "Xb".
   */
  public final static MXSubString subString(String str, int count) throws UnsupportedEncodingException 
  {
    byte[] bs = str.getBytes("gbk");
    byte[] out = new byte[count];
    boolean isHalf = false;
    for (int i = 0; i < out.length; i++) 
    {
      out[i] = bs[i];
      // A byte with the high bit set starts a double-byte character and the byte after it ends
      // it, whatever its value, so isHalf stays set when the cut falls inside one.
      if (out[i] < 0 || isHalf) isHalf = !isHalf;
    }
    // 截断位置落在双字节字符中间时，用空格替换半个字符，剩余部分从该字符开始
    int end = count;
    if (isHalf) 
    {
      end -= 1;
      out[end] = 32;
    }
    // The rest starts at end, so a character that was split is carried over whole.
    byte[] last = new byte[bs.length - end];
    for (int i = 0; i < last.length; i++) 
    {
      last[i] = bs[end + i];
    }
    return new MXSubString(new String(out, "gbk"), new String(last, "gbk"));
  }

  @Override
  public void addBarCodeImage(String content)
  {
    bs = MXUtilsArray.combineArray(bs, printHelper.printBarcode(content));
  }

  @Override
  public void init()
  {
    // Appends the reset bytes to what is already built; clear is what discards earlier output.
    bs = MXUtilsArray.combineArray(bs, printHelper.reset());
  }

}
