/*
 * Signs a user in by posting email and password to the backend with Volley. The account's confirm
 * flag then decides whether login finishes at once or a verification code is asked for first.
 * onClick routes each button: sign-in runs isValid and then gotoSignin, whose response fills
 * userModel before gotoVerification() picks between the code dialog and gotologin. The overloaded
 * gotoVerification(code, option) sends an activation code (option 1) or a password-recovery
 * request (any other option), and both the code dialog and the forgot-password dialog use it.
 * Success ends in gotologin, which publishes the user through the static Constants.login and
 * Commons.userModel, stores it in preferences and closes the screen.
 */
package com.brivelin.animelek.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivelin.animelek.AnimeCloudApplication;
import com.brivelin.animelek.R;
import com.brivelin.animelek.base.CommonActivity;
import com.brivelin.animelek.commons.Commons;
import com.brivelin.animelek.commons.Constants;
import com.brivelin.animelek.commons.ReqConst;
import com.brivelin.animelek.model.UserModel;
import com.brivelin.animelek.preference.PrefConst;
import com.brivelin.animelek.preference.Preference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends CommonActivity implements View.OnClickListener {
    EditText edt_email,edt_password;
    TextView txt_back,txv_sign,txv_signup,txv_forgotpassword,txv_signuplater;
    /**
     * Filled from the sign-in response and read later by gotologin; a repeated sign-in overwrites
     * the same instance.
     */
    UserModel userModel = new UserModel();
    /**
     * Both dialogs built here are kept in dialog, and the button listeners read this field when
     * clicked, so they dismiss whichever dialog was built last.
     */
    Dialog dialog,dialog1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Views are bound first because the touch listener set up in Keyboard() reads edt_email's
        // window token.
        loadLayout();
        Keyboard();
    }
    /**
     * Hides the soft keyboard whenever the outer container is touched; returning false leaves the
     * touch unconsumed, so other handling of the event still runs.
     */
    void Keyboard(){
        LinearLayout lytContainer = (LinearLayout) findViewById(R.id.lyt_container);
        lytContainer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edt_email.getWindowToken(), 0);
                return false;
            }
        });
    }
    void loadLayout(){

        edt_email=(EditText) findViewById(R.id.edt_email);
        edt_password=(EditText) findViewById(R.id.edt_password);
        txt_back=(TextView) findViewById(R.id.txt_back);
        txt_back.setOnClickListener(this);

        txv_sign=(TextView) findViewById(R.id.txv_sign);
        txv_sign.setOnClickListener(this);
        txv_signup=(TextView) findViewById(R.id.txv_signup);
        txv_signup.setOnClickListener(this);
        txv_forgotpassword=(TextView) findViewById(R.id.txv_forgotpassword);
        txv_forgotpassword.setOnClickListener(this);
        txv_signuplater=(TextView) findViewById(R.id.txv_signuplater);
        txv_signuplater.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.txt_back:
                finish();
                break;
            case R.id.txv_sign:
                if(isValid()) gotoSignin();
                break;
            case R.id.txv_signup:
                Intent intent = new Intent(this,SignUpActivity.class);
                startActivity(intent);
                // Zero animation resources turn off the transition into the sign-up screen.
                overridePendingTransition( 0, 0);
                break;
            case R.id.txv_forgotpassword:
                gotoForgotPassword();
                break;
            case R.id.txv_signuplater:
                // Skipping sign-in clears the shared login flag, which MainActivity.gotoPicture
                // reads to show the default user image.
                Constants.login=false;
                finish();
                break;
        }
    }
    boolean isValid(){
        boolean validate=false;
        if(edt_email.getText().toString().equals("")) showAlertDialog(getResources().getString(R.string.input_email));
        else if(!isEmailValid(edt_email.getText().toString().trim()))showAlertDialog(getResources().getString(R.string.worng_email));
        else if (edt_password.getText().toString().length()<6)showAlertDialog(getResources().getString(R.string.input_password));
        else validate=true;

        return validate;
    }
    void gotoSignin() {
        String url = "https://backend.example/androidApp/";
        showProgress();
        // Volley delivers both callbacks on the main thread, so they may update views and show
        // dialogs directly.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    // The progress indicator is closed before parsing, so a malformed response
                    // caught below still leaves it hidden.
                    closeProgress();
                    JSONObject jsonObject = new JSONObject(response);
                    // RESULT must be an array: a match carries one object at index 0, and an empty
                    // array shows the wrong-details alert.
                    JSONArray jsonArray = jsonObject.getJSONArray(ReqConst.RESULT);
                    if(jsonArray.length()>0){
                        JSONObject object = jsonArray.getJSONObject(0);
                        userModel.setId(object.getInt("id"));
                        userModel.setUsername(object.getString("username"));
                        userModel.setEmail(object.getString("email"));
                        userModel.setProfilePicture(object.getString("profilePicture"));
                        userModel.setUniqid(object.getString("uniqid"));
                        // The confirm value drives gotoVerification(): 0 opens the code dialog,
                        // and any other value logs in directly.
                        userModel.setConfirmcode(object.getInt("confirm"));
                        gotoVerification();
                    }else { showAlertDialog(getResources().getString(R.string.worng_detail));}

                } catch (Exception e) {
                    // Parse or missing-key failures are only printed; the user sees no message and
                    // stays on this screen.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response", "error");
                // On a network failure or timeout only the progress indicator is closed; no alert
                // is shown.
                closeProgress();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put(ReqConst.COMMAND, "userLogin");
                params.put(ReqConst.EMAIL, edt_email.getText().toString().trim());
                // The password is sent exactly as typed, while the email is trimmed.
                params.put(ReqConst.PASSWORD, edt_password.getText().toString());
                return params;
            }

        };
        // A retry count of zero means each request is attempted once, with
        // Constants.VOLLEY_TIME_OUT as its timeout.
        strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AnimeCloudApplication.getInstance().addToRequestQueue(strReq);

    }
    /**
     * Shows a non-cancelable code dialog when the account is unconfirmed (confirm == 0); otherwise
     * it logs in straight away.
     */
    void gotoVerification(){
        if(userModel.getConfirmcode()==0) {
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.confirmdialog);
            TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
            txt_title.setText(getResources().getString(R.string.verifycode));
            final EditText forgot_mail = (EditText) dialog.findViewById(R.id.edt_mail);
            TextView txv_cancel = (TextView) dialog.findViewById(R.id.txv_cancel);
            txv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            TextView txv_recend = (TextView) dialog.findViewById(R.id.txv_recend);
            txv_recend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resend passes the trimmed login email with option 2, so the overloaded
                    // gotoVerification sends a recoverPassword request for that address.
                    gotoVerification(edt_email.getText().toString().trim(),2);
                    dialog.dismiss();

                }
            });
            TextView txv_veify = (TextView) dialog.findViewById(R.id.txv_veify);
            txv_veify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The code typed into edt_mail goes out with option 1, an activateUserAccount
                    // request that also carries the login email and password; a "Done" status then
                    // leads to gotologin.
                    gotoVerification(forgot_mail.getText().toString(),1);
                    dialog.dismiss();

                }
            });
            // Back cannot close the dialog; only its cancel, resend and verify buttons dismiss it.
            dialog.setCancelable(false);
            dialog.show();
        }else {gotologin();}
    }
    /**
     * Publishes the signed-in user: MainActivity reads the static flag and model when it resumes,
     * and Preference stores id, email, name, picture and uniqid, with logout set to 1. finish()
     * returns to the screen that opened this one.
     */
    void gotologin(){
        Constants.login=true;
        Commons.userModel = userModel;
        Preference.getInstance().put(this, PrefConst.userid,userModel.getId());
        Preference.getInstance().put(this, PrefConst.PREFKEY_USEREMAIL, edt_email.getText().toString().trim());
        Preference.getInstance().put(this, PrefConst.username,userModel.getUsername());
        Preference.getInstance().put(this, PrefConst.picture,userModel.getProfilePicture());
        Preference.getInstance().put(this, PrefConst.uniqid,userModel.getUniqid());
        Preference.getInstance().put(this, PrefConst.logout,1);


        finish();
    }
    /**
     * Option 1 activates the account with code; any other value treats code as an email address
     * and asks for password recovery. The two replies are parsed differently: option 1 expects
     * RESULT as an object, and any other option expects an array whose first element holds status.
     */
    void gotoVerification(final String code, final int option) {
        String url = "https://backend.example/androidApp/";
        showProgress();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    closeProgress();
                    JSONObject jsonObject = new JSONObject(response);
                    if(option == 1){
                        JSONObject object = jsonObject.getJSONObject(ReqConst.RESULT);
                        // Only the exact status "Done" counts as success; any other value shows
                        // the wrong-code alert and leaves the user signed out.
                        if(object.getString("status").equals("Done")){
                            gotologin();
                        }else showAlertDialog(getResources().getString(R.string.worng_code));
                    }else{
                        JSONArray jsonArray = jsonObject.getJSONArray(ReqConst.RESULT);
                        // An empty array throws here, and the catch below handles it without
                        // showing an alert.
                        JSONObject object = jsonArray.getJSONObject(0);
                        if(object.getString("status").equals("Done")){
                            showAlertDialog(getResources().getString(R.string.forgotpassword_text));
                        }else showAlertDialog(getResources().getString(R.string.forgotpassword_inputmail));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response", "error");
                closeProgress();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The request fields follow the same option split as the reply parsing above.
                if(option == 1){
                    params.put(ReqConst.COMMAND, "activateUserAccount");
                    params.put(ReqConst.CODE, code);
                    params.put(ReqConst.EMAIL, edt_email.getText().toString().trim());
                    params.put(ReqConst.PASSWORD, edt_password.getText().toString());
                }else {
                    params.put(ReqConst.COMMAND, "recoverPassword");
                    params.put(ReqConst.EMAIL,code);
                }

                return params;
            }

        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AnimeCloudApplication.getInstance().addToRequestQueue(strReq);

    }
    /**
     * Opens a non-cancelable dialog for the recovery email; verify sends it with option 2 and
     * dismisses the dialog at once, before the server answers.
     */
    void gotoForgotPassword(){
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.forgotpassworddialog);
        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        txt_title.setText(getResources().getString(R.string.forgotpassword));
        final EditText forgot_mail = (EditText) dialog.findViewById(R.id.edt_mail);
        TextView txv_cancel = (TextView) dialog.findViewById(R.id.txv_cancel);
        txv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView txv_veify = (TextView) dialog.findViewById(R.id.txv_veify);
        txv_veify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoVerification(forgot_mail.getText().toString(),2);
                dialog.dismiss();

            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }
}
