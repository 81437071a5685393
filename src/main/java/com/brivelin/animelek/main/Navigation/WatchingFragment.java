/*
 * Shows the watch history as a list: the IDs from Database.getWatch, most recent first, are posted
 * to the server with the getFavorite command, and the entries it returns are parsed into
 * newEPentity and handed to the adapter. The request starts in onCreate through loadLayout, so it
 * needs mainActivity, which onAttach sets before onCreate runs. Results arrive asynchronously and
 * reach the list through setData, which onResume also calls so that a recreated view shows the
 * retained entries again.
 */
package com.brivelin.animelek.main.Navigation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivelin.animelek.AnimeCloudApplication;
import com.brivelin.animelek.R;
import com.brivelin.animelek.adapter.MainListAdapter;
import com.brivelin.animelek.commons.Constants;
import com.brivelin.animelek.commons.ReqConst;
import com.brivelin.animelek.main.MainActivity;
import com.brivelin.animelek.model.EpisodesEntity;
import com.brivelin.animelek.utils.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatchingFragment extends Fragment {

    View view;
    ListView listView;
    MainListAdapter mainListAdapter;
    ArrayList<EpisodesEntity> newEPentity = new ArrayList<>();
    ImageView image_mark;
    LinearLayout lyt_back;
    /**
     * Replaced by Database.getWatch in onCreate, so the 10000 size never reaches the request; from
     * then on its length equals the number of watch rows.
     */
    int[] array = new int[10000];

    MainActivity mainActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, with newEPentity and array, across configuration changes, so
        // onCreate and its request are not repeated when the activity is recreated.
        setRetainInstance(true);
        array = Database.getWatch();
        loadLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState ) {

        view = inflater.inflate(R.layout.fragment_watching, container, false);
        setRetainInstance(true);
        listView = (ListView) view.findViewById(R.id.listview);
        // A fresh adapter each time the view is built; it stays empty until setData runs, which
        // onResume ensures.
        mainListAdapter = new MainListAdapter(mainActivity, this);
        listView.setAdapter(mainListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes newEPentity directly, which assumes the adapter shows entries
                // in that same order.
                mainActivity.gotoSelectItem(newEPentity.get(position));
            }
        });

        array = Database.getWatch();
        // Looked up in the activity's layout rather than this fragment's view, since these header
        // views belong to the activity.
        ImageView imv_favorate = (ImageView) mainActivity.findViewById(R.id.imv_favorate);
        imv_favorate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.gotoSlidMenu();
            }
        });

        image_mark = (ImageView) mainActivity.findViewById(R.id.image_mark);
        lyt_back = (LinearLayout) mainActivity.findViewById(R.id.lyt_back);

        return view;
    }

    void loadLayout(){
        // With no watched IDs nothing is requested and newEPentity keeps its previous contents.
        if(array.length > 0)
        {
            newEPentity.clear();
            final String url = "https://server.example/api2/";
            mainActivity.showProgress();
            StringRequest postStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("response", response);
                    try {
                        // Closed first so the indicator goes away even if parsing throws below.
                        mainActivity.closeProgress();
                        JSONObject jsonObject = new JSONObject(response);
                        // This local shadows the field of the same name; inside onResponse, array
                        // is the JSON result, not the watched IDs.
                        JSONArray array = jsonObject.getJSONArray(ReqConst.RESULT);
                        for(int i=0; i<array.length(); i++)
                        {
                            JSONObject newsItem = array.getJSONObject(i);
                            EpisodesEntity episodesEntity = new EpisodesEntity();
                            episodesEntity.setId(newsItem.getInt(ReqConst.EP_ID));
                            episodesEntity.setName(newsItem.getString(ReqConst.NAME));
                            episodesEntity.setImage(newsItem.getString(ReqConst.EP_IMAGE));
                            episodesEntity.setStatus(newsItem.getString(ReqConst.EP_STATUS));
                            episodesEntity.setYear(newsItem.getString(ReqConst.EP_YEAR));
                            newEPentity.add(episodesEntity);
                        }
                        // Skipped when any field is missing or malformed, because the exception
                        // jumps to the catch; entries parsed before the failure stay in
                        // newEPentity.
                        setData();
                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e("response","error");
                    mainActivity.closeProgress();
                }
            })
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // the POST parameters:

                    Map<String, String> params = new HashMap<>();
                    params.put(ReqConst.COMMAND, "getFavorite");
                    // Here array is the fragment field. Example: watch rows value 7 at time 100
                    // and value 3 at time 200 give {3, 7}, sent as favoriteIDs[0]=3 and
                    // favoriteIDs[1]=7.
                    for(int i=0; i< array.length;i++) {
                        params.put("favoriteIDs[" + i + "]", String.valueOf(array[i]));
                    }
                    params.put(ReqConst.CMODE, String.valueOf(Constants.Cmode));


                    return params;

                }
            };
            // Zero retries, so one timeout of Constants.VOLLEY_TIME_OUT milliseconds goes straight
            // to onErrorResponse.
            postStringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AnimeCloudApplication.getInstance().addToRequestQueue(postStringRequest);
        }
    }
    void setData()
    {
        mainListAdapter.setUserDatas(newEPentity);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is MainActivity; every other method
        // relies on this field.
        mainActivity = (MainActivity)context;
    }

    @Override
    public void onResume() {

        mainActivity.SetTitle(getResources().getString(R.string.watching_histry));
        lyt_back.setVisibility(View.GONE);
        image_mark.setVisibility(View.GONE);
        // Rebinds the current entries to the adapter, which onCreateView may have just replaced.
        setData();
        super.onResume();
    }
}
