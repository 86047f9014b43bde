/*
 * Stand-in for RXTX's gnu.io, written for this project (see README): only the members that
 * MXPortPrinter calls.
 */
package gnu.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An open port, returned by CommPortIdentifier.open. It stays in use until close().
 */
public abstract class CommPort
{
  protected final String name;

  protected CommPort(String name)
  {
    this.name = name;
  }

  public abstract OutputStream getOutputStream() throws IOException;

  /**
   * Frees the port for the next open.
   */
  public void close()
  {
    CommPortIdentifier.release(name);
  }
}
