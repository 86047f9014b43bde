/*
 * Builds a receipt as printer command bytes with MXPosTranslator, then uses MXPortPrinter to look
 * up the port named by the first argument and send the bytes there. The program exits with 1 when
 * the argument is missing, when the port is not found or when the send fails, and with 0 after a
 * successful send.
 */
package com.drasatro.print.example;

import com.drasatro.print.data.PrinterDevice;
import com.drasatro.print.printer.MXPortPrinter;
import com.drasatro.print.translator.MXPosTranslator;

/**
 * Builds a receipt and prints it on the port printer named by the first argument.
 */
public class ReceiptExample
{
  public static void main(String[] args)
  {
    // Without a port name, print the known ports and stop before building anything.
    if (args.length == 0)
    {
      System.err.println("Usage: ReceiptExample <port>, a port from the list below");
      System.err.println("Ports: " + MXPortPrinter.getPortNames(MXPortPrinter.PRINTER_TYPE_ALL));
      System.exit(1);
    }
    MXPosTranslator receipt = new MXPosTranslator();
    receipt.init();
    receipt.setCenter();
    receipt.setFont(2);
    receipt.addStringLn("c", 32, "收银小票");
    receipt.setFont(1);
    receipt.setLeft();
    // The column widths 16, 6 and 10 add up to 32, the width of the centred title line.
    receipt.addString("l", 16, "品名");
    receipt.addString("r", 6, "数量");
    receipt.addStringLn("r", 10, "金额");
    receipt.addString("l", 16, "矿泉水");
    receipt.addString("r", 6, "2");
    receipt.addStringLn("r", 10, "4.00");
    // This name is wider than its 16-byte column, so the rest of it continues on the following
    // lines under the same column.
    receipt.addString("l", 16, "Sparkling orange juice, 1 litre");
    receipt.addString("r", 6, "1");
    receipt.addStringLn("r", 10, "12.50");
    // A width of 22 spans the first two columns (16 + 6), so the total lines up with the amounts.
    receipt.addString("l", 22, "合计");
    receipt.addStringLn("r", 10, "16.50");
    receipt.setCenter();
    receipt.addQrImage("No.20261217-0001 16.50");
    receipt.scroll(60);
    // printTimes repeats everything gathered so far, so it comes after the content and before
    // getResult.
    receipt.printTimes(2);
    byte[] data = receipt.getResult();

    MXPortPrinter printer = MXPortPrinter.getInstance();
    System.out.println("Ports: " + MXPortPrinter.getPortNames(MXPortPrinter.PRINTER_TYPE_ALL));
    int status = printer.getPrinterStaus(args[0]);
    System.out.println("Status of " + args[0] + ": " + status);
    // Only a port that is not found stops the program; any other status still goes on to the send.
    if (status == MXPortPrinter.PRINTER_STATUS_NOT_FOUND)
    {
      System.err.println("No port " + args[0]);
      System.exit(1);
    }
    PrinterDevice device = new PrinterDevice(args[0], PrinterDevice.PRINTER_TYPE_PORT);
    boolean sent = printer.send2Printer(device, data);
    System.out.println(sent ? "Sent " + data.length + " bytes" : "Not sent");
    System.exit(sent ? 0 : 1);
  }
}
