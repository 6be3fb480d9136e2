package com.fenvarix;

import android.app.Activity;
import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatix.models.IContact;
import com.bravatix.models.Identity;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.views.EmojiView;
import com.bravatix.views.ExpandableTextView;

import net.BravaTix.R;

/**
 * This is an adaptor class to populate all data related User Synopsis feature.
 * It makes use of two containers to render whole about me experience.
 */
public final class ContactInfoView extends BaseViewHolder {

    /**
     * Set by fillData. It must be non-null before updateVisibility or the layout listener runs.
     */
    public IContact contact;

    /**
     * Read as the Context in fillData and used to open the keyboard, so it must be assigned before
     * fillData.
     */
    public Activity activity;

    /**
     * Whether the context and about me texts are shown expanded.
     */
    public boolean expanded;

    /**
     * Represent currently whether various fields related to about me should visible/shown.
     */
    public boolean showContextAndAboutMe;

    /**
     * Whole container, the edit button and the divider of the context editor.
     */
    public View groupContainer, editButton, dividerView;

    /**
     * Component corresponding to user interaction to show context and data related available in context.
     */
    public View contextContainer;

    /**
     * Edit field for the user's context (status).
     */
    public EditText contextEdit;

    /**
     * Represent simple read-only text field to show user status. It become hidden
     * when we are in editing mode.
     */
    public ExpandableTextView contextText;

    /**
     * Represent simple read-only item to show emoji available for user status.
     */
    public EmojiView emojiView;

    /**
     * Represent the view which could hold fields related to about me (like data and {@link TextView} as
     * title of about me ).
     */
    public View aboutMeContainer;

    /**
     * Simple ui component to show title of about me.
     */
    public TextView titleText;

    public ExpandableTextView aboutMeText;

    public ImageView actionIcon, profileIcon, expandIcon;

    public AppUtils utils;

    /**
     * When true, the edit field is shown with the caret and keyboard, and the profile icon is
     * hidden.
     */
    public boolean editing;

    private TextWatcher contextWatcher;

    private ViewTreeObserver.OnGlobalLayoutListener profileIconListener;


    public ContactInfoView(Context context, int containerId, int row, CardClickListener cardClickListener) {
        super(context, containerId, row, cardClickListener);
    }

    @Override
    public void resetViews() {
    }

    @Override
    public void bindViews() {
        this.groupContainer = this.mView.findViewById(R.id.edit_container);
        this.contextContainer = this.mView.findViewById(R.id.edit_context_container);
        this.contextEdit = (EditText) this.mView.findViewById(R.id.edit_context);
        this.contextText = (ExpandableTextView) this.mView.findViewById(R.id.text_context);
        this.editButton = this.mView.findViewById(R.id.checkmark);
        this.emojiView = (EmojiView) this.mView.findViewById(R.id.emoji_view);
        this.dividerView = this.mView.findViewById(R.id.divider_context_edit);
        this.actionIcon = (ImageView) this.mView.findViewById(R.id.action_icon);
        this.expandIcon = (ImageView) this.mView.findViewById(R.id.about_context_icon);
        this.aboutMeContainer = this.mView.findViewById(R.id.about_container_visibility);
        this.titleText = (TextView) this.mView.findViewById(R.id.about_me_title);
        this.aboutMeText = (ExpandableTextView) this.mView.findViewById(R.id.text_about_me);
        this.profileIcon = (ImageView) this.mView.findViewById(R.id.expanded_icon);
        // The integer codes passed to ActionClickListener3 tell apart which view was clicked; each
        // view here uses a different code.
        this.contextText.setOnClickListener(new ActionClickListener3(this, 0));
        profileIcon.setOnClickListener(new ActionClickListener3(this, 2));
    }

    /**
     * The contact may come at any argument position. Once one is set, the block below runs again
     * for every later argument. Any exception is printed, which leaves the views partly filled.
     */
    @Override
    public void fillData(Object... viewModel) {
        Context context = activity;
        try {
            for (Object obj : viewModel) {
                if (obj instanceof IContact) {
                    this.contact= (IContact) obj;
                }

                if (this.contact != null) {
                    showContextAndAboutMe = contact.shouldShowContextAndAboutMeContainer();
                    String context2 = this.contact.getContext();
                    String emoji = this.contact.getContext_emoji();
                    String about_me = this.contact.getAbout_me();

                    // A group without about-me text hides the whole card and returns before
                    // listeners or the layout listener are attached.
                    if (this.contact.isGroup() && AppUtils.isEmpty(about_me)) {
                        this.groupContainer.setVisibility(View.GONE);
                        return;
                    }

                    this.groupContainer.setVisibility(View.VISIBLE);
                    this.emojiView.showEmoji(this.mView.getContext(), emoji);
                    this.contextEdit.setText(context2);
                    this.contextEdit.setHint(context.getApplicationContext().getString(R.string.context_hint, this.contact.getSingleWordName(true)));
                    this.contextText.setText(context2);
                    this.contextText.setVisibility(View.VISIBLE);
                    this.titleText.setText(context.getString(R.string.about_me));
                    this.aboutMeText.setText(about_me);
                    this.aboutMeContainer.setVisibility(View.VISIBLE);

                    // setupListeners and updateVisibility both read showContextAndAboutMe, so it
                    // has to be set above first.
                    setupListeners();
                    updateVisibility();
                    // Registered after updateVisibility so the profile icon decision reads the
                    // visibilities that call just set.
                    if (profileIconListener != null) {
                        groupContainer.getViewTreeObserver().removeGlobalOnLayoutListener(profileIconListener);
                    }
                    profileIconListener = new ProfileIconLayoutListener(this);
                    groupContainer.getViewTreeObserver().addOnGlobalLayoutListener(profileIconListener);
                } else {
                    // Reached when arguments arrive before any IContact; the card stays hidden
                    // until a contact is seen.
                    this.groupContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the listeners for editing the context. Only done when the context and about me
     * container should be shown.
     */
    public void setupListeners() {
        try {
            if (!showContextAndAboutMe) {
                return;
            }
            contextEdit.setClickable(true);
            contextEdit.setEnabled(true);
            editButton.setOnClickListener(new ActionClickListener3(this, 3));
            emojiView.setOnClickListener(new ActionClickListener3(this,4));
            if (contextWatcher != null) {
                contextEdit.removeTextChangedListener(contextWatcher);
            }
            contextWatcher = new FieldTextWatcher(this,1);
            contextEdit.addTextChangedListener(contextWatcher);
            contextEdit.setOnClickListener(new ActionClickListener3(this,5));
            contextEdit.setOnFocusChangeListener(new ContextFocusListener(this));
            actionIcon.setOnClickListener(new ActionClickListener3(this,6));
            expandIcon.setOnClickListener(new ActionClickListener3(this,1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters. The expanded or collapsed branch sets the base state, editing overrides it,
     * and the group and Identity rules at the end override both.
     */
    public void updateVisibility() {
        String context = contact.getContext();
        String emoji = contact.getContext_emoji();
        String about_me = contact.getAbout_me();
        Activity context2 = this.activity;
        if (this.expanded) {
            this.contextText.expand();
            this.aboutMeText.expand();

            // Show Edit Text with given about me container
            if (AppUtils.isEmpty(context) && AppUtils.isEmpty(emoji)) {
                if (!AppUtils.isEmpty(about_me)) {// about me is not empty
                    this.contextContainer.setVisibility(View.GONE);
                    this.aboutMeContainer.setVisibility(View.VISIBLE);
                } else {
                    if (showContextAndAboutMe) {
                        this.contextContainer.setVisibility(View.VISIBLE);
                        this.contextEdit.setVisibility(View.VISIBLE);
                    } else {
                        this.groupContainer.setVisibility(View.GONE);
                    }
                    this.aboutMeContainer.setVisibility(View.GONE);
                    this.contextText.setVisibility(View.GONE);
                }
            } else {
                this.contextContainer.setVisibility(View.VISIBLE);
                this.aboutMeContainer.setVisibility(View.GONE);
                this.contextText.setVisibility(View.VISIBLE);
                this.contextEdit.setVisibility(View.GONE);
                this.dividerView.setVisibility(View.GONE);
            }
            // Editing forces the edit field in place of the read-only text.
            if (editing) {
                contextContainer.setVisibility(View.VISIBLE);
                contextText.setVisibility(View.GONE);
                contextEdit.setVisibility(View.VISIBLE);
                contextEdit.setCursorVisible(true);
                // Posted so the caret moves on a later message of the UI thread, after the field
                // has taken the text set in fillData.
                contextEdit.post(new CursorToEndRunnable(ContactInfoView.this, context, 0));
                AppUtils.showKeyboard(context2, this.contextEdit);
            } else {
                contextEdit.setCursorVisible(false);
                // With an empty context, the edit field and its hint are shown instead of a blank
                // read-only line.
                if(AppUtils.isEmpty(context)) {
                    contextText.setVisibility(View.GONE);
                    contextEdit.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Show context text view with about me container
            contextContainer.setVisibility(View.VISIBLE);
            // Collapsed: the about-me container is shown only when about-me text exists.
            if (!AppUtils.isEmpty(about_me)) {
                aboutMeContainer.setVisibility(View.VISIBLE);
            } else {
                aboutMeContainer.setVisibility(View.GONE);
            }
            contextText.collapse();
            aboutMeText.collapse();

            if (editing) {
                contextContainer.setVisibility(View.VISIBLE);
                contextEdit.setVisibility(View.VISIBLE);
                contextEdit.setCursorVisible(true);
                contextEdit.post(new CursorToEndRunnable(ContactInfoView.this, context, 1));
                AppUtils.showKeyboard(context2, contextEdit);
                contextText.setVisibility(View.GONE);
            } else {
                contextContainer.setVisibility(View.VISIBLE);
                contextEdit.setVisibility(View.GONE);
                contextEdit.setCursorVisible(false);
                dividerView.setVisibility(View.GONE);
                contextText.setVisibility(View.VISIBLE);
                // Same rule as when expanded: an empty context shows the edit field rather than
                // empty text.
                if(AppUtils.isEmpty(context)) {
                    String str = AppLogger.TAG;
                    contextText.setVisibility(View.GONE);
                    contextEdit.setVisibility(View.VISIBLE);
                }
            }
        }

        // Applied last so these rules win over whatever the branches above set.
        if (contact.isGroup()) { // if it is group then do not show status
            String str2 = AppLogger.TAG;
            contextContainer.setVisibility(View.GONE);
            if (AppUtils.isEmpty(about_me)) {
                groupContainer.setVisibility(View.GONE);
            } else {
                groupContainer.setVisibility(View.VISIBLE);
                // if about me is there so show about me container in case of group hide status.
                aboutMeContainer.setVisibility(View.VISIBLE);
            }
        } else if (contact instanceof Identity) {
            // as this is an identity hide status
            contextContainer.setVisibility(View.GONE);
        }
    }
}
