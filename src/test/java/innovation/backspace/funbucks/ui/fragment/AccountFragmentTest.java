/*
 * Exercises AccountFragment inside MainActivity against the test backend: each test logs in, seeds
 * the account through ApiService calls, opens the Account tab with openAccount, then drives its
 * views and compares them with what the server records. openAccount waits until the home tab has
 * cached the expected reward and the fragment has filled its asynchronous fields, then advances
 * the main looper three seconds so delayed UI work has run. The edit and save helpers work on the
 * dialog ShadowDialog recorded last, so they must be called right after the tap that opens it.
 * closeMain tears the screen down after each test.
 */
package innovation.backspace.funbucks.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import innovation.backspace.funbucks.BackendTest;
import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.api.ApiService;
import innovation.backspace.funbucks.api.RestClient;
import innovation.backspace.funbucks.cache.PreferenceManger;
import innovation.backspace.funbucks.ui.component.InterstitialAds;
import innovation.backspace.funbucks.ui.component.NavigationBottom;
import innovation.backspace.funbucks.ui.login.LoginActivity;
import innovation.backspace.funbucks.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AccountFragmentTest extends BackendTest {
    /**
     * Set by openAccount and left null when a test never opens it, which closeMain checks before
     * tearing down.
     */
    private ActivityController<MainActivity> main;
    private AccountFragment account;

    @After
    public void closeMain() {
        if (main != null) main.pause().stop().destroy();
    }

    /**
     * Seeding and checking calls go straight to the backend through a fresh ApiService, without
     * involving the fragment.
     */
    private ApiService api() {
        return RestClient.getApiClient(context).create(ApiService.class);
    }

    /** Opens the main screen once the home tab has cached the account, then taps the Account tab. */
    private void openAccount(int reward) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The cached reward serves as the signal that the home tab has loaded the seeded account;
        // matching the expected value keeps a stale cache from counting. Example: after adding
        // 255, redeeming and adding 137, the caller passes 137.
        waitUntil(() -> new PreferenceManger(context).getReward() == reward);
        ((NavigationBottom) main.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_account);
        account = (AccountFragment) AccountFragment.getInstance();
        // These views are filled from separate answers, so all four must be non-empty before the
        // tab counts as loaded.
        waitUntil(() -> account.isVisible() && text(R.id.redeemNote).length() > 0
                && account.yourEmail.length() > 0 && account.amount_pending.length() > 0);
        settle();
        // idleFor moves the looper clock forward three seconds, running every task posted with a
        // delay up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(account.requireView(), id);
    }

    private AlertDialog edit(int button) {
        account.requireView().findViewById(button).performClick();
        // This works only when the tap shows a new dialog, since getLatestDialog returns the most
        // recently shown one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the account, sets the switch and presses OK in the payment dialog. */
    private TextInputEditText save(int button, String value, boolean active) {
        AlertDialog dialog = edit(button);
        TextInputEditText input = dialog.findViewById(R.id.payment_account);
        // The switch is set before OK is pressed, and the idle afterwards runs whatever the click
        // posted. The input is returned so callers can read the error text that validation set on
        // it.
        input.setText(value);
        ((SwitchMaterial) dialog.findViewById(R.id.default_switch)).setChecked(active);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return input;
    }

    private static int check(TextView row) {
        // Index 2 of getCompoundDrawables is the end drawable; its shadow gives the resource it
        // was created from, which tells the green check from the white one.
        return shadowOf(row.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void showsPersonalInfoCountersAndPendingAmount() throws Exception {
        logIn("ann@example.com");
        // Worked example: the redeem of 255 points gives Rs. 25.5 pending (10 points per rupee);
        // adding 137 afterwards leaves reward 137 and eqAmt 13, which is 137 / 10 truncated.
        api().addReward(255).execute();
        api().redeemReward().execute();
        api().addReward(137).execute();
        openAccount(137);
        assertEquals("ann@example.com", text(R.id.your_email));
        assertEquals("Test User", text(R.id.your_name));
        assertEquals("9800000000", text(R.id.your_phone));
        assertEquals("137", text(R.id.reward_tv));
        assertEquals("13", text(R.id.eqAmt));
        assertEquals("Rs. 25.5", text(R.id.amount_pending));
    }

    @Test
    public void redeemTurnsRewardsIntoPendingAmountAndOpensTheInterstitial() throws Exception {
        logIn("bob@example.com");
        api().addReward(150).execute();
        openAccount(150);
        // 150 points at 10 per rupee give Rs. 15.0.
        assertEquals("Redeem 150 reward points for Rs. 15.0.", text(R.id.redeemNote));
        assertTrue(account.redeemButton.isEnabled());

        account.redeemButton.performClick();
        Application app = (Application) context;
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(InterstitialAds.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Rs. 15.0", text(R.id.amount_pending));
        // With the reward back at 0, the note asks for the full minimum of 100 and the button is
        // disabled.
        assertEquals("Earn 100 more reward points to redeem (minimum 100).", text(R.id.redeemNote));
        assertFalse(account.redeemButton.isEnabled());
        assertEquals("0", text(R.id.reward_tv));
        assertEquals(0, server.rewardOf("bob@example.com"));
        assertEquals("Redeem 150 reward points", api().getTransactionHistory().execute().body().get(0).getPurpose());
    }

    @Test
    public void leavingTheTabRightAfterARedeemOrASaveIsNoCrashAndTheSaveIsKept() throws Exception {
        logIn("hal@example.com");
        api().addReward(150).execute();
        openAccount(150);
        // A one-element array lets the handler lambda store the error. Replacing the default
        // handler catches exceptions from any thread that has no handler of its own, and the
        // finally block restores it so later tests are unaffected.
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            account.redeemButton.performClick();
            waitUntil(() -> text(R.id.amount_pending).equals("Rs. 15.0"));
            // The tab is left while the interstitial's delayed start is still pending, which is
            // the case that must not crash.
            leave();
            Thread.sleep(1200); // the interstitial's wait
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);

        // The screen is rebuilt and opened with 0 because the redeem above emptied the reward.
        main.pause().stop().destroy();
        openAccount(0);
        // Leaving right after OK must not drop the save: the server must still end up holding the
        // Khalti id.
        save(R.id.khalti_edit, "hal.khalti", false);
        leave();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the save's wait
        settle();
        assertEquals("hal.khalti", api().getPaymentMethods().execute().body().getKhalti());
    }

    /** Taps the Home tab. */
    private void leave() {
        ((NavigationBottom) main.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_home);
        // Idling runs the tab switch and the fragment callbacks it causes before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void redeemRefusedByTheServerKeepsEverything() throws Exception {
        logIn("cy@example.com");
        api().addReward(120).execute();
        openAccount(120);
        assertTrue(account.redeemButton.isEnabled());
        api().subReward(30).execute(); // spent elsewhere: 90 left, under the minimum

        account.redeemButton.performClick();
        // The server refuses because 90 is under the minimum of 100. The toast shows, the pending
        // amount stays at Rs. 0.0, the reward stays at 90 and no interstitial starts.
        waitUntil(() -> "Redeem unsuccessful".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals("Rs. 0.0", text(R.id.amount_pending));
        assertEquals(90, server.rewardOf("cy@example.com"));
        assertNull(shadowOf((Application) context).getNextStartedActivity());
    }

    @Test
    public void paymentDialogSavesAccountAndMarksTheActiveMethod() throws Exception {
        logIn("dee@example.com");
        openAccount(0);
        // The three arrays run in parallel by index: recharge, then e-Sewa, then Khalti. Only
        // recharge uses a phone input type, and each dialog opens empty with the switch off.
        int[] buttons = {R.id.recharge_edit, R.id.esewa_edit, R.id.khalti_edit};
        String[] titles = {"Add Mobile Number", "Add e-Sewa Account", "Add Khalti Account"};
        String[] hints = {"Phone number", "e-Sewa id", "Khalti id"};
        for (int i = 0; i < 3; i++) {
            AlertDialog dialog = edit(buttons[i]);
            assertEquals(titles[i], text(dialog.getWindow().getDecorView(), R.id.alertTitle));
            assertEquals(hints[i], ((TextInputLayout) dialog.findViewById(R.id.payment_account_wrapper)).getHint().toString());
            TextInputEditText input = dialog.findViewById(R.id.payment_account);
            assertEquals(i == 0 ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT, input.getInputType());
            assertEquals("", input.getText().toString());
            assertFalse(((SwitchMaterial) dialog.findViewById(R.id.default_switch)).isChecked());
            // Dismissing the dialog makes the next edit call read the new dialog and not this one.
            dialog.dismiss();
        }

        save(R.id.esewa_edit, "ann.esewa", true);
        // Right after OK the rows are hidden behind the progress bar; a second of looper time runs
        // the save's delayed step, after which the rows return with the saved value.
        assertEquals(View.VISIBLE, account.accountProgressBar.getVisibility());
        assertEquals(View.GONE, account.paymentView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> account.esewa_accountTV.getText().toString().equals("ann.esewa"));
        assertEquals(View.GONE, account.accountProgressBar.getVisibility());
        assertEquals(View.VISIBLE, account.paymentView.getVisibility());
        // The method saved as active gets the green check and the others keep the white one.
        assertEquals(R.drawable.ic_check_circle_green, check(account.esewaTV));
        assertEquals(R.drawable.ic_check_circle_white_24dp, check(account.rechargeTV));
        AlertDialog again = edit(R.id.esewa_edit);
        // Reopening the dialog prefills the saved account and the active switch.
        assertEquals("ann.esewa", text(again.getWindow().getDecorView(), R.id.payment_account));
        assertTrue(((SwitchMaterial) again.findViewById(R.id.default_switch)).isChecked());
    }

    @Test
    public void paymentDialogRejectsBadAccountsAndRestoresRowsWhenTheSaveFails() throws Exception {
        logIn("eve@example.com");
        openAccount(0);
        // Both a short id and a blank id are rejected for Khalti. For recharge, ten digits alone
        // are not enough: 1234567890 is rejected, while 9812345678 passes validation below.
        assertEquals("Invalid account!", save(R.id.khalti_edit, "abcd", false).getError().toString());
        assertEquals("Invalid account!", save(R.id.khalti_edit, "      ", false).getError().toString());
        assertEquals("Invalid phone number!", save(R.id.recharge_edit, "1234567890", false).getError().toString());
        assertEquals("Invalid phone number", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, account.paymentView.getVisibility());
        // The rejected attempts never reached the server, so recharge is still empty there.
        assertEquals("", api().getPaymentMethods().execute().body().getRecharge());

        // With the server stopped, a save that passes validation fails. The rows must come back
        // and the phone row must keep "Not Set".
        server.stop();
        save(R.id.recharge_edit, "9812345678", false);
        assertEquals(View.GONE, account.paymentView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> "Payment unsuccessful".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, account.accountProgressBar.getVisibility());
        assertEquals(View.VISIBLE, account.paymentView.getVisibility());
        assertEquals("Not Set", account.phone_numberTV.getText().toString());
    }

    @Test
    public void withdrawHistoryListsTheServerRows() throws Exception {
        logIn("fay@example.com");
        api().addReward(120).execute();
        api().redeemReward().execute();
        api().savePayment("khalti", "fay.khalti", true).execute();
        api().addReward(200).execute();
        api().redeemReward().execute();
        openAccount(0);
        // Two redeems give two rows, and position 0 holds the newer one: 200 points, shown as
        // 20.0.
        waitUntil(() -> account.recyclerView.getChildCount() == 2);
        View row = account.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Redeem 200 reward points", text(row, R.id.purpose));
        assertEquals("20.0", text(row, R.id.recharge_amount));
        assertEquals("fay.khalti", text(row, R.id.phone_number));
        // The date must match the form yyyy-MM-dd HH:mm.
        assertTrue(text(row, R.id.recharge_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        row = account.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Redeem 120 reward points", text(row, R.id.purpose));
        // The first redeem came before the Khalti account was saved, so its row shows the profile
        // phone number.
        assertEquals("9800000000", text(row, R.id.phone_number));
    }

    @Test
    public void logOutClearsPreferencesAndOpensLogin() throws Exception {
        logIn("gus@example.com");
        openAccount(0);
        // Logging out must clear the session and game points, start LoginActivity and finish the
        // main screen.
        account.requireView().findViewById(R.id.logout).performClick();
        PreferenceManger preferences = new PreferenceManger(context);
        assertNull(preferences.getSession());
        assertEquals(0, preferences.getGamePoint());
        assertEquals(LoginActivity.class.getName(),
                shadowOf((Application) context).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.get().isFinishing());
    }
}
