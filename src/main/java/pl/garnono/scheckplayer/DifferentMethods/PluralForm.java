/*
 * Chooses among three word forms for a count by Russian rules: 1, 21, 101 give one; 2–4, 22–24
 * give few; 0, 5–20, 25 give many.
 */
package pl.garnono.scheckplayer.DifferentMethods;

/**
 * Russian plural form
 */
public class PluralForm {
    public static String p(long number,
                           String one,
                           String few,
                           String many) {
        if (number % 10 == 1 && number % 100 != 11) {
            return one;
        }

        if (number % 10 >= 2 && number % 10 <= 4
                && (number % 100 < 10 || number % 100 >= 20)) {
            return few;
        }

        return many;
    }
}
