/*
 * Shows anime entries grouped under sticky headers, ordered by the integer day value that the
 * server sends for each entry. Creating the fragment posts a single request with the command
 * "getAnimeWithDays". The response fills the shared episodesEntities list, and gotoSort then
 * orders that list and hands it to the adapter. onResume runs the same sort again. It also sets
 * the activity title, and the shared favourite icon in the activity opens the slide menu.
 */
package com.brivelin.animelek.main.Navigation;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivelin.animelek.AnimeCloudApplication;
import com.brivelin.animelek.R;
import com.brivelin.animelek.adapter.DatesEpisdoesListAdapter;
import com.brivelin.animelek.commons.Constants;
import com.brivelin.animelek.commons.ReqConst;
import com.brivelin.animelek.main.MainActivity;
import com.brivelin.animelek.model.EpisodesEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DatesEpisodesFragment extends Fragment implements StickyListHeadersListView.OnHeaderClickListener,   // for the header listeners
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener { // for fading the header view out.

    View view;
    MainActivity mainActivity;
    DatesEpisdoesListAdapter mainListAdapter;
    StickyListHeadersListView listView;
    /**
     * Shared by the network callback, gotoSort and the adapter. It is cleared at the start of
     * every load and sorted in place, so its order is only valid after gotoSort has run.
     */
    ArrayList<EpisodesEntity> episodesEntities = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps this list across configuration changes, and onCreate does not
        // run again then, so the request is not sent a second time.
        setRetainInstance(true);
        loadLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_dates_episodes, container, false);
        listView = (StickyListHeadersListView)view. findViewById(R.id.listview);

        // The adapter starts empty and only gets data from gotoSort, which runs after a response
        // arrives and again on every onResume.
        mainListAdapter = new DatesEpisdoesListAdapter(mainActivity, this);
        listView.setAdapter(mainListAdapter);
        setRetainInstance(true);
        listView.setOnStickyHeaderOffsetChangedListener(this);
        // imv_favorate lives in the activity and other screens also set its listener, so this
        // listener replaces whatever was set before and stays in force until another screen sets
        // its own.
        ImageView imv_favorate =(ImageView)mainActivity.findViewById(R.id.imv_favorate); imv_favorate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.gotoSlidMenu();
            }
        });
        return view;
    }
    void loadLayout(){


        String url = "https://api.example/api2/";
        episodesEntities.clear();

        // Both callbacks close the progress indicator. The success path closes it before parsing,
        // so a malformed response still dismisses it.
        mainActivity.showProgress();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    mainActivity.closeProgress();

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.getJSONArray(ReqConst.RESULT);


                    // Each item must carry every key read below with a matching type. One bad item
                    // throws, and the catch then skips gotoSort, so the items added so far stay in
                    // the list but are neither sorted nor shown.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);

                        EpisodesEntity episodesEntity =new EpisodesEntity();


                        episodesEntity.setId(item.getInt(ReqConst.EP_ID));
                        episodesEntity.setName(item.getString(ReqConst.NAME));
                        episodesEntity.setImage(item.getString(ReqConst.EP_IMAGE));
                        episodesEntity.setStatus(item.getString(ReqConst.EP_STATUS));
                        episodesEntity.setYear(item.getString(ReqConst.EP_YEAR));
                        episodesEntity.setDay(item.getInt("day"));
                        episodesEntities.add(episodesEntity);


                    }

                    gotoSort();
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
                params.put(ReqConst.COMMAND, "getAnimeWithDays");
                params.put(ReqConst.CMODE, String.valueOf(Constants.Cmode));

                return params;
            }

        };
        // Zero retries means one attempt only: the request fails once Constants.VOLLEY_TIME_OUT
        // passes, and the error listener only closes the progress indicator.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AnimeCloudApplication.getInstance().addToRequestQueue(request);

    }
    /**
     * This is an in-place exchange sort, ascending by day, and it takes O(n²) comparisons. For
     * days [3,1,2]: when i=0, it swaps with j=1 and gives [1,3,2]. When i=1, it swaps with j=2 and
     * gives [1,2,3]. Entries with equal days can change their relative order. An empty list skips
     * both loops and still refreshes the adapter.
     */
    void gotoSort(){
        for (int i=0;i<episodesEntities.size();i++){

            for (int j=i+1;j<episodesEntities.size();j++) {
                if (episodesEntities.get(i).getDay()>episodesEntities.get(j).getDay()){
                    EpisodesEntity episodesEntity=episodesEntities.get(i);
                    episodesEntities.set(i,episodesEntities.get(j));
                    episodesEntities.set(j,episodesEntity);
                }




             }
        }
        mainListAdapter.setUserDatas(episodesEntities);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity =(MainActivity)context;
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The header's opacity falls as its offset grows against its measured height: offset
            // 25 on a 100-pixel header gives alpha 0.75. The Honeycomb check is there because
            // View.setAlpha first appeared at that API level.
            header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));
        }
    }

    private boolean fadeHeader = true;

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
        mainActivity.showAlertDialog("afaf");
    }
    @Override
    public void onResume() {
mainActivity.SetTitle(getResources().getString(R.string.dates_of_episodes));
        // Sorting again on every resume hands the current list to the adapter once more, so a
        // recreated view shows the data that was already loaded.
        gotoSort();
        super.onResume();
    }
}
