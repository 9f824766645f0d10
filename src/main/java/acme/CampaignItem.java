package acme;

import java.util.Vector;

/**
 * The item panel of a campaign session as the copy, merge, residual-tests and data-import actions take it: the
 * session, the categories and configurations it is given (a configuration by category), and the categories of the
 * tests of its campaign (its real categories), each of which needs a configuration.
 */
public class CampaignItem extends ItemPanel {

	public CampaignItem(TreeNode node, TreeContainer container) {
		super(node, container);
	}

	/** @return the session's id */
	public int getSession() {
		return getId();
	}

	/** @return the categories the session is given a configuration for (CategoryInfo), by category id */
	public Vector getCategories() {
		Vector categories = new Vector();
		for (Object[] row : DbAccess.query("SELECT table_category.category_id, category_name, category_jarName FROM table_sess_conf, table_category"
				+ " WHERE table_sess_conf.category_id=table_category.category_id AND campaign_session_id=? ORDER BY table_category.category_id", getId())) {
			categories.add(new CategoryInfo(DbAccess.toInt(row[0]), DbAccess.toText(row[1]), DbAccess.toText(row[2])));
		}
		return categories;
	}

	/** @return the configurations of the session (ConfigurationInfo), in the order of its categories */
	public Vector getConfigurations() {
		Vector configurations = new Vector();
		for (Object[] row : DbAccess.query("SELECT table_conf.configuration_id, configuration_name FROM table_sess_conf, table_conf"
				+ " WHERE table_sess_conf.configuration_id=table_conf.configuration_id AND campaign_session_id=? ORDER BY table_sess_conf.category_id", getId())) {
			configurations.add(new ConfigurationInfo(DbAccess.toInt(row[0]), DbAccess.toText(row[1]), "" + DbAccess.toInt(row[0])));
		}
		return configurations;
	}

	/** @return the ids of the categories of the tests of the session's campaign (each once) */
	public Vector getRealCategories() {
		Vector categories = new Vector();
		for (Object[] row : DbAccess.query("SELECT test_id FROM table_camp_test, table_sess WHERE table_camp_test.campaign_id=table_sess.campaign_id"
				+ " AND campaign_session_id=?", getId())) {
			Integer categoryId = Integer.valueOf(FactTreeBase.resolveCategoryId((short) 6, DbAccess.toInt(row[0])));
			if (!categories.contains(categoryId)) {
				categories.add(categoryId);
			}
		}
		return categories;
	}
}
