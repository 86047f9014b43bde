/*
 * Describes one printer: its name, a type code, the port settings in params, and an optional
 * second device that its incoming serial data goes to. MXPortPrinter.openSerialPort reads the
 * name, the params and the transpond device from here. send2Printer there takes only the name and
 * opens the port with its own shared settings instead.
 */
package com.drasatro.print.data;

public class PrinterDevice 
{
  /**
   * The type codes that may be stored in type. setType and the constructor accept any int without
   * checking it against these.
   */
  public static final int PRINTER_TYPE_SELF = 0;
  public static final int PRINTER_TYPE_IP = 1;
  public static final int PRINTER_TYPE_DRIVE = 2;
  public static final int PRINTER_TYPE_PORT = 3;
  
  private String name = "";
  private int type = PRINTER_TYPE_SELF;
  
  /**
   * Each device gets its own settings object. Only openSerialPort uses these settings;
   * send2Printer and getPrinterStaus use MXPortPrinter's params field.
   */
  private PortPrinterParams params = new PortPrinterParams();
  
  /**
   * openSerialPort returns null when transpondPrinter is null. Otherwise incoming serial data is
   * forwarded to transpondPrinter.
   */
  private boolean useTranspond = false;
  private PrinterDevice transpondPrinter;
  
  /**
   * params and the transpond fields keep their defaults here.
   */
  public PrinterDevice(String name, int type)
  {
    this.name = name;
    this.type = type;
  }
  
  public PrinterDevice()
  {
    
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public int getType()
  {
    return type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public PortPrinterParams getParams()
  {
    return params;
  }

  public void setParams(PortPrinterParams params)
  {
    this.params = params;
  }

  public boolean isUseTranspond()
  {
    return useTranspond;
  }

  public void setUseTranspond(boolean useTranspond)
  {
    this.useTranspond = useTranspond;
  }

  public PrinterDevice getTranspondPrinter()
  {
    return transpondPrinter;
  }

  public void setTranspondPrinter(PrinterDevice transpondPrinter)
  {
    this.transpondPrinter = transpondPrinter;
  }

}
