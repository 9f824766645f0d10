package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Refreshes trees of the main window one after the other, in the background of the start: the trees of the types
 * given (2 SUTs, 4 requirements, 5 specifications, 7 tests, 8 campaigns, 9 defects), each on the Swing thread.
 */
public class BackgroundRefreshManager {

	public void start(final Vector refreshTypes) {
		Thread thread = new Thread("background refresh") {
			public void run() {
				for (Object type : refreshTypes) {
					CTraceUtils.trace((short) 3, AppContext.traceLevel, true, "[refresh       ]  ", "refreshing tree " + type + " in the background...");
					try {
						SwingUtilities.invokeAndWait(() -> refresh(((Short) type).shortValue()));
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[refresh       ]  ", "cannot refresh tree " + type + ": " + e.getCause());
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private static void refresh(short type) {
		switch (type) {
		case 2:
			AppContext.mainFrame.reloadSutTree();
			break;
		case 4:
			AppContext.mainFrame.reloadRequirementTree();
			break;
		case 5:
			AppContext.mainFrame.reloadSpecificationTree();
			break;
		case 7:
			AppContext.mainFrame.reloadTestTree();
			break;
		case 8:
			AppContext.mainFrame.reloadCampaignTree();
			break;
		case 9:
			AppContext.mainFrame.reloadDefectTree();
			break;
		}
	}
}
