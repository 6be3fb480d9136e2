package com.bravatix.fragments;

import com.eltavik.profiledisplay.ProfileDisplayFragment;

/**
 * The "Info" card of a contact found by the online search (or opened from a deep link) on the
 * contact details screens. It shows the contact its activity holds, as ProfileDisplayFragment does;
 * the details screen also puts a deep-linked one in BusinessCardStore under
 * "deeplink_user_icontact" for the screens opened from it.
 */
public class InfoFragment extends ProfileDisplayFragment {
}
