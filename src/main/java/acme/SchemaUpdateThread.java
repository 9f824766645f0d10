package acme;

import com.zenrano.xcommon.thread.CThread;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.SQLException;

/**
 * Brings the database's schema up to date (Actions.startSchemaUpdate): runs the update scripts one after the other,
 * the first being the update of schema version schemaIndex, each script's statements (ended by ';') in order. Its
 * progress is the number of scripts run; it stops at the first statement that fails, or when it is stopped. When it
 * ends, the state goes from 2 (running) to 1.
 */
public class SchemaUpdateThread extends CThread {

	private final CThreadState state;
	private final String[] schemas;
	private final int schemaIndex;
	private volatile boolean stopRequested;
	/** true when every script has run */
	public boolean succeeded;

	public SchemaUpdateThread(CThreadState state, String[] schemas, int schemaIndex) {
		this.state = state;
		this.schemas = schemas;
		this.schemaIndex = schemaIndex;
	}

	@Override
	public void start() {
		new Thread(this::run, "schema update").start();
	}

	@Override
	public void stop() {
		stopRequested = true;
	}

	private void run() {
		try {
			for (int i = 0; (i < schemas.length) && !stopRequested; i++) {
				message = AppContext.terms.getTerm("window_title._Schema_update", "" + (schemaIndex + i));
				for (String statement : schemas[i].split(";\\s*(\\r?\\n|$)")) {
					if (statement.trim().length() > 0) {
						DbAccess.execute(statement.trim());
					}
				}
				progress = i + 1;
			}
			succeeded = !stopRequested;
			message = succeeded ? "schema up to date" : "schema update stopped";
		} catch (SQLException e) {
			message = "schema update failed: " + e.getMessage();
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[schema update ]  ", message);
		} finally {
			synchronized (state) {
				state.setState((short) 1);
				state.notify();
			}
		}
	}
}
