/*
 * Demo screen that fills a spinner with country codes from a string-array resource and answers the
 * search and settings menu items with toasts.
 */
package net.BravaTix;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

public class AllElementsDemo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_elements_demo);
		populateCountryCodeSpinner();
	
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.all_elements_demo, menu);
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Each entry of country_codes_array is shown through the country_code_spinner_textview layout.
	 */
	private void populateCountryCodeSpinner() {
		Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.country_codes_array, R.layout.country_code_spinner_textview);
		spinner1.setAdapter(adapter);

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; any other item falls through to the superclass, and its
		// result is returned.
		boolean returnVal=true;
		switch (item.getItemId()) {
		case R.id.action_search:
			Toast.makeText(this, "Here here", Toast.LENGTH_LONG).show();
			break;

		case R.id.action_settings:
			Toast.makeText(this, "Here there", Toast.LENGTH_LONG).show();
			break;

		default:
			returnVal = super.onOptionsItemSelected(item);
		}

		return returnVal;
	}
}
