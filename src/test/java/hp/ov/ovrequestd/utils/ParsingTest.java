/*
 * Unit checks of StringUtil, SetList and TimeEntry on literal inputs.
 */
package hp.ov.ovrequestd.utils;

import static org.junit.Assert.*;

import org.junit.Test;

/** The daemon's list, option and schedule parsing. */
public class ParsingTest
{
  @Test
  public void commaListMatchesEveryToken()
  {
    assertTrue(StringUtil.stringContainsString("net,tcp,udp", "tcp"));
    assertTrue(StringUtil.stringContainsString("net,tcp,udp", "udp"));
    // Matching is by whole comma-separated token, so cp, though a part of tcp, is not found.
    assertFalse(StringUtil.stringContainsString("net,tcp,udp", "cp"));
  }

  @Test
  public void quotedOptionValueInOneTokenEndsThere()
  {
    String[] argv = { "-u", "\"a b\"", "-d", "dir" };
    // The quotes stay in the value returned for -u.
    assertEquals("\"a b\"", StringUtil.getopt(argv, 'u'));
    assertEquals("dir", StringUtil.getopt(argv, 'd'));
  }

  @Test
  public void setListAddsANewName()
  {
    SetList list = new SetList();
    list.processLine("port", "99", "net");
    assertEquals("99", list.lookup("port").value());
    assertEquals("net", list.lookup("port").attributes());
  }

  @Test
  public void scheduleIgnoresSurroundingWhiteSpace() throws Exception
  {
    // The leading space and trailing newline are dropped before the fields are split.
    TimeEntry t = new TimeEntry(" 5 3 * * 1\n");
    assertEquals("5", t.minute());
    assertEquals("1", t.dayOfWeek());
  }
}
