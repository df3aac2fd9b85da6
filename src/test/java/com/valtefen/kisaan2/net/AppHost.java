package com.valtefen.kisaan2.net;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.model.BannerModel;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The start command (README "Start"), not a test: the factory stand-in started as the JVM's proxy, SplashScreen
 * launched as from the launcher, the phone-state permission granted when the app asks for it, and each screen the app
 * reaches printed (its Activity and the texts its views show) until the app waits for the user.
 * Run: mvn -B -q test -Dtest=AppHost
 */
public class AppHost extends AppHarness {

    private static final AtomicInteger rxRunning = new AtomicInteger();
    private int dialogsShown;
    private int toastsShown;

    @Test
    public void start() {
        RxJavaPlugins.setScheduleHandler(task -> {
            rxRunning.incrementAndGet();
            return () -> {
                try {
                    task.run();
                } finally {
                    rxRunning.decrementAndGet();
                }
            };
        });
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreen.class);
        Activity screen = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        System.out.println("Screen " + screen.getClass().getName());
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(screen).getNextStartedActivity(); // the system's permission prompt
            System.out.println("  asks for " + String.join(", ", asked.requestedPermissions) + ": the user allows");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
        }
        for (Intent next = settle(screen); next != null; next = settle(screen)) {
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            System.out.println("Screen " + screen.getClass().getName());
        }
        List<String> banners = new ArrayList<>();
        for (BannerModel b : new DbHelper(screen).getAllBanner()) {
            banners.add(b.getId() + " \"" + b.getName() + "\" " + b.getPosition() + " " + b.getImage_url());
        }
        System.out.println("Table Banner: " + String.join("; ", banners));
        System.out.println("Waits for the user on " + screen.getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the app until it starts a new screen (returned) or waits for the user (null): no task on the main looper,
     * no AsyncTask and no RxJava task running, for a while. Prints the dialogs and toasts shown meanwhile.
     */
    private Intent settle(Activity screen) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 60000;
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (; dialogsShown < ShadowDialog.getShownDialogs().size(); dialogsShown++) {
                Dialog dialog = ShadowDialog.getShownDialogs().get(dialogsShown);
                System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
            }
            for (; toastsShown < ShadowToast.shownToastCount(); toastsShown++) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (shadowOf(screen).peekNextStartedActivity() != null) {
                System.out.println("  shows: " + texts(screen.getWindow().getDecorView()));
                return shadowOf(screen).getNextStartedActivity();
            }
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || rxRunning.get() > 0
                    || !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        System.out.println("  shows: " + texts(screen.getWindow().getDecorView()));
        return null;
    }

    /** The texts the shown views show, in layout order. */
    private static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
