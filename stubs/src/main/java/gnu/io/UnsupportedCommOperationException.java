/*
 * Stand-in for RXTX's gnu.io, written for this project (see README): only the members that
 * MXPortPrinter calls.
 */
package gnu.io;

public class UnsupportedCommOperationException extends Exception
{
  public UnsupportedCommOperationException(String message)
  {
    super(message);
  }
}
