package acme;

/**
 * The delete dialog (Actions.showDeleteMonitoringConfigurationDialog) of a monitoring configuration, with its processes, hard disks and OIDs.
 */
public class DeleteMonitoringConfigurationPanel extends DeleteItemPanel {

	public DeleteMonitoringConfigurationPanel(MonitoringConfigurationDeleteTarget target) {
		super(target.getTreeTableNode(), "monitoringconfiguration");
		build();
	}

	@Override
	protected void dispose() {
		Actions.disposeDeleteMonitoringConfigurationDialog();
	}
}
