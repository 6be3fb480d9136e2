package net.eltavik.upgrade;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.BravaTix.R;

import app.video.ClickDispatcher;

/**
 * Tells the user that the contact limit of the plan is reached (the "upgrade_message_for_intent"
 * extra) and offers the upgrade plans; the dismiss button closes it (ClickDispatcher kind 21).
 */
public class UpgradePrompt extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.upgrade_prompt_title);
		setContentView(R.layout.upgrade_prompt);
		TextView message = findViewById(R.id.upgrade_prompt_message);
		message.setText(getIntent().getStringExtra("upgrade_message_for_intent"));
		findViewById(R.id.upgrade_prompt_upgrade).setOnClickListener(v -> {
			startActivity(new Intent(this, com.bravatix.activities.UpgradePlans.class));
			finish();
		});
		findViewById(R.id.upgrade_prompt_dismiss).setOnClickListener(new ClickDispatcher(this, 21));
	}
}
