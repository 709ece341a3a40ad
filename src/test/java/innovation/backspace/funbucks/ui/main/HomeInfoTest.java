/*
 * Robolectric tests of HomeInfo, the screen behind the home tab's info icon. loaded builds the
 * activity and returns once its scroll view is visible; row idles the looper and gives the view
 * holder of FAQ row 0. The tests cover the FAQ list with its expanding answers and links, the
 * policy card, the contact icons, both ways back to MainActivity, the night-mode colours of the
 * earn-and-spend table and the toast for a failed load.
 */
package innovation.backspace.funbucks.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.ui.PrivacyPolicyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class HomeInfoTest extends MainScreenBase {

    @Test
    public void infoIconOpensTheFaqWithItsLinksCardsAndWaysBack() throws Exception {
        logIn(EMAIL);
        MainActivity main = openMain();
        main.findViewById(R.id.iconInformationHome).performClick();
        // The info icon starts HomeInfo, and that intent is passed to loaded to build the screen.
        HomeInfo info = loaded(shadowOf(main).getNextStartedActivity());
        // The adapter holds one item per served question: four.
        assertEquals(4, info.faqAdapter.getItemCount());
        String link = "https://www.example.com/faq"; // the served FAQ has no links: row 0, bound without one, gets one
        HomeInfo.FaqAdapter.FaqViewHolder row = row(info);
        assertEquals(View.GONE, row.linkTextView.getVisibility());
        info.faqAdapter.faqQuestionModelList.get(0).setLink(link);
        // Question 0 is given a link and the row is rebound by hand, so the link text shows
        // without a reload.
        info.faqAdapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.linkTextView.getVisibility());
        assertEquals("How do I earn reward points?", row.questionTextView.getText().toString());
        // Questions start collapsed. A tap expands the answer, and the holder is fetched again
        // because the click can rebind the list.
        assertEquals(View.GONE, row.expandableLayout.getVisibility());
        row.questionTextView.performClick();
        row = row(info);
        assertEquals(View.VISIBLE, row.expandableLayout.getVisibility());

        row.linkTextView.performClick();
        // No activity can handle the link yet, so the tap ends in this toast.
        assertEquals("Cannot open this link", ShadowToast.getTextOfLatestToast());
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // With a browser registered for this VIEW intent, the second tap starts it. filterEquals
        // compares action, data, type, class and categories, but not extras.
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(browse, browser);
        row.linkTextView.performClick();
        assertTrue(browse.filterEquals(shadowOf(info).getNextStartedActivity()));

        info.findViewById(R.id.privacy_policy_card).performClick();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        assertTrue(shows(policy, "session token"));

        info.findViewById(R.id.facebook_icon).performClick();
        assertEquals("https://www.facebook.com/exampleStudioPage", shadowOf(info).getNextStartedActivity().getDataString());
        info.findViewById(R.id.email_icon).performClick();
        Intent chooser = shadowOf(info).getNextStartedActivity();
        // The email icon starts a chooser whose EXTRA_INTENT holds the SEND intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Toolbar toolbar = info.findViewById(R.id.toolbar);
        // The toolbar's navigation button is found as its ImageButton child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // Back press also starts MainActivity and finishes the info screen.
        info.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeShowsTheEarnAndSpendTableInLightText() throws Exception {
        HomeInfo info = loaded(null);
        // header1 sits in a row inside the table, so two getParent calls reach the table itself.
        ViewGroup table = (ViewGroup) info.findViewById(R.id.header1).getParent().getParent();
        assertEquals(13, table.getChildCount());
        assertEquals("Watch a video", text(info, R.id.textView1));
        assertEquals("Earns GEM", text(info, R.id.textView2));
        assertEquals(2, ((ViewGroup) info.findViewById(R.id.textView24).getParent()).getChildCount());
        // Cells textView1 to textView24 are looked up by name through getIdentifier. Each must
        // have white text and a background.
        for (int i = 1; i <= 24; i++) {
            TextView cell = info.findViewById(info.getResources().getIdentifier("textView" + i, "id", info.getPackageName()));
            assertEquals(Color.WHITE, cell.getCurrentTextColor());
            assertNotNull(cell.getBackground());
        }
        assertEquals(Color.WHITE, ((TextView) info.findViewById(R.id.header2)).getCurrentTextColor());
        TextView online = info.findViewById(R.id.find_us_online_text);
        assertEquals(Color.WHITE, online.getCurrentTextColor());
        assertNotNull(online.getBackground());
        // In night mode the FAQ question text is white as well.
        assertEquals(Color.WHITE, row(info).questionTextView.getCurrentTextColor());
    }

    @Test
    public void aFailedFaqLoadShowsItsToast() throws Exception {
        // The server stops before the screen starts, so the FAQ request fails and the progress bar
        // stays visible.
        server.stop();
        HomeInfo info = Robolectric.buildActivity(HomeInfo.class).setup().get();
        waitUntil(() -> "Failed to load FAQ.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, info.circularProgressBar.getVisibility());
    }

    private HomeInfo loaded(Intent intent) throws Exception {
        HomeInfo info = Robolectric.buildActivity(HomeInfo.class, intent).setup().get();
        // This returns only after the scroll view is visible, so callers read a loaded list.
        waitUntil(() -> info.scrollView.getVisibility() == View.VISIBLE);
        return info;
    }

    private static HomeInfo.FaqAdapter.FaqViewHolder row(HomeInfo info) {
        // One second of looper time lets the RecyclerView lay out and bind first.
        // findViewHolderForAdapterPosition gives null for a row that is not laid out.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return (HomeInfo.FaqAdapter.FaqViewHolder) info.recyclerView.findViewHolderForAdapterPosition(0);
    }
}
