/*
 * Keeps the fixed strings that the daemon's classes share, chiefly tags placed in log and startup
 * messages, plus a few names, command words and keys. Callers join them into larger lines:
 * Solicitor.run, for example, builds "Solicitor" followed by nine spaces and RUNNING, and
 * TimeOrderedQueue logs INSERTION_ORDER with the entry being placed. Every member is a public
 * static final String set to a literal, so the class holds no changing state and needs no instance
 * or setup.
 */
package hp.ov.ovrequestd.main;

/*****************************************************************************/
public class StringPool
{
  public static final String TRUE = "true";
  public static final String FALSE = "false";

  public static final String UNSUPPORTED_ENCODING =
        "UNSUPPORTED_ENCODING";
  public static final String SELECT_LOOP_FAILURE =
        "SELECT_LOOP_FAILURE";
  /**
   * The constant's name and its text differ, so a log search must use the value
   * HALTING_BY_ORDER_OF_SPMD, not the name.
   */
  public static final String SPMD_HALT = "HALTING_BY_ORDER_OF_SPMD";
  public static final String QUERY_INTF_AVAILABLE = "QUERY_INTERFACE_AVAILABLE";
  public static final String CLASS_NOT_FOUND = "CLASS_NOT_FOUND";
  public static final String FIELD_NOT_FOUND = "FIELD_NOT_FOUND";
  public static final String SECURITY_ACC_EXCEPT = "SECURITY_ACCESS_EXCEPTION";
  public static final String ILLEGAL_ACC_EXCEPT = "ILLEGAL_ACCESS_EXCEPTION";

  public static final String CONFIGDIR = "config";
  public static final String CONVERTER_CANT_PARSE  = "CONVERTER_CANT_PARSE";
  public static final String MAINTENANCE_THREAD = "MaintenanceThread";

  public static final String REQUEST_THREAD_GROUP = "RequestThreadGroup";
  public static final String ADMIN_THREAD_GROUP = "AdminThreadGroup";
  public static final String QUERY_THREAD_GROUP = "QueryThreadGroup";

  public static final String SHUTDOWN = "SHUTDOWN";
  public static final String EXIT_VALUE = "EXIT_VALUE";
  public static final String CONSTRUCTOR = "CONSTRUCTOR";
  public static final String DESTRUCTOR = "DESTRUCTOR";

  public static final String SCHEDULED = "SCHEDULED";
  public static final String STDERR = "STDERR";
  public static final String LAUNCHED = "LAUNCHED";
  /**
   * Logs show EXECUTING rather than the constant's name; HANG_INTERRUPTED,
   * ILLEGAL_ACTION_REQUESTED, NO_SERVICE_MANAGER and NOT_A_REAL_REQUEST below also carry text
   * unlike their names.
   */
  public static final String EXECING = "EXECUTING";
  public static final String FAILED_EXEC = "FAILED_EXEC";
  public static final String PID_FILE_EMPTY = "PID_FILE_EMPTY";
  public static final String STDERR_SIZE = "STDERR_SIZE";
  public static final String ACTIVE = "ACTIVE";
  public static final String SUSPENDED = "SUSPENDED";
  public static final String DEFECTIVE = "DEFECTIVE";
  public static final String EXECUTION_ERROR = "EXECUTION_ERROR";
  public static final String HANG_INTERRUPTED = "INTERRUPTED_DUE_TO_TIMEOUT";
  public static final String BUILTIN = "BUILTIN";
  public static final String PASS = "PASS";
  public static final String FAIL = "FAIL";

  public static final String DEBUG_DELETE = "DEBUG_MODE:_NOT_DELETING";

  public static final String OVCWD_PROG  = "ovcwd";

  /**
   * Shell-style redirection tokens: "<" reads input from a file, ">" writes output replacing the
   * file's contents, and ">>" appends to the file instead.
   */
  public static final String REDIRECT_INPUT = "<";
  public static final String REDIRECT_OUTPUT = ">";
  public static final String REDIRECT_APPEND = ">>";

  /**
   * Solicitor.run logs RUNNING before each pass over the request files and FINISHED after it, when
   * full logging or log_solicitor_runs is on; EVALUATING prefixes each request path that visit
   * examines, and INTERVAL tags the lookahead interval in the Solicitor constructor's startup
   * message.
   */
  public static final String RUNNING = "RUNNING";
  public static final String FINISHED = "FINISHED";
  public static final String INTERVAL = "INTERVAL";
  public static final String EVALUATING = "EVALUATING";
  public static final String ENQUEUE = "ENQUEUE";
  public static final String REQUEUE = "REQUEUE";
  public static final String DEQUEUE = "DEQUEUE";
  public static final String IS_BEFORE = "IS_BEFORE";

  // (Dead Request Handling)
  public static final String DEAD = ".DEAD";
  public static final String MARK_DEAD_REQUEST =
        "MARK_DEAD_REQUEST";
  public static final String CAUSE_OF_DEATH =
        "CAUSE_OF_DEATH";
  public static final String REQUEST_NOT_FOUND =
        "REQUEST_NOT_FOUND";
  /**
   * Solicitor.run logs this tag with the FileNotFoundException message when a pass over its
   * starting directory throws, then asks the scheduler to shut down with FILE_PERMS_EXIT and stops
   * its own thread.
   */
  public static final String FILE_PERMS_PROBLEM =
        "FILE_PERMS_PROBLEM";

  /**
   * Shares its identifier with the ServiceManager class, so other classes write
   * StringPool.ServiceManager to reach this string.
   */
  public static final String ServiceManager = "ServiceManager";
  public static final String CLASS_CAST_FAILURE = "CLASS_CAST_FAILURE";
  public static final String SEEKING_REQUESTS_DUE = "SEEKING_REQUESTS_DUE";
  public static final String SLEEP_TILL = "SLEEP_TILL";
  public static final String PAUSING_FOR_BACKUP = "PAUSING_FOR_BACKUP";
  public static final String RESUME_AFTER_BACKUP = "RESUME_AFTER_BACKUP";

  public static final String CREATING = "CREATING";
  /**
   * These lowercase constants hold their own names as values; cp, mv and rm are the standard Unix
   * copy, move and remove commands.
   */
  public static final String cp = "cp";
  public static final String mv = "mv";
  public static final String rm = "rm";
  public static final String time = "time";
  public static final String date = "date";
  public static final String week = "week";
  public static final String get_values = "get_values";
  public static final String QUEUE_DEPTH  = "QUEUE_DEPTH";
  public static final String OV_BIN  = "OV_BIN";
  public static final String OV_JRE  = "OV_JRE";
  public static final String OV_PERL  = "OV_PERL";
  public static final String OV_CLASSPATH  = "OV_CLASSPATH";
  public static final String OV_CWD  = "OV_CWD";
  public static final String JAVA_TZ  = "JAVA_TZ";
  public static final String OV_REQROOT  = "OV_REQROOT";
  public static final String RESTART_TIME  = "restart_time";
  
public static final String FULL_INSERVICE_QUEUE  =
	"FULL_INSERVICE_QUEUE";
public static final String ILLEGAL_REQUEST  = "ILLEGAL_REQUEST";
public static final String UNABLE_TO_OBTAIN_LOCK  =
	"UNABLE_TO_OBTAIN_LOCK";
public static final String WILL_RETRY  = "WILL_RETRY";
public static final String RESET_DUE_DATE  = "RESET_DUE_DATE";
/**
 * TimeOrderedQueue's private add logs this tag, when full logging or log_insertion_order is set,
 * with the new entry's name and due time, the word AFTER, and the entry it follows with that
 * entry's due time; an insertion at the head shows null for both of the latter.
 */
public static final String INSERTION_ORDER  =
	"INSERTION_ORDER";
  public static final String GUI  = "GUI";
public static final String INSTREAM_IOEXCEPTION  =
	"INSTREAM_IOEXCEPTION";
public static final String OUTSTREAM_IOEXCEPTION  =
	"OUTSTREAM_IOEXCEPTION";
public static final String SOCKET_IOEXCEPTION  =
	"SOCKET_IOEXCEPTION";
public static final String STARTING  = "STARTING";
public static final String FINISH  = "FINISH";
public static final String ACTION_FAILURE  = "ACTION_FAILURE";
public static final String ILLEGAL_ACTION_REQUESTED  =
        "ILLEGAL_ACTION_FAILURE";
public static final String I18N_COOKIE  = "I18N_COOKIE";
public static final String TEMPLATE_MISSING  = "TEMPLATE_MISSING";
public static final String REQUEST_FILE_MISSING  =
	"REQUEST_FILE_MISSING";
public static final String FILE_NOT_FOUND  =
	"FILE_NOT_FOUND";
public static final String ILLEGAL_TIME_ENTRY  =
	"ILLEGAL_TIME_ENTRY";
public static final String UNABLE_TO_LOCK  =
	"UNABLE_TO_LOCK";
public static final String UNDEFINED_COMMAND  =
	"UNDEFINED_COMMAND";
public static final String UNDEFINED_SCHEDULE  =
	"UNDEFINED_SCHEDULE";
public static final String ALREADY_EXISTS  =
	"ALREADY_EXISTS";
public static final String NO_SERVICE_MANAGER  =
	"CANNOT_LOCATE_SERVICE_MANAGER";
public static final String NOT_A_REAL_REQUEST  =
	"MINIMUM_DEFINITION_INCOMPLETE";
public static final String CONSTRUCTOR_FAILURE  =
	"CONSTRUCTOR_FAILURE";
public static final String DESTRUCTOR_FAILURE  =
	"DESTRUCTOR_FAILURE";
public static final String NULL_POINTER_EXCEPTION  =
	"NULL_POINTER_EXCEPTION";
public static final String NUM_FORMAT_EXCEPTION  =
	"NUM_FORMAT_EXCEPTION";
}

/*****************************************************************************/
