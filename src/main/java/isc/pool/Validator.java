/*
 * Pluggable check that Session.validate calls once its flags and interval allow a check.
 */
package isc.pool;

public interface Validator {
	public boolean validate(Session connection, int validateAction);
}
