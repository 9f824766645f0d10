package com.zenrano.xcommon.type.descriptor;

/**
 * A bug of a bug-tracking system: id, key, summary, status, severity and priority codes, project and the
 * bug's address in the bug tracker.
 */
public class CDefectDescriptor {

	public int id;
	public String key;
	public String summary;
	public short status;
	public short severity;
	public short priority;
	public int projectId;
	public String url;

	public CDefectDescriptor(int id, String key, String summary, short status, short severity, short priority, int projectId, String url) {
		this.id = id;
		this.key = key;
		this.summary = summary;
		this.status = status;
		this.severity = severity;
		this.priority = priority;
		this.projectId = projectId;
		this.url = url;
	}
}
