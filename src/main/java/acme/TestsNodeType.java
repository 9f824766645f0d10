package acme;

/**
 * A dialog about the results of the tests of a SUT (TestResultsPanel words its summary for a SUT then).
 */
public interface TestsNodeType {
}
