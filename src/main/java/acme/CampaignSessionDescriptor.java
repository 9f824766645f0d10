package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * A campaign session: its name and status.
 */
public class CampaignSessionDescriptor extends CDescriptor {

	public String name;
	public short status;

	public CampaignSessionDescriptor(String name, short status) {
		this.name = name;
		this.status = status;
	}
}
