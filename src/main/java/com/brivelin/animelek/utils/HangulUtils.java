package com.brivelin.animelek.utils;

/**
 * Search by Korean initial sounds: "ㄴㄹㅌ" finds "나루토".
 */
public class HangulUtils {
    private static final char HANGUL_FIRST = '\uAC00', HANGUL_LAST = '\uD7A3';
    /** The 19 initial consonants, in the order Unicode composes syllables with them. */
    private static final String INITIAL_SOUNDS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

    /**
     * True when search, from some position of value on, matches it letter by letter: an initial
     * consonant of search matches a syllable that starts with it, any other letter only itself.
     */
    public static boolean isHangulInitialSound(String value, String search) {
        if (search.isEmpty()) {
            return false;
        }
        for (int start = 0; start + search.length() <= value.length(); start++) {
            int i = 0;
            while (i < search.length() && matches(value.charAt(start + i), search.charAt(i))) {
                i++;
            }
            if (i == search.length()) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(char letter, char wanted) {
        if (letter == wanted) {
            return true;
        }
        return INITIAL_SOUNDS.indexOf(wanted) >= 0 && letter >= HANGUL_FIRST && letter <= HANGUL_LAST
                && INITIAL_SOUNDS.charAt((letter - HANGUL_FIRST) / (21 * 28)) == wanted;
    }
}
