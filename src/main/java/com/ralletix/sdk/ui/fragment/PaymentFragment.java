/*
 * Payment screen for the one VGPPayModel stored in its arguments. onViewCreated looks the model's
 * item up in the payment config to show its name and price, next to the order id. The pay button
 * sends the user token and the model's server, character, order and item ids to the wallet payment
 * call. A code 200 answer finishes the host activity. onDestroy reports the end of the payment to
 * the SDK whether it succeeded, failed or was abandoned.
 */
package com.ralletix.sdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralletix.sdk.R;
import com.ralletix.sdk.VGPGameSDK;
import com.ralletix.sdk.commons.SDKData;
import com.ralletix.sdk.commons.Utils;
import com.ralletix.sdk.model.IAPItem;
import com.ralletix.sdk.model.VGPPayModel;
import com.ralletix.sdk.network.ConnectServer;
import com.ralletix.sdk.network.response.IAPResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Payment screen: shows the order and pays it from the user's wallet on the account server.
 * Leaving the screen, paid or not, ends the payment for the game.
 */
public class PaymentFragment extends BaseFragment {
    private static final String PAY_MODEL = "sdk_pay_model_key";
    private VGPPayModel payModel;

    public static PaymentFragment newInstance(VGPPayModel model) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putSerializable(PAY_MODEL, model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_ralletix_fragment_payment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textTitleFragment.setText(getText(R.string.com_ralletix_payment));
        payModel = (VGPPayModel) getArguments().getSerializable(PAY_MODEL);
        // Defaults to the raw item id and an empty price. These stay when the payment config or
        // its item list is null, or when no item has this id; if several items share the id, the
        // last match wins.
        String itemName = payModel.getItemId();
        String price = "";
        if (SDKData.getInstance().getPaymentConfig() != null && SDKData.getInstance().getPaymentConfig().getIap_items() != null) {
            for (IAPItem item : SDKData.getInstance().getPaymentConfig().getIap_items()) {
                if (item.getItem_id().equals(payModel.getItemId())) {
                    itemName = item.getName();
                    // The long price is formatted into the com_ralletix_payment_price string
                    // resource.
                    price = getString(R.string.com_ralletix_payment_price, item.getPrice());
                }
            }
        }
        ((TextView) view.findViewById(R.id.com_ralletix_fragment_payment_item_text)).setText(itemName);
        ((TextView) view.findViewById(R.id.com_ralletix_fragment_payment_price_text)).setText(price);
        ((TextView) view.findViewById(R.id.com_ralletix_fragment_payment_order_text))
                .setText(getString(R.string.com_ralletix_payment_order, payModel.getOrderId()));
        view.findViewById(R.id.com_ralletix_fragment_payment_pay_button).setOnClickListener(this);
    }

    @Override
    public void onSingleClick(View v) {
        if (v.getId() == R.id.com_ralletix_fragment_payment_pay_button) {
            payByWallet();
        }
    }

    private void payByWallet() {
        // Without a signed-in user there is no token to pay with, so the SDK logs out and no
        // request is sent.
        if (SDKData.getInstance().getUser() == null) {
            VGPGameSDK.getInstance().logout();
            return;
        }
        showProgressDialog();
        ConnectServer.getResponseAPI().payByWallet(SDKData.getInstance().getUser().getUser_token(), payModel.getServerId(),
                payModel.getCharacterId(), payModel.getOrderId(), payModel.getItemId())
                .enqueue(new Callback<IAPResponse>() {
                    @Override
                    public void onResponse(Call<IAPResponse> call, Response<IAPResponse> response) {
                        dismissProgressDialog();
                        // The answer can arrive after the fragment has left its activity;
                        // returning here stops the calls to getContext and getActivity below from
                        // running without one.
                        if (!isAdded()) return;
                        // Success needs both an HTTP success and code 200 in the body. An HTTP
                        // success with any other code shows the server's message; an HTTP error
                        // shows the generic error string.
                        if (response.isSuccessful() && response.body().getCode() == 200) {
                            Utils.showToast(getContext(), response.body().getMessage());
                            // Finishing the activity destroys this fragment, which in turn runs
                            // onDestroy and onPaymentFinished.
                            getActivity().finish();
                        } else {
                            Utils.errorDialog(getContext(), response.isSuccessful() ? response.body().getMessage()
                                    : getString(R.string.com_ralletix_error_happen));
                        }
                    }

                    @Override
                    public void onFailure(Call<IAPResponse> call, Throwable t) {
                        dismissProgressDialog();
                        if (!isAdded()) return;
                        Utils.retrofitFailedHandler(getContext(), t);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs however the screen goes away, after a paid, failed or abandoned payment, so the
        // game is told the payment flow has ended.
        VGPGameSDK.getInstance().onPaymentFinished();
    }
}
