package unnamed;

import com.belrelix.securedocs.core.model.SubscriptionList;
import com.belrelix.securedocs.impl.SecureApp;

public class SubscriptionListTask extends ApiRequest<SubscriptionList> {

    public SubscriptionListTask() {
        super(SubscriptionList.class);
    }

    @Override
    public SubscriptionList a() throws Exception {
        ApiService service = SecureApp.getApiService();
        bvx<ProductsResponse> response = service.getAvailableInapps().a();

        // Anything but a successful body with a non-null products list throws
        // IllegalStateException, so no SubscriptionList is built from null products.
        if (response.c() && response.d() != null && response.d().products != null) {
            //noinspection ConstantConditions
            return new SubscriptionList(response.d().products, response.d().getMeta());
        } else {
            throw new IllegalStateException(response.e().g());
        }
    }
}
