/*
 * Loads the related list once per fragment. onCreate reads the EpisodesEntity argument and sends a
 * getRelated POST with its relatedID. The RESULT array becomes entities in related, and each new
 * view's adapter is refilled from that list in onResume. A tap hands the adapter's entity to
 * MainActivity.gotoSelectItem.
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
import android.widget.ListView;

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
import com.brivelin.animelek.main.MainActivity;
import com.brivelin.animelek.model.EpisodesEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The anime related to the one passed in as "your_obj": those of its relatedID group, from the
 * server. A tap opens one.
 */
public class RelatedEpFragment extends Fragment {
    MainActivity mainActivity;
    AnimeListAdapter listAdapter;
    /**
     * Only getRelatedID is read from it, when the request's parameters are built.
     */
    EpisodesEntity episodesEntity;
    ArrayList<EpisodesEntity> related = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so a rotation keeps related and episodesEntity and does not send the request
        // again.
        setRetainInstance(true);
        // Arguments must be set and hold an EpisodesEntity under this key; getParams reads it
        // later.
        episodesEntity = (EpisodesEntity) getArguments().getSerializable("your_obj");
        loadLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watching, container, false);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listAdapter = new AnimeListAdapter(mainActivity, this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter, so the entity is whatever the adapter holds at that row.
                mainActivity.gotoSelectItem(listAdapter.getItem(position));
            }
        });
        mainActivity.findViewById(R.id.imv_favorate).setOnClickListener(mainActivity);
        return view;
    }

    void loadLayout() {
        // Cleared first, so a repeated call does not append to the old entities.
        related.clear();
        mainActivity.showProgress();
        StringRequest request = new StringRequest(Request.Method.POST, ReqConst.SERVER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    mainActivity.closeProgress();
                    JSONArray result = new JSONObject(response).getJSONArray(ReqConst.RESULT);
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject item = result.getJSONObject(i);
                        EpisodesEntity entity = new EpisodesEntity();
                        // getInt and getString throw when a field is missing, and the catch only
                        // prints it. Fields not read here, such as relatedID, day and rank, stay 0
                        // or null, so gotoSelectItem receives a partly filled entity.
                        entity.setId(item.getInt(ReqConst.EP_ID));
                        entity.setName(item.getString(ReqConst.NAME));
                        entity.setImage(item.getString(ReqConst.EP_IMAGE));
                        entity.setStatus(item.getString(ReqConst.EP_STATUS));
                        entity.setYear(item.getString(ReqConst.EP_YEAR));
                        entity.setKeywords(item.getString(ReqConst.EP_KEYWORD));
                        related.add(entity);
                    }
                    listAdapter.setUserDatas(related);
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
                Map<String, String> params = new HashMap<>();
                params.put(ReqConst.COMMAND, "getRelated");
                // For example, relatedID 14 is sent as "14"; an entity whose relatedID was never
                // set sends "0".
                params.put(ReqConst.RELATEDID, String.valueOf(episodesEntity.getRelatedID()));
                params.put(ReqConst.CMODE, String.valueOf(Constants.Cmode));
                return params;
            }
        };
        // One attempt with Constants.VOLLEY_TIME_OUT as the timeout and no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AnimeCloudApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onResume() {
        // There is no SetTitle call here, so the activity keeps whatever title it currently shows.
        listAdapter.setUserDatas(related);
        super.onResume();
    }
}
