package com.ck.sdk;

/** Stand-in for the CK billing SDK (a billing service, not rebuilt here): what the SDK tells the game. */
public interface ICKSDKListener {
	void onInitResult(InitResult result);

	void onLoginResult(LoginResult result);

	void onPayResult(PayResult result);

	void onAuthResult(boolean isSuc, int payType, String msg, String rawMsg);

	void onSwitchAccount();

	void onSwitchAccount(LoginResult result);

	void onResult(int resultCode, String msg);

	void onLogout();
}
