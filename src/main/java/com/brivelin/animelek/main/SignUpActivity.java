/*
 * Registration screen. It validates name, email and matching passwords, posts a userSignup
 * command, and acts on the status string in the first element of the server's result array.
 * onCreate binds the views before Keyboard installs the touch handler, because that handler reads
 * edt_email. An existing username or email shows an alert. "Done" shows a dialog whose OK button
 * finishes the activity. Any other status, a parse failure or a network error only closes the
 * progress indicator.
 */
package com.brivelin.animelek.main;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.brivelin.animelek.commons.Constants;
import com.brivelin.animelek.commons.ReqConst;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignUpActivity extends CommonActivity implements View.OnClickListener{
    TextView txv_signup, txt_back;
    EditText edt_email, edt_password, edt_name, edt_repassword;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Must run before Keyboard, since the touch handler uses edt_email.
        loadLayout();
        Keyboard();
    }

    /**
     * Hides the keyboard whenever the container is touched. Returning false leaves the touch to
     * other handlers.
     */
    void Keyboard(){
        LinearLayout lytContainer = (LinearLayout) findViewById(R.id.lyt_container);
        lytContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edt_email.getWindowToken(), 0);
                return false;
            }

        });
    }

    void loadLayout(){
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_repassword = (EditText) findViewById(R.id.edt_repassword);
        txt_back = (TextView) findViewById(R.id.txt_back);
        // Both buttons route to this activity's onClick, which switches on the view id.
        txt_back.setOnClickListener(this);
        txv_signup = (TextView) findViewById(R.id.txv_signup);
        txv_signup.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.txt_back:
                finish();
                break;
            case R.id.txv_signup:
                if(isValid()){
                    gotoSignup();
                }
                break;
        }
    }

    /**
     * Checks run in order and only the first failure shows its alert: name at least 3 characters,
     * email not empty, email format (trimmed), password at least 6, repeat at least 6, then the
     * two must be equal. For example, "secret1" and "secret2" pass both length checks but fail the
     * last one, showing the matchpassword message.
     */
    boolean isValid(){
        boolean returnval = false;
        if(edt_name.getText().toString().length()<3){
            showAlertDialog(getResources().getString(R.string.input_username));
        }else if(edt_email.getText().toString().equals("")) {
            showAlertDialog(getResources().getString(R.string.input_email));
        }else if(!isEmailValid(edt_email.getText().toString().trim())) {
            showAlertDialog(getResources().getString(R.string.worng_email));
        }else if(edt_password.getText().toString().length()<6) {
            showAlertDialog(getResources().getString(R.string.input_password));
        }else if(edt_repassword.getText().toString().length()<6) {
            showAlertDialog(getResources().getString(R.string.input_repassword));
        }else if(!edt_password.getText().toString().equals(edt_repassword.getText().toString())) {
            showAlertDialog(getResources().getString(R.string.matchpassword));
        }else {
            returnval = true;
        }

        return returnval;
    }
    void gotoSignup(){
        String url = "https://app-backend.example/androidApp/";
        // The progress shown here is closed in both the response and the error listener.
        showProgress();
        StringRequest request = new StringRequest(Request.Method.POST, url,  new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response );
                try {
                    closeProgress();

                    JSONObject jobject = new JSONObject(response);
                    JSONArray jArray = jobject.getJSONArray(ReqConst.RESULT);
                    // Only element 0 is read. An empty array or a missing status throws into the
                    // catch after progress has already closed.
                    JSONObject jsonObject = jArray.getJSONObject(0);

                    // Matched against exact literal strings. An unknown status shows nothing.
                    String status = jsonObject.getString("status");
                    if(status.equals("UsernameExsist")){
                        showAlertDialog(getResources().getString(R.string.usernameexist));
                    }else if(status.equals("EmailExsist")){
                        showAlertDialog(getResources().getString(R.string.usermailexist));
                    }else  if(status.equals("Done")){
                        gotoAlert();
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
                params.put(ReqConst.COMMAND, "userSignup");
                // The email is trimmed as it was when validated. Password and name are sent
                // exactly as typed.
                params.put(ReqConst.EMAIL, edt_email.getText().toString().trim());
                params.put(ReqConst.PASSWORD, edt_password.getText().toString());
                params.put(ReqConst.USERNAME, edt_name.getText().toString());
                return params;
            }

        };

        // Zero retries: one attempt with Constants.VOLLEY_TIME_OUT as the timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AnimeCloudApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Confirms a finished signup. The dialog is shown on this activity.
     */
    void gotoAlert(){
        AlertDialog alertDialog = new AlertDialog.Builder(SignUpActivity.this).create();
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage(getResources().getString(R.string.forgotpassword_text));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK finishes the activity, so the user returns to the previous screen.
                finish();
            }
        });
        alertDialog.show();
    }
}
