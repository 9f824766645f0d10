package acme;

import java.net.URL;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The client's icons by name (resources/icons/&lt;name&gt;.png of the classpath), loaded at their first use; null
 * for a name that has none.
 */
public class IconCatalog {

	private static final Hashtable<String, Icon> icons = new Hashtable<String, Icon>();

	public static Icon get(String name) {
		if (!icons.containsKey(name)) {
			URL url = IconCatalog.class.getResource("/resources/icons/" + name + ".png");
			if (url == null) {
				return null;
			}
			icons.put(name, new ImageIcon(url));
		}
		return icons.get(name);
	}
}
