package com.bravatix.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.R;
import com.bravatix.models.TrainHalts;

import java.util.ArrayList;

/**
 * The stops of a train, one row each: station, arrival, departure, halt, distance and day. Row 0
 * holds the column titles, in bold.
 */
public final class TrainHaltsAdapter extends RecyclerView.Adapter<TrainHaltsAdapter.HaltHolder> {

    public ArrayList trainHalts;

    static final class HaltHolder extends RecyclerView.ViewHolder {
        final TextView[] cells;

        HaltHolder(View view) {
            super(view);
            cells = new TextView[]{
                    view.findViewById(R.id.halt_station),
                    view.findViewById(R.id.halt_arrival),
                    view.findViewById(R.id.halt_departure),
                    view.findViewById(R.id.halt_minutes),
                    view.findViewById(R.id.halt_distance),
                    view.findViewById(R.id.halt_day)};
        }
    }

    @Override
    public int getItemCount() {
        return trainHalts == null ? 0 : trainHalts.size();
    }

    @NonNull
    @Override
    public HaltHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HaltHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.train_halt_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HaltHolder holder, int position) {
        TrainHalts halt = (TrainHalts) trainHalts.get(position);
        // The title row carries its text in stn_code; stops show their station name when they have one.
        String station = halt.stn_name != null ? halt.stn_name : halt.stn_code;
        String[] values = {station, halt.arrival_time, halt.dep_time, halt.halt_time_minutes, halt.distance, halt.day};
        for (int i = 0; i < values.length; i++) {
            holder.cells[i].setText(values[i]);
            holder.cells[i].setTypeface(null, position == 0 ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
