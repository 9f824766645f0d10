package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Desktop;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The "send me some information" button of a ControlBar: opens the user's mail program on a message to the
 * sales address of the licence messages, asking for information. Nothing is sent without the user.
 */
public class SendInfoTask extends Thread {

	static final String SALES_ADDRESS = "sales@vendor.example";

	@Override
	public void run() {
		mailSales(AppContext.terms.getTerm("mail.subject.Send_me_some_information"));
	}

	/** opens the user's mail program on a message to the sales address with this subject */
	static void mailSales(String subject) {
		try {
			Desktop.getDesktop().mail(new URI("mailto:" + SALES_ADDRESS + "?subject=" + URLEncoder.encode(subject, StandardCharsets.UTF_8).replace("+", "%20")));
		} catch (Exception | Error e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[controlbar    ]  ", "cannot open a mail to " + SALES_ADDRESS + ": " + e);
		}
	}
}
