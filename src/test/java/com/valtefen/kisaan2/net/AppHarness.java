package com.valtefen.kisaan2.net;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.valtefen.kisaan2.net.add.SelectFactory;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import kisaan.stub.FactoryServer;

/** What the tests share: the factory stand-in (started once, as the JVM's proxy) and ways to drive the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    private static int port;

    @Before
    public void startServer() {
        if (port == 0) {
            port = FactoryServer.start(0);
            FactoryServer.useAsProxy(port);
        }
        FactoryServer.reset();
    }

    /**
     * Runs the main looper, its clock going on, until the condition holds (the app's AsyncTasks run on real threads,
     * and the screens hold their results back for the progress dialog's minimum time).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the activity started, waiting for it. */
    public static Intent next(Activity activity, Class<?> screen) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(screen.getName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return intent;
    }

    /** Opens the screen the activity started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity activity, Class<T> screen) {
        return Robolectric.buildActivity(screen, next(activity, screen)).setup().get();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of the list whose text contains the given text, once the list shows it. */
    public static void pick(Activity activity, int listId, String text) {
        ListView list = activity.findViewById(listId);
        waitFor(() -> position(list, text) >= 0);
        int position = position(list, text);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(ListView list, String text) {
        if (list == null || list.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds a grower as the app does: the factory's payment marked by the test itself (the billing stand-in answers
     * unpaid), then SelectFactory, LoginScreenByCode with the village and grower codes, up to the Dashboard it opens.
     */
    public static Intent addGrower(String district, String factory, String factoryName, String village, String grower) {
        FactoryServer.markPaid(factory);
        Intent intent = new Intent();
        intent.putExtra("district_code", district);
        intent.putExtra("district_name", "district");
        intent.putExtra("whichactivity", "0");
        SelectFactory select = open(SelectFactory.class, intent);
        pick(select, R.id.list_factory, factoryName);
        Activity login = follow(select, com.valtefen.kisaan2.net.add.LoginScreenByCode.class);
        waitFor(() -> ((android.widget.RadioButton) login.findViewById(R.id.current_season)).getText().length() > 0);
        type(login, R.id.vill_code, village);
        type(login, R.id.farmer_code, grower);
        click(login, R.id.add);
        return next(login, com.valtefen.kisaan2.net.view.Dashboard.class);
    }
}
