/*
 * Lets the signed-in user link or unlink Facebook and device quick-play logins, and opens either
 * account protection or password update. Each link button's style comes from whether the user's
 * connect list holds that provider's value. Taps toggle on that same check. Quick play calls the
 * server at once. Facebook first runs facebookLogin from FacebookLoginFragment, and the request is
 * sent from onFacebookLoginSuccess. Every request shows the progress dialog. When the reply body's
 * code is 200, the button style changes, the in-memory connect list is edited and the user is
 * written back through PreferenceUtils, so the next tap takes the opposite action. A
 * NullUserException at any point is logged and followed by an SDK logout.
 */
package com.ralletix.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralletix.sdk.R;
import com.ralletix.sdk.VGPGameSDK;
import com.ralletix.sdk.commons.AccountProvider;
import com.ralletix.sdk.commons.PreferenceUtils;
import com.ralletix.sdk.commons.Utils;
import com.ralletix.sdk.exception.NullUserException;
import com.ralletix.sdk.network.ConnectServer;
import com.ralletix.sdk.network.response.APIResponse;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountLinkFragment extends FacebookLoginFragment {

    private TextView tvAccountId;
    private TextView tvAccountName;
    private Button btnFacebookLink, btnQuickPlayLink, btnInitAccount;

    /**
     * The arguments bundle stays empty because nothing is passed in.
     */
    public static AccountLinkFragment newInstance() {
        AccountLinkFragment fragment = new AccountLinkFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_ralletix_fragment_account_link, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The super call runs first so that BaseFragment's textTitleFragment is bound before its
        // text is set here.
        super.onViewCreated(view, savedInstanceState);
        textTitleFragment.setText(getText(R.string.com_ralletix_account_link));

        tvAccountId =view.findViewById(R.id.com_ralletix_fragment_account_id_text);
        tvAccountName =view.findViewById(R.id.com_ralletix_fragment_account_name_text);

        btnFacebookLink = view.findViewById(R.id.com_ralletix_fragment_link_facebook_button);
        btnFacebookLink.setOnClickListener(this);
        btnQuickPlayLink = view.findViewById(R.id.com_ralletix_fragment_link_quickplay_button);
        btnQuickPlayLink.setOnClickListener(this);
        btnInitAccount = view.findViewById(R.id.com_ralletix_fragment_link_init_account_button);
        btnInitAccount.setOnClickListener(this);

        try {
            if (getUser() != null) {
                tvAccountId.setText(getString(R.string.com_ralletix_account_id, String.valueOf(getUser().getId())));
                tvAccountName.setText(getUser().getUsername());
            } else {
                getActivity().finish();
            }

            //linked facebook
            if (getUser().getConnect().contains(AccountProvider.FACEBOOK.getValue())) {
                // The linked or unlinked style follows the same contains check that
                // onFacebookLoginSuccess uses to pick link or unlink. The look and the action
                // match only while the connect list is updated after each successful request.
                btnFacebookLink.setBackground(ContextCompat.getDrawable(getContext(),
                        R.drawable.com_ralletix_linkview_facebook_linked_button));
            } else {
                btnFacebookLink.setBackground(ContextCompat.getDrawable(getContext(),
                        R.drawable.com_ralletix_linkview_facebook_unlinked_button));
            }

            //linked quick play
            if (getUser().getConnect().contains(AccountProvider.GUEST.getValue())) {
                // The GUEST value in the connect list marks quick play as linked. The same check
                // in onSingleClick decides between linkQuickPlay and unLinkQuickPlay.
                btnQuickPlayLink.setBackground(ContextCompat.getDrawable(getContext(),
                        R.drawable.com_ralletix_linkview_quickplay_linked_button));
            } else {
                btnQuickPlayLink.setBackground(ContextCompat.getDrawable(getContext(),
                        R.drawable.com_ralletix_linkview_quickplay_unlinked_button));
            }
            //init account
            if (!getUser().getShow_protect_dialog() && !getUser().getCan_update_username()) {
                // The button is relabelled only when both flags are false. The opposite condition
                // in onSingleClick sends it to UpdatePasswordFragment, so the label and the
                // destination match.
                btnInitAccount.setText(R.string.com_ralletix_update_password);
            }
        } catch (NullUserException ne) {
            Utils.log(ne.getMessage());
            VGPGameSDK.getInstance().logout();
        }
    }

    @Override
    public void onSingleClick(View view) {
        // The branches call getUser, so one try covers a missing user on every button.
        try {
            if (view.getId() == R.id.com_ralletix_fragment_link_facebook_button) {
                // No request is sent yet. Linking or unlinking waits until onFacebookLoginSuccess
                // is called with a Facebook id and token.
                facebookLogin();
            } else if (view.getId() == R.id.com_ralletix_fragment_link_quickplay_button) {
                // Quick play is a toggle. A connect list that already holds GUEST means this tap
                // unlinks, otherwise it links.
                if (getUser().getConnect().contains(AccountProvider.GUEST.getValue())) {
                    unLinkQuickPlay();
                } else {
                    linkQuickPlay();
                }
            } else if (view.getId() == R.id.com_ralletix_fragment_link_init_account_button) {
                // When either flag is true, the user is sent to ProtectAccountFragment. Only when
                // both are false does it go to password update.
                if (getUser().getShow_protect_dialog() || getUser().getCan_update_username()) {
                    addFragment(ProtectAccountFragment.newInstance(false));
                } else {
                    addFragment(UpdatePasswordFragment.newInstance());
                }
            }
        } catch (NullUserException ne) {
            Utils.log(ne.getMessage());
            VGPGameSDK.getInstance().logout();
        }
    }

    /**
     * Sends the user token and the device id from Utils.getDeviceIdVGP. The progress dialog is
     * shown before the call, and enqueue makes the request asynchronous, so the result arrives in
     * one of the two callbacks below.
     */
    private void linkQuickPlay () {
        showProgressDialog();
        try {
            ConnectServer.getResponseAPI()
                    .linkQuickPlay(getUser().getUser_token(), Utils.getDeviceIdVGP(getContext()))
                    .enqueue(new Callback<APIResponse>() {
                        @Override
                        public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                            // The dialog is dismissed before the isAdded check so it closes even
                            // after the fragment has left its activity. The check then stops
                            // getContext and the views from being used once detached.
                            dismissProgressDialog();
                            if (!isAdded()) return;
                            try {
                                // A non-2xx HTTP status does nothing beyond dismissing the dialog.
                                // Among successful replies, only the body's code tells success
                                // from a server-reported error.
                                if (response.isSuccessful()) {
                                    APIResponse apiResponse = response.body();
                                    // Code 200 is the only success. Any other code shows the
                                    // server's message, and the button and stored user stay
                                    // unchanged.
                                    if (apiResponse.getCode() == 200) {
                                        Utils.showToast(getContext(), response.body().getMessage());
                                        btnQuickPlayLink.setBackground(ContextCompat.getDrawable(getContext(),
                                                R.drawable.com_ralletix_linkview_quickplay_linked_button));
                                        // Adding GUEST makes the next tap choose unlink.
                                        // storeUserAuthInfo then writes the edited user so the
                                        // stored copy matches. This branch only runs when GUEST
                                        // was absent, so the value is not added twice by this
                                        // screen.
                                        getUser().getConnect().add(AccountProvider.GUEST.getValue());
                                        PreferenceUtils.storeUserAuthInfo(getContext(), getUser());
                                    } else {
                                        Utils.showToast(getContext(), response.body().getMessage());
                                    }
                                }
                            } catch (NullUserException ne) {
                                Utils.log(ne.getMessage());
                                VGPGameSDK.getInstance().logout();
                            }
                        }

                        @Override
                        public void onFailure(Call<APIResponse> call, Throwable t) {
                            dismissProgressDialog();
                            if (!isAdded()) return;
                            // Network and conversion failures go to Utils.retrofitFailedHandler,
                            // and the user state is left as it was.
                            Utils.retrofitFailedHandler(getContext(), t);
                        }
                    });
        } catch (NullUserException ne) {
            // This outer catch covers getUser failing while the call was being built, before any
            // request was sent.
            Utils.log(ne.getMessage());
            VGPGameSDK.getInstance().logout();
        }
    }

    /**
     * Mirrors linkQuickPlay with the same token and device id, but on success it clears GUEST
     * instead of adding it.
     */
    private void unLinkQuickPlay() {
        showProgressDialog();
        try {
            ConnectServer.getResponseAPI()
                    .unLinkQuickPlay(getUser().getUser_token(), Utils.getDeviceIdVGP(getContext()))
                    .enqueue(new Callback<APIResponse>() {
                        @Override
                        public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                            dismissProgressDialog();
                            if (!isAdded()) return;
                            try {
                                if (response.isSuccessful()) {
                                    APIResponse apiResponse = response.body();
                                    if (apiResponse.getCode() == 200) {
                                        Utils.showToast(getContext(), response.body().getMessage());
                                        btnQuickPlayLink.setBackground(ContextCompat.getDrawable(getContext(),
                                                R.drawable.com_ralletix_linkview_quickplay_unlinked_button));
                                        // removeAll with a one-element list drops every copy of
                                        // the value, so a list holding GUEST twice loses both. The
                                        // contains check skips the work when it is already gone.
                                        if (getUser().getConnect().contains(AccountProvider.GUEST.getValue())) {
                                            List<Integer> list = Arrays.asList(AccountProvider.GUEST.getValue());
                                            getUser().getConnect().removeAll(list);
                                            Utils.log(getUser().getConnect().toString());
                                        }
                                        // The user is stored after any code-200 reply, even when
                                        // GUEST was already absent, so the stored copy always
                                        // follows the in-memory one.
                                        PreferenceUtils.storeUserAuthInfo(getContext(), getUser());
                                    } else {
                                        Utils.showToast(getContext(), response.body().getMessage());
                                    }
                                }
                            } catch (NullUserException ne) {
                                Utils.log(ne.getMessage());
                                VGPGameSDK.getInstance().logout();
                            }
                        }

                        @Override
                        public void onFailure(Call<APIResponse> call, Throwable t) {
                            dismissProgressDialog();
                            if (!isAdded()) return;
                            Utils.retrofitFailedHandler(getContext(), t);
                        }
                    });
        } catch (NullUserException ne) {
            Utils.log(ne.getMessage());
            VGPGameSDK.getInstance().logout();
        }
    }

    /**
     * The Facebook id and token are passed on unchanged. An existing FACEBOOK entry sends them to
     * unlink, otherwise to link, so the same button both links and unlinks.
     */
    @Override
    public void onFacebookLoginSuccess(String id, String token) {
        try {
            if (getUser().getConnect().contains(AccountProvider.FACEBOOK.getValue())) {
                unLinkFacebook(id, token);
            } else {
                linkFacebook(id, token);
            }
        } catch (NullUserException ne) {
            Utils.log(ne.getMessage());
            VGPGameSDK.getInstance().logout();
        }
    }

    /**
     * Sends the user token with the Facebook id and token. The reply is handled in the same
     * pattern as quick play: dismiss, isAdded guard, then act on the body code.
     */
    private void linkFacebook(String id, String token) {
        showProgressDialog();
        try {
            ConnectServer.getResponseAPI()
                    .linkFacebook(getUser().getUser_token(), id, token)
                    .enqueue(new Callback<APIResponse>() {
                        @Override
                        public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                            dismissProgressDialog();
                            if (!isAdded()) return;
                            try {
                                if (response.isSuccessful()) {
                                    APIResponse apiResponse = response.body();
                                    if (apiResponse.getCode() == 200) {
                                        btnFacebookLink.setBackground(ContextCompat.getDrawable(getContext(),
                                                R.drawable.com_ralletix_linkview_facebook_linked_button));
                                        // A successful Facebook link is reported in a dialog with
                                        // the information title, while the other outcomes on this
                                        // screen use toasts.
                                        Utils.messageDialog(getContext(), getString(R.string.com_ralletix_information), response.body().getMessage());
                                        // Adding FACEBOOK makes the next successful Facebook login
                                        // unlink instead of link.
                                        getUser().getConnect().add(AccountProvider.FACEBOOK.getValue());
                                        PreferenceUtils.storeUserAuthInfo(getContext(), getUser());
                                    } else {
                                        Utils.showToast(getContext(), response.body().getMessage());
                                    }
                                }
                            } catch (NullUserException ne) {
                                Utils.log(ne.getMessage());
                                VGPGameSDK.getInstance().logout();
                            }
                        }

                        @Override
                        public void onFailure(Call<APIResponse> call, Throwable t) {
                            dismissProgressDialog();
                            if (!isAdded()) return;
                            Utils.retrofitFailedHandler(getContext(), t);
                        }
                    });
        } catch (NullUserException ne) {
            Utils.log(ne.getMessage());
            VGPGameSDK.getInstance().logout();
        }
    }

    /**
     * Unlinking also sends a device id, here from Utils.getDeviceId rather than the getDeviceIdVGP
     * value used for quick play.
     */
    private void unLinkFacebook(String id, String token) {
        showProgressDialog();
        try {
            ConnectServer.getResponseAPI()
                    .unLinkFacebook(getUser().getUser_token(), id, token, Utils.getDeviceId(getContext()))
                    .enqueue(new Callback<APIResponse>() {
                        @Override
                        public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                            dismissProgressDialog();
                            if (!isAdded()) return;
                            try {
                                if (response.isSuccessful()) {
                                    APIResponse apiResponse = response.body();
                                    if (apiResponse.getCode() == 200) {
                                        btnFacebookLink.setBackground(ContextCompat.getDrawable(getContext(),
                                                R.drawable.com_ralletix_linkview_facebook_unlinked_button));
                                        Utils.showToast(getContext(), response.body().getMessage());
                                        // As with quick play, removeAll clears every copy of the
                                        // FACEBOOK value, and the user is stored whether or not it
                                        // was present.
                                        if (getUser().getConnect().contains(AccountProvider.FACEBOOK.getValue())) {
                                            List<Integer> list = Arrays.asList(AccountProvider.FACEBOOK.getValue());
                                            getUser().getConnect().removeAll(list);
                                        }
                                        PreferenceUtils.storeUserAuthInfo(getContext(), getUser());
                                    } else {
                                        Utils.showToast(getContext(), response.body().getMessage());
                                    }
                                }
                            } catch (NullUserException ne) {
                                Utils.log(ne.getMessage());
                                VGPGameSDK.getInstance().logout();
                            }
                        }

                        @Override
                        public void onFailure(Call<APIResponse> call, Throwable t) {
                            dismissProgressDialog();
                            if (!isAdded()) return;
                            Utils.retrofitFailedHandler(getContext(), t);
                        }
                    });
        } catch (NullUserException ne) {
            Utils.log(ne.getMessage());
            VGPGameSDK.getInstance().logout();
        }
    }
}
