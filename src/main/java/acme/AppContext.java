package acme;

/**
 * The program's global state, read by every part (under the names AppContext, Globals, GlobalConfig,
 * ApplicationState and TraceConfig in the parts' files).
 */
public class AppContext {

	/** the trace level: a trace is printed when its level is at most this one (1 errors ... 4 debug) */
	public static short traceLevel = 3;
}
