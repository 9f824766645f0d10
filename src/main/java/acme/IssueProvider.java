package acme;

/**
 * A source of issues (requirements) read from another system: QueryEngine declares what it offers.
 */
public interface IssueProvider {
}
