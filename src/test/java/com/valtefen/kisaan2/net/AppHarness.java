package com.valtefen.kisaan2.net;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valtefen.kisaan2.net.add.LoginScreenByCode;
import com.valtefen.kisaan2.net.add.SelectFactory;
import com.valtefen.kisaan2.net.view.Dashboard;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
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

    /** The app started from the launcher, the phone-state permission granted by the user. */
    public static SplashScreen startApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return open(SplashScreen.class, new Intent());
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the latest android.app.AlertDialog (GlobalValues.showAlertDialog) to show this message. */
    public static void waitForAlert(String text) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && text.equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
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

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows a list shows, each the texts of its TextViews joined by " | ". */
    public static List<String> rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)).substring(3));
        }
        return rows;
    }

    /** Taps the first row of the list that shows this text. */
    public static void tapRow(Activity activity, int listId, String text) {
        List<String> rows = rows(activity, listId);
        int position = 0;
        while (!rows.get(position).contains(text)) {
            position++;
        }
        ListView list = activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return " | " + ((TextView) view).getText().toString().trim();
        }
        String texts = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    /** Opens the screen's popup menu (R.id.menu_action) and taps the item with this title. */
    public static void menu(Activity activity, int title) {
        click(activity, R.id.menu_action);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().toString().equals(activity.getString(title))) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the latest of the app's own dialogs (R.layout.dialog_ok, dialog_capture_ok). */
    public static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.txt_dialog_message)).getText().toString();
    }

    /** Taps the row whose text contains the given text in the list of the latest dialog, once it shows it. */
    public static void pickInDialog(String text) {
        waitFor(() -> position(dialogList(), text) >= 0);
        ListView list = dialogList();
        int position = position(list, text);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view with this id in the latest dialog. */
    public static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView dialogList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayDeque<View> views = new ArrayDeque<>();
        if (dialog != null) {
            views.add(dialog.getWindow().getDecorView());
        }
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof ListView) {
                return (ListView) view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return null;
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
        Activity login = follow(select, LoginScreenByCode.class);
        waitFor(() -> ((RadioButton) login.findViewById(R.id.current_season)).getText().length() > 0);
        type(login, R.id.vill_code, village);
        type(login, R.id.farmer_code, grower);
        click(login, R.id.add);
        return next(login, Dashboard.class);
    }
}
