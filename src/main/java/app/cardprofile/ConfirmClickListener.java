/*
 * Dialog button handler that forwards every press, whatever its which value, to the owning
 * share-back fragment's action handler along with the position stored at construction.
 */
package app.cardprofile;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

	public final ContactShareBackFragment owner;
	public final int position;

	public ConfirmClickListener(ContactShareBackFragment owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		ContactShareBackFragment.handleActionCode(owner, position);
	}
}
