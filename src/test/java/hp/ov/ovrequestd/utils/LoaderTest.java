/*
 * Tests Loader with standard library classes. A class loaded by name and then aliased can be
 * instantiated under either key, each call giving a new object. Constructor arguments choose a
 * constructor by their runtime types, and an exception thrown by a constructor reaches the caller
 * unchanged. An unknown name gives ClassNotFoundException from loadClass and
 * CantLoadClassException from newInstance.
 */
package hp.ov.ovrequestd.utils;

import static org.junit.Assert.*;

import hp.ov.ovrequestd.exceptions.CantLoadClassException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class LoaderTest
{
  @Test
  public void nameAndAliasShareOneKeySpace() throws Exception
  {
    Loader loader = new Loader(null);
    loader.loadClass("java.util.ArrayList", true);
    loader.alias("list", "java.util.ArrayList");
    assertTrue(loader.containsKey("list"));
    Object a = loader.newInstance("list"), b = loader.newInstance("java.util.ArrayList");
    assertTrue(a instanceof ArrayList);
    assertNotSame(a, b);
    assertFalse(loader.containsKey("java.util.LinkedList"));
  }

  @Test
  public void constructorIsMatchedByRuntimeTypes() throws Exception
  {
    Loader loader = new Loader(null);
    loader.loadClass("java.util.ArrayList", false);
    Collection<String> source = List.of("a", "b");
    // ArrayList(Collection) is chosen over ArrayList(int) for a List argument.
    Object made = loader.newInstance("java.util.ArrayList", null, new Object[] { source });
    assertEquals(source, made);
  }

  @Test
  public void constructorFailureReachesTheCaller() throws Exception
  {
    Loader loader = new Loader(null);
    loader.loadClass("java.net.URL", false);
    try
    {
      // URL's constructor rejects text with no scheme by throwing MalformedURLException, which
      // must arrive as itself, not wrapped in a reflection exception.
      loader.newInstance("java.net.URL", null, new Object[] { "no scheme" });
      fail();
    }
    catch (java.net.MalformedURLException expected)
    {
    }
  }

  @Test
  public void unknownClassesGiveTheCallersExceptions() throws Exception
  {
    Loader loader = new Loader(null);
    try
    {
      loader.loadClass("no.such.Class", true);
      fail();
    }
    catch (ClassNotFoundException expected)
    {
    }
    try
    {
      loader.newInstance("no.such.Class");
      fail();
    }
    catch (CantLoadClassException expected)
    {
    }
  }
}
