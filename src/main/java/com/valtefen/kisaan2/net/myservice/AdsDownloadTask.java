/*
 * Reconciles ad media on external storage and the ads table with the master list that AdsTask
 * cached in preferences. Records are joined by "@@", and each is a '#'-separated group of seven
 * fields. When the table already holds ads, each record goes through syncStoredAd, which updates,
 * deletes or downloads depending on whether the file exists and whether its name matches the
 * stored one. With an empty table, every record of type 0, 1 or 2 is downloaded and inserted. On
 * success the default ads date-time is moved up to the latest, and the system update task is
 * chained.
 */
package com.valtefen.kisaan2.net.myservice;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.valtefen.kisaan2.net.database.AdsData;
import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class AdsDownloadTask extends AsyncTask<String, Void, String> {
    Context myservice;
    DbHelper db;
    AppsPrefs prefs;
    /**
     * Per-record fields filled by the loops in downloadAds and then read by syncStoredAd and
     * download, so they must be set before either call; download also carries the status that
     * doInBackground returns.
     */
    private String ads_result="",ads_id="",ads_type="",ads_filepath="",ads_filename="",ads_startdate="",ads_expirydate="",ads_language_status="",download="";
    private File file_path=null;

    public AdsDownloadTask(Context context) {
        this.myservice=context;
        db= new DbHelper(myservice);
        prefs=new AppsPrefs(myservice);
    }


    @Override

    protected String doInBackground(String... urls) {
        return downloadAds();
    }

    /**
     * Receives the status of the last download attempt only; if no download ran it is empty, the
     * default date-time is not advanced, and BackGroundService will still see newer ads and start
     * AdsTask again.
     */
    @Override
    protected void onPostExecute(String downloadstatus) {
        super.onPostExecute(downloadstatus);
        if(downloadstatus.equals("success")){
            String latest=prefs.getlatest_adsdatetime();
            // Copying latest into default makes the two equal, so BackGroundService's comparison
            // stops finding newer ads.
            prefs.setDefault_adsdatetime(latest);
        }
        try {
            int usercount=db.getUserDataCount();
            if(usercount>0){
                if(GlobalValues.isInternetConnection(myservice)){
                    // Runs whether or not the download succeeded, as long as a user is stored and
                    // the device is online.
                    new SystemUpdateTask(myservice).execute();
                }else{
                    Log.i("Error","No internet");
                }
            }
        }catch (Exception e){

        }
    }

    private String downloadAds(){
        try {
            ads_result = prefs.getAdsMasterData();
            String result_start = ads_result.split("#")[0];
            String[] result = ads_result.split("@@");
            if (ads_result.equals("") ||ads_result.equals("nodata") ||ads_result.equals("101")|| result_start.equals("102")||ads_result.equals("103")||ads_result.equals("104")||ads_result.equals("105")||ads_result.equals("106") ) {
                // #0 ads_id,#1 type,#2 ads_filepath,#3 ads_filename,#4 startdate,#5 expirydate,#6 language_status
            }else {
                if(db.getAdsCount()>0){
                    for (int i = 0; i < result.length; i++) {
                        // Example: "7#1#path#a.jpg#s#e#l" yields id 7, type 1 (images folder) and
                        // file name a.jpg; a record with fewer than seven fields throws, and the
                        // outer catch abandons the remaining records.
                        String[] new_result_arr=result[i].split("#");
                        ads_id=new_result_arr[0];
                        ads_type=new_result_arr[1];
                        ads_filepath=new_result_arr[2];
                        ads_filename=new_result_arr[3].trim();
                        ads_startdate=new_result_arr[4];
                        ads_expirydate=new_result_arr[5];
                        ads_language_status=new_result_arr[6];
                        if(ads_type.equals("0")){
                            file_path = new File(Environment.getExternalStorageDirectory(), "Android/data/com.valtefen.kisaan.net/adds/files/" + ads_filename);
                            syncStoredAd(file_path);
                        }else if(ads_type.equals("1")){
                            file_path = new File(Environment.getExternalStorageDirectory(), "Android/data/com.valtefen.kisaan.net/adds/images/" + ads_filename);
                            syncStoredAd(file_path);
                        }else if(ads_type.equals("2")){
                            file_path = new File(Environment.getExternalStorageDirectory(), "Android/data/com.valtefen.kisaan.net/adds/videos/" + ads_filename);
                            syncStoredAd(file_path);
                        }
                    }
                }else{
                    // Downloads only when external storage is mounted; otherwise nothing is
                    // fetched and the status stays empty.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        for (int i = 0; i < result.length; i++) {
                            String[] new_result_arr=result[i].split("#");
                            ads_id=new_result_arr[0];
                            ads_type=new_result_arr[1];
                            ads_filepath=new_result_arr[2];
                            ads_filename=new_result_arr[3];
                            ads_startdate=new_result_arr[4];
                            ads_expirydate=new_result_arr[5];
                            ads_language_status=new_result_arr[6];
                            if (ads_type.equals("0") || ads_type.equals("1") || ads_type.equals("2")) {
                                download = download(ads_type);
                                if (download.equals("success")) {
                                    db.addAds(new AdsData(ads_id, ads_type, ads_filepath, ads_filename, ads_startdate, ads_expirydate, ads_language_status));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged, and whatever status the last download set is still returned.
            Log.e("errrrrrr",e.getMessage()+e.toString());
        }
        return download;

    }

    private void syncStoredAd(File file_path) {
        // Looks up the stored file name for this id and type; the branches below cover each
        // combination of file present or absent and name matching or not.
        String ads_filename_stored=db.getAdsData(ads_id, ads_type);
        AdsData updata;
        ads_filename_stored=ads_filename_stored.trim();
        // Same name and file on disk: only the metadata row is refreshed.
        if(file_path.exists() && ads_filename.equals(ads_filename_stored)) {
            updata=new AdsData(ads_id, ads_type, ads_filepath, ads_filename, ads_startdate, ads_expirydate, ads_language_status);
            boolean status=db.updateSingleAds(updata);
            if(status)
                Log.e("ads updated status","Successfully update........................................");
        }else{
            if(file_path.exists() && !ads_filename.equals(ads_filename_stored)){
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // A file under the new name exists while the row names another: the file is
                    // removed but the row is left, so a later sync of the same record finds it
                    // missing and downloads it afresh.
                    file_path.delete();
                }
            }else if(!file_path.exists() && !ads_filename.equals(ads_filename_stored)){
                // Stores the result in the shared status field, so it becomes the task's returned
                // status.
                download=download(ads_type);
                if ( download.equals("success")) {
                    db.addAds(new AdsData(ads_id, ads_type, ads_filepath, ads_filename, ads_startdate, ads_expirydate,ads_language_status));
                }
            }else if(!file_path.exists() && ads_filename.equals(ads_filename_stored)){
                // The row points to a file that is gone, so the row is dropped; the file is not
                // downloaded again here.
                db.deleteSingleAds(ads_id,ads_type);
            }
        }
    }

    private String download(String ads_type) {
        try {
            URL url = new URL(ads_filepath.trim());
            URLConnection connection = url.openConnection();
            connection.connect();
            // Content is read through url.openStream(), a separate stream from the connection
            // opened just above.
            InputStream input = new BufferedInputStream(url.openStream());
            File SDCardRoot = Environment.getExternalStorageDirectory();
            File ImageFolder = null;
            if (ads_type.equals("0")) {
                ImageFolder = new File(SDCardRoot, "Android/data/com.valtefen.kisaan.net/adds/files/");
            } else {
                if (ads_type.equals("1")) {
                    ImageFolder = new File(SDCardRoot, "Android/data/com.valtefen.kisaan.net/adds/images/");
                } else {
                    if (ads_type.equals("2")) {
                        ImageFolder = new File(SDCardRoot, "Android/data/com.valtefen.kisaan.net/adds/videos/");
                    }
                }
            }
            // ImageFolder is set only for types 0, 1 and 2; any other type throws here and is
            // reported as "file not download".
            ImageFolder.mkdirs();
            File file=new File(ImageFolder, ads_filename);
            if(file.exists()){
                file.delete();
            }
            OutputStream output = new FileOutputStream(file);
            byte data[] = new byte[2048];

            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
            // Only this exact string makes callers add the row to the table.
            return "success";
        } catch (final FileNotFoundException e) {
            Log.e("file not found errrr",e.getMessage()+e.toString());
            return "file not found";
        } catch (final Exception e) {
            Log.e("errrrrr",e.getMessage()+e.toString());
            return "file not download";
        }
    }

}
