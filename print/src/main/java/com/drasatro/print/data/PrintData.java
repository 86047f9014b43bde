/*
 * Carries one piece of print content: its text, a font code, and a flag saying whether it should
 * print. Each constructor sets only the fields it takes, and the other fields keep their defaults.
 */
package com.drasatro.print.data;

public class PrintData 
{
  /**
   * Starts true, so only the constructors that take isPrint, or setPrint, can turn printing off.
   */
  private boolean isPrint = true;
  
  /**
   * Stays -1 unless a constructor or setFont supplies a font.
   */
  private int font = -1;
  
  private String text = "";
  
  public PrintData()
  {
    
  }
  
  public PrintData(String text, int font, boolean isPrint)
  {
    this.text = text;
    this.font = font;
    this.isPrint = isPrint;
  }
  
  public PrintData(String text, int font)
  {
    this.text = text;
    this.font = font;
  }
  
  public PrintData(int font)
  {
    this.font = font;
  }
  
  public PrintData(String text, boolean isPrint)
  {
    this.text = text;
    this.isPrint = isPrint;
  }
  
  public PrintData(String text)
  {
    this.text = text;
  }
  
  public PrintData(boolean isPrint)
  {
    this.isPrint = isPrint;
  }

  public boolean isPrint()
  {
    return isPrint;
  }

  public void setPrint(boolean isPrint)
  {
    this.isPrint = isPrint;
  }

  public int getFont()
  {
    return font;
  }

  public void setFont(int font)
  {
    this.font = font;
  }

  public String getText()
  {
    return text;
  }

  public void setText(String text)
  {
    this.text = text;
  }
}
