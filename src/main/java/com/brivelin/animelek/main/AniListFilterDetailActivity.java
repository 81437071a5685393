/*
 * Fills a one-line list from a single POST. onCreate wires the list to values through adapter,
 * then loadValues sends COMMAND with the current Constants.Cmode. It reads the RESULT array,
 * appends each item's KEY field and notifies the adapter. A tap finishes with RESULT_OK and the
 * tapped string.
 */
package com.brivelin.animelek.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.brivelin.animelek.base.CommonActivity;
import com.brivelin.animelek.commons.Constants;
import com.brivelin.animelek.commons.ReqConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The anime list's value picker: lists the values the server returns for extra COMMAND (years,
 * seasons, genres, ages), each read under extra KEY, titled with extra TITLE; the picked value
 * returns in extra Constants.COMMAND.
 */
public class AniListFilterDetailActivity extends CommonActivity {
    /**
     * Backing list of adapter; it is appended to in place, so the adapter shows the new rows once
     * notifyDataSetChanged runs.
     */
    ArrayList<String> values = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        ((TextView) findViewById(R.id.txt_title)).setText(getIntent().getStringExtra(Constants.TITLE));
        findViewById(R.id.lyt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, values);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra(Constants.COMMAND, values.get(position)));
                finish();
            }
        });
        // Sent after the adapter is set, since the response writes into values and refreshes
        // adapter.
        loadValues(getIntent().getStringExtra(Constants.COMMAND), getIntent().getStringExtra(Constants.KEY));
    }

    void loadValues(final String command, final String key) {
        // The progress dialog stays up until one of the two listeners closes it.
        showProgress();
        StringRequest request = new StringRequest(Request.Method.POST, ReqConst.SERVER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Closed before parsing, so a parse failure below does not leave the dialog
                    // showing; such failures are only printed.
                    closeProgress();
                    JSONArray result = new JSONObject(response).getJSONArray(ReqConst.RESULT);
                    for (int i = 0; i < result.length(); i++) {
                        // getString throws when an item lacks key (for example, asking "year" of
                        // {"season":"x"}), and the loop then ends in the catch.
                        values.add(result.getJSONObject(i).getString(key));
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the list stays empty; the user can still leave by
                // the back area, which returns RESULT_CANCELED.
                Log.e("response", "error");
                closeProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(ReqConst.COMMAND, command);
                params.put(ReqConst.CMODE, String.valueOf(Constants.Cmode));
                return params;
            }
        };
        // Waits Constants.VOLLEY_TIME_OUT ms with no retries, so a timeout goes straight to the
        // error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AnimeCloudApplication.getInstance().addToRequestQueue(request);
    }
}
