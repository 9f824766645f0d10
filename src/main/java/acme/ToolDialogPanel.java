package acme;

import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The base of the client's tool dialogs (imports, search, filter settings, attachments, password, signatures, logs,
 * administration screens): its core holds a form (ToolForm) at the top, the dialog's content in the centre and a button
 * bar (ControlBar) at the foot, whose buttons reach the panel's cancel, submit, open and update.
 */
public abstract class ToolDialogPanel extends CampaignSessionContext {

	protected final ToolForm form = new ToolForm();
	protected final ControlBar buttonBar;

	/** @param buttons the bar's buttons (ControlBar's mask: 1 cancel, 2 submit, 4 open, 8 update) */
	protected ToolDialogPanel(long buttons) {
		buttonBar = new ControlBar(buttons, this);
		core = new JPanel(new BorderLayout());
		core.add(form, BorderLayout.NORTH);
		core.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	/** puts the dialog's content in the centre of the core */
	protected void setContent(Component content) {
		core.add(content, BorderLayout.CENTER);
	}

	public ControlBar getButtonBar() {
		return buttonBar;
	}

	public ToolForm getForm() {
		return form;
	}

	/** @return the bar's submit button (the dialog's default button) */
	public JButton getButton() {
		return buttonBar.getSubmitButton();
	}

	/** shows an error whose title and content are terms (the content's term with its arguments) */
	protected void showError(String titleKey, String contentKey, String... arguments) {
		CUtils.showErrorMessage(core, AppContext.terms.getTerm(titleKey), AppContext.terms.getTerm(contentKey, arguments), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * @return a table (not editable) of the elements of the tag under the node (none for a null node), a row an
	 * element: its attributes' values, the element's text for the attribute ""; the columns' titles are terms
	 */
	static JTable xmlTable(Node node, String tag, String[] attributes, String[] headerTerms) {
		String[] header = new String[headerTerms.length];
		for (int i = 0; i < header.length; i++) {
			header[i] = AppContext.terms.getTerm(headerTerms[i]);
		}
		DefaultTableModel model = new DefaultTableModel(header, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		NodeList elements = (node instanceof Element) ? ((Element) node).getElementsByTagName(tag) : null;
		for (int i = 0; (elements != null) && (i < elements.getLength()); i++) {
			Element element = (Element) elements.item(i);
			Object[] row = new Object[attributes.length];
			for (int j = 0; j < row.length; j++) {
				row[j] = attributes[j].isEmpty() ? element.getTextContent() : element.getAttribute(attributes[j]);
			}
			model.addRow(row);
		}
		return new JTable(model);
	}
}
