/*
 * Concrete list of purchases, used as a request result class.
 */
package unnamed;

import java.util.ArrayList;

public class PurchaseList extends ArrayList<Purchase> {
	private static final long serialVersionUID = 2831851651770978890L;
}
