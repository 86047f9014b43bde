/*
 * Stand-in for RXTX's gnu.io, written for this project (see README): only the members that
 * MXPortPrinter calls.
 */
package gnu.io;

import java.util.EventListener;

public interface SerialPortEventListener extends EventListener
{
  void serialEvent(SerialPortEvent event);
}
