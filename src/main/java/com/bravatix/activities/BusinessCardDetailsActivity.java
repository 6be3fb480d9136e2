/*
 * Shows one scanned business card, taken from a shared cache by the id in the launching intent,
 * and lets the user edit its note, link it to a contact or unlink it, then save it to the server.
 * Contact changes go to a deep copy (workingCard); the cached card (scannedCard) receives the note
 * and contact only when Save is tapped, and is then sent as JSON. Linking runs in steps: a status
 * tap opens the contact picker (request 31), onActivityResult reads the picked id, and
 * ContactLinkTask loads the contact off the UI thread before redrawing the status views. The
 * shared changed flag is set by note edits, picks and unlinks, and it decides both whether Save
 * does any work and whether leaving asks for confirmation.
 */
package com.bravatix.activities;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import uk.co.senab.photoview.PhotoViewAttacher;
import analytics.AnalyticsHelper;
import app.jalvirix.ContactNavigator;
import app.support.CommonUtils;
import ui.DialogUtils;
import com.google.gson.Gson;
import com.bravatix.adapters.BusinessCardAdapter;
import com.bravatix.models.BusinessCard;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;
import com.bravatix.models.Name;
import com.bravatix.models.Note;
import com.bravatix.models.Photo;
import app.network.ApiClientFactory;
import com.bravatix.restapi.BravaTixApiClient;
import com.bravatix.utils.AppUtils;
import com.bravatix.util.BusinessCardStore;
import com.bravatix.util.Logger;
import com.eltavik.helperclasses.AccountDataStore;

import net.BravaTix.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedString;

public class BusinessCardDetailsActivity extends BaseActivity {

    /**
     * The cached object itself, so note and contact written into it on save are also seen by
     * anything else reading the cache; null when the id was not found.
     */
    private BusinessCard scannedCard;
    /**
     * Copy that link and unlink actions edit; null whenever scannedCard is null, which both click
     * listeners check.
     */
    BusinessCard workingCard;
    /**
     * Set by any note edit, any picked contact or a confirmed unlink, and never cleared in this
     * class.
     */
    boolean changed = false;

    ImageView statusIcon;
    TextView statusText;
    ImageView unlinkIcon;
    View rootView;
    EditText noteField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_card_details);
        this.initToolbar();
        // Any failure while setting the back indicator, such as a missing action bar, is only
        // printed, so the screen still opens.
        try {
            this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.in_ic_back_red);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.rootView = this.findViewById(R.id.root_view);

        this.statusIcon = (ImageView) this.findViewById(R.id.status_icon);
        this.statusText = (TextView) this.findViewById(R.id.status);
        this.unlinkIcon = (ImageView) this.findViewById(R.id.unlink_contact);
        this.noteField = (EditText) this.findViewById(R.id.note);

        this.statusIcon.setOnClickListener(this.statusClickListener);
        this.statusText.setOnClickListener(this.statusClickListener);
        this.unlinkIcon.setOnClickListener(this.unlinkClickListener);

        Intent intent = this.getIntent();
        if (intent != null) {
            String cardId = intent.getStringExtra("com.bravatix.intent.extras.scanned_card_id");
            BusinessCardStore.getInstance();
            // A missing entry or an object of another type both leave scannedCard null.
            Object cached = BusinessCardStore.cache.get(cardId);
            this.scannedCard = cached instanceof BusinessCard ? (BusinessCard) cached : null;
            if (scannedCard != null) {
                // Deep copy so that link and unlink edits leave the cached card alone until the
                // user saves.
                this.workingCard = (BusinessCard) CommonUtils.deepCopySerializable(this.scannedCard);    // get copy of the scanned card
                // The contact is assigned onto the copy directly from the scanned card, and the
                // check below only logs if the copy still has none afterwards.
                this.workingCard.setIContact(this.scannedCard.getIcontact());
                if (this.scannedCard.getIcontact() != null && this.workingCard.getIcontact() == null) {
                    Logger.error("IContact cloning into the temporary model failed. Malfunction expected.");
                }
            } else {
                Logger.error("BusinessCard not found in cache...");
            }
            if (scannedCard != null) {
                final ImageView cardImage = (ImageView) this.findViewById(R.id.image);
                Photo frontImage = this.scannedCard.getFront();
                if (frontImage != null && cardImage != null) {
                    ImageLoader.getInstance().displayImage(frontImage.getUrl(), cardImage, BusinessCardAdapter.imageOptions);
                    // Attaching the helper adds pinch and zoom handling to the card image.
                    new PhotoViewAttacher(cardImage);
                }
                TextView dateTv = (TextView) this.findViewById(R.id.scan_date);
                if (dateTv != null) {
                    long createdTime = this.scannedCard.getScanTime();
                    // A scan time of 0 counts as unknown and leaves the date label as laid out.
                    if (createdTime != 0L) {
                        dateTv.setText(this.getString(R.string.label_created_on, AppUtils.formatDateTime(this, createdTime)));
                    }
                }
                // Drawn from the scanned card here; every later redraw uses workingCard instead.
                BusinessCard.setStatus(this.mActivity, this.scannedCard, this.statusIcon, this.statusText, this
                        .unlinkIcon, false);

                if (this.getIntent() != null) {
                    if (this.getIntent().getBooleanExtra("com.bravatix.intent.extras.focus_on_note", false)) {
                        // Posted with a 100 ms delay so the keyboard is requested after onCreate
                        // has returned, not during it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.showKeyboard(mActivity, BusinessCardDetailsActivity.this.noteField);
                            }
                        }, 100l);
                    }
                }

                Note note = this.scannedCard.getNote();
                if (note != null) {
                    String noteText = note.getNote();
                    if (!AppUtils.isEmpty(noteText)) {
                        // The note is filled in before the text watcher is attached below, so
                        // loading it does not mark the card changed; the cursor is placed at the
                        // end of the text.
                        this.noteField.setText(noteText);
                        this.noteField.setSelection(noteText.length());
                    }
                }

                noteField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        AnalyticsHelper.sendEvent("business_card_details", "note_tap", null, null);
                    }
                });
            }
        }

        // The same view as noteField; the watcher is attached even when no card was found.
        EditText noteView = (EditText) findViewById(R.id.note);
        if (noteView != null) {
            noteView.addTextChangedListener(new TextWatcher() {
                @Override
                public final void beforeTextChanged(CharSequence s, int start, int
                        count, int
                        after) {
                }

                @Override
                public final void onTextChanged(CharSequence s, int start, int
                        before,
                                                int count) {
                    // Any edit sets the flag, including one that empties the field.
                    if (s != null) {
                        changed = true;
                    }
                }

                @Override
                public final void afterTextChanged(Editable s) {

                }
            });
        }
        Logger.debug(" note?? " + this.getIntent().getBooleanExtra("com.bravatix.intent.extras.focus_on_note", false));
    }

    /**
     * With no linked contact id this opens the contact picker, except while transcription is
     * processing or has an unknown status; with an id it opens that contact's details.
     */
    private View.OnClickListener statusClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (workingCard == null) {
                return;
            }
            IContact icontact = workingCard.getIcontact();
            if (icontact == null || AppUtils.isEmpty(icontact.getIcontact_id())) {
                Logger.debug("Transcription se open karo");
                BusinessCard.Transcription transcription = workingCard.getTranscription();
                if (transcription != null) {
                    // For example "processing" does nothing, "success", "none" and "error" all
                    // open the picker, and any other status does nothing.
                    switch (transcription.getStatus()) {
                        case "processing":
                            break;
                        case "success":
                            AnalyticsHelper.sendEvent("business_card_details", "link_contact_tap", null, null);
                            startActivityForResult(new Intent(mActivity, ContactPickActivity.class),
                                    31);
                            break;
                        case "none":
                        case "error":
                            AnalyticsHelper.sendEvent("business_card_details", "link_contact_tap", null, null);

                            startActivityForResult(new Intent(mActivity, ContactPickActivity.class),
                                    31);
                            break;
                        default:
                            break;
                    }
                } else {
                    Logger.warn("Neither IContact nor transcription status found. Prompting user to link a contact to this card");
                    AnalyticsHelper.sendEvent("business_card_details", "link_contact_tap", null, null);
                    startActivityForResult(new Intent(mActivity, ContactPickActivity.class),
                            31);
                }
                return;
            }

            // open IContact
            AnalyticsHelper.sendEvent("business_card_details", "contact_tap", null, null);
            mActivity.startActivity(ContactNavigator.createDetailsIntentById(mActivity, icontact.getIcontact_id()));
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 31 matches every picker launch in the status listener.
        if (requestCode == 31 && resultCode == RESULT_OK
                && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                // Marked changed as soon as a URI comes back, even if no id can be read from it.
                this.changed = true;
                // The id is the URI's last path segment, so a URI ending in /contacts/42 gives
                // "42".
                String iContactId = uri.getLastPathSegment();
                if (!AppUtils.isEmpty(iContactId)) {
                    // The contact lookup runs off the UI thread; workingCard is only updated in
                    // onPostExecute.
                    new ContactLinkTask().execute(iContactId);
                } else {
                    Logger.error("Failed to parse IContactID");
                }
            } else {
                Logger.error("URI is null");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Drawable doneDrawable = ContextCompat.getDrawable(this.mActivity, R.drawable.in_ic_done_white);
        doneDrawable = AppUtils.tintDrawable(doneDrawable, ContextCompat.getColor(mActivity, R.color
                .colorPrimaryDesignV4));
        // Item id 100 is the Save case in onOptionsItemSelected.
        menu.add(Menu.NONE, 100, 0, R.string.label_save)
                .setIcon(doneDrawable).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rv = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // When changed, the confirmation dialog takes over the exit and the tap is
                // consumed; otherwise default up handling runs.
                if (this.confirmExitIfChanged()) {
                    break;
                }
                rv = super.onOptionsItemSelected(item);
                break;
            case 100:
                AnalyticsHelper.sendEvent("business_card_details", "save_tap", null, null);
                if (this.changed) {
                    // A card gone from the cache (the id not found at start) has nothing to save to.
                    if (this.scannedCard == null) {
                        Logger.error("Wrong design. How come scanned card object is null here");
                        Snackbar.make(rootView, getString(R.string.err_generic), Snackbar.LENGTH_SHORT).show();
                        return true;
                    }
                    // Note and contact are written into the cached card before the network check,
                    // so they stay in the cache even when the upload is never attempted.
                    if (this.noteField.getText() != null) {
                        String note = this.noteField.getText().toString();
                        this.scannedCard.updateNote(note);
                    }
                    this.scannedCard.setIContact(this.workingCard.getIcontact());
                    if (!DialogUtils.isNetworkAvailable(mActivity)) {
                        Snackbar.make(rootView, getString(R.string.msg_no_internet), Snackbar.LENGTH_SHORT).show();
                        return true;
                    }
                    DialogUtils.showProgress(mActivity, null, getString(R.string.please_wait_dots), true);
                    final BravaTixApiClient client = ApiClientFactory.getClient(this.mActivity, AccountDataStore.getSyncToken());
                    // The whole card is serialized with Gson and sent as a raw JSON string body.
                    final TypedString updatedCardString = new TypedString(new Gson().toJson
                            (scannedCard).toString());
                    client.updateScannedCards(scannedCard.getId(), updatedCardString, null, new Callback() {
                        @Override
                        public final void success(Object data, Response response) {
                            Logger.info("Success... from edit scanned card." + data);
                            DialogUtils.hideProgress();
                            // The callback's data is cast to Response; only status 200 returns
                            // RESULT_OK and closes the screen, and any other status shows its
                            // error message over the root view.
                            Response res = (Response) data;
                            if (res.getStatus() == 200) {
                                setResult(RESULT_OK, null);
                                BusinessCardDetailsActivity.this.finish();
                            } else {
                                String body = AppUtils.getErrorMessage(mActivity, res);
                                Crouton.makeText(mActivity,
                                        body,
                                        Style.ALERT,
                                        (ViewGroup) rootView).show();
                            }
                        }

                        @Override
                        public final void failure(RetrofitError error) {
                            Logger.error("failure: " + error);
                            DialogUtils.hideProgress();
                            // Progress is hidden first so the error banner is not covered.
                            if (error != null) {
                                Response res = error.getResponse();
                                String body = AppUtils.getErrorMessage(mActivity, res);
                                Crouton.makeText(mActivity,
                                        body,
                                        Style.ALERT,
                                        (ViewGroup) rootView).show();
                            }
                        }
                    });
                } else {
                    Snackbar.make(rootView, getString(R.string.label_changes_saved), Snackbar.LENGTH_SHORT).show();
                    Logger.warn("Not saving anything. No changes found.");
                }
                break;
            default:
                rv = super.onOptionsItemSelected(item);
        }

        return rv;
    }

    @Override
    public void onBackPressed() {
        if (this.confirmExitIfChanged()) {
            Logger.debug("Handled by the app...");
        } else {
            // not changed.. let the activity do its thing
            AnalyticsHelper.sendEvent("business_card_details", "back_button_hw_tap", null, null);

            super.onBackPressed();
        }
    }

    /**
     * Returns true when there are unsaved changes, after showing a dialog whose confirm button
     * finishes the screen, so callers must skip their own back or up handling in that case.
     */
    private boolean confirmExitIfChanged() {
        // Shadows the field; only the return value is set here.
        boolean changed = false;
        if (this.changed) {
            changed = true;

            AppUtils.showConfirmDialog(mActivity, this.getString(R.string.msg_exit_screen),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.finish();
                        }
                    }, null);
        }
        return changed;
    }

    private final class ContactLinkTask extends AsyncTask<String, Void, IContact> {

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            DialogUtils.showProgress(mActivity, null, getString(R.string.please_wait_dots), false);
        }

        @Override
        protected final IContact doInBackground(String... strings) {
            // strings[0] is the contact id passed to execute in onActivityResult.
            return ContactDbManager.getByIContactId(null, strings[0]).toIContact();
        }

        @Override
        protected final void onPostExecute(IContact iContact) {
            DialogUtils.hideProgress();
            // Runs on the UI thread, so updating the working card and its status views here is
            // ordered after the lookup.
            workingCard.setIContact(iContact);
            BusinessCard.setStatus(mActivity, workingCard, statusIcon, statusText, unlinkIcon, false);
        }
    }

    private View.OnClickListener unlinkClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            AnalyticsHelper.sendEvent("business_card_details", "unlink_tap", null, null);
            if (workingCard == null) {
                return;
            }
            // show a confirmation popup... upon confirmation, update the card
            IContact ic = workingCard.getIcontact();
            String name = null;
            Name nameObject;
            if (ic != null && (nameObject = ic.getName()) != null) {
                name = nameObject.getNameForDisplay();
            }
            // An empty name still fills the message's format argument when no contact or name is
            // available.
            if (AppUtils.isEmpty(name)) {
                name = "";
            }
            AppUtils.showConfirmDialog(mActivity, getString(R.string.msg_unlink_scanned_card_n_contact, name), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    AnalyticsHelper.sendEvent("business_card_details", "unlink_confirmed_tap", null, null);
                    changed = true;
                    // Unlinking assigns a new contact with a null id rather than removing the
                    // contact, and it reaches the cached card only on save.
                    IContact c = new IContact(null);
                    c.setIcontact_id(null);
                    workingCard.setIContact(c);

                    BusinessCard.setStatus(mActivity, workingCard, statusIcon, statusText, unlinkIcon, false);
                }
            }, null);
        }
    };
}
