package com.rendarix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import com.rendarix.slidingmenu.HomeActivity;
import com.rendarix.slidingmenu.MenuItem;
import com.rendarix.stub.BackEnd;
import com.rendarix.stub.Store;

import java.io.StringReader;
import java.time.LocalDate;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/** What the job tests share: the stub back end, fresh for each test, and waiting for the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobSupport {

    protected BackEnd backEnd;

    @Before
    public void freshBackEnd() {
        // Each test gets its own reset stub back end, so accounts added by one test never answer
        // another.
        backEnd = BackEnd.start();
        backEnd.reset();
    }

    /** Lets the background tasks that a test left running end, so that none writes into the next test's replies. */
    @After
    public void backgroundTasksEnded() throws InterruptedException {
        // The cast holds because AsyncTask's shared pool is a ThreadPoolExecutor.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Gives up after 15 seconds rather than hang the suite; a task still running then is left
        // to run.
        long end = System.currentTimeMillis() + 15000;
        // The queue is checked as well, because a task waiting there is not yet counted as active.
        while ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** Parses a reply as the app does, with the given handler. */
    protected static void parse(String xml, DefaultHandler handler) throws Exception {
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("application_preferences", Context.MODE_PRIVATE);
    }

    /** A member known to the server, stored in the preferences as a login leaves them. */
    protected Store.User loggedIn(String email, String password) {
        Store.User user = backEnd.accounts.addUser(email, password, "Ann", "Lee");
        // commit writes synchronously, so the values are stored before the activity under test
        // reads them.
        prefs().edit().putString("email_id", email).putString("password", password)
                .putString("userId", user.id).putString("securityToken", user.securityToken)
                .putString("refreshToken", user.refreshToken).putInt("phase_id", user.phaseId)
                .putString("challengeId", user.challengeId).putString("DayId", String.valueOf(user.day()))
                .commit();
        return user;
    }

    /** A member on the given day of a running 24-day challenge "7". */
    protected Store.User runningOnDay(int day) {
        Store.User ann = loggedIn("ann@example.com", "secret1");
        ann.challengeId = "7";
        // Day 1 starts today. For day 3, the start date is two days ago.
        ann.startDate = LocalDate.now().minusDays(day - 1);
        // Overwrites the challenge and day that loggedIn stored from the account, so the
        // preferences agree with the server.
        prefs().edit().putString("challengeId", "7").putString("DayId", String.valueOf(day)).commit();
        return ann;
    }

    /** Starts the home shell and picks the menu entry as a tap on its row does. */
    protected static ActivityController<HomeActivity> fromMenu(String entry) {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        pickFromMenu(home.get(), entry);
        return home;
    }

    /** Picks the menu entry of the home shell as a tap on its row does. */
    protected static void pickFromMenu(HomeActivity home, String entry) {
        ListView menu = (ListView) home.findViewById(R.id.listview_menu);
        // Every row with a matching title is clicked. An entry absent from the menu clicks
        // nothing, and the test fails later.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (entry.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle())) {
                // Passes the row's view, position and id, with id set to the position, as a tap
                // hands them to the list's listener.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        // Runs the work the click posted, so the chosen screen is showing when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the app's background tasks run. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling delivers what background tasks posted to the main looper; the sleep lets
            // those tasks advance between checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Checks once more after the deadline, so a condition met at the very end still passes. On
        // failure, the message names what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Waits until the activity starts another one, and returns its intent. */
    protected static Intent waitForNext(Activity activity) {
        // A one-element array lets the lambda keep the intent, because getNextStartedActivity
        // hands each intent out only once.
        Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            // Unchecked: the caller's T must match the intent's component class, or the assignment
            // fails with a ClassCastException.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The message of the newest showing dialog (the app's custom alert or a platform one). */
    protected static String dialogMessage() {
        // Returns null while no dialog is showing, so waitFor can poll it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // The app's own alert layout is tried first, then the platform AlertDialog's message view.
        TextView message = dialog.findViewById(R.id.alert_message);
        if (message != null) {
            return message.getText().toString();
        }
        TextView platform = dialog.findViewById(android.R.id.message);
        return platform == null ? null : platform.getText().toString();
    }

    /** Waits for a dialog and clicks its OK. */
    protected static void clickDialogOk() {
        waitFor("a dialog", () -> dialogMessage() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tries the app's alert button first, then the platform dialog's positive button.
        View ok = dialog.findViewById(R.id.alert_ok);
        if (ok == null) {
            ok = dialog.findViewById(android.R.id.button1);
        }
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the newest toast, the app's custom ones included. */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            // A custom toast holds its text in its own view; ShadowToast's text covers only plain
            // toasts.
            return ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles the looper so handlers the click posted have run before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
