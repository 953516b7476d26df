/*
 * Mutable record of one keyed file entry, holding its name, value, attributes and an expansion
 * state coded with FileEntryState's constants.
 */
package hp.ov.ovrequestd.utils;

public class FileEntry {

   private String _name;
   private String _value;
   private String _attributes;
   // 1 == Not fully expanded
   // 2 == Fully expanded
   private int _state;

   /**
    * Starts in state 0, FileEntryState.INITIAL_ENTRY.
    */
   public FileEntry(String name, String value, String attr) {
   _name = name;
   _value = value;
   _attributes =  attr;
   _state = 0;
   }

   public FileEntry(String name, String value, String attr, int state) {
   _name = name;
   _value = value;
   _attributes =  attr;
   _state = state;
   }

   public String name() { return _name; }
   public String value() { return _value; }
   public String attributes() { return _attributes; }

   public void name(String name) { _name = name; }
   public void value(String v) { _value = v; }
   public void attributes(String attr) { _attributes = attr; }

   /**
    * Only state 2 counts as closed, so unlike FileEntryState.closed() an initial entry is not
    * closed.
    */
   public boolean closed() { return (_state == FileEntryState.FULLY_EXPANDED); }

   public void close() { _state = FileEntryState.FULLY_EXPANDED; }

   public int state() { return _state; }
   /**
    * No range check, unlike FileEntryState.setState.
    */
   public void setState(int state) { _state = state; }
}
