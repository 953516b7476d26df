package hp.ov.ovrequestd.utils;

import hp.ov.ovrequestd.exceptions.CantCreateLogfileException;
import hp.ov.ovrequestd.exceptions.CantWriteLogfileException;
import hp.ov.ovrequestd.exceptions.FileDeleteException;
import hp.ov.ovrequestd.exceptions.UnableToObtainLockException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/*
 * Reads and writes "name: value @ attributes" entries in text files.
 */
public class FileAccess
{
   private static final String empty_string = "empty_string";
   private static final String OV_CWD = "OV_CWD";
   private static final int READ_BUFFER_SIZE = 512;
   private static final int LINE_BUFFER_SIZE = 80;
   private static Logger _logger = null;

   public static final int UNINITIALIZED = -1;
   private static final int BEGINNING_LINE = 0;
   private static final int STARTED_NAME =   1;
   private static final int NAME_COMPLETE =  2;
   private static final int START_VALUE =    3;
   private static final int VALUE_COMPLETE = 4;
   private static final int END_OF_LINE =    6;

   private static final String suffix = ".ov";

   public static void logger(Logger l)
   {_logger = l;}

   /**
    * Given a filename and an array of names entries, this routine cycles through
    * the file resolving each name.
    */
   public synchronized static SetList getValues(String filename,
                                  String[] names,
                                  String file_encoding)
                               throws IOException, FileNotFoundException
   {
      SetList setList = null;
      int i = 0;
      File f = new File(filename);
      if (!f.exists()) return null;

      FileEntry token = null;
      // A name or value cannot be larger than one line, but the processLine
      // should only be triggered by a newline.
      SetHashtable sht = new SetHashtable();
      for (i = 0; i < names.length; i++)
      {
         token = new FileEntry(names[i], null, null);
         token.setState(FileEntryState.NEEDS_EXPANSION);
         sht.add(token);
      }

      sht = (SetHashtable)getValues(filename, sht, file_encoding, true);
      setList = new SetList(names.length,1);
      for (int j = 0; j < names.length; j++)
      {
         setList.insertElementAt(sht.lookup(names[j]), j);
      }
      return setList;
   }

   public static FileEntry getValue(String filename,
                                String name,
                                String file_encoding,
                                boolean expansion_flag)
                               throws IOException, FileNotFoundException
   {
      FileEntry token = new FileEntry(name, null, null);
      token.setState(FileEntryState.NEEDS_EXPANSION);
      SetHashtable sht = new SetHashtable();
      sht.add(token);
      sht = (SetHashtable)getValues(filename, sht, file_encoding, expansion_flag);
      return sht.lookup(name);
   }
   /**
    * Shared parser for both getValue methods. It reads "name: value @ attributes" lines with a
    * per-line state machine, passes each completed entry to sht.processLine, and then, when asked,
    * resolves variables with OV_CWD defined. It returns the same table it was given.
    */
   private static Set getValues(String filename,
                                  SetHashtable sht,
                                  String file_encoding,
                                  boolean expansion_flag)
                               throws IOException, FileNotFoundException
   {
      FileInputStream fis = null;
      InputStreamReader isr = null;
      IOException proxyIOException = null;
      try
      {
         fis = new FileInputStream(filename);
         // Check the encoding?
         isr = new InputStreamReader(fis, file_encoding);
         int i = 0, j, state = BEGINNING_LINE;
         char c =  ' ';
         char[] read_buffer = new char[READ_BUFFER_SIZE];
         int readcount = 0;
         char[] line_buffer = new char[LINE_BUFFER_SIZE];
         int lineCount = 0;
         int start_name = -1, start_value = -1, name_size = -1, value_size = -1,
             start_attribs = -1;
         // The loop only runs while the reader reports ready(), so text after the last newline
         // never reaches the '\n' branch. A final entry is only seen when the file ends with a
         // newline.
         while (isr.ready())
         {
            readcount = isr.read(read_buffer, 0, READ_BUFFER_SIZE);
            for (i = 0; i < readcount; i++)
            {
               c = read_buffer[i];
               // The buffer grows in steps of LINE_BUFFER_SIZE before each store, so a line of any
               // length fits. For example, the 81st character grows the buffer from 80 to 160.
               if ((lineCount + 1) > line_buffer.length)
               {
                  line_buffer = grow(line_buffer, LINE_BUFFER_SIZE);
               }
               switch(c)
               {
                  // Carriage returns are dropped entirely, so CRLF files parse the same as LF
                  // files.
                  case '\r':
                     break;
                  case '\n':
                     if (lineCount > 0)
                     {
                        // A trailing backslash means the line continues. The backslash becomes a
                        // space, and since c stays '\\' the buffer and positions are kept, so the
                        // next physical line joins the same entry.
                        c = line_buffer[lineCount - 1];
                        // trim off the newline escape character.
                        if (c == '\\')
                        {
                           line_buffer[lineCount - 1] = ' ';
                        }
                     }
                     if (c != '\\')
                     {
                        // A value that was cut short by '@' already has its size, so the state is
                        // closed to stop the value size from being recomputed to the end of the
                        // line.
                        if (value_size > 0)
                        {
                           state = VALUE_COMPLETE;
                        }
                        // Lines whose name starts with '#' are comments.
                        if ((name_size > 0) && (line_buffer[start_name] != '#'))
                        {
                           // A value with no '@' runs to the end of the line. For example, in "a:
                           // xyz" start_value is 3 and lineCount is 6, so value_size is 3.
                           if (state == START_VALUE)
                           {
                              value_size = lineCount - start_value;
                           }
                           if (value_size > 0)
                           {

                             String n = String.copyValueOf(line_buffer, start_name,name_size).trim();
                             String v = String.copyValueOf(line_buffer, start_value,value_size).trim();
                             String a = null;
                             if (start_attribs != -1)
                             {
                                 // start_attribs points at the '@' itself, so it is moved one past
                                 // it. Text after the '@' becomes the attribute string, and an
                                 // empty remainder leaves it null.
                                 start_attribs++;
                                 int len = lineCount - start_attribs;
                                 if (len > 0)
                                 {
                                     a = String.copyValueOf(line_buffer,
                                     start_attribs, len).trim();
                                 }
                             }

                             sht.processLine(n, v, a);
                           }
                        }
                        // program a jump out of the conditions for names and
                        // values.  Otherwise, when the next name and value
                        // are picked up, their relative positions to each
                        // other will change.
                        for (j = 0; j < lineCount; j++)
                        {
                           line_buffer[j] = '\000';
                        }
                        lineCount = 0;
                        state = BEGINNING_LINE;
                        start_name = -1;
                        name_size = -1;
                        start_value = -1;
                        value_size = -1;
                        start_attribs = -1;
                     }
                     c =  ' ';
                     break;
                  case '@':
                     switch (state)
                     {
                        // On an '@' before any value, the name and value positions are discarded
                        // and execution falls through. The line then only records the attribute
                        // start, and value_size becomes lineCount + 1, but the line is later
                        // skipped because name_size is -1.
                        case BEGINNING_LINE:
                        case STARTED_NAME:
                        case NAME_COMPLETE:
                           start_name = -1;
                           name_size = -1;
                           start_value = -1;
                           start_attribs = -1;
                        // The value ends at the '@'. For example, in "a: v @x" start_value is 3
                        // and '@' is at 5, so value_size is 2 and is trimmed later.
                        case START_VALUE:
                           start_attribs = lineCount;
                           value_size = lineCount - start_value;
                           break;
                        case VALUE_COMPLETE:
                        default:
                           break;
                     }
                     line_buffer[lineCount++] = c;
                     break;
                  case ':':     // Colon separates name and value.
                     switch (state)
                     {
                        case BEGINNING_LINE:
                           break;
                        case STARTED_NAME:
                           // Only the first colon ends the name. Any later colons become part of
                           // the value.
                           if ((name_size == -1) && (start_name >= 0))
                           {
                              state = NAME_COMPLETE;
                              name_size = lineCount - start_name;
                           }
                           break;
                        case NAME_COMPLETE:
                        case START_VALUE:
                        case VALUE_COMPLETE:
                        default:
                           break;
                     }
                     line_buffer[lineCount++] = c;
                     break;
                  default:
                     // Control characters and spaces never start a name or a value, so leading
                     // blanks are skipped, but they are still stored so positions stay relative to
                     // the line.
                     if (c > ' ')
                     {
                        switch (state)
                        {
                           case BEGINNING_LINE:
                              start_name = lineCount;
                              state = STARTED_NAME;
                              break;
                           case NAME_COMPLETE:
                              start_value = lineCount;
                              state = START_VALUE;
                              break;
                           case STARTED_NAME:
                           case START_VALUE:
                           case VALUE_COMPLETE:
                           default:
                              break;
                        }
                     }
                     line_buffer[lineCount++] = c;
                     break;
               }
            }
         }
      }
      catch (FileNotFoundException fnfex)
      {
         // A missing file is rethrown unchanged. Other I/O errors are replaced by an IOException
         // carrying only the filename, which is thrown after both streams are closed.
         throw fnfex;
      }
      catch (IOException ioex)
      {
         proxyIOException = new IOException(filename);
      }
      finally
      {
         if (fis != null)
         {try{fis.close(); fis = null;}catch(IOException ee){}}
         if (isr != null)
         {try{isr.close(); isr = null;}catch(IOException ee){}}
         if (proxyIOException != null)
         {
            throw proxyIOException;
         }
      }
      /* Only expand variables when the flag is set and the set is not
       * already closed.  OV_CWD is added as the directory of the file.
       */
      if (expansion_flag == true && sht.hasClosure() == false)
      {
         String curr_working_dir = null;
         String cd_path = filename;
         int lastSlash  = cd_path.lastIndexOf('/');
         int lastBslash = cd_path.lastIndexOf('\\');
         int sepIndex = (lastSlash > lastBslash) ? lastSlash : lastBslash;
         // A separator at index 0 or no separator at all (-1) falls back to the process working
         // directory. A path like "/x" therefore uses the working directory, not "/".
         if (sepIndex <= 0)
         {
            curr_working_dir = DirectoryAccess.getCurrentWorkingDirectory();
            curr_working_dir.lastIndexOf(File.separator);
         }
         else
         {
            // Both '/' and '\\' count as separators, whichever comes last. For example, "d/e\\f.p"
            // gives the directory "d/e".
            curr_working_dir = StringUtil.substring(filename, 0, sepIndex);
         }
         // Potential problems
         //      * the user doesn't specify OV_CWD"/file.name".
         //      * the user doesn't specify OV_CWD with a trailing "/"
         //           like this:  "stdout = OV_CWD"/filename.txt"
         //      * the user overrides a system variable with the same name
         //        as OV_CWD in a request properties file.
         sht.add(new FileEntry(OV_CWD, curr_working_dir, null,
                 FileEntryState.FULLY_EXPANDED));
         sht.resolve();
      }
      return sht;
   }




   /* Unlike the getValue(s), this method DOES NOT resolve the value for
    * any name found in the file.
    */
   public static SetList getLinesWithAttributeName(String filename,
                                String attribute_name,
                                String file_encoding)
                               throws IOException, FileNotFoundException
   {

      FileEntry fe = null;
      SetHashtable sht = new SetHashtable();
      // Expansion is off, so values are returned exactly as written in the file.
      sht = (SetHashtable)getValues(filename, sht, file_encoding, false);
      SetList slist =  new SetList(5,5);
      FileEntryIterator fei = sht.elements();
      while ((fe = fei.nextFileEntry()) != null)
      {
         String attrs = fe.attributes();
         boolean label_found = false;
         if (attrs != null)
         {
            // The attribute text is a comma-separated list. An entry matches when any item equals
            // attribute_name exactly.
            String[] returned_filenames = StringUtil.parseIntoStringArray(attrs, ',');
            for (int j = 0; j < returned_filenames.length; j++)
            {
               if (attribute_name.equals(returned_filenames[j]))
               {
                  label_found = true;
                  break;
               }
            }
            if (label_found)
            {
               slist.add(fe);
            }
         }
      }
      return slist;
   }


   // Creates the lock file owned by lock_owner; fails if it already exists.
   public synchronized static void setLock(String lock_file, String lock_owner)
                       throws UnableToObtainLockException, IOException,
                              FileNotFoundException
   {
      // The exists check and the creation are two separate steps, made under the class monitor so
      // that no other thread of this JVM runs between them. The owner is read back afterwards to
      // confirm which writer ended up in the file.
      File f = new File(lock_file);
      boolean file_exists = f.exists();
      if (file_exists)
      {
         throw new UnableToObtainLockException(lock_file);
      }
      try
      {
         // This call is the four-argument private setValue, and "UTF8" is passed as its encoding.
         // The lock file is written with a "locker" entry.
         if (!setValue(lock_file, "locker", lock_owner, "UTF8"))
         {
            throw new UnableToObtainLockException(lock_file);
         }
      }
      catch (IOException ioex)
      {
         // A partly written lock file is removed so that a failed attempt does not leave a lock
         // behind. Delete failures are ignored here.
         if (f.exists())
         {
            try{delete(lock_file);}
            catch (FileDeleteException fdex){}
         }
         throw new UnableToObtainLockException(lock_file);
      }
      FileEntry token = FileAccess.getValue(lock_file, "locker", "UTF8", false);
      String owner = token.value();
      if (owner != null)
      {
         if (!owner.equals(lock_owner))
         {
            throw new UnableToObtainLockException("Lockfile "+lock_file+" owned by: "+owner);
         }
      }
      else
      {
         throw new UnableToObtainLockException(new String("null value in lockfile: "+lock_file));
      }
   }


   /* Sets the value only if the lock file belongs to lock_owner;
    * otherwise returns false.
    */
   public static boolean setValue(String filename,
                        String name, String value, String lock_owner,
                        String file_encoding)
                    // This throws a FileNotFoundException if the file does not
                    // exist.
                    throws IOException, FileNotFoundException
   {
      FileEntry fe = null;
      // The lock is a separate file named filename + ".lock" whose "locker" entry must equal
      // lock_owner. A missing lock file raises FileNotFoundException.
      fe = getValue(filename+".lock", "locker", file_encoding, false);
      String locker = fe.value();
      if (empty_string.equals(locker) || !lock_owner.equals(locker))
      {
         return false;
      }
      return setValue(filename, name, value, file_encoding);
   }

   /* This method sets lots of values in a file without releasing the lock.
    */
   public static boolean setValues(String filename,
                        String[][] names_and_values,
                        String locker,
                        String existing_lock_owner,
                        String file_encoding)
                    // This throws a FileNotFoundException if the file does not
                    // exist.
                    throws IOException, FileNotFoundException
   {
      // Unlike setValue, the lock file is always read as UTF8, whatever file_encoding says.
      FileEntry fe = getValue(filename+".lock", "locker", "UTF8", false);
      String locker_name = fe.value();
      if (empty_string.equals(locker_name) ||
          !existing_lock_owner.equals(locker_name))
      {
         return false;
      }
      String[] pair = null;
      boolean value_set = true;
      // Each pair rewrites the whole file once. Processing stops at the first failure, and pairs
      // written before it stay written.
      for (int i=0; i < names_and_values.length; i++)
      {
         pair = names_and_values[i];
         if (!setValue(filename, pair[0], pair[1], file_encoding))
         {
            value_set = false;
            break;
         }
      }
      return value_set;
   }

   /**
    * Writes one "name: value @ attributes" line directly to the stream, using the platform default
    * charset through getBytes().
    */
   public static void appendRecord(FileOutputStream fos, String name, String value,
                                    String attributes)
      throws IOException
   {
      StringBuffer sb = new StringBuffer();
      sb.append(name);
      sb.append(": ");
      sb.append("     ");
      sb.append(value);
      sb.append("        ");
      sb.append("@");
      sb.append("    ");
      sb.append(attributes);
      sb.append("\n");

      String s =  sb.toString();
      byte[] bytes = s.getBytes();
      fos.write(bytes);
   }

   /* Rewrites the file, replacing the value of the named entry, or appending
    * a new "name: value" line when the name is not found.  The original file
    * is kept as a backup (filename + suffix) while it is copied.
    */
   private synchronized static boolean setValue(String filename,
                        String name, String value, String file_encoding)
                    throws IOException, FileNotFoundException
   {
      File f = null;
      File backup_file = null;
      // Some sort of lock should be implemented around getting the backup
      // file since what is in the memory may not represent the file elements.
      FileInputStream fis = null;
      FileOutputStream fos = null;
      InputStreamReader isr = null;
      OutputStreamWriter osw = null;
      boolean value_update_only = false;
      char[] write_buffer = new char[LINE_BUFFER_SIZE];
      int write_buffer_size = 0;
      boolean fileSaved = false;
      IOException proxyIOException = null;
      FileNotFoundException proxyFileNotFoundException = null;
      try
      {
         f = new File(filename);
         backup_file = new File(filename + suffix);
         if (f.exists())
         {
            /* The original file is moved to the backup file, which is read
             * back while the new file is written.
             */
            f.renameTo(backup_file);
            fis = new FileInputStream(backup_file);
            isr = new InputStreamReader(fis, file_encoding);
         }
         // This opens a new file or creates one.
         fos = new FileOutputStream(f);
         osw = new OutputStreamWriter(fos, file_encoding);
         int i = 0, j;
         char[] read_buffer = new char[READ_BUFFER_SIZE + 1];
         int readcount = 0;
         int state = BEGINNING_LINE;
         int start_name = -1, start_value = -1, name_size = -1, value_size = -1;
         int start_attribs = -1;
         int keep_until = 0;
         int endPoint = -1, commentStart = -1;
         // When there is no existing file, isr is null, the loop is skipped, and the entry is only
         // appended.
         while ((isr != null) && (isr.ready()))
         {
            readcount = isr.read(read_buffer, 0, READ_BUFFER_SIZE);
            // A last line with no newline gets one, in the spare place, so it is a line too.
            if (readcount > 0 && read_buffer[readcount - 1] != '\n' && !isr.ready())
            {
               read_buffer[readcount++] = '\n';
            }
            for (i = 0; i < readcount; i++)
            {
               char c = read_buffer[i];
               /* Make sure that there is still at least one empty space in
                * the buffer for a new character.
                */
               if ((write_buffer_size + 1) > write_buffer.length)
               {
                  write_buffer = grow(write_buffer, LINE_BUFFER_SIZE);
               }
               switch(c)
               {
                  case '@':
                     switch (state)
                     {
                        case BEGINNING_LINE:
                        case STARTED_NAME:
                           start_name = -1;
                           name_size = -1;
                           start_value = -1;
                        case NAME_COMPLETE:
                        case START_VALUE:
                           /* Set the start of the attributes, but only if
                            * we're not in a comment.
                            */
                           if (commentStart == -1)
                           {
                              start_attribs = write_buffer_size;
                           }
                           // A value that is cut by '@' or by a '#' comment ends at that
                           // character. For "a: v # c", start_value is 3 and '#' is at 5, so
                           // value_size is 2.
                           value_size = write_buffer_size - start_value;
                        case VALUE_COMPLETE:
                        default:
                           break;
                     }
                     write_buffer[write_buffer_size++] = c;
                     break;
                  case '#':     // Start of a comment.
                     switch (state)
                     {
                        case BEGINNING_LINE:
                        case STARTED_NAME:
                           start_name = -1;
                           name_size = -1;
                           start_value = -1;
                           value_size = -1;
                        case NAME_COMPLETE:
                        case START_VALUE:
                           if (commentStart == -1)
                           {
                              commentStart = write_buffer_size;
                              value_size = write_buffer_size - start_value;
                           }
                        case VALUE_COMPLETE:
                        default:
                           break;
                     }
                     write_buffer[write_buffer_size++] = c;
                     break;
                  case ':':     // Colon separates name and value.
                     switch (state)
                     {
                        case BEGINNING_LINE:
                           break;
                        case STARTED_NAME:
                           if ((name_size == -1) && (start_name >= 0))
                           {
                              state = NAME_COMPLETE;
                              // keep_until counts trailing blanks, so "key  :" yields a name size
                              // of 3. The value start is set one past the colon, assuming a single
                              // space follows it.
                              name_size = write_buffer_size - keep_until - start_name;
                              start_value = write_buffer_size + 1;
                              keep_until = 0;
                              state = START_VALUE;
                           }
                           break;
                        case NAME_COMPLETE:
                        case START_VALUE:
                        case VALUE_COMPLETE:
                        default:
                           break;
                     }
                     write_buffer[write_buffer_size++] = c;
                     break;
                  case '\n':
                     // Write out the characters in the buffer.

                     write_buffer[write_buffer_size++] = c;
                     // Only a line whose exact name matches is rewritten. Every other line is
                     // copied unchanged, comments included.
                     if ((name_size > 0) && (name.equals(String.copyValueOf(write_buffer, start_name,name_size))))
                     {
                        endPoint = -1;
                        if (state == START_VALUE)
                        {
                           // The earlier of the '@' and the '#' ends the value. With neither
                           // present, the value runs to the newline.
                           if ((start_attribs != -1) && (commentStart == -1 || start_attribs < commentStart))
                           {
                              endPoint = start_attribs;
                           }
                           else
                           {
                              endPoint = commentStart;
                           }
                           if (endPoint == -1)
                           {
                              endPoint = write_buffer_size;
                           }
                           value_size = endPoint - start_value;
                        }
                        if (value_size >= 0)
                        {
                           /*  This is a value line in the properties file.
                            * Replace the old value with the new one.
                            */
                           int lastCharacterOfTheCopy = findFirstCharOnLeft(
                                                          write_buffer,
                                                          start_value,
                                                          start_value + value_size
                                                        );
                           // The trailing spaces before endPoint are trimmed, so the leftovers
                           // keep the original spacing, attributes, comment and newline after the
                           // new value.
                           endPoint = findLastCharOnRight(
                                                    write_buffer,
                                                    endPoint - 1,  //adjust the java array type offset.
                                                    lastCharacterOfTheCopy);
                           // Keep whatever follows the old value (spacing,
                           // attributes, comments and the newline) so it
                           // can be copied back after the new value.
                           String leftovers = null;

                           leftovers = new String(write_buffer, endPoint, write_buffer_size - endPoint);

                           int new_value_length = value.length();
                           // The buffer grows only when the new value is longer than the old one.
                           // A shorter value simply shortens the line through element_index.
                           int difference  = new_value_length - value_size;
                           int element_index = lastCharacterOfTheCopy;
                           if (difference > 0)
                           {
                              // Reallocate the array and create some space in
                              // the middle.
                              write_buffer = grow(write_buffer, difference);
                           }
                           int leftovers_length = leftovers.length();
                           // write over existing space.
                           for (j = 0; j < new_value_length; j++)
                           {
                              write_buffer[element_index++] = value.charAt(j);
                           }
                           for (j = 0; j < leftovers_length; j++)
                           {
                              write_buffer[element_index++] = leftovers.charAt(j);
                           }
                           write_buffer_size = element_index;
                           value_update_only = true;
                        }
                     }
                     osw.write(write_buffer, 0, write_buffer_size);
                     // Each finished line is flushed, so the new file holds everything processed
                     // so far.
                     osw.flush();  // Dump to the file to disk occasionally to make sure
                                   // the state is kept and that space isn't eaten up.
                     for (j = 0; j < write_buffer_size; j++)
                     {
                        write_buffer[j] = '\000';
                     }
                     write_buffer_size = 0;
                     // All positions are reset per line, because the indices are relative to the
                     // start of write_buffer.
                     keep_until = 0;
                     state = BEGINNING_LINE;
                     start_name = -1;
                     name_size = -1;
                     start_value = -1;
                     value_size = -1;
                     start_attribs = -1;
                     commentStart = -1;
                     break;
                  default:
                     if (c <= ' ')
                     {
                        // Count white space so it can be trimmed off the
                        // end of the name.
                        keep_until++;
                     }
                     else
                     {
                        switch (state)
                        {
                           case BEGINNING_LINE:
                              start_name = write_buffer_size;
                              keep_until = 0;
                              state = STARTED_NAME;
                              break;
                           case NAME_COMPLETE:
                              start_value = write_buffer_size;
                              keep_until = 0;
                              state = START_VALUE;
                              break;
                           case STARTED_NAME:
                           case START_VALUE:
                           case VALUE_COMPLETE:
                           default:
                              break;
                        }
                     }
                     write_buffer[write_buffer_size++] = c;
                     break;
               }
            }
         }
      }
      catch (FileNotFoundException fnfex)
      {
         proxyFileNotFoundException = fnfex;
      }
      catch (IOException ioex)
      {
         proxyIOException = new IOException(filename);
      }
      finally
      {
         if (fis != null)
         {try{fis.close(); fis = null;}catch(IOException ee){}}
         if (isr != null)
         {try{isr.close(); isr = null;}catch(IOException ee){}}
         // On a read or write failure, the backup is deleted before rethrowing. This loop retries
         // until delete succeeds, at most Locker.attempts() times.
         if ((proxyIOException != null) || (proxyFileNotFoundException != null))
         {
            if (fos != null)
            {try{fos.close(); fos = null;}catch(IOException ee){}}
            if (osw != null)
            {try{osw.close(); osw = null;}catch(IOException ee){}}
            boolean deleted = false;
            int tries = 0;
            do
            {
               try
               {
                  delete(filename+suffix);
                  deleted=true;
               }
               catch(FileDeleteException fdex)
               {
                  try
                  {_logger.message(fdex.getMessage());}
                  catch (CantWriteLogfileException cwex){}
                  catch (CantCreateLogfileException ccex){}
               }
            }while (!deleted && ++tries < Locker.attempts());
            if (proxyIOException != null)
            {
               throw proxyIOException;
            }
            else if (proxyFileNotFoundException != null)
            {
               throw proxyFileNotFoundException;
            }
         }
      }

      try
      {
         proxyIOException = null;
         if (!value_update_only && osw != null)
         {
            /* The name was not found, so append it.  The copy above ends
             * the last line with a newline.
             */
            int i = 0, j;
            // The extra 2 covers the newline and one spare character. The buffer is replaced
            // rather than grown, since its old content is no longer needed.
            int length = name.length() + ": ".length() +
                         value.length() + 2;
            if (length > write_buffer.length)
            {
               write_buffer = new char[write_buffer.length + length];
            }
            int name_length = name.length();
            for (j = 0; j < name_length; j++)
            {
               write_buffer[i++] = name.charAt(j);
            }
            int colon_length = ": ".length();
            for (j = 0; j < colon_length; j++)
            {
               write_buffer[i++] = ": ".charAt(j);
            }
            int value_length = value.length();
            for (j = 0; j < value_length; j++)
            {
               write_buffer[i++] = value.charAt(j);
            }
            write_buffer[i++] = '\n';
            osw.write(new String(write_buffer,0,i));
         }
         // osw is null only when the output stream itself could not be opened. That
         // NullPointerException is ignored, so fileSaved still becomes true.
         try{osw.flush();}
         catch(NullPointerException npe){}
         fileSaved = true;
      }
      catch (IOException ioex)
      {
         proxyIOException = ioex;
      }
      finally
      {
         if (fos != null)
         {try{fos.close(); fos = null;}catch(IOException ee){}}
         if (osw != null)
         {try{osw.close(); osw = null;}catch(IOException ee){}}
         if (proxyIOException != null)
         {
            throw proxyIOException;
         }
         // Remove the backup file.
         boolean deleted = false;
         int tries = 0;
         do
         {
            try
            {
               delete(filename+suffix);
               deleted=true;
            }
            catch(FileDeleteException fdex)
            {
               try
               {_logger.message(fdex.getMessage());}
               catch (CantWriteLogfileException cwex)
               {System.err.println("Couldn't write to the logfile.");
                System.exit(FileAccessCtlr.CANT_WRITE_LOG_EXIT);}
               catch (CantCreateLogfileException ccex)
               {System.err.println("Couldn't create the new logfile.");
                System.exit(FileAccessCtlr.CANT_CREATE_LOG_EXIT);}
            }
         }while (!deleted && ++tries < Locker.attempts());
      }
      return fileSaved;
   }

   // This returns the starting index for copying a batch of chars from the buffer.
   private static int findFirstCharOnLeft(char[] array, int lowerBound, int upperBound)
   {
      // Find the first non-space character from the left side.  The index is
      // where the next character should be overwritten.
      for (int i = lowerBound; i <= upperBound; i++)
      {
         if (array[i] > ' ')
         {
            return i;
         }
      }
      // There is one space on the left side that must be left alone.
      if ((upperBound - lowerBound > 1) && (' ' == array[lowerBound + 1]))
      {
         return lowerBound + 1;
      }
      return lowerBound;
   }

   private static int findLastCharOnRight(char[]array, int lowerBound, int upperBound)
   {
      // This scans backwards from lowerBound down to upperBound, and returns one past the last
      // non-blank character, or lowerBound when it finds none.
      for (int i = lowerBound; i >= upperBound; i--)
      {
         if (array[i] > ' ')
         {
            return i + 1;  // The endpoint is technically 1 past
                           // the last char.
         }
      }
      return lowerBound;
   }

    public static void delete(String filename)
               throws FileDeleteException
    {
      // tries counts failed attempts, at one second each, up to 60. Any failed attempt throws,
      // even when a later retry succeeds. A missing file returns silently.
      int tries = 0;
      File f = new File(filename);
      final int MAX_TRIES = 60;
      if (f.isDirectory())
      {
         // Maybe something else should be thrown, or a major error needs to
         // be put into the error log.
         throw new FileDeleteException(filename+" "+"IS A DIRECTORY.");
      }
      if (f.exists())
      {
         do{
            if ((f.exists()) && (!f.delete() || f.exists()))
            {
               tries++;
               try
               {
                  Thread.sleep(1000L);
               }catch(InterruptedException ex){}
            }
            else
            {
               break;
            }
         }while (tries < MAX_TRIES);
      }
      // make sure there is a way for this message to be thrown or the error to
      // be returned a nicer way to the caller.
      if (tries > 0)
      {
         throw new FileDeleteException(filename+" "+"RETRY_COUNT:"+" "+String.valueOf(tries));
      }
    }

   private static char[] grow(char[] array, int increase)
   {
      // The contents are copied into a longer array. The added tail is zero-filled.
      char[] tmp = new char[array.length + increase];
      System.arraycopy(array, 0, tmp, 0, array.length);
      return tmp;
   }

   public static void main(String[] args)
   {
      String filename = new String("/var/opt/OV/analysis/ovrequestd/requests/ja_JP.SJIS/env_test/request.properties");
      String search_target = new String("foo");
      String file_encoding = new String("UTF8");
      System.out.println("Filename:   "+filename);
      System.out.println("Search for: "+search_target);
      FileEntry fe = null;
      try
      {
         fe=getValue(filename, search_target, file_encoding, true);
         String value = fe.value();
         System.out.println(search_target+" value: "+value);
      }
      catch (FileNotFoundException fnfex)
      {
         System.err.println("FileAccess FileNotFoundException: "+fnfex.getMessage());
         fnfex.printStackTrace();
      }
      catch (IOException ioex)
      {
         System.err.println("FileAccess IOException: "+ioex.getMessage());
         ioex.printStackTrace();
      }
   }
}
