/*
 * Handles clicks on the AddContactV2 form, choosing one of five actions by the number given at
 * construction. Action 0 hides the keyboard and opens DocumentPicker, action 1 toggles a note row
 * between two lines and full text, and action 2 reveals the extra fields. Action 3 expands the
 * name fields and any other number expands the organization fields. Actions 2 to 4 only set flags
 * on the activity and then call its populateViews or bind method, so the activity redraws from
 * those flags.
 */
package com.bravatix.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garveza.DocumentPicker;
import com.bravatix.R;
import com.bravatix.models.Note;
import com.bravatix.utils.AppLogger;

import ui.DialogUtils;

public final class AddContactClickListener implements View.OnClickListener {
    /**
     * 0 picks a document, 1 toggles a note, 2 shows extra fields, 3 expands the name, and any
     * other value expands the organization.
     */
    public final int action;

    public final AddContactV2 activity;

    public AddContactClickListener(@NonNull AddContactV2 addContact,
                                   int action) {
        this.action = action;
        this.activity = addContact;
    }

    @Override
    public final void onClick(View v) {
        switch (action){
            case 0: {
                DialogUtils.hideKeyboard(activity.mActivity);
                // The chosen document comes back to the activity under request code 2003.
                DocumentPicker.startForResult(null, activity.mActivity, 2003, null, false, 0);
                break;
            }

            case 1: {
                DialogUtils.hideKeyboard(activity.mActivity);
                String logTag = AppLogger.TAG;
                Object noteObject=v.getTag();
                // The clicked view must carry its Note as its tag and contain the et_notes text
                // view; otherwise only a debug line is logged.
                if(noteObject instanceof Note){
                    Note note=(Note)noteObject;
                    if(note!=null){
                        TextView textView=(TextView)(v.findViewById(R.id.et_notes));
                        if(textView!=null){
                            TextUtils.TruncateAt old= textView.getEllipsize();
                            // An END ellipsis marks a collapsed note, so it is expanded to
                            // unlimited lines with no ellipsis.
                            if(old== TextUtils.TruncateAt.END){
                                textView.setMaxLines(Integer.MAX_VALUE);
                                textView.setEllipsize(null);
                            }else if(textView.getEllipsize()==null){
                                textView.setMaxLines(2);
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                            }
                        }else{
                            AppLogger.logDebug("unable to find textview in notes plank");
                        }
                    }else{
                        AppLogger.logDebug("note is null as tag");
                    }
                }else{
                    AppLogger.logDebug("can not parse tag in not on click");
                }
                break;
            }


            case 2: {
                // Setting both flags before populateViews makes the redraw include the extra
                // fields, and the clicked button is hidden so it cannot be used twice.
                activity.isNoExtraFields =false;
                activity.isAddButtonShown =true;
                v.setVisibility(View.GONE);
                activity.populateViews();
                break;
            }

            case 3: {
                String logTag = AppLogger.TAG;
                activity.isNameExpanded = true;
                activity.bindNameFields();
                break;
            }

            default: {
                String logTag = AppLogger.TAG;
                activity.isOrganizationExpanded = true;
                activity.bindOrganization();
                break;
            }
        }
    }
}
