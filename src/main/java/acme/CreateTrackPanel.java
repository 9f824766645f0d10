/*
 * Builds the panel of a dialog that asks for a name and for an item picked in one element tree,
 * then passes both on to the chart chooser dialog. The constructor puts together a one-field form
 * from an inline XML string, a tab for the selection tree that matches elementType, and a button
 * bar. submit() first checks that the name is not empty and that a tree node is selected. It then
 * calls cleanup(), disposes the dialog and opens the chart chooser with host, elementType, the
 * name and the node's FactNodeData. cancel() runs the same cleanup and disposal without opening
 * anything.
 */
package acme;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class CreateTrackPanel extends CampaignSessionContext implements ColumnOwner, FolderOwner {
    ReportContext host;
    private final short elementType;

    TreeContainer treePanel;
    private final FormPanel formPanel;
    private final ControlBar buttonPanel;

    public CreateTrackPanel(ReportContext host, short elementType) {
        super(null);
        this.host = host;
        this.elementType = elementType;

        // The sum evaluates to 3, and ControlBar receives that value unchanged.
        long submitMode = 0L + 1L + 2L;
        buttonPanel = new ControlBar(submitMode,this);
        // The submit button reads as "continue" because submit() does not finish the task: it
        // opens the chart chooser dialog as the next step.
        buttonPanel.getSubmitButton().setText(AppContext.terms.getTerm("button.continue"));

        // The form has a single mandatory string item with id 0, an empty initial value and a
        // limit of 128 characters. submit() reads the name back through that id.
        String data = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                      "<form>" +
                      "<formItem " +
                      "type=\"string\" id=\"0\" " +
                      "name=\""+AppContext.terms.getTerm("label.Name")+"\" value=\"\" " +
                      "readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"" +
                      "/>" +
                      "</form>";

        // The XML declaration is not a DOM child, so the first child of the parsed document is the
        // form element that FormPanel expects.
        Node formNode = CXmlDocumentFactory.createXMLDoc(data).getFirstChild();
        formPanel = new FormPanel(this,null,formNode);

        JTabbedPane optionsTabbedPane = new JTabbedPane();
        optionsTabbedPane.setFont(  AppContext.defaultFont);
        optionsTabbedPane.setForeground(IConstantsStyle.COLOR_VERY_DARK_BLUE);
        optionsTabbedPane.setBorder(    AppContext.defaultBorder);
        optionsTabbedPane.addTab(AppContext.terms.getTerm("label.Details"),ImageLoader.getIcon("EXCLAMATION_TREE"),formPanel.getPanel(),AppContext.terms.getTerm("tooltip.item._set","label.some_details"));

        AppTreeNode root;
        Hashtable<String,TreeNode> nodeMap;
        Hashtable<String,Object> facets;

        // one selection tree tab per element type
        switch(elementType) {
            // Every case runs the same steps. It passes the type code and the matching global root
            // to copyTree, indexes the resulting nodes into new tables, builds the tree panel for
            // that type and adds the panel as a second tab. The codes map to tabs as 5
            // specification, 7 test, 8 campaign, 9 defect, 2 SUT and 4 requirement. Any other
            // elementType adds no tree tab, and treePanel keeps its default null.
            case 5: root = FactTreeBase.copyTree((short) 5, AppContext.specRoot);
                nodeMap  = new Hashtable<String,TreeNode>();
                facets = new Hashtable<String,Object>();
                // indexNodes fills nodeMap and facets from root, and the tree panel then receives
                // both tables.
                FactTreeBase.indexNodes(root, nodeMap, facets);
                treePanel = new SpecTreePanel(this,root,nodeMap,facets);
                optionsTabbedPane.addTab(AppContext.terms.getTerm("element.Specification"),ImageLoader.getIcon("EXCLAMATION_TREE"),((SpecTreePanel)treePanel).getPanel(),AppContext.terms.getTerm("tooltip.item._set","element.the_specification"));
                break;
            case 7: root = FactTreeBase.copyTree((short) 7, AppContext.testTreeRoot);
                nodeMap  = new Hashtable<String,TreeNode>();
                facets = new Hashtable<String,Object>();
                FactTreeBase.indexNodes(root, nodeMap, facets);
                treePanel = new TestTreePanel(this,root,nodeMap,facets);
                optionsTabbedPane.addTab(AppContext.terms.getTerm("element.Test"),ImageLoader.getIcon("EXCLAMATION_TREE"),((TestTreePanel)treePanel).getPanel(),AppContext.terms.getTerm("tooltip.item._set","element.the_test"));
                break;
            case 8: root = FactTreeBase.copyTree((short) 8, AppContext.campaignTreeRoot);
                nodeMap  = new Hashtable<String,TreeNode>();
                facets = new Hashtable<String,Object>();
                FactTreeBase.indexNodes(root, nodeMap, facets);
                treePanel = new ColumnTreePanel(this,root,nodeMap,facets);
                optionsTabbedPane.addTab(AppContext.terms.getTerm("element.Campaign"),ImageLoader.getIcon("EXCLAMATION_TREE"),((ColumnTreePanel)treePanel).getPanel(),AppContext.terms.getTerm("tooltip.item._set","element.the_campaign"));
                break;

            case 9: root = FactTreeBase.copyTree((short) 9, AppContext.defectTreeRoot);
                nodeMap  = new Hashtable<String,TreeNode>();
                facets = new Hashtable<String,Object>();
                FactTreeBase.indexNodes(root, nodeMap, facets);
                treePanel = new DefectTreePanel(this,root,nodeMap,facets);
                optionsTabbedPane.addTab(AppContext.terms.getTerm("element.Defect"),ImageLoader.getIcon("EXCLAMATION_TREE"),((DefectTreePanel)treePanel).getPanel(),AppContext.terms.getTerm("tooltip.item._set","element.the_defect"));
                break;

            case 2: root = FactTreeBase.copyTree((short) 2, AppContext.sutTreeRoot);
                nodeMap  = new Hashtable<String,TreeNode>();
                facets = new Hashtable<String,Object>();
                FactTreeBase.indexNodes(root, nodeMap, facets);
                treePanel = new FolderTreePanel(this,root,nodeMap,facets);
                optionsTabbedPane.addTab(AppContext.terms.getTerm("element.Sut"),ImageLoader.getIcon("EXCLAMATION_TREE"),((FolderTreePanel)treePanel).getPanel(),AppContext.terms.getTerm("tooltip.item._set","element.the_sut"));
                break;

            case 4: root = FactTreeBase.copyTree((short) 4, AppContext.requirementRoot);
                nodeMap  = new Hashtable<String,TreeNode>();
                facets = new Hashtable<String,Object>();
                FactTreeBase.indexNodes(root, nodeMap, facets);
                treePanel = new RequirementTreePanel(this,root,nodeMap,facets);
                optionsTabbedPane.addTab(AppContext.terms.getTerm("element.Requirement"),ImageLoader.getIcon("EXCLAMATION_TREE"),((RequirementTreePanel)treePanel).getPanel(),AppContext.terms.getTerm("tooltip.item._set","element.the_requirement"));
                break;
        }

        // core is the inherited panel that this object exposes. submit() also uses it as the
        // parent of its error dialogs. The tabs take the center and the buttons sit along the
        // bottom.
        core = new JPanel(new BorderLayout());
        core.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        core.add(optionsTabbedPane,"Center");
        core.add(buttonPanel.getButtonPanel(),"South");
    }

    @Override
    public void cleanup() {
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel crt trck]  ", "disposing all internal components of CPanel_CreateTrack...");

        formPanel.getPanel().removeAll();
        treePanel.getTreeFactory().getPanel().removeAll();
        buttonPanel.getButtonPanel().removeAll();
    }

    @Override
    public void cancel() {
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel crt trck]  ", "cancel pressed");
        cleanup();
        Actions.disposeCreateTrackDialog();
    }

    @Override
    public void submit() {
        CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[panel crt trck]  ", "submit pressed");
        // Only a zero-length name is rejected, so a name made of a single space has length 1 and
        // passes.
        String title = formPanel.getValue(0);
        if (title.length()==0) {
            String header = AppContext.terms.getTerm("error.title.Invalid_name");
            String msg    = AppContext.terms.getTerm("error.content.Empty_name");
            String res    = AppContext.terms.getTerm("error.resolution.Set_valid_name");
            CUtils.showErrorMessage(core, header, msg, res, 0);
            return;
        }

        FactNodeData userObject = null;
        // A null result means no node is selected in the tree, which triggers the
        // missing-selection error. The dialog stays open so the user can pick an item.
        TreeNode node = treePanel.getTreeFactory().getSelectedNode();
        if (node!=null) {
            // Nodes in these trees are expected to carry a FactNodeData user object.
            userObject = (FactNodeData)node.getUserObject();
        } else {
            String header = AppContext.terms.getTerm("error.title.Missing_selection");
            String msg    = AppContext.terms.getTerm("error.content.Missing_selection");
            String res    = AppContext.terms.getTerm("error.resolution.Select_item");
            CUtils.showErrorMessage(core, header, msg, res, 0);
            return;
        }

        // The title and userObject have already been read at this point, so clearing the panels
        // and closing the dialog loses nothing that the chart chooser call needs.
        cleanup();
        Actions.disposeCreateTrackDialog();
        Actions.showChartsChooserDialog(host, elementType, title, userObject);
    }

    public ControlBar getButtonPanel() {
        return buttonPanel;
    }

    public FormPanel getFormPanel() {
        return formPanel;
    }
}
