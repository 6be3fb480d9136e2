/*
 * Renders a list of notifications in four row styles chosen from each notification's type string.
 * getItemViewType maps the type to a style, and getViewTypeCount tells the list how many recycling
 * pools to keep. getView either takes the holder from a recycled row's tag or inflates a layout
 * and builds one. It then binds the message, sender and time, plus contact or tag details for
 * actionable rows. The owner assigns the three public listeners. Buttons and photos carry their
 * notification or Photo in the tag, so one shared listener can tell which row was clicked.
 */
package app.notifications.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bravatix.models.IContact;
import com.bravatix.models.Name;
import com.bravatix.models.Notification;
import com.bravatix.models.NotificationShareContact;
import com.bravatix.models.NotificationShareTag;
import com.bravatix.models.Photo;
import com.bravatix.models.TagDb;
import com.bravatix.utils.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import net.BravaTix.R;

public final class NotificationAdapter extends ArrayAdapter<Notification> {

    /**
     * Row style codes; the list requires them to run from 0 up to one less than getViewTypeCount.
     */
    private static final int TYPE_INFO = 0;
    private static final int TYPE_CONTACT = 1;
    private static final int TYPE_TAG_SHARE = 2;
    private static final int TYPE_CONTACT_SHARE = 3;

    /**
     * Derived from the highest code, so a new style needs a constant after TYPE_CONTACT_SHARE and
     * an update here.
     */
    private static final int TYPE_MAX_COUNT = TYPE_CONTACT_SHARE + 1;


    /**
     * Set by the owner for accept buttons. It is read each time a row binds, so a change reaches
     * only rows bound afterwards.
     */
    public View.OnClickListener primaryClickListener;

    /**
     * Same as the primary listener, but attached to decline buttons.
     */
    public View.OnClickListener secondaryClickListener;

    /**
     * Attached to contact photos that have a URL; the clicked view's tag holds the Photo.
     */
    public View.OnClickListener photoClickListener;

    /**
     * The layout id reaches the superclass, but getView inflates its own layouts and never calls
     * the superclass version.
     */
    public NotificationAdapter(Context context, int ignore, List<Notification> notifications) {
        super(context, ignore, notifications);
    }

    @Override
    public final int getItemViewType(int position) {
        Notification notification = getItem(position);
        // Matches the type string ignoring case, so the type must not be null; for example
        // "Information" gives TYPE_INFO.
        if (notification.getType().equalsIgnoreCase("information")) {
            return TYPE_INFO;
        } else if (notification.getType().equalsIgnoreCase("connection_request")) {
            return TYPE_CONTACT;
        } else if (notification.getType().equalsIgnoreCase("contact_share_tag")) {
            return TYPE_TAG_SHARE;
        }  else if (notification.getType().equalsIgnoreCase("contact_share_contact")) {
            return TYPE_CONTACT_SHARE;
        }
        // Any other type, such as "event", is drawn as a connection request, complete with accept
        // and decline buttons.
        return TYPE_CONTACT;
    }

    @Override
    public final int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        InfoHolder infoHolder = null;
        NotificationContactHolder contactHolder = null;
        TagShareHolder tagShareHolder = null;
        ContactShareHolder contactShareHolder = null;
        // A non-null v comes from the same style pool, so the tag cast matches the style computed
        // for this position.
        if (v != null) {
            if (getItemViewType(position) == TYPE_INFO) {
                infoHolder = (InfoHolder) v.getTag();
            } else if (getItemViewType(position) == TYPE_CONTACT) {
                contactHolder = (NotificationContactHolder) v.getTag();
            }  else if (getItemViewType(position) == TYPE_TAG_SHARE) {
                tagShareHolder = (TagShareHolder) v.getTag();
            }   else if (getItemViewType(position) == TYPE_CONTACT_SHARE) {
                contactShareHolder = (ContactShareHolder) v.getTag();
            } else {
                infoHolder = (InfoHolder) v.getTag();
            }
        } else if (getItemViewType(position) == TYPE_INFO) {
            // New rows inflate the style's layout and look up each child once into a holder. The
            // holder is stored as the view's tag for later reuse.
            v = LayoutInflater.from(getContext()).inflate(R.layout.item_notification_info, null);
            infoHolder = createInfoHolder(v);
            v.setTag(infoHolder);
        } else if (getItemViewType(position) == TYPE_CONTACT) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.item_notification_contact, null);
            // findViewById returns null for ids absent from the layout; the name, email, phone and
            // organization binders skip such views.
            contactHolder = new NotificationContactHolder(1);
            contactHolder.message = (TextView) v.findViewById(R.id.tv_message);
            contactHolder.from = (TextView) v.findViewById(R.id.sender_name);
            contactHolder.nameView = v.findViewById(R.id.icontact_name);
            contactHolder.emailView = v.findViewById(R.id.notif_email);
            contactHolder.phoneView = v.findViewById(R.id.notif_phone);
            contactHolder.organizationView = v.findViewById(R.id.notif_organization);
            contactHolder.photoView = v.findViewById(R.id.notif_contact_photo);
            contactHolder.positiveBtn = (Button) v.findViewById(R.id.accept_button);
            contactHolder.negativeBtn = (Button) v.findViewById(R.id.decline_button);
            contactHolder.time = (TextView) v.findViewById(R.id.notif_time);
            v.setTag(contactHolder);
        } else if (getItemViewType(position) == TYPE_TAG_SHARE) {
            // Tag share rows have their own layout, with tag name and contact count in place of
            // contact details.
            v = LayoutInflater.from(getContext()).inflate(R.layout.item_notification_tag_share, null);
            tagShareHolder = new TagShareHolder(1);
            tagShareHolder.message = (TextView) v.findViewById(R.id.tv_message);
            tagShareHolder.from = (TextView) v.findViewById(R.id.sender_name);
            tagShareHolder.tagNameView = v.findViewById(R.id.tag_name);
            tagShareHolder.positiveBtn = (Button) v.findViewById(R.id.accept_button);
            tagShareHolder.negativeBtn = (Button) v.findViewById(R.id.decline_button);
            tagShareHolder.tagCountView = v.findViewById(R.id.contacts_in_tag_count);
            tagShareHolder.time = (TextView) v.findViewById(R.id.notif_time);
            v.setTag(tagShareHolder);
        } else if (getItemViewType(position) == TYPE_CONTACT_SHARE) {
            // Shared-contact rows reuse the contact layout and its ids; only the holder type
            // differs.
            v = LayoutInflater.from(getContext()).inflate(R.layout.item_notification_contact, null);
            contactShareHolder = new ContactShareHolder(1);
            contactShareHolder.message = (TextView) v.findViewById(R.id.tv_message);
            contactShareHolder.from = (TextView) v.findViewById(R.id.sender_name);
            contactShareHolder.nameView = v.findViewById(R.id.icontact_name);
            contactShareHolder.emailView = v.findViewById(R.id.notif_email);
            contactShareHolder.phoneView = v.findViewById(R.id.notif_phone);
            contactShareHolder.organizationView = v.findViewById(R.id.notif_organization);
            contactShareHolder.photoView = v.findViewById(R.id.notif_contact_photo);
            contactShareHolder.positiveBtn = (Button) v.findViewById(R.id.accept_button);
            contactShareHolder.negativeBtn = (Button) v.findViewById(R.id.decline_button);
            contactShareHolder.time = (TextView) v.findViewById(R.id.notif_time);
            v.setTag(contactShareHolder);
        } else {
            // This fallback builds an information row, matching the fallback in the recycled
            // branch.
            v = LayoutInflater.from(getContext()).inflate(R.layout.item_notification_info, null);
            infoHolder = createInfoHolder(v);
            v.setTag(infoHolder);
        }

        // Binding runs for fresh and recycled rows alike. The sender may be null; the name binders
        // handle that by hiding the view.
        Notification notification = getItem(position);
        IContact contact = notification.getSender();
        if (getItemViewType(position) == TYPE_INFO) {
            ((TextView) infoHolder.message).setText(notification.getMessage());
            bindNameToView(((TextView) infoHolder.from), contact);
            bindTime(((TextView) infoHolder.time), notification);
        } else {
            // The listeners are read once here, so every button in the row gets the ones current
            // at bind time.
            View.OnClickListener mClickListener = secondaryClickListener;
            View.OnClickListener oClickListener = primaryClickListener;
            if (getItemViewType(position) == TYPE_CONTACT) {
                TextView viewMessage = ((TextView) contactHolder.message);
                // The message view may be absent. When AppUtils.isEmpty reports the message empty,
                // a localized default text is shown instead.
                if (viewMessage != null) {
                    String messageText = notification.getMessage();
                    String hiddenString = getContext().getString(R.string.notif_connection_request_msg);
                    if (AppUtils.isEmpty(messageText)) messageText = hiddenString;
                    viewMessage.setText(messageText);
                }
                // Connection requests show the sender's own photo, name, organization, phone and
                // email.
                bindPhoto(contactHolder, contact);
                bindName(contactHolder, contact);
                bindOrganization(contactHolder, contact);
                bindPhone(contactHolder, contact);
                bindEmail(contactHolder, contact);
                ((Button) contactHolder.positiveBtn).setOnClickListener(oClickListener);
                ((Button) contactHolder.positiveBtn).setTag(notification);
                ((Button) contactHolder.negativeBtn).setOnClickListener(mClickListener);
                ((Button) contactHolder.negativeBtn).setTag(notification);
                // The accept and decline buttons just above carry the notification in their tag,
                // so the shared listeners know which request was clicked.
                bindTime(((TextView) contactHolder.time), notification);

            } else if (getItemViewType(position) == TYPE_TAG_SHARE) {
                TextView viewMessage = ((TextView) tagShareHolder.message);
                if (viewMessage != null) {
                    String messageText = notification.getMessage();
                    // Tag share rows fall back to their own default message text.
                    String hiddenString = getContext().getString(R.string.notif_tag_share_msg);
                    if (AppUtils.isEmpty(messageText)) messageText = hiddenString;
                    viewMessage.setText(messageText);
                }
                TextView tvTagName = tagShareHolder.tagNameView;
                TextView tvTagCount = tagShareHolder.tagCountView;
                // Tag details bind only when the object really is a NotificationShareTag with tag
                // data. Otherwise the tag views keep whatever they showed before.
                if (notification instanceof NotificationShareTag) {
                    NotificationShareTag shareTagNotification = (NotificationShareTag) notification;
                    TagDb tempTagDb = shareTagNotification.getTagData();
                    if (null != tempTagDb) {
                        if (tvTagName != null) {
                            String tagName = tempTagDb.getName();
                            if (!AppUtils.isEmpty(tagName)) {
                                // An empty tag name leaves the view's previous text in place.
                                tvTagName.setText(getContext().getString(R.string.notif_tag_name, tagName));
                            }
                        }
                        if (tvTagCount != null) {
                            int tagCount = tempTagDb.getContactsCount();
                            // A count of -1 hides the count view. Any other count, for example 3,
                            // goes through the contacts_count plural resource, which picks the
                            // plural form for 3 and inserts 3 into it.
                            if(tagCount==-1){
                                tvTagCount.setVisibility(View.GONE);
                            }else{
                                tvTagCount.setVisibility(View.VISIBLE);
                                tvTagCount.setText(getContext().getResources().getQuantityString(R.plurals.contacts_count, tagCount, tagCount));
                            }
                        }
                    }
                }

                ((Button) tagShareHolder.positiveBtn).setOnClickListener(oClickListener);
                ((Button) tagShareHolder.positiveBtn).setTag(notification);
                ((Button) tagShareHolder.negativeBtn).setOnClickListener(mClickListener);
                ((Button) tagShareHolder.negativeBtn).setTag(notification);
                // The from line names whoever sent the tag.
                bindNameToView(((TextView) tagShareHolder.from), contact);
                bindTime(((TextView) tagShareHolder.time), notification);
            } else if (getItemViewType(position) == TYPE_CONTACT_SHARE) {
                TextView viewMessage = ((TextView) contactShareHolder.message);
                if (viewMessage != null) {
                    String messageText = notification.getMessage();
                    String hiddenString = getContext().getString(R.string.notif_contact_share_msg);
                    if (AppUtils.isEmpty(messageText)) messageText = hiddenString;
                    viewMessage.setText(messageText);
                }
                // The shared contact, not the sender, fills the contact fields. If the object is
                // not a NotificationShareContact, those fields are not rebound.
                if (notification instanceof NotificationShareContact) {
                    NotificationShareContact contactShareNotification = (NotificationShareContact) notification;
                    IContact sharedContact = contactShareNotification.getSharedContact();
                    bindPhoto(contactShareHolder, sharedContact);
                    bindName(contactShareHolder, sharedContact);
                    bindOrganization(contactShareHolder, sharedContact);
                    bindPhone(contactShareHolder, sharedContact);
                    bindEmail(contactShareHolder, sharedContact);
                }

                ((Button) contactShareHolder.positiveBtn).setOnClickListener(oClickListener);
                ((Button) contactShareHolder.positiveBtn).setTag(notification);
                ((Button) contactShareHolder.negativeBtn).setOnClickListener(mClickListener);
                ((Button) contactShareHolder.negativeBtn).setTag(notification);
                // The from line still names the sender who shared the contact.
                bindNameToView(((TextView) contactShareHolder.from), contact);
                bindTime(((TextView) contactShareHolder.time), notification);
            }
        }

        return v;
    }

    /**
     * Shows the formatted notification time, treating -1 and 0 as no time. In those cases, or when
     * the formatted string is empty, the view's text is left unchanged. The view must not be null.
     */
    public final void bindTime(TextView timeView, Notification notification) {
        // Setting time
        long time = notification.getTime();
        if (time != -1
                && time != 0)
        {
            String timeString = AppUtils.formatTime(notification.getTime());
            if(!AppUtils.isEmpty(timeString))
            {
                timeView.setText(timeString);
            }
        }
    }

    /**
     * Used for sender lines. A null view is ignored, and a null contact or empty display name
     * hides the view. A non-empty name is shown and made visible, so a row hidden earlier
     * reappears.
     */
    public static void bindNameToView(TextView nameView, IContact contact) {
        if (null == nameView) {
            return;
        }
        if (null == contact) {
            nameView.setVisibility(View.GONE);
            return;
        }
        Name name = contact.getName();
        String nameText = (null != name) ? name.getNameForDisplay() : null;
        if (!AppUtils.isEmpty(nameText)) {
            nameView.setText(nameText);
            nameView.setVisibility(View.VISIBLE);
        } else {
            nameView.setVisibility(View.GONE);
        }
    }

    /**
     * Same rules as bindNameToView, applied to the holder's name view.
     */
    public static void bindName(NotificationContactHolder holder, IContact contact) {
        if (null == holder.nameView) {
            return;
        }
        if (null == contact) {
            holder.nameView.setVisibility(View.GONE);
            return;
        }
        Name name = contact.getName();
        String nameText = (null != name) ? name.getNameForDisplay() : null;
        if (!AppUtils.isEmpty(nameText)) {
            holder.nameView.setText(nameText);
            holder.nameView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the contact's photo URL into the photo view, showing a placeholder while loading, and
     * makes it clickable with the Photo as tag. Without a photo or URL it cancels any pending load
     * and clears the listener, tag and image, but leaves visibility as it was. A null contact
     * returns before touching the view, and photoView itself must not be null.
     */
    public final void bindPhoto(NotificationContactHolder holder, IContact contact) {
        if (null == contact) {
            return;
        }
        Photo photo = contact.getPhoto();
        if (photo != null) {
            String photoUrl = photo.getUrl();
            if (!AppUtils.isEmpty(photoUrl)) {
                Glide.with(getContext())
                .load(photoUrl)
                .apply(new RequestOptions().placeholder(R.drawable.notif_photo_placeholder))
                .into(holder.photoView);
                holder.photoView.setOnClickListener(photoClickListener);
                holder.photoView.setTag(photo);
                holder.photoView.setVisibility(View.VISIBLE);
            } else {
                clearPhoto(holder);
                holder.photoView.setImageURI(null);
            }
        } else {
            clearPhoto(holder);
            holder.photoView.setImageURI(null);
        }
    }

    /**
     * Clearing the view in Glide cancels any request still running for the row's previous contact,
     * so that image cannot land after the row shows someone else.
     */
    private void clearPhoto(NotificationContactHolder holder) {
        Glide.with(getContext()).clear(holder.photoView);
        holder.photoView.setOnClickListener(null);
        holder.photoView.setTag(null);
    }

    /**
     * The email, organization and phone binders share one pattern. They skip a missing view, hide
     * it for a null contact or empty value, and otherwise set the text and show it.
     */
    public static void bindEmail(NotificationContactHolder holder, IContact contact) {
        if (null == holder.emailView) return;
        if (null == contact) {
            holder.emailView.setVisibility(View.GONE);
            return;
        }
        String email = contact.getEmailAddress();
        if (!AppUtils.isEmpty(email)) {
            holder.emailView.setText(email);
            holder.emailView.setVisibility(View.VISIBLE);
        } else {
            holder.emailView.setVisibility(View.GONE);
        }
    }

    /**
     * The organization line follows the same pattern as email.
     */
    public static void bindOrganization(NotificationContactHolder holder, IContact contact) {
        if (null == holder.organizationView) return;
        if (null == contact) {
            holder.organizationView.setVisibility(View.GONE);
            return;
        }
        String org = contact.getOrganizationName();
        if (!AppUtils.isEmpty(org)) {
            holder.organizationView.setText(org);
            holder.organizationView.setVisibility(View.VISIBLE);
        } else {
            holder.organizationView.setVisibility(View.GONE);
        }
    }

    public static void bindPhone(NotificationContactHolder holder, IContact contact) {
        if (null == holder.phoneView) return;
        if (null == contact) {
            holder.phoneView.setVisibility(View.GONE);
            return;
        }
        String phoneNumber = contact.getPhoneNumber();
        if (!AppUtils.isEmpty(phoneNumber)) {
            holder.phoneView.setText(phoneNumber);
            holder.phoneView.setVisibility(View.VISIBLE);
        } else {
            holder.phoneView.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the information path and the fallback; only the message, sender and time views are
     * looked up.
     */
    public static InfoHolder createInfoHolder(View v) {
        InfoHolder holder = new InfoHolder(1);
        holder.message = (TextView) v.findViewById(R.id.tv_message);
        holder.from = (TextView) v.findViewById(R.id.sender_name);
        holder.time = (TextView) v.findViewById(R.id.notif_time);
        return holder;
    }
}
