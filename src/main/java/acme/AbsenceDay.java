package acme;

/**
 * A day a user is absent: the absence's type and status.
 */
public class AbsenceDay {

	public short type;
	public short status;

	public AbsenceDay(short type, short status) {
		this.type = type;
		this.status = status;
	}
}
