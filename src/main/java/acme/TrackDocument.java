package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import javax.swing.JTabbedPane;

/**
 * The item a dashboard track shows the charts of: the context panel of the item (its report data, made outside
 * the item's tree container), one a target, which the tracks on that target share.
 */
public interface TrackDocument {

	/** releases the document's components before it goes */
	void cleanup();

	/** traces the tabs of the tabbed pane (their titles and what each holds) */
	static void printTabbedPanecontent(JTabbedPane pane) {
		for (int i = 0; i < pane.getTabCount(); i++) {
			CTraceUtils.trace((short) 4, AppContext.traceLevel, true, "[dashboard     ]  ",
					"tab " + i + ": " + pane.getTitleAt(i) + " = " + ((pane.getComponentAt(i) == null) ? "nothing" : pane.getComponentAt(i).getClass().getSimpleName()));
		}
	}
}
