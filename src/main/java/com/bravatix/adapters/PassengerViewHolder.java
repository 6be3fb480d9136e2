/*
 * Fills one passenger row of a booking status list from the adapter's current result. Binding
 * stores the passenger list back on the adapter, picks the entry at position minus two, and sends
 * booking status, coach, quota, berth, current status and serial number through
 * PnrStatusAdapter.bindOptionalText. Failures while looking up the entry or the coach, quota and
 * berth fields are printed and swallowed rather than failing the bind.
 */
package com.bravatix.adapters;

import android.view.View;

import com.bravatix.R;
import com.bravatix.models.PnrStatusV2;

import java.util.ArrayList;

public final class PassengerViewHolder extends BindableViewHolder {

    public final PnrStatusAdapter adapter;
    public final View serialView;
    public final View statusView;
    public final View quotaView;
    public final View currentStatusView;
    public final View berthView;
    public final View coachView;

    public PassengerViewHolder(PnrStatusAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.statusView = itemView.findViewById(R.id.booking_status);
        this.coachView = itemView.findViewById(R.id.coach_no);
        this.quotaView = itemView.findViewById(R.id.quota);
        this.berthView = itemView.findViewById(R.id.berth_no);
        this.currentStatusView = itemView.findViewById(R.id.current_status);
        this.serialView = itemView.findViewById(R.id.serial_number);
    }

    @Override
    public void bindPosition(int position) {
        PnrStatusAdapter owner = this.adapter;
        // The chained assignment also refreshes adapter.passengers on every bind.
        ArrayList passengers = owner.passengers = owner.pnrStatus.result.passengerDetails;

        PnrStatusV2.PassengerDetail detail;
        try {
            // The offset of two lines adapter position 2 up with the first passenger, so position
            // 3 shows passengers[1]. A position below 2, one past the list's end, or a null list
            // throws and is caught, leaving detail null so the row is not touched.
            detail = (PnrStatusV2.PassengerDetail) passengers.get(position - 2);
        } catch (Exception e) {
            detail = null;
            e.printStackTrace();
        }

        if (detail != null) {
            String waitingStatus;
            // Only the waiting flag is shown: a waiting passenger gets the literal text "waiting",
            // and any other gets null.
            if (detail.booking_status.waiting) {
                waitingStatus = "waiting";
            } else {
                waitingStatus = null;
            }
            PnrStatusAdapter.bindOptionalText(owner, this.statusView, waitingStatus);

            // Coach, quota and berth share one try, so an exception in the first stops the later
            // two from being set.
            try {
                // Set coach, quota and berth.
                PnrStatusAdapter.bindOptionalText(owner, this.coachView, detail.booking_status.coach_no);
                PnrStatusAdapter.bindOptionalText(owner, this.quotaView, detail.booking_status.quota);
                PnrStatusAdapter.bindOptionalText(owner, this.berthView, detail.booking_status.berth_no);
            } catch (Exception e) {
                // Ignore it.
                e.printStackTrace();
            }

            // Set current status.
            PnrStatusAdapter.bindOptionalText(owner, this.currentStatusView, detail.current_status);

            // Set serial number.
            PnrStatusAdapter.bindOptionalText(owner, this.serialView, detail.s_no);
        }
    }
}
