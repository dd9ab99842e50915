/*
 * Concrete list of Sku objects used as a request result class; the second constructor copies a
 * given list.
 */
package unnamed;

import com.belrelix.securedocs.core.inapp.model.Sku;

import java.util.ArrayList;
import java.util.List;

public class SkuList extends ArrayList<Sku> {
	public SkuList() {
		super();
	}

	public SkuList(List<Sku> skus) {
		super(skus);
	}
}
