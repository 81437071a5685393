package com.brivelin.animelek;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivelin.animelek.commons.Commons;
import com.brivelin.animelek.commons.Constants;
import com.brivelin.animelek.main.MainActivity;
import com.brivelin.animelek.model.AppModel;
import com.brivelin.animelek.model.UserModel;
import com.brivelin.animelek.utils.Database;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Backend;

/**
 * Runs the app under Robolectric against the stand-in backend (started once, on a free port, and
 * reached through the animelek.server setting). The app's statics are put back before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void resetApp() throws Exception {
        // one stand-in for the whole run, whichever sandbox a test class loads this class in
        if (System.getProperty("animelek.server") == null) {
            System.setProperty("animelek.server", new Backend("stubs/backend.json").start(0).url());
        }
        Constants.login = false;
        Constants.comment = 1;
        Constants.imagehidden = 0;
        Commons.userModel = new UserModel();
        Commons.appModel = new AppModel();
    }

    @After
    public void closeDatabase() {
        Database.deactivate();
    }

    /** Runs the main looper until the condition holds, as the app's Volley answers arrive. */
    static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps drawer row i (0 to 7), under the header. */
    static void openDrawerRow(MainActivity main, int row) {
        ListView drawer = main.findViewById(R.id.lst_navigation);
        drawer.performItemClick(null, row + 1, row + 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the rows a list has bound, from its adapter. */
    static List<String> rowTexts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Every text shown on the view's screen, in tree order. */
    static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.listview);
    }

    static android.app.Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Asks the stand-in backend as the app would: a form POST. */
    static JSONObject ask(String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("animelek.server") + "/api2/").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A user of the stand-in, signed up and logged in as LoginActivity leaves one. */
    static UserModel signIn(String name) throws Exception {
        ask("command", "userSignup", "username", name, "email", name + "@mail.example", "password", "secret1");
        JSONObject found = ask("command", "userLogin", "email", name + "@mail.example", "password", "secret1")
                .getJSONArray("result").getJSONObject(0);
        UserModel user = new UserModel();
        user.setId(found.getInt("id"));
        user.setUsername(name);
        user.setUniqid(found.getString("uniqid"));
        user.setProfilePicture("");
        Commons.userModel = user;
        Constants.login = true;
        return user;
    }
}
