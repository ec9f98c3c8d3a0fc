package pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class GetRandomSymbol {

    /**
     * One entry of the list, drawn at random; an empty list gives an empty string.
     */
    public static String getRandomSymbol(List<String> symbols) {
        if (symbols == null || symbols.isEmpty()) {
            return "";
        }
        return symbols.get(ThreadLocalRandom.current().nextInt(symbols.size()));
    }
}
