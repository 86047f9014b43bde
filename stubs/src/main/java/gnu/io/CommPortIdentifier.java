/*
 * Stand-in for RXTX's gnu.io, written for this project (see README): only the members that
 * MXPortPrinter calls.
 */
package gnu.io;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Names a port by its device path. The ports are the machine's serial devices (/dev/ttyS*,
 * /dev/ttyUSB*, /dev/ttyACM*) and parallel devices (/dev/lp*), then the paths named in the system
 * properties gnu.io.rxtx.SerialPorts and gnu.io.rxtx.ParallelPorts, split by File.pathSeparator.
 * They are looked up at each call.
 */
public class CommPortIdentifier
{
  public static final int PORT_SERIAL = 1;
  public static final int PORT_PARALLEL = 2;

  /**
   * The owner of each port that is open and not yet closed.
   */
  private static final Map<String, String> OWNERS = new ConcurrentHashMap<String, String>();

  private final String name;
  private final int portType;

  private CommPortIdentifier(String name, int portType)
  {
    this.name = name;
    this.portType = portType;
  }

  public static Enumeration<CommPortIdentifier> getPortIdentifiers()
  {
    List<CommPortIdentifier> ports = new ArrayList<CommPortIdentifier>();
    String[] devices = new File("/dev").list();
    if (devices != null)
    {
      Arrays.sort(devices);
      for (String device : devices)
      {
        if (device.matches("tty(S|USB|ACM)[0-9]+"))
        {
          ports.add(new CommPortIdentifier("/dev/" + device, PORT_SERIAL));
        }
        else if (device.matches("lp[0-9]+"))
        {
          ports.add(new CommPortIdentifier("/dev/" + device, PORT_PARALLEL));
        }
      }
    }
    addNamed(ports, "gnu.io.rxtx.SerialPorts", PORT_SERIAL);
    addNamed(ports, "gnu.io.rxtx.ParallelPorts", PORT_PARALLEL);
    return Collections.enumeration(ports);
  }

  private static void addNamed(List<CommPortIdentifier> ports, String property, int portType)
  {
    for (String path : System.getProperty(property, "").split(File.pathSeparator))
    {
      if (!path.isEmpty())
      {
        ports.add(new CommPortIdentifier(path, portType));
      }
    }
  }

  public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException
  {
    for (CommPortIdentifier port : Collections.list(getPortIdentifiers()))
    {
      if (port.name.equals(name))
      {
        return port;
      }
    }
    throw new NoSuchPortException(name);
  }

  public String getName()
  {
    return name;
  }

  public int getPortType()
  {
    return portType;
  }

  /**
   * Opens the device for the owner. A port that is open and not yet closed, or a device that
   * cannot be opened, gives PortInUseException at once; timeout is not waited.
   */
  public CommPort open(String owner, int timeout) throws PortInUseException
  {
    String current = OWNERS.putIfAbsent(name, owner);
    if (current != null)
    {
      throw new PortInUseException(name + " is in use by " + current);
    }
    try
    {
      return portType == PORT_SERIAL ? new SerialPort(name) : new ParallelPort(name);
    }
    catch (IOException e)
    {
      release(name);
      throw new PortInUseException(name + " cannot be opened: " + e.getMessage());
    }
  }

  static void release(String name)
  {
    OWNERS.remove(name);
  }
}
