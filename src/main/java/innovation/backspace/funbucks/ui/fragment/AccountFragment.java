/*
 * Builds the account screen of the app. When the view is created it animates the cached reward and
 * its money equivalent, then starts separate asynchronous Retrofit calls. These fetch redeem
 * availability, the pending amount, payment methods, personal info and transaction history, and
 * each callback fills in only its own views. Tapping an edit button opens a dialog whose input is
 * saved after a one-second delay, and payment methods are fetched again on success. Tapping redeem
 * updates the pending amount, checks availability again, reloads the account into preferences,
 * animates the counters again and, after a short pause, opens an interstitial screen. The field
 * `active` and the adapter's list are the state the callbacks share with the dialog and the
 * history list.
 */
package innovation.backspace.funbucks.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.constants;
import innovation.backspace.funbucks.api.ApiService;
import innovation.backspace.funbucks.api.RestClient;
import innovation.backspace.funbucks.cache.PreferenceManger;
import innovation.backspace.funbucks.data.model.PaymentMethodListResponse;
import innovation.backspace.funbucks.data.model.PendingAmountResponse;
import innovation.backspace.funbucks.data.model.RedeemAvailableResponse;
import innovation.backspace.funbucks.data.model.Success;
import innovation.backspace.funbucks.data.model.TransactionHistoryResponse;
import innovation.backspace.funbucks.data.model.user.AccountResponse;
import innovation.backspace.funbucks.data.model.user.UserResponse;
import innovation.backspace.funbucks.ui.change.ChangePassword;
import innovation.backspace.funbucks.ui.component.InterstitialAds;
import innovation.backspace.funbucks.ui.login.LoginActivity;
import innovation.backspace.funbucks.util.Helper;
import innovation.backspace.funbucks.util.bubbleShowCase.BubbleShowCaseBuilder;
import innovation.backspace.funbucks.util.bubbleShowCase.BubbleShowCaseSequence;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives taps on history rows through onHistoryItemClicked, because setupRecyclerView passes
 * this fragment to the adapter as its click callback.
 */
public class AccountFragment extends Fragment implements OnAccountHistoryClicked {

    /**
     * Key of the payment method the server reports as active: "recharge", "esewa" or "khalti". It
     * stays empty until fetchPaymentMethods succeeds, so a dialog opened before that shows its
     * default switch unchecked.
     */
    public String active = "";
    /**
     * Log tag, also read by the static adapter's scroll listener.
     */
    public static String TAG = AccountFragment.class.getSimpleName();

    /**
     * View fields are bound in onViewCreated and setupViews and stay null until then; the network
     * callbacks write straight into them, so those methods must run before any fetch is started.
     */
    public TextView amount_pending;
    public TextView rechargeTV;
    public TextView esewaTV;
    public TextView khaltiTV;
    public TextView phone_numberTV;
    public TextView esewa_accountTV;
    public TextView khalti_accountTV;
    public FloatingActionButton recharge_edit;
    public FloatingActionButton esewa_edit;
    public FloatingActionButton khalti_edit;
    public RecyclerView recyclerView;
    public LinearLayout paymentView;
    public ProgressBar accountProgressBar;
    public PreferenceManger preferenceManger;
    public RecyclerAnimationAdapter adapter;

    public TextView yourEmail, yourName, yourPhone;
    public MaterialCardView personalInfoCard;

    /**
     * Single instance handed out by getInstance; once created, every later call returns this same
     * object.
     */
    public static AccountFragment accountFragment;
    public MaterialButton redeemButton;


    /**
     * Opens the edit dialog for one payment method key ("recharge", "esewa" or "khalti"). On OK
     * the input is checked, the payment section is swapped for the spinner, and savePaymentAPI
     * runs one second later. That call restores the section and fetches the methods again. Any
     * other key leaves the hint unset and the title and prefill empty.
     */
    private void addPayment(final String method) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireActivity());

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams")
        View view = layoutInflaterAndroid.inflate(R.layout.dialog_payment, null, false);
        final TextInputEditText accountEditText = view.findViewById(R.id.payment_account);
        final TextInputLayout accountWrapper = view.findViewById(R.id.payment_account_wrapper);
        final SwitchMaterial defaultSwitch = view.findViewById(R.id.default_switch);
        // Starts the "default" switch checked only when this method is the one last reported
        // active, e.g. "esewa" when active is "esewa".
        defaultSwitch.setChecked(active.equals(method));

        defaultSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
        });

        String buttonText = "";
        String account = "";
        // Picks the hint, the text view to prefill from, the dialog title and the keyboard type;
        // recharge uses a phone keypad while the wallet ids use plain text.
        switch (method) {
            case "recharge":
                accountWrapper.setHint("Phone number");
                account = phone_numberTV.getText().toString();
                buttonText = "Add Mobile Number";
                accountEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case "esewa":
                accountWrapper.setHint("e-Sewa id");
                account = esewa_accountTV.getText().toString();
                buttonText = "Add e-Sewa Account";
                accountEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case "khalti":
                accountWrapper.setHint("Khalti id");
                account = khalti_accountTV.getText().toString();
                buttonText = "Add Khalti Account";
                accountEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
        alertDialog.setTitle(buttonText);
        // The literal "Not Set" in the shown account means nothing is saved yet, so the field
        // opens empty instead of holding that text.
        accountEditText.setText(account.equals("Not Set") ? "" : account);
        alertDialog.setView(view);

        alertDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            String accountString = accountEditText.getText().toString();
            // Rejects input whose trimmed length is under five, e.g. "  abcd " trims to four
            // characters and is refused; a blank entry fails the same test.
            if (accountString.trim().equals("") || accountString.trim().length() < 5) {
                accountEditText.setError("Invalid account!");
                return;
            }
            // Recharge numbers must also pass isPhoneValid; the wallet ids only need the length
            // rule above. The text as typed, not the trimmed one, is what is sent on.
            if (method.equals("recharge") && !isPhoneValid(accountString)) {
                accountEditText.setError("Invalid phone number!");
                Toast.makeText(getActivity(), "Invalid phone number", Toast.LENGTH_SHORT).show();
                return;
            }
            // Hides the payment section behind the spinner; both savePaymentAPI callbacks switch
            // them back, so every accepted submit ends with the section visible again.
            accountProgressBar.setVisibility(View.VISIBLE);
            paymentView.setVisibility(View.GONE);

            // Handler created on the click's thread, the main thread here, runs the save one
            // second later; the switch is read at that moment, not when OK was tapped.
            new Handler().postDelayed(() ->
                    savePaymentAPI(method, accountString, defaultSwitch.isChecked(), dialog), 1000);
        });

        alertDialog.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // The dialog is built fresh on each tap, so each one reads the current text views and
        // `active`.
        AlertDialog alert = alertDialog.create();
        alert.show();

    }

    /**
     * Lazily creates the shared instance on the first call; no arguments are set on it.
     */
    public static Fragment getInstance() {
        if (accountFragment == null) {
            accountFragment = new AccountFragment();
        }
        return accountFragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.account_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created first because setUpAccount reads the cached reward and conversion rate from it
        // and the logout listener clears it.
        preferenceManger = new PreferenceManger(requireContext());

        recyclerView = view.findViewById(R.id.payment_history);
        recyclerView.setNestedScrollingEnabled(false);
        paymentView = view.findViewById(R.id.payment_view);
        accountProgressBar = view.findViewById(R.id.account_progress_bar);

        personalInfoCard = view.findViewById(R.id.personal_info);
        yourEmail = view.findViewById(R.id.your_email);
        yourName = view.findViewById(R.id.your_name);
        yourPhone = view.findViewById(R.id.your_phone);

        TextView titleSetting = view.findViewById(R.id.title_setting);
        TextView logout = view.findViewById(R.id.logout);

        // requireNonNull throws if the fragment has no activity yet; the result only recolours the
        // two labels white for dark mode.
        boolean isDarkMode = LoginActivity.isDarkModeOn(Objects.requireNonNull(getActivity()));

        // Looked up before setupViews, which sets its click listener and would fail on a null
        // button.
        redeemButton = view.findViewById(R.id.redeem);

        if (isDarkMode) {
            titleSetting.setTextColor(getResources().getColor(R.color.colorWhite));
            logout.setTextColor(getResources().getColor(R.color.colorWhite));
        }

        // Views are bound and the adapter created before any call is enqueued, because the
        // callbacks write into these fields and into adapter.list.
        setupIconOnRedeemButton();
        setupViews(view);
        setUpAccount(view);
        setupRecyclerView();

        // The five requests run in parallel and may answer in any order; each callback touches
        // only its own views, so the order does not matter.
        isRedeemAvailableAPI();
        fetchPendingAmountAPI();
        fetchPaymentMethods();
        fetchPersonalInfo();

        fetchTransactionHistoryAPI();

    }

    /**
     * Loads the current user into the personal info card. A null body, an exception, an
     * unsuccessful status or a network failure all hide the card, and a toast appears only while
     * the fragment is visible.
     */
    private void fetchPersonalInfo() {
        ApiService apiService =
                RestClient.getApiClient(getActivity()).create(ApiService.class);
        Call<UserResponse> call;
        call = apiService.getCurrentUser();
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void
            onResponse(@NotNull Call<UserResponse> call, @NotNull Response<UserResponse> response) {
                if (response.isSuccessful()) {
                    UserResponse userResponse = response.body();
                    try {
                        // An empty successful body is treated as "no info" and hides the card
                        // without a toast.
                        if (userResponse == null) {
                            personalInfoCard.setVisibility(View.GONE);
                            return;
                        }

                        personalInfoCard.setVisibility(View.VISIBLE);

                        yourEmail.setText(userResponse.getEmail());
                        yourName.setText(userResponse.getName());
                        yourPhone.setText(userResponse.getPhone());

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Leaves quietly when the fragment is no longer visible, so no toast
                        // appears over another screen.
                        if (!isVisible()) {
                            return;
                        }
                        personalInfoCard.setVisibility(View.GONE);
                        Toast toast = Toast
                                .makeText(getContext(),
                                        "Could not fetch personal information", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }


                } else {
                    if (!isVisible()) {
                        return;
                    }
                    personalInfoCard.setVisibility(View.GONE);
                    Toast toast = Toast.makeText(getContext(), "Could not fetch personal information", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }
            }

            @Override
            public void onFailure(@NotNull Call<UserResponse> call, @NotNull Throwable t) {
                // Unlike the other branches, the card is hidden before the visibility check, so
                // this runs even when the fragment is not visible.
                personalInfoCard.setVisibility(View.GONE);
                if (isVisible()) {
                    Toast toast = Toast.makeText(getContext(), "Could not fetch personal information", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }
                Log.d(TAG, "onFailure: Error " + t.getMessage());
            }
        });
    }

    private void setupIconOnRedeemButton() {
    }

    /**
     * Binds the payment and redeem views and wires every button of the screen. It then queues the
     * four onboarding bubbles in the order redeem, recharge, e-Sewa, Khalti, which differs from
     * the order the builders are created.
     */
    private void setupViews(View view) {
        MaterialButton changePasswordButton = view.findViewById(R.id.changePassword);
        changePasswordButton.setOnClickListener(v ->
                startActivity(new Intent(getActivity(), ChangePassword.class)));

        TextView logout = view.findViewById(R.id.logout);
        logout.setOnClickListener(v -> {
            // Clears all stored preferences before opening login, and finishing the activity keeps
            // back navigation from returning to this screen.
            preferenceManger.clearSharedPreference();
            startActivity(new Intent(getActivity(), LoginActivity.class));
            requireActivity().finish();
        });

        // Passes the root view so that fetchAndSaveAccount can find the counters and animate them
        // again after a redeem.
        redeemButton.setOnClickListener(v -> redeemAPI(view));

        amount_pending = view.findViewById(R.id.amount_pending);

        rechargeTV = view.findViewById(R.id.recharge);
        esewaTV = view.findViewById(R.id.esewa);
        khaltiTV = view.findViewById(R.id.khalti);

        phone_numberTV = view.findViewById(R.id.phone_number);
        esewa_accountTV = view.findViewById(R.id.esewa_account);
        khalti_accountTV = view.findViewById(R.id.khalti_account);


        // Each edit button opens the same dialog with its method key, which selects the hint, the
        // prefill source and the validation.
        recharge_edit = view.findViewById(R.id.recharge_edit);
        recharge_edit.setOnClickListener(v -> addPayment("recharge"));

        esewa_edit = view.findViewById(R.id.esewa_edit);
        esewa_edit.setOnClickListener(v -> addPayment("esewa"));

        khalti_edit = view.findViewById(R.id.khalti_edit);
        khalti_edit.setOnClickListener(v -> addPayment("khalti"));

        // Each builder gets its own key from constants through showOnce; the builders are only
        // created here, and the sequence below shows them.
        final BubbleShowCaseBuilder khaltiShow = showRedeemSuggestion(
                constants.KHALTI_ADD,
                "Add Khalti",
                "You can set up khalti option"
        );
        final BubbleShowCaseBuilder rechargeShow = showRedeemSuggestion(
                constants.RECHARGE_ADD,
                "Add Recharge",
                "You can set up recharge option"
        );
        final BubbleShowCaseBuilder esewaShow = showRedeemSuggestion(
                constants.ESEWA_ADD,
                "Add E-Sewa",
                "You can set up e-sewa option"
        );

        final BubbleShowCaseBuilder redeemBuilder = showRedeemSuggestion(
                constants.GET_EARNING,
                "Redeem your earnings",
                "Tap here to redeem your earning"
        );

        final BubbleShowCaseSequence sequence = new BubbleShowCaseSequence();

        // The chained addShowCase calls set the display order; show() starts the sequence right
        // away while the view is being created.
        sequence
                .addShowCase(redeemBuilder)
                .addShowCase(rechargeShow)
                .addShowCase(esewaShow)
                .addShowCase(khaltiShow)
        .show();


    }

    /**
     * Uses this fragment as the row click callback and must run before
     * fetchTransactionHistoryAPI's callback fills adapter.list.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecyclerAnimationAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Accepts exactly ten characters after trimming, where the first two are 96, 97 or 98 and the
     * first ten are digits. "9812345678" passes, "9512345678" fails the prefix, and "981234567"
     * fails the length.
     */
    private boolean isPhoneValid(String phone) {
        String check = "^(?=(?:96|97|98))(?=[0-9]{10}).*";
        return phone.trim().matches(check) && phone.trim().length() == 10;
    }

    /**
     * Reloads reward and gem from the server into preferences, then calls setUpAccount so both
     * counters animate to the new values. A null body makes requireNonNull throw; the catch then
     * falls through to the shared "Failed to load account" toast.
     */
    private void fetchAndSaveAccount(View view) {
        ApiService apiService =
                RestClient.getApiClient(getActivity()).create(ApiService.class);

        Call<AccountResponse> call = apiService.fetchAccount();
        call.enqueue(new Callback<AccountResponse>() {
            @Override
            public void
            onResponse(@NotNull Call<AccountResponse> call, @NotNull Response<AccountResponse> response) {
                if (response.isSuccessful()) {
                    AccountResponse accountResponse = response.body();
                    try {
                        PreferenceManger preferenceManger = new PreferenceManger(requireContext());
                        preferenceManger.setReward(Objects.requireNonNull(accountResponse).getReward());
                        preferenceManger.setGem(accountResponse.getGem());
                        setUpAccount(view);
                        // The return skips the failure toast below; an exception instead falls
                        // through to it, as does an unsuccessful status.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!isVisible()) {
                            return;
                        }
                    }


                }
                if (!isVisible()) {
                    return;
                }
                Toast toast = Toast.makeText(getContext(), "Failed to load account", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onFailure(@NotNull Call<AccountResponse> call, @NotNull Throwable t) {
                if (isVisible()) {
                    Toast toast = Toast.makeText(getContext(), "Failed to load account", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                Log.d(TAG, "onFailure: Error " + t.getMessage());
            }
        });
    }

    /**
     * Asks the server to redeem and receives the new pending amount. On success the amount label
     * updates, availability and the account are fetched again, and an interstitial opens after a
     * pause. A null body returns silently with no toast.
     */
    private void redeemAPI(View view) {
        ApiService apiService =
                RestClient.getApiClient(getActivity()).create(ApiService.class);

        Call<PendingAmountResponse> call = apiService.redeemReward();
        call.enqueue(new Callback<PendingAmountResponse>() {
            @Override
            public void
            onResponse(@NotNull Call<PendingAmountResponse> call, @NotNull Response<PendingAmountResponse> response) {
                if (response.isSuccessful()) {
                    PendingAmountResponse pendingAmountResponse = response.body();

                    if (pendingAmountResponse == null) {
                        return;
                    }

                    try {
                        // The returned amount is shown after "Rs. ", e.g. a pending amount of 120
                        // shows "Rs. 120".
                        amount_pending.setText("Rs. " + pendingAmountResponse.getPendingAmount());

                        // Availability is checked again so the redeem button's enabled state
                        // follows the server after this redeem.
                        isRedeemAvailableAPI();

                        fetchAndSaveAccount(view);

                        // Short pause before the interstitial is shown after a redeem
                        final Thread thread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(800);
                                    showInterstitialAds();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        thread.start();

                        return;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        if (!isVisible()) {
                            return;
                        }
                    }
                }
                if (!isVisible()) {
                    return;
                }
                Toast toast = Toast.makeText(getContext(), "Redeem unsuccessful", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onFailure(@NotNull Call<PendingAmountResponse> call, @NotNull Throwable t) {
                if (isVisible()) {
                    Toast toast = Toast.makeText(getContext(), "Redeem unsuccessful", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                Log.d(TAG, "onFailure: Error " + t.getMessage());
            }
        });
    }

    /**
     * Reads whether redeeming is allowed now, shows the server's note and enables or disables the
     * redeem button to match. The note view is looked up through the activity, so a detached
     * fragment makes getActivity() null, which the catch turns into the failure toast if visible.
     */
    private void isRedeemAvailableAPI() {
        ApiService apiService =
                RestClient.getApiClient(getActivity()).create(ApiService.class);

        Call<RedeemAvailableResponse> call = apiService.isRedeemAvailable();
        call.enqueue(new Callback<RedeemAvailableResponse>() {
            @Override
            public void
            onResponse(@NotNull Call<RedeemAvailableResponse> call, @NotNull Response<RedeemAvailableResponse> response) {
                if (response.isSuccessful()) {
                    RedeemAvailableResponse redeemAvailableResponse = response.body();

                    if (redeemAvailableResponse == null) {
                        return;
                    }

                    try {
                        TextView message = getActivity().findViewById(R.id.redeemNote);
                        // Appending "" turns whatever getMessage returns into a String for
                        // setText.
                        message.setText(redeemAvailableResponse.getMessage() + "");
                        redeemButton.setEnabled(redeemAvailableResponse.isAvailable());

                        return;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        if (!isVisible()) {
                            return;
                        }
                    }
                }
                if (!isVisible()) {
                    return;
                }
                Toast toast = Toast.makeText(getContext(), "Redeem unsuccessful", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onFailure(@NotNull Call<RedeemAvailableResponse> call, @NotNull Throwable t) {
                if (isVisible()) {
                    Toast toast = Toast.makeText(getContext(), "Redeem unsuccessful", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                Log.d(TAG, "onFailure: Error " + t.getMessage());
            }
        });
    }

    /**
     * Fetches the pending balance into the amount label with the same "Rs. " prefix as redeemAPI,
     * so a redeem and a fresh load show the same format.
     */
    private void fetchPendingAmountAPI() {
        ApiService apiService =
                RestClient.getApiClient(getActivity()).create(ApiService.class);

        Call<PendingAmountResponse> call = apiService.getPendingBalance();
        call.enqueue(new Callback<PendingAmountResponse>() {
            @Override
            public void
            onResponse(@NotNull Call<PendingAmountResponse> call, @NotNull Response<PendingAmountResponse> response) {
                if (response.isSuccessful()) {
                    PendingAmountResponse pendingAmountResponse = response.body();

                    if (pendingAmountResponse == null) {
                        return;
                    }

                    try {
                        amount_pending.setText("Rs. " + pendingAmountResponse.getPendingAmount());

                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!isVisible()) {
                            return;
                        }

                    }
                }
                if (!isVisible()) {
                    return;
                }
                Toast toast = Toast.makeText(getContext(), "Pending amount fetch failed", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onFailure(@NotNull Call<PendingAmountResponse> call, @NotNull Throwable t) {
                if (isVisible()) {
                    Toast toast = Toast.makeText(getContext(), "Pending amount fetch failed", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                Log.d(TAG, "onFailure: Error " + t.getMessage());
            }
        });
    }

    /**
     * Loads the saved payment accounts and the active method. It stores `active` for the dialog,
     * resets all three method icons to white and marks only the active one green. A null body
     * throws at requireNonNull before any icon changes and ends in the "Payment method failed"
     * toast.
     */
    private void fetchPaymentMethods() {
        ApiService apiService =
                RestClient.getApiClient(getActivity()).create(ApiService.class);

        Call<PaymentMethodListResponse> call = apiService.getPaymentMethods();
        call.enqueue(new Callback<PaymentMethodListResponse>() {
            @Override
            public void
            onResponse(@NotNull Call<PaymentMethodListResponse> call, @NotNull Response<PaymentMethodListResponse> response) {
                if (response.isSuccessful()) {
                    PaymentMethodListResponse paymentMethodListResponse = response.body();
                    try {
                        active =
                                Objects.requireNonNull(paymentMethodListResponse).getActive();

                        esewaTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_white_24dp, 0);
                        khaltiTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_white_24dp, 0);
                        rechargeTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_white_24dp, 0);

                        // The else-if chain marks at most one method green; an active value
                        // matching none of the three keys leaves all icons white.
                        if (esewaTV != null && paymentMethodListResponse.getActive().equals("esewa")) {
                            esewaTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_green, 0);
                        } else if (khaltiTV != null && paymentMethodListResponse.getActive().equals("khalti")) {
                            khaltiTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_green, 0);
                        } else if (rechargeTV != null && paymentMethodListResponse.getActive().equals("recharge")) {
                            rechargeTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_circle_green, 0);
                        }

                        // An empty string means the account is not set, so the view keeps its
                        // current text, including a value shown from an earlier fetch; a non-empty
                        // one is shown and the edit button gets the edit icon.
                        if (!paymentMethodListResponse.getRecharge().equals("")) {
                            phone_numberTV.setText(paymentMethodListResponse.getRecharge());
                            recharge_edit.setImageDrawable(requireActivity().getResources().getDrawable(R.drawable.ic_edit_white));
                        }

                        if (!paymentMethodListResponse.getEsewa().equals("")) {
                            esewa_accountTV.setText(paymentMethodListResponse.getEsewa());
                            esewa_edit.setImageDrawable(requireActivity().getResources().getDrawable(R.drawable.ic_edit_white));
                        }

                        if (!paymentMethodListResponse.getKhalti().equals("")) {
                            khalti_accountTV.setText(paymentMethodListResponse.getKhalti());
                            khalti_edit.setImageDrawable(requireActivity().getResources().getDrawable(R.drawable.ic_edit_white));
                        }

                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!isVisible()) {
                            return;
                        }
                    }
                }
                if (!isVisible()) {
                    return;
                }
                Toast toast = Toast.makeText(getContext(), "Payment method failed", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onFailure(@NotNull Call<PaymentMethodListResponse> call, @NotNull Throwable t) {
                if (isVisible()) {
                    Toast toast = Toast.makeText(getContext(), "Payment method failed", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                Log.d(TAG, "onFailure: Error " + t.getMessage());
            }
        });
    }


    /**
     * Replaces the history rows with the server's list. clear and addAll keep the adapter's list
     * object, and notifyDataSetChanged redraws every row. A null body throws at requireNonNull and
     * shows the exception toast if visible.
     */
    private void fetchTransactionHistoryAPI() {
        ApiService apiService =
                RestClient.getApiClient(getActivity()).create(ApiService.class);

        Call<List<TransactionHistoryResponse>> call = apiService.getTransactionHistory();
        call.enqueue(new Callback<List<TransactionHistoryResponse>>() {
            @Override
            public void
            onResponse(@NotNull Call<List<TransactionHistoryResponse>> call,
                       @NotNull Response<List<TransactionHistoryResponse>> response) {
                if (response.isSuccessful()) {
                    List<TransactionHistoryResponse> transactionHistoryResponses = response.body();
                    try {

                        List<TransactionHistoryResponse> updatedList = Objects.requireNonNull(transactionHistoryResponses);
                        adapter.list.clear();
                        adapter.list.addAll(updatedList);
                        adapter.notifyDataSetChanged();

                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!isVisible()) {
                            return;
                        }

                        Toast toast =
                                Toast.makeText(getContext(), "Payment method Exception", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else {
                    if (!isVisible()) {
                        return;
                    }
                    Toast toast = Toast.makeText(getContext(), "Payment method Unsuccessful", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<List<TransactionHistoryResponse>> call,
                                  @NotNull Throwable t) {
                if (isVisible()) {
                    Toast toast = Toast.makeText(getContext(), "Payment method failed", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                Log.d(TAG, "onFailure: Error " + t.getMessage());
            }
        });
    }

    /**
     * Saves one payment account with its default flag. On success it fetches payment methods again
     * so the icons, texts and `active` reflect the change. Every path of both callbacks hides the
     * spinner and shows the payment section again.
     */
    private void savePaymentAPI(String method, String account, boolean isDefault, DialogInterface dialog) {
        // The view's context, as the fragment has none once the user left the tab in the delay.
        ApiService apiService =
                RestClient.getApiClient(paymentView.getContext()).create(ApiService.class);

        Call<Success> call = apiService.savePayment(method, account, isDefault);
        call.enqueue(new Callback<Success>() {
            @Override
            public void
            onResponse(@NotNull Call<Success> call, @NotNull Response<Success> response) {
                if (response.isSuccessful()) {
                    try {

                        // The refresh is what makes a new default show as the green icon, since
                        // this callback does not read the Success body.
                        fetchPaymentMethods();

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (isVisible()) {
                            Toast toast = Toast.makeText(getContext(), "Payment unsuccessful", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                } else if (isVisible()) {
                    Toast toast = Toast.makeText(getContext(), "Payment unsuccessful", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                // Runs after every onResponse branch, success or not, so the section opened by
                // addPayment is always restored.
                accountProgressBar.setVisibility(View.GONE);
                paymentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(@NotNull Call<Success> call, @NotNull Throwable t) {
                if (isVisible()) {
                    Toast toast = Toast.makeText(getContext(), "Payment unsuccessful", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                Log.d(TAG, "onFailure: Error " + t.getMessage());

                accountProgressBar.setVisibility(View.GONE);
                paymentView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns an unstarted animator that counts the text from 0 up to targetCounter. Each frame
     * multiplies the interpolated fraction by the target and truncates, e.g. target 255 at
     * fraction 0.5 shows 127. The last frame has fraction 1 and shows exactly 255. The caller sets
     * the duration.
     */
    private ValueAnimator getCounterAnimator(
            final TextView textView, final int targetCounter
    ) {
        final ValueAnimator va = ValueAnimator.ofInt(0, 1);
        // Decelerating fraction makes the numbers climb fast at first and slow down near the
        // target.
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(animation -> {
            float progress = animation.getAnimatedFraction();
            int currentValue = (int) (progress * targetCounter);
            String progressStr = String.valueOf(currentValue);
            textView.setText(progressStr);
        });
        return va;
    }

    @SuppressLint("DefaultLocale")
    private void setUpAccount(View view) {
        // Animates the cached reward with a duration Helper derives from the same value; it runs
        // on first load and again after each fetchAndSaveAccount.
        ValueAnimator animator = getCounterAnimator(view.findViewById(R.id.reward_tv), preferenceManger.getReward());
        animator.setDuration(Helper.getAnimatedTimer(preferenceManger.getReward())).start();

        // The equivalent amount is the cached reward times the conversion rate, rounded down. For
        // example, a reward of 255 at a rate of 0.1 gives 25.5, which floors to 25.
        int equivalentAmount = (int) Math.floor(preferenceManger.getReward() * preferenceManger.getConversionRate());
        // Uses the floored value from the calculation above, so the counter ends on a whole
        // number.
        animator = getCounterAnimator(view.findViewById(R.id.eqAmt), equivalentAmount);
        animator.setDuration(Helper.getAnimatedTimer(equivalentAmount)).start();
    }

    @Override
    public void onHistoryItemClicked(TransactionHistoryResponse transactionHistoryResponse, int position) {

    }

    /**
     * Shows transaction history rows and fades each row in as it is bound. Rows bound before any
     * scroll fade in one after another; after a scroll they use one short fixed delay. The list is
     * filled from outside by fetchTransactionHistoryAPI.
     */
    public static class RecyclerAnimationAdapter extends RecyclerView.Adapter<RecyclerAnimationAdapter.ViewHolder> {

        /**
         * Public and filled in place by the fragment; getItemCount and binding read it directly.
         */
        public List<TransactionHistoryResponse> list = new ArrayList<>();
        /**
         * Base time in milliseconds from which every start delay and slide duration is derived.
         */
        public long duration = 500;
        // Cleared on the first scroll so later rows animate without a staggered delay
        public boolean onAttach = true;
        /**
         * Receives row taps; the fragment passes itself here.
         */
        public OnAccountHistoryClicked onAccountHistoryClicked;

        public RecyclerAnimationAdapter(OnAccountHistoryClicked onAccountHistoryClicked) {
            this.onAccountHistoryClicked = onAccountHistoryClicked;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // Any scroll state change, even the start of a drag, clears onAttach for good; nothing
            // sets it back to true for this adapter.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    Log.d(TAG, "onScrollStateChanged: Called " + newState);
                    onAttach = false;
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });

            super.onAttachedToRecyclerView(recyclerView);
        }

        @NonNull
        @Override
        public RecyclerAnimationAdapter.ViewHolder onCreateViewHolder(
                @NonNull ViewGroup parent, int viewType
        ) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.account_history_item, parent, false));
        }

        @Override
        public void onBindViewHolder(
                @NonNull RecyclerAnimationAdapter.ViewHolder holder, int position) {

            // Binds by adapter position, so the list must not change without a notify call or the
            // index may be out of range.
            final TransactionHistoryResponse item = list.get(position);

            holder.purposeTV.setText(item.getPurpose());
            holder.rechargeDateTV.setText(item.getIssuedAt());
            holder.rechargeAmountTV.setText(item.getMoneyEquivalent());
            holder.phoneTV.setText(item.getPhone());

            // Only the fade is used when binding; the two slide methods below are not called from
            // the shown code.
            setFadeInAnimation(holder.itemView, position);

            // The listener captures the item and the position at bind time and passes both to the
            // fragment.
            holder.parentView.setOnClickListener(v -> this.onAccountHistoryClicked.onHistoryItemClicked(item, position));
        }

        /**
         * Slides a row in from 400 px to the left while fading it in. Before any scroll, position
         * p waits duration*(p+1), e.g. position 2 waits 1500 ms and slides for 500 ms. After a
         * scroll every row waits 500 ms and slides for 1000 ms.
         */
        private void fromLeftToRight(View row, int position) {

            int order;
            if (!onAttach)
                order = -1;
            else
                order = position;

            // The -1 marker stands for the scrolled case, and adding one makes the first row's
            // order 1 rather than 0, so it still gets one full step of delay.
            boolean scrolled = order == -1;
            order = order + 1;
            row.setTranslationX(-400);
            row.setAlpha(0.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(row, "translationX", -400, 0);
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(row, "alpha", 1.f);
            ObjectAnimator.ofFloat(row, "alpha", 0.f).start();
            animatorTranslateX.setStartDelay(scrolled ? duration : (duration * order));
            animatorTranslateX.setDuration((scrolled ? 2 : 1) * duration);
            animatorSet.playTogether(animatorTranslateX, animatorAlpha);
            animatorSet.start();
        }

        /**
         * Same timing as fromLeftToRight, but the row starts offset by its current x plus 400 px,
         * so it slides in from the right.
         */
        private void fromRightToLeft(View row, int position) {

            int order;
            if (!onAttach)
                order = -1;
            else
                order = position;

            boolean scrolled = order == -1;
            order = order + 1;
            row.setTranslationX(row.getX() + 400);
            row.setAlpha(0.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(row, "translationX", row.getX() + 400, 0);
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(row, "alpha", 1.f);
            ObjectAnimator.ofFloat(row, "alpha", 0.f).start();
            animatorTranslateX.setStartDelay(scrolled ? duration : (duration * order));
            animatorTranslateX.setDuration((scrolled ? 2 : 1) * duration);
            animatorSet.playTogether(animatorTranslateX, animatorAlpha);
            animatorSet.start();
        }

        /**
         * Fades a row from 0 to 1 through 0.5 over 500 ms. Before any scroll, position p waits
         * duration*(p+1)/3 in integer milliseconds: position 0 waits 166 ms and position 2 waits
         * 500 ms. After a scroll every row waits 250 ms.
         */
        private void setFadeInAnimation(View view, int position) {

            int order;
            if (!onAttach)
                order = -1;
            else
                order = position;

            boolean scrolled = order == -1;
            order = order + 1;
            // Setting alpha to zero first hides the row during the start delay, so it does not
            // flash fully drawn before fading in.
            view.setAlpha(0.f);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 0.f, .5f, 1.f);
            ObjectAnimator.ofFloat(view, "alpha", 0.f).start();
            animatorAlpha.setStartDelay(scrolled ? duration / 2 : (duration * order) / 3);
            animatorAlpha.setDuration(500);
            animatorSet.play(animatorAlpha);
            // The alpha animator is started on its own; the AnimatorSet only holds it.
            animatorAlpha.start();

        }

        @Override
        public int getItemCount() {
            // Size of the shared list, so the row count changes only when the fragment updates
            // list and notifies.
            return list.size();
        }

        /**
         * Holds the row's views, looked up once when the row is inflated and reused on each
         * rebind.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {

            public TextView purposeTV;
            public TextView rechargeDateTV;
            public TextView rechargeAmountTV;
            public TextView phoneTV;
            public View parentView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                purposeTV = itemView.findViewById(R.id.purpose);
                rechargeDateTV = itemView.findViewById(R.id.recharge_date);
                rechargeAmountTV = itemView.findViewById(R.id.recharge_amount);
                phoneTV = itemView.findViewById(R.id.phone_number);
                parentView = itemView.findViewById(R.id.account_history_parent);

            }
        }
    }

    private void showInterstitialAds() {
        // The interstitial opens only when Helper reports a working connection, and only while
        // the fragment still has its activity: a user who left the tab in the pause gets none.
        Context context = getContext();
        if (context != null && Helper.isInternetWorking(context)) {
            context.startActivity(new Intent(context, InterstitialAds.class));
        }
    }

    /**
     * Builds one onboarding bubble with a title, a description and its showOnce key but does not
     * show it; setupViews chains the builders into a sequence. requireActivity throws if the
     * fragment is not attached, so this only runs during onViewCreated.
     */
    private BubbleShowCaseBuilder showRedeemSuggestion(String showOnceKey, String title, String desc) {
        return new BubbleShowCaseBuilder(requireActivity()) //Activity instance
                .title(title)
                .description(desc)
                .showOnce(showOnceKey);
    }

}
