package acme;

/**
 * Constants of the schedule side of the API, implemented by the requirement engines and the server
 * helpers (none of its constants is read by the classes built yet).
 */
public interface ApiScheduleOperations {
}
