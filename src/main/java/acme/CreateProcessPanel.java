package acme;

/**
 * Dialog panel that adds a process to watch (by its name) to the monitoring configuration of the panel it is
 * opened from (table_monitoring_process); the configuration does not watch it already.
 */
public class CreateProcessPanel extends ItemDialogPanel {

	private final ProcessDeleteTarget owner;

	public CreateProcessPanel(ProcessDeleteTarget hmk) {
		super(hmk, "[panel crt proc]  ");
		owner = hmk;
		form.addText("label.Process_name", "", false);
		layoutPanel();
	}

	@Override
	protected boolean save() {
		String name = form.getValue(0);
		int confId = nodeData().getId();
		if (!checkName(name) || !isFree("table_monitoring_process", "monitoring_conf_id=? AND process_name=?", confId, name)) {
			return false;
		}
		if (writer().insert("table_monitoring_process", "monitoring_conf_id, process_name", confId, name) != 1) {
			return failed();
		}
		owner.refreshTrees();
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeCreateProcess();
	}
}
