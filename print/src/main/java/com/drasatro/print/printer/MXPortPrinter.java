/*
 * Sends raw bytes to printers on serial or parallel ports through the gnu.io API, reports a port's
 * status and lists the ports. send2Printer and getPrinterStaus look up the named port, open it
 * with the shared params field, do their work and close it again. openSerialPort instead keeps a
 * device's serial port open with that device's own params. It attaches a listener that reads each
 * incoming block and passes it to send2Printer for the transpond device. Callers of getInstance
 * share one instance, so setParams there changes the settings for every later send and status
 * check.
 */
package com.drasatro.print.printer;

import com.drasatro.print.data.PortPrinterParams;
import com.drasatro.print.data.PrinterDevice;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.ParallelPort;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TooManyListenersException;

/** 
 * 端口打印机 
 *  
 * 通过串口（COM）或并口（LPT）向打印机发送数据。 
 */  
public class MXPortPrinter 
{
  /**
   * Codes returned by getPrinterStaus. NORMAL means the port opened, and for a serial port that
   * its line settings were accepted.
   */
  public static final int PRINTER_STATUS_NORMAL = 1000;
  public static final int PRINTER_STATUS_NOT_FOUND = 1001;
  public static final int PRINTER_STATUS_IN_USE = 1002;
  public static final int PRINTER_STATUS_INIT_FAIL = 1003;
  public static final int PRINTER_STATUS_NOT_PORT = 1004;
  
  /**
   * Filter values for getPortNames. Any other value matches nothing and gives an empty list.
   */
  public static final int PRINTER_TYPE_ALL = 0;
  public static final int PRINTER_TYPE_COM = 1;
  public static final int PRINTER_TYPE_LPT = 2;
  
  /**
   * Created eagerly when the class loads. Since no constructor is declared, other instances can
   * still be created with new, and each one has its own params.
   */
  private static MXPortPrinter instance = new MXPortPrinter();
  
  /**
   * Opening and line settings for send2Printer and getPrinterStaus. setParams replaces this
   * object.
   */
  private PortPrinterParams params = new PortPrinterParams(); 
  
  /**
   * Returns true only after the data has been written and flushed to a serial or parallel port. A
   * port of any other type, or a caught exception, gives false without writing. Each call opens
   * the port and closes it in finally, so calls do not keep the port busy between jobs.
   */
  public boolean send2Printer(PrinterDevice printer, byte[] data)
  {
    boolean isSuccess = false;
    CommPortIdentifier portId;
    SerialPort serialPort = null;
    ParallelPort parallelPort = null;
    try 
    {
      // An unknown name throws NoSuchPortException, which is caught below and makes the method
      // return false.
      portId = CommPortIdentifier.getPortIdentifier(printer.getName());
      if(portId.getPortType() == CommPortIdentifier.PORT_SERIAL)
      {
        // The first argument is the owner name recorded on the port, and the second is how long to
        // wait in milliseconds. A port still held after that wait throws PortInUseException.
        serialPort = (SerialPort)portId.open(params.getPortName(), params.getTimeout());
        serialPort.setSerialPortParams(params.getRate(),
                                       params.getDataBits(),
                                       params.getStopBits(),
                                       params.getParity());
        OutputStream outputStream = serialPort.getOutputStream();
        
        // 数据长度是8的整数倍时，在末尾补一个0字节
        if (data.length % 8 == 0)
        {
          // Example: 16 bytes go out as 17, ending in a 0 byte, while 15 bytes go out unchanged.
          // An empty array also counts as a multiple of 8, so a single 0 byte is sent.
          byte[] pad = new byte[1];
          byte[] tem = new byte[data.length + pad.length];
          System.arraycopy(data, 0, tem, 0, data.length);
          System.arraycopy(pad, 0, tem, data.length, pad.length);
          outputStream.write(tem);
        } 
        else
        {
          outputStream.write(data);
        }
        outputStream.flush();
        outputStream.close();
        isSuccess = true;
      }
      else if (portId.getPortType() == CommPortIdentifier.PORT_PARALLEL)
      {
        // Unlike the serial branch, no line settings are applied before writing.
        parallelPort = (ParallelPort)portId.open(params.getPortName(), params.getTimeout());
        OutputStream outputStream = parallelPort.getOutputStream();
        // Same padding rule as the serial branch.
        if (data.length % 8 == 0)
        {
          byte[] pad = new byte[1];
          byte[] tem = new byte[data.length + pad.length];
          System.arraycopy(data, 0, tem, 0, data.length);
          System.arraycopy(pad, 0, tem, data.length, pad.length);
          outputStream.write(tem);
        } 
        else
        {
          outputStream.write(data);
        }
        outputStream.flush();
        outputStream.close();
        isSuccess = true;
      }
    } 
    catch (NoSuchPortException e)
    {
      e.printStackTrace();
    } 
    catch (UnsupportedCommOperationException e)
    {
      e.printStackTrace();
    } 
    catch (PortInUseException e)
    {
      e.printStackTrace();
    } 
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      // The port is released whether or not the job went through.
      if (serialPort != null) serialPort.close();
      if (parallelPort != null) parallelPort.close();
    }
    // Still false if the port type was neither serial nor parallel.
    return isSuccess;
  }
  
  /**
   * Opens the device's serial port using the device's own params and forwards every incoming block
   * to its transpond printer. The port stays open for the listener, and the caller owns closing
   * it. Returns null when no transpond printer is set, or the port is missing, busy, not serial or
   * cannot be configured.
   */
  public SerialPort openSerialPort(final PrinterDevice printer)
  {
    // Without a transpond printer there is nothing to forward to.
    if (printer.getTranspondPrinter() == null)
    {
      return null;
    }
    
    PortPrinterParams params = printer.getParams();
    SerialPort serialPort = null;
    try
    {
      CommPortIdentifier portId = CommPortIdentifier.getPortIdentifier(printer.getName());
      if(portId.getPortType() == CommPortIdentifier.PORT_SERIAL)
      {
        // This port is not closed here on success, because the listener needs it open.
        serialPort = (SerialPort)portId.open(params.getPortName(), params.getTimeout());
        serialPort.setSerialPortParams(params.getRate(),
                                       params.getDataBits(),
                                       params.getStopBits(),
                                       params.getParity());
        
        // The listener holds both the port and the transpond device for as long as the port stays
        // open.
        startListener(serialPort, printer.getTranspondPrinter());
      }
    } 
    catch (NoSuchPortException e)
    {
      // Nothing was opened yet, so serialPort is still null when it is returned.
      e.printStackTrace();
    } 
    catch (PortInUseException e)
    {
      e.printStackTrace();
    } 
    catch (UnsupportedCommOperationException e)
    {
      e.printStackTrace();
      // The port had opened but rejected the line settings, so it is released here before null is
      // returned.
      serialPort.close();
      serialPort = null;
    }
    return serialPort;
  }
  
  /**
   * Registers a listener and turns on data-available and break-interrupt notices. If a listener is
   * already registered, TooManyListenersException is printed and the notices are still turned on.
   */
  private void startListener(final SerialPort serialPort, final PrinterDevice printer)
  {
    try
    {
      serialPort.addEventListener(new SerialPortEventListener()
      {
        @Override
        public void serialEvent(SerialPortEvent event)
        {
          // Break interrupts are reported to the listener but ignored here, because only
          // DATA_AVAILABLE leads to a read.
          if (event.getEventType() == SerialPortEvent.DATA_AVAILABLE)
          {
            byte[] bytes = readData(serialPort);
            // Each block opens and closes the transpond device's port separately, using the shared
            // params rather than that device's own.
            send2Printer(printer, bytes);
          }
        }
      });
    } 
    catch (TooManyListenersException e)
    {
      e.printStackTrace();
    }
    serialPort.notifyOnDataAvailable(true);
    serialPort.notifyOnBreakInterrupt(true);
  }
  
  /**
   * Reads what is available until no more is, then closes the port's input stream. Returns null
   * when nothing is available on entry.
   */
  private static byte[] readData(SerialPort serialPort)
  {
    InputStream is = null;
    byte[] bytes = null;
    ByteArrayOutputStream received = new ByteArrayOutputStream();
    try
    {
      is = serialPort.getInputStream();
      // Each pass sizes a fresh buffer to what is available right then. Example: 5 bytes, then 3,
      // then 0 gives one 8-byte result.
      int bufflenth = is.available();
      while (bufflenth != 0)
      {
        bytes = new byte[bufflenth];
        // read may return fewer bytes than the buffer holds, and only the count it returns is
        // kept.
        received.write(bytes, 0, is.read(bytes));
        bufflenth = is.available();
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if (is != null)
        {
          is.close();
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    // bytes stays null only when nothing was available on entry.
    return bytes == null ? null : received.toByteArray();
  }

  /**
   * Tests a port by opening it with the shared params and releasing it again. It returns a
   * PRINTER_STATUS code rather than throwing.
   */
  public int getPrinterStaus(String name)
  {
    int status = PRINTER_STATUS_NORMAL;
    SerialPort serialPort = null;
    try 
    {
      CommPortIdentifier portId = CommPortIdentifier.getPortIdentifier(name);
      if(portId.getPortType() == CommPortIdentifier.PORT_SERIAL)
      {
        // The serial port stays open until finally, so the line settings can be checked first.
        serialPort = (SerialPort)portId.open(params.getPortName(), params.getTimeout());
        serialPort.setSerialPortParams(params.getRate(),
                                       params.getDataBits(),
                                       params.getStopBits(),
                                       params.getParity());
      }
      else if (portId.getPortType() == CommPortIdentifier.PORT_PARALLEL)
      {
        // A parallel port is released right away because there are no line settings to check.
        ParallelPort parallelPort = (ParallelPort)portId.open(params.getPortName(), params.getTimeout());
        parallelPort.close();
      }
      else
      {
        // The name exists but belongs to a port that is neither serial nor parallel.
        status = PRINTER_STATUS_NOT_PORT;
      }
    } 
    catch (NoSuchPortException e)
    {
      status = PRINTER_STATUS_NOT_FOUND;
      e.printStackTrace();
    } 
    catch (UnsupportedCommOperationException e)
    {
      status = PRINTER_STATUS_INIT_FAIL;
      e.printStackTrace();
    } 
    catch (PortInUseException e)
    {
      status = PRINTER_STATUS_IN_USE;
      e.printStackTrace();
    }
    finally
    {
      if (serialPort != null) serialPort.close();
    }
    return status;
  }

  public PortPrinterParams getParams()
  {
    return params;
  }

  /**
   * Affects later send2Printer and getPrinterStaus calls, including sends made by an open
   * listener, but not ports that are already open.
   */
  public void setParams(PortPrinterParams params)
  {
    this.params = params;
  }
  
  public static MXPortPrinter getInstance()
  {
    return instance;
  }
  
  /**
   * Builds a new list from the ports the library reports on every call, so ports that appear later
   * are found by the next call.
   */
  public static List<String> getPortNames(int printerType)
  {
    List<String> list = new ArrayList<String>();
    @SuppressWarnings("rawtypes")
    Enumeration ents = CommPortIdentifier.getPortIdentifiers();
    
    CommPortIdentifier portId;
    while(ents.hasMoreElements())
    {
      portId = (CommPortIdentifier)ents.nextElement();
      switch (printerType)
      {
        case PRINTER_TYPE_COM:
          if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL)
          {
            list.add(portId.getName());
          }
          break;
          
        case PRINTER_TYPE_LPT:
          if (portId.getPortType() == CommPortIdentifier.PORT_PARALLEL)
          {
            list.add(portId.getName());
          }
          break;
          
        case PRINTER_TYPE_ALL:
          if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL
          || portId.getPortType() == CommPortIdentifier.PORT_PARALLEL)
          {
            list.add(portId.getName());
          }
          break;
          
        default:
          break;
      } 
    }
    return list;
  }
  
  /**
   * Checks only the start of the name, and the check is case-sensitive. For example, "COM3" and
   * "LPT1" give true, "com3" gives false, and a bare "COM" gives true.
   */
  public static boolean isPortPrinter(String name)
  {
    if (!name.startsWith("COM") && !name.startsWith("LPT"))
    {
      return false;
      
    }
    return true;
  }
}
