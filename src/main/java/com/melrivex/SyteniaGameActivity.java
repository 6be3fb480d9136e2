package com.melrivex;

import com.bravatix.chat.chatfragment.ChatFragmentAction;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import analytics.AnalyticsHelper;
import app.attachment.ProxyHandler;
import app.dialogs.OptionsDialogFragment;
import app.sytenia.SyteniaActionListener;
import com.bravatix.R;
import com.bravatix.activities.BaseActivity2;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The "remember them" game: the contacts of the address book come one card at a time; for each
 * the user notes where they know the person from, corrects the name, deletes the contact or goes
 * on (SyteniaActionListener handles the buttons). Stop ends the round and shows how many contacts
 * were gone through; quitting offers a reminder to play again (OptionsDialogFragment).
 */
public class SyteniaGameActivity extends BaseActivity2 {

    /** The text typed into the card's context field, and its hint. */
    public static final class InputState {
        public Object value;
        public Object hint;
    }

    /** Text of the search field of the game. */
    public static final class GameState {
        public String enteredText;
    }

    /** Stage 0: a round is running; stage 1: the round was stopped. */
    /** The emoji picked for the contact on the card, and the game it belongs to. */
    public static final class EmojiState {
        public String emoji;
        public Object owner;
    }

    public static final class Stage {
        public int stage;
    }

    public Activity hostActivity;
    public Context context;
    public IContact contact;
    public final ArrayList<IContact> contacts = new ArrayList<>();
    public int index = -1;
    public View cardView;
    public ViewFlipper viewFlipper;
    public TextView nameView;
    public TextView scoreView;
    public EditText nameEditor;
    public EditText contextInput;
    public Button leftButton;
    public Button rightButton;
    public Button deleteButton;
    public Button stopButton;
    public boolean editMode;
    public long sessionId;
    public int stepCount;
    public int deletedCount;
    public long startMillis;
    public long playedMillis;
    public final InputState inputState = new InputState();
    public final GameState gameState = new GameState();
    public final Stage state = new Stage();
    public final EmojiState observer = new EmojiState();
    public TextView emojiView;
    /** Shows the next contact's card. */
    public final Runnable launcher = this::showNextContact;

    public static AnalyticsHelper getAnalytics(SyteniaGameActivity activity) {
        return activity.mAnalytics;
    }

    public static AnalyticsHelper editAnalytics(SyteniaGameActivity activity) {
        return activity.mAnalytics;
    }

    public static AnalyticsHelper deleteAnalytics(SyteniaGameActivity activity) {
        return activity.mAnalytics;
    }

    public static AnalyticsHelper stopAnalytics(SyteniaGameActivity activity) {
        return activity.mAnalytics;
    }

    public static AnalyticsHelper quitAnalytics(SyteniaGameActivity activity) {
        return activity.mAnalytics;
    }

    public static AnalyticsHelper analyticsForTomorrow(SyteniaGameActivity activity) {
        return activity.mAnalytics;
    }

    public static AnalyticsHelper analyticsForNextWeek(SyteniaGameActivity activity) {
        return activity.mAnalytics;
    }

    public static AnalyticsHelper analyticsForNever(SyteniaGameActivity activity) {
        return activity.mAnalytics;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sytenia_game);
        hostActivity = this;
        context = this;
        cardView = findViewById(R.id.game_card);
        viewFlipper = findViewById(R.id.game_card_flipper);
        nameView = findViewById(R.id.game_contact_name);
        nameEditor = findViewById(R.id.game_name_editor);
        contextInput = findViewById(R.id.game_context_input);
        scoreView = findViewById(R.id.game_score);
        leftButton = findViewById(R.id.game_left);
        rightButton = findViewById(R.id.game_right);
        deleteButton = findViewById(R.id.game_delete);
        stopButton = findViewById(R.id.game_stop);
        findViewById(R.id.game_edit).setOnClickListener(new SyteniaActionListener(this, 0));
        deleteButton.setOnClickListener(new SyteniaActionListener(this, 1));
        findViewById(R.id.game_open).setOnClickListener(new SyteniaActionListener(this, 2));
        rightButton.setOnClickListener(new SyteniaActionListener(this, 4));
        leftButton.setOnClickListener(new SyteniaActionListener(this, 5));
        stopButton.setOnClickListener(new SyteniaActionListener(this, 6));
        findViewById(R.id.game_help).setOnClickListener(new SyteniaActionListener(this, 7));
        emojiView = findViewById(R.id.game_emoji);
        if (emojiView != null) {
            emojiView.setOnClickListener(new SyteniaActionListener(this, 3));
        }
        observer.owner = this;
        // The emoji sheet answers with the fragment result "emoji".
        getSupportFragmentManager().setFragmentResultListener("emoji", this, new ChatFragmentAction(this, 7));
        inputState.hint = getString(R.string.game_context_hint);
        contacts.addAll(ContactDbManager.getContacts());
        Collections.shuffle(contacts);
        resetGame();
    }

    @Override
    public void onBackPressed() {
        OptionsDialogFragment options = new OptionsDialogFragment();
        options.owner = new ProxyHandler(this, 0);
        options.show(getSupportFragmentManager(), "game_options");
    }

    /** Starts a new round from the next contact. */
    public final void resetGame() {
        stepCount = 0;
        deletedCount = 0;
        state.stage = 0;
        startMillis = SystemClock.elapsedRealtime();
        scoreView.setVisibility(View.GONE);
        cardView.setVisibility(View.VISIBLE);
        showNextContact();
    }

    /** Puts the next contact on the card; with none left the round stops. */
    public final void showNextContact() {
        index++;
        if (index >= contacts.size()) {
            stopTimer();
            animateBack(250);
            state.stage = 1;
            return;
        }
        contact = contacts.get(index);
        editMode = false;
        viewFlipper.setDisplayedChild(0);
        nameView.setText(contact.getNameForDisplay());
        contextInput.setText(contact.getContext());
        observer.emoji = contact.getContext_emoji();
        refreshUi();
        contextInput.setHint((String) inputState.hint);
        inputState.value = contact.getContext();
        cardView.setTranslationX(0f);
        leftButton.setEnabled(true);
        rightButton.setEnabled(true);
        deleteButton.setEnabled(true);
    }

    /** Slides the card out of the screen over duration ms. */
    public final void slideOut(long duration) {
        cardView.animate().translationX(-cardView.getWidth()).setDuration(duration).start();
    }

    /** Ends the round's time. */
    public final void stopTimer() {
        playedMillis = SystemClock.elapsedRealtime() - startMillis;
    }

    /** Takes the card away and shows the round's score instead. */
    public final void animateBack(long duration) {
        cardView.animate().alpha(0f).setDuration(duration).withEndAction(() -> cardView.setVisibility(View.GONE)).start();
        scoreView.setText(getString(R.string.game_score, stepCount, deletedCount, playedMillis / 1000));
        scoreView.setVisibility(View.VISIBLE);
        stopButton.setText(R.string.game_quit);
    }

    /** Leaves the game. */
    public final void finishGame() {
        finish();
    }

    /** The contact on the card, whose context emoji the picker sets. */
    public IContact getProfile() {
        return contact;
    }

    /** Shows the card contact's emoji (or the "add emoji" sign when there is none). */
    public final void refreshUi() {
        if (emojiView != null) {
            emojiView.setText(observer.emoji == null || observer.emoji.isEmpty() ? "+" : observer.emoji);
        }
    }
}
