package acme;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

/**
 * Dialog panel that creates a defect of the integrated tracker (Actions.showCreateDefectDialog, tracker type 1)
 * from the panel it is opened from: the reporter (the user logged in), the name, status, severity, priority and
 * description (tab Details), the users it is assigned to (at least one) and its destination folder (the folder of
 * the panel, when it is one, chosen at first). Submit writes the defect (table_def_int, its data of the current
 * revision, its assignees), links it where the subclass says (the executions of a session's tests, an exploratory
 * session), records the event, mails the reporter and the assignees (EmailBuilderThread), shows the defect tree anew
 * and closes the dialog. For a generic tracker (SessionDefectModel) the defect is its identifier in the other system
 * (which no other defect has), in its folder, with its assignees chosen.
 */
public class DefectFormModel extends ItemDialogPanel {

	/** the defect is one of the generic tracker: an identifier of the other system (field 0) */
	protected final boolean generic;
	protected final ItemTreeTab assignees;
	protected final ItemTreeTab folders;

	public DefectFormModel(CampaignSessionContext context) {
		this(context, false, "[panel crt dfct]  ");
	}

	protected DefectFormModel(CampaignSessionContext context, boolean generic, String header) {
		this(context, generic, header, "");
	}

	/** @param description the description given at first */
	protected DefectFormModel(CampaignSessionContext context, boolean generic, String header, String description) {
		super(context, header);
		this.generic = generic;
		if (generic) {
			form.addText("label.External_identifier", "", false);
		} else {
			form.addText("label.Reporter", AppContext.currentUserName, true);
			form.addText("label.Name", "", false);
			form.addSlider("label.Status", "10", values(ApiCampaignOperations.statusCodes), labels(ApiCampaignOperations.statusCodes, 0));
			form.addSlider("label.Severity", "30", values(ApiCampaignOperations.typeCodes), labels(ApiCampaignOperations.typeCodes, 2));
			form.addSlider("label.Priority", "20", values(ApiCampaignOperations.priorityCodes), labels(ApiCampaignOperations.priorityCodes, 1));
			form.addText("label.Description", description, false);
		}
		tabs.addTab("label.Details", form);
		Vector<Short> users = new Vector<Short>();
		users.add((short) 12);
		assignees = new ItemTreeTab((short) 1, users);
		ItemForm assigneeForm = new ItemForm();
		assigneeForm.addComponent("label.Assigned_to", assignees.getPanel());
		tabs.addTab("label.Assigned_to", assigneeForm);
		// the folder of the defect tree the dialog is opened from is the destination chosen at first
		ItemForm folderForm = new ItemForm();
		folders = addTree(folderForm, "label.Destination_folder", (short) 9, ((nodeData() != null) && (nodeData().getType() == 3)) ? nodeData().getUniqueId() : null);
		tabs.addTab("label.Destination_folder", folderForm);
		layoutPanel();
	}

	/** the codes as the slider's values */
	static String[] values(Short[] codes) {
		String[] values = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			values[i] = "" + codes[i];
		}
		return values;
	}

	/** the names of the codes (0 statuses, 1 priorities, 2 severities), which read as their own terms */
	static String[] labels(Short[] codes, int kind) {
		String[] labels = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			labels[i] = (kind == 0) ? TextEncoder.getStatusLabel(codes[i]) : (kind == 1) ? TextEncoder.getPriorityLabel(codes[i]) : TextEncoder.getTypeLabel(codes[i]);
		}
		return labels;
	}

	/**
	 * Checks the values and writes the defect: a name (an identifier, of an integer, no other defect has, for a
	 * generic tracker), a folder of the defect tree, at least one assignee.
	 */
	@Override
	protected boolean save() {
		String name = form.getValue(generic ? 0 : 1);
		if (!checkName(name)) {
			return false;
		}
		if (generic) {
			try {
				Integer.parseInt(name);
			} catch (NumberFormatException e) {
				showError("error.title.Invalid_external_id", "error.content.Not_an_integer", "error.resolution.Set_valid_external_id");
				return false;
			}
			if (DataAccessFacade.defects().countExternalId(name) > 0) {
				showError("error.title.Invalid_external_id", "error.content.Item_already_exists", "error.resolution.Set_external_id_not_already_in_use");
				return false;
			}
		}
		int folderId = folderOf(folders.getSelectedData());
		if (folderId < 0) {
			return false;
		}
		Vector<Integer> users = assignees.getCheckedIds((short) 12);
		if (users.isEmpty()) {
			return missingSelection("element.user");
		}
		int id;
		if (generic) {
			id = DataAccessFacade.defects().createGenericDefect(folderId, name);
		} else {
			id = DataAccessFacade.defects().createDefect(folderId, name, Short.parseShort(form.getValue(2)), Short.parseShort(form.getValue(3)),
					Short.parseShort(form.getValue(4)), AppContext.currentUserId, form.getValue(5), AppContext.currentRevision);
		}
		if ((id < 0) || (!generic && !DataAccessFacade.defects().assign(id, users)) || !link(id)) {
			return failed();
		}
		String date = CCalendarUtils.calendarToString(CCalendarUtils.getTimezonedInstance());
		writeEvent((short) 10, id, EVENT_CREATED, name);
		if (!generic) {
			new EmailBuilderThread(date, DataAccessFacade.defects().getEmailXml(id)).start();
		}
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel crt dfct]  ", "defect " + id + " created in folder " + folderId);
		refreshDefectTrees();
		return true;
	}

	/**
	 * Links the defect created where the dialog was opened from (nothing for a defect created from a panel).
	 * @return false when the database refused a link
	 */
	protected boolean link(int defectId) {
		return true;
	}

	/** shows the defect tree anew (and the trees of the panel the dialog was opened from that show its defects) */
	protected void refreshDefectTrees() {
		if (context instanceof CampaignSessionDeleteTarget) {
			((CampaignSessionDeleteTarget) context).refreshDefectTrees();
		} else if (AppContext.mainFrame != null) {
			AppContext.mainFrame.reloadTree((short) 9);
		}
	}

	@Override
	protected void close() {
		Actions.disposeCreateDefectDialog();
	}
}
