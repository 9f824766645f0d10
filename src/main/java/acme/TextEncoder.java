package acme;

/**
 * Turns the text of an issue's description into HTML for the forms: special characters are escaped
 * and line breaks become &lt;br/&gt;. The format code says what the text was written in (16 GitLab's
 * markdown, 11 Mantis' plain text); both are shown as text.
 */
public class TextEncoder {

	public static String encode(short format, String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r\n", "\n").replace("\n", "<br/>");
	}
}
