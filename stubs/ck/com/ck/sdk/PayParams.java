package com.ck.sdk;

/** Stand-in for the CK billing SDK (a billing service, not rebuilt here): what to buy. */
public class PayParams {
	private String productId;
	private int buyNum;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}
}
