package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

/**
 * A campaign session and its progress (a row of the campaign tree's session query): its name, start and stop
 * dates, run status (1 initialized, 2 running, 3 paused, 4 terminated, 5 armed), the count of its test case
 * executions by result and their estimated time, its freeze state (1 frozen, 2 signed) and its approval status
 * (10 new, 20 acknowledged, 30 approved).
 */
public class CampaignSessionInfo extends CDescriptor {

	public String name;
	public String startDate;
	public String stopDate;
	public short runStatus;
	public int nbSuccess;
	public int nbFailure;
	public int nbIndefinite;
	public int nbNotExecuted;
	public int nbNotExecutable;
	public int successTime;
	public int failureTime;
	public int indefiniteTime;
	public int notExecutedTime;
	public int notExecutableTime;
	public short freeze;
	public short status;

	public CampaignSessionInfo(String name, String startDate, String stopDate, short runStatus, int nbSuccess, int nbFailure,
			int nbIndefinite, int nbNotExecuted, int nbNotExecutable, int successTime, int failureTime, int indefiniteTime,
			int notExecutedTime, int notExecutableTime, short freeze, short status) {
		this.name = name;
		this.startDate = startDate;
		this.stopDate = stopDate;
		this.runStatus = runStatus;
		this.nbSuccess = nbSuccess;
		this.nbFailure = nbFailure;
		this.nbIndefinite = nbIndefinite;
		this.nbNotExecuted = nbNotExecuted;
		this.nbNotExecutable = nbNotExecutable;
		this.successTime = successTime;
		this.failureTime = failureTime;
		this.indefiniteTime = indefiniteTime;
		this.notExecutedTime = notExecutedTime;
		this.notExecutableTime = notExecutableTime;
		this.freeze = freeze;
		this.status = status;
	}

	@Override
	public String toString() {
		return "(name:" + name + ", run status:" + runStatus + ", results:" + nbSuccess + "/" + nbFailure + "/" + nbIndefinite + "/"
				+ nbNotExecuted + "/" + nbNotExecutable + ")";
	}
}
