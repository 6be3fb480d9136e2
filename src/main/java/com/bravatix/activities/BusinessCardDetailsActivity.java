package com.bravatix.activities;

import a.b.a.a.a.f_2;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.g.a.b.d_2;
import com.google.a.a.a.z;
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
import com.bravatix.util.AppUtils;
import com.bravatix.util.BusinessCardStore;
import com.bravatix.util.Logger;
import com.eltavik.util.AccountUtils;

import net.BravaTix.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedString;

/**
 * Shows one scanned business card taken from BusinessCardStore's cache. Note and contact edits
 * stay on this screen until save, which copies them into the cached card and uploads it.
 */
public class BusinessCardDetailsActivity extends BaseActivity {

    /**
     * The instance held in BusinessCardStore's cache, so changes made to it are seen by other
     * holders of the cache.
     */
    private BusinessCard scannedCard;
    /**
     * Deep copy of scannedCard that the status views and contact linking work on until save.
     */
    BusinessCard workingCard;
    /**
     * Set by note typing, contact picking and unlinking. It decides whether save uploads anything
     * and whether leaving the screen asks for confirmation.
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
            // A missing id or an entry that is not a BusinessCard leaves scannedCard null. The
            // rest of the setup is then skipped and workingCard stays null.
            Object cached = BusinessCardStore.cache.get(cardId);
            this.scannedCard = cached instanceof BusinessCard ? (BusinessCard) cached : null;
            if (scannedCard != null) {
                // The copy keeps unsaved edits off the cached card. The contact is then taken from
                // the scanned card, and the check below logs when the copy still lacks a contact
                // the original has.
                this.workingCard = (BusinessCard) AppUtils.deepCopy(this.scannedCard);    // get copy of the scanned card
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
                    d_2.a().a(frontImage.getUrl(), cardImage, BusinessCardAdapter.imageOptions);
                    new f.a.a.a.d_2(cardImage);
                }
                TextView dateTv = (TextView) this.findViewById(R.id.scan_date);
                if (dateTv != null) {
                    long createdTime = this.scannedCard.getScanTime();
                    // A scan time of 0 is treated as unknown, and the date label keeps its layout
                    // text.
                    if (createdTime != 0L) {
                        dateTv.setText(this.getString(R.string.label_created_on, AppUtils.formatDate(createdTime)));
                    }
                }
                BusinessCard.setStatus(this.mActivity, this.scannedCard, this.statusIcon, this.statusText, this
                        .unlinkIcon, false);

                if (this.getIntent() != null) {
                    if (this.getIntent().getBooleanExtra("com.bravatix.intent.extras.focus_on_note", false)) {
                        // The keyboard is posted to show 100 ms later, after onCreate has
                        // returned, instead of being shown from within onCreate.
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
                        // This runs before the TextWatcher below is added, so filling in the saved
                        // note does not count as a change.
                        this.noteField.setText(noteText);
                        // Puts the cursor after the existing note text.
                        this.noteField.setSelection(noteText.length());
                    }
                }

                noteField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        mEasyTracker.a(z.a
                                ("business_card_details",
                                        "note_tap", "User tapped to add note to the card", null
                                ).a());
                    }
                });
            }
        }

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
                    // Only an edit that leaves text in the field sets the flag. An edit that
                    // empties the field does not.
                    if (s != null && s.length() > 0) {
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

    private View.OnClickListener statusClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // With no linked contact, or one with an empty id (as left by unlinking), a tap starts
            // contact picking. The "processing" status and any unknown status do nothing.
            IContact icontact = workingCard.getIcontact();
            if (icontact == null || AppUtils.isEmpty(icontact.getIcontact_id())) {
                Logger.debug("Transcription se open karo");
                BusinessCard.Transcription transcription = workingCard.getTranscription();
                if (transcription != null) {
                    switch (transcription.getStatus()) {
                        case "processing":
                            break;
                        case "success":
                            mEasyTracker.a(z
                                    .a("business_card_details",
                                            "link_contact_tap",
                                            "User tapped to link the card to contact", null
                                    ).a());
                            // Request code 31 is matched in onActivityResult.
                            startActivityForResult(new Intent(mActivity, ContactPickActivity.class),
                                    31);
                            break;
                        case "none":
                        case "error":
                            mEasyTracker.a(z
                                    .a("business_card_details",
                                            "link_contact_tap",
                                            "User tapped to link the card to contact", null
                                    ).a());

                            startActivityForResult(new Intent(mActivity, ContactPickActivity.class),
                                    31);
                            break;
                        default:
                            break;
                    }
                } else {
                    Logger.warn("Neither IContact nor transcription status found. Prompting user to link a contact to this card");
                    mEasyTracker.a(z
                            .a("business_card_details",
                                    "link_contact_tap",
                                    "User tapped to link the card to contact", null
                            ).a());
                    startActivityForResult(new Intent(mActivity, ContactPickActivity.class),
                            31);
                }
                return;
            }

            // open IContact
            mEasyTracker.a(z
                    .a("business_card_details",
                            "contact_tap",
                            "User tapped contact linked to the card", null
                    ).a());
            // A linked contact with an id opens its details instead.
            ContactDetailsActivityV3.startMeWithIContactId(mActivity, icontact.getIcontact_id());
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that returns data is handled. The contact id is the last path
        // segment of the returned URI.
        if (requestCode == 31 && resultCode == RESULT_OK
                && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                // The card counts as changed before the contact lookup finishes, even if it then
                // fails.
                this.changed = true;
                String iContactId = uri.getLastPathSegment();
                if (!AppUtils.isEmpty(iContactId)) {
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
        // Item id 100 is the save action handled in onOptionsItemSelected.
        menu.add(Menu.NONE, 100, 0, R.string.label_save)
                .setIcon(doneDrawable).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rv = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // When there are unsaved changes, the confirmation dialog handles leaving and the
                // tap is consumed.
                if (this.confirmExitIfChanged()) {
                    break;
                }
                rv = super.onOptionsItemSelected(item);
                break;
            case 100:
                this.mEasyTracker.a(z.
                        a("business_card_details",
                                "save_tap",
                                "User tapped to save the card", null).a());
                // Without changes nothing is uploaded, and the saved message is still shown below.
                if (this.changed) {
                    if (this.noteField.getText() != null) {
                        String note = this.noteField.getText().toString();
                        // The cached card is updated here, before the network check. It keeps
                        // these edits even when the upload is skipped because there is no
                        // connection.
                        this.scannedCard.updateNote(note);
                    }
                    this.scannedCard.setIContact(this.workingCard.getIcontact());
                    if (this.scannedCard == null) {
                        throw new IllegalStateException(
                                "Wrong design. How come scanned card object is null here");
                    }
                    if (!AppUtils.isNetworkAvailable(mActivity)) {
                        Snackbar.make(rootView, getString(R.string.msg_no_internet), Snackbar.LENGTH_SHORT).a();
                        return true;
                    }
                    net.a.a.b_2.a(mActivity, null, getString(R.string.please_wait_dots), true);
                    final BravaTixApiClient client = ApiClientFactory.getClient(this.mActivity, AccountUtils.getAuthToken(this.mIntouchAccountManager.accountManager));
                    // The whole card is sent as its Gson JSON form.
                    final TypedString updatedCardString = new TypedString(new Gson().toJson
                            (scannedCard).toString());
                    client.updateScannedCards(scannedCard.getId(), updatedCardString, null, new Callback() {
                        @Override
                        public final void success(Object data, Response response) {
                            Logger.info("Success... from edit scanned card." + data);
                            net.a.a.b_2.t();
                            Response res = (Response) data;
                            // Only status 200 closes the screen with RESULT_OK. Any other status
                            // shows the server's error and keeps the edits on screen.
                            if (res.getStatus() == 200) {
                                setResult(RESULT_OK, null);
                                BusinessCardDetailsActivity.this.finish();
                            } else {
                                String body = AppUtils.getErrorMessage(mActivity, res);
                                a.b.a.a.a.b_2.a(mActivity,
                                        body,
                                        f_2.a_5,
                                        (ViewGroup) rootView).a();
                            }
                        }

                        @Override
                        public final void failure(RetrofitError error) {
                            Logger.error("failure: " + error);
                            net.a.a.b_2.t();
                            // A null error shows nothing to the user.
                            if (error != null) {
                                Response res = error.getResponse();
                                String body = AppUtils.getErrorMessage(mActivity, res);
                                a.b.a.a.a.b_2.a(mActivity,
                                        body,
                                        f_2.a_5,
                                        (ViewGroup) rootView).a();
                            }
                        }
                    });
                } else {
                    Snackbar.make(rootView, getString(R.string.label_changes_saved), Snackbar.LENGTH_SHORT).a();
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
        // With unsaved changes, the dialog decides: confirming finishes without saving, and
        // cancelling stays on the screen.
        if (this.confirmExitIfChanged()) {
            Logger.debug("Handled by the app...");
        } else {
            // not changed.. let the activity do its thing
            mEasyTracker.a(z
                    .a("business_card_details",
                            "back_button_hw_tap",
                            "User tapped on hardware back button", null
                    ).a());

            super.onBackPressed();
        }
    }

    /**
     * Returns true when it has shown the discard dialog, so callers must not also leave the
     * screen. It never saves anything.
     */
    private boolean confirmExitIfChanged() {
        boolean changed = false;
        if (this.changed) {
            changed = true;

            net.a.a.b_2.a(mActivity, this.getString(R.string.msg_exit_screen),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.finish();
                        }
                    }, null);
        }
        return changed;
    }

    /**
     * Loads the picked contact away from the main thread and attaches it only to workingCard.
     * scannedCard receives it on save.
     */
    private final class ContactLinkTask extends AsyncTask<String, Void, IContact> {

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            net.a.a.b_2.a(mActivity, null, getString(R.string.please_wait_dots), false);
        }

        @Override
        protected final IContact doInBackground(String... strings) {
            // Expects exactly one contact id, as passed from onActivityResult.
            return ContactDbManager.getByIContactId(null, strings[0]).toIContact();
        }

        @Override
        protected final void onPostExecute(IContact iContact) {
            net.a.a.b_2.t();
            workingCard.setIContact(iContact);
            BusinessCard.setStatus(mActivity, workingCard, statusIcon, statusText, unlinkIcon, false);
        }
    }

    private View.OnClickListener unlinkClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            mEasyTracker.a(z.a("business_card_details",
                    "unlink_tap",
                    "User tapped to unlink the contact from the card", null).a());
            // show a confirmation popup... upon confirmation, update the card
            IContact ic = workingCard.getIcontact();
            String name = null;
            Name nameObject;
            if (ic != null && (nameObject = ic.getName()) != null) {
                name = nameObject.getNameForDisplay();
            }
            if (AppUtils.isEmpty(name)) {
                // An empty name keeps the formatted message valid when the contact or its name is
                // absent.
                name = "";
            }
            net.a.a.b_2.a(mActivity, getString(R.string.msg_unlink_scanned_card_n_contact, name), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    mEasyTracker.a(z.a("business_card_details",
                            "unlink_confirmed_tap",
                            "User tapped to confirm unlink the contact from the card", null).a());
                    changed = true;
                    // Unlinking stores an empty contact with a null id rather than no contact. The
                    // status tap then treats the card as unlinked, and this empty contact is what
                    // save sends.
                    IContact c = new IContact(null);
                    c.setIcontact_id(null);
                    workingCard.setIContact(c);

                    BusinessCard.setStatus(mActivity, workingCard, statusIcon, statusText, unlinkIcon, false);
                }
            }, null);
        }
    };
}
