/*
 * Shows a searchable list of anime episodes loaded from a backend with a POST command, and lets
 * the user narrow it through a filter screen. loadLayout posts a command, and optionally a name
 * value, through Volley, parses the result array into newEPentity, and then calls setData to hand
 * that list to the adapter and reapply the current search text. The filter button opens a chooser
 * activity. The position it returns either calls loadLayout directly or opens a detail picker, and
 * the picker's returned value is sent with the command saved in the command field. Typing and
 * reloads both go through the adapter's filter, so the search text stays in force after each
 * reload.
 */
package com.brivelin.animelek.main.Navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivelin.animelek.AnimeCloudApplication;
import com.brivelin.animelek.R;
import com.brivelin.animelek.adapter.AnimeListAdapter;
import com.brivelin.animelek.commons.Constants;
import com.brivelin.animelek.commons.ReqConst;
import com.brivelin.animelek.main.AniListFilterActivity;
import com.brivelin.animelek.main.AniListFilterDetailActivity;
import com.brivelin.animelek.main.MainActivity;
import com.brivelin.animelek.model.EpisodesEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnimeListFragment extends Fragment implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell the returning activities apart: RESULT_CODE
     * for the filter chooser, RESULT_RECODE for the detail picker.
     */
    private static final int RESULT_CODE = 100,RESULT_RECODE = 99;
    View view;
    ListView listView;
    MainActivity mainActivity;
    ImageView image_mark, imv_favorate;
    AnimeListAdapter mainListAdapter;
    private EditText ui_edtSearch;
    /**
     * Entities parsed from the latest response. The list is cleared at the start of every
     * loadLayout call and passed to the adapter by setData.
     */
    ArrayList<EpisodesEntity> newEPentity = new ArrayList<>();
    /**
     * text holds the lowercased search string so setData can reapply it after a reload. command
     * holds the request command chosen in onActivityResult while the detail picker is open, and is
     * sent later with the picked value.
     */
    String text = "", command = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and with it newEPentity and text, across configuration
        // changes.
        setRetainInstance(true);
        // Initial load of every entry. "?" means no NAME parameter is sent. This runs after
        // onAttach, so mainActivity is already set when loadLayout shows progress.
        loadLayout("getAllAnime", "?");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_anime_list, container, false);
        listView = (ListView) view.findViewById(R.id.listview);

        // The adapter gets both the host activity and this fragment.
        mainListAdapter = new AnimeListAdapter(mainActivity, this);
        listView.setAdapter(mainListAdapter);

        ui_edtSearch = (EditText)view. findViewById(R.id.edt_search);
        ui_edtSearch.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                // Lowercased with the default locale and stored, so setData filters with the same
                // text after each reload or resume.
                text = ui_edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                mainListAdapter.filter(text);
            }
        });

        setRetainInstance(true);
        ui_edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                switch (actionId) {
                    // Only the search action is consumed, and it just hides the keyboard. Any
                    // other action returns false so the editor's default handling still runs.
                    case EditorInfo.IME_ACTION_SEARCH:
                        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(ui_edtSearch.getWindowToken(), 0);
                        handled = true;
                        break;
                }
                return handled;
            }
        });

        setRetainInstance(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, final View v, int position, long id) {

                // position indexes the adapter's current, possibly filtered, items, so the entry
                // is taken from the adapter rather than from newEPentity.
                EpisodesEntity episodesEntity = mainListAdapter.getItem(position);

                mainActivity.gotoSelectItem(episodesEntity);
            }
        });

        // Both buttons are looked up in the activity's layout, not the fragment's view, so they
        // are shared views of the host activity.
        image_mark = (ImageView) mainActivity.findViewById(R.id.image_mark);
        image_mark.setOnClickListener(this);

        imv_favorate = (ImageView) mainActivity.findViewById(R.id.imv_favorate);
        // setOnClickListener replaces any earlier listener, so this button runs the handler of
        // whichever fragment set it last.
        imv_favorate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.gotoSlidMenu();
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.image_mark:
                Intent intent = new Intent(mainActivity, AniListFilterActivity.class);
                // Started from the fragment so that the result comes back to this fragment's
                // onActivityResult with RESULT_CODE.
                startActivityForResult(intent, RESULT_CODE);
                break;
        }
    }

    /**
     * Clears the list, shows progress and queues a POST. value "?" means send no NAME; any other
     * value is sent as NAME. For example, loadLayout("getByYear", "2015") posts COMMAND=getByYear,
     * NAME=2015 and CMODE. getParams reads the captured command and value when the request is
     * built, not the command field.
     */
    void loadLayout(String command, String value){
        // Cleared before the request is sent, so earlier entries are dropped even if this request
        // fails.
        newEPentity.clear();
        String url = "https://api-service.example/api2/";
        mainActivity.showProgress();
        StringRequest request = new StringRequest(Request.Method.POST, url,  new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response );
                try {
                    // Progress is closed before parsing, so a malformed response still hides the
                    // indicator.
                    mainActivity.closeProgress();

                    JSONObject jobject = new JSONObject(response);
                    // Every element must carry all six fields. Any missing field throws into the
                    // catch, so setData is skipped, and elements added before the failure stay in
                    // newEPentity.
                    JSONArray jArray = jobject.getJSONArray(ReqConst.RESULT);

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = jArray.getJSONObject(i);
                        EpisodesEntity episodesEntity = new EpisodesEntity();
                        episodesEntity.setId(jsonObject.getInt(ReqConst.EP_ID));
                        episodesEntity.setName(jsonObject.getString(ReqConst.NAME));
                        episodesEntity.setImage(jsonObject.getString(ReqConst.EP_IMAGE));
                        episodesEntity.setStatus(jsonObject.getString(ReqConst.EP_STATUS));
                        episodesEntity.setYear(jsonObject.getString(ReqConst.EP_YEAR));
                        episodesEntity.setKeywords(jsonObject.getString(ReqConst.EP_KEYWORD));

                        newEPentity.add(episodesEntity);
                    }
                    // Reached only after every element has parsed.
                    setData();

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
                params.put(ReqConst.COMMAND, command);
                // "?" is the value that means no name filter.
                if(!value.equals("?")){
                    params.put(ReqConst.NAME, value);
                }
                // CMODE is sent with every command.
                params.put(ReqConst.CMODE, String.valueOf(Constants.Cmode));
                return params;
            }



        };

        // Zero retries means one attempt with Constants.VOLLEY_TIME_OUT as the timeout. A timeout
        // or failure goes to onErrorResponse, which only logs and closes progress.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AnimeCloudApplication.getInstance().addToRequestQueue(request);
    }


    /**
     * Gives newEPentity to the adapter and then filters by the saved search text. It is called
     * after each successful load and on every resume.
     */
    void setData(){
        mainListAdapter.setUserDatas(newEPentity);
        mainListAdapter.filter(text);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or this cast throws.
        mainActivity = (MainActivity)context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Publishes this fragment in a static field while a result is handled. onPause sets it
        // back to null.
        Constants.animeListFragment = this;

        Intent intent = new Intent(mainActivity, AniListFilterDetailActivity.class);
        if (requestCode == RESULT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra defaults to 0, which loads "getMost".
                int posstion = data.getIntExtra(Constants.possition, 0);
                switch (posstion){
                    case 0:
                        loadLayout("getMost", "?");
                        break;
                    case 1:
                        // Cases 1, 2, 3 and 8 store the final command and open the detail picker
                        // with a list command and a KEY. For example, case 1 stores getByYear and
                        // opens the picker with getYears. The picked string then comes back under
                        // RESULT_RECODE and is sent as loadLayout("getByYear", picked).
                        command ="getByYear";
                        intent.putExtra(Constants.COMMAND,"getYears");
                        intent.putExtra(Constants.TITLE, getResources().getString(R.string.year));
                        intent.putExtra(Constants.KEY, "year");
                        startActivityForResult(intent, RESULT_RECODE);
                        break;
                    case 2:
                        command = "getBySeason";
                        intent.putExtra(Constants.COMMAND,"getSeason");
                        intent.putExtra(Constants.TITLE, getResources().getString(R.string.year));
                        intent.putExtra(Constants.KEY, "name");
                        startActivityForResult(intent, RESULT_RECODE);
                        break;
                    case 3:
                        command = "getByGenres";
                        intent.putExtra(Constants.COMMAND,"getGenres");
                        intent.putExtra(Constants.TITLE, getResources().getString(R.string.year));
                        intent.putExtra(Constants.KEY, "name");
                        startActivityForResult(intent, RESULT_RECODE);
                        break;
                    case 4:
                        loadLayout("getByRank", "?");
                        break;
                    case 5:
                        loadLayout("getByContinue", "?");
                        break;
                    case 6:
                        loadLayout("getByFinished", "?");
                        break;
                    case 7:
                        loadLayout("getAllAnime", "?");
                        break;
                    case 8:
                        command = "getByAge";
                        intent.putExtra(Constants.COMMAND,"getAges");
                        intent.putExtra(Constants.TITLE, getResources().getString(R.string.year));
                        intent.putExtra(Constants.KEY, "age");
                        startActivityForResult(intent, RESULT_RECODE);
                        break;
                    case 9:
                        loadLayout("getAllMovies", "?");
                        break;
                }

            }
        }else if(requestCode == RESULT_RECODE){
            if (resultCode == Activity.RESULT_OK) {
                // The picked value comes back under the COMMAND extra and is paired with the
                // command stored before the picker opened.
                String name = data.getStringExtra(Constants.COMMAND);
                loadLayout(command, name);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Constants.animeListFragment = null;
    }

    @Override
    public void onResume() {
        // Restores the title, shows the filter button and reapplies the list and the search text
        // to the adapter each time the fragment becomes visible.
        mainActivity.SetTitle(getResources().getString(R.string.anime_list));
        image_mark.setVisibility(View.VISIBLE);
        setData();
        super.onResume();
    }

}
