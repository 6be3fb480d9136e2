/*
 * Adds a public IContact field to BaseFragment; CreateGroupFragment fills its name and avatar from
 * it.
 */
package app.group.edit;

import com.bravatix.fragments.BaseFragment;
import com.bravatix.models.IContact;

public class ContactFragmentBase extends BaseFragment {
    public IContact contact;
}
