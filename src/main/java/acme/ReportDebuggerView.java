package acme;

/**
 * Marks the content of the report debugger's window.
 */
public interface ReportDebuggerView {
}
