/*
 * Fetches the ad master list from a web service for ads newer than a given date-time. When the
 * reply is real data, it caches the reply in preferences and starts AdsDownloadTask to act on it.
 */
package com.valtefen.kisaan2.net.myservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.SimpleHttpClient;

class AdsTask extends AsyncTask<String, Void, String> {
    Context myservice;
    private String ads_result = "";
    AppsPrefs prefs;

    public AdsTask(Context context) {
        this.myservice = context;
        prefs = new AppsPrefs(myservice);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... urls) {
        String adsdatetime = urls[0];
        // encode the date-time so it can be passed as a URL path segment
        adsdatetime = adsdatetime.replace("/", "d").replace(" ", "b").replace(":", "c");
        String URL = "https://mobileapp.agriportal.example/service1.svc/Kisaan_Ads_Master/" + adsdatetime;
        String response = "";
        try {
            // Any failure leaves response empty, which onPostExecute treats like a no-data reply.
            response = SimpleHttpClient.executeHttpGet(URL, prefs.getdefaultTime());
            // Strips anything shaped like a markup tag, including tags spanning lines, leaving the
            // text payload.
            response = response.replaceAll("<(.|\n)*?>", "");
        } catch (Exception e) {
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            ads_result = result.replace("\n", "").trim();
            // Only the part before the first '#' is compared to "102", so a reply beginning with
            // that code followed by extra fields is also ignored.
            String result_start = ads_result.split("#")[0];
            if (ads_result.equals("101") || result_start.equals("102") || ads_result.equals("103") || ads_result.equals("104") || ads_result.equals("105") || ads_result.equals("106") || ads_result.equals("nodata") || ads_result.equals("")) {
                // #0 ads_id,#1 type,#2 ads_filepath,#3 ads_filename,#4 startdate,#5 expirydate,#6 language_status
            } else {
                // Must be stored before the download task starts, since that task reads its
                // records back from preferences rather than taking them as an argument.
                prefs.setAdsMasterData(ads_result);
                if (GlobalValues.isInternetConnection(myservice)) {
                    new AdsDownloadTask(myservice).execute();
                } else {
                    Log.i("Error", "No internet");
                }
            }
        } catch (Exception e) {
            Log.i("Error", "Exception");
        }
    }
}
