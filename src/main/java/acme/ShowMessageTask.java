/*
 * Holds the values of a message, given once to the constructor and never changed, so that run can
 * pass all of them in one call to the prepare method of the MessageBox's dialog.
 */
package acme;

/**
 * Fills the window of a MessageBox with a message, on the event dispatch thread (MessageBox waits for it).
 */
class ShowMessageTask implements Runnable {
	private final MessageBox messageBox;
	private final int slices;
	private final String title;
	private final String text;
	private final String tYes;
	private final String tNo;
	private final int buttonBar;
	private final int sensitiveness;
	private final boolean asyncMessage;

	ShowMessageTask(MessageBox messageBox, int slices, String title, String text, String tYes, String tNo, int buttonBar, int sensitiveness, boolean asyncMessage) {
		this.messageBox = messageBox;
		this.slices = slices;
		this.title = title;
		this.text = text;
		this.tYes = tYes;
		this.tNo = tNo;
		this.buttonBar = buttonBar;
		this.sensitiveness = sensitiveness;
		this.asyncMessage = asyncMessage;
	}

	@Override
	public void run() {
		// The dialog is fetched through the MessageBox only when the task runs, not when it is
		// built.
		messageBox.getDialog().prepare(slices, title, text, tYes, tNo, buttonBar, sensitiveness, asyncMessage);
	}
}
