/*
 * Loads the news once and shows it in a list. onAttach keeps the MainActivity, and onCreate sends
 * a getNews POST whose RESULT array becomes AniNewsModel entries in news. Each new view gets a
 * fresh adapter, which onResume refills from that list. The fragment is retained, so a rotation
 * rebuilds the view but keeps news and skips the reload.
 */
package com.brivelin.animelek.main.Navigation;

import android.content.Context;
import android.content.Intent;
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
import com.brivelin.animelek.adapter.AnimeNewsListAdapter;
import com.brivelin.animelek.commons.Commons;
import com.brivelin.animelek.commons.Constants;
import com.brivelin.animelek.commons.ReqConst;
import com.brivelin.animelek.main.AnimeNewsDetailActivity;
import com.brivelin.animelek.main.MainActivity;
import com.brivelin.animelek.model.AniNewsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The news list. A tap opens the article's page in AnimeNewsDetailActivity, which reads it from
 * Commons.aniNewsModel.
 */
public class AnimeNewsFragment extends Fragment {
    MainActivity mainActivity;
    AnimeNewsListAdapter newsListAdapter;
    /**
     * Survives view rebuilds because the fragment is retained. Its order matches the adapter's
     * rows, which the tap handler relies on.
     */
    ArrayList<AniNewsModel> news = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the fragment retained, onCreate runs once per fragment rather than per
        // configuration change, so the request below is sent once.
        setRetainInstance(true);
        // Uses mainActivity, which is already set because onAttach runs before onCreate.
        loadLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watching, container, false);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        newsListAdapter = new AnimeNewsListAdapter(mainActivity, this);
        listView.setAdapter(newsListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Handed over through the static field, not the Intent; AniNewsModel does not
                // implement Serializable.
                Commons.aniNewsModel = news.get(position);
                startActivity(new Intent(mainActivity, AnimeNewsDetailActivity.class));
            }
        });
        // Points the activity's shared toolbar button back at MainActivity's own click handler, as
        // RelatedEpFragment and SettingFragment also do.
        mainActivity.findViewById(R.id.imv_favorate).setOnClickListener(mainActivity);
        return view;
    }

    void loadLayout() {
        // Cleared first, so a repeated call does not append to the old items.
        news.clear();
        mainActivity.showProgress();
        StringRequest request = new StringRequest(Request.Method.POST, ReqConst.SERVER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Closed before parsing, so a malformed response does not leave the dialog
                    // showing.
                    mainActivity.closeProgress();
                    JSONArray result = new JSONObject(response).getJSONArray(ReqConst.RESULT);
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject item = result.getJSONObject(i);
                        AniNewsModel aniNewsModel = new AniNewsModel();
                        aniNewsModel.setTitle(item.getString("title"));
                        // Each item needs title, the EP_IMAGE field and url; a missing one throws
                        // into the catch, which only prints it.
                        aniNewsModel.setImage(item.getString(ReqConst.EP_IMAGE));
                        aniNewsModel.setUrl(item.getString("url"));
                        news.add(aniNewsModel);
                    }
                    // Passes the field itself; onResume passes it again whenever the view comes
                    // back.
                    newsListAdapter.setUserDatas(news);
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
                params.put(ReqConst.COMMAND, "getNews");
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
        // Sets the news title each time the page comes back into view.
        mainActivity.SetTitle(getResources().getString(R.string.news));
        // Refills the adapter made in onCreateView; the list is empty until the response has
        // arrived.
        newsListAdapter.setUserDatas(news);
        super.onResume();
    }
}
