/*
 * Runs an HTTP GET whose path is built from three string parameters, strips markup tags from the
 * reply off the main thread, and passes the text to a BasicQuotaResponse callback. Off the splash
 * path, onPreExecute shows a non-cancelable progress dialog and records when it appeared.
 * onPostExecute then keeps the dialog up for at least the show time stored in AppsPrefs before
 * delivering the result. The Activity is held weakly, and if it is gone when the request ends,
 * nothing is delivered.
 */
package com.valtefen.kisaan2.net.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;

import com.valtefen.kisaan2.net.R;

import java.lang.ref.WeakReference;

public class BasicQuota extends AsyncTask<String,Void,String> {


    private final BasicQuotaResponse basicQuotaResponse;
    ProgressDialog pd;
    /**
     * A weak reference, so the task does not keep a finished Activity alive; each use checks get()
     * for null again.
     */
    private java.lang.ref.WeakReference<Activity> activity;
    private Boolean isSplash;
    private AppsPrefs prefs;

    public BasicQuota(Activity activity, Boolean isSplash, BasicQuotaResponse basicQuotaResponse){
        this.activity =new java.lang.ref.WeakReference<Activity>(activity);
        this.isSplash = isSplash;
        this.basicQuotaResponse=basicQuotaResponse;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        if(activity.get() != null) {
            if(!isSplash) {
                // prefs and pd are set only on this non-splash path. onPostExecute reads prefs
                // only after it finds pd non-null, which ties the two together.
                prefs=new AppsPrefs(activity.get());
                pd = new ProgressDialog(activity.get());
                pd.setMessage(activity.get().getString(R.string.please_wait));
                pd.setCancelable(false);
                pd.show();
                mDialogShownTime = SystemClock.elapsedRealtime();
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // params must hold at least three values, which are joined into the path in order.
        String result1 = SimpleHttpClient.executeHttpGet("https://mobileapp.farmportal.example/service1.svc/Fill_GROWER_BASIC_QUOTA/" + params[0] + "/" + params[1] + "/" + params[2], 0);
        // The non-greedy match removes each tag, including tags that span newlines; for example,
        // "<a>12</a>" becomes "12".
        result1 = result1.replaceAll("<(.|\n)*?>", "");
        return result1;
    }

    @Override
    protected void onPostExecute(final String result)
    {
        super.onPostExecute(result);

        if(activity.get() != null) {
            if(pd!=null && pd.isShowing())
            {
                long elapsedTime = SystemClock.elapsedRealtime()-mDialogShownTime;
                // Example: with a show time of "3000" and 1200 ms elapsed, the callback is posted
                // 1800 ms later; at 3500 ms elapsed it runs at once.
                if (elapsedTime < Long.parseLong(prefs.getShowTime())) {
                    // keep the dialog visible for at least the configured show time
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed runnable can fire after the Activity is destroyed, so it
                            // checks again before touching the dialog.
                            if (activity.get() == null || activity.get().isDestroyed())
                                return;
                            pd.dismiss();
                            if (!activity.get().isFinishing())
                                basicQuotaResponse.onSuccess(result);
                        }
                    }, (Long.parseLong(prefs.getShowTime())-elapsedTime));
                } else {
                    pd.dismiss();
                    basicQuotaResponse.onSuccess(result);
                }
            }else
                basicQuotaResponse.onSuccess(result);
        }

    }

    public interface BasicQuotaResponse {
        void onSuccess(String result);
    }

    /**
     * Set from elapsedRealtime, which keeps counting through wall-clock changes, so the elapsed
     * time in onPostExecute is not skewed by clock changes.
     */
    private long mDialogShownTime = 0;

}
