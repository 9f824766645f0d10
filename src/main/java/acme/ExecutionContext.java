package acme;

/**
 * What runs a project's risk analysis (the project's panel): the project.
 */
public interface ExecutionContext {

	/** @return the project's node data (its id is the project's) */
	FactNodeData getProject();
}
