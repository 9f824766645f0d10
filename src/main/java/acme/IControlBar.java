package acme;

/**
 * A bar of buttons at the foot of a panel (ControlBar), which hands each click to the panel it serves.
 */
public interface IControlBar {
}
