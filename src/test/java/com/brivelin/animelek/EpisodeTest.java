/*
 * Robolectric tests for the episode screen, the comments screen, the built-in video player and the
 * cast controls. Each test builds a screen from the intent that episode() makes, taps its views,
 * settles the chooser dialog those taps open, and then checks the next started activity, the
 * download manager's requests, the Database records or the comment list. Flags on Commons.appModel
 * and Constants are set before each screen is started. The comment tests add comments through ask
 * and switch users with signIn before they act.
 */
package com.brivelin.animelek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.brivelin.animelek.commons.Commons;
import com.brivelin.animelek.commons.Constants;
import com.brivelin.animelek.expandedcontrols.ExpandedControlsActivity;
import com.brivelin.animelek.main.CommentActivity;
import com.brivelin.animelek.main.EpisodesViewActivity;
import com.brivelin.animelek.main.VideoPlayerActivity;
import com.brivelin.animelek.model.EpRelative;
import com.brivelin.animelek.model.EpisodesEntity;
import com.brivelin.animelek.model.UserModel;
import com.brivelin.animelek.utils.Database;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.util.List;

/**
 * start, signIn, ask, waitUntil, idleFor, list, rowTexts, shownTexts and latestDialog are not
 * declared here, so each comes from AppTest, which this class extends.
 */
public class EpisodeTest extends AppTest {

    /** What a tap on the episode row of One Piece hands on. */
    static Intent episode(int id) {
        // The anime always has id 3, which the first test expects to find as the first watch
        // record; only the episode part changes with id.
        EpisodesEntity anime = new EpisodesEntity();
        anime.setId(3);
        anime.setName("ون بيس");
        EpRelative episode = new EpRelative();
        episode.setId(id);
        episode.setName("الحلقة " + id);
        episode.setImage170("");
        // Each id gets its own sd and hd url, so a test can tell which quality a button picked.
        // Below, the buttons ending in 1 lead to the sd url and those ending in 2 lead to the hd
        // url.
        episode.setSdurl("https://video.example/onepiece/" + id + "-sd.mp4");
        episode.setHdurl("https://video.example/onepiece/" + id + "-hd.mp4");
        // The comment-screen tests reuse this intent by changing its class with setClass, which
        // keeps both extras.
        return new Intent(RuntimeEnvironment.getApplication(), EpisodesViewActivity.class)
                .putExtra("your_obj", anime).putExtra("your_relative", episode);
    }

    /**
     * Pending main-looper work runs first, so a dialog posted by the tap exists before the latest
     * alert dialog is fetched.
     */
    static AlertDialog chooser() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The looper is idled after the click, so whatever the button set off, an activity or a
     * download request, is recorded before the caller checks it.
     */
    static void choose(AlertDialog chooser, int button) {
        chooser.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The layout's private mListener is read by reflection and called directly instead of
     * performing a swipe. The field name must match the library's and a listener must already be
     * set, or the lookup or the call throws.
     */
    static void pull(android.app.Activity screen, SwipyRefreshLayoutDirection direction) throws Exception {
        SwipyRefreshLayout refresh = screen.findViewById(R.id.refresh);
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh(direction);
    }

    @Test
    public void playGoesThroughTheInterstitialToTheBuiltInPlayerAndRecordsTheWatch() {
        // With ad type 1 the chooser is fetched straight after the tap, with no clock moved.
        Commons.appModel.setAdtype(1);
        EpisodesViewActivity screen = start(EpisodesViewActivity.class, episode(301));
        assertEquals("الحلقة 301", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("ون بيس", ((TextView) screen.findViewById(R.id.txt_eptitle)).getText().toString());

        screen.findViewById(R.id.imv_play1).performClick();
        // The positive choice goes to the built-in player; the next test takes the negative choice
        // to an outside app.
        choose(chooser(), DialogInterface.BUTTON_POSITIVE);
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://video.example/onepiece/301-sd.mp4", player.getStringExtra("file"));
        // The watch is recorded under the anime's id 3, while the episode mark uses the episode's
        // id 301.
        assertEquals(3, Database.getWatch()[0]);
        assertEquals(1, Database.getIsRelative(301));
    }

    @Test
    public void adColonyFillsNothingSoItsTimerGoesOnToTheExternalPlayer() {
        Commons.appModel.setAdtype(0);
        EpisodesViewActivity screen = start(EpisodesViewActivity.class, episode(302));
        screen.findViewById(R.id.imv_play2).performClick();
        // The clock moves 4 seconds so the app's own timer fires; the ad request never calls its
        // listener back, so no other path would bring up the chooser.
        idleFor(4000);
        choose(chooser(), DialogInterface.BUTTON_NEGATIVE);
        Intent player = shadowOf(screen).getNextStartedActivity();
        // The negative choice hands the hd url to an outside player by package name, with the url
        // as the intent's data.
        assertEquals("com.mxtech.videoplayer.pro", player.getPackage());
        assertEquals("https://video.example/onepiece/302-hd.mp4", player.getDataString());
        assertEquals(1, Database.getIsRelative(302));
    }

    @Test
    public void downloadButtonsAndTheirLabelsShowOnlyWithDownloadsOn() {
        // The same screen runs once with downloads off (0) and once with them on (1); each pass
        // sets the flag and then starts its own activity.
        for (int download = 0; download <= 1; download++) {
            Commons.appModel.setEnabledownload(download);
            EpisodesViewActivity screen = start(EpisodesViewActivity.class, episode(300));
            // The label checks use the texts found under lyt_container, next to the button's own
            // isShown.
            List<String> shown = shownTexts(screen.findViewById(R.id.lyt_container));
            assertEquals(download == 1, screen.findViewById(R.id.imv_download1).isShown());
            assertEquals(download == 1, shown.contains(screen.getString(R.string.download_sd)));
            assertEquals(download == 1, shown.contains(screen.getString(R.string.download_hd)));
        }
    }

    @Test
    public void downloadsGoToTheExternalDownloaderOrTheDownloadManager() {
        Commons.appModel.setAdtype(1);
        Commons.appModel.setEnabledownload(1);
        EpisodesViewActivity screen = start(EpisodesViewActivity.class, episode(303));
        screen.findViewById(R.id.imv_download1).performClick();
        // On the first download button the positive choice goes to an outside downloader app, with
        // the sd url as the data.
        choose(chooser(), DialogInterface.BUTTON_POSITIVE);
        Intent downloader = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.dv.adm.pay", downloader.getPackage());
        assertEquals("https://video.example/onepiece/303-sd.mp4", downloader.getDataString());

        // Storage permissions are granted only now, after the outside-app path was checked without
        // them, and before the system DownloadManager path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        screen.findViewById(R.id.imv_download2).performClick();
        choose(chooser(), DialogInterface.BUTTON_NEGATIVE);
        DownloadManager manager = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("https://video.example/onepiece/303-hd.mp4", shadowOf(request).getUri().toString());
        String destination = shadowOf(request).getDestination().getPath();
        // The file name joins the anime name and the episode name with one space and adds .mp4,
        // for example "ون بيس" + " " + "الحلقة 303" + ".mp4", inside a folder under Movies.
        assertTrue(destination.contains("/Movies/") && destination.endsWith("/AnimeCloudVideo/ون بيس الحلقة 303.mp4"));
    }

    @Test
    public void episodeCommentsPageByTwentyPostAndTakeVotes() throws Exception {
        UserModel other = signIn("kaito");
        // Another user adds 21 comments, so they fill one page of 20 and leave one comment for the
        // next page.
        for (int i = 1; i <= 21; i++) {
            ask("command", "addComment", "epID", "304", "userID", String.valueOf(other.getId()), "uniqID", other.getUniqid(), "content", "تعليق " + i);
        }
        signIn("sora");
        EpisodesViewActivity screen = start(EpisodesViewActivity.class, episode(304));
        ListView comments = list(screen);
        waitUntil(() -> comments.getAdapter().getCount() == 20);
        assertFalse(screen.findViewById(R.id.txt_empty).isShown());
        // The page is newest first, so comment 21 heads it.
        assertEquals("تعليق 21", rowTexts(comments, R.id.txt_content).get(0));
        // A pull from the bottom loads the next page and adds it to the end: 20 + 1 = 21 rows.
        pull(screen, SwipyRefreshLayoutDirection.BOTTOM);
        waitUntil(() -> comments.getAdapter().getCount() == 21);

        ((TextView) screen.findViewById(R.id.edt_message)).setText("رائعة");
        screen.findViewById(R.id.btn_send).performClick();
        // After a post the list is back to one page of 20 with the new comment on top, so sending
        // reloads from the first page instead of adding to the rows already loaded.
        waitUntil(() -> comments.getAdapter().getCount() == 20 && rowTexts(comments, R.id.txt_content).get(0).equals("رائعة"));

        // Row 1 is kaito's comment, so sora may vote on it; getView with a null convertView builds
        // a fresh row to click.
        comments.getAdapter().getView(1, null, comments).findViewById(R.id.imv_like).performClick();
        waitUntil(() -> rowTexts(comments, R.id.txt_like).get(1).equals("1"));
        comments.getAdapter().getView(1, null, comments).findViewById(R.id.imv_unlike).performClick();
        waitUntil(() -> rowTexts(comments, R.id.txt_unlike).get(1).equals("1"));
        // An unlike on the same comment moves the vote: the like goes back from 1 to 0 as the
        // unlike becomes 1.
        assertEquals("0", rowTexts(comments, R.id.txt_like).get(1));
    }

    @Test
    public void episodeWithoutCommentsShowsTheEmptyLabel() {
        // Only create runs before the observer is registered, so the first change to the list is
        // caught; a count check alone couldn't tell an empty answer from no answer, since both
        // give 0.
        ActivityController<EpisodesViewActivity> controller = Robolectric.buildActivity(EpisodesViewActivity.class, episode(305)).create();
        EpisodesViewActivity screen = controller.get();
        // A one-element array lets the anonymous observer set a flag that the lambda below can
        // read.
        boolean[] answered = {false};
        list(screen).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                answered[0] = true;
            }
        });
        controller.start().resume().visible();
        waitUntil(() -> answered[0]);
        assertTrue(screen.findViewById(R.id.txt_empty).isShown());
        assertEquals(0, list(screen).getAdapter().getCount());
    }

    @Test
    public void commentsScreenPostsAndVotesButNotOnYourOwnComment() throws Exception {
        UserModel other = signIn("hana");
        ask("command", "addComment", "epID", "306", "userID", String.valueOf(other.getId()), "uniqID", other.getUniqid(), "content", "اول");
        // Signed out, the send tap is expected to give the toast checked below instead of posting.
        Constants.login = false;
        CommentActivity screen = start(CommentActivity.class, episode(306).setClass(RuntimeEnvironment.getApplication(), CommentActivity.class));
        ListView comments = list(screen);
        waitUntil(() -> comments.getAdapter().getCount() == 1);
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("\u06cc\u062c\u0628 \u062a\u0633\u062c\u06cc\u0644 \u0627\u0644\u062f\u062e\u0648\u0644 \u0627\u0648\u0644\u0627", ShadowToast.getTextOfLatestToast());

        // hana wrote the only comment, so her like is refused with a toast.
        signIn("hana");
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.imv_like).performClick();
        assertEquals("لايمكن عمل اعجاب لتعليقك", ShadowToast.getTextOfLatestToast());

        signIn("riku");
        ((TextView) screen.findViewById(R.id.edt_message)).setText("ثاني");
        screen.findViewById(R.id.btn_send).performClick();
        // riku's post goes on top, so row 1 is hana's comment, which riku may like.
        waitUntil(() -> comments.getAdapter().getCount() == 2);
        comments.getAdapter().getView(1, null, comments).findViewById(R.id.imv_like).performClick();
        waitUntil(() -> rowTexts(comments, R.id.txt_like).get(1).equals("1"));

        // with comments off nothing loads, so no progress dialog is left over the screen
        Constants.comment = 0;
        start(CommentActivity.class, episode(306).setClass(RuntimeEnvironment.getApplication(), CommentActivity.class));
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void builtInPlayerPlaysTheFileUnderItsName() {
        // The player is started on its own, with a file url and a file_name title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("file", "https://video.example/onepiece/301-sd.mp4").putExtra("file_name", "الحلقة 1");
        VideoPlayerActivity player = start(VideoPlayerActivity.class, intent);
        assertEquals("الحلقة 1", ((TextView) player.findViewById(R.id.txt_title)).getText().toString());
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals("https://video.example/onepiece/301-sd.mp4", video.getVideoURIString());
        // START means the view was told to play, not only given its uri.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void castExpandedControlsOpens() {
        // setup takes the activity through create, start and resume, and the test checks that
        // nothing on that path finishes it.
        assertFalse(Robolectric.buildActivity(ExpandedControlsActivity.class).setup().get().isFinishing());
    }
}
