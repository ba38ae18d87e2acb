package com.ck.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ck.sdk.interfaces.ExitIAPListener;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/** Stand-in for the CK billing SDK (a billing service, not rebuilt here): the SDK's core. It reads its params
 * (CK_APPID, CK_CHANNELID) from the app's asset ck_sdk.properties and answers its listener on the
 * main looper. It has no exit screen, store or account of its own. */
public class CKSDK {
	private static final String TAG = "CKSDK stand-in";
	private static final CKSDK instance = new CKSDK();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private ICKSDKListener listener;
	private Context context;
	private Bundle params = new Bundle();

	public static CKSDK getInstance() {
		return instance;
	}

	public void setSDKListener(ICKSDKListener listener) {
		this.listener = listener;
	}

	public ICKSDKListener getSDKListener() {
		return listener;
	}

	public void init(Activity activity) {
		context = activity;
		String config = SDKTools.getAssetConfigs(activity, "ck_sdk.properties");
		final boolean ok = config != null;
		if (ok) {
			Properties props = new Properties();
			try {
				props.load(new StringReader(config));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			for (String key : props.stringPropertyNames()) {
				params.putString(key, props.getProperty(key));
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					listener.onInitResult(new InitResult());
				} else {
					listener.onResult(2, "ck_sdk.properties is missing");
				}
			}
		});
	}

	public Context getContext() {
		return context;
	}

	public Bundle getSDKParams() {
		return params;
	}

	public int getCKAppID() {
		return Integer.parseInt(params.getString("CK_APPID", "0"));
	}

	public int getCurrChannel() {
		return Integer.parseInt(params.getString("CK_CHANNELID", "0"));
	}

	/** No exit screen of its own: the game is asked to show its own. */
	public void exitGame(final ExitIAPListener exitListener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				exitListener.showExit();
			}
		});
	}

	public void moreGame() {
		Log.i(TAG, "moreGame: no game list to open");
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStart() {
	}

	public void onStop() {
	}
}
