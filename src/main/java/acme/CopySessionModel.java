package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The copy dialog (Actions.showCopyCampaign) of a campaign session (the campaign item's node): a new session of the
 * same campaign with the session's SUT, user, configurations, overloaded attributes and parameters and followers,
 * under the name given, and the agents chosen (CopyObjectsPanel: the session's agents preselected, with their instances
 * and synchronization), initialized (run status 1) as a new session is.
 */
public class CopySessionModel extends NameFormModel implements TreeContext {

	private final CopyObjectsPanel agents;

	public CopySessionModel(CampaignItem campaignItem) {
		super(campaignItem.getTreeTableNode(), AppContext.terms.getTerm("label.Copy_of", campaignItem.getName()), 9, ItemKind.EVENT_COPIED);
		StringBuilder xml = new StringBuilder("<agents>");
		for (Object[] row : DbAccess.query("SELECT agent_id, COUNT(*), MAX(synchronization) FROM table_instance WHERE campaign_session_id=? GROUP BY agent_id ORDER BY agent_id",
				source.getId())) {
			xml.append("<object id=\"" + DbAccess.toInt(row[0]) + "\" nbInstances=\"" + DbAccess.toInt(row[1]) + "\" synchronization=\"" + DbAccess.toInt(row[2]) + "\"/>");
		}
		if (AppContext.agentRoot == null) {
			new CampaignReportBuilder().loadAgentTree(false);
		}
		AppTreeNode root = FactTreeBase.copyTree((short) 3, AppContext.agentRoot);
		Hashtable nodes = new Hashtable();
		Hashtable names = new Hashtable();
		FactTreeBase.indexNodes(root, nodes, names);
		agents = new CopyObjectsPanel(this, root, nodes, names, CXmlDocumentFactory.createXMLDoc(xml.append("</agents>").toString()).getFirstChild());
		core.add(agents.getPanel(), BorderLayout.CENTER);
	}

	@Override
	protected int create(String name) {
		int id = copySession(source.getId(), name);
		if (id < 0) {
			showCreationError(name);
			return id;
		}
		Vector checked = agents.getTreeFactory().getCheckedNodes((short) 24);
		String[] agentIds = new String[checked.size()];
		String[] instances = new String[checked.size()];
		String[] synchronizations = new String[checked.size()];
		for (int i = 0; i < checked.size(); i++) {
			AgentData agent = (AgentData) ((AppTreeNode) checked.get(i)).getUserObject();
			agentIds[i] = "" + agent.getId();
			instances[i] = "" + agent.instances;
			synchronizations[i] = "" + agent.synchronization;
		}
		CampaignSessionCommands.affectSessionAgents("" + id, agentIds, instances, synchronizations);
		DataAccessFacade.agentStatus().setSessionStatus(id, (short) 1);
		return id;
	}

	@Override
	protected void dispose() {
		Actions.disposeCopyCampaign();
	}
}
