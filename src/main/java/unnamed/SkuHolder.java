/*
 * Mutable holder whose single Sku field can be replaced in place.
 */
package unnamed;

import com.belrelix.securedocs.core.inapp.model.Sku;

public class SkuHolder {
	public Sku sku;

	public SkuHolder(Sku sku) {
		this.sku = sku;
	}
}
