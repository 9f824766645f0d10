package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Stack;

/**
 * The client's database connections (AppContext.connectionPool): a connection is taken for a query and given
 * back after it; one given back is handed to the next query, and a new one is opened (xstudio.conf's database)
 * when none is free.
 */
public class ConnectionPool {

	private final Stack<Connection> free = new Stack<Connection>();

	public synchronized Connection getConnection() throws SQLException {
		while (!free.isEmpty()) {
			Connection connection = free.pop();
			if (!connection.isClosed()) {
				return connection;
			}
		}
		CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[db pool       ]  ", "opening a database connection...");
		return DriverManager.getConnection(DbAccess.getUrl(), AppContext.appConfig.username, AppContext.appConfig.password);
	}

	/** gives the connection back (none: nothing to give back) */
	public synchronized void freeConnection(Connection connection) {
		if (connection != null) {
			free.push(connection);
		}
	}

	// --- wh: the client's free connections thread ---
	/** closes the connections given back (the next query opens a new one) */
	public synchronized void closeFreeConnections() {
		while (!free.isEmpty()) {
			try {
				free.pop().close();
			} catch (SQLException e) {
				CTraceUtils.trace((short) 2, AppContext.traceLevel, true, "[db pool       ]  ", "cannot close a database connection: " + e.getMessage());
			}
		}
	}
}
