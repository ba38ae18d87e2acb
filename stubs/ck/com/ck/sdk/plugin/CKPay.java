package com.ck.sdk.plugin;

import android.os.Handler;
import android.os.Looper;

import com.ck.sdk.CKSDK;
import com.ck.sdk.ICKSDKListener;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;

/** Stand-in for the CK billing SDK (a billing service, not rebuilt here): its pay plug-in. Every purchase
 * answers unpaid, onResult(11, ...), on the main looper; only a test's own call to setPaidForTest
 * makes it answer paid. */
public class CKPay {
	private static final CKPay instance = new CKPay();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean paid;

	public static CKPay getInstance() {
		return instance;
	}

	/** For tests only: no start, setting or app code calls it. */
	public void setPaidForTest(boolean paid) {
		this.paid = paid;
	}

	public void pay(PayParams params) {
		final boolean answer = paid;
		handler.post(new Runnable() {
			@Override
			public void run() {
				ICKSDKListener listener = CKSDK.getInstance().getSDKListener();
				if (answer) {
					listener.onPayResult(new PayResult());
				} else {
					listener.onResult(11, "unpaid: the billing stand-in takes no payment");
				}
			}
		});
	}
}
