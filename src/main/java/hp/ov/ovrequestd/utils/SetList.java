/*
 * Stores entries in an Slist in the order they were added and finds them by a linear scan of
 * names. add does not check for duplicates, so lookup returns the first entry with a matching
 * name; processLine avoids duplicates by updating an existing entry instead. head, remove and
 * insertElementAt give callers control over list positions.
 */
package hp.ov.ovrequestd.utils;

//-------------------------------------------------------------------------

public class SetList extends Set
  {
    private Slist _list = null;

    //-------------------------------------------------------------------------
    
    public SetList()
      {
        // Starts with capacity 0 and grows by one slot per added entry.
        _list = new Slist(0, 1);
      }
    
    //-------------------------------------------------------------------------
    
    public SetList(int size, int increments)
      {
        _list = new Slist(size, increments);
      }
    
    //-------------------------------------------------------------------------

    @Override
    public synchronized FileEntry lookup(String key)
      {
        // The iterator yields null after the last entry, so fe is null when no name matches.
        FileEntry fe = null;
        FileEntryIterator ei = new FileEntryIterator(_list.elements());
        while((fe = ei.nextFileEntry()) != null)
          {
            if(fe.name().equals(key)) break;
          }
        return fe;
      }
    
    //-------------------------------------------------------------------------
    
    @Override
    public boolean hasClosure()
      {
        // This tests closed() on each entry rather than the expansion state that SetHashtable
        // checks; an empty list gives true.
        FileEntryIterator ei = new FileEntryIterator(_list.elements());
        FileEntry fe = null;
        while((fe = ei.nextFileEntry()) != null)
          {
            if(!fe.closed()) return false;
          }
        return true;
      }
    
    //-------------------------------------------------------------------------
    
    @Override
    public void processLine(String name, String value, String attributes)
      {
        // A new name with a value is added; an existing entry is updated. Attributes are kept when
        // the new ones are null.
        FileEntry existing = lookup(name);
        // A null value does nothing: no entry is added and none is updated.
        if(value != null && existing == null) add(new FileEntry(name, value, attributes));
        else if(value != null)
          {
            existing.value(value);
            if(attributes != null) existing.attributes(attributes);
          }
      }
    
    //-------------------------------------------------------------------------
    
    public FileEntry head() { return (FileEntry)_list.firstElement(); }
    
    //-------------------------------------------------------------------------
    
    public void add(FileEntry fe) { _list.addElement(fe); }
    
    //-------------------------------------------------------------------------
    
    public void remove(FileEntry fe) { _list.removeElement(fe); }
    
    //-------------------------------------------------------------------------
    
    @Override
    public FileEntryIterator elements()
      {
        // Entries come back in list order.
        return new FileEntryIterator(_list.elements());
      }
    
    //-------------------------------------------------------------------------
    
    public void insertElementAt(FileEntry fe, int i) { _list.insertElementAt(fe, i); }
    
    //-------------------------------------------------------------------------
    
    @Override
    public int size() { return _list.size(); }
    
    //-------------------------------------------------------------------------
    
  }
