/*
 * Lowers this connection's wait_timeout to 2 s and runs DbKeepaliveThread for 3.5 s. It then
 * checks that the thread is still alive and that the server still reports the same connection id,
 * so the connection was neither closed nor replaced.
 */
package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/**
 * The database keepalive thread keeps the client's connection open while the server closes idle ones (here after 2 s).
 */
public class DbKeepaliveTest {

	@Test
	void theConnectionOutlivesTheServersIdleTimeout() throws Exception {
		AppContext.appConfig = new CApplicationConfProperties("src/main/resources/xstudio.conf");
		try {
			DbAccess.getConnection();
		} catch (SQLException e) {
			assumeTrue("true".equals(System.getenv("CI")), "no database (bash .ci/mariadb sets it up): " + e.getMessage());
			throw e;
		}
		// SESSION scope changes only this connection, not the server.
		DbAccess.execute("SET SESSION wait_timeout=2");
		Object connectionId = DbAccess.query("SELECT CONNECTION_ID()").get(0)[0];
		DbKeepaliveThread keepalive = new DbKeepaliveThread(500);
		keepalive.start();
		try {
			Thread.sleep(3500);
			assertTrue(keepalive.isAlive());
			assertEquals(connectionId, DbAccess.query("SELECT CONNECTION_ID()").get(0)[0]);
		} finally {
			// The thread is stopped and awaited before the timeout is set back.
			keepalive.interrupt();
			keepalive.join();
		}
		DbAccess.execute("SET SESSION wait_timeout=28800");
	}
}
