package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * A campaign: its name and lock state.
 */
public class CampaignInfo extends CDescriptor {

	public String name;
	public short state;

	public CampaignInfo(String name, short state) {
		this.name = name;
		this.state = state;
	}
}
