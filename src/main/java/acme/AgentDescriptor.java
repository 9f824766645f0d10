/*
 * Holds an agent's name, operating system and status code as public fields, and prints them on one
 * line.
 */
package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * An agent: its name, operating system and status (AgentStatusCalculator).
 */
public class AgentDescriptor extends CDescriptor {

	public String name;
	public String os;
	public short status;

	public AgentDescriptor(String name, String os, short status) {
		this.name = name;
		this.os = os;
		this.status = status;
	}

	@Override
	public String toString() {
		// Example: name A1, os linux, status 2 gives (name:A1, os:linux, status:2).
		return "(name:" + name + ", os:" + os + ", status:" + status + ")";
	}
}
