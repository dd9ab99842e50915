/*
 * Parses one billing purchase record from JSON, keeping the raw JSON and its signature as given.
 */
package unnamed;

import android.util.Log;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	public String orderId;
	public String packageName;
	public String productId;
	public long purchaseTime;
	public int purchaseState;
	public String developerPayload;
	public String token;
	public final String json;
	public final String signature;

	public boolean autoRenewing;

	public Purchase(String mJson, String mSignature) {
		this.json = mJson;
		this.signature = mSignature;
		// Missing keys fall back to empty string, 0 or false; malformed JSON is only logged,
		// leaving strings null and numbers and flags at 0 or false.
		try {
			JSONObject o = new JSONObject(this.json);
			this.orderId = o.optString("orderId");
			this.packageName = o.optString("packageName");
			this.productId = o.optString("productId");
			this.purchaseTime = o.optLong("purchaseTime");
			this.purchaseState = o.optInt("purchaseState");
			this.developerPayload = o.optString("developerPayload");
			// A token key wins, then purchaseToken, then an empty string.
			this.token = o.optString("token", o.optString("purchaseToken"));
			this.autoRenewing = o.optBoolean("autoRenewing");
		} catch (JSONException e) {
			Log.e(Purchase.class.getSimpleName(), e.getMessage(), e);
		}
	}

	/**
	 * Raw Comparator, so a non-Purchase argument throws ClassCastException; purchase times 100 and
	 * 200 sort as 200, then 100.
	 */
	public static class PurchaseTimeComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			return comparePurchases((Purchase) lhs, (Purchase) rhs);
		}

		public int comparePurchases(Purchase left, Purchase right) {
			// newest purchase first
			return Long.compare(right.purchaseTime, left.purchaseTime);
		}
	}
}
