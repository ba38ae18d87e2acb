/*
 * Generic AsyncTask base that keeps the caller's Context and a progress dialog field for
 * subclasses. The lifecycle overrides only forward to AsyncTask and doInBackground returns null,
 * so subclasses supply the actual work, as HttpAsyncTask does.
 */
package com.ck.sdk.utils.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class BaseAsyncTask<Params,Progress,Result> extends AsyncTask<Params,Progress,Result>{
    private static final String TAG = BaseAsyncTask.class.getSimpleName();

    protected Context mContext;
    protected ProgressDialog mProgressDialog;

    private boolean mCancelAble;
    
    public BaseAsyncTask(Context context){
        mContext=context;
    }

    public void setCancelAble(boolean cancel){
        mCancelAble=cancel;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Result doInBackground(Params... params) {
        // Returns null with no side effects, so subclasses may call super.doInBackground before
        // their own work.
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
