/*
 * Shows a fixed list read from resources; a tap finishes with RESULT_OK and the tapped row's
 * index.
 */
package com.brivelin.animelek.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivelin.animelek.R;
import com.brivelin.animelek.base.CommonActivity;
import com.brivelin.animelek.commons.Constants;

/**
 * The anime list's category picker: its rows are R.array.category, in the order
 * AnimeListFragment's switch reads them; the picked row returns in extra Constants.possition.
 */
public class AniListFilterActivity extends CommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        ((TextView) findViewById(R.id.txt_title)).setText(getString(R.string.anime_list));
        // Leaving by the back area sets no result, so the caller gets RESULT_CANCELED with no
        // extra.
        findViewById(R.id.lyt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.category)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is the position in R.array.category; for example, the third row
                // returns 2. Changing that array's order changes what the caller receives.
                setResult(RESULT_OK, new Intent().putExtra(Constants.possition, position));
                finish();
            }
        });
    }
}
