package com.eltavik.contactbook;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.BravaTix.R;

/** The contact book's help page. */
public class Help extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.menu_help_title);
		TextView text = new TextView(this);
		int padding = Math.round(16 * getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setText(R.string.contactbook_help_text);
		setContentView(text);
	}
}
