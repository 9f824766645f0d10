package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * A user: name, whether enabled, whether an LDAP user, e-mail address.
 */
public class UserDescriptor extends CDescriptor {

	public String name;
	public boolean enabled;
	public boolean ldap;
	public String email;

	public UserDescriptor(String name, boolean enabled, boolean ldap, String email) {
		this.name = name;
		this.enabled = enabled;
		this.ldap = ldap;
		this.email = email;
	}

	@Override
	public String toString() {
		return "(name:" + name + ", enabled:" + enabled + ")";
	}
}
