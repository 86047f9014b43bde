package com.drasatro.print.core;

/**
 * Turns receipt content into printer commands. Each call appends to the result that getResult
 * returns.
 */
public interface MXPrintTranslator 
{
  void init();

  void setLeft();

  void setCenter();

  void setRight();

  void setFont(int size);

  void setLineSpace(int space);

  void scroll(int len);

  /**
   * Adds a column of length bytes, aligned "l", "c" or "r", without ending the line.
   */
  void addString(String align, int length, String str);

  /**
   * Adds the last column of a row and ends the line.
   */
  void addStringLn(String align, int length, String str);

  void addQrImage(String string);

  void addImage(String imgName, int alpha);

  void addBarCodeImage(String content);

  void cut();

  void printTimes(int times);

  void openCashbox();

  void sing();

  boolean isLabel();

  void clear();

  byte[] getResult();
}
