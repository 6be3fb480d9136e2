package hosts;

import com.bravatix.models.IContact;

/**
 * An activity that shows one contact; its fragments (cards, photo pickers) read the contact from
 * it when they were given none.
 */
public interface ContactPhotoHost {
    IContact getContact();
}
