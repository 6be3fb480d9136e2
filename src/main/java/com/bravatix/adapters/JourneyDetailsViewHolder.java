/*
 * Shows a booking's journey summary in one row. The constructor looks up eight child views once,
 * and each bind reads the adapter's current pnrStatus result and passes every field with its
 * matching view to PnrStatusAdapter.bindOptionalText. When the result has no journey details, the
 * views keep whatever a previous bind put in them.
 */
package com.bravatix.adapters;

import android.view.View;

import com.bravatix.R;
import com.bravatix.models.PnrStatusV2;

public final class JourneyDetailsViewHolder extends BindableViewHolder {

    public final PnrStatusAdapter adapter;
    public final View boardingDateView;
    public final View trainNameView;
    public final View trainNoView;
    public final View journeyClassView;
    public final View fromView;
    public final View boardingPointView;
    public final View reservedUptoView;
    public final View toView;

    public JourneyDetailsViewHolder(PnrStatusAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        boardingDateView = itemView.findViewById(R.id.boarding_date);
        trainNameView = itemView.findViewById(R.id.train_name);
        trainNoView = itemView.findViewById(R.id.train_no);
        journeyClassView = itemView.findViewById(R.id.journey_class);
        fromView = itemView.findViewById(R.id.from);
        boardingPointView = itemView.findViewById(R.id.boarding_point);
        reservedUptoView = itemView.findViewById(R.id.reserved_upto);
        toView = itemView.findViewById(R.id.to);
    }

    /**
     * The position is not used; this row binds the same journey data wherever it sits in the list.
     */
    @Override
    public void bindPosition(int position) {
        // Data is read from the adapter at bind time rather than stored in the holder, so the row
        // reflects whatever pnrStatus the adapter holds now. pnrStatus and its result must be
        // non-null here.
        PnrStatusAdapter owner = this.adapter;
        PnrStatusV2.JourneyDetails journeyDetails = owner.pnrStatus.result.journeyDetails;
        if (journeyDetails != null) {
            String boardingData = journeyDetails.boarding_date;

            PnrStatusAdapter.bindOptionalText(owner, this.boardingDateView, boardingData);

            PnrStatusAdapter.bindOptionalText(owner, this.trainNameView, journeyDetails.train_name);

            PnrStatusAdapter.bindOptionalText(owner, this.trainNoView, journeyDetails.train_no);

            PnrStatusAdapter.bindOptionalText(owner, this.journeyClassView, journeyDetails.journey_class);

            PnrStatusAdapter.bindOptionalText(owner, this.fromView, journeyDetails.from);

            PnrStatusAdapter.bindOptionalText(owner, this.boardingPointView, journeyDetails.boarding_point);

            PnrStatusAdapter.bindOptionalText(owner, this.reservedUptoView, journeyDetails.reserved_upto);

            PnrStatusAdapter.bindOptionalText(owner, this.toView, journeyDetails.to);
        }
    }
}
