package com.bravatix.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.bravatix.models.Organization;

/**
 * Writes AddContactV2's organization fields: 0 and 3 (the compact row) the company, 1 the
 * position, 2 the department. Every edit marks the form as changed.
 */
public final class OrganizationTextWatcher implements TextWatcher {
    public final int field;
    public final AddContactV2 activity;
    public final Organization organization;

    public OrganizationTextWatcher(AddContactV2 activity, Organization organization, int field) {
        this.activity = activity;
        this.organization = organization;
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s == null ? null : s.toString();
        switch (field) {
            case 1:
                organization.setPosition(text);
                break;
            case 2:
                organization.setDepartment(text);
                break;
            default:
                organization.setCompany(text);
                break;
        }
        activity.hasUnsavedChanges = true;
    }
}
