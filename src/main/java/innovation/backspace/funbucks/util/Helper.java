package innovation.backspace.funbucks.util;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.Random;

public class Helper {

    public static boolean isInternetWorking(Context context) {
        return NetworkUtil.getConnectivityStatusString(context);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** Duration in ms of a counter animation up to count: the same for every count, so the newest one ends last. */
    public static long getAnimatedTimer(int count) {
        return 1000L;
    }

    /** A random material colour of the given shade, from the array resource "mdcolor_<shade>". */
    public static int getMatColor(Context context, String shade) {
        int arrayId = context.getResources().getIdentifier("mdcolor_" + shade, "array", context.getPackageName());
        TypedArray colors = context.getResources().obtainTypedArray(arrayId);
        int color = colors.getColor(new Random().nextInt(colors.length()), 0);
        colors.recycle();
        return color;
    }
}
