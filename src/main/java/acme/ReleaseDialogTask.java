package acme;

/**
 * Shows the window of a MessageBox once it is filled, on the event dispatch thread, while the caller goes on
 * to wait for the answer.
 */
class ReleaseDialogTask implements Runnable {
	private final MessageBox messageBox;

	ReleaseDialogTask(MessageBox messageBox) {
		this.messageBox = messageBox;
	}

	@Override
	public void run() {
		messageBox.getDialog().release();
	}
}
