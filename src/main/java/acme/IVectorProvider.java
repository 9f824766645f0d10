package acme;

import java.util.Vector;

/**
 * Gives a report the items it lists under a parameter.
 */
public interface IVectorProvider {

	Vector getVector(String param);
}
