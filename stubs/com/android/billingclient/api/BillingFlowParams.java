/*
 * Stand-in for the Play billing library's BillingFlowParams (see BillingClient). The stand-in's
 * flow never pays, so the product asked for is not kept.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
	private BillingFlowParams() {
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		public Builder setSku(String sku) {
			return this;
		}

		public Builder setType(String skuType) {
			return this;
		}

		public BillingFlowParams build() {
			return new BillingFlowParams();
		}
	}
}
