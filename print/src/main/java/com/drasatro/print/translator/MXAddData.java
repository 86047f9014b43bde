package com.drasatro.print.translator;

/**
 * One column of a row: its alignment ("l", "c" or "r"), its width in GBK bytes and its text.
 */
public class MXAddData 
{
  public String align;
  public int length;
  public String str;

  public MXAddData(String align, int length, String str)
  {
    this.align = align;
    this.length = length;
    this.str = str;
  }
}
