/*
 * Posts a RequestBean on a background thread through HttpPostUtil.doHttpPostReturnJsonObject and
 * passes the resulting JSONObject, cast to Result, to onPostExecute. When the task was not
 * cancelled and no result came back, a short toast is shown on the UI thread.
 */
package com.ck.sdk.utils.net;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

public class HttpAsyncTask<Result> extends BaseAsyncTask<RequestBean, Void, Result>{

    public HttpAsyncTask(Context context){
        super(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Result doInBackground(RequestBean... params) {
        super.doInBackground(params);
        // Only the first argument is used; calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException.
        RequestBean rb=params[0];
        JSONObject outbj=HttpPostUtil.doHttpPostReturnJsonObject(mContext, rb);

        // Cancellation is checked only after the blocking request returns, so a cancelled task
        // still completes its network call.
        if(outbj==null||isCancelled()){
            return null;
        }
        // The cast is unchecked, so a Result type other than JSONObject or a supertype fails only
        // where the subclass uses the value.
        return (Result)outbj;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);

        if(!isCancelled()){
            // The toast fires only on null; an error object with resultcode -1 counts as a result
            // and shows nothing.
            if(result==null){
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
