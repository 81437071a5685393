/*
 * Screen-free checks of Korean initial-sound matching in HangulUtils and of the favourite, watch
 * and episode-mark records in Database. Each array from getFavorate ends with a 0 after its ids,
 * so an empty category gives {0}.
 */
package com.brivelin.animelek;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivelin.animelek.model.FavorateItem;
import com.brivelin.animelek.utils.Database;
import com.brivelin.animelek.utils.HangulUtils;

import org.junit.Test;

public class RulesTest extends AppTest {

    @Test
    public void initialSoundsMatchSyllablesFromAnyPositionInOrder() {
        // ㅈㅍ matches 질풍 after the space, so a match may begin at any syllable.
        assertTrue(HangulUtils.isHangulInitialSound("나루토 질풍전", "ㅈㅍ"));
        // Initials and whole syllables can be mixed, with 루 matching itself; the next lines fail
        // for the wrong order, a query longer than the name, a vowel, and an empty query.
        assertTrue(HangulUtils.isHangulInitialSound("나루토", "ㄴ루ㅌ"));
        assertFalse(HangulUtils.isHangulInitialSound("나루토", "ㄹㄴ"));
        assertFalse(HangulUtils.isHangulInitialSound("나루토", "ㄴㄹㅌㅈ"));
        assertFalse(HangulUtils.isHangulInitialSound("나루토", "ㅏ"));
        assertFalse(HangulUtils.isHangulInitialSound("나루토", ""));
    }

    @Test
    public void favouritesAreKeptByCategoryAndRemovedFromEvery() {
        Database.createFavorate(new FavorateItem(1, 4));
        Database.createFavorate(new FavorateItem(1, 8));
        Database.createFavorate(new FavorateItem(2, 4));
        assertArrayEquals(new int[]{4, 8, 0}, Database.getFavorate(1));
        assertArrayEquals(new int[]{0}, Database.getFavorate(0));
        // Deleting 4 removes it from category 2 as well as 1, leaving {8, 0}.
        Database.deleteFavorate(4);
        assertEquals(0, Database.getIsFavorate(4));
        assertArrayEquals(new int[]{8, 0}, Database.getFavorate(1));
    }

    @Test
    public void watchesAndMarksAreKeptOnce() {
        assertTrue(Database.createWatch(3) > 0);
        // A second create of the same id returns 0 and adds no row, so one watch remains.
        assertEquals(0, Database.createWatch(3));
        assertEquals(1, Database.getWatch().length);
        assertTrue(Database.createRelative(301) > 0);
        assertEquals(0, Database.createRelative(301));
        Database.deleteRelative(301);
        assertEquals(0, Database.getIsRelative(301));
    }
}
