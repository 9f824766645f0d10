package acme;

/**
 * A panel whose ControlBar has a generate button: a click prepares the generation, then generates.
 */
public interface GenerateHandler {

	void prepareGeneration();

	void generate();
}
