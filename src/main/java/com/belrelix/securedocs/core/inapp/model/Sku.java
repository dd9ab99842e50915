/*
 * Parses one SKU details JSON string into public fields and keeps the raw string. Only that string
 * is parcelled, and reading a parcel parses it again through the constructor, so the fields are
 * rebuilt rather than copied.
 */
package com.belrelix.securedocs.core.inapp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A subscription as Play's SKU details describe it. Lists sort by price, cheapest first; a parcel
 * carries the details JSON and is read back through the constructor.
 */
public class Sku implements Comparable<Sku>, Parcelable {
	public String productId;
	public String title;
	public String price;
	public long priceMicros;
	public String currencyCode;
	private final String json;

	public Sku(String detailsJson) {
		// Stored before parsing, so even JSON that fails to parse survives a parcel round trip;
		// the fields then stay null and 0.
		this.json = detailsJson;
		try {
			JSONObject o = new JSONObject(detailsJson);
			this.productId = o.optString("productId");
			this.title = o.optString("title");
			this.price = o.optString("price");
			// optLong gives 0 when the key is absent, so such a SKU sorts first.
			this.priceMicros = o.optLong("price_amount_micros");
			this.currencyCode = o.optString("price_currency_code");
		} catch (JSONException e) {
			Log.e(Sku.class.getSimpleName(), e.getMessage(), e);
		}
	}

	@Override
	public int compareTo(Sku other) {
		return Long.compare(priceMicros, other.priceMicros);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(json);
	}

	public static final Creator<Sku> CREATOR = new Creator<Sku>() {
		@Override
		public Sku createFromParcel(Parcel source) {
			return new Sku(source.readString());
		}

		@Override
		public Sku[] newArray(int size) {
			return new Sku[size];
		}
	};
}
