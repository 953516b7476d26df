/*
 * Keeps named entries and expands the $name and ${name} references inside their values. Subclasses
 * supply storage through size, lookup, add, elements, processLine and hasClosure. resolve walks
 * the entries still needing expansion and replaces each reference with another entry's value or,
 * when the set has no such entry, with what the static Resolver returns. The typed getters then
 * read an entry's value by name.
 */
package hp.ov.ovrequestd.utils;

public abstract class Set
  {
    abstract int size();
    abstract FileEntry lookup(String name);
    abstract void processLine(String filename, String string, String string2);
    abstract void add(FileEntry fe);
    abstract boolean hasClosure();
    abstract FileEntryIterator elements();

    //-------------------------------------------------------------------------

    private static Resolver _resolver = null;

    //-------------------------------------------------------------------------
    
    public static void resolver(Resolver r) { _resolver = r; }
    
    //-------------------------------------------------------------------------
    
    public void resolve()
      {
        // Only entries in NEEDS_EXPANSION are expanded, and the result of each one is not used
        // here.
        FileEntryIterator elements = elements();
        FileEntry fe = null;
        while((fe = elements.nextFileEntry()) != null)
          {
            if(fe.state() == FileEntryState.NEEDS_EXPANSION)
              resolve(fe, 0);
          }
      }
    
    //-------------------------------------------------------------------------

    private boolean resolve(FileEntry fe, int passes)
      {
        String value = fe.value();

        // An entry with no value has nothing to expand and is closed at once.
        if(value == null)
          {
            fe.close();
            return true;
          }
        
        int length = value.length();
        String symbol = null;
        boolean changed = false;
        int start = 0;
        int end = 0;
        // Each pass of the loop handles one reference, starting at the $ found by the previous
        // search.
        int dollar = value.indexOf('$');
        while(dollar >= 0 && dollar < length)
          {
            start = -1;
            end = -1;
            int frobbit = 0;
            if                      (           (dollar + 1) < length &&
                                                   value.charAt(dollar + 1) == '{')
              {
                // A ${name} reference ends at the next '}'; frobbit becomes 1 so the replaced span
                // also takes in that brace.
                start = dollar + 2;
                end = value.indexOf('}', start);
                frobbit = 1;
              }
            else
              {
                // A bare $name runs to the first delimiter or to the end of the value; in
                // "$HOME/bin", start is 1 and end stops at the '/' at index 5, so the symbol is
                // HOME.
                start = dollar + 1;
                end = length;
                for(int i = start; i < end; i++)
                  {
                    char c = value.charAt(i);
                    if      (c == ' ') { end = i; break; }
                    else if (c == '$') { end = i; break; }
                    else if (c == ';') { end = i; break; }
                    else if (c == '\\') { end = i; break; }
                    else if (c == '/') { end = i; break; }
                    else if (c == '"') { end = i; break; }
                    else if (c == '\'') { end = i; break; }
                  }
              }
            // end is -1 only when a ${ has no closing brace; the scan then stops and the rest of
            // the value is left as it is.
            if(end >= 0 && end <= length)
              {
                symbol = StringUtil.substring(value, start, end);
                if(symbol != null)
                  {
                    String replacement = null;
                    // Entries of this set come before the Resolver.
                    FileEntry entry_for_symbol = lookup(symbol);
                    // An entry naming itself gets no replacement, like one with no value.
                    if(entry_for_symbol != null)
                        replacement = entry_for_symbol == fe ? null : entry_for_symbol.value();
                    else
                      {
                        // Only a symbol with no entry in this set goes to the Resolver, and only
                        // when one has been registered.
                        if(_resolver != null)
                            replacement = _resolver.resolve(symbol);
                      }
                    // An unknown symbol, or one with no value, becomes an empty string, so the
                    // reference is removed from the value.
                    if(replacement == null) replacement = "";
                    // The span replaced runs from the $ to end + frobbit; for "${HOME}/bin",
                    // dollar is 0, end is 6 and frobbit is 1, which covers "${HOME}".
                    value = StringUtil.substitute(value, dollar, end + frobbit, replacement);
                    // The entry is updated at each substitution, so a later lookup of it sees the
                    // partly expanded value.
                    fe.value(value);
                    // length has to follow the new value, since the loop bound and the bare-name
                    // scan use it.
                    length = value.length();
                    changed = true;
                    // The search resumes past the replacement. A replacement that brings in new
                    // $ references is handled by the recursive pass below.
                    dollar += replacement.length();
                  }
              }
            else break;
            dollar = value.indexOf('$', dollar);
          }
        // The whole value is scanned again until a pass changes nothing. A chain of references
        // needs at most one pass per entry, so a cycle, such as a=$a, stops after size() passes.
        if(changed && passes < size()) return resolve(fe, passes + 1);
        // close() is called on each way out; SetList.hasClosure tests closed() on every entry.
        fe.close();
        return changed;
      }
    
    //-------------------------------------------------------------------------
    
    public synchronized int getValueInteger(String key)
      {
        String value = getValueString(key);
        // A missing key or an entry with a null value gives 0; text that is not a number makes
        // parseInt throw NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value);
      }
    
    //-------------------------------------------------------------------------
    
    public long getValueLong(String key)
      {
        String value = getValueString(key);
        // Same rule as getValueInteger, parsed as a long.
        return value == null ? 0 : Long.parseLong(value);
      }
    
    //-------------------------------------------------------------------------
    
    public String getValueString(String key)
      {
        String value = null;
        FileEntry entry = lookup(key);
        // The value is returned as stored, expanded only if resolve has run.
        if(entry != null) value = entry.value();
        return value;
      }
    
    //-------------------------------------------------------------------------
    
  }
