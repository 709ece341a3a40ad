package innovation.backspace.funbucks.games.color.util;

import java.util.Random;

/** Colours that stay readable both opaque and faded. */
public class BetterColor {
    private static final String[] COLORS = {"#E53935", "#8E24AA", "#3949AB", "#1E88E5", "#00897B",
            "#43A047", "#F4511E", "#6D4C41", "#546E7A", "#D81B60"};

    public static String getColor() {
        return COLORS[new Random().nextInt(COLORS.length)];
    }
}
