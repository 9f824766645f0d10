package acme;

/**
 * The "upgrade me for free for 1 month" button of a ControlBar: opens the user's mail program on a message
 * to the sales address asking for the month's trial. No licence key is made here: a key comes from the sales
 * answer and goes through the licence checks like any other.
 */
public class UpgradeTask extends Thread {

	@Override
	public void run() {
		SendInfoTask.mailSales(AppContext.terms.getTerm("mail.subject.Upgrade_me_for_free_for_1_month"));
	}
}
