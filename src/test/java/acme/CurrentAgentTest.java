package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zenrano.xcommon.conf_properties.CApplicationConfProperties;

import java.net.InetAddress;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/**
 * The client's start makes sure the machine it runs on is registered as an agent (ApplicationLoader.checkApplicationSettings):
 * the agent named after the machine is looked up, created when missing, and found again at the next start.
 */
public class CurrentAgentTest {

	@Test
	void theMachineIsRegisteredOnceAsAnAgent() throws Exception {
		AppContext.appConfig = new CApplicationConfProperties("src/main/resources/xstudio.conf");
		try {
			DbAccess.getConnection();
		} catch (SQLException e) {
			assumeTrue("true".equals(System.getenv("CI")), "no database (bash .ci/mariadb sets it up): " + e.getMessage());
			throw e;
		}
		String hostName = InetAddress.getLocalHost().getHostName();
		DbAccess.execute("DELETE FROM table_agent WHERE agent_name=? OR agent_id=9300", hostName);
		DbAccess.execute("INSERT INTO table_agent (agent_id, agent_name) VALUES (9300, 'another machine')");
		try {
			assertEquals(null, DataHelper.getCurrentAgentId());
			String agentId = DataHelper.createCurrentAgent();
			assertTrue(Integer.parseInt(agentId) > 9300, agentId);
			assertEquals(agentId, DataHelper.getCurrentAgentId());
			assertEquals(hostName, DataHelper.getAgentName(agentId));
		} finally {
			DbAccess.execute("DELETE FROM table_agent WHERE agent_name=? OR agent_id=9300", hostName);
		}
	}
}
