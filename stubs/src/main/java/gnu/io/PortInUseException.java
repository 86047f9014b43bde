/*
 * Stand-in for RXTX's gnu.io, written for this project (see README): only the members that
 * MXPortPrinter calls.
 */
package gnu.io;

public class PortInUseException extends Exception
{
  public PortInUseException(String message)
  {
    super(message);
  }
}
