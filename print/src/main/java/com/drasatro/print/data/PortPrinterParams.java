package com.drasatro.print.data;

/**
 * Settings for opening a port printer. portName is the owner name and timeout the wait in ms
 * handed to CommPortIdentifier.open; rate, dataBits, stopBits and parity take gnu.io's values.
 * The defaults suit an ordinary receipt printer: 9600 baud, 8 data bits, 1 stop bit, no parity.
 */
public class PortPrinterParams 
{
  private String portName = "com.drasatro.print";
  private int timeout = 2000;
  private int rate = 9600;
  private int dataBits = 8;
  private int stopBits = 1;
  private int parity = 0;

  public String getPortName()
  {
    return portName;
  }

  public void setPortName(String portName)
  {
    this.portName = portName;
  }

  public int getTimeout()
  {
    return timeout;
  }

  public void setTimeout(int timeout)
  {
    this.timeout = timeout;
  }

  public int getRate()
  {
    return rate;
  }

  public void setRate(int rate)
  {
    this.rate = rate;
  }

  public int getDataBits()
  {
    return dataBits;
  }

  public void setDataBits(int dataBits)
  {
    this.dataBits = dataBits;
  }

  public int getStopBits()
  {
    return stopBits;
  }

  public void setStopBits(int stopBits)
  {
    this.stopBits = stopBits;
  }

  public int getParity()
  {
    return parity;
  }

  public void setParity(int parity)
  {
    this.parity = parity;
  }
}
