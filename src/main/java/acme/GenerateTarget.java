package acme;

/**
 * A panel whose ControlBar has a generate button and that is no GenerateHandler: a click prepares the
 * generation, then generates.
 */
public interface GenerateTarget {

	void prepareGeneration();

	void generate();
}
