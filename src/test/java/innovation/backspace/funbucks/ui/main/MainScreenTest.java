/*
 * Robolectric tests of MainActivity's counters, bottom navigation and game cards. Each test logs
 * in and may change the account through ApiService before openMain. It then taps tabs or cards and
 * checks the fragment shown, the state of each navigation item, the level-sheet dialog and the
 * activity started. card returns the laid-out item view at a position of the games list.
 */
package innovation.backspace.funbucks.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.shape.MaterialShapeDrawable;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.api.ApiService;
import innovation.backspace.funbucks.api.RestClient;
import innovation.backspace.funbucks.games.color.HardGameActivity;
import innovation.backspace.funbucks.games.mindgames.MindMainActivity;
import innovation.backspace.funbucks.games.total_zero.TotalZero;
import innovation.backspace.funbucks.ui.component.NavigationBottom;
import innovation.backspace.funbucks.ui.fragment.AccountFragment;
import innovation.backspace.funbucks.ui.fragment.HomeFragment;
import innovation.backspace.funbucks.ui.fragment.JackpotFragment;
import innovation.backspace.funbucks.ui.fragment.SpinningWheelFragment;
import innovation.backspace.funbucks.util.EqualSpacingItemDecoration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class MainScreenTest extends MainScreenBase {

    @Test
    public void countersShowTheAccountAndEachTabShowsItsFragment() throws Exception {
        logIn(EMAIL);
        // Adding 7 reward points through the API before opening makes the reward counter 007,
        // while GEM keeps the new account's 20. Both counters are zero-padded to three digits.
        RestClient.getApiClient(context).create(ApiService.class).addReward(7).execute();
        MainActivity main = openMain();
        assertEquals("020", text(main, R.id.gem_display));
        assertEquals("007", text(main, R.id.reward_display));

        NavigationBottom bar = main.findViewById(R.id.navigation);
        // a light bar, so the unselected tabs' black icons show
        assertEquals(Color.WHITE, ((MaterialShapeDrawable) bar.getBackground()).getFillColor().getDefaultColor());
        // tabs is the tap order, and fragments holds the instance each tap should show, in the
        // same order. order lists the positions of navItemLayouts, with home first.
        int[] tabs = {R.id.nav_spin, R.id.nav_jackpot, R.id.nav_account, R.id.nav_home};
        List<Fragment> fragments = Arrays.asList(SpinningWheelFragment.getInstance(), JackpotFragment.getInstance(),
                AccountFragment.getInstance(), HomeFragment.getInstance());
        List<Integer> order = Arrays.asList(R.id.nav_home, R.id.nav_spin, R.id.nav_jackpot, R.id.nav_account);
        for (int t = 0; t < tabs.length; t++) {
            main.findViewById(tabs[t]).performClick();
            settle();
            // assertSame checks that each tab shows its getInstance fragment, not a new one.
            assertSame(fragments.get(t), main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
            for (int i = 0; i < 4; i++) {
                // Each item's inner layout shows its label (child 1) and a background only while
                // selected. The other three hide the label and have no background.
                LinearLayout item = (LinearLayout) ((LinearLayout) bar.navItemLayouts.get(i)).getChildAt(0);
                boolean selected = order.get(i) == tabs[t];
                assertEquals(selected ? View.VISIBLE : View.GONE, item.getChildAt(1).getVisibility());
                assertEquals(selected, item.getBackground() != null);
            }
        }
    }

    @Test
    public void gameCardsOpenTheLevelSheetWhoseRowsStartTheGame() throws Exception {
        logIn(EMAIL);
        MainActivity main = openMain();
        RecyclerView games = main.findViewById(R.id.recycler_game);
        // The games list is six cards in a staggered grid with equal spacing, and card 0's colour
        // must be one of mdcolor_100.
        assertEquals(6, games.getAdapter().getItemCount());
        assertTrue(games.getLayoutManager() instanceof StaggeredGridLayoutManager);
        assertTrue(games.getItemDecorationAt(0) instanceof EqualSpacingItemDecoration);
        int colour = ((CardView) card(games, 0)).getCardBackgroundColor().getDefaultColor();
        assertTrue(Arrays.stream(main.getResources().getIntArray(R.array.mdcolor_100)).anyMatch(c -> c == colour));

        card(games, 0).performClick();
        // Card 0 opens a level sheet. level_medium starts TotalZero with the game_level extra set
        // to game_level_medium.
        ShadowDialog.getLatestDialog().findViewById(R.id.level_medium).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TotalZero.class.getName(), started.getComponent().getClassName());
        assertEquals("game_level_medium", started.getStringExtra("game_level"));

        card(games, 4).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.level_difficult).performClick();
        assertEquals(HardGameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Picking a level also dismisses the sheet.
        assertTrue(!sheet.isShowing());

        card(games, 5).performClick();
        // Card 5 starts MindMainActivity at once, with no level sheet in between.
        assertEquals(MindMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGameCardWithTooFewGemsOnlyShowsASnackbar() throws Exception {
        logIn(EMAIL);
        // Taking 16 from the starting 20 leaves 4, shown as 004, which is too few GEM to play.
        RestClient.getApiClient(context).create(ApiService.class).subGem(16).execute();
        MainActivity main = openMain();
        assertEquals("004", text(main, R.id.gem_display));
        // The latest dialog is saved before the tap, so an unchanged one proves no level sheet
        // opened. Only the snackbar shows, and nothing starts.
        Dialog before = ShadowDialog.getLatestDialog();
        card(main.findViewById(R.id.recycler_game), 0).performClick();
        assertTrue(shows(main, "Not Enough Gem. Watch videos to Earn Gem"));
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static View card(RecyclerView list, int position) {
        // The holder is null for a position that is not laid out, so this relies on the grid
        // having laid out the cards asked for.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
