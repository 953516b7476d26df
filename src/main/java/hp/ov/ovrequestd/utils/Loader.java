package hp.ov.ovrequestd.utils;

import hp.ov.ovrequestd.exceptions.CantLoadClassException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

/**
 * Loads classes by name and keeps them, with their aliases, under one key space; makes new
 * instances of them. Logs through the given Logger until releaseLogger().
 */
public class Loader
  {
    /**
     * Class names and aliases share this one key space.
     */
    private Hashtable _classes = new Hashtable();
    private Logger    _logger  = null;

    public Loader(Logger logger)
      {
        _logger = logger;
      }

    //-------------------------------------------------------------------------

    /**
     * Loads a class and registers it under its name. use_jar is a hint of where to look first;
     * the class path decides here.
     */
    public void loadClass(String name, boolean use_jar) throws ClassNotFoundException
      {
        // A key that is already present, whether as a name or an alias, stops the load; the
        // existing class is kept.
        if (containsKey(name)) return;
        Class c = Class.forName(name);
        _classes.put(name, c);
        log("Loader            CLASS_LOADED " + name);
      }

    public void alias(String alias, String className)
      {
        Object c = _classes.get(className);
        // An alias for a class that was never loaded is ignored. An alias equal to an existing key
        // replaces its class.
        if (c != null) _classes.put(alias, c);
      }

    public boolean containsKey(String key)
      {
        return _classes.containsKey(key);
      }

    //-------------------------------------------------------------------------

    /**
     * A new instance through the no-argument constructor.
     */
    public Object newInstance(String key) throws CantLoadClassException
      {
        Class c = (Class)_classes.get(key);
        if (c == null) throw new CantLoadClassException(key);
        try
          {
            // Any failure, such as no no-argument constructor, an abstract class or a throwing
            // constructor, is logged. It becomes CantLoadClassException without its cause.
            return c.getDeclaredConstructor().newInstance();
          }
        catch (Exception e)
          {
            log("Loader            CANT_INSTANTIATE " + key + " " + e);
            throw new CantLoadClassException(key);
          }
      }

    /**
     * A new instance through the constructor that takes the arguments; with types null, the
     * constructor is matched by the arguments' runtime types.
     */
    public Object newInstance(String key, Class[] types, Object[] args) throws Exception
      {
        Class c = (Class)_classes.get(key);
        if (c == null) throw new CantLoadClassException(key);
        // With types, only a public constructor with exactly those parameter types is taken;
        // otherwise getConstructor throws NoSuchMethodException.
        Constructor ctor = types != null ? c.getConstructor(types) : findConstructor(c, args);
        if (ctor == null) throw new NoSuchMethodException(key + ".<init>");
        try
          {
            return ctor.newInstance(args);
          }
        catch (InvocationTargetException e)
          {
            Throwable cause = e.getCause();
            // The constructor's own exception or Error is rethrown unwrapped.
            if (cause instanceof Exception) throw (Exception)cause;
            if (cause instanceof Error) throw (Error)cause;
            throw e;
          }
      }

    private static Constructor findConstructor(Class c, Object[] args)
      {
        // Only public constructors are considered, in the order getConstructors gives them. If
        // several fit, which one is chosen is not fixed.
        Constructor[] ctors = c.getConstructors();
        int n = args == null ? 0 : args.length;
        for (int i = 0; i < ctors.length; i++)
          {
            Class[] params = ctors[i].getParameterTypes();
            if (params.length != n) continue;
            boolean fits = true;
            for (int j = 0; j < n && fits; j++)
              fits = args[j] == null ? !params[j].isPrimitive() : params[j].isInstance(args[j]);
            if (fits) return ctors[i];
          }
        return null;
      }

    //-------------------------------------------------------------------------

    public synchronized void releaseLogger()
      {
        // Synchronized with log, so no message is sent once releaseLogger has returned.
        _logger = null;
      }

    private synchronized void log(String text)
      {
        if (_logger == null) return;
        try
          {
            // The logger's exceptions are swallowed, so logging never breaks loading.
            _logger.message(text);
          }
        catch (Exception e)
          {
          }
      }
  }
