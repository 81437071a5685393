/*
 * Builds the main screen: a list of new episodes under a header that holds two horizontal
 * carousels and three titles. loadLayout posts a getNewEpAndAnime command and parses the reply.
 * The result2 array fills the main list, result fills the first carousel, result3 fills the
 * second, and a settings object becomes an AppModel. setData publishes the three lists to Commons,
 * hands them to the adapters and shows the titles. Loading starts in onCreate, before any view
 * exists, and the image_mark button triggers a reload.
 */
package com.brivelin.animelek.main.Navigation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.brivelin.animelek.adapter.MainListAdapter;
import com.brivelin.animelek.adapter.RecycleViewAdapter;
import com.brivelin.animelek.commons.Commons;
import com.brivelin.animelek.commons.Constants;
import com.brivelin.animelek.commons.ReqConst;
import com.brivelin.animelek.main.MainActivity;
import com.brivelin.animelek.model.AppModel;
import com.brivelin.animelek.model.EpisodesEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewEpisodesFragment extends Fragment {

    ImageView image_mark;
    View view;
    MainActivity mainActivity;
    RecyclerView recycleview_lastanime, recycleview_randomeanime;
    RecycleViewAdapter recycleViewAdapter_lasttime, recycleViewAdapter_randomeanime;
    MainListAdapter mainListAdapter;
    ListView listView;
    TextView title1, title2, title3;
    /**
     * The three lists are created once and are only ever cleared and refilled, since the adapters
     * and Commons keep references to these same objects.
     */
    ArrayList<EpisodesEntity> randomeEPentity = new ArrayList<>();
    ArrayList<EpisodesEntity> lastEPentity = new ArrayList<>();
    ArrayList<EpisodesEntity> newEPentity = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // loadLayout runs here before onCreateView, so mainListAdapter is still null and its null
        // check skips setData on this first call.
        loadLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_episodes, container, false);
        setRetainInstance(true);
        listView = view.findViewById(R.id.listview);
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.newepisodes_header, listView, false);
        // The header is added as not selectable and takes list position 0, which shifts every row
        // by one in the item click handler.
        listView.addHeaderView(header, null, false);

        recycleViewAdapter_lasttime = new RecycleViewAdapter(mainActivity);
        recycleViewAdapter_randomeanime = new RecycleViewAdapter(mainActivity);

        recycleview_lastanime = header.findViewById(R.id.recycleview_lastanime);
        recycleview_randomeanime = header.findViewById(R.id.recycleview_randomeanime);

        title1 = header.findViewById(R.id.txt_title1);
        title2 = header.findViewById(R.id.txt_title2);
        title3 = header.findViewById(R.id.txt_title3);

        recycleview_lastanime.setHasFixedSize(true);
        recycleview_randomeanime.setHasFixedSize(true);

        recycleview_lastanime.setAdapter(recycleViewAdapter_lasttime);
        recycleview_randomeanime.setAdapter(recycleViewAdapter_randomeanime);

        // Both carousels scroll horizontally with reverseLayout set to true, so their first item
        // is drawn at the end side of the row.
        recycleview_lastanime.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, true));
        recycleview_randomeanime.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, true));


        mainListAdapter = new MainListAdapter(mainActivity, this);
        listView.setAdapter(mainListAdapter);

        ImageView imv_favorate = mainActivity.findViewById(R.id.imv_favorate);
        imv_favorate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.gotoSlidMenu();
            }
        });

        // Rows are read from newEPentity, not from the adapter, so the clicked index is the list
        // index plus one for the header.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                EpisodesEntity episodesEntity = newEPentity.get(position - 1);
                mainActivity.gotoSelectItem(episodesEntity);
            }
        });

        recycleViewAdapter_lasttime.setClickListener(new RecycleViewAdapter.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Carousel positions index straight into their lists, since the carousels have no
                // header.
                EpisodesEntity episodesEntity = lastEPentity.get(position);
                mainActivity.gotoSelectItem(episodesEntity);
            }
        });
        recycleViewAdapter_randomeanime.setClickListener(new RecycleViewAdapter.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                EpisodesEntity episodesEntity = randomeEPentity.get(position);
                mainActivity.gotoSelectItem(episodesEntity);
            }
        });

        // image_mark is looked up in the activity and is also used by other screens; here its
        // listener reloads all three lists.
        image_mark = mainActivity.findViewById(R.id.image_mark);
        image_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLayout();
            }
        });

        return view;
    }

    void setData(){
        // Commons receives the list objects themselves, so later clears and refills in loadLayout
        // are also seen through Commons.
        Commons.newEPentity = newEPentity;
        Commons.lastEPentity = lastEPentity;
        Commons.randomeEPentity = randomeEPentity;

        mainListAdapter.setUserDatas(newEPentity);
        recycleViewAdapter_lasttime.setDate(lastEPentity);
        recycleViewAdapter_randomeanime.setDate(randomeEPentity);
        // The titles are made visible on every call, including the early call from loadLayout
        // while the lists are empty.
        title1.setVisibility(View.VISIBLE);
        title2.setVisibility(View.VISIBLE);
        title3.setVisibility(View.VISIBLE);

    }

    void loadLayout(){

        String url = "https://api-server.example/api2/";

        // Cleared in place rather than replaced, because the adapters and Commons hold these same
        // list objects. A reload hands the cleared lists to the adapters at once, so no row stays
        // on screen for an entry that is gone.
        newEPentity.clear();
        lastEPentity.clear();
        randomeEPentity.clear();
        // mainListAdapter is null only before the first onCreateView, when there is no view to
        // redraw.
        if (mainListAdapter != null) setData();

        mainActivity.showProgress();
        StringRequest stringReq = new StringRequest(Request.Method.POST, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Closed before parsing, so a parse failure still removes the progress
                        // indicator.
                        mainActivity.closeProgress();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray result = jsonObject.getJSONArray(ReqConst.RESULT);
                        JSONArray result2 = jsonObject.getJSONArray(ReqConst.RESULT2);
                        JSONArray result3 = jsonObject.getJSONArray(ReqConst.RESULT3);
                        // All four parts are read before any loop. If any is missing, the catch
                        // runs with all lists still empty and setData is not called.
                        JSONObject settingresult = jsonObject.getJSONObject(ReqConst.SETTINGRESULT);

                        for (int i = 0 ; i < result2.length() ; i++){
                            JSONObject item = result2.getJSONObject(i);
                            EpisodesEntity episodesEntity = new EpisodesEntity();
                            episodesEntity.setId(item.getInt(ReqConst.EP_ID));
                            episodesEntity.setName(item.getString(ReqConst.NAME));
                            episodesEntity.setImage(item.getString(ReqConst.EP_IMAGE));
                            episodesEntity.setStatus(item.getString(ReqConst.EP_STATUS));
                            episodesEntity.setYear(item.getString(ReqConst.EP_YEAR));
                            // Only main list items get an episode name; the carousel items below
                            // do not read EP_NAME.
                            episodesEntity.setEpName(item.getString(ReqConst.EP_NAME));
                            newEPentity.add(episodesEntity);
                        }
                        for (int i = 0 ; i < result.length() ; i++){
                            JSONObject item = result.getJSONObject(i);
                            EpisodesEntity episodesEntity = new EpisodesEntity();
                            episodesEntity.setId(item.getInt(ReqConst.EP_ID));
                            episodesEntity.setName(item.getString(ReqConst.NAME));
                            episodesEntity.setImage(item.getString(ReqConst.EP_IMAGE));
                            episodesEntity.setStatus(item.getString(ReqConst.EP_STATUS));
                            episodesEntity.setYear(item.getString(ReqConst.EP_YEAR));
                            lastEPentity.add(episodesEntity);
                        }
                        for (int i = 0 ; i < result3.length() ; i++){
                            JSONObject item = result3.getJSONObject(i);
                            EpisodesEntity episodesEntity = new EpisodesEntity();
                            episodesEntity.setId(item.getInt(ReqConst.EP_ID));
                            episodesEntity.setName(item.getString(ReqConst.NAME));
                            episodesEntity.setImage(item.getString(ReqConst.EP_IMAGE));
                            episodesEntity.setStatus(item.getString(ReqConst.EP_STATUS));
                            episodesEntity.setYear(item.getString(ReqConst.EP_YEAR));
                            randomeEPentity.add(episodesEntity);
                        }
                        // setData runs before the settings are read, so the lists appear even if a
                        // settings key is missing; in that case Commons.appModel keeps its
                        // previous value.
                        setData();

                        AppModel appModel = new AppModel();
                        appModel.setVersion(settingresult.getString(ReqConst.VERSION));
                        appModel.setEnabledownload(settingresult.getInt(ReqConst.ENABLEDOWNLOAD));
                        appModel.setAdtype(settingresult.getInt(ReqConst.AdType));
                        Commons.appModel = appModel;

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
                params.put(ReqConst.COMMAND, "getNewEpAndAnime");
                // Only the command and mode are sent; the server chooses what goes into the three
                // lists.
                params.put(ReqConst.CMODE, String.valueOf(Constants.Cmode));
                return params;
            }

        };
        // With no retries, one timeout goes to the error listener, which closes the progress
        // indicator and leaves the cleared lists empty.
        stringReq.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AnimeCloudApplication.getInstance().addToRequestQueue(stringReq);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws a ClassCastException if the host activity is not a MainActivity.
        mainActivity = (MainActivity)context;
    }

    @Override
    public void onResume() {
        mainActivity.SetTitle(getResources().getString(R.string.main));
        image_mark.setVisibility(View.VISIBLE);
        // setRetainInstance keeps the filled lists in this instance, so when the view is recreated
        // this call gives the new adapters the existing data without a new request.
        setData();
        super.onResume();
    }

}
