/*
 * Starts socat to make pseudo-terminals under a temporary directory and names them in the
 * gnu.io.rxtx system properties, so that MXPortPrinter finds them through CommPortIdentifier. Each
 * printer pty writes what it receives into NAME.bin, which the tests poll with received. All tests
 * share the singleton PRINTER, so printerStatus puts the default params back when it finishes.
 * startPorts must finish before any test runs.
 */
package com.drasatro.print.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drasatro.print.data.PortPrinterParams;
import com.drasatro.print.data.PrinterDevice;

import gnu.io.SerialPort;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs MXPortPrinter against socat virtual serial ports: a printer port whose received bytes land
 * in NAME.bin, and a cable between the ports a and b. A plain file stands for a parallel printer.
 */
public class MXPortPrinterTest
{
  private static final MXPortPrinter PRINTER = MXPortPrinter.getInstance();
  private static final List<Process> SOCATS = new ArrayList<Process>();
  private static File dir;

  @BeforeClass
  public static void startPorts() throws Exception
  {
    dir = Files.createTempDirectory("mxport").toFile();
    List<String> serial = new ArrayList<String>();
    for (String name : Arrays.asList("printer", "target", "refusing"))
    {
      // With -u, socat copies one way only, from the pty link into the file that received reads.
      socat("-u", "PTY,link=" + port(name) + ",raw,echo=0", "CREATE:" + port(name) + ".bin");
      serial.add(port(name));
    }
    // Two linked ptys act as a cable: bytes written to b arrive at a.
    socat("PTY,link=" + port("a") + ",raw,echo=0", "PTY,link=" + port("b") + ",raw,echo=0");
    serial.add(port("a"));
    for (String path : serial)
    {
      // socat creates its links in the background, so wait up to 500 × 10 ms = 5 s for each link
      // to appear.
      for (int i = 0; i < 500 && !new File(path).exists(); i++)
      {
        Thread.sleep(10);
      }
    }
    // CommPortIdentifier reads these properties on each lookup, so setting them here is enough.
    // The lp file is created by the parallel port's first write.
    System.setProperty("gnu.io.rxtx.SerialPorts", String.join(File.pathSeparator, serial));
    System.setProperty("gnu.io.rxtx.ParallelPorts", port("lp"));
  }

  @AfterClass
  public static void stopPorts()
  {
    for (Process socat : SOCATS)
    {
      socat.destroy();
    }
  }

  private static void socat(String... addresses) throws Exception
  {
    List<String> command = new ArrayList<String>(Arrays.asList(addresses));
    command.add(0, "socat");
    SOCATS.add(new ProcessBuilder(command).inheritIO().start());
  }

  private static String port(String name)
  {
    return new File(dir, name).getPath();
  }

  /**
   * What the file holds once it has at least length bytes other than 0, or after 5 seconds.
   */
  private static byte[] received(String path, int length) throws Exception
  {
    byte[] bytes = new byte[0];
    // Only non-zero bytes count, because serial sends can gain 0 padding bytes; "abc\0" counts as
    // 3.
    for (int i = 0; i < 500 && new String(bytes).replace("\0", "").length() < length; i++)
    {
      Thread.sleep(10);
      bytes = Files.readAllBytes(new File(path).toPath());
    }
    return bytes;
  }

  private static PrinterDevice device(String name)
  {
    return new PrinterDevice(name, PrinterDevice.PRINTER_TYPE_PORT);
  }

  @Test
  public void sendToSerialPrinterPadsWholeEights() throws Exception
  {
    // Sixteen bytes is a whole number of eights, so a 0 byte follows it; fifteen bytes gains
    // nothing. The result is 31 non-zero bytes.
    byte[] sixteen = "0123456789abcdef".getBytes();
    byte[] fifteen = "0123456789abcde".getBytes();
    assertTrue(PRINTER.send2Printer(device(port("printer")), sixteen));
    assertTrue(PRINTER.send2Printer(device(port("printer")), fifteen));
    assertArrayEquals("0123456789abcdef\0000123456789abcde".getBytes(),
        received(port("printer") + ".bin", 31));
    // A port that does not exist makes the send return false instead of throwing.
    assertFalse(PRINTER.send2Printer(device(port("missing")), fifteen));
  }

  @Test
  public void sendToParallelPrinter() throws Exception
  {
    assertTrue(PRINTER.send2Printer(device(port("lp")), "receipt".getBytes()));
    assertArrayEquals("receipt".getBytes(), received(port("lp"), 7));
  }

  @Test
  public void printerStatus()
  {
    assertEquals(MXPortPrinter.PRINTER_STATUS_NORMAL, PRINTER.getPrinterStaus(port("printer")));
    assertEquals(MXPortPrinter.PRINTER_STATUS_NOT_FOUND, PRINTER.getPrinterStaus(port("missing")));
    PrinterDevice held = device(port("printer"));
    held.setTranspondPrinter(device(port("target")));
    // The port stays open until it is closed, so the status check in between sees it as in use.
    SerialPort serialPort = PRINTER.openSerialPort(held);
    assertEquals(MXPortPrinter.PRINTER_STATUS_IN_USE, PRINTER.getPrinterStaus(port("printer")));
    serialPort.close();
    PortPrinterParams refused = new PortPrinterParams();
    // setSerialPortParams refuses this rate, which is what gives INIT_FAIL and a failed send on
    // the refusing port.
    refused.setRate(12345);
    PRINTER.setParams(refused);
    try
    {
      assertEquals(MXPortPrinter.PRINTER_STATUS_INIT_FAIL,
          PRINTER.getPrinterStaus(port("refusing")));
      assertFalse(PRINTER.send2Printer(device(port("refusing")), "x".getBytes()));
    }
    finally
    {
      // PRINTER is shared, so later tests need the defaults back even if an assertion fails.
      PRINTER.setParams(new PortPrinterParams());
    }
    // Neither the probe nor the job kept the port.
    assertEquals(MXPortPrinter.PRINTER_STATUS_NORMAL, PRINTER.getPrinterStaus(port("refusing")));
  }

  @Test
  public void portNamesByKind()
  {
    List<String> com = MXPortPrinter.getPortNames(MXPortPrinter.PRINTER_TYPE_COM);
    List<String> lpt = MXPortPrinter.getPortNames(MXPortPrinter.PRINTER_TYPE_LPT);
    assertTrue(com.contains(port("printer")) && !com.contains(port("lp")));
    assertEquals(Arrays.asList(port("lp")), lpt);
    List<String> all = new ArrayList<String>(com);
    all.addAll(lpt);
    assertEquals(all, MXPortPrinter.getPortNames(MXPortPrinter.PRINTER_TYPE_ALL));
    // An unknown printer type gives an empty list, not an exception.
    assertEquals(0, MXPortPrinter.getPortNames(9).size());
    // Only the upper-case COM and LPT forms count as port printers.
    assertTrue(MXPortPrinter.isPortPrinter("COM3") && MXPortPrinter.isPortPrinter("LPT1"));
    assertFalse(MXPortPrinter.isPortPrinter("com3") || MXPortPrinter.isPortPrinter("/dev/lp0"));
  }

  @Test
  public void serialPortForwardsToTranspondPrinter() throws Exception
  {
    // Bytes written to b reach a, and the open port forwards them to target.
    PrinterDevice source = device(port("a"));
    source.setTranspondPrinter(device(port("target")));
    SerialPort serialPort = PRINTER.openSerialPort(source);
    assertNotNull(serialPort);
    try (FileOutputStream cable = new FileOutputStream(port("b")))
    {
      cable.write("first".getBytes());
      cable.flush();
      assertArrayEquals("first".getBytes(), received(port("target") + ".bin", 5));
      cable.write("second".getBytes());
      cable.flush();
      assertArrayEquals("firstsecond".getBytes(), received(port("target") + ".bin", 11));
      // Bytes that arrive while a block is read are forwarded too.
      byte[] burst = new byte[100000];
      Arrays.fill(burst, (byte)'x');
      cable.write(burst);
      cable.flush();
      byte[] target = received(port("target") + ".bin", 11 + burst.length);
      // Blocks of whole eights gain a 0 byte on the way.
      assertEquals(11 + burst.length, new String(target).replace("\0", "").length());
    }
    finally
    {
      serialPort.close();
    }
  }

  @Test
  public void openSerialPortGivesNullWithoutTranspondOrSettings()
  {
    // A null result comes both when there is no target and when the settings are refused, and in
    // both cases port a is left free.
    assertNull(PRINTER.openSerialPort(device(port("a"))));
    PrinterDevice noTarget = device(port("a"));
    noTarget.setUseTranspond(true);
    assertNull(PRINTER.openSerialPort(noTarget));
    PrinterDevice refused = device(port("a"));
    refused.setTranspondPrinter(device(port("target")));
    refused.getParams().setRate(12345);
    assertNull(PRINTER.openSerialPort(refused));
    assertEquals(MXPortPrinter.PRINTER_STATUS_NORMAL, PRINTER.getPrinterStaus(port("a")));
  }
}
