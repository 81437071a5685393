/*
 * Collects a contact message (name, title, email and message) and posts it to the backend with the
 * contactUS command. The submit button runs isValid first, and gotoSendMail builds and queues the
 * Volley request only if it passes. The request's getParams reads the four fields when Volley
 * builds the body. Any successful reply, whatever its content, shows a confirmation dialog whose
 * OK button switches the host to new episodes. A network error only closes the progress indicator.
 */
package com.brivelin.animelek.main.Navigation;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.brivelin.animelek.main.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class ContactUsFragment extends Fragment {
    View view;
    MainActivity mainActivity;
    /**
     * Input fields bound in onCreateView. getParams reads them again when the request is sent.
     */
    EditText edt_name, edt_title, edt_email, edt_message;
    TextView txt_submit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        setRetainInstance(true);

        // This button belongs to the activity's layout. Setting the listener here replaces the one
        // set by any other fragment.
        ImageView imv_favorate = (ImageView) mainActivity.findViewById(R.id.imv_favorate);
        imv_favorate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoSlidMenu();
            }
        });

        edt_name = (EditText) view.findViewById(R.id.edt_name);
        edt_title = (EditText) view.findViewById(R.id.edt_title);
        edt_email = (EditText) view.findViewById(R.id.edt_email);
        edt_message = (EditText) view.findViewById(R.id.edt_message);

        txt_submit = (TextView) view.findViewById(R.id.txt_submit);
        txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValid()){
                    gotoSendMail();
                }
            }
        });

        LinearLayout lytContainer = (LinearLayout) view.findViewById(R.id.lyt_container);
        // Any touch on the container hides the keyboard. Returning false lets the touch carry on
        // to other handlers.
        lytContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edt_email.getWindowToken(), 0);
                return false;
            }

        });
        return view;
    }

    /**
     * Checks run in order and only the first failure shows an alert: name at least 3 characters,
     * email not empty, then email format on the trimmed text. For example, a name of "Al" fails
     * the first check whatever the email holds. Title and message are not checked.
     */
    boolean isValid(){
        boolean returnval = false;
        if(edt_name.getText().toString().length()<3){
            mainActivity.showAlertDialog(getResources().getString(R.string.input_username));
        }else if(edt_email.getText().toString().equals("")) {
            mainActivity.showAlertDialog(getResources().getString(R.string.input_email));
        }else if(!CommonActivity.isEmailValid(edt_email.getText().toString().trim())) {
            mainActivity.showAlertDialog(getResources().getString(R.string.worng_email));
        }else {
            returnval = true;
        }
        return returnval;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    /**
     * Shows progress and queues a single POST carrying the form fields, called only after isValid
     * passes.
     */
    void gotoSendMail(){
        String url = "https://app-backend.example/androidApp/";

        mainActivity.showProgress();
        StringRequest request = new StringRequest(Request.Method.POST, url,  new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response );
                try {
                    // The reply body is only logged and never parsed, so any successful HTTP
                    // response counts as sent.
                    mainActivity.closeProgress();

                    final AlertDialog alertDialog = new AlertDialog.Builder(mainActivity).create();
                    alertDialog.setTitle(getString(R.string.app_name));
                    alertDialog.setMessage(getResources().getString(R.string.contactus_message));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK hands navigation to the host activity, which leaves this screen.
                            // Cancel only dismisses the dialog.
                            mainActivity.gotoNewEpisodes();
                        }
                    });

                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mainActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response", "error");
                mainActivity.closeProgress();
            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(ReqConst.COMMAND, "contactUS");
                // Fields are sent as typed, without trimming, under the literal keys the backend
                // expects.
                params.put("useremail", edt_email.getText().toString());
                params.put("username", edt_name.getText().toString());

                params.put("title", edt_title.getText().toString());
                params.put("message", edt_message.getText().toString());
                return params;
            }

        };

        // Zero retries: one attempt with Constants.VOLLEY_TIME_OUT as the timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AnimeCloudApplication.getInstance().addToRequestQueue(request);
    }

   @Override
    public void onResume() {
       // Sets the host activity's title each time this fragment resumes.
       mainActivity.SetTitle(getResources().getString(R.string.contact_us));
       super.onResume();
   }

}
