package acme;

import com.zenrano.xagent.launcher.CManualLauncher;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Dialog panel that edits a defect from its form (DataAccessFacade.DefectFields.getFieldNode: &lt;form defectId= type=&gt;
 * of &lt;formItem id= name= value= readOnly=/&gt;; Actions.showEditDefectDialog from a manual launcher): an integrated
 * defect's name, description, status, severity and priority (the codes in sliders), a generic defect's identifier in
 * the other system. Submit saves the fields that can be changed (a name, an identifier no other defect has), records
 * the event, shows the defect tree (and the tree given) anew and closes the dialog.
 */
public class EditDefectPanel extends ItemDialogPanel {

	private final TreeContainer container;
	private final int defectId;
	private final short type;
	private final Vector<Integer> fieldIds = new Vector<Integer>();
	private CManualLauncher launcher;
	private int launcherFieldIndex;

	/**
	 * @param container the tree shown anew after the change (none: null)
	 * @param editable false shows the form read-only
	 */
	public EditDefectPanel(CampaignSessionContext context, TreeContainer container, Node defectForm, boolean editable) {
		super(context, "[panel edt dfct]  ");
		this.container = container;
		Element formElement = (Element) defectForm;
		defectId = Integer.parseInt(formElement.getAttribute("defectId"));
		type = Short.parseShort(formElement.getAttribute("type"));
		NodeList items = formElement.getElementsByTagName("formItem");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			int id = Integer.parseInt(item.getAttribute("id"));
			boolean readOnly = !editable || Boolean.parseBoolean(item.getAttribute("readOnly"));
			Short[] codes = (type != 1) ? null : (id == 3) ? ApiCampaignOperations.statusCodes : (id == 4) ? ApiCampaignOperations.typeCodes
					: (id == 5) ? ApiCampaignOperations.priorityCodes : null;
			if ((codes != null) && !readOnly) {
				form.addSlider(item.getAttribute("name"), item.getAttribute("value"), DefectFormModel.values(codes), DefectFormModel.labels(codes, (id == 3) ? 0 : (id == 5) ? 1 : 2));
			} else {
				form.addText(item.getAttribute("name"), item.getAttribute("value"), readOnly);
			}
			fieldIds.add(id);
		}
		layoutPanel();
	}

	/** the manual launcher (and the field of its display) the defect is edited from */
	public void setManualLauncher(CManualLauncher launcher, int fieldIndex) {
		this.launcher = launcher;
		this.launcherFieldIndex = fieldIndex;
	}

	@Override
	protected boolean save() {
		Hashtable<Integer, String> values = new Hashtable<Integer, String>();
		for (int i = 0; i < fieldIds.size(); i++) {
			values.put(fieldIds.get(i), form.getValue(i));
		}
		String name = values.get((type == 2) ? 0 : 1);
		if (!checkName(name)) {
			return false;
		}
		if ((type == 2) && (DataAccessFacade.defects().countExternalId(name, defectId) > 0)) {
			showError("error.title.Invalid_external_id", "error.content.Item_already_exists", "error.resolution.Set_external_id_not_already_in_use");
			return false;
		}
		if (!DataAccessFacade.defectFields().saveFields(type, defectId, values)) {
			return failed();
		}
		writeEvent((short) 10, defectId, EVENT_MODIFIED, name);
		CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel edt dfct]  ", "defect " + defectId + " saved" + ((launcher == null) ? "" : " from field " + launcherFieldIndex
				+ " of " + launcher.getClass().getSimpleName()));
		if (AppContext.mainFrame != null) {
			AppContext.mainFrame.reloadTree((short) 9);
		}
		if (container != null) {
			Actions.refreshTree(container);
		}
		return true;
	}

	@Override
	protected void close() {
		Actions.disposeEditDefect();
	}
}
