/*
 * Hosts the main screen: a drawer list whose taps swap fragments into frame_container, and a
 * toolbar whose title, mark icon, back bar and menu/favorite icon are set to suit the current
 * fragment. Top-level screens go through beginTransction without a back stack entry.
 * gotoSelectItem and gotoRelatedFragement push detail fragments onto the back stack, and a drawer
 * tap pops all of them first. The activity stores itself in the static Constants.mainActivity. On
 * every resume it redraws the drawer header picture from Constants.login and Commons.userModel,
 * which the login screen sets.
 */
package com.brivelin.animelek.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivelin.animelek.R;
import com.brivelin.animelek.adapter.NavigationListAdapter;
import com.brivelin.animelek.base.CommonActivity;
import com.brivelin.animelek.commons.Commons;
import com.brivelin.animelek.commons.Constants;
import com.brivelin.animelek.main.Navigation.AnimeListFragment;
import com.brivelin.animelek.main.Navigation.AnimeNewsFragment;
import com.brivelin.animelek.main.Navigation.ContactUsFragment;
import com.brivelin.animelek.main.Navigation.DatesEpisodesFragment;
import com.brivelin.animelek.main.Navigation.EpisoFragment;
import com.brivelin.animelek.main.Navigation.FavoriateFragment;
import com.brivelin.animelek.main.Navigation.NewEpisodesFragment;
import com.brivelin.animelek.main.Navigation.RelatedEpFragment;
import com.brivelin.animelek.main.Navigation.SettingFragment;
import com.brivelin.animelek.main.Navigation.WatchingFragment;
import com.brivelin.animelek.model.EpisodesEntity;
import com.brivelin.animelek.utils.Database;
import com.squareup.picasso.Picasso;

import xdroid.core.Global;

public class MainActivity extends CommonActivity implements View.OnClickListener {
    Toolbar toolbar;
    FrameLayout frame_title;
    DrawerLayout drawer;
    ListView lst_navigation;
    NavigationListAdapter navigationAdapter;
    TextView text_title;
    /**
     * imv_favorate acts as the drawer button: its drawable switches between the menu icon and the
     * favorite icon, but any click on it opens the drawer.
     */
    ImageView imv_favorate,image_mark;
    LinearLayout lyt_back;
    ImageView imageView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Stored before loadLayout, so the static reference is already set while the first
        // fragment is created.
        Constants.mainActivity = this;
        loadLayout();

    }

    void loadLayout(){
        LayoutInflater inflater = getLayoutInflater();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);



        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        lst_navigation = (ListView) findViewById(R.id.lst_navigation);
        imv_favorate=(ImageView) findViewById(R.id.imv_favorate);
        imv_favorate.setOnClickListener(this);
        // The header is inflated with the list as parent for its layout params but not attached;
        // addHeaderView with isSelectable false makes it non-clickable and shifts item positions
        // by one.
        ViewGroup headerView = (ViewGroup) inflater.inflate(
                R.layout.nav_header_main, lst_navigation, false);
        lst_navigation.addHeaderView(headerView, null, false);

        navigationAdapter = new NavigationListAdapter(this);
        lst_navigation.setAdapter(navigationAdapter);
        image_mark=(ImageView) findViewById(R.id.image_mark);
        imageView= (ImageView) headerView.findViewById(R.id.imageView);
        lyt_back=(LinearLayout) findViewById(R.id.lyt_back);

        initialNavigation();

        lst_navigation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FragmentManager fm = getSupportFragmentManager();
                // popBackStack is asynchronous, so the count stays fixed during the loop and one
                // pop is queued per entry. For example, two pushed detail screens queue two pops,
                // which run in order ahead of the new fragment's replace.
                for (int j = 0; j < fm.getBackStackEntryCount(); ++j) {
                    fm.popBackStack();
                }
                // Position 0 is the header, so the first adapter row (i = 1) maps to case 0; any
                // position without a case only closes the drawer.
                switch (i-1){
                    case 0:
                        gotoNewEpisodes();
                        break;
                    case 1:
                        gotoAnimeList();
                        break;
                    case 2:
                        gotoFavoriate();
                        break;
                    case 3:
                        gotoAnimeNews();
                        break;
                    case 4:
                        dateEpisodes();
                        break;
                    case 5:
                        gotoWatching();
                        break;
                    case 6:
                        gotoContactUs();
                        break;
                    case 7:
                        gotoSettings();
                        break;
                }
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        text_title=(TextView) findViewById(R.id.text_title);

        // New episodes is the first screen shown.
        gotoNewEpisodes();


    }
    /**
     * Hands the adapter an array of eight zeros, one per drawer case handled above.
     */
    void initialNavigation(){
        int[] arry=new int[8];
        navigationAdapter.setUserDatas(arry);
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; otherwise the default handling pops a detail fragment
        // or, with an empty back stack, leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * This screen and the next two do not set text_title here; the public SetTitle lets other code
     * set it.
     */
    public void gotoNewEpisodes(){
        image_mark.setVisibility(View.VISIBLE);
        image_mark.setImageDrawable(getResources().getDrawable(R.drawable.refresh));
        lyt_back.setVisibility(View.GONE);
        beginTransction(new NewEpisodesFragment());
    }
    public void gotoAnimeList(){
        image_mark.setVisibility(View.VISIBLE);
        image_mark.setImageDrawable(getResources().getDrawable(R.drawable.folder));
        beginTransction(new AnimeListFragment());
    }
    void gotoFavoriate(){
        image_mark.setVisibility(View.VISIBLE);
        image_mark.setImageDrawable(getResources().getDrawable(R.drawable.folder));
        beginTransction(new FavoriateFragment());
    }
    void gotoAnimeNews(){
        image_mark.setVisibility(View.GONE);
        beginTransction(new AnimeNewsFragment());
    }
    void dateEpisodes(){
        image_mark.setVisibility(View.GONE);
        text_title.setText(getResources().getString(R.string.dates_of_episodes));
        beginTransction(new DatesEpisodesFragment());
    }
    void gotoWatching(){
        image_mark.setVisibility(View.GONE);
        text_title.setText(getResources().getString(R.string.watching_histry));
        beginTransction(new WatchingFragment());
    }
    void gotoContactUs(){
        image_mark.setVisibility(View.GONE);
        text_title.setText(getResources().getString(R.string.contact_us));
        beginTransction(new ContactUsFragment());
    }
    void gotoSettings(){
        image_mark.setVisibility(View.GONE);
        text_title.setText(getResources().getString(R.string.setting));
        beginTransction(new SettingFragment());
    }
    /**
     * Opens the related-episodes screen: the entity travels as a Serializable argument under
     * "your_obj", and the back stack entry lets Back return to the previous fragment.
     */
    public void gotoRelatedFragement(EpisodesEntity episodesEntity){
        image_mark.setVisibility(View.GONE);
        text_title.setText(getResources().getString(R.string.anime_list));
        lyt_back.setVisibility(View.VISIBLE);
        imv_favorate.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_black));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        RelatedEpFragment frag = new RelatedEpFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("your_obj", episodesEntity);
        frag.setArguments(bundle);
        transaction.replace(R.id.frame_container, frag);
        transaction.addToBackStack(null);
        transaction.commit();

    }
    /**
     * Replaces the content without a back stack entry, so Back from a top-level screen leaves the
     * activity; it also hides the back bar and restores the menu icon.
     */
    public void beginTransction(Fragment fragment){
        lyt_back.setVisibility(View.GONE);
        imv_favorate.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_black));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();
    }
    /**
     * Refreshes the entity's favorite flag from Database before passing it, so the detail fragment
     * starts with the stored state; the toolbar button switches to the favorite icon.
     */
    public void gotoSelectItem(EpisodesEntity episodesEntity){
        imv_favorate.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorate));
        lyt_back.setVisibility(View.VISIBLE);
        image_mark.setVisibility(View.GONE);
        episodesEntity.setFavorate(Database.getIsFavorate(episodesEntity.getId()));
        EpisoFragment episoFragment = new EpisoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("your_obj", episodesEntity);
        episoFragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_container, episoFragment);
        transaction.addToBackStack(null);
        transaction.commit();


    }
    /**
     * Loads the profile picture only when logged in and the URL is neither empty nor the literal
     * text "null", scaling it to the view with fit(). When logged out, the default user drawable
     * is shown. When logged in with no picture, the header image is left as it was.
     */
    public void gotoPicture(){
        if (Constants.login){
            if(!Commons.userModel.getProfilePicture().equals("null")&&!Commons.userModel.getProfilePicture().equals("")){
                Picasso.with(Global.getContext())
                        .load(Commons.userModel.getProfilePicture())
                        .fit()
                        .into(imageView);
            }
        }else {imageView.setImageDrawable(getResources().getDrawable(R.drawable.user));}

    }
    @Override
    protected void onResume() {
        // Runs on every resume so the header reflects login state changed while another screen was
        // on top.
        gotoPicture();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.imv_favorate:
                gotoSlidMenu();
                break;
        }
    }

    public void SetTitle(String title){
        text_title.setText(title);
    }
    public void gotoSlidMenu(){
        drawer.openDrawer(GravityCompat.START);
    }
    protected void sendEmail() {
        Log.i("Send email", "");
        openApp();
    }
    private  void openApp(){
        String packageName = "com.google.android.gm";

        // Continues only when the Gmail package is found; otherwise a short toast reports that it
        // is not installed.
        if (isAppInstalled(this,packageName)) {

            // The intent names no package, so the system resolves it among handlers of plain-text
            // ACTION_SEND, with the recipient array in EXTRA_EMAIL.
            Intent email = new Intent(Intent.ACTION_SEND);

            email.setData(Uri.parse("mailto:"));

            email.setType("text/plain");
            String to[] = {"contact@mail.example"};
            email.putExtra(Intent.EXTRA_EMAIL, to);


            startActivity(email);
        }else{
            Toast.makeText(this, "App not installed", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * case maps to false.
     */
    public static boolean isAppInstalled(Activity activity, String packageName) {
        PackageManager pm = activity.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
