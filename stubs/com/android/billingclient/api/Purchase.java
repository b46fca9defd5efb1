/*
 * Stand-in for the Play billing library's Purchase (see BillingClient).
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
	private final String sku;
	private final String skuType;
	private final String orderId;
	private final long purchaseTime;

	public Purchase(String sku, String skuType, String orderId, long purchaseTime) {
		this.sku = sku;
		this.skuType = skuType;
		this.orderId = orderId;
		this.purchaseTime = purchaseTime;
	}

	public String getSku() {
		return sku;
	}

	String getSkuType() {
		return skuType;
	}

	public String getOrderId() {
		return orderId;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public static class PurchasesResult {
		private final int responseCode;
		private final List<Purchase> purchasesList;

		PurchasesResult(int responseCode, List<Purchase> purchasesList) {
			this.responseCode = responseCode;
			this.purchasesList = purchasesList;
		}

		public int getResponseCode() {
			return responseCode;
		}

		public List<Purchase> getPurchasesList() {
			return purchasesList;
		}
	}
}
