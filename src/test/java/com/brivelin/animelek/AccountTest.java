/*
 * Drives the account screens under Robolectric against the backend that AppTest starts: sign-up,
 * login with an activation code, forgotten password, the settings and contact pages of the drawer,
 * and the push receiver. Fields are filled through type, and submit taps a button and returns the
 * message of the next dialog that appears. A check stops at the first bad field, so each test
 * fixes one field per submit and walks the checks in order. Activation codes are read back by
 * mailedCode from System.out, which only the login test redirects into mail.
 */
package com.brivelin.animelek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelin.animelek.commons.Commons;
import com.brivelin.animelek.commons.Constants;
import com.brivelin.animelek.main.LoginActivity;
import com.brivelin.animelek.main.MainActivity;
import com.brivelin.animelek.main.Navigation.NewEpisodesFragment;
import com.brivelin.animelek.main.SignUpActivity;
import com.brivelin.animelek.model.UserModel;
import com.brivelin.animelek.preference.PrefConst;
import com.brivelin.animelek.preference.Preference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountTest extends AppTest {
    /**
     * Collects what the process prints while the login test points System.out here, which is where
     * mailedCode looks for activation codes.
     */
    private final ByteArrayOutputStream mail = new ByteArrayOutputStream();

    static String message() {
        // Runs pending main-looper work first so the newest dialog is shown and its text set
        // before android.R.id.message is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /** Taps the button and waits for the dialog it ends with. */
    static String submit(Activity screen, int button) {
        // Remembering the current dialog lets the wait tell a new one from the last; without it, a
        // submit that ends with the same message as the one before would return at once, before
        // the app had answered.
        Dialog before = latestDialog();
        screen.findViewById(button).performClick();
        // The new dialog must also have a standard message view, since message reads that view.
        waitUntil(() -> latestDialog() != before && latestDialog().findViewById(android.R.id.message) != null);
        return message();
    }

    /** The last activation code the stand-in mailed. */
    String mailedCode() {
        // Each match overwrites last, so after a resend prints a second code the newer one is
        // returned; the result is null when nothing was printed.
        Matcher code = Pattern.compile("activation code: (\\d+)").matcher(mail.toString());
        String last = null;
        while (code.find()) last = code.group(1);
        return last;
    }

    String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void signUpChecksEachFieldThenShowsTheServersAnswer() {
        // Each submit fixes only the field whose check failed, so the messages follow the screen's
        // order: name, email present, email form, password, repeat present, repeat matching, then
        // the server.
        SignUpActivity screen = start(SignUpActivity.class, null);
        type(screen, R.id.edt_name, "ab");
        assertEquals(string(R.string.input_username), submit(screen, R.id.txv_signup));
        type(screen, R.id.edt_name, "yuki");
        assertEquals(string(R.string.input_email), submit(screen, R.id.txv_signup));
        type(screen, R.id.edt_email, "yuki@");
        assertEquals(string(R.string.worng_email), submit(screen, R.id.txv_signup));
        type(screen, R.id.edt_email, "yuki@mail.example");
        type(screen, R.id.edt_password, "12345");
        assertEquals(string(R.string.input_password), submit(screen, R.id.txv_signup));
        type(screen, R.id.edt_password, "123456");
        assertEquals(string(R.string.input_repassword), submit(screen, R.id.txv_signup));
        type(screen, R.id.edt_repassword, "654321");
        assertEquals(string(R.string.matchpassword), submit(screen, R.id.txv_signup));
        type(screen, R.id.edt_repassword, "123456");
        // With every field valid, the server's success is shown as forgotpassword_text, the same
        // text that the resend and forgotten-password flows end with.
        assertEquals(string(R.string.forgotpassword_text), submit(screen, R.id.txv_signup));
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        // The account made above stays on the backend, so reusing its name gets usernameexist, and
        // a new name with its email gets usermailexist.
        SignUpActivity again = start(SignUpActivity.class, null);
        type(again, R.id.edt_name, "yuki");
        type(again, R.id.edt_email, "other@mail.example");
        type(again, R.id.edt_password, "123456");
        type(again, R.id.edt_repassword, "123456");
        assertEquals(string(R.string.usernameexist), submit(again, R.id.txv_signup));
        type(again, R.id.edt_name, "yuki2");
        type(again, R.id.edt_email, "yuki@mail.example");
        assertEquals(string(R.string.usermailexist), submit(again, R.id.txv_signup));
    }

    @Test
    public void loginActivatesANewAccountWithTheMailedCodeAndSurvivesARestart() throws Exception {
        // System.out becomes an auto-flushing UTF-8 stream into mail and is restored in finally,
        // so printed codes can be read and later tests print as before.
        PrintStream console = System.out;
        System.setOut(new PrintStream(mail, true, "UTF-8"));
        try {
            // The account is made straight through the backend, so it is not yet activated and a
            // correct login opens the code dialog instead of finishing.
            ask("command", "userSignup", "username", "mika", "email", "mika@mail.example", "password", "secret1");
            LoginActivity screen = start(LoginActivity.class, null);
            assertEquals(string(R.string.input_email), submit(screen, R.id.txv_sign));
            type(screen, R.id.edt_email, "mika");
            assertEquals(string(R.string.worng_email), submit(screen, R.id.txv_sign));
            type(screen, R.id.edt_email, "mika@mail.example");
            type(screen, R.id.edt_password, "12345");
            assertEquals(string(R.string.input_password), submit(screen, R.id.txv_sign));
            type(screen, R.id.edt_password, "secret2");
            // A well-formed email with a password that does not match the account is refused by
            // the server with worng_detail.
            assertEquals(string(R.string.worng_detail), submit(screen, R.id.txv_sign));

            type(screen, R.id.edt_password, "secret1");
            Dialog code = signInToCodeDialog(screen);
            // A code the backend did not send gets worng_code.
            type(code, "0000");
            code.findViewById(R.id.txv_veify).performClick();
            waitUntil(() -> latestDialog().findViewById(android.R.id.message) != null);
            assertEquals(string(R.string.worng_code), message());

            // Resending must print a different code, so the first is kept for the comparison
            // below.
            String first = mailedCode();
            code = signInToCodeDialog(screen);
            code.findViewById(R.id.txv_recend).performClick();
            waitUntil(() -> latestDialog().findViewById(android.R.id.message) != null);
            assertEquals(string(R.string.forgotpassword_text), message());
            assertFalse(first.equals(mailedCode()));

            // Login is tapped again because each earlier attempt ended on a message dialog; the
            // latest code activates the account and the screen finishes.
            code = signInToCodeDialog(screen);
            type(code, mailedCode());
            code.findViewById(R.id.txv_veify).performClick();
            waitUntil(screen::isFinishing);
        } finally {
            System.setOut(console);
        }
        assertTrue(Constants.login);
        // the password itself is not kept on the device
        assertEquals("", Preference.getInstance().getValue(RuntimeEnvironment.getApplication(), PrefConst.PREFKEY_USERPWD, ""));

        // a restart restores the login from what was saved
        Constants.login = false;
        // Clearing the in-memory login and rerunning Application.onCreate shows that the login and
        // username come back from what was saved, not from statics.
        Commons.userModel = new UserModel();
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(Constants.login);
        assertEquals("mika", Commons.userModel.getUsername());
        MainActivity main = startMain();
        assertNotNull(((ImageView) main.findViewById(R.id.imageView)).getDrawable());
    }

    /**
     * Taps sign-in and waits for a dialog that is new and holds txv_veify, the code dialog, then
     * returns it.
     */
    Dialog signInToCodeDialog(LoginActivity screen) {
        Dialog before = latestDialog();
        screen.findViewById(R.id.txv_sign).performClick();
        waitUntil(() -> latestDialog() != before && latestDialog().findViewById(R.id.txv_veify) != null);
        return latestDialog();
    }

    /**
     * The code dialog and the forgotten-password dialog both take their input in edt_mail.
     */
    static void type(Dialog dialog, String text) {
        ((TextView) dialog.findViewById(R.id.edt_mail)).setText(text);
    }

    @Test
    public void forgottenPasswordIsMailedAndLaterCloses() throws Exception {
        // nori exists but the first address does not, so the server answers it with
        // forgotpassword_inputmail, while nori's own address gets forgotpassword_text.
        ask("command", "userSignup", "username", "nori", "email", "nori@mail.example", "password", "secret1");
        LoginActivity screen = start(LoginActivity.class, null);
        screen.findViewById(R.id.txv_forgotpassword).performClick();
        type(latestDialog(), "nobody@mail.example");
        latestDialog().findViewById(R.id.txv_veify).performClick();
        waitUntil(() -> latestDialog().findViewById(android.R.id.message) != null);
        assertEquals(string(R.string.forgotpassword_inputmail), message());

        screen.findViewById(R.id.txv_forgotpassword).performClick();
        type(latestDialog(), "nori@mail.example");
        latestDialog().findViewById(R.id.txv_veify).performClick();
        waitUntil(() -> latestDialog().findViewById(android.R.id.message) != null);
        assertEquals(string(R.string.forgotpassword_text), message());

        screen.findViewById(R.id.txv_signuplater).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(Constants.login);
    }

    @Test
    public void settingsLogInOrOutAndSaveCommentsAndPictures() throws Exception {
        MainActivity main = startMain();
        // Drawer row 7 is the settings page; logged out, it offers login, which starts
        // LoginActivity.
        openDrawerRow(main, 7);
        TextView login = main.findViewById(R.id.txt_login);
        assertEquals(string(R.string.login), login.getText().toString());
        login.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ((CheckBox) main.findViewById(R.id.chk_comment)).setChecked(false);
        ((CheckBox) main.findViewById(R.id.chk_image)).setChecked(true);
        // Each getValue default is the opposite of the expected value, so these asserts pass only
        // if the checkboxes stored 0 and 1, not if the key is absent.
        assertEquals(0, Constants.comment);
        assertEquals(1, Constants.imagehidden);
        assertEquals(0, Preference.getInstance().getValue(main, PrefConst.comment, 1));
        assertEquals(1, Preference.getInstance().getValue(main, PrefConst.imageHidden, 0));

        signIn("taro");
        // The logout key is set to 1 first so that its reset to 0 on logout can be seen.
        Preference.getInstance().put(main, PrefConst.logout, 1);
        // Reopening the page after signIn shows the user's name; tapping the label then clears
        // Constants.login and turns it back to login.
        openDrawerRow(main, 7);
        assertEquals("taro", ((TextView) main.findViewById(R.id.txt_name)).getText().toString());
        ((TextView) main.findViewById(R.id.txt_login)).performClick();
        assertFalse(Constants.login);
        assertEquals(0, Preference.getInstance().getValue(main, PrefConst.logout, 1));
        assertEquals(string(R.string.login), ((TextView) main.findViewById(R.id.txt_login)).getText().toString());
    }

    @Test
    public void contactUsChecksSendsAndConfirms() {
        MainActivity main = startMain();
        // Drawer row 6 is the contact page, whose name and email checks come in the same order as
        // sign-up before the message is sent.
        openDrawerRow(main, 6);
        type(main, R.id.edt_name, "ab");
        assertEquals(string(R.string.input_username), submit(main, R.id.txt_submit));
        type(main, R.id.edt_name, "Ali");
        assertEquals(string(R.string.input_email), submit(main, R.id.txt_submit));
        type(main, R.id.edt_email, "ali@");
        assertEquals(string(R.string.worng_email), submit(main, R.id.txt_submit));
        type(main, R.id.edt_email, "ali@mail.example");
        type(main, R.id.edt_message, "شكرا");
        assertEquals(string(R.string.contactus_message), submit(main, R.id.txt_submit));
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the sent message brings back NewEpisodesFragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HomeAndDrawerTest.shown(main) instanceof NewEpisodesFragment);
    }

    @Test
    public void pushMessageResetsTheBadgeWhileTheAppIsNotRunning() {
        // A receive broadcast with the badge at 7 sets it to 0 once the looper has run the
        // receiver.
        Commons.g_badgCount = 7;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Commons.g_badgCount);
    }
}
