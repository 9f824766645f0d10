package acme;

/**
 * A requirement connector to another system (GitLabIssueEngine).
 */
public interface ExternalIssueConnector {
}
