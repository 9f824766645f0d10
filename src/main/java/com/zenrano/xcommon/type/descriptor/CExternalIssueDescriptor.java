package com.zenrano.xcommon.type.descriptor;

/**
 * An issue created in another system: its id, its key there, its type, status, priority, name and
 * description (all empty when nothing was created).
 */
public class CExternalIssueDescriptor {

	public int id;
	public String key = "";
	public String type = "";
	public String status = "";
	public String priority = "";
	public String name = "";
	public String description = "";

	public CExternalIssueDescriptor() {
	}

	public CExternalIssueDescriptor(int id, String key, String type, String status, String priority, String name, String description) {
		this.id = id;
		this.key = key;
		this.type = type;
		this.status = status;
		this.priority = priority;
		this.name = name;
		this.description = description;
	}
}
