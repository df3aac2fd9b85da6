package com.valtefen.kisaan2.net;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.valtefen.kisaan2.net.utils.AppsPrefs2;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;

public class KisaanApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppsPrefs2.INSTANCE.init(this);
        // Below Android N no Activity applies the locale in attachBaseContext
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            LocaleHelper.onAttach(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(GlobalValues.CHANNEL_1,
                    getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
