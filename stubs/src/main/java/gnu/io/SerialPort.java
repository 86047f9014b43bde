/*
 * Stand-in for RXTX's gnu.io, written for this project (see README): only the members that
 * MXPortPrinter calls.
 */
package gnu.io;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TooManyListenersException;

/**
 * A serial device opened for reading and writing. Closing a stream that it hands out leaves the
 * port open; close() closes the device.
 */
public class SerialPort extends CommPort
{
  private static final String[] STOP_BITS = { null, "-cstopb", "cstopb" };
  private static final String[] PARITIES = { "-parenb", "parenb parodd", "parenb -parodd" };

  private final FileInputStream input;
  private final FileOutputStream output;
  private SerialPortEventListener listener;
  private volatile boolean notifyData = false;
  private volatile boolean closed = false;
  private Thread watcher;

  SerialPort(String device) throws IOException
  {
    super(device);
    input = new FileInputStream(device);
    try
    {
      output = new FileOutputStream(device);
    }
    catch (IOException e)
    {
      input.close();
      throw e;
    }
  }

  /**
   * Applies the settings to the line with stty. Stop bits 1 or 2 and parity none (0), odd (1) or
   * even (2) are taken; stty refusing a rate or a data bit count throws too.
   */
  public void setSerialPortParams(int rate, int dataBits, int stopBits, int parity)
      throws UnsupportedCommOperationException
  {
    if (stopBits < 1 || stopBits >= STOP_BITS.length || parity < 0 || parity >= PARITIES.length)
    {
      throw new UnsupportedCommOperationException(
          "stop bits " + stopBits + ", parity " + parity + " not supported");
    }
    List<String> command = new ArrayList<String>(Arrays.asList("stty", "-F", name));
    String settings = rate + " cs" + dataBits + " " + STOP_BITS[stopBits] + " " + PARITIES[parity];
    command.addAll(Arrays.asList((settings + " raw -echo").split(" ")));
    try
    {
      Process stty = new ProcessBuilder(command).redirectErrorStream(true).start();
      String message = new String(stty.getInputStream().readAllBytes()).trim();
      if (stty.waitFor() != 0)
      {
        throw new UnsupportedCommOperationException(message);
      }
    }
    catch (IOException | InterruptedException e)
    {
      throw new UnsupportedCommOperationException(e.toString());
    }
  }

  public InputStream getInputStream()
  {
    return new FilterInputStream(input)
    {
      @Override
      public void close()
      {
      }
    };
  }

  @Override
  public OutputStream getOutputStream()
  {
    return new FilterOutputStream(output)
    {
      @Override
      public void write(byte[] b, int off, int len) throws IOException
      {
        out.write(b, off, len);
      }

      @Override
      public void close() throws IOException
      {
        flush();
      }
    };
  }

  public void addEventListener(SerialPortEventListener listener) throws TooManyListenersException
  {
    if (this.listener != null)
    {
      throw new TooManyListenersException();
    }
    this.listener = listener;
  }

  /**
   * While on, a daemon thread hands the listener a DATA_AVAILABLE event whenever bytes wait to be
   * read.
   */
  public synchronized void notifyOnDataAvailable(boolean enable)
  {
    notifyData = enable;
    if (enable && watcher == null)
    {
      watcher = new Thread(this::watch, "gnu.io " + name);
      watcher.setDaemon(true);
      watcher.start();
    }
  }

  private void watch()
  {
    try
    {
      while (!closed)
      {
        if (notifyData && listener != null && input.available() > 0)
        {
          listener.serialEvent(new SerialPortEvent(this, SerialPortEvent.DATA_AVAILABLE));
        }
        Thread.sleep(10);
      }
    }
    catch (IOException | InterruptedException e)
    {
      // The port was closed.
    }
  }

  /**
   * Breaks are not detected here: the call is taken and changes nothing.
   */
  public void notifyOnBreakInterrupt(boolean enable)
  {
  }

  @Override
  public void close()
  {
    closed = true;
    try
    {
      input.close();
      output.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    super.close();
  }
}
