/*
 * Abstract AppCompatActivity base offering a static factory for a ProgressDialog that cannot be
 * cancelled and shows the please_wait string resource.
 */
package app.imageedit;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public abstract class DialogActivity extends AppCompatActivity {

	public static ProgressDialog createProgressDialog(Context context) {
		String dialogMessage = context.getString(R.string.please_wait);
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(dialogMessage);
		return progressDialog;
	}

}
