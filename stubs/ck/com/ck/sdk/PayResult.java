package com.ck.sdk;

/** Stand-in for the CK billing SDK (a billing service, not rebuilt here). */
public class PayResult {
	private final String productId;

	public PayResult(String productId) {
		this.productId = productId;
	}

	@Override
	public String toString() {
		return "PayResult{productId=" + productId + "}";
	}
}
