package hp.ov.ovrequestd.utils;

/**
 *    Keeps track of the expansion state of a file entry, wrapped in a
 *    simple class rather than kept as a global variable.
 */
public class FileEntryState {

   public static int INITIAL_ENTRY = 0;
   public static int NEEDS_EXPANSION = 1;
   public static int FULLY_EXPANDED = 2;

   /**
    * Indexed by the state values, so it must stay in step with the constants above.
    */
   public static final String [] _enum = {"INITIAL_ENTRY", "NEEDS_EXPANSION", "FULLY_EXPANDED"};

   private int _state = FileEntryState.INITIAL_ENTRY;

   FileEntryState() { }

   public void setState(int state) {
   // Values outside 0..2 are silently ignored.
   if (state >= INITIAL_ENTRY && state <= FULLY_EXPANDED) _state = state;
   }

   public int state() {
   return _state;
   }

   /**
    * INITIAL_ENTRY also counts as closed here. Only NEEDS_EXPANSION is open.
    */
   public boolean closed() { return (_state != NEEDS_EXPANSION); }

   public void close() { _state = FULLY_EXPANDED; }

}
