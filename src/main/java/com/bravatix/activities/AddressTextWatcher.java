/*
 * Keeps one address field of the contact editor in sync with its text box. A single watcher class
 * serves all five fields, and fieldIndex picks which one it writes. On every edit,
 * afterTextChanged copies the full text into the shared Address, marks the activity as having
 * unsaved changes, and sets the clear button's visibility. It then passes the activity, the
 * address and the save button to AddContactV2.updateAddressVisibility. The before and on change
 * callbacks do nothing.
 */
package com.bravatix.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.bravatix.models.Address;

public final class AddressTextWatcher implements TextWatcher {

    /**
     * Chooses the Address setter used on each edit: 0 is street1, 1 is street2, 2 is city, 3 is
     * zip, and any other value is state.
     */
    public final int fieldIndex;
    /**
     * The editor that owns this field; its hasUnsavedChanges flag is set on every edit.
     */
    public final AddContactV2 activity;
    /**
     * The same Address object is edited in place, so every watcher built with it writes into one
     * shared record.
     */
    public final Address address;
    /**
     * Fixed at construction; when false, every edit hides the clear button.
     */
    public final boolean showClear;
    public final View clearButton;
    public final View saveButton;

    public AddressTextWatcher(AddContactV2 activity, Address address, boolean showClear, View clearButton, View saveButton, int fieldIndex) {
        this.fieldIndex = fieldIndex;
        this.activity = activity;
        this.address = address;
        this.showClear = showClear;
        this.clearButton = clearButton;
        this.saveButton = saveButton;
    }

    private final void ignoreChangeA(CharSequence s, int start, int count, int after) {

    }

    private final void ignoreChangeB(CharSequence s, int start, int count, int after) {
    }

    private final void ignoreChangeC(CharSequence s, int start, int count, int after) {
    }

    private final void ignoreChangeD(CharSequence s, int start, int count, int after) {
    }

    private final void ignoreChangeE(CharSequence s, int start, int count, int after) {


    }

    private final void ignoreStreet1Change(CharSequence s, int start, int count, int after) {
    }

    private final void ignoreStreet2Change(CharSequence s, int start, int count, int after) {
    }

    private final void ignoreCityChange(CharSequence s, int start, int count, int after) {
    }

    private final void ignoreZipChange(CharSequence s, int start, int count, int after) {
    }

    private final void ignoreStateChange(CharSequence s, int start, int count, int after) {
    }

    /**
     * Each edit copies the whole current text through s.toString(), never just the changed span,
     * so the model always matches the box. For example, typing "a" after "Mai" stores "Main" in
     * the chosen field.
     */
    @Override
    public void afterTextChanged(Editable s) {
        switch (this.fieldIndex) {

            case 0: {
                AddContactV2 activity = this.activity;
                // Set before the model changes, so the editor sees unsaved changes even when the
                // later visibility update does nothing.
                activity.hasUnsavedChanges = true;
                Address address =  this.address;

                String text = s.toString();
                address.setStreet1(text);

                View clearView = this.clearButton;
                boolean clearButtonTextVisible =  this.showClear;
                // The button is shown only if showClear is true and it is not already INVISIBLE;
                // otherwise it is set INVISIBLE. Once an edit leaves it INVISIBLE, this check
                // keeps it INVISIBLE on every later edit.
                if(clearButtonTextVisible && clearView.getVisibility() !=  View.INVISIBLE){
                    clearView.setVisibility(View.VISIBLE);
                }
                else{
                    clearView.setVisibility(View.INVISIBLE);
                }
                // Runs after the setter, so the visibility logic reads the address with this edit
                // already applied.
                AddContactV2.updateAddressVisibility(activity, address, this.saveButton);
                return;
            }

            case 1: {
                AddContactV2 activity = this.activity;
                activity.hasUnsavedChanges = true;
                Address address =  this.address;

                String text = s.toString();
                address.setStreet2(text);

                View clearView = this.clearButton;
                boolean clearButtonTextVisible =  this.showClear;
                if(clearButtonTextVisible && clearView.getVisibility() !=  View.INVISIBLE){
                    clearView.setVisibility(View.VISIBLE);
                }
                else{
                    clearView.setVisibility(View.INVISIBLE);
                }
                AddContactV2.updateAddressVisibility(activity, address, this.saveButton);
                return;
            }

            case 2: {
                AddContactV2 activity = this.activity;
                activity.hasUnsavedChanges = true;
                Address address =  this.address;

                String text = s.toString();
                address.setCity(text);

                View clearView = this.clearButton;
                boolean clearButtonTextVisible =  this.showClear;
                if(clearButtonTextVisible && clearView.getVisibility() !=  View.INVISIBLE){
                    clearView.setVisibility(View.VISIBLE);
                }
                else{
                    clearView.setVisibility(View.INVISIBLE);
                }
                AddContactV2.updateAddressVisibility(activity, address, this.saveButton);
                return;
            }

            case 3: {
                AddContactV2 activity = this.activity;
                activity.hasUnsavedChanges = true;
                Address address =  this.address;

                String text = s.toString();
                address.setZip(text);

                View clearView = this.clearButton;
                boolean clearButtonTextVisible =  this.showClear;
                if(clearButtonTextVisible && clearView.getVisibility() !=  View.INVISIBLE){
                    clearView.setVisibility(View.VISIBLE);
                }
                else{
                    clearView.setVisibility(View.INVISIBLE);
                }
                AddContactV2.updateAddressVisibility(activity, address, this.saveButton);
                return;
            }

            // Also catches indices above 4 and negative ones, so any unexpected index writes the
            // state field.
            default: {
                AddContactV2 activity = this.activity;
                activity.hasUnsavedChanges = true;

                Address address = this.address;
                String text = s.toString();
                address.setState(text);

                View v = this.clearButton;
                boolean clearButtonTextVisible =  this.showClear;
                if(clearButtonTextVisible && v.getVisibility() !=  View.INVISIBLE){
                    v.setVisibility(View.VISIBLE);
                }
                else{
                    v.setVisibility(View.INVISIBLE);
                }
                AddContactV2.updateAddressVisibility(activity, address, this.saveButton);
                return;
            }
        }
    }

    /**
     * Every case returns at once; nothing is recorded before a change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (this.fieldIndex) {

            case 0: {

                return;
            }

            case 1: {

                return;
            }

            case 2: {

                return;
            }

            case 3: {

                return;
            }

            case 4: {

                return;
            }
        }
    }

    /**
     * Every case is empty; all the work happens in afterTextChanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int before) {

        switch (this.fieldIndex){

            case 0: {

                return;
            }

            case 1: {

                return;
            }

            case 2: {

                return;
            }

            case 3: {

                return;
            }

            case 4: {

            }
        }

    }
}
