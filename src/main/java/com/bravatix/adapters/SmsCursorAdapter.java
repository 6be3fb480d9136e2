/*
 * Cursor-backed RecyclerView adapter base. Row count and ids come from cursor only while dataValid
 * is true and a cursor is set; otherwise the adapter reports no rows. Binding casts the adapter to
 * CallLogAdapter for its date format and the holder to ContactRowHolder, so only that pairing can
 * be bound.
 */
package com.bravatix.adapters;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.models.SmsMessage;

import java.util.Date;

import logging.Logger2;

public abstract class SmsCursorAdapter extends RecyclerView.Adapter
{
	public Cursor cursor;

	public boolean dataValid;

	/**
	 * Cursor column index whose long value becomes each row's item id.
	 */
	public int idColumn;

	public ForwardingDataSetObserver formatter;

	@Override public final void setHasStableIds(final boolean hasStableIds)
	{
		// The argument is ignored and stable ids are always requested, backed by the cursor ids
		// that getItemId returns.
		super.setHasStableIds(true);
	}

	@Override public final int getItemCount()
	{
		return !dataValid || cursor == null ? 0 : cursor.getCount();
	}

	@Override public final long getItemId(final int position)
	{
		// Returns 0 when the data is invalid, no cursor is set or the cursor cannot reach the
		// position.
		return dataValid && cursor != null && cursor.moveToPosition(position) ? cursor.getLong(idColumn) : 0;
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
	{
		// Unlike getItemCount, binding does not tolerate invalid data: it throws, and a position
		// the cursor cannot reach also throws.
		if (!dataValid) { throw new IllegalStateException("this should only be called when the cursor is valid"); }

		if (!cursor.moveToPosition(position)) { throw new IllegalStateException(Logger2.concat(position, "couldn't move cursor to position ")); }

		// Binds the SMS row the cursor now points at (the SMS card's CallLogAdapter rows: sender,
		// body as subtitle, date in the second line).
		final CallLogAdapter adapter = (CallLogAdapter) this;

		final ContactRowHolder smsHolder = (ContactRowHolder) holder;

		final SmsMessage message = SmsMessage.readEntity(cursor);

		smsHolder.subtitleView.setText(message.getBody());

		// A failure while formatting the date or setting the sender is only printed, leaving those
		// views unchanged; the body has already been set.
		try {
			smsHolder.organizationView.setText(adapter.dateFormat.format(new Date(message.getDate())));

			smsHolder.nameView.setText(message.getSenderAddress());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
