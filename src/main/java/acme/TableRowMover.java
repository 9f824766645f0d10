package acme;

/**
 * A table whose rows the user puts in order (Actions.moveRowUp, moveRowDown, moveRowToBegin, moveRowToEnd): the
 * chosen row goes one place up or down, or to the beginning or the end.
 */
public interface TableRowMover {

	void moveRowUp();

	void moveRowDown();

	void moveRowToBegin();

	void moveRowToEnd();
}
