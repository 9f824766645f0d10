/*
 * Wraps a user's absence list in a CDescriptor, so it can be passed as one descriptor.
 */
package acme;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

import java.util.ArrayList;

/**
 * The absences of a user (AbsenceCalendarEntry).
 */
public class AbsenceCalendarsDescriptor extends CDescriptor {

	public ArrayList calendars;

	/**
	 * Keeps the caller's list itself, so later changes to that list show through this field.
	 */
	public AbsenceCalendarsDescriptor(ArrayList calendars) {
		this.calendars = calendars;
	}
}
