/*
 * Lays out a payment screen as three fixed rows followed by one row per item. Position 0 is an
 * action row, 1 a payment account row, 2 a button row, and positions 3 and above are transaction
 * rows. Each holder extends BaseItemViewHolder, receives this adapter when it is built and binds
 * itself from its position. paymentGatewayAccount is built once per adapter from the account data
 * that AccountDataStore holds at construction.
 */
package com.bravatix.adapters;

import android.view.LayoutInflater;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.cards2.MultiCallbackAdapter;
import app.dispatch5.TypedCallbackDispatcher;
import app.location.CallbackHandler;
import analytics.AnalyticsHelper;

import com.bravatix.models.PaymentGatewayAccount;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.ArrayList;

public final class PaymentOptionsAdapter extends RecyclerView.Adapter {

    public final BravaTixApiClient2 apiClient;
    public final MultiCallbackAdapter paymentCallbacks;
    public final AnalyticsHelper listener;
    public final CallbackHandler headerBinder = new CallbackHandler(this, 2);
    public final TypedCallbackDispatcher footerBinder = new TypedCallbackDispatcher(this, 5);
    public final PaymentGatewayAccount paymentGatewayAccount;
    public final Activity activity;
    public final ArrayList items;

    public PaymentOptionsAdapter(Activity activity,
                                 @NonNull ArrayList items,
                                 BravaTixApiClient2 apiClient,
                                 MultiCallbackAdapter paymentCallbacks,
                                 @NonNull AnalyticsHelper listener) {
        this.activity = activity;
        this.items = items;
        String tag = AppLogger.TAG;
        items.size();
        this.apiClient = apiClient;
        this.paymentCallbacks = paymentCallbacks;
        this.listener = listener;
        AccountDataStore accountDataStore = AccountDataStore.instance;
        // Built once here from the account data available at construction time.
        paymentGatewayAccount = new PaymentGatewayAccount(accountDataStore.getInstamojoData());
    }

    @Override
    public int getItemViewType(int i) {
        // Positions 0 to 2 map directly to types 0 to 2, and every later position is type 3, a
        // transaction row.
        if (i == 0) return 0;
        if (i == 1) return 1;
        if (i == 2) return 2;
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup viewGroup, int i) {
        // vh stays null only for a type outside 0 to 3, and getItemViewType never returns such a
        // type.
        BaseItemViewHolder vh = null;
        if (i == 0) {
            View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.payment_action_row, viewGroup, false);
            vh = new ActionRowViewHolder(this, rowView);
        } else if (i == 1) {
            View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.payment_account_row, viewGroup, false);
            vh = new PaymentAccountViewHolder(this, rowView);
        } else if (i == 2) {
            View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.payment_button_row, viewGroup, false);
            vh = new ButtonViewHolder(this, rowView);
        } else if (i == 3) {
            View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.payment_transaction_row, viewGroup, false);
            vh = new PaymentTransactionViewHolder(this, rowView);
        }
        return vh;
    }

    @Override
    public void
    onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseItemViewHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        // Three fixed rows plus one per item: 4 items give a count of 7, and an empty list gives
        // 3.
        int count = 2 + 1 + items.size();
        String tag = AppLogger.TAG;
        items.size();
        return count;
    }
}
