/*
 * Checked error thrown when the billing service could not be obtained within the wait.
 */
package unnamed;

public class BillingUnavailableException extends Exception {
	public BillingUnavailableException() {
		super("We have some troubles with in-app billing service");
	}
}
