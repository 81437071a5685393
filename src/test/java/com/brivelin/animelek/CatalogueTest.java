/*
 * Checks the drawer's list pages under Robolectric: anime list search and server-side filters,
 * stored favourites by category, news, episode dates and watch history. openList taps a drawer row
 * and waits for the exact row count that the Volley answers fill in, search types into the search
 * box, and pick plays a picker activity through to the result the list receives.
 */
package com.brivelin.animelek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivelin.animelek.adapter.DatesEpisdoesListAdapter;
import com.brivelin.animelek.main.AniListFilterActivity;
import com.brivelin.animelek.main.AniListFilterDetailActivity;
import com.brivelin.animelek.main.AnimeNewsDetailActivity;
import com.brivelin.animelek.main.MainActivity;
import com.brivelin.animelek.main.Navigation.EpisoFragment;
import com.brivelin.animelek.model.FavorateItem;
import com.brivelin.animelek.utils.Database;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CatalogueTest extends AppTest {

    /**
     * The count must match exactly, so a list that loads more or fewer rows times out instead of
     * passing early.
     */
    static ListView openList(MainActivity main, int row, int rows) {
        openDrawerRow(main, row);
        ListView list = main.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /**
     * Tests read the rows right after, so the list filters while the text is set, with no looper
     * run.
     */
    static void search(MainActivity main, String text) {
        ((EditText) main.findViewById(R.id.edt_search)).setText(text);
    }

    /** Picks a row of the screen the list asked for, and hands its result back to the list. */
    static void pick(MainActivity main, Class<? extends Activity> picker, int row) {
        // getNextStartedActivityForResult consumes the request it returns, so a second pick reads
        // the picker that main starts on receiving the first result.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(picker.getName(), asked.intent.getComponent().getClassName());
        // The picker runs on the intent main sent, waits for its values and finishes on the tap;
        // its result code and intent are handed back through receiveResult as the system would.
        Activity screen = start(picker, asked.intent);
        ListView values = list(screen);
        waitUntil(() -> values.getAdapter().getCount() > row);
        values.performItemClick(null, row, row);
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void animeListSearchesByKeywordsAndInitialSounds() {
        MainActivity main = startMain();
        // Nine titles show unfiltered; a keyword keeps the titles containing it, initial sounds
        // keep two, no match empties the list, and an empty box brings all nine back.
        ListView list = openList(main, 1, 9);

        search(main, "ون");
        assertEquals(Arrays.asList("ون بيس", "ون بيس فيلم: ريد"), rowTexts(list, R.id.txv_title));
        search(main, "ㄴㄹㅌ");
        assertEquals(Arrays.asList("ناروتو", "ناروتو شيبودن"), rowTexts(list, R.id.txv_title));
        search(main, "لا شيء");
        assertEquals(0, list.getAdapter().getCount());
        search(main, "");
        assertEquals(9, list.getAdapter().getCount());
    }

    @Test
    public void animeListCategoriesLoadWhatTheServerReturnsForThem() {
        MainActivity main = startMain();
        ListView list = openList(main, 1, 9);

        // Filter row 0 is checked only by the title that comes first afterwards.
        main.findViewById(R.id.image_mark).performClick();
        pick(main, AniListFilterActivity.class, 0);
        waitUntil(() -> rowTexts(list, R.id.txv_title).get(0).equals("ون بيس"));

        // a second picker for the year, whose values come from the server
        main.findViewById(R.id.image_mark).performClick();
        pick(main, AniListFilterActivity.class, 1);
        // Row 7 of those values leaves two titles.
        pick(main, AniListFilterDetailActivity.class, 7);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("ون بيس فيلم: ريد", "سباي x فاميلي"), rowTexts(list, R.id.txv_title));

        main.findViewById(R.id.image_mark).performClick();
        // The count was already two, so the wait also needs the new title.
        pick(main, AniListFilterActivity.class, 9);
        waitUntil(() -> list.getAdapter().getCount() == 2 && rowTexts(list, R.id.txv_title).contains("اسمك"));
    }

    @Test
    public void favouritesShowTheStoredCategoryAndOpenTheTappedOne() {
        // Two entries are stored under 0 and one under 2; the page opens showing two, and picking
        // row 2 of the category dialog leaves the one.
        Database.createFavorate(new FavorateItem(0, 3));
        Database.createFavorate(new FavorateItem(0, 5));
        Database.createFavorate(new FavorateItem(2, 7));
        MainActivity main = startMain();
        ListView list = openList(main, 2, 2);
        assertEquals(Arrays.asList("ون بيس", "هجوم العمالقة"), rowTexts(list, R.id.txv_title));
        // A Latin keyword still finds the row although its shown title is Arabic, so the search
        // covers more than the title.
        search(main, "titan");
        assertEquals(Arrays.asList("هجوم العمالقة"), rowTexts(list, R.id.txv_title));
        search(main, "");

        main.findViewById(R.id.image_mark).performClick();
        ListView categories = latestDialog().findViewById(R.id.list_category);
        categories.performItemClick(null, 2, 2);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("سأشاهده لاحقا", ((TextView) main.findViewById(R.id.text_title)).getText().toString());

        list.performItemClick(null, 0, 0);
        waitUntil(() -> HomeAndDrawerTest.shown(main) instanceof EpisoFragment);
        assertEquals("سباي x فاميلي", HomeAndDrawerTest.shownAnime(main).getName());
    }

    @Test
    public void newsOpensTheTappedArticlesPage() {
        MainActivity main = startMain();
        ListView list = openList(main, 3, 3);
        // Row 1 is tapped, and the article it opens loads that row's address in its WebView.
        assertEquals("فيلم ون بيس يحقق أرقاما قياسية", rowTexts(list, R.id.txv_episodes).get(1));

        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        AnimeNewsDetailActivity article = start(AnimeNewsDetailActivity.class, opened);
        WebView page = article.findViewById(R.id.webview);
        assertEquals("https://news.example/2", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void episodeDatesAreSortedByDayUnderTheirDaysHeaders() {
        MainActivity main = startMain();
        openDrawerRow(main, 4);
        StickyListHeadersListView list = main.findViewById(R.id.listview);
        DatesEpisdoesListAdapter adapter = (DatesEpisdoesListAdapter) list.getAdapter();
        waitUntil(() -> adapter.getCount() == 4);
        long[] days = new long[4];
        // Header ids are day numbers, so rows sorted by day give 0, 0, 3, 6, and the header of row
        // 2 shows the name for day 3.
        for (int i = 0; i < 4; i++) days[i] = adapter.getHeaderId(i);
        assertTrue(Arrays.equals(new long[]{0, 0, 3, 6}, days));
        View header = adapter.getHeaderView(2, null, list);
        assertEquals("الاربعاء", ((TextView) header).getText().toString());
    }

    @Test
    public void watchHistoryListsWhatWasWatchedNewestFirst() {
        // Anime 3 is watched, then 5, then 3 again, with the looper clock moved a second between
        // each; the page shows one row per anime, the last watched first.
        Database.createWatch(3);
        idleFor(1000);
        Database.createWatch(5);
        idleFor(1000);
        Database.createWatch(3);
        MainActivity main = startMain();
        ListView list = openList(main, 5, 2);
        List<String> names = rowTexts(list, R.id.txv_title);
        assertEquals(Arrays.asList("ون بيس", "هجوم العمالقة"), names);
        // The category button is hidden on this page.
        assertFalse(main.findViewById(R.id.image_mark).isShown());
    }
}
