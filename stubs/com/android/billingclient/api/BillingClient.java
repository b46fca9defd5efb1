/*
 * Stand-in for the Play billing library's BillingClient (com.android.billingclient), which no
 * registry here serves. It stands for a store account that bought nothing: it connects, finds no
 * purchases, and every billing flow ends unpaid (USER_CANCELED). Nothing in the app can make it
 * answer paid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

	public static final class BillingResponse {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int SERVICE_UNAVAILABLE = 2;

		private BillingResponse() {
		}
	}

	public static final class SkuType {
		public static final String INAPP = "inapp";

		private SkuType() {
		}
	}

	/**
	 * What the store service holds for this account: it bought nothing, and it answers setup OK.
	 */
	private static final List<Purchase> ownedPurchases = new ArrayList<>();
	private static int setupResponse = BillingResponse.OK;

	private final PurchasesUpdatedListener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	/**
	 * Answers on the main thread, as the service does.
	 */
	public void startConnection(final BillingClientStateListener stateListener) {
		mainHandler.post(() -> stateListener.onBillingSetupFinished(setupResponse));
	}

	public Purchase.PurchasesResult queryPurchases(String skuType) {
		List<Purchase> result = new ArrayList<>();
		synchronized (ownedPurchases) {
			for (Purchase purchase : ownedPurchases)
				if (skuType.equals(purchase.getSkuType()))
					result.add(purchase);
		}
		return new Purchase.PurchasesResult(BillingResponse.OK, result);
	}

	/**
	 * The flow starts and the user leaves it without paying.
	 */
	public int launchBillingFlow(Activity activity, BillingFlowParams params) {
		mainHandler.post(() -> listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
		return BillingResponse.OK;
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		private Builder() {
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			if (listener == null)
				throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
			return new BillingClient(listener);
		}
	}
}
