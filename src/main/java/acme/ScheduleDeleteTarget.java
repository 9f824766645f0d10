package acme;

import java.util.Vector;

/**
 * The item panel of a schedule (campaign tree): the schedule the copy and delete actions take, with the
 * categories and configurations (a configuration by category) the sessions it makes are given.
 */
public class ScheduleDeleteTarget extends ItemPanel {

	public ScheduleDeleteTarget(TreeNode node, TreeContainer container) {
		super(node, container);
	}

	/** @return the categories the schedule gives a configuration (CategoryInfo), by category id */
	public Vector getCategories() {
		Vector categories = new Vector();
		for (Object[] row : DbAccess.query("SELECT table_category.category_id, category_name, category_jarName FROM table_sch_conf, table_category"
				+ " WHERE table_sch_conf.category_id=table_category.category_id AND schedule_id=? ORDER BY table_category.category_id", getId())) {
			categories.add(new CategoryInfo(DbAccess.toInt(row[0]), DbAccess.toText(row[1]), DbAccess.toText(row[2])));
		}
		return categories;
	}

	/** @return the schedule's configurations (ConfigurationInfo), in the order of its categories */
	public Vector getConfigurations() {
		Vector configurations = new Vector();
		for (Object[] row : DbAccess.query("SELECT table_conf.configuration_id, configuration_name FROM table_sch_conf, table_conf"
				+ " WHERE table_sch_conf.configuration_id=table_conf.configuration_id AND schedule_id=? ORDER BY table_sch_conf.category_id", getId())) {
			configurations.add(new ConfigurationInfo(DbAccess.toInt(row[0]), DbAccess.toText(row[1]), "" + DbAccess.toInt(row[0])));
		}
		return configurations;
	}
}
