package com.bravatix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.R;
import com.bravatix.chat.chatfragment.ChatFragmentAction;
import com.bravatix.models.ApiError;
import com.bravatix.models.PnrStatusV2;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;

/**
 * The PNR status card's list: the PNR input row first, then while a request runs a progress row;
 * after an answer either the journey row followed by one row per passenger, or the error row.
 */
public final class PnrStatusAdapter extends RecyclerView.Adapter<BindableViewHolder> {

    private static final int TYPE_ERROR = 0;
    private static final int TYPE_PROGRESS = 1;
    private static final int TYPE_INPUT = 2;
    private static final int TYPE_JOURNEY = 3;
    private static final int TYPE_PASSENGER = 4;

    public ArrayList items;
    public Context context;
    public Object header;
    public boolean isSelectable;
    public boolean isLoading;
    public ChatFragmentAction callback;
    public boolean loading;
    public boolean success;
    public PnrStatusV2 pnrStatus;
    public ArrayList passengers;

    /** Shows the text, or hides the view when there is none. */
    public static void bindOptionalText(PnrStatusAdapter adapter, View view, String text) {
        if (!(view instanceof TextView)) {
            return;
        }
        if (AppUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            ((TextView) view).setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Takes the answer of the PNR request: the status itself, or an ApiError whose message is shown. */
    public void updateFromResponse(Object response) {
        if (response instanceof PnrStatusV2) {
            pnrStatus = (PnrStatusV2) response;
        } else if (response instanceof ApiError) {
            pnrStatus = new PnrStatusV2();
            pnrStatus.errorMessage = ((ApiError) response).getMessage();
        } else {
            pnrStatus = null;
        }
    }

    private boolean hasResult() {
        return success && pnrStatus != null && pnrStatus.result != null;
    }

    private int passengerCount() {
        return pnrStatus.result.passengerDetails == null ? 0 : pnrStatus.result.passengerDetails.size();
    }

    @Override
    public int getItemCount() {
        if (loading) {
            return 2;
        }
        if (hasResult()) {
            return 2 + passengerCount();
        }
        return pnrStatus != null ? 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_INPUT;
        }
        if (loading) {
            return TYPE_PROGRESS;
        }
        if (hasResult()) {
            return position == 1 ? TYPE_JOURNEY : TYPE_PASSENGER;
        }
        return TYPE_ERROR;
    }

    @NonNull
    @Override
    public BindableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_INPUT:
                return new InputFieldViewHolder(this, inflater.inflate(R.layout.pnr_input_row, parent, false));
            case TYPE_JOURNEY:
                return new JourneyDetailsViewHolder(this, inflater.inflate(R.layout.pnr_journey_row, parent, false));
            case TYPE_PASSENGER:
                return new PassengerViewHolder(this, inflater.inflate(R.layout.pnr_passenger_row, parent, false));
            case TYPE_PROGRESS:
                return new PnrStatusViewHolder(this, inflater.inflate(R.layout.pnr_progress_row, parent, false), 1);
            default:
                return new PnrStatusViewHolder(this, inflater.inflate(R.layout.pnr_error_row, parent, false), 0);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BindableViewHolder holder, int position) {
        holder.bindPosition(position);
    }
}
