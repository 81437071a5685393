/*
 * Shows one anime, passed in the arguments under "your_obj", as a list whose top is a retained
 * header carrying its details and whose rows are its related entries. In onCreate the fragment
 * inflates the header, hides its layout and posts a "getAnimeDetails" request. The response copies
 * age, rank, genres, story and related id into the shared episodesEntity and builds epRelatives,
 * each with a check flag read from Database. initialLayout then fills the header and the adapter,
 * and onResume runs it again so that Database state is applied once more. Clicks on the back bar,
 * the favourite icon and three header buttons go through onClick.
 */
package com.brivelin.animelek.main.Navigation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brivelin.animelek.adapter.EpisodesDetailListAdapter;
import com.brivelin.animelek.adapter.FavorateListAdapter;
import com.brivelin.animelek.commons.Constants;
import com.brivelin.animelek.commons.ReqConst;
import com.brivelin.animelek.main.MainActivity;
import com.brivelin.animelek.model.EpRelative;
import com.brivelin.animelek.model.EpisodesEntity;
import com.brivelin.animelek.model.FavorateItem;
import com.brivelin.animelek.utils.Database;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpisoFragment extends Fragment implements View.OnClickListener{
    MainActivity mainActivity;
    View view;
    ListView listView;
    ViewGroup header;
    ImageView imv_episodes,imv_favorate;
    TextView txt_title1,txt_status,txt_year,txt_rating,txt_age,txt_title,
            txt_button1,txt_button2,txt_button3;
    LinearLayout linearLayout,layout_header;

    SimpleRatingBar rating;
    EpisodesDetailListAdapter episodesDetailListAdapter;
    /**
     * Related entries from the last response. Each check flag mirrors a Database row, and
     * initialLayout reloads those flags on every call.
     */
    ArrayList<EpRelative> epRelatives=new ArrayList<>();
    /**
     * This starts as a placeholder and is replaced in onCreate by the argument object, which the
     * response then fills in further. The request parameters, the header, the dialogs and the
     * favourite state all read this one object.
     */
    EpisodesEntity episodesEntity=new EpisodesEntity();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
        LayoutInflater inflater = getLayoutInflater();
        // The header is inflated once per retained instance, so its views and visibility survive
        // when the view is rebuilt. listView is still null at this point, so the header has no
        // parent.
        header = (ViewGroup)inflater.inflate(R.layout.episodedetail_header, listView, false);

        // A precondition: the arguments must hold a serializable EpisodesEntity under this key,
        // because getId is read from it when the request parameters are built.
        episodesEntity=(EpisodesEntity) getArguments().getSerializable("your_obj");
        layout_header=(LinearLayout)header.findViewById(R.id.layout_header);
        // The header layout stays hidden until a response has been parsed successfully.
        layout_header.setVisibility(View.GONE);
        // onAttach has already stored mainActivity by this point, and getApiData needs it for the
        // progress indicator.
        getApiData();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.activity_episodes_detail, container, false);

        loadlayout();

        return view;
    }
    void loadlayout(){

        listView=(ListView)view.findViewById(R.id.listview);
        // The retained header leaves the list of an earlier view before it joins this one.
        if (header.getParent() != null) ((ViewGroup) header.getParent()).removeViewInLayout(header);
        listView.addHeaderView(header, null, false);
        // lyt_back and imv_favorate belong to the activity rather than this fragment, so binding
        // them here makes this fragment handle their clicks until another screen rebinds them.
        linearLayout=(LinearLayout)mainActivity.findViewById(R.id.lyt_back);
        linearLayout.setOnClickListener(this);
        imv_favorate=(ImageView)mainActivity.findViewById(R.id.imv_favorate);
        imv_favorate.setOnClickListener(this);
        imv_episodes=(ImageView)header.findViewById(R.id.imv_episodes);

       txt_title=(TextView)view.findViewById(R.id.txt_title);

         txt_title1=(TextView)header.findViewById(R.id.txt_title);

        txt_status=(TextView)header.findViewById(R.id.txt_status);

       txt_year=(TextView)header.findViewById(R.id.txt_year);

        txt_age=(TextView)header.findViewById(R.id.txt_age);
        txt_button1=(TextView)header.findViewById(R.id.txt_button1);
        txt_button2=(TextView)header.findViewById(R.id.txt_button2);
        txt_button3=(TextView)header.findViewById(R.id.txt_button3);

        txt_rating=(TextView)header.findViewById(R.id.txt_rating);

        txt_button1.setOnClickListener(this);
        txt_button2.setOnClickListener(this);
        txt_button3.setOnClickListener(this);

        rating=(SimpleRatingBar)header.findViewById(R.id.rating);

        // The adapter gets the episode entity at construction, and its rows come later through
        // setUserDatas.
        episodesDetailListAdapter=new EpisodesDetailListAdapter(mainActivity,episodesEntity);
        listView.setAdapter(episodesDetailListAdapter);
    }
    void initialLayout(){
        // Flags are read again from Database on every call, so a related entry checked on another
        // screen shows up here after a resume.
        for (int i=0;i<epRelatives.size();i++){
            EpRelative epRelative =epRelatives.get(i);
            epRelative.setCheck(Database.getIsRelative(epRelative.getId()));
        }
        episodesDetailListAdapter.setUserDatas(epRelatives);
       txt_title1.setText(episodesEntity.getName());
       txt_status.setText(episodesEntity.getStatus());
       txt_year.setText(episodesEntity.getYear());

        // The bar gets half the rank: a rank of 8.4 sets 4.2 on the bar, while txt_rating shows
        // the raw 8.4.
        rating.setRating((float) (episodesEntity.getRank() * 0.5));
       txt_age.setText(episodesEntity.getAge());
       txt_rating.setText(String.valueOf(episodesEntity.getRank()));
        // An image value of the literal text "null" or an empty string leaves a white background
        // instead of loading an image.
        if (episodesEntity.getImage().equals("null") || episodesEntity.getImage().equals("")) {
           imv_episodes.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            Picasso.with(getContext()).load(episodesEntity.getImage()).fit().into(imv_episodes);

        }
        // Only a favourite value of 1 selects the icon. Any other value, including 0, deselects
        // it.
        if (episodesEntity.getFavorate()==1){
            imv_favorate.setSelected(true);
        }else {
            imv_favorate.setSelected(false);
        }
    }
    void getApiData(){

        String url = "https://api.example/api2/";
        epRelatives.clear();

        mainActivity.showProgress();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    mainActivity.closeProgress();

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.getJSONArray(ReqConst.RESULT);
                    // Only the first element of MAINRESULT is read. If the array is empty,
                    // getJSONObject throws, and the catch leaves the header hidden.
                    JSONArray mainarray = jsonObject.getJSONArray(ReqConst.MAINRESULT);

                    JSONObject mainobj = mainarray.getJSONObject(0);


                    if (mainobj!=null){
                        episodesEntity.setAge(mainobj.getString(ReqConst.AGE));
                        episodesEntity.setRank(mainobj.getDouble(ReqConst.RANK));
                        episodesEntity.setGenres(mainobj.getString(ReqConst.GENRES));
                        episodesEntity.setStory(mainobj.getString(ReqConst.STORY));
                        episodesEntity.setRelatedID(mainobj.getInt(ReqConst.RELATEDID));
                    }


                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);

                        EpRelative epRelative = new EpRelative();

                        epRelative.setId(item.getInt(ReqConst.EP_ID));
                        epRelative.setName(item.getString(ReqConst.NAME));
                        epRelative.setImage300(item.getString(ReqConst.IMAGE300));
                        epRelative.setImage170(item.getString(ReqConst.IMAGE170));
                        epRelative.setHdurl(item.getString(ReqConst.HDURI));
                        epRelative.setSdurl(item.getString(ReqConst.SDURI));
                        epRelative.setOtherurl(item.getString(ReqConst.OTHERURL));
                        epRelative.setFiler(item.getString(ReqConst.FILTER));
                        // The check flag is read here and read again in initialLayout, which runs
                        // right after this loop.
                        epRelative.setCheck(Database.getIsRelative(epRelative.getId()));
                        Log.d("epepaaaaaaaaaaaaaaaaaa",epRelative.getFiler());
                        epRelatives.add(epRelative);

                    }

                    // The header is shown only after every item parsed. If any key is missing, the
                    // catch below skips both this line and initialLayout.
                    layout_header.setVisibility(View.VISIBLE);
                    initialLayout();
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
                params.put(ReqConst.COMMAND, "getAnimeDetails");
                params.put(ReqConst.ANIMEID, String.valueOf(episodesEntity.getId()));

                return params;
            }

        };
        // With zero retries the request is tried only once before the error listener closes the
        // progress indicator.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AnimeCloudApplication.getInstance().addToRequestQueue(request);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lyt_back:
                // The pop is immediate so that the back-stack count checked next already reflects
                // it. The back bar is hidden once no entries are left.
                mainActivity.getSupportFragmentManager().popBackStackImmediate();
                if (mainActivity.getSupportFragmentManager().getBackStackEntryCount()==0){
                    linearLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.imv_favorate:
                // When the flag is 0, a category chooser opens and the flag is set only after a
                // pick. Otherwise the favourite is removed from Database at once and the icon is
                // deselected.
                if (episodesEntity.getFavorate()==0){
                    gotoFavorate();
                }else {
                    episodesEntity.setFavorate(0);
                    imv_favorate.setSelected(false);
                    Database.deleteFavorate(episodesEntity.getId());

                }

                break;
            case R.id.txt_button1:

                gotoButton1();
                break;
            case R.id.txt_button2:
                gotoButton2();
                break;
            case R.id.txt_button3:
                gotoButton3();
                break;
        }
    }
    void gotoButton1(){
        final Dialog dialog = new Dialog(mainActivity);
        dialog.setContentView(R.layout.button1dialog);
        TextView txv_title=(TextView)dialog.findViewById(R.id.txv_title);
        txv_title.setText(episodesEntity.getName());
        TextView txv_genresdetail=(TextView)dialog.findViewById(R.id.txv_genresdetail);
        txv_genresdetail.setText(episodesEntity.getGenres());
        TextView txv_storydetail=(TextView)dialog.findViewById(R.id.txv_storydetail);
        txv_storydetail.setText(episodesEntity.getStory());
        TextView txt_ok=(TextView)dialog.findViewById(R.id.txt_ok);
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }
    void gotoButton2(){

        final AlertDialog alertDialog = new AlertDialog.Builder(mainActivity).create();
        alertDialog.setMessage(getResources().getString(R.string.button2_messsage));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int possition) {
                gotoClear();
                alertDialog.dismiss();
            }

        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }
    /**
     * Only checked entries have Database rows, so only those are deleted. Every flag is then reset
     * to 0, and the adapter is refreshed with the same list.
     */
    void gotoClear(){


        for (int i=0;i<epRelatives.size();i++){
            EpRelative epRelative =epRelatives.get(i);
            if (epRelative.getCheck()==1){
            Database.deleteRelative(epRelative.getId());
            }
            epRelative.setCheck(0);
        }
        episodesDetailListAdapter.setUserDatas(epRelatives);
    }
    void gotoButton3(){
        // A relatedID of 0 means there is nothing related, so an alert opens instead of
        // navigating. Any other value hands the whole entity to the activity.
        if (episodesEntity.getRelatedID() == 0) {
            final AlertDialog alertDialog = new AlertDialog.Builder(mainActivity).create();
            alertDialog.setMessage("لاتوجد انميات ذات صلة");
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.ok), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialogInterface, int possition) {
                    alertDialog.dismiss();
                }

            });
            alertDialog.show();
        } else {

            mainActivity.gotoRelatedFragement(episodesEntity);
        }    }
    /**
     * Kept as a field so that dismisdialog can close the chooser from inside the item listener.
     */
    Dialog dialog;
    void gotoFavorate(){
        dialog = new Dialog(mainActivity);
        dialog.setContentView(R.layout.dialog_category);
        ListView list_category=(ListView)dialog.findViewById(R.id.list_category);
        FavorateListAdapter favorateListAdapter=new FavorateListAdapter(mainActivity);
        list_category.setAdapter(favorateListAdapter);
        // The adapter is given a new four-element int array, whose values are all zero.
        int [] arry=new int[4];
        favorateListAdapter.setUserDatas(arry);
        list_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int possition, long l) {

                     // The clicked row position is stored as the favourite's category, together
                     // with this anime's id, and then the icon and flag are updated to match.
                     FavorateItem favorateItem=new FavorateItem(possition,episodesEntity.getId());
                     Database.createFavorate(favorateItem);
                 imv_favorate.setSelected(true);
                episodesEntity.setFavorate(1);

                    dismisdialog(possition);

            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }
    /**
     * The position argument is not read. This only closes the chooser that gotoFavorate opened.
     */
    void dismisdialog(int postion){
        dialog.dismiss();

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity =(MainActivity)context;
    }
    @Override
    public void onResume() {
        mainActivity.SetTitle(episodesEntity.getName());
// Runs again on every resume, before the response arrives too, so the header first shows the
// fields the argument object already carries.
initialLayout();
        super.onResume();
    }

    @Override
    public void onDetach() {
        FragmentManager fm =getFragmentManager();

        // The shared activity icon is set to a menu drawable on detach, so the screen shown next
        // does not keep this screen's favourite icon. The back bar is hidden when the back stack
        // is empty.
        imv_favorate.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_black));
        if (fm.getBackStackEntryCount()==0){
            linearLayout.setVisibility(View.GONE);
        }

        super.onDetach();
    }


}
