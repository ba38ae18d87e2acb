/*
 * Wraps the payment SDK in an eagerly created singleton. init stores the activity and registers
 * this object as the SDK listener, the activity forwards lifecycle calls, and ModScript drives
 * StartIap, doExit, moreGames and getChannelNO. A purchase is tracked in mPaycode and mSerial
 * between StartIap and the SDK callback, and its outcome reaches Lua as Pay:onPayResult with the
 * status, code and serial.
 */
package com.teltavel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.ICKSDKListener;
import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.plugin.CKPay;
import com.teltavel.engine.ModLog;
import com.teltavel.engine.ModScript;

public class SmsIAPListener implements ICKSDKListener {
	private final String TAG = "[SmsIAPListener] ";
	private static SmsIAPListener mInstance = new SmsIAPListener();
	private Activity mContext;
    /**
     * Set true by onInitResult and false again when onResult reports code 2; StartIap will not pay
     * while it is false.
     */
    private boolean mInit = false;
    /**
     * Non-null while a purchase awaits its SDK result; cleared by onPayResult and by every
     * onResult call.
     */
    private String mPaycode = null;
    private String mSerial = null;

	public static SmsIAPListener getInstance() {
		return mInstance;
	}

    /**
     * A call while mPaycode is set is ignored without feedback, so only one purchase runs at a
     * time. Before SDK init has succeeded, a long toast is shown instead and nothing is stored.
     * Each purchase asks for one unit of the given product id.
     */
    public void StartIap(String code, String serial)
	{
		if (mPaycode == null)
		{
			if (mInit)
			{
				mPaycode = code;
                mSerial = serial;
				PayParams pay = new PayParams();
				pay.setProductId(mPaycode);
				pay.setBuyNum(1);
				CKPay.getInstance().pay(pay);
				ModLog.i(TAG+"调用了支付方法");
			}else{
				Toast.makeText(mContext, "初始化失败，请稍后再试。", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void doExit() {
		// The SDK picks the exit path: onFinish closes the activity at once, while showExit asks
		// for a local confirmation dialog whose positive button closes the activity and whose
		// negative button does nothing.
		CKSDK.getInstance().exitGame(new ExitIAPListener() {

			@Override
			public void onFinish() {
				mContext.finish();
			}

			@Override
			public void onCancle() {
			}

			@Override
			public void showExit() {
				AlertDialog.Builder build = new AlertDialog.Builder(mContext);
				build.setMessage("退出游戏");
				build.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
				build.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mContext.finish();
							}
						});
				build.create().show();
			}
		});
	}

	public String getChannelNO() {
		return CKSDK.getInstance().getSDKParams().getString("CK_CHANNELID");
	}

	/**
	 * Must run before the other methods, since mContext is used by toasts, dialogs and finish. The
	 * listener is registered before init is called so that init's result callbacks reach this
	 * object.
	 */
	public void init(Activity context) {
		mContext = context;
		CKSDK.getInstance().setSDKListener(this);
		CKSDK.getInstance().init(context);
	}

	public void moreGames() {
		CKSDK.getInstance().moreGame();
	}

    @Override
    public void onInitResult(InitResult result) {
        mInit = true;
        ModLog.i(TAG+"Init finish & Succ ");
    }

    @Override
    public void onLoginResult(LoginResult result) {

    }

    @Override
    public void onPayResult(PayResult result) {
        ModLog.i(TAG+"SDK pay succ, msg : "+result);
        String args = "[["+ mPaycode +"]],";
        String args2 ="[["+ mSerial +"]]";
        ModScript.runLua("Pay:onPayResult("+"[[succeed]],"+ args + args2+ ")");
        mPaycode = null;
        mSerial = null;
    }

    @Override
    public void onAuthResult(boolean isSuc, int payType, String msg, String rawMsg) {

    }

    @Override
    public void onSwitchAccount() {

    }

    @Override
    public void onSwitchAccount(LoginResult result) {

    }

    @Override
    public void onResult(int resultCode, String msg) {
        switch (resultCode){
            case 2:
                //初始化失败
                mInit = false;
                ModLog.i(TAG+"SDK Init failed, msg : "+msg);
                break;
            case 5:
                //登录失败
                ModLog.i(TAG+"login falied code  "+ resultCode + "msg "+msg);
                break;
            case 11:
                //付费失败
                ModLog.i(TAG+"pay falied code  "+ resultCode + "msg "+msg);
                String args = "[["+ mPaycode +"]],";
                String args2 ="[["+ mSerial +"]]";
                ModScript.runLua("Pay:onPayResult("+"[[failed]]," + args + args2 + ")");
                break;
            default:
                //其他情况
                ModLog.i(TAG+"code  "+ resultCode + "msg "+msg);
                break;

        }
        mPaycode = null;
        mSerial = null;
    }

	@Override
	public void onLogout() {
	}

	/**
	 * This and the three methods below only forward the activity lifecycle to the SDK.
	 */
	public void onResume() {
		CKSDK.getInstance().onResume();

	}

	public void onPause() {
		CKSDK.getInstance().onPause();

	}

	public void onStart() {
		CKSDK.getInstance().onStart();

	}

	public void onStop() {
		CKSDK.getInstance().onStop();

	}
}
