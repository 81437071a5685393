/*
 * Shows the user's favorite titles in a searchable list. The favorite ids come from
 * Database.getFavorate for a category index, and loadLayout posts them to the server as a
 * getFavorite command. The returned items fill newEPentity, which setData hands to a
 * MainListAdapter filtered by the current search text. The image_mark button opens a dialog; the
 * chosen entry sets the title, loads that category's ids and reloads. onAttach must run first,
 * since nearly every method uses mainActivity.
 */
package com.brivelin.animelek.main.Navigation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.brivelin.animelek.adapter.FavorateListAdapter;
import com.brivelin.animelek.adapter.MainListAdapter;
import com.brivelin.animelek.commons.Constants;
import com.brivelin.animelek.commons.ReqConst;
import com.brivelin.animelek.main.MainActivity;
import com.brivelin.animelek.model.EpisodesEntity;
import com.brivelin.animelek.utils.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriateFragment extends Fragment implements View.OnClickListener {

    ImageView image_mark;
    View view;
    ListView listView;
    MainActivity mainActivity;
    MainListAdapter mainListAdapter ;
    ArrayList<EpisodesEntity> newEPentity = new ArrayList<EpisodesEntity>();
    Dialog dialog;
    /**
     * Ids of the favorites in the current category. The 10000-slot array is replaced by
     * Database.getFavorate(0) in onCreate before loadLayout reads it, and its length decides
     * whether a request is sent at all.
     */
    int[] array = new int[10000];
    /**
     * Lowercased search text, kept so that setData can apply the same filter to data that arrives
     * after the user typed.
     */
    String text = "";
    private EditText ui_edtSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Category 0 is loaded first. onAttach runs before onCreate, so mainActivity is already
        // set for the progress calls in loadLayout.
        array = Database.getFavorate(0);
        loadLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_anime_list, container, false);
        setRetainInstance(true);
        listView = view.findViewById(R.id.listview);
        // The list starts empty; rows appear only when setData passes the server results to this
        // adapter.
        mainListAdapter = new MainListAdapter(mainActivity ,this);
        listView.setAdapter(mainListAdapter);

        ui_edtSearch = view.findViewById(R.id.edt_search);
        ui_edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lowercasing uses the default locale. The stored text is reused by setData, so a
                // reload keeps the current filter.
                text = ui_edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                mainListAdapter.filter(text);
            }
        });
        ui_edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // The keyboard search key only hides the keyboard, since filtering already
                        // happened in afterTextChanged. Returning true consumes the action, while
                        // any other action returns false.
                        InputMethodManager imm = (InputMethodManager)mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(ui_edtSearch.getWindowToken(), 0);
                        return true;
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are taken from the adapter rather than newEPentity, so the position matches
                // the filtered list on screen.
                EpisodesEntity episodesEntity = mainListAdapter.getItem(position);
                mainActivity.gotoSelectItem(episodesEntity);
            }
        });

        // image_mark and imv_favorate are looked up in the activity, not in this fragment's
        // layout, so setting a listener here replaces whatever listener another screen set on the
        // same view.
        image_mark = mainActivity.findViewById(R.id.image_mark);
        image_mark.setOnClickListener(this);
        // The ids for category 0 are read again for each new view, but the request already sent in
        // onCreate is not repeated here.
        array = Database.getFavorate(0);
        ImageView imv_favorate = mainActivity.findViewById(R.id.imv_favorate);
        imv_favorate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.gotoSlidMenu();
            }
        });
        return view;
    }

    void loadLayout(){

        // With no favorites no request is sent, and newEPentity keeps whatever it held before.
        if (array.length > 0){
            // Cleared before the request so that this load's results are not appended to the
            // previous category's items.
            newEPentity.clear();
            String url = "https://api-server.example/api2/";
            mainActivity.showProgress();
            StringRequest stringReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("response", response);
                    try {
                        // The progress indicator is closed first, so it goes away even if the JSON
                        // parsing below throws.
                        mainActivity.closeProgress();
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing key or wrong type throws into the catch below, which only
                        // prints the trace; setData is then not called and the adapter keeps its
                        // old rows.
                        JSONArray result = jsonObject.getJSONArray(ReqConst.RESULT);
                        for (int i = 0 ; i < result.length() ; i++){
                            JSONObject item = result.getJSONObject(i);
                            EpisodesEntity episodesEntity = new EpisodesEntity();
                            episodesEntity.setId(item.getInt(ReqConst.EP_ID));
                            episodesEntity.setName(item.getString(ReqConst.NAME));
                            episodesEntity.setImage(item.getString(ReqConst.EP_IMAGE));
                            episodesEntity.setStatus(item.getString(ReqConst.EP_STATUS));
                            episodesEntity.setYear(item.getString(ReqConst.EP_YEAR));
                            episodesEntity.setKeywords(item.getString(ReqConst.EP_KEYWORD));
                            newEPentity.add(episodesEntity);
                        }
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
                    params.put(ReqConst.COMMAND, "getFavorite");
                    // Each id becomes an indexed form field, so ids {12, 40} are sent as
                    // favoriteIDs[0]=12 and favoriteIDs[1]=40 next to the command and mode fields.
                    for (int i = 0; i < array.length; i++){
                        params.put("favoriteIDs[" + i + "]", String.valueOf(array[i]));
                    }
                    params.put(ReqConst.CMODE, String.valueOf(Constants.Cmode));
                    return params;
                }

            };
            // A retry count of 0 means a timeout goes straight to the error listener, which closes
            // the progress indicator.
            stringReq.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            AnimeCloudApplication.getInstance().addToRequestQueue(stringReq);
        }
    }

    void setData(){
        // Reapplying the stored text keeps the list filtered after new data arrives or the
        // fragment resumes.
        mainListAdapter.setUserDatas(newEPentity);
        mainListAdapter.filter(text);
    }
    @Override
    public void onClick(View v) {
        // Only the image_mark id is handled; clicks from any other view do nothing.
        switch (v.getId()){
            case R.id.image_mark :
                gotoFavorate();
                break;
        }
    }

    void gotoFavorate(){

        dialog = new Dialog(mainActivity);
        dialog.setContentView(R.layout.dialog_category);

        ListView list_category = dialog.findViewById(R.id.list_category);
        final FavorateListAdapter  favorateListAdapter = new FavorateListAdapter(mainActivity);
        list_category.setAdapter(favorateListAdapter);
        // The dialog adapter gets a new four-element int array, and the title for a pick comes
        // from the favorate string array at the clicked position.
        int[] arry = new int[4];
        favorateListAdapter.setUserDatas(arry);
        list_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] title = mainActivity.getResources().getStringArray(R.array.favorate);
                mainActivity.SetTitle(title[position]);
                // The clicked position is the category index for both the title and
                // Database.getFavorate, so the string array and the stored categories must stay in
                // the same order.
                array = Database.getFavorate(position);
                loadLayout();
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws a ClassCastException if the host activity is not a MainActivity.
        mainActivity = (MainActivity)context;
    }

    @Override
    public void onResume() {
        mainActivity.SetTitle(getResources().getString(R.string.favoriate));
        // image_mark is shared with the activity, so each resume makes it visible again. setData
        // then redraws the list with the current filter.
        image_mark.setVisibility(View.VISIBLE);
        setData();
        super.onResume();
    }

}
