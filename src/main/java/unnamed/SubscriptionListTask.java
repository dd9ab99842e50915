/*
 * Fetches the in-app products on offer and wraps them, together with the response meta, in a
 * SubscriptionList.
 */
package unnamed;

import com.belrelix.securedocs.core.model.SubscriptionList;
import com.belrelix.securedocs.impl.SecureApp;

import retrofit2.Response;

public class SubscriptionListTask extends ApiRequest<SubscriptionList> {

    public SubscriptionListTask() {
        super(SubscriptionList.class);
    }

    @Override
    public SubscriptionList loadDataFromNetwork() throws Exception {
        ApiService service = SecureApp.getApiService();
        Response<ProductsResponse> response = service.getAvailableInapps().execute();

        if (response.isSuccessful() && response.body() != null && response.body().products != null) {
            //noinspection ConstantConditions
            return new SubscriptionList(response.body().products, response.body().getMeta());
        } else {
            // A successful response without a body or products fails with No products; an
            // unsuccessful one carries the error body text as the message.
            throw new IllegalStateException(response.isSuccessful() ? "No products" : response.errorBody().string());
        }
    }
}
