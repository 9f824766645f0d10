package acme;

import java.util.ArrayList;

/**
 * The data of a node of the user tree (tree 1: companies, folders, user groups and users) and of the internal
 * requirements of the requirement tree, which is why it is a RequirementData (the requirement tree's class).
 */
public class RequirementNodeData extends RequirementData {

	public boolean enabled;
	public boolean ldap;
	public String email;

	public RequirementNodeData(short type, int id, String name) {
		super(type, id, name);
	}

	/** a user: whether enabled, whether an LDAP user, e-mail address */
	public RequirementNodeData(short type, int id, String name, boolean enabled, boolean ldap, String email) {
		super(type, id, name);
		this.enabled = enabled;
		this.ldap = ldap;
		this.email = email;
	}

	/** an internal requirement */
	public RequirementNodeData(short type, int id, String name, short status, short priority, short coverage, int risk, ArrayList linkedIds,
			String category) {
		super(type, id, name, status, priority, coverage, risk, linkedIds, category);
	}

	public RequirementNodeData copyNode() {
		RequirementNodeData copy = copyStateTo(new RequirementNodeData(type, id, name, status, priority, coverage, risk, linkedIds, category));
		copy.enabled = enabled;
		copy.ldap = ldap;
		copy.email = email;
		copyFiguresTo(copy);
		return copy;
	}

	@Override
	public RequirementData copyRequirement() {
		return copyNode();
	}
}
