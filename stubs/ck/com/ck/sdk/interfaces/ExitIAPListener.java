package com.ck.sdk.interfaces;

/** Stand-in for the CK billing SDK (a billing service, not rebuilt here): how the game hears of an exit. */
public interface ExitIAPListener {
	void onFinish();

	void onCancle();

	void showExit();
}
