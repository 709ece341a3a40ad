/*
 * Robolectric tests of the first-run hint bubbles over MainActivity's tabs. tapBubbles dismisses
 * the bubbles stacked on the content view one at a time and records their titles; tab first
 * switches tabs through NavigationBottom. The tests check each tab's titles in order, and that a
 * tab or a new start shows none once they have been tapped.
 */
package innovation.backspace.funbucks.util;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import innovation.backspace.funbucks.BackendTest;
import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.ui.component.NavigationBottom;
import innovation.backspace.funbucks.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class BubbleShowCaseTest extends BackendTest {

    /** Taps the topmost bubble over the shown tab until none is left; gives the titles tapped, in order. */
    private static List<String> tapBubbles(MainActivity activity) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        settle();
        // Checks that the shown fragment is resumed before any bubbles are counted.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).isResumed());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 0 of the content view is the activity layout, and each further child is a bubble,
        // the last one on top. A bubble's first child holds its title, and a click dismisses it,
        // which may add the next bubble.
        while (content.getChildCount() > 1) {
            ViewGroup bubble = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
            titles.add(((TextView) bubble.getChildAt(0)).getText().toString());
            bubble.performClick();
        }
        return titles;
    }

    private static List<String> tab(MainActivity activity, int item) throws InterruptedException {
        ((NavigationBottom) activity.findViewById(R.id.navigation)).setSelectedItemId(item);
        return tapBubbles(activity);
    }

    @Test
    public void homeShowsItsHintsInOrderAndNotOnTheNextStart() throws Exception {
        logIn("home@example.com");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(asList("Earn Gems", "Frequently Asked Questions"), tapBubbles(main.get()));
        main.pause().stop().destroy();
        // A fresh MainActivity for the same user shows no home bubbles, so the seen state outlives
        // the destroyed activity.
        assertEquals(emptyList(), tapBubbles(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void eachTabShowsItsHintsOnceOnly() throws Exception {
        logIn("tabs@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clearing the home hints first means each tab's list holds only its own titles.
        tapBubbles(main);
        assertEquals(asList("Redeem your earnings", "Add Recharge", "Add E-Sewa", "Add Khalti"), tab(main, R.id.nav_account));
        assertEquals(asList("Create Jackpot"), tab(main, R.id.nav_jackpot));
        assertEquals(asList("Spin Magic Wheel"), tab(main, R.id.nav_spin));
        for (int item : new int[]{R.id.nav_home, R.id.nav_account, R.id.nav_jackpot, R.id.nav_spin}) {
            assertEquals(emptyList(), tab(main, item));
        }
    }
}
