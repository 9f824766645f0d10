package acme;

/**
 * What a PowerToolbar acts on: a dashboard (its tracks are added, removed, renamed, moved and saved) or a track
 * of it.
 */
public interface ToolbarOwner {
}
