package com.drasatro.print.translator;

/**
 * The two parts of a cut text: content fits the column, last continues on the next line.
 */
public class MXSubString 
{
  public String content;
  public String last;

  public MXSubString(String content, String last)
  {
    this.content = content;
    this.last = last;
  }
}
