/*
 * Stores entries in a Hashtable keyed by entry name, so lookup is a direct get and adding a second
 * entry with the same name replaces the first.
 */
package hp.ov.ovrequestd.utils;

import java.util.Hashtable;

//-------------------------------------------------------------------------

public class SetHashtable extends Set
  {
    private Hashtable _hashtable = null;

    //-------------------------------------------------------------------------

    public SetHashtable()
      {
        _hashtable = new Hashtable();
      }
    
    //-------------------------------------------------------------------------

    @Override
    public synchronized FileEntry lookup(String key) { return (FileEntry)_hashtable.get(key); }
    
    //-------------------------------------------------------------------------
    
    @Override
    public synchronized boolean hasClosure()
      {
        // True when no entry is still in NEEDS_EXPANSION; an empty table gives true.
        FileEntryIterator ei = new FileEntryIterator(_hashtable.elements());
        FileEntry fe = null;
        while((fe = ei.nextFileEntry()) != null)
          {
            if(fe.state() == FileEntryState.NEEDS_EXPANSION)
              return false;
          }
        return true;
      }
    
    //-------------------------------------------------------------------------
    
    @Override
    public void processLine(String filename, String string, String string2)
      {
        // A name starting with '#' marks a comment line, which is dropped.
        if(filename != null && '#' == filename.charAt(0)) return;
        // A line needs both a name and a value; an existing entry takes the new value and also the
        // new attributes, even when those are null.
        if((filename != null) && (string != null))
          {
            FileEntry fe = lookup(filename);
            if(fe == null) add(new FileEntry(filename, string, string2));
            else
              {
                fe.value(string);
                fe.attributes(string2);
              }
          }
      }
    
    //-------------------------------------------------------------------------
    
    @Override
    public void add(FileEntry fe) { _hashtable.put(fe.name(), fe); }
    
    //-------------------------------------------------------------------------
    
    @Override
    public int size() { return _hashtable.size(); }
    
    //-------------------------------------------------------------------------
    
    @Override
    public FileEntryIterator elements()
      {
        // Hashtable enumerates its values in hash order, not in the order they were added.
        return new FileEntryIterator(_hashtable.elements());
      }
  }
