/*
 * Stand-in for RXTX's gnu.io, written for this project (see README): only the members that
 * MXPortPrinter calls.
 */
package gnu.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to the device as it is: /dev/lpN takes the bytes unchanged, and a plain file gathers
 * them after what it holds.
 */
public class ParallelPort extends CommPort
{
  private final FileOutputStream output;

  ParallelPort(String device) throws IOException
  {
    super(device);
    output = new FileOutputStream(device, true);
  }

  @Override
  public OutputStream getOutputStream()
  {
    return output;
  }

  @Override
  public void close()
  {
    try
    {
      output.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    super.close();
  }
}
