/*
 * Robolectric tests of the main activity: the home list and its two carousels, the drawer rows,
 * pictures loading into reused rows, and a backend that answers with HTML. The shown fragment is
 * read from frame_container, and the anime it opened comes from that fragment's your_obj argument.
 * One test points the animelek.server system property at a local HttpServer and puts the earlier
 * value back in finally, so later tests get it again.
 */
package com.brivelin.animelek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivelin.animelek.adapter.MainListAdapter;
import com.brivelin.animelek.adapter.RecycleViewAdapter;
import com.brivelin.animelek.commons.Commons;
import com.brivelin.animelek.main.MainActivity;
import com.brivelin.animelek.main.Navigation.AnimeListFragment;
import com.brivelin.animelek.main.Navigation.AnimeNewsFragment;
import com.brivelin.animelek.main.Navigation.ContactUsFragment;
import com.brivelin.animelek.main.Navigation.DatesEpisodesFragment;
import com.brivelin.animelek.main.Navigation.EpisoFragment;
import com.brivelin.animelek.main.Navigation.FavoriateFragment;
import com.brivelin.animelek.main.Navigation.NewEpisodesFragment;
import com.brivelin.animelek.main.Navigation.SettingFragment;
import com.brivelin.animelek.main.Navigation.WatchingFragment;
import com.brivelin.animelek.model.EpisodesEntity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

public class HomeAndDrawerTest extends AppTest {

    static Fragment shown(MainActivity main) {
        // The tests check this fragment's class after each navigation.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static EpisodesEntity shownAnime(MainActivity main) {
        // This throws if the shown fragment has no arguments or holds another type under your_obj.
        return (EpisodesEntity) shown(main).getArguments().getSerializable("your_obj");
    }

    @Test
    public void homeFillsItsListsAndSettingsAndOpensTheTappedAnime() {
        MainActivity main = startMain();
        ListView home = main.findViewById(R.id.listview);
        // The adapter is a HeaderViewListAdapter, so its count includes a header; more than 1
        // means data rows have arrived.
        waitUntil(() -> home.getAdapter().getCount() > 1);

        // new episodes, newest first, each with its episode's name
        assertEquals("بوروتو", rowTexts(home, R.id.txv_title).get(0));
        assertEquals("الحلقة 2", rowTexts(home, R.id.txv_status).get(0));
        RecyclerView last = main.findViewById(R.id.recycleview_lastanime);
        RecyclerView random = main.findViewById(R.id.recycleview_randomeanime);
        // Each carousel holds 9 cards from the backend's data.
        assertEquals(9, last.getAdapter().getItemCount());
        assertEquals(9, random.getAdapter().getItemCount());
        assertEquals(1, Commons.appModel.getEnabledownload());
        assertEquals(1, Commons.appModel.getAdtype());

        // refresh reloads the same lists, not twice their rows, under its progress dialog
        main.findViewById(R.id.image_mark).performClick();
        assertTrue(latestDialog().isShowing());
        assertEquals(1, home.getAdapter().getCount());
        waitUntil(() -> !latestDialog().isShowing());
        assertEquals(10, home.getAdapter().getCount());

        // Position 2 counts the header, so it is the second data row, which is why the name
        // matches rowTexts index 1.
        home.performItemClick(null, 2, 2);
        waitUntil(() -> shown(main) instanceof EpisoFragment);
        assertEquals(rowTexts(home, R.id.txv_title).get(1), shownAnime(main).getName());

        // Popping back restores home, so its first carousel card can be clicked; that card opens
        // the same anime as the first list row.
        main.getSupportFragmentManager().popBackStackImmediate();
        last.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> shown(main) instanceof EpisoFragment);
        assertEquals("بوروتو", shownAnime(main).getName());
    }

    @Test
    public void eachDrawerRowOpensItsScreen() {
        MainActivity main = startMain();
        List<Class<?>> screens = Arrays.asList(NewEpisodesFragment.class, AnimeListFragment.class, FavoriateFragment.class,
                AnimeNewsFragment.class, DatesEpisodesFragment.class, WatchingFragment.class, ContactUsFragment.class,
                SettingFragment.class);
        String[] titles = main.getResources().getStringArray(R.array.navigation);
        // The rows are walked from 7 down to 0, so each row opens while another screen is showing,
        // and the walk ends on the home row.
        for (int row = 7; row >= 0; row--) {
            openDrawerRow(main, row);
            assertTrue(screens.get(row).isInstance(shown(main)));
            // The drawer's first label is shown as the home title instead, so it is swapped before
            // the compare; the other rows show their label as it is.
            assertEquals(titles[row].replace("الحلقات الجديدة", "الرئيسية"),
                    ((TextView) main.findViewById(R.id.text_title)).getText().toString());
        }
    }

    /** Picasso hands pictures on in batches, 200 ms apart on the clock, so the clock moves on too. */
    static void waitForPicture(ImageView image) {
        // Each check moves the clock 50 ms, so a 200 ms batch falls due within four checks (4 × 50
        // = 200).
        waitUntil(() -> {
            idleFor(50);
            return image.getDrawable() instanceof BitmapDrawable;
        });
    }

    @Test
    public void aReusedRowShowsNoPictureOfItsEarlierAnime() throws Exception {
        // A temporary copy of a drawable gives Picasso a file uri that loads without the network.
        File picture = File.createTempFile("anime", ".png");
        picture.deleteOnExit();
        Files.copy(Paths.get("src/main/res/drawable/new1.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        String image = Uri.fromFile(picture).toString();
        MainActivity main = startMain();
        ListView home = main.findViewById(R.id.listview);
        waitUntil(() -> home.getAdapter().getCount() > 1);

        // a carousel card that showed a picture shows none for an anime without one
        RecyclerView last = main.findViewById(R.id.recycleview_lastanime);
        RecycleViewAdapter cards = (RecycleViewAdapter) last.getAdapter();
        RecycleViewAdapter.ViewHolder card = (RecycleViewAdapter.ViewHolder) last.findViewHolderForAdapterPosition(0);
        ImageView cardImage = card.itemView.findViewById(R.id.imv_episodes);
        Commons.lastEPentity.get(0).setImage(image);
        // Card 0's holder is bound to position 0 with the picture, and once the picture arrives it
        // is bound to position 1, which must leave it with no drawable.
        cards.onBindViewHolder(card, 0);
        waitForPicture(cardImage);
        cards.onBindViewHolder(card, 1);
        assertNull(cardImage.getDrawable());

        // a list row reused before its picture came keeps the blank of its new anime
        MainListAdapter rows = (MainListAdapter) ((HeaderViewListAdapter) home.getAdapter()).getWrappedAdapter();
        View row = DetailTest.row(home, 0);
        ImageView rowImage = row.findViewById(R.id.imv_episodes);
        ImageView otherImage = home.getChildAt(3).findViewById(R.id.imv_episodes);
        // The ?list suffix gives a uri the card above has not loaded yet, so the load can't finish
        // at once.
        rows.getItem(0).setImage(image.replace(".png", ".png?list"));
        // The row is bound to anime 0, which starts the load, and is rebound to anime 1 before the
        // picture comes; child 3 is then bound to anime 0, loading the same picture.
        rows.getView(0, row, home);
        rows.getView(1, row, home);
        rows.getView(0, home.getChildAt(3), home);
        // both loads of that picture are handed on together, so the reused row has had its chance
        waitForPicture(otherImage);
        assertFalse(rowImage.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void anAnswerThatIsNotJsonStillClosesTheProgress() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", exchange -> {
            byte[] page = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        busy.start();
        String backend = System.getProperty("animelek.server");
        System.setProperty("animelek.server", "http://127.0.0.1:" + busy.getAddress().getPort());
        try {
            MainActivity main = startMain();
            main.findViewById(R.id.image_mark).performClick();
            waitUntil(() -> !latestDialog().isShowing());
            EpisodesEntity anime = new EpisodesEntity();
            anime.setName("ناروتو");
            anime.setImage("");
            // gotoSelectItem is called directly with an anime holding just a name; the episodes
            // fragment must open even though its own load gets HTML, and its dialog must close.
            main.gotoSelectItem(anime);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown(main) instanceof EpisoFragment);
            waitUntil(() -> !latestDialog().isShowing());
            // Drawer row 4 is the dates screen in the list above, one more loader that meets the
            // HTML answer.
            openDrawerRow(main, 4);
            waitUntil(() -> !latestDialog().isShowing());
        } finally {
            System.setProperty("animelek.server", backend);
            busy.stop(0);
        }
    }
}
