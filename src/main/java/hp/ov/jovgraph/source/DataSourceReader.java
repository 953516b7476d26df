package hp.ov.jovgraph.source;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads a data source's input a line at a time. The one source type, "delimited", has lines of
 * fields split by a delimiter character.
 */
public class DataSourceReader
{
  protected BufferedReader in;
  protected char delimiter;

  /**
   * Protected, so outside code gets readers through getInstance.
   */
  protected DataSourceReader(char delimiter, Reader in)
  {
    this.delimiter = delimiter;
    // Closing this reader also closes the Reader passed in.
    this.in = new BufferedReader(in);
  }

  /** A reader for the source type, or null for a type that is not known. */
  public static DataSourceReader getInstance(String sourceType, char delimiter, Reader in)
  {
    // The match is exact and case-sensitive. A null type gives null.
    if ("delimited".equals(sourceType))
      return new DataSourceReader(delimiter, in);
    return null;
  }

  public char getDelimiter()
  {
    return delimiter;
  }

  /** The next line, or null at the end of the input. */
  public String readLine() throws IOException
  {
    // The line terminator is not part of the returned line.
    return in.readLine();
  }

  public void close() throws IOException
  {
    in.close();
  }
}
