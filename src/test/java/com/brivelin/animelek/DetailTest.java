/*
 * Checks an anime's episode page, reached by tapping a row of the anime list: header fields,
 * episode rows with their filler tag, the story dialog, favourites by category, marking episodes
 * by swiping, clearing marks and the related-anime list. openAnime waits for the page to fill, row
 * lays the list out so its child views exist, and swipe drags a row with raw touch events.
 */
package com.brivelin.animelek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivelin.animelek.main.EpisodesViewActivity;
import com.brivelin.animelek.main.MainActivity;
import com.brivelin.animelek.main.Navigation.EpisoFragment;
import com.brivelin.animelek.main.Navigation.RelatedEpFragment;
import com.brivelin.animelek.model.EpRelative;
import com.brivelin.animelek.model.EpisodesEntity;
import com.brivelin.animelek.utils.Database;
import com.chauthai.swipereveallayout.SwipeRevealLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

public class DetailTest extends AppTest {

    /** Opens the anime of that row of the anime list, and waits for its episodes. */
    static ListView openAnime(MainActivity main, int row, int episodes) {
        // It waits for the fragment, then for the episodes plus one entry for the header, with the
        // header shown.
        ListView anime = CatalogueTest.openList(main, 1, 9);
        anime.performItemClick(null, row, row);
        waitUntil(() -> HomeAndDrawerTest.shown(main) instanceof EpisoFragment);
        ListView list = main.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter().getCount() == episodes + 1 && main.findViewById(R.id.layout_header).isShown());
        return list;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static View row(ListView list, int episode) {
        // Measuring and laying out the list at 480 by 2000 pixels makes it bind its row views, and
        // doing so on every call picks up rows rebound after the data changed.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Child 0 is the header, so episode 0 is child 1, and every row must fit in the 2000
        // pixels.
        return list.getChildAt(1 + episode);
    }

    static void swipe(View row, float fromX, float toX) {
        // Sends one down, two moves and an up at the same time and height; from 400 to 100 is a
        // leftward drag, which opens the row's reveal layout.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void detailShowsTheAnimeItsEpisodesAndItsStory() {
        MainActivity main = startMain();
        // Anime row 0 has three episodes, and only the third carries the filler tag.
        ListView list = openAnime(main, 0, 3);
        assertEquals("ناروتو", text(main.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("2002", text(main.getWindow().getDecorView(), R.id.txt_year));
        assertEquals("+13", text(main.getWindow().getDecorView(), R.id.txt_age));
        assertEquals("8.0", text(main.getWindow().getDecorView(), R.id.txt_rating));
        assertEquals(Arrays.asList("الحلقة 1", "الحلقة 2", "الحلقة 3"), rowTexts(list, R.id.txv_title));
        assertFalse(row(list, 0).findViewById(R.id.txv_filter).isShown());
        assertEquals("فلر", text(row(list, 2), R.id.txv_filter));
        assertTrue(row(list, 2).findViewById(R.id.txv_filter).isShown());

        main.findViewById(R.id.txt_button1).performClick();
        Dialog story = latestDialog();
        assertEquals("اكشن, مغامرات", text(story.getWindow().getDecorView(), R.id.txv_genresdetail));
        assertEquals("فتى نينجا يحلم بأن يصبح الهوكاجي.", text(story.getWindow().getDecorView(), R.id.txv_storydetail));

        // Tapping the second episode's frame starts EpisodesViewActivity with that episode, id
        // 102, and the anime as extras.
        row(list, 1).findViewById(R.id.frame_layout).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(EpisodesViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(102, ((EpRelative) opened.getSerializableExtra("your_relative")).getId());
        assertEquals("ناروتو", ((EpisodesEntity) opened.getSerializableExtra("your_obj")).getName());
    }

    @Test
    public void favouriteIsStoredUnderThePickedCategoryAndRemovedOnTheSecondTap() {
        MainActivity main = startMain();
        // Anime row 4 has two episodes, and its id is 5, as the favourite lookups below show.
        openAnime(main, 4, 2);
        View favourite = main.findViewById(R.id.imv_favorate);
        // The first tap asks for one of four categories, and row 1 stores the anime there.
        favourite.performClick();
        ListView categories = latestDialog().findViewById(R.id.list_category);
        assertEquals(4, categories.getAdapter().getCount());
        categories.performItemClick(null, 1, 1);
        assertTrue(favourite.isSelected());
        assertEquals(5, Database.getFavorate(1)[0]);

        // A second tap removes the favourite at once, with no dialog.
        favourite.performClick();
        assertFalse(favourite.isSelected());
        assertEquals(0, Database.getIsFavorate(5));
    }

    @Test
    public void swipedRowsMarkAndUnmarkAndClearRemovesEveryMark() {
        MainActivity main = startMain();
        ListView list = openAnime(main, 0, 3);
        // Swiping the first two rows and tapping confirm marks episodes 101 and 102, while 103
        // stays 0.
        for (int episode = 0; episode < 2; episode++) {
            View row = row(list, episode);
            swipe(row, 400, 100);
            assertTrue(((SwipeRevealLayout) row).isOpened());
            row.findViewById(R.id.confirm).performClick();
            assertTrue(row.findViewById(R.id.imv_check).isShown());
        }
        assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(Database.getIsRelative(101), Database.getIsRelative(102), Database.getIsRelative(103)));

        // The delete button of an opened row unmarks only that episode.
        swipe(row(list, 0), 400, 100);
        row(list, 0).findViewById(R.id.delete).performClick();
        assertFalse(row(list, 0).findViewById(R.id.imv_check).isShown());
        assertEquals(0, Database.getIsRelative(101));

        // txt_button2 asks first, and confirming clears the remaining mark, 102.
        main.findViewById(R.id.txt_button2).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Database.getIsRelative(102));
        assertFalse(row(list, 1).findViewById(R.id.imv_check).isShown());
    }

    @Test
    public void relatedButtonListsTheGroupOrSaysThereIsNone() {
        MainActivity main = startMain();
        openAnime(main, 4, 2);
        // Anime row 4 has no related group, so a message dialog says so.
        main.findViewById(R.id.txt_button3).performClick();
        assertEquals("لاتوجد انميات ذات صلة", text(latestDialog().getWindow().getDecorView(), android.R.id.message));

        // Going back to the anime list lets row 0 be opened.
        main.getSupportFragmentManager().popBackStackImmediate();
        openAnime(main, 0, 3);
        // Anime row 0 has a group of three, shown in RelatedEpFragment; tapping the third opens
        // its episodes.
        main.findViewById(R.id.txt_button3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HomeAndDrawerTest.shown(main) instanceof RelatedEpFragment);
        ListView related = main.findViewById(R.id.listview);
        waitUntil(() -> related.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("ناروتو", "ناروتو شيبودن", "بوروتو"), rowTexts(related, R.id.txv_title));

        related.performItemClick(null, 2, 2);
        waitUntil(() -> HomeAndDrawerTest.shown(main) instanceof EpisoFragment);
        assertEquals("بوروتو", HomeAndDrawerTest.shownAnime(main).getName());

        // back on the first anime, its header joins the new list with no parent left over
        main.getSupportFragmentManager().popBackStackImmediate();
        // Two pops return past the related list to the first anime's page, and laying it out binds
        // its header into that list.
        main.getSupportFragmentManager().popBackStackImmediate();
        row(main.findViewById(R.id.listview), 0);
        assertEquals("ناروتو", HomeAndDrawerTest.shownAnime(main).getName());
        // The ListView log tag must stay empty through all of this.
        assertTrue(ShadowLog.getLogsForTag("ListView").isEmpty());
    }
}
