package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * An exploratory session: its name, status and start and stop dates.
 */
public class ExploratorySessionData extends CDescriptor {

	public String name;
	public short status;
	public String startDate;
	public String stopDate;

	public ExploratorySessionData(String name, short status, String startDate, String stopDate) {
		this.name = name;
		this.status = status;
		this.startDate = startDate;
		this.stopDate = stopDate;
	}
}
