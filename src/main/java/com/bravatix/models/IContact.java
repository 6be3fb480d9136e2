package com.bravatix.models;

import features.FeatureFlags;
import app.dispatch4.TypedDispatcher;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import connection.api.ConnectionCallback;
import app.vellevan.Recipient;
import app.vellevan.Users;
import app.cards2.ActivityFeedCard;
import app.cards2.CardApiEndpoints;
import app.cards2.ContactInfoCardFragment;
import app.cards2.DebugInfoCard;
import app.cards2.LocationCardFragment;
import app.cards2.MembersCard;
import app.cards2.PaymentRequestCard;
import app.cards2.PnrStatusCard;
import app.cards2.SectionedContactListCardFragment;
import app.cards2.ServicesCardFragment;
import app.cards2.SmsCardFragment;
import app.cards2.TrainScheduleFragment;
import app.cards2.UpdateAppCardFragment;
import app.cards2.WebAppCardFragment;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravatix.cardfragments.basecard.BaseCardFragment;
import com.bravatix.chat.ChatCardFragment;
import com.bravatix.chat.GroupChatCardFragment;
import com.bravatix.chat.models.ChatRoomSettings;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppPreferences;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.GsonProvider;
import com.eltavik.helperclasses.AccountDataStore;

import app.contacts.connection.ContactConnectionManager;
import app.contactlist.ConnectionRequestsList;
import app.contactlist.ContactListBase;
import app.contactlist.ContactPickerListener;
import app.contactlist.ContactsPickerSection;
import app.contactlist.OwnRoleSection;
import app.contactlist.WaitingToJoinSection;
import ui.DialogUtils;
import app.cyvero.DocumentsCardFragment;
import exceptions.CardVersionException;
import cardmenu.MenuOptionsListener;
import app.notice2.NoticeCardFragment;
import app.webview.WebViewCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.BravaTix.BravaTix;
import net.BravaTix.R;

/**
 * This class serves three encodings at once. Gson maps the annotated fields to and from JSON, Java
 * serialization writes every field that is not transient, and the Parcel path carries only the
 * fields named in writeToParcel. A field added later needs a decision for each of the three, or it
 * will be missing from one of them without any error.
 */
@Keep
public class IContact implements Parcelable, Serializable {

    /**
     * These values are compared with equals against type by isVirtualContact, isGroup and
     * isPerson. The match is exact and case-sensitive, so a type spelled Person with a capital
     * letter satisfies none of the three checks.
     */
    public static final String TYPE_VIRTUAL = "virtual";
    public static final String TYPE_GROUP = "group";
    public static final String TYPE_PERSON = "person";
    /**
     * This counter lives only in memory. Being transient, it is skipped by Java serialization and
     * by Gson's default settings, and writeToParcel does not write it either, so a restored
     * contact starts at zero.
     */
    private transient int unreadCount = 0;
    /**
     * These hold the last answers of isMySpace and isMyBizcardSpace. Each call recomputes the
     * answer from preferences and overwrites the field, so the fields are never read back as a
     * cache.
     */
    private transient boolean mIsMySpace = false;
    private transient boolean mIsMyBizcardSpace = false;

    public static final String AUTHORITY = "net.BravaTix.contacts";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Both ids are transient, so Java serialization and Gson's default settings skip them.
     * writeToParcel carries them explicitly, and contact_id is the final value in the parcel.
     */
    protected transient Long id;
    protected transient Long contact_id;
    /**
     * This is the key for the local database lookups in isLocallyAvailableContact and
     * softDeleteAndDelete. The card builders also require it to be non-empty before they offer a
     * documents card.
     */
    @Expose
    protected String icontact_id;
    /**
     * Holds the id of the preferred raw contact. getPrimaryIRawContact matches it against each raw
     * contact's id, overwrites it when it has to choose another entry, and sets it to null when
     * the raw contact list is empty.
     */
    @Expose
    protected String irawcontact_id_primary;
    @Expose
    protected Name name;
    @Expose
    protected String gender;

    /**
     * The JSON key for this list is avatars, not the field name. Every phone, email, social and
     * note lookup in this class reads from these entries, most of them through the primary entry.
     */
    @Expose
    @SerializedName("avatars")
    protected ArrayList<IRawContact> mIRawContacts;

    @Expose
    protected String owner_id;
    /**
     * Has three states. isRemoteAndReadOnlyContact treats null as read-only, while
     * isRemoteAndNonReadOnlyPersonContact needs an explicit false, so a null value makes a contact
     * pass only the first check.
     */
    @Expose
    protected Boolean read_only;
    @Expose
    protected String type;
    @Expose
    protected String permissions;

    @Expose
    protected Photo photo;
    @Expose
    protected Organization organization;

    @Expose
    protected String context;

    /**
     * The two long constructors replace a null or zero time_added or time_modified with the
     * current clock time. The JSON and Parcel paths keep whatever value arrives, null included.
     */
    @Expose
    protected Long time_added;
    @Expose
    protected Long time_modified;
    @Expose
    protected Long time_contacted;
    /**
     * This is a primitive, so it defaults to false. writeToParcel boxes it with writeValue, and
     * the Parcel constructor casts the value it reads back to Boolean and unboxes it.
     */
    @Expose
    protected boolean starred;
    @Expose
    protected String work_city;
    @Expose
    protected String work_country;
    @Expose
    protected String home_city;
    @Expose
    protected String home_country;
    /**
     * Crosses the Parcel as epoch milliseconds, with -1 standing for a missing date.
     */
    @Expose
    protected Date birthday;
    /**
     * dirty and deleted are primitive flags. The first long constructor unboxes its Boolean
     * arguments straight into them, while the second keeps the default false when handed null.
     * isDeleted and getDirty box them again for callers.
     */
    @Expose
    protected boolean dirty;
    @Expose
    protected boolean deleted;
    /**
     * Null means unknown. hasNumber reports null as false, and updateHasNumber always replaces it
     * with a definite true or false after scanning the phones.
     */
    @Expose
    protected Boolean has_number;
    /**
     * Both long constructors copy their user_mci argument into this field and into mci.
     * getUser_mci returns mci, so callers read the mci field whichever of the two getters they
     * use.
     */
    @Expose
    protected String user_mci;

    /**
     * The long constructors copy the same argument into this field and into iid. getUser_iid
     * returns iid rather than this field.
     */
    @Expose
    protected String user_iid;

    /**
     * A null owner makes isMyContact true, and a non-null owner is one of the two ways
     * isSharedContact becomes true. The Parcel constructor reads this value back with the Owner
     * class loader.
     */
    @Expose
    protected IContact owner;

    protected String mci;
    @Expose
    protected String iid;

    /**
     * Stored and returned as is. getShareUrlForBravaTixUser does not read this field; it reads the
     * transient shareUrlForQrCode instead.
     */
    @Expose
    protected String share_url;

    @Expose
    protected String context_emoji;
    @Expose
    protected String about_me;
    /**
     * This is filled only through setShareUrlForQrCode. getShareUrlForBravaTixUser returns it for
     * non-person contacts. Being transient, it is lost on every serialization path.
     */
    private transient String shareUrlForQrCode;
    /**
     * This is the cached result of getPrimaryIRawContact. Only the empty-list branch of that
     * method clears it, so replacing the raw contact list or the primary id leaves the old object
     * in place.
     */
    protected transient IRawContact mPrimaryIRawContactCached;
    @Expose
    protected Cover cover;

    @Expose
    protected String owner_mci;

    /**
     * Serialized under the JSON key icontact_id_private. toStringSimple prints it only when it is
     * non-null.
     */
    @Expose
    @SerializedName("icontact_id_private")
    protected String icontactid_private;

    @Expose
    protected ArrayList<TagDb> tags;

    @Expose(serialize = false, deserialize = false)
    protected CommonContacts common;

    /**
     * Holds the forward and reverse codes that are compared against the CONNECTION_ constants.
     * Most checks below treat a null status as no connection. getContainerIuid and
     * shouldAddChatCardInContact dereference it instead and rely on their catch blocks.
     */
    @Expose
    protected ConnectionStatus connection_status;
    protected String connection_status_deprecated;

    /**
     * Any non-null value makes isInvited true. Apart from the getter, nothing in this class reads
     * the value itself.
     */
    protected Long time_invited;

    /**
     * Null means the answer has not been computed yet. isLocallyAvailableContact fills it from a
     * database lookup on first use, and the second long constructor may preset it.
     */
    protected transient Boolean mIsLocallyAvailableContact;

    /**
     * Created lazily by getContactCards and isCardsDataChanged. Being transient, it never crosses
     * serialization.
     */
    protected transient ContactCards mCards;
    /**
     * Not transient, unlike the card and chat fields next to it, so Java serialization includes
     * it. Every can* method below returns false while it is null.
     */
    private ContactPermissionModel mContactPermissions;
    /**
     * Created empty on first access by getContactCardsModel. setNewCardName and
     * loadDefaultCardsIfAny read and rewrite its cardsList.
     */
    private transient ContactCardsModel mContactCardsModel;
    private transient ChatRoomSettings mChatRoomSettings;

    @Expose
    protected String iuid;

    @Expose
    protected String user_iuid;

 /**
  * Thirty entries, the same count as LIGHT_BG_COLORS_LIST, so a single index picks a matching pair
  * from the two lists.
  */
 public static final String[] COLORS_LIST = {"#546E7A", "#263238", "#B71C1C", "#D81B60", "#880E4F", "#C51162", "#8E24AA", "#4A148C", "#AA00FF", "#5E35B1", "#311B92", "#6200EA", "#3949AB", "#1A237E", "#304FFE", "#1976D2", "#0D47A1", "#2962FF", "#01579B", "#006064", "#00796B", "#004D40", "#1B5E20", "#33691E", "#827717", "#FF6F00", "#E65100", "#BF360C", "#6D4C41", "#3E2723"};

    /**
     * isMySpace reads the preference stored under this key and compares it with both this
     * contact's mci and MY_SPACE_MCI. The bizcard pair below is used the same way by
     * isMyBizcardSpace.
     */
    public static final String KEY_MY_SPACE_MCI = "my_space_mci";

    public static final String MY_SPACE_MCI = "my_space";

    public static final String KEY_MY_BIZCARD_SPACE_MCI = "my_bizcard_space_mci";

    public static final String MY_BIZCARD_SPACE_MCI = "my_bizcard_space";

      /**
       * These are the short codes found in ConnectionStatus forward and reverse. Every check in
       * this class compares them ignoring case. showConnect also treats an empty value the same as
       * NUL.
       */
      public static final String CONNECTION_REQUESTED = "REQ";
    public static final String CONNECTION_REJECTED = "REJ";
    public static final String CONNECTION_CONNECTED = "CON";
    public static final String CONNECTION_NULL = "NUL";
    public static final String CONNECTION_DELETED = "DEL";
    public static final String CONNECTION_MARKED_SPAM = "SPA";




        /**
         * Indexed by the name's character sum modulo 30 in getLightBgColor and getColorForCover.
         * Entries repeat, so neighbouring sums can land on the same color.
         */
        public static final String[] LIGHT_BG_COLORS_LIST = {"#ECEFF1", "#ECEFF1", "#FFEBEE", "#FCE4EC", "#FCE4EC", "#FCE4EC", "#F3E5F5", "#F3E5F5", "#F3E5F5", "#EDE7F6", "#EDE7F6", "#EDE7F6", "#E8EAF6", "#E8EAF6", "#E8EAF6", "#E3F2FD", "#E3F2FD", "#E3F2FD", "#E1F5FE", "#E0F7FA", "#E0F2F1", "#E0F2F1", "#E8F5E9", "#F1F8E9", "#F9FBE7", "#FFF8E1", "#FFF3E0", "#FBE9E7", "#EFEBE9", "#EFEBE9"};

    public static IContact toIContactWithoutCommonContacts(String json, Gson gson) {
        return (IContact) gson.fromJson(json, IContact.class);
    }

    /**
     * Null counts as valid. Otherwise up to 256 chars pass: a 256-char text is accepted and a
     * 257-char text is rejected.
     */
    public static boolean isAboutMeValid(String aboutMe) {
        return aboutMe == null || aboutMe.length() <= 256;
    }

    /**
     * Requires at least one character, and every character must be a Java regex word character: a
     * letter, digit or underscore. For example, a_b1 passes, while a-b, an empty string or a name
     * containing a space fails.
     */
    public static boolean isUserNameValid(String userName) {
        return !AppUtils.isEmpty(userName) && userName.matches("\\w+");
    }

    // Walks through every detail of the given contact and raw contact.
    public static void printIContact(IContact iContact, IRawContact iRawContact) {
        // Every getter result and toString string is discarded, so the only visible effect is a
        // printed stack trace when a call throws, for example when iRawContact or one of its lists
        // is null.
        try {
            iContact.getNameString();
            iContact.getOrganizationName();
            iContact.getOrganizationPosition();
            iContact.getOrganizationDepartment();
            Photo photo = iContact.getPhoto();
            if (photo != null) {
                photo.toString();
            }
            for (Phone phone : iRawContact.getPhone()) {
                phone.toString();
            }
            for (Email email : iRawContact.getEmail()) {
                email.toString();
            }
            for (Website website : iRawContact.getWebsite()) {
                website.toString();
            }
            for (Event event : iRawContact.getEvent()) {
                event.toString();
            }
            for (Social social : iRawContact.getSocial()) {
                social.toString();
            }
            for (Address address : iRawContact.getAddress()) {
                address.toString();
            }
            for (Note note : iRawContact.getNotes()) {
                note.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Serializes this object with the shared Gson and returns null if serialization throws.
     * Callers must handle a null result, not an empty string.
     */
    @Nullable
public String getIContactJson(){

    String contactJson=null;

    try
    {
        Gson gson = GsonProvider.getGson();
        contactJson = gson.toJson(this);
    }catch (Exception ex)
    {
        ex.printStackTrace();
    }

    return contactJson;
}

    /**
     * Fields are written in one fixed order, and the Parcel constructor must read them back in the
     * same order. Adding or moving a write without the matching read shifts every later value.
     * Only the fields listed here travel, so cover, tags, connection_status, context_emoji,
     * about_me, iuid, user_iuid and owner_mci come back unset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

      dest.writeParcelable(name, flags) ;
        dest.writeString(gender) ;
        dest.writeList(mIRawContacts);
        dest.writeValue(id);
        dest.writeString(owner_id);
        dest.writeValue(read_only);
        dest.writeString(icontact_id);
        dest.writeString(type);
        dest.writeString(permissions);
        dest.writeParcelable(photo,flags);
        dest.writeParcelable(organization, flags);
        dest.writeString(context);
        dest.writeValue(time_added);
        dest.writeValue(time_modified);
        dest.writeValue(time_contacted);
        dest.writeValue(starred);
        dest.writeString(work_city);
        dest.writeString(work_country);
        dest.writeString(home_city);
        dest.writeString(home_country);
        // A null birthday is written as -1 so the read side can tell it apart from a real date
        // with a plain long.
        dest.writeLong(birthday != null ? birthday.getTime() : -1L);
        dest.writeValue(dirty);
        dest.writeValue(deleted);
        // Written with writeValue rather than writeString, and the constructor reads it back with
        // readValue and a String cast. Both sides must keep using the same pair of calls.
        dest.writeValue(irawcontact_id_primary);
        dest.writeValue(has_number);
        dest.writeString(user_mci);
        dest.writeString(user_iid);
        // The owner travels as a nested IContact parcel, so its own owner is written recursively
        // as well.
        dest.writeParcelable(owner, flags);
        dest.writeString(mci);
        dest.writeString(iid);
        // written last, as the parcel constructor reads it last
        dest.writeValue(contact_id);
    }



    /**
     * This is the Parcel entry point Android requires. It hands the parcel to the private
     * constructor and allocates arrays for bulk reads.
     */
    public static final Parcelable.Creator<IContact> CREATOR
            = new Parcelable.Creator<IContact>() {
        @Override
        public IContact createFromParcel(Parcel in) {
            return new IContact(in);
        }

        @Override
        public IContact[] newArray(int size) {
            return new IContact[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Fields that are never
     * written keep their Java defaults, and the transient caches start empty.
     */
    private IContact(Parcel parcel)
    {
        name = parcel.readParcelable(Name.class.getClassLoader());
        gender = parcel.readString();
        mIRawContacts = parcel.readArrayList(IRawContact.class.getClassLoader());
        id = (Long) parcel.readValue(Long.class.getClassLoader());
        owner_id= parcel.readString();
        read_only = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        icontact_id = parcel.readString();
        type = parcel.readString();
        permissions = parcel.readString();

        photo = parcel.readParcelable(Photo.class.getClassLoader());
        organization = parcel.readParcelable(Organization.class.getClassLoader());

        context = parcel.readString();

        time_added= (Long) parcel.readValue(Long.class.getClassLoader());
        time_modified=(Long) parcel.readValue(Long.class.getClassLoader());
        time_contacted=(Long) parcel.readValue(Long.class.getClassLoader());
        // The writer always boxes starred, so the value read here is a non-null Boolean and
        // unboxing it is safe for parcels made by writeToParcel.
        starred = (Boolean)parcel.readValue(Boolean.class.getClassLoader());
        work_city=parcel.readString();
        work_country=parcel.readString();
        home_city=parcel.readString();
        home_country=parcel.readString();
        long tmpBirthday = parcel.readLong();
        // Turns the -1 marker back into a null birthday, and any other value into a Date with that
        // millisecond time.
        birthday = tmpBirthday == -1 ? null : new Date(tmpBirthday);
        dirty=(Boolean)parcel.readValue(Boolean.class.getClassLoader());
        deleted=(Boolean)parcel.readValue(Boolean.class.getClassLoader());
        irawcontact_id_primary=(String)parcel.readValue(String.class.getClassLoader());
        has_number=(Boolean)parcel.readValue(Boolean.class.getClassLoader());
        user_mci = parcel.readString();
        user_iid = parcel.readString();
        // The Owner class loader is used to resolve the class name that writeParcelable stored for
        // the owner.
        owner = parcel.readParcelable(Owner.class.getClassLoader());
        mci=parcel.readString();
        iid=parcel.readString();
        // contact_id is the trailing value. Reading it inside a try leaves it null if this read
        // fails, for example on a parcel that ends before it, instead of failing the whole
        // restore.
        try{
            contact_id=(Long) parcel.readValue(Long.class.getClassLoader());
        } catch (Exception ignored){ }
    }
    /**
     * Maps a missing contact_id to -1. getContact_id returns the raw Long with null intact.
     */
    public long getContactId(){
        return contact_id == null? -1 : contact_id.longValue();
    }

    public Long getContact_id() {
        return contact_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always returns the first entry of the resource color array, whatever the contact's name. The
     * array must be non-empty.
     */
    public static String getDefaultColorForName(Context context){
        String colorList[] = context.getResources().getStringArray(R.array.contact_icon_bg_colors);
        return colorList[0];
    }

    /**
     * Picks a resource color by the name's character sum. For a display name of Al the sum is 65 +
     * 108 = 173, so with a 30-entry array the index is 173 % 30 = 23.
     */
    public String getColorForIC(Context context){
        String colorList[] = context.getResources().getStringArray(R.array.contact_icon_bg_colors);
        return colorList[getUnicodeForName() % colorList.length];
    }

    /**
     * Uses the same index rule as getColorForIC, applied to the fixed 30-entry light list. A null
     * or empty name gives sum 0 and therefore the first entry.
     */
    public String getLightBgColor(){
        return LIGHT_BG_COLORS_LIST[getUnicodeForName() % LIGHT_BG_COLORS_LIST.length];
    }

    /**
     * Returns the cover color if set, else a light background color picked from the name.
     */
    public String getColorForCover() {
        // Falls back to the same index getLightBgColor uses, so a contact with no cover color gets
        // the same light background on both paths.
        if (cover != null && cover.getColor() != null) {
            return cover.getColor();
        }
        return LIGHT_BG_COLORS_LIST[getUnicodeForName() % LIGHT_BG_COLORS_LIST.length];
    }

    /**
     * Adds up the UTF-16 char values of the display name, so the colors and cover image for a
     * contact stay stable as long as its name does. A null name returns 0, and an empty name also
     * yields 0.
     */
    public int getUnicodeForName(){
        String name = getNameForDisplay();
        if(name == null) return 0;
        char[] chars = name.toCharArray();
        int unicode = 0;
        for(int i=0;i<chars.length;i++){
            unicode = unicode + (chars[i]);
        }
        return unicode;
    }


    /**
     * Checks mci only. isBravaTixUser also accepts a non-empty user_iuid.
     */
    public boolean isIntouchUser(){
        return mci != null;
    }

    /**
     * checks if the iContact has any of the details that can be shown on upper half on the contact page
     */
    public boolean isIContactReadyToDrawHighLevelInfo()
    {
        // True when any one of name, photo or a non-empty phone number is present. Calling
        // getNumberForDisplay may resolve and cache the primary raw contact as a side effect.
        boolean isReadyToDraw = false;

        /* if Name exists */
        if(name != null)
        {
            isReadyToDraw = true;
        }

        /* if Photo exists */
        if(photo != null)
        {
            isReadyToDraw = true;
        }

        /* if Phone Number exists */
        if(getNumberForDisplay() != null)
        {
            isReadyToDraw = true;
        }

        return isReadyToDraw;
    }



    public String getMci() {
        return mci;
    }

    /**
     * Returns mci, not user_mci. The long constructors set both from the same argument, but JSON
     * or a setter can make them differ.
     */
    public String getUser_mci() {
        return mci;
    }

    public String getIid() {
        return iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public IContact getOwnerIContact(){
        return owner;
    }

    public void setOwner(IContact owner) {
        this.owner = owner;
    }

    /**
     * Returns iid, not user_iid, for the same reason getUser_mci returns mci.
     */
    public String getUser_iid() {
        return iid;
    }

    /**
     * Checks if the contact is an owned contact
     */
    public boolean isMyContact() {
        // Only the owner reference is checked. owner_mci plays no part here, so a contact with
        // owner_mci set and owner null counts as both mine and shared.
        return owner == null;
    }

    public boolean isSharedContact(){
        // True when either owner_mci or owner is set. A JSON payload can supply owner_mci without
        // a nested owner object.
        return owner_mci != null || owner!=null;
    }

    public void setMci(String mci) {
        this.mci = mci;
    }

    public String getUser_iuid() {
        return user_iuid;
    }

    public void setUser_iuid(String user_iuid) {
        this.user_iuid = user_iuid;
    }

    public Name getName(){
        return this.name;
    }
    public boolean getStarred(){
        return this.starred;
    }
    public String getIcontact_id(){
        return this.icontact_id;
    }
    public String getGender(){
        return this.gender;
    }
    public Cover getCover(){return this.cover;}

    public void setCover(Cover cover) {
        this.cover = cover;
    }

    @Nullable
    public String getCoverThumbnail(){
        // Gives no fallback image, unlike getCoverPhoto. It returns null unless a cover with a
        // thumbnail URL exists.
        if (cover != null && cover.getCoverThumbnailUrl() != null) {
            return cover.getCoverThumbnailUrl();
        }
        return null;
    }

    /**
     * Prefers the cover's own URL. Otherwise it builds the URL of a numbered stock image on the
     * staging or production host, chosen by isStagingServer.
     */
    public String getCoverPhoto(){
        if (cover != null && cover.getCoverUrl() != null) {
            return cover.getCoverUrl();
        }
        // The name sum modulo 18 gives 0 to 17, and 0 is raised to 1, so images 1 to 17 are used.
        // For a name sum of 173, 173 % 18 = 11, which is formatted as 011. An empty name gives 1.
        int random = getUnicodeForName() % 18;
        if (random == 0){
            random = random + 1;
        }
        if (AppUtils.isStagingServer()) {
            return "https://cdn-a.example/v4/img/cover-photos/cover-photo-" + String.format("%03d", random) + ".jpg";
        } else {
            return "https://cdn-b.example/v4/img/cover-photos/cover-photo-" + String.format("%03d", random) + ".jpg";
        }

    }
    /**
     * Returns the given name, else the family name, else an empty string. It never returns null,
     * which the message builders rely on when they greet by name.
     */
    public @NonNull String getSingleWordName(){
        Name iName = this.getName();
        String given = "";
        if(iName != null) {
            String family = iName.getFamilyName();
            String fname  = iName.getGivenName();
            if(!AppUtils.isEmpty(fname)) {
                given = fname;
            } else if(!AppUtils.isEmpty(family)) {
                given = family;
            }
        }
        return given;
    }

    public Long getId(){
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOwner_id(){
        return this.owner_id;
    }
    public String getType(){
        return this.type;
    }
    public String getPermissions(){
        return this.permissions;
    }
    public Organization getOrganization(){
        return this.organization;
    }

    @Nullable
    public String getOrganizationPosition() {
        if(organization==null) {
            return null;
        } else {
        return this.organization.getPosition();
        }
    }

    @Nullable
    public String getOrganizationDepartment() {
        if(organization==null) {
            return null;
        } else {
            return this.organization.getDepartment();
        }
    }

    @Nullable
    public String getOrganizationName() {
        if(organization==null) {
            return null;
        } else {
        return this.organization.getCompany();
        }
    }
    public Photo getPhoto(){
        return this.photo;
    }
    public String getContext(){
        return this.context;
    }

    public String getContext_emoji() {
        return context_emoji;
    }

    public void setContext_emoji(String context_emoji) {
        this.context_emoji = context_emoji;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public Long getTime_added(){
        return this.time_added;
    }
    public Long getTime_modified(){
        return this.time_modified;
    }
    public Long getTime_contacted(){
        return this.time_contacted;
    }
    public String getWork_city(){
        return this.work_city;
    }
    public String getWork_country(){
        return this.work_country;
    }
    public String getHome_city(){
        return this.home_city;
    }
    public String getHome_country(){
        return this.home_country;
    }
    public Date getBirthday(){
        return this.birthday;
    }

    /**
     * Only BravaTix users get a share URL. A person gets the username web link, which is null
     * without an iid. Any other type gets the transient QR URL, which is null until
     * setShareUrlForQrCode is called.
     */
    public String getShareUrlForBravaTixUser() {
        if(isBravaTixUser()) {
            if(isPerson()) {
                return getUsernameHttpLink();
            }  else {
                return getShareUrlForQrCode();
            }
        } else {
            return null;
        }
    }

    /**
     * Joins a base URI string resource, chosen by isDevBuild, with the iid. It returns null when
     * iid is empty and does not check isBravaTixUser.
     */
    public String getUsernameHttpLink(){
        if(!AppUtils.isEmpty(getIid()) ) {
            if(AppUtils.isDevBuild()) {
                return net.BravaTix.BravaTix.instance.getString(R.string.intouchappdev_base_uri) + getIid();
            } else {
                return net.BravaTix.BravaTix.instance.getString(R.string.bravatix_base_uri) + getIid();
            }
        }
        return null;
    }

    /**
     * Both deep-link builders require isBravaTixUser and a non-empty identifier. They use the
     * app's custom scheme with the iid or the mci appended as the last path segment.
     */
    public String getUsernameDeepLink(){
        if(isBravaTixUser() && !( AppUtils.isEmpty(getIid()) ) ) {
            return "bravatix://username/"+getIid();
        } else {
            return null;
        }
    }

    public String getMciDeepLink(){
        if(isBravaTixUser() && !( AppUtils.isEmpty(getMci()) ) ) {
            return "bravatix://mci/"+getMci();
        } else {
            return null;
        }
    }

    /**
     * The email-body builders all follow one pattern: greeting with getSingleWordName, the
     * request, an optional from clause, then a thanks line. With given name Sam, relationship my
     * cousin and from work, this gives a greeting to Sam, then a question about the contact
     * details of my cousin from work, then Thanks in advance. An empty from drops the from clause.
     */
    public String getInfoStringEmail(String relationShip, String from){
        String requestString = "Hey " + getSingleWordName()+",\n\nWould you have contact details of "+relationShip;
        if(!AppUtils.isEmpty(from))
            requestString = requestString + " from " + from;
        requestString = requestString + "?\n\nThanks in advance!";
        return requestString;
    }

    /**
     * Email subjects take only the relationship text. They ignore the contact's name and the from
     * value.
     */
    public String getInfoEmailSubject(String relationShip) {
        return "Requesting more contact info of " + relationShip;
    }

    /**
     * The SMS builders do not greet this contact by name. Instead they end with a line holding a
     * single dash followed by the signed-in account's display name, read from
     * AccountDataStore.instance, which must therefore be initialised.
     */
    public String getInfoStringSms(String name, String from){
        String requestString = "Hey, would you have contact details of " + name;
        if(!AppUtils.isEmpty(from))
            requestString = requestString + " from " + from;
        requestString = requestString + "? Thanks in advance!\n-\n"+AccountDataStore.instance.getDisplayName();
        return requestString;
    }

    /**
     * Uses the SMS layout of getInfoStringSms but asks for an introduction. The from clause is
     * again skipped when from is empty.
     */
    public String getIntroStringSms(String relationShip, String from) {
        String requestString = "Hey, can you please introduce me to " + relationShip;
        if (!AppUtils.isEmpty(from)) requestString = requestString + " from " + from;
        requestString = requestString + "? Thanks in advance!" + "\n-\n" + AccountDataStore.instance.getDisplayName();
        return requestString;
    }

    public String getIntroStringEmail(String relationShip, String from) {
        String requestString = "Hey " + getSingleWordName() + ", can you please introduce me to " + relationShip;
        if (!AppUtils.isEmpty(from)) requestString = requestString + " from " + from;
        requestString = requestString + "?\n\nThanks in advance!";
        return requestString;
    }

    public String getIntroEmailSubject(String relationship) {
        return "Introduction to " + relationship;
    }


    /**
     * Same layout as the other SMS builders, applied to an address request.
     */
    public String requestAddressMessage(String relationship, String from) {
        String requestString = "Hey, would you have address of " + relationship;
        if (!AppUtils.isEmpty(from)) requestString = requestString + " from " + from;
        requestString = requestString + "? Thanks in advance!\n-\n" + AccountDataStore.instance.getDisplayName();
        return requestString;
    }

    public String requestAddressEmailBody(String relationShip, String from) {
        String requestString = "Hey " + getSingleWordName() + ",\n\nWould you have address of " + relationShip;
        if (!AppUtils.isEmpty(from)) requestString = requestString + " from " + from;
        requestString = requestString + "?\n\nThanks in advance!";
        return requestString;
    }

    public String requestAddressEmailSubject(String relationship) {
        return "Requesting address of " + relationship;
    }


    public String requestPhoneNumberMessage(String relationshipName, String from) {
        String requestString = "Hey, would you have phone number of " + relationshipName;
        if (!AppUtils.isEmpty(from)) requestString = requestString + " from " + from;
        requestString = requestString + "? Thanks in advance!" + "\n-\n" + AccountDataStore.instance.getDisplayName();
        return requestString;
    }

    public String requestPhoneNumberEmailBody(String relationShip, String from) {
        String requestString = "Hey " + getSingleWordName() + ",\n\nWould you have phone number of " + relationShip;
        if (!AppUtils.isEmpty(from)) requestString = requestString + " from " + from;
        requestString = requestString + "?\n\nThanks in advance!";
        return requestString;
    }

    public String requestPhoneNumberEmailSubject(String relationship) {
        return "Requesting phone number of " + relationship;
    }


    /**
     * Inserts response.url after the relationship and the from clause. Both the response and its
     * url are read without a null check, so callers must pass a filled response.
     */
    public String requestMoreInfoMessage(String relationship, String from, UpdateInfoLinkResponse response) {
        String requestString = "Hey, would you fill information of " + relationship;
        if (!AppUtils.isEmpty(from)) requestString = requestString + " from " + from;
        requestString = requestString + " at the link " + response.url + " ?" + " Thanks in advance!" + "\n-\n" + AccountDataStore.instance.getDisplayName();
        return requestString;
    }

    /**
     * Produces the same text as requestMoreInfoMessage for the same arguments.
     */
    public String requestMoreInfoFromContactSelfMessage(String relationship, String from, UpdateInfoLinkResponse response) {
        String requestString = "Hey, would you fill information of " + relationship;
        if (!AppUtils.isEmpty(from)) requestString = requestString + " from " + from;
        requestString = requestString + " at the link " + response.url + " ?" + " Thanks in advance!" + "\n-\n" + AccountDataStore.instance.getDisplayName();
        return requestString;
    }

    /**
     * Email form of the update-info request. It greets with getSingleWordName and embeds
     * response.url before the thanks line.
     */
    public String requestMoreInfoEmailBody(String relationShip, String from, UpdateInfoLinkResponse response) {
        String requestString = "Hey " + getSingleWordName() + ",\n\nWould you fill details of " + relationShip;
        if (!AppUtils.isEmpty(from)) requestString = requestString + " from " + from;
        requestString = requestString + " at the link " + response.url + " ?" + "\n\nThanks in advance!";
        return requestString;
    }

    public String requestMoreInfoEmailSubject(String relationship) {
        return "Requesting information of " + relationship;
    }


    public String requestEmailAddressMessage(String relationshipName, String from) {
        String requestString = "Hey, would you have email address of " + relationshipName;
        if (!AppUtils.isEmpty(from)) requestString = requestString + " from " + from;
        requestString = requestString + "? Thanks in advance!" + "\n-\n" + AccountDataStore.instance.getDisplayName();
        return requestString;
    }

    public String requestEmailAddressEmailBody(String relationShip, String from) {
        String requestString = "Hey " + getSingleWordName() + ",\n\nWould you have email address of " + relationShip;
        if (!AppUtils.isEmpty(from)) requestString = requestString + " from " + from;
        requestString = requestString + "?\n\nThanks in advance!";
        return requestString;
    }

    public String requestEmailAddressEmailSubject(String relationship) {
        return "Requesting email address of " + relationship;
    }


    public String getShareUrlForQrCode() {
        return shareUrlForQrCode;
    }

    public void setShareUrlForQrCode(String shareUrlForQrCode) {
        this.shareUrlForQrCode = shareUrlForQrCode;
    }

    /**
     * Broader than isIntouchUser: a non-empty user_iuid alone also qualifies. Many card and chat
     * decisions below depend on this check.
     */
    public boolean isBravaTixUser(){
        return !AppUtils.isEmpty(user_iuid) || !AppUtils.isEmpty(mci);
    }

    /**
     * Compares type exactly with the virtual type value. loadDefaultCardsIfAny reduces such
     * contacts to a single profile card.
     */
    public boolean isVirtualContact(){
        return TYPE_VIRTUAL.equals(getType());
    }

    /**
     * Tries the display name, then the primary email, then the primary phone, then the
     * unknown-name string resource. It never returns null, but it may resolve and cache the
     * primary raw contact.
     */
    public @NonNull String getNameBackUpIfNameIsNull(Context context){
        String name = getNameForDisplay();
        if(!AppUtils.isEmpty(name)) {
            return name;
        } else if(!AppUtils.isEmpty(getEmailAddress())) {
            name = getEmailAddress();
        } else if(!AppUtils.isEmpty(getPhoneNumber())) {
            name = getPhoneNumber();
        } else {
            name = context.getString(R.string.contact_unknown_name);
        }
        return name;
    }

    /**
     * Returns the first letters of the given and family names only when both are non-empty, so a
     * contact named Ada Lovelace gives AL and one with only a given name gives an empty string. A
     * null name returns null.
     */
    public @NonNull  String getNameInitials() {
        String initials = null;
        if(name == null) {
            return initials;
        }
        StringBuffer sb = new StringBuffer();
        String fName = name.getGivenName();
        String lName = name.getFamilyName();
        if(!AppUtils.isEmpty(fName) && !AppUtils.isEmpty(lName)) {
            sb.append(fName.charAt(0));
            sb.append(lName.charAt(0));
        }
        return sb.toString();
    }

    /**
     * Null-tolerant static entry: a null contact yields null instead of throwing.
     */
    public static String getNameForDisplay(IContact contact, boolean isLastNameFirst) {
        return contact == null ? null : contact.getNameForDisplay(isLastNameFirst);
    }

    /**
     * Delegates formatting to Name.getNameForDisplay and returns null when there is no name.
     */
    public String getNameForDisplay(){
        String nameForDisplay = null;
            if(name != null)
            {
                nameForDisplay = name.getNameForDisplay();
            }

        return nameForDisplay;
    }

    /**
     * Builds the full name from prefix, given, middle, family and suffix.
     * When isLastNameFirst is set, the family name comes right after the prefix.
     */

    public String getNameForDisplay(boolean isLastNameFirst){
        // Each present part after the prefix is added with a leading space, and trim removes the
        // leading space when the prefix is missing. With prefix Dr, given Ada and family Lovelace,
        // last-name-first gives Dr Lovelace Ada, and the other order gives Dr Ada Lovelace.
        StringBuilder nameForDisplay = new StringBuilder();
        if(name != null)
        {
            if(isLastNameFirst){
                if(name.prefix!=null) nameForDisplay.append(name.prefix);
                if(name.family!=null) nameForDisplay.append(" "+name.family);
                if(name.given!=null) nameForDisplay.append(" "+name.given);
                if(name.middle!=null) nameForDisplay.append(" "+name.middle);
                if(name.suffix!=null) nameForDisplay.append(" "+name.suffix);
                return nameForDisplay.toString().trim();
            } else {
                if(name.prefix!=null) nameForDisplay.append(name.prefix);
                if(name.given!=null) nameForDisplay.append(" "+name.given);
                if(name.middle!=null) nameForDisplay.append(" "+name.middle);
                if(name.family!=null) nameForDisplay.append(" "+name.family);
                if(name.suffix!=null) nameForDisplay.append(" "+name.suffix);
                return nameForDisplay.toString().trim();
            }
        } else{
            // A null name is logged and the method returns null, unlike the StringBuilder path,
            // which returns at least an empty string.
            AppLogger.log("name is null");
        }
        return null;
    }

    /**
     * Picks the first non-empty of given then family (or family then given), with the middle name
     * as the last resort. A contact with only a middle name M returns M in both orders, and one
     * with no name returns an empty string.
     */
    public String getSingleWordName(boolean isFirstNameFirst){
        Name iName = this.getName();
        String given = "";
        if(iName != null) {
            String family = iName.getFamilyName();
            String fname  = iName.getGivenName();
            String middlename = iName.getMiddleName();
            if(isFirstNameFirst)
            {
                // First name first
                if(!AppUtils.isEmpty(fname)) {
                    given = fname;
                } else if(!AppUtils.isEmpty(family)) {
                    given = family;
                }
                else{
                    if(!AppUtils.isEmpty(middlename)) {
                        given = middlename;
                    }
                }
            }
            else{
            // Family name first
                if(!AppUtils.isEmpty(family)) {
                    given = family;
                } else if(!AppUtils.isEmpty(fname)) {
                    given = fname;
                }
                else{
                    if(!AppUtils.isEmpty(middlename)) {
                        given = middlename;
                    }

                }
            }

        }
        return given;
    }

    /**
     * Builds a short common-contacts line, with customMessage as an optional prefix. With no
     * common data the result is just the prefix and a space, or an empty string.
     */
    @NonNull
    public String getCommonContactsString(@Nullable String customMessage, int maxContactsToAppend) {
        String text = "";
        StringBuilder commonString = new StringBuilder();
        if(!AppUtils.isEmpty(customMessage)) {
            commonString.append(customMessage + " ");
        }
        if (common != null) {
            ArrayList<IContact> commonContacts = common.getResults();
            int commonCount = common.getCount();

            if (!AppUtils.isEmptyList(commonContacts)) {
                // When the loaded list holds at least maxContactsToAppend entries, only the first
                // max single-word names are joined with commas. For five entries A to E and a max
                // of 3 this prints A, B, C.
                if (commonContacts.size() >= maxContactsToAppend) {

                    for (int i = 0; i < maxContactsToAppend; i++) {
                        IContact commonContact = commonContacts.get(i);
                        if (i == 0) {
                            commonString.append(commonContact.getSingleWordName());
                        } else {
                            commonString.append(", ");
                            commonString.append(commonContact.getSingleWordName());
                        }
                    }
                    // Without a custom message, the remainder is taken from the server count. With
                    // count 10 and max 3 this adds + 7 contacts in common, and with count exactly
                    // 3 it adds only in common.
                    if(AppUtils.isEmpty(customMessage)) {
                        if (commonCount >= maxContactsToAppend) {
                            if ((commonCount - maxContactsToAppend)!=0) {
                                commonString.append(" + ");
                                commonString.append((commonCount - maxContactsToAppend));
                                commonString.append(" contacts in common");
                            }
                            else{
                                commonString.append(" in common");
                            }
                        }
                        else{
                            commonString.append(" in common");
                        }
                    }
                    else{
                        // With a custom message, the remainder is taken from the list size
                        // instead. Five loaded entries and a max of 3 add + 2 contacts, and
                        // nothing is added when the list holds exactly max entries.
                        int thisCount = commonContacts.size() - maxContactsToAppend;
                        if(thisCount >= 1)
                        {
                            commonString.append(" + ");
                            commonString.append(thisCount);
                            commonString.append(" contacts");
                        }
                    }
                } else {
                    // A shorter list prints all of its names followed by in common, with or
                    // without a custom message. For example, two entries give A, B in common.
                    try {
                        for (int i = 0; i < commonContacts.size(); i++) {
                            IContact commonContact = commonContacts.get(i);
                            if (i == 0) {
                                commonString.append(commonContact.getSingleWordName());
                            } else {
                                commonString.append(", ");
                                commonString.append(commonContact.getSingleWordName());
                            }
                        }
                        commonString.append(" in common");
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            } else {
                // When the list is empty but the count is positive, only the number is shown. A
                // count of 4 gives 4 contacts in common, or 4 contacts after a custom message.
                if(commonCount>0)
                {
                    if(!AppUtils.isEmpty(customMessage))
                    {
                        commonString.append(commonCount);
                        commonString.append(" contacts");
                    }
                    else{
                        commonString.append(commonCount);
                        commonString.append(" contacts in common");
                    }

                }
            }

        }

        text = commonString.toString();

        return text;
    }

    /**
     * Returns the raw stored number of the phone chosen by getPhone, or null when it is empty.
     * getPhoneNumber returns the presentable form of the same phone instead.
     */
    public String getNumberForDisplay(){
        String phone = null;
        Phone phoneObject = getPhone();
        if(phoneObject != null)
        {
            String phoneNumber = phoneObject.getPhoneNumber();
            if(AppUtils.isNotEmpty(phoneNumber))
            {
                phone = phoneNumber;
            }
        }
        return phone;
    }

    public void setIcontact_id(String id){
        this.icontact_id = id;
    }
    public void setName(Name iName){
        this.name=iName;
    }
    public void setType(String type){
        this.type = type;
    }
    public void setPermissions(String permissions){
        this.permissions=permissions;
    }
    public void setOrganization(Organization organization){
        this.organization=organization;
    }
    public void setPhoto(Photo photo){
        this.photo=photo;
    }
    public void setGender(String gender) {
        this.gender = gender;
    }
    public void setStarred(boolean newStar){
        this.starred=newStar;
    }
    public void setWork_city(String work_city) {
        this.work_city = work_city;
    }
    public void setWork_country(String work_country) {
        this.work_country = work_country;
    }
    public void setHome_city(String home_city) {
        this.home_city = home_city;
    }
    public void setHome_country(String home_country) {
        this.home_country = home_country;
    }
    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }
    public void setTime_added(Long time_added) {
        this.time_added = time_added;
    }
    public void setTime_modified(Long time_modified) {
        this.time_modified = time_modified;
    }
    public void setTime_contacted(Long time_contacted) {
        this.time_contacted = time_contacted;
    }

    public void setHas_number(Boolean has_number) {
        this.has_number = has_number;
    }

    /**
     * Asks for the primary before flagging anything. Once every raw contact is flagged deleted,
     * the fallback selection skips them all, so the primary is resolved while the entries are
     * still eligible.
     */
    public void markForDeletion() {
        setDeleted(true);
        IRawContact primaryRaw = getPrimaryIRawContact();
        if(primaryRaw != null) {
            primaryRaw.setDeleted(true);
        }
        ArrayList<IRawContact> iRawContacts = getIRawContacts();
        if(iRawContacts != null) {
            for (IRawContact iRawContact : iRawContacts) {
                iRawContact.setDeleted(true);
            }
        }
    }

    @Nullable
    /**
     * @return null or the primary IRawContact
     */
    public IRawContact getPrimaryIRawContact() {
        // A null list returns null without touching the cached primary or the stored id.
        if(mIRawContacts == null) {
            return null;
        }
        // An empty list clears both the stored id and the cache. This is the only place that
        // resets the cache.
        if(mIRawContacts.size() == 0) {
            irawcontact_id_primary = null;
            mPrimaryIRawContactCached = null;
            return null;
        }
        // The cached object wins over everything else, even if the list or irawcontact_id_primary
        // has been replaced since. The getIrawcontact_id call here does not change the result.
        if(mPrimaryIRawContactCached != null) {
            mPrimaryIRawContactCached.getIrawcontact_id();
            return mPrimaryIRawContactCached;
        }
        // A stored id is matched first. This match accepts deleted and read-only entries, unlike
        // the fallback search below.
        if(!TextUtils.isEmpty(irawcontact_id_primary)) {
            for (IRawContact iRawContact : mIRawContacts) {
                if (iRawContact == null) {
                    continue;
                }
                String raw_id = iRawContact.getIrawcontact_id();
                if (raw_id != null && raw_id.equals(irawcontact_id_primary)) {
                    // primary found. return it;
                    mPrimaryIRawContactCached = iRawContact;
                    mPrimaryIRawContactCached.getIrawcontact_id();
                    return iRawContact;
                }
            }
            // An unmatched id is only logged. The search continues, and the id is overwritten
            // below if another entry is chosen.
            AppLogger.log("Primary iRawContactID (" + irawcontact_id_primary + ") not found within iContact (" + icontact_id + "). Checking for a new primary now.");
        }

        // Check for a primary AccountType
        // 1. First non-readonly iRaw of the "net.mycontactid.accountsync" account type.
        // 2. First iRawContact that is not readonly.
        // 3. Otherwise, the first readonly iRaw.
        IRawContact primary = null;
        IRawContact nonReadOnlyRaw = null;
        IRawContact readOnlyRaw = null;

        // Null and deleted entries are skipped. The loop stops at the first writable entry of the
        // named account type. For entries read-only R, writable W1, and writable W2 of that type,
        // W2 becomes primary; without W2 it is W1; and with only R it is R.
        for(IRawContact iRawContact : mIRawContacts) {
            if(iRawContact == null || iRawContact.isDeleted()) {
                continue;
            }
            if(iRawContact.getRead_only()) {
                if(readOnlyRaw == null) {
                    readOnlyRaw = iRawContact;
                }
                continue;
            }
            if(nonReadOnlyRaw == null) {
                nonReadOnlyRaw = iRawContact;
            }
            if(TextUtils.equals(iRawContact.getAccount_type(), "net.mycontactid.accountsync")) {
                primary = iRawContact;
                // we have found a 'My' iRaw. Break the for loop
                break;
            }
        }

        if(primary != null) {
            mPrimaryIRawContactCached = primary;
        } else if(nonReadOnlyRaw != null) {
            mPrimaryIRawContactCached = nonReadOnlyRaw;
        } else if(readOnlyRaw != null) {
            mPrimaryIRawContactCached = readOnlyRaw;
        }
        // When every entry is null or deleted, the method returns null, and the stored id is left
        // as it was.
        if(mPrimaryIRawContactCached == null) {
            AppLogger.warn("No eligible iRaw found to be primary. Returning null for iContact (" + icontact_id + ")");
            return null;
        }

        // Storing the chosen id means a copy restored from JSON or a Parcel picks the same entry
        // through the id match.
        irawcontact_id_primary = mPrimaryIRawContactCached.getIrawcontact_id();
        mPrimaryIRawContactCached.getIrawcontact_id();
        return mPrimaryIRawContactCached;
    }

    /**
     * Joins the display name, presentable phone and email with newlines and skips a missing phone
     * or email. Any exception, such as from a null name, makes it return null.
     */
    public String toSharableText() {
        String sharableText = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(name.getNameForDisplay());
            String number = getPhoneNumber();
            if (number != null) {
                sb.append("\n").append(number);
            }
            String email = getEmailAddress();
            if (email != null) {
                sb.append("\n").append(email);
            }
            sharableText = sb.toString();
        } catch (Exception ignored) { }
        return sharableText;
    }

    /**
     * Returns the address of the email chosen by getEmail, or null. Several name fallbacks and
     * share texts depend on it.
     */
    @Nullable
    public String getEmailAddress(){
        String emailAddress = null;
        Email emailObject = getEmail();
        if (emailObject != null) {
            emailAddress = emailObject.getAddress();
        }
        return emailAddress;
    }

    /**
     * Returns the presentable dial number of the first phone returned by {@link #getPhone()}
     */
    @Nullable
    public String getPhoneNumber() {
        String number = null;
        Phone phoneObject = getPhone();
        if (phoneObject != null) {
            number = phoneObject.getPresentableDialNumber();
        }
        return number;
    }

    /**
     * Indexes into getPhoneNumbers, which combines the phones of all non-deleted raw contacts in
     * list order, not only those of the primary. It returns the raw number, not the presentable
     * form.
     */
    @Nullable
    public String getPhoneNumberSecond() {
        String number = null;
        ArrayList<Phone> phones = getPhoneNumbers();
        if(phones != null && phones.size() >= 2) {
            Phone p = phones.get(1);
            if(p != null) {
                number = p.getPhoneNumber();
            }
        }
        return number;
    }

    /**
     * Same rule as getPhoneNumberSecond, applied to the third combined phone.
     */
    public String getPhoneNumberThird() {
        String number = null;
        ArrayList<Phone> phones = getPhoneNumbers();
        if(phones != null && phones.size() >= 3) {
            Phone p = phones.get(2);
            if(p != null) {
                number = p.getPhoneNumber();
            }
        }
        return number;
    }

    /**
     * @return null or the first phone of the primary iRawContact,
     * or of the first iRawContact when there is no primary
     */
    @Nullable
    public Phone getPhone()
    {
        // Takes the first phone of the primary entry. The else branch runs only when no primary
        // was found, which with a non-empty list means every entry is null or deleted, and it then
        // reads the first entry if that entry is not null.
        Phone phoneObj = null;
        IRawContact iRawContact = getPrimaryIRawContact();
        if (iRawContact != null) {
            ArrayList<Phone> p = iRawContact.getPhone();
            if(p != null && p.size()>0)
            {
                phoneObj = p.get(0);
            }
        }
        else{
            ArrayList<IRawContact> iRaws = getIRawContacts();
            if(iRaws!=null && iRaws.size()>0){
                iRawContact = iRaws.get(0);
                if(iRawContact!=null)
                {
                    ArrayList<Phone> p = iRawContact.getPhone();
                    if(p != null && p.size()>0)
                    {
                        phoneObj = p.get(0);
                    }
                }
            }
        }
        return phoneObj;
    }

    /**
     * Changes only the stored id. A primary that is already cached keeps being returned until the
     * raw contact list becomes empty.
     */
    public void setPrimary_iraw_id(String primaryIRawContactId) {
        this.irawcontact_id_primary = primaryIRawContactId;
    }

    @Nullable
    public String getPrimary_iraw_id() {
        return this.irawcontact_id_primary;
    }

    /**
     * Shallow copy of the fields shown at the top of the contact page. Identifiers, raw contacts
     * and connection state stay untouched, and the copied objects are shared with the source.
     */
    public void copyHighLevel(IContact iContact)
    {
        this.name = iContact.name;
        this.context_emoji = iContact.context_emoji;
        this.context = iContact.context;
        this.about_me = iContact.about_me;
        this.cover = iContact.cover;
        this.photo = iContact.photo;
        this.organization = iContact.organization;
        this.starred = iContact.starred;

    }


    /**
     * Lists the relationship checks one per line. isConnected can report true through its
     * null-status fallback, so this view reflects the same rules the card logic uses.
     */
    @Nullable
    public String getDebugInfoAboutContactType() {

        String debugInfo = "";

        // primary debug info
        {
            debugInfo += "my contact : "            + isMyContact()         + "\n";
            debugInfo += "connected : "             + isConnected()         + "\n";
            debugInfo += "intouch user : "          + isBravaTixUser()         + "\n";
            debugInfo += "requested : "             + isRequested()         + "\n";
            debugInfo += "rejected : "              + isRejected()          + "\n";
            debugInfo += "pending request : "       + isPendingRequest()    + "\n";
            debugInfo += "spam : "                  + isSpam()              + "\n";
            debugInfo += "invited : "               + isInvited()           + "\n";
        }

        return debugInfo;
    }

    /**
     * Prints identifiers straight from the fields, so mci and iid appear even when the getters
     * would map them differently.
     */
    @Nullable
    public String getHighLevelInfoForDebug() {

        String debugInfo = "";

        // primary debug info
        {
            debugInfo += "name : " + getNameForDisplay() + "\n";
            debugInfo += "icid : " + getIcontact_id() + "\n";
            debugInfo += "icid_private : " + getIContactIdPrivate() + "\n";
            debugInfo += "user_iuid : " + user_iuid + "\n";
            debugInfo += "mci : " + mci + "\n";
            debugInfo += "iid : " + iid + "\n";

        }

        return debugInfo;
    }

    /**
     * Looks only at the primary raw contact and returns the first non-empty network id among its
     * socials. There is no fallback to other raw contacts.
     */
    public String getTwitterHandle() {
        String twHandle = null;
        IRawContact iRawContact = getPrimaryIRawContact();
        if(iRawContact != null) {
            ArrayList<Social> socials = iRawContact.getSocial();
            if(AppUtils.isEmptyList(socials)) {
                return twHandle;
            }
            for(Social social : socials) {
                if(social != null) {
                    twHandle = social.getTwitterNetworkId();
                    if(!AppUtils.isEmpty(twHandle)) {
                        return twHandle;
                    }
                }
            }
        } else {
            AppLogger.log("primary IRaw is null");
        }
        return twHandle;
    }

    /**
     * Scans every raw contact, deleted ones included, in list order.
     */
    @Nullable
    public String getPhoneNumberForSendingSms() {
        String phoneNumber = null;
        ArrayList<IRawContact> iRawContacts = getIRawContacts();
        if(iRawContacts != null) {
            for(IRawContact iRawContact : iRawContacts) {
                if(iRawContact == null) {
                    continue;
                }
                ArrayList<Phone> phones = iRawContact.getPhone();
                if(phones == null) {
                    continue;
                }
                for(Phone phone : phones) {
                    if(phone == null) {
                        continue;
                    }
                    // A phone whose type matches the mobile label, ignoring case, with a number
                    // wins immediately.
                    if(Phone.ANDROID_PHONE_LABLE_MOBILE.equalsIgnoreCase(phone.getPhoneType())
                            && !AppUtils.isEmpty(phone.getPhoneNumber())) {
                        return phone.getPhoneNumber();
                    }
                    // Otherwise the first untyped phone with a number is kept as a fallback. For
                    // phones typed home, untyped 111 and mobile 222, the result is 222; without
                    // the mobile phone it is 111. Typed non-mobile phones are never returned.
                    if(AppUtils.isEmpty(phone.getPhoneType()) && phoneNumber == null && !AppUtils.isEmpty(phone.getPhoneNumber())) {
                        phoneNumber = phone.getPhoneNumber();
                    }
                }
            }
        }
        return phoneNumber;
    }

    /**
     * Returns null for a missing or empty list, and an empty list when every raw contact is
     * deleted. Callers must therefore handle both null and empty results.
     */
    @Nullable
    public ArrayList<Phone> getPhoneNumbers() {
        if(mIRawContacts == null || mIRawContacts.size() == 0) {
            return null;
        }
        ArrayList<Phone> phones = new ArrayList<>();
        for(IRawContact iRawContact : mIRawContacts) {
            if(iRawContact.getDeleted()) {
                continue;
            }
            ArrayList<Phone> p = iRawContact.getPhone();
            if(p != null) {
                 phones.addAll(p);
            }
        }
        return phones;
    }



 /**
  * Keys phones by their number string, so a later phone with the same number replaces an earlier
  * one. HashMap ordering means the result need not follow the original order.
  */
 @Nullable

 public ArrayList<Phone> getPhoneNumbersUnique() {
        ArrayList<Phone> phones = getPhoneNumbers();
        HashMap<String, Phone> uniquePhoneList = new HashMap<>();
        if(phones!=null){
        for(Phone phone : phones) {
            if(phone != null && !AppUtils.isEmpty(phone.getPhoneNumber())) {
                uniquePhoneList.put(phone.getPhoneNumber(), phone);
            }
        }}

        return new ArrayList<>(uniquePhoneList.values());
    }


    /**
     * Keeps one entry per non-null phone in combined order. A phone without a number adds a null
     * string.
     */
    public ArrayList<String> getAllNumbersString() {
        ArrayList<String> numbers = new ArrayList<>();
        ArrayList<Phone> phones = getPhoneNumbers();
        if(phones != null) {
            for(Phone phone : phones) {
                if(phone != null) {
                    numbers.add(phone.getPhoneNumber());
                }
            }
        }
        return numbers;
    }

    /**
     * Resets has_number to false first, then sets it to true at the first non-deleted phone with a
     * non-empty number. After this call it is never null.
     */
    public void updateHasNumber(){
        this.has_number = false;
        ArrayList<Phone> phones = getPhoneNumbers();
        if(phones != null) {
            for(Phone phone : phones) {
                if(phone != null && !AppUtils.isEmpty(phone.getPhoneNumber())) {
                    this.has_number = true;
                    break;
                }
            }
        }
    }


    public ArrayList<IRawContact> getIRawContacts() {
        return mIRawContacts;
    }

    /**
     * Uses Name.toString, unlike the display-name methods, and returns null when there is no name.
     */
    public String getNameString() {
        String name_string = null;
        if(name != null) {
            name_string = name.toString();
        }
        return name_string;
    }

    /**
     * The cached primary is kept. If the new list does not hold that object, getPrimaryIRawContact
     * still returns it until the list is emptied.
     */
    public void setIRawContacts(ArrayList<IRawContact> iRawContacts) {
        mIRawContacts = iRawContacts;
    }

    /**
     * Check if this contact is of user himself
     *
     * @return If true, we can be certain that the contact is of account holder,
     * else unknown
     */
    public boolean isSelfContact() {

        // Any exception from the settings or account lookups is logged and leaves the answer
        // false.
        boolean isSelf = false;

        try {
            String selfUserIuid = UserSettings.getInstance().getUserIuid();

            // When both iuids are present, they decide the answer, compared ignoring case. The mci
            // fallback runs only when either iuid is empty.
            if (!AppUtils.isEmpty(user_iuid) && !AppUtils.isEmpty(selfUserIuid)) {
                isSelf = user_iuid.equalsIgnoreCase(selfUserIuid);
            } else {
                // Fallback to using MCI
                if (AccountDataStore.getInstance(net.BravaTix.BravaTix.instance) != null) {
                    // Compares the signed-in account's mci with this contact's mci, ignoring case.
                    // An empty account mci leaves the answer false.
                    String selfMCI = AccountDataStore.getMci();
                    if (!AppUtils.isEmpty(selfMCI)) {
                        isSelf = selfMCI.equalsIgnoreCase(getMci());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLogger.log("Exception while fetching logged in user's MCI");
        }

        return isSelf;
    }

    public @Nullable String getIContactIdPrivate() {
        return icontactid_private;
    }

    public void setIContactIdPrivate(String icontact_id_pvt){
        this.icontactid_private = icontact_id_pvt;
    }

    public ArrayList<TagDb> getTags() {
        return tags;
    }

    public void setTags(ArrayList<TagDb> tags) {
        this.tags = tags;
    }

    /**
     * Leaves every field at its default, which is the state Gson or a caller's setters start from.
     */
    public IContact() {
    }

    public IContact(Name name) {
        this.name = name;
    }

    /**
     * For callers that hold only ids. The name is null, so display-name methods return null and
     * getUnicodeForName returns 0.
     */
    public IContact(long id, String icontact_id, String irawcontact_id_primary) {
        this.id = id;
        this.icontact_id = icontact_id;
        this.irawcontact_id_primary = irawcontact_id_primary;
    }

    public IContact(long id, Long contact_id, String icontact_id, String irawcontact_id_primary) {
        this.id = id;
        this.contact_id = contact_id;
        this.icontact_id = icontact_id;
        this.irawcontact_id_primary = irawcontact_id_primary;
    }

    /**
     * Always creates Name, Photo and Organization objects, even from null parts, so getName and
     * getOrganization are non-null after this constructor. starred, dirty and deleted are unboxed
     * directly, so those arguments must not be null.
     */
    public IContact(Long id, String owner_id, Long contact_id, Boolean read_only, String icontact_id, String type,
            String permissions, String namePrefix, String givenName, String middleName, String familyName,
            String nameSuffix, String nickname, String photoUrl, String company, String position, String context,
            Long time_added, Long time_modified, Long time_contacted, Boolean starred, String work_city,
            String work_country, String home_city, String home_country, Date birthday, Boolean dirty,
            Boolean deleted, String irawcontact_id_primary, Boolean has_number, @Nullable String user_mci,
            @Nullable String user_iid, String iuid, String user_iuid) {
        this.id = id;
        this.owner_id = owner_id;
        this.contact_id = contact_id;
        this.read_only = read_only;
        this.icontact_id = icontact_id;
        this.type = type;
        this.permissions = permissions;
        this.name = new Name(givenName, familyName, namePrefix, middleName, nickname, nameSuffix);
        this.photo = new Photo(photoUrl);
        this.organization = new Organization(position, null, null, null, company, null);
        this.context = context;
        // A null or zero time is replaced by the current time, so rows without timestamps get the
        // moment of construction.
        if (time_added != null && time_added.longValue() != 0L) {
            this.time_added = time_added;
        } else {
            this.time_added = System.currentTimeMillis();
        }
        if (time_modified != null && time_modified.longValue() != 0L) {
            this.time_modified = time_modified;
        } else {
            this.time_modified = System.currentTimeMillis();
        }
        this.time_contacted = time_contacted;
        this.starred = starred;
        this.work_city = work_city;
        this.work_country = work_country;
        this.home_city = home_city;
        this.home_country = home_country;
        this.birthday = birthday;
        this.dirty = dirty;
        this.deleted = deleted;
        this.irawcontact_id_primary = irawcontact_id_primary;
        this.has_number = has_number;
        this.user_mci = user_mci;
        this.user_iid = user_iid;
        // Copies the same user_mci and user_iid arguments into mci and iid, keeping both pairs
        // equal at construction.
        this.mci = user_mci;
        this.iid = user_iid;
        this.mPrimaryIRawContactCached = null;
        this.iuid = iuid;
        this.user_iuid = user_iuid;
    }

    /**
     * Besides the fields of the constructor above, this one builds connection_status from the
     * forward and reverse codes, time and type, and can preset local availability.
     */
    public IContact(Long id, String owner_id, Long contact_id, Boolean read_only, String icontact_id, String type,
            String permissions, String namePrefix, String givenName, String middleName, String familyName,
            String nameSuffix, String nickname, String photoUrl, String company, String position, String context,
            String context_emoji, String about_me, Long time_added, Long time_modified, Long time_contacted,
            Boolean starred, String work_city, String work_country, String home_city, String home_country,
            Date birthday, Boolean dirty, Boolean deleted, String irawcontact_id_primary, Boolean has_number,
            @Nullable String user_mci, @Nullable String user_iid, String connectionForward,
            String connectionReverse, Boolean mIsLocallyAvailableContact, String coverColor, String coverUrl,
            String coverThumbnailUrl, String iuid, String user_iuid, Long connectionTime, Integer connectionType) {
        this.id = id;
        this.owner_id = owner_id;
        this.contact_id = contact_id;
        this.read_only = read_only;
        this.icontact_id = icontact_id;
        this.type = type;
        this.permissions = permissions;
        this.name = new Name(givenName, familyName, namePrefix, middleName, nickname, nameSuffix);
        this.photo = new Photo(photoUrl);
        this.organization = new Organization(position, null, null, null, company, null);
        this.connection_status = new ConnectionStatus(connectionForward, connectionReverse, connectionTime, connectionType);
        this.context = context;
        this.context_emoji = context_emoji;
        this.about_me = about_me;
        if (time_added != null && time_added.longValue() != 0L) {
            this.time_added = time_added;
        } else {
            this.time_added = System.currentTimeMillis();
        }
        if (time_modified != null && time_modified.longValue() != 0L) {
            this.time_modified = time_modified;
        } else {
            this.time_modified = System.currentTimeMillis();
        }
        this.time_contacted = time_contacted;
        // Unlike the constructor above, null Boolean arguments here leave the primitive at false
        // instead of throwing.
        if (starred != null) {
            this.starred = starred;
        }
        this.work_city = work_city;
        this.work_country = work_country;
        this.home_city = home_city;
        this.home_country = home_country;
        this.birthday = birthday;
        if (dirty != null) {
            this.dirty = dirty;
        }
        if (deleted != null) {
            this.deleted = deleted;
        }
        this.irawcontact_id_primary = irawcontact_id_primary;
        this.has_number = has_number;
        this.user_mci = user_mci;
        this.user_iid = user_iid;
        this.mci = user_mci;
        this.iid = user_iid;
        this.mPrimaryIRawContactCached = null;
        this.mIsLocallyAvailableContact = mIsLocallyAvailableContact;
        // A cover is created only when a cover URL or thumbnail URL is present. A color alone
        // leaves cover null, and getColorForCover then falls back to the name-based color.
        if (!AppUtils.isEmpty(coverUrl) || !AppUtils.isEmpty(coverThumbnailUrl)) {
            this.cover = new Cover(coverColor, new Photo(coverUrl, coverThumbnailUrl));
        }
        this.iuid = iuid;
        this.user_iuid = user_iuid;
    }

    /**
     * Shallow copy: lists, nested objects and the cached primary are shared with the source, so
     * changing one contact's raw contact list also changes the other's. shareUrlForQrCode,
     * unreadCount and the cards model are not copied.
     */
    public IContact(IContact iContact,String ifKeyIsNeeded) {

        this.name = iContact.name;
        this.gender = iContact.gender;
        this.mIRawContacts = iContact.mIRawContacts;
        this.id = iContact.id;
        this.owner_id = iContact.owner_id;
        this.contact_id = iContact.contact_id;
        this.read_only = iContact.read_only;
        this.icontact_id = iContact.icontact_id;
        this.type = iContact.type;
        this.permissions = iContact.permissions;

        this.photo = iContact.photo;
        this.organization = iContact.organization;

        this.context = iContact.context;

        this.context_emoji = iContact.context_emoji;
        this.about_me = iContact.about_me;

        this.time_added = iContact.time_added;
        this.time_modified = iContact.time_modified;
        this.time_contacted = iContact.time_contacted;
        this.starred=iContact.starred;
        this.work_city = iContact.work_city;
        this.work_country = iContact.work_country;
        this.home_city = iContact.home_city;
        this.home_country = iContact.home_country;
        this.birthday = iContact.birthday;
        this.dirty=iContact.dirty;
        this.deleted=iContact.deleted;
        this.irawcontact_id_primary = iContact.irawcontact_id_primary;
        this.mPrimaryIRawContactCached = iContact.mPrimaryIRawContactCached;
        this.has_number = iContact.has_number;
        this.user_mci = iContact.user_mci;
        this.iid = iContact.iid;
        this.mci=iContact.mci;
        this.user_iid = iContact.user_iid;
        this.owner = iContact.owner;
        this.cover = iContact.cover;
        this.owner_mci = iContact.owner_mci;

        this.icontactid_private = iContact.icontactid_private;

        this.tags = iContact.tags;

        this.common = iContact.common;

        this.connection_status = iContact.connection_status;
        this.connection_status_deprecated = iContact.connection_status_deprecated;

        this.time_invited = iContact.time_invited;

        this.mIsLocallyAvailableContact = iContact.mIsLocallyAvailableContact;

        this.mCards = iContact.mCards;
        this.mContactPermissions = iContact.mContactPermissions;
        this.mChatRoomSettings = iContact.mChatRoomSettings;

        this.iuid = iContact.iuid;
        this.user_iuid = iContact.user_iuid;
    }

    /**
     * Any exception, such as from a null name, is logged and the method returns null instead of a
     * partial string.
     */
    @Override
    public String toString(){

        String iContactString = null;
        try
        {
            StringBuilder printString = new StringBuilder();
            printString.append("IContact{");
            printString.append("name=").append(name.getNameForDisplay());
            printString.append(", gender='").append(gender).append('\'');
            printString.append(", mIRawContacts=").append(mIRawContacts);
            printString.append(", id=").append(id);
            printString.append(", owner_id='").append(owner_id).append('\'');
            printString.append(", contact_id=").append(contact_id);
            printString.append(", read_only=").append(read_only);
            printString.append(", icontact_id='").append(icontact_id).append('\'');

            printString.append(", type='").append(type).append('\'');
            printString.append(", permissions='").append(permissions).append('\'');
            printString.append(", photo='").append(photo).append('\'');
            printString.append(", organization='").append(organization).append('\'');
            printString.append(", context='").append(context).append('\'');
            printString.append(", context_emoji='").append(context_emoji).append('\'');

            printString.append(", time_added=").append(time_added);
            printString.append(", time_modified=").append(time_modified);
            printString.append(", time_contacted=").append(time_contacted);
            printString.append(", starred=").append(starred);
            printString.append(", work_city='").append(work_city).append('\'');
            printString.append(", work_country='").append(work_country).append('\'');
            printString.append(", home_city='").append(home_city).append('\'');
            printString.append(", home_country='").append(home_country).append('\'');
            printString.append(", birthday=").append(birthday);
            printString.append(", dirty=").append(dirty);
            printString.append(", deleted=").append(deleted);
            printString.append(", irawcontact_id_primary='").append(irawcontact_id_primary).append('\'');
            printString.append(", has_number=").append(has_number);
            printString.append(", user_mci='").append(user_mci).append('\'');
            printString.append(", mci=").append(mci);
            printString.append(", user_iid='").append(user_iid).append('\'');
            printString.append(", owner=").append(owner);
            printString.append(", icontactid_private='").append(icontactid_private).append('\'');
            printString.append(", tags=").append(tags == null ? null : tags.toString());
            printString.append('}');

            iContactString = printString.toString();
        }
        catch (Exception ex){
                AppLogger.log("Exception Converting this Icontact to String. Reason : " + ex.getMessage() + " Ignoring.");
        }

        return iContactString;
    }

    /**
     * Requires a non-null name; nothing here catches the exception a null name would cause.
     */
    public @NonNull String toStringBasic() {
        return "iContact: " + name.getNameForDisplay()
                + ", user_iuid: " + user_iuid
                + ", iCID: " + icontact_id
                + ", mci: " + mci
                + ", iid: " + iid;
    }

    /**
     * Returns null when there is no name, and shows only the raw contact count rather than the
     * entries themselves.
     */
    public String toStringSimple(){
        if(name != null)
        {
            StringBuilder printString = new StringBuilder("iContact: ");
            printString.append("\"").append(name.getNameForDisplay()).append("\"");
            printString.append(", iCID: ").append(icontact_id);
            if(icontactid_private != null) {
                printString.append(", iCID_Pr: ").append(icontactid_private);
            }
            printString.append(", CID: ").append(contact_id == null ? null : contact_id.toString());
            printString.append(", iRCs: ").append(mIRawContacts == null ? null : mIRawContacts.size());

            printString.append(", Dirty? ").append(dirty);
            printString.append(", Deleted? ").append(deleted);
            return printString.toString();
        }
        else{
            return null;
        }
    }

    /**
     * Requires a BravaTix person other than the signed-in user, with chat room settings loaded.
     */
    private boolean shouldAddChatCardInContact() {
        boolean addChatCard = false;
        try {
            if (isBravaTixUser() && isPerson() && !isSelfContact() && mChatRoomSettings!=null) {
                // Contacts that are not connected, not requested and not pending always get a chat
                // card. In any of those three states, the connection must carry an iuid.
                if(!isConnected() && !isRequested() && !isPendingRequest())
                {
                    addChatCard = true;
                }
                else{
                    // When isConnected is true only through its null-status fallback, this read
                    // throws and the catch leaves the answer false.
                    if(!AppUtils.isEmpty(connection_status.getConnectionIuid()))
                    {
                        addChatCard = true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return addChatCard;
    }

    /**
     * Creates the holder on first use, so the server count stays unset for a holder made here.
     * getCommonContactsString then relies on the list alone.
     */
    public void setCommonContacts(ArrayList<IContact> commonContacts) {
        if (common != null) {
            common.setResults(commonContacts);
        } else {
            common = new CommonContacts();
            common.setResults(commonContacts);
        }
    }


    /**
     * Returns a new empty list when no data is held, but the holder's own list, which may be null,
     * when data exists.
     */
    public ArrayList<IContact> getCommonContacts() {
        ArrayList<IContact> commonContacts = new ArrayList<>();
        if(common != null) {
            commonContacts = common.getResults();
        }
        return commonContacts;
    }


    @Nullable
    public CommonContacts getCommonContactsData() {
        return common;
    }

    public void setCommonContactsData(@Nullable CommonContacts data) {
         common = data;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Returns the primitive boxed, so the result is never null despite the Boolean return type.
     */
    public Boolean isDeleted() {
        return deleted;
    }

    public Boolean getDirty() {
        return dirty;
    }

    public Boolean getRead_only(){
        return read_only;
    }

    public void setRead_only(Boolean readOnly){
        this.read_only = readOnly;
    }

    /**
     * Returns the first email of the primary iRawContact,
     * or of the first iRawContact when there is no primary
     */
    public @Nullable Email getEmail()
    {
        Email emailObj = null;
        IRawContact iRawContact = getPrimaryIRawContact();
        if (iRawContact != null) {
            ArrayList<Email> emails = iRawContact.getEmail();
            if(emails != null && emails.size()>0)
            {
                emailObj = emails.get(0);
            }
        }
        else{
            ArrayList<IRawContact> iRaws = getIRawContacts();
            if(iRaws!=null && iRaws.size()>0){
                iRawContact = iRaws.get(0);
                if(iRawContact!=null)
                {
                    ArrayList<Email> emails = iRawContact.getEmail();
                    if(emails != null && emails.size()>0)
                    {
                        emailObj = emails.get(0);
                    }
                }
            }
        }
        return emailObj;

    }

    @Nullable
    public ConnectionStatus getConnectionStatus() {
        return connection_status;
    }

    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.connection_status = connectionStatus;
    }

    @Nullable
    public Long getInvitedTime() {
        return time_invited;
    }

    public void setInvitedTime(Long time_invited) {
        this.time_invited = time_invited;
    }

    /**
     * True for any recorded invite time, zero included.
     */
    public boolean isInvited() {
        return time_invited != null;
    }

    /**
     * A request sent by this side: forward is REQ while reverse is CON.
     */
    public boolean isRequested() {
        return connection_status != null
                && CONNECTION_REQUESTED.equalsIgnoreCase(connection_status.getForward())
                && CONNECTION_CONNECTED.equalsIgnoreCase(connection_status.getReverse());
    }

    /**
     * Forward REJ with reverse CON. showConnect treats this same pair as a state that offers the
     * connect action again.
     */
    public boolean isRejected() {
        return connection_status != null
                && CONNECTION_REJECTED.equalsIgnoreCase(connection_status.getForward())
                && CONNECTION_CONNECTED.equalsIgnoreCase(connection_status.getReverse());
    }

    /**
     * Checks only the reverse code, so a REQ there counts as pending whatever the forward code
     * holds.
     */
    public boolean isPendingRequest() {
        return  connection_status != null && CONNECTION_REQUESTED.equalsIgnoreCase(connection_status.getReverse());
    }


    /**
     * Also checks only the reverse code, here REJ.
     */
    public boolean isBlocked() {
        return  connection_status != null && CONNECTION_REJECTED.equalsIgnoreCase(connection_status.getReverse());
    }

    public boolean isPerson() {
        return TYPE_PERSON.equals(getType());
    }

    /**
     * Maps an unknown value to false.
     */
    public Boolean hasNumber()
    {
        return (has_number == null) ? Boolean.FALSE : has_number;
    }
    /**
     * Reverse SPA marks the contact as spam, whatever the forward code holds.
     */
    public boolean isSpam() {
        return  connection_status != null && CONNECTION_MARKED_SPAM.equalsIgnoreCase(connection_status.getReverse());
    }

    /**
     * Since && binds tighter than ||, any of three cases enables connect. Both codes empty or NUL,
     * for example forward NUL with reverse empty, is the first. Forward REJ with reverse CON is
     * the second, and both codes DEL is the third. A REQ/CON pair or a null status gives false.
     */
    public boolean showConnect() {
        boolean showConnect = false;

        ConnectionStatus status = connection_status;

        if (status != null) {
            if ((AppUtils.isEmpty(status.forward) ||
                    CONNECTION_NULL.equalsIgnoreCase(status.forward)) &&
                    (AppUtils.isEmpty(status.reverse) ||
                            CONNECTION_NULL.equalsIgnoreCase(status.reverse)) ||
                    (CONNECTION_REJECTED.equalsIgnoreCase(status.forward) &&
                            CONNECTION_CONNECTED.equalsIgnoreCase(status.reverse)) ||
                    (CONNECTION_DELETED.equalsIgnoreCase(status.forward) &&
                            CONNECTION_DELETED.equalsIgnoreCase(status.reverse))) {
                showConnect = true;
            }
        }
        return showConnect;
    }
    /**
     * Needs CON in both directions when a status exists.
     */
    public boolean isConnected() {
        if (connection_status != null) {
            return CONNECTION_CONNECTED.equalsIgnoreCase(connection_status.getForward()) &&
                    CONNECTION_CONNECTED.equalsIgnoreCase(connection_status.getReverse());
        } else {
            // Without a status, an owned contact that is a BravaTix user counts as connected.
            return isMyContact() && isBravaTixUser();
        }
    }

    public String getConnection_status_deprecated() {
        return connection_status_deprecated;
    }

    public void setConnection_status_deprecated(String connection_status_deprecated) {
        this.connection_status_deprecated = connection_status_deprecated;
    }

    public String getIuid() {
        return iuid;
    }

    public void setIuid(String iuid) {
        this.iuid = iuid;
    }

    /**
     * Merge all the phone numbers from all associated IRaw
     * into primary IRaw
     */
    public void mergeAllPhoneNumbersToPrimaryRaw()
    {
        // The primary comes from the same list, so its own phones are appended to itself along
        // with everyone else's, deleted entries included. The duplicate cleanup afterwards is what
        // keeps each number once.
        ArrayList<IRawContact> iRawsToBeMerged = getIRawContacts();
        IRawContact primaryIRaw = getPrimaryIRawContact();
        if(primaryIRaw !=null){
            ArrayList<Phone> destPhoneList = primaryIRaw.getPhone();
            if(destPhoneList != null && iRawsToBeMerged != null) {
                // Now merge additions into Iraw_Dest.
                for (IRawContact iRawToBeMergedObject : iRawsToBeMerged) {
                    if (iRawToBeMergedObject != null) {
                        // assuming getPhone is never null
                        destPhoneList.addAll(iRawToBeMergedObject.getPhone());
                    }
                }
            }

            // Remove any duplicates from this list.
            destPhoneList = Phone.getCleanedPhoneList(destPhoneList);
            // Now set the cleaned list back in the Dest iRaw.
            primaryIRaw.setPhones(destPhoneList);}
            else{
            AppLogger.log("No Primary RawContact found. Ignoring request.");
        }
    }

    public ContactPermissionModel getContactPermissionModel(){
        return mContactPermissions;
    }

    public ChatRoomSettings getChatRoomSettings() {
        return mChatRoomSettings;
    }
    public void setChatRoomSettings(ChatRoomSettings chatRoomSettings) {
         mChatRoomSettings = chatRoomSettings;
    }

    public void setContactPermissionsModel(ContactPermissionModel contactPermissionModel) {
        mContactPermissions = contactPermissionModel;
    }

        /**
         * Each can* check below forwards to the permission model and answers false when no model
         * has been set.
         */
        public boolean canAddAdmin() {
        boolean canAdd = false;
        if (mContactPermissions != null) {
            canAdd = mContactPermissions.canAddAdmin();
        }
        return canAdd;
    }

    public boolean canChangeRole() {
        boolean canAdd = false;
        if (mContactPermissions != null) {
            canAdd = mContactPermissions.canChangeRole();
        }
        return canAdd;
    }

    public boolean canRemoveGroupAdmin() {
        boolean canRemove = false;
        if (mContactPermissions != null) {
            canRemove = mContactPermissions.canRemoveGroupAdmin();
        }
        return canRemove;
    }

    public boolean canRemoveGroupMember() {
        boolean canRemove = false;
        if (mContactPermissions != null) {
            canRemove = mContactPermissions.canRemoveGroupMember();
        }
        return canRemove;
    }

    public boolean canChangeGroupOwner() {
        boolean canChange = false;
        if (mContactPermissions != null) {
            canChange = mContactPermissions.canChangeGroupOwner();
        }
        return canChange;
    }

    public boolean canChangeSettings() {
        boolean canChange = false;
        if (mContactPermissions != null) {
            canChange = mContactPermissions.canChangeSettings();
        }
        return canChange;
    }

    public boolean canAddCard() {
        boolean canAdd = false;
        if (mContactPermissions != null) {
            canAdd = mContactPermissions.canAddCard();
        }
        return canAdd;
    }

    public boolean canEditGroupInfo() {
        boolean canEdit = false;
        if (mContactPermissions != null) {
            canEdit = mContactPermissions.canEditGroupInfo();
        }
        return canEdit;
    }

    public boolean isOwnerOfGroup() {
        boolean isOwner = false;
        if (mContactPermissions != null) {
            isOwner = mContactPermissions.isOwner();
        }
        return isOwner;
    }
    public boolean canModerateIncomigMembershipRequests() {
        boolean canModerate = false;
        if (mContactPermissions != null) {
            canModerate = mContactPermissions.canModerateIncomingRequests();
        }
        return canModerate;
    }

    /**
     * Both the group type and isBravaTixUser are required, so a group without mci and user_iuid is
     * not treated as a group.
     */
    public boolean isGroup() {
        return IContact.TYPE_GROUP.equals(getType()) && isBravaTixUser();
    }

    public boolean canAddMembers() {
        boolean canAdd = false;
        if (mContactPermissions != null) {
            canAdd = mContactPermissions.canAddMembers();
        }
        return canAdd;
    }

    /**
     * Reads the stored preference on every call.
     */
    public boolean isMySpace() {
        String myspcaeMci = AppPreferences.getInstance(net.BravaTix.BravaTix.instance).preferences.getString(KEY_MY_SPACE_MCI, null);
        // The second test does not involve this contact. Whenever the stored value equals
        // MY_SPACE_MCI, every contact reports true. An empty mci never matches the first test.
        if ((AppUtils.isNotEmpty(mci) && mci.equals(myspcaeMci)) || MY_SPACE_MCI.equals(myspcaeMci)) {
            mIsMySpace = true;
        } else {
            mIsMySpace = false;
        }
        return mIsMySpace;
    }
    /**
     * Same rule as isMySpace, using the bizcard key and constant.
     */
    public boolean isMyBizcardSpace() {
        String myBizcardSpceMPci = AppPreferences.getInstance(net.BravaTix.BravaTix.instance).preferences.getString(KEY_MY_BIZCARD_SPACE_MCI, null);
        if ((AppUtils.isNotEmpty(mci) && mci.equals(myBizcardSpceMPci)) || MY_BIZCARD_SPACE_MCI.equals(myBizcardSpceMPci)) {
            mIsMyBizcardSpace = true;
        } else {
            mIsMyBizcardSpace = false;
        }
        return mIsMyBizcardSpace;
    }

    /**
     * A remote read-only person has no local id, is not found locally, and has read_only either
     * true or null. The local lookup may hit the database on first use.
     */
    public boolean isRemoteAndReadOnlyContact() {
        boolean isRemoteReadOnlyContact = false;
        try
        {
            if(isPerson() && ((getRead_only() == null)?true : getRead_only()) && !isLocallyAvailableContact() && (id==null))
            {
                isRemoteReadOnlyContact = true;
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return isRemoteReadOnlyContact;
    }

    /**
     * The non-read-only variant requires read_only to be explicitly false. A null value makes this
     * false while isRemoteAndReadOnlyContact can be true.
     */
    public boolean isRemoteAndNonReadOnlyPersonContact()
    {
        boolean isNonReadOnlyRemoteContact=false;
        try
        {
            if(isPerson() && getRead_only() != null && !getRead_only() && !isLocallyAvailableContact() && (id==null) )
            {
                isNonReadOnlyRemoteContact = true;
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return isNonReadOnlyRemoteContact;
    }

    /**
     * Computed once and cached. The first non-empty identifier decides which lookup runs, in the
     * order icontact_id, mci, user_iuid, iid. With no identifier at all the answer is false, and
     * later changes to the identifiers do not refresh the cache.
     */
    public Boolean isLocallyAvailableContact()
    {
        if(mIsLocallyAvailableContact == null)
        {
            if(!AppUtils.isEmpty(getIcontact_id()))
            {
                // Passes null as the first argument of every database lookup.
                ContactDb contactDb = ContactDbManager.getByIContactId(null, getIcontact_id());

                if(contactDb != null)
                {
                    mIsLocallyAvailableContact = Boolean.TRUE;
                }
                else
                {

                    mIsLocallyAvailableContact = Boolean.FALSE;
                }
            }
            else if(!AppUtils.isEmpty(getMci()))
            {
                ContactDb contactDb = ContactDbManager.getByMci(null, getMci());

                if(contactDb != null)
                {
                    mIsLocallyAvailableContact = Boolean.TRUE;
                }
                else
                {

                    mIsLocallyAvailableContact = Boolean.FALSE;
                }
            }
            else if(!AppUtils.isEmpty(getUser_iuid()))
            {
                ContactDb contactDb = ContactDbManager.getByUserIuid(null, getUser_iuid());

                if(contactDb != null)
                {
                    mIsLocallyAvailableContact = Boolean.TRUE;
                }
                else
                {

                    mIsLocallyAvailableContact = Boolean.FALSE;
                }
            }
            else if(!AppUtils.isEmpty(getIid()))
            {
               ContactDb contactDb = ContactDbManager.getByUsername(null, getIid());
                if(contactDb != null )
                {
                mIsLocallyAvailableContact = Boolean.TRUE;
                }
                else{

                    mIsLocallyAvailableContact = Boolean.FALSE;
                }

            }
            else {
                mIsLocallyAvailableContact = Boolean.FALSE;
            }

        }
        return mIsLocallyAvailableContact;
    }

    /**
     * For a person, this is the connection's iuid; for others, user_iuid. A person with no
     * connection_status throws inside the try and the method returns null.
     */
    @Nullable
    public String getContainerIuid() {
        String iuid = null;
        try {
            if (isPerson()) {
                iuid = connection_status.getConnectionIuid();
            } else {
                iuid = user_iuid;
            }
        } catch (Exception ex) {
            // no container iuid available
        }
        return iuid;
    }

    public void setContactCards(ContactCards contactCards) {
        mCards = contactCards;
    }

    /**
     * Created on first access, so the result is never null.
     */
    public ContactCards getContactCards() {
        if (mCards == null) {
            mCards = new ContactCards();
        }
        return mCards;
    }

    /**
     * Loading goes through the lazily created holder and passes this contact to it.
     */
    public void loadCards() {
        ContactCards cards = getContactCards();
        cards.load(this);
    }

    /**
     * Wraps the mci, which may be null, in a Users recipient.
     */
    public Recipient getReorderingHandle() {
        return new Users(mci);
    }

    /**
     * Looks up the local row by icontact_id and returns false when none exists. Otherwise it
     * returns the row's own result.
     */
    public boolean softDeleteAndDelete() {
        ContactDb contactDb = ContactDbManager.getByIContactId(null, icontact_id);
        if (contactDb != null) {
            return contactDb.softDeleteAndDelete();
        }
        return false;
    }

    /**
     * True only for owned contacts stored locally, so the first call may run a database lookup.
     */
    public boolean shouldShowContextAndAboutMeContainer() {
        return isMyContact() && isLocallyAvailableContact();
    }

    public boolean showNotesContainer(){
        return shouldShowContextAndAboutMeContainer();
    }

    /**
     * Relabels only the first card whose iuid matches. An empty iuid is ignored, and the card list
     * must exist.
     */
    public void setNewCardName(String iuid, String label) {
        if (AppUtils.isEmpty(iuid)) {
            return;
        }
        ArrayList<Card> cards = getContactCardsModel().cardsList;
        for (Card card : cards) {
            if(iuid.equals(card.getIuId())) {
                card.setLabel(label);
                break;
            }
        }
    }

    public void setContactCardsModel(ContactCardsModel model) { mContactCardsModel = model; }

    public ContactCardsModel getContactCardsModel() {
        if (mContactCardsModel == null){
            mContactCardsModel = new ContactCardsModel();
        }
        return mContactCardsModel;
    }

    /**
     * The name is lowercased before the prefix checks, and a missing name becomes an empty string
     * so those checks cannot throw.
     */
    public ArrayList<Card> getCardsForContact_noDynamicCards() {
        String nameForDisplay = getNameForDisplay();
        if(nameForDisplay == null) {
            nameForDisplay = "";
        }
        ArrayList<Card> cards = new ArrayList<>();
        // With the internal_user flag, one name prefix gets fixed profile, PNR and train cards,
        // and two other prefixes get profile, SMS and services cards. Every other contact gets the
        // normal list, where the location card appears only on this flagged path.
        if (FeatureFlags.getInstance().isEnabled("internal_user")) {
            if (nameForDisplay.toLowerCase().startsWith("indian railways")) {
                cards.add(ContactInfoCardFragment.createProfileCard());
                Card pnrStatus = new Card();
                pnrStatus.setView_id("com.bravatix.pnr_status");
                pnrStatus.setVersion("1.0.0");
                pnrStatus.setLabel("PNR status");
                cards.add(pnrStatus);
                Card train_status = new Card();
                train_status.setView_id("com.bravatix.train_status");
                train_status.setVersion("1.0.0");
                train_status.setLabel("Train Schedule");
                cards.add(train_status);
        } else if (nameForDisplay.toLowerCase().startsWith("airtel") || nameForDisplay.toLowerCase().startsWith("hdfc")) {
                cards.add(ContactInfoCardFragment.createProfileCard());
                cards.add(SmsCardFragment.createCard());
                Card serivcesCard = new Card();
                serivcesCard.setView_id("service");
                serivcesCard.setVersion("1.0.0");
                serivcesCard.setLabel("Services");
                cards.add(serivcesCard);
            } else {
                if (this.isBravaTixUser()) {
                    cards.add(ActivityFeedCard.createActivityCard());
                    cards.add(ContactInfoCardFragment.createProfileCard());
                    if (shouldAddChatCardInContact()) {
                        Card chatCard = ChatCardFragment.Companion.getCardForChatCard(); // add chat card
                        cards.add(chatCard);
                    }
                    cards.add(SmsCardFragment.createCard());
                    if (FeatureFlags.getInstance().isEnabled("feature_live_location") && isMyContact()) {
                        Card serivcesCard = new Card();
                        serivcesCard.setView_id("com.bravatix.location");
                        serivcesCard.setVersion("1.0.0");
                        serivcesCard.setLabel("Location");
                        cards.add(serivcesCard);
                    }

                    if ((getIcontact_id() != null) && FeatureFlags.getInstance().isEnabled("feature_documents") && isMyContact() && !AppUtils.isEmpty(getIcontact_id())) {
                        cards.add(DocumentsCardFragment.createDocumentsCard(this));
                    }
                } else {
                    cards.add(ActivityFeedCard.createActivityCard());
                    cards.add(ContactInfoCardFragment.createProfileCard());
                    cards.add(SmsCardFragment.createCard());
                    if ((getIcontact_id() != null) && FeatureFlags.getInstance().isEnabled("feature_documents") && isMyContact() && !AppUtils.isEmpty(getIcontact_id())) {
                        cards.add(DocumentsCardFragment.createDocumentsCard(this));
                    }
                }
            }
        } else {
            // Without the flag, the list is activity feed, profile, optional chat, SMS, then
            // documents for an owned contact with an icontact_id when that feature is on.
            cards.add(ActivityFeedCard.createActivityCard());
            cards.add(ContactInfoCardFragment.createProfileCard());
            // add chat card
            if(shouldAddChatCardInContact()) {
                Card chatCard = ChatCardFragment.Companion.getCardForChatCard();
                cards.add(chatCard);
            }
            cards.add(SmsCardFragment.createCard());

            if((getIcontact_id() != null) && FeatureFlags.getInstance().isEnabled("feature_documents") && isMyContact() && !AppUtils.isEmpty(getIcontact_id())) {
                cards.add(DocumentsCardFragment.createDocumentsCard(this));
            }
        }
        return cards;
    }

    /**
     * Edits the model's list in place. A new list created because cardsList was null is stored
     * back only in the person and virtual branches.
     */
    public void loadDefaultCardsIfAny() {
        ArrayList<Card> cards = getContactCardsModel().cardsList;

        if (cards == null) {
            cards = new ArrayList<>();
        }
        // Maps each view id to its position. With duplicate ids, the later index wins, so only the
        // last card of a kind is moved or removed.
        HashMap<String, Integer> cardIndexMap = new HashMap<>();
        if (!AppUtils.isEmptyList(cards)) {
            int index = 0;
            for (Card card : cards) {
                cardIndexMap.put(card.getView_id(), index);
                index++;
            }
        }

        // Moves an existing activity feed card to the front as a fresh default card, then rebuilds
        // the map because every position has changed.
        if (cardIndexMap.containsKey("com.bravatix.activity_feed")) {
            int i = cardIndexMap.get("com.bravatix.activity_feed");
            cards.remove(cards.get(i));
            Card activityFeedCard = ActivityFeedCard.createActivityCard();
            activityFeedCard.setmIsDefaultCard(true);
            cards.add(0, activityFeedCard);

            // Update cardIndexMap values
            if (!AppUtils.isEmptyList(cards)) {
                int index = 0;
                for (Card card : cards) {
                    cardIndexMap.put(card.getView_id(), index);
                    index++;
                }
            }
        }

        // Persons and connected groups always end with a fresh default activity card at index 0.
        // For an existing one, the card already moved to the front above is replaced once more.
        if (isPerson() || (isGroup() && isConnected())) {

           // For a person whose cards were sms and activity feed, the map first reads sms 0 and
           // feed 1. The block above turned the list into feed then sms, so this removes the feed
           // at index 0 and prepends the new one.
           if (cardIndexMap.containsKey("com.bravatix.activity_feed")) {
                int i = cardIndexMap.get("com.bravatix.activity_feed");
                cards.remove(cards.get(i));
            }
            Card activityFeedCard = ActivityFeedCard.createActivityCard();
            activityFeedCard.setmIsDefaultCard(true);
            cards.add(0, activityFeedCard);

            // Update cardIndexMap values
            if (!AppUtils.isEmptyList(cards)) {
                int index = 0;
                for (Card card : cards) {
                    cardIndexMap.put(card.getView_id(), index);
                    index++;
                }
            }
        }

        // Continuing that example, the profile card goes to index 1, giving feed, profile, sms.
        // sms is already mapped, so no second SMS card is added.
        if (isPerson()) {

            if (cardIndexMap.containsKey("com.bravatix.profile_info")) {
                int i = cardIndexMap.get("com.bravatix.profile_info");
                cards.remove(cards.get(i));
            }
            Card profileInfoCard = ContactInfoCardFragment.createProfileCard(); // add profile card
            profileInfoCard.setmIsDefaultCard(true);
            try {
                // The person branch above has already put the activity card at index 0, so the
                // list holds at least one entry and index 1 is in range. The catch appends as a
                // guard.
                cards.add(1, profileInfoCard);

                // Update cardIndexMap values
                if (!AppUtils.isEmptyList(cards))
                {
                    int index = 0;
                    for (Card card : cards) {
                        cardIndexMap.put(card.getView_id(), index);
                        index++;
                    }
                }

            } catch (java.lang.IndexOutOfBoundsException ex) {
                cards.add(profileInfoCard);
            }

            // When no chat card applies, any existing chat card is left where it is rather than
            // removed.
            if (shouldAddChatCardInContact()) {
                if (cardIndexMap.containsKey("com.bravatix.solochat")) {
                    int i = cardIndexMap.get("com.bravatix.solochat");
                    cards.remove(cards.get(i));
                }
                Card chatCard = ChatCardFragment.Companion.getCardForChatCard(); // add chat card
                chatCard.setmIsDefaultCard(true);

                try {
                    cards.add(2, chatCard);
                    // Update cardIndexMap values
                    if (!AppUtils.isEmptyList(cards))
                    {
                        int index = 0;
                        for (Card card : cards) {
                            cardIndexMap.put(card.getView_id(), index);
                            index++;
                        }
                    }
                } catch (java.lang.IndexOutOfBoundsException ex) {
                    cards.add(chatCard);
                }
            }

            // These checks use the map rebuilt after the last insertion. Cards removed later in
            // this method do not change the keys they test.
            if (!cardIndexMap.containsKey("com.bravatix.sms")) {
                Card smsCard = SmsCardFragment.createCard(); // add sms card
                smsCard.setmIsDefaultCard(true);
                cards.add(smsCard);
            }

            // Documents and location cards are added only for owned contacts. For a BravaTix user
            // without a documents card, one is added if the contact has an icontact_id.
            if(isMyContact()) {
                if (FeatureFlags.getInstance().isEnabled("feature_documents")) {
                    if (!cardIndexMap.containsKey("com.bravatix.documents") && isBravaTixUser()) {
                        if (!AppUtils.isEmpty(getIcontact_id())) {
                            Card docCard = DocumentsCardFragment.createDocumentsCard(this); // add documents card
                            docCard.setmIsDefaultCard(true);
                            cards.add(docCard);
                        }
                    } else {
                        // Runs when a documents card already exists or the contact is not a
                        // BravaTix user, and drops documents cards whose iuid is empty.
                        if (AppUtils.isNotEmptyList(cards)) {
                            // Remove documents cards that have no iuid
                            for (int i = 0; i < cards.size(); i++) {
                                if ("com.bravatix.documents".equalsIgnoreCase(cards.get(i).view_id)
                                        && AppUtils.isEmpty(cards.get(i).getIuId())) {
                                    cards.remove(i);
                                    // Stepping back one index after a removal makes the loop
                                    // recheck the position that the next card has just moved into.
                                    i = i - 1;
                                }
                            }
                        }
                    }
                }
                // The location card is appended only when it is missing, for BravaTix users with
                // the live-location flag.
                if(isBravaTixUser() && FeatureFlags.getInstance().isEnabled("feature_live_location")) {
                    if (!cardIndexMap.containsKey("com.bravatix.location")) {
                        Card serivcesCard = new Card();
                        serivcesCard.setView_id("com.bravatix.location");
                        serivcesCard.setVersion("1.0.0");
                        serivcesCard.setLabel("Location");
                        serivcesCard.setmIsDefaultCard(true);
                    cards.add(serivcesCard);
                    }
                }
            }
            // Developer accounts also get a debug card when one is missing.
            if (AccountDataStore.instance.isDeveloper()) {

                if (!cardIndexMap.containsKey("com.bravatix.debug")) {
                    Card debugCard = new Card();
                    debugCard.setView_id("com.bravatix.debug");
                    debugCard.setVersion("1.0.0");
                    debugCard.setLabel("Debug");
                    debugCard.setmIsDefaultCard(true);
                    cards.add(debugCard);
                }
            }
             // The model is non-null here because getContactCardsModel created it at the start.
             mContactCardsModel.cardsList = cards;

        } else if (isVirtualContact()) {
            // A virtual contact keeps nothing but a single default profile card.
            cards.clear();
            Card profileInfoCard = ContactInfoCardFragment.createProfileCard();
            profileInfoCard.setmIsDefaultCard(true);
            cards.add(profileInfoCard);
            mContactCardsModel.cardsList = cards;
        }
    }

    /**
     * An empty or null new list always reports a change and leaves mCards alone. The new list is
     * stored only when there was no holder or the stored list was empty.
     */
    public boolean isCardsDataChanged(ArrayList<Card> cardsList) {
        boolean changed = true;
        if (!AppUtils.isEmptyList(cardsList)) {
            if (mCards == null) {
                mCards = new ContactCards();
                mCards.setCardsList(cardsList);
                changed = true;
            } else {
                ArrayList<Card> oldCardsList = mCards.getCardsList();
                if (AppUtils.isEmptyList(oldCardsList)) {
                    mCards.setCardsList(cardsList);
                    changed = true;
                } else {
                    // A size difference reports a change without storing the new list.
                    if (oldCardsList.size() != cardsList.size()) {
                        changed = true;
                    } else {
                        // With equal sizes, cards are compared position by position by iuid, so
                        // the same cards in a different order count as changed.
                        changed = false;
                        for (int i = 0; i < oldCardsList.size(); i++) {
                            Card oldCard = oldCardsList.get(i);
                            Card newCard = cardsList.get(i);

                            if (!TextUtils.equals(oldCard.getIuId(), newCard.getIuId())) {
                                changed = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Uses the same three name prefixes as the internal_user branch of
     * getCardsForContact_noDynamicCards and is true only while that flag is on.
     */
    public boolean isSpecialContact() {
        boolean special = false;
        String nameForDisplay = getNameForDisplay();
        if (!AppUtils.isEmpty(nameForDisplay)) {
            if (FeatureFlags.getInstance().isEnabled("internal_user")) {
                if (nameForDisplay.toLowerCase().startsWith("indian railways")) {
                    return true;
                } else if (nameForDisplay.toLowerCase().startsWith("airtel") || nameForDisplay.toLowerCase().startsWith("hdfc")) {
                    return true;
                }
            }
        }
        return special;
    }

    /**
     * The given name must be exactly Spam, case-sensitive, with an empty family name. Any other
     * given name, or any family name, gives false.
     */
    public boolean isSpamContact() {
        boolean isSpam = false;

        Name name = getName();
        if (name != null) {
            String firstName = name.getGivenName();
            if ("Spam".equals(firstName) && AppUtils.isEmpty(name.getFamilyName())) {
                isSpam = true;
            }
        }
        return isSpam;
    }

    public void setContact_id(Long contact_id) {
        this.contact_id = contact_id;
    }

    /**
     * Stores null instead of an empty context.
     */
    public void setContext(String context) {
        this.context = AppUtils.isEmpty(context) ? null : context;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Increments through the getter and setter, so any change to setUnreadCount also applies here.
     */
    public void addunreadCount(){
        setUnreadCount(getUnreadCount() + 1);

    }

    public void setUnreadCount(int unreadCount){
        this.unreadCount = unreadCount;
    }

    /**
     * Shows a network error and stops when offline. The activity must be an AppCompatActivity,
     * because it is cast to reach the support fragment manager.
     */
    public void showManageConnectionDialog(Activity activity, String requestMessage, String requestSource, ConnectionCallback connectionCallback) {
        // if network is not available, show an error and return
        if (!DialogUtils.isNetworkAvailable(activity)) {
            DialogUtils.showMessage(activity, 1, activity.getString(R.string.txt_network_error_1));
            return;
        }

        ContactConnectionManager contactConnectionManager = new ContactConnectionManager(((AppCompatActivity) activity).getSupportFragmentManager(), activity, (IContact) this, requestSource);
        contactConnectionManager.checkConnectionStatus(requestMessage, connectionCallback, null);
    }

    /**
     * Passes the optional anchor view to the manager before the click handling runs.
     */
    public void connectRequest(Activity activity, String requestSrc, View anchor, ConnectionCallback connectionCallback) {
        ContactConnectionManager contactConnectionManager = new ContactConnectionManager(activity, this, requestSrc);
        if (anchor != null) {
            contactConnectionManager.view = anchor;
        }
        contactConnectionManager.onConnectClicked(connectionCallback);
    }

    /**
     * Builds the fragment for a card by its view id. Unknown view ids, and the iframe id, fall
     * through to WebViewCard. The update-app fragment is prepared before the switch so it is ready
     * as the result when a card's setCard throws CardVersionException. Any other exception
     * returns null. That includes a null view id, which throws when the string switch runs.
     */
    public BaseCardFragment getFragmentFromCard(Activity activity, Card card, MenuOptionsListener onMenuOptionsChanged, int cacheKeyPrefix) {
        // The fallback fragment is prepared first so that it can be returned when a card's setCard
        // throws CardVersionException.
        UpdateAppCardFragment updateAppCardFragment = new UpdateAppCardFragment();
        BaseCardFragment cardFragment;
        try {
            updateAppCardFragment.setCacheKeyPrefix(cacheKeyPrefix);
            try {
                // Its own setCard failure is only printed, so the card still reaches the switch
                // below.
                updateAppCardFragment.setCard(card);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            switch (card.getView_id()) {
                case "so.intouch.webappaf1":
                    WebAppCardFragment iframeAppCardFragment = new WebAppCardFragment();
                    iframeAppCardFragment.setCacheKeyPrefix(cacheKeyPrefix);
                    iframeAppCardFragment.setCard(card);
                    iframeAppCardFragment.setOnMenuOptionsChanged(onMenuOptionsChanged);
                    cardFragment = iframeAppCardFragment;
                    break;

                case "com.bravatix.profile_info":
                    ContactInfoCardFragment contactInfoCardFragment = new ContactInfoCardFragment();
                    contactInfoCardFragment.setCacheKeyPrefix(cacheKeyPrefix);
                    contactInfoCardFragment.setCard(card);
                    contactInfoCardFragment.setOnMenuOptionsChanged(onMenuOptionsChanged);
                    cardFragment = contactInfoCardFragment;
                    break;

                case "com.bravatix.contact_list":
                    CardApiEndpoints contactListFrgment = new CardApiEndpoints();
                    contactListFrgment.setOnMenuOptionsChanged(onMenuOptionsChanged);
                    // The contact list fragment receives one section. That section's behaviour
                    // comes from the card's iuid, its description and the endpoint extracted from
                    // the card.
                    ArrayList sections = new ArrayList<>();
                    String endPoint = CardApiEndpoints.extractApiEndPoint(card);
                    ContactsPickerSection contactsPickerSection = new ContactsPickerSection(activity, card.iuid, this, endPoint, contactListFrgment);
                    contactsPickerSection.title = card.description;
                    sections.add(contactsPickerSection);
                    try {


                        // can_write shows the empty-role action and can_delete enables options.
                        // Any failure while reading permissions is ignored, and the section keeps
                        // its defaults.
                        if (!AppUtils.isEmptyList(card.getPermissions())) {
                            if (card.getPermissions().contains("can_write")) {
                                contactsPickerSection.showEmptyRoleAction = true;
                            }
                            if (card.getPermissions().contains("can_delete")) {
                                contactsPickerSection.optionsEnabled =true;
                            }

                        }
                    } catch (Exception ignored){
                    }
                    contactListFrgment.setCacheKeyPrefix(cacheKeyPrefix);
                    contactListFrgment.setCard(card);
                    contactListFrgment.sections = sections;
                    cardFragment = contactListFrgment;

                    break;

                case "com.bravatix.members":
                    SectionedContactListCardFragment contactListCardFragment = new SectionedContactListCardFragment();
                    contactListCardFragment.setOnMenuOptionsChanged(onMenuOptionsChanged);
                    ArrayList contactsSections = new ArrayList<>();

                    // Sections appear in a fixed order: picker when members can be added, own role
                    // when connected, requests when the user can moderate, then members and
                    // waiting-to-join, which are always present.
                    if (canAddMembers()) {
                        ContactPickerListener groupMembersListener = new ContactPickerListener(activity, this, contactListCardFragment);
                        contactsSections.add(groupMembersListener);
                    }

                    if (isConnected()) {
                        String ownerSectionTitle = activity.getString(R.string.txt_applies_to);
                        OwnRoleSection myPermissionsSectionOfThisCard = new OwnRoleSection(activity, ownerSectionTitle, this, contactListCardFragment);
                        contactsSections.add(myPermissionsSectionOfThisCard);
                    }

                    if (canModerateIncomigMembershipRequests()) {
                        String membershipRequestLabel = activity.getString(R.string.txt_membership_requests);
                        // Endpoints are built from the group's mci. For mci g1, this gives
                        // groups/g1/moderation_queue/, and the sections below use
                        // groups/g1/members/ and groups/g1/invitation_queue/.
                        String membershipRequestEndPoint = "groups/" + getMci() + "/moderation_queue/";
                        ConnectionRequestsList memberConnectionRequestsList = new ConnectionRequestsList(activity, membershipRequestLabel, "requesting_members", getMci(), this, membershipRequestEndPoint, 4, contactListCardFragment);
                        memberConnectionRequestsList.endpointType = memberConnectionRequestsList.contact.getMci();
                        memberConnectionRequestsList.connectionHelper = new TypedDispatcher(10);
                        contactsSections.add(memberConnectionRequestsList);
                    }

                    // The members and waiting-to-join sections are added whatever the permissions
                    // are.
                    String membersSectionTitle = activity.getString(R.string.txt_page_members_card_members_sec);
                    String membersSectionEndPoint = "groups/" + getMci() + "/members/";
                    ContactListBase membersListener = new ContactListBase(activity, membersSectionTitle,  "members", this, membersSectionEndPoint, contactListCardFragment,true,false, 0);
                        contactsSections.add(membersListener);

                    String waitingToJoinTitle = activity.getString(R.string.txt_waiting_to_join);
                    String invitationQueueEndPoint = "groups/" + getMci() + "/invitation_queue/";
                    WaitingToJoinSection invtWaitingToJoinSection= new WaitingToJoinSection(activity, waitingToJoinTitle,this, invitationQueueEndPoint, contactListCardFragment,true);
                        contactsSections.add(invtWaitingToJoinSection);

                    contactListCardFragment.setCacheKeyPrefix(cacheKeyPrefix);
                    contactListCardFragment.setCard(card);
                    contactListCardFragment.sections = contactsSections;
                    cardFragment = contactListCardFragment;
                    break;

                case "contacts_list_db":
                    MembersCard membersCard=new MembersCard();
                    membersCard.setCacheKeyPrefix(cacheKeyPrefix);
                    membersCard.setOnMenuOptionsChanged(onMenuOptionsChanged);
                    membersCard.setCard(card);
                    cardFragment = membersCard;
                    break;
                case "com.bravatix.location":
                    LocationCardFragment locationCardFragment=new LocationCardFragment();
                    locationCardFragment.setCacheKeyPrefix(cacheKeyPrefix);
                    locationCardFragment.setOnMenuOptionsChanged(onMenuOptionsChanged);
                    locationCardFragment.setCard(card);
                    cardFragment = locationCardFragment;
                    break;

                case "com.bravatix.pnr_status":
                    PnrStatusCard pnrStatusCard = new PnrStatusCard();
                    pnrStatusCard.setCacheKeyPrefix(cacheKeyPrefix);
                    pnrStatusCard.setOnMenuOptionsChanged(onMenuOptionsChanged);
                    pnrStatusCard.setCard(card);
                    cardFragment = pnrStatusCard;
                    break;

                case "com.bravatix.train_status":
                    TrainScheduleFragment trainScheduleFragment = new TrainScheduleFragment();
                    trainScheduleFragment.setCacheKeyPrefix(cacheKeyPrefix);
                    trainScheduleFragment.setCard(card);
                    trainScheduleFragment.setOnMenuOptionsChanged(onMenuOptionsChanged);
                    cardFragment = trainScheduleFragment;
                    break;

                case "com.bravatix.sms":
                    SmsCardFragment smsCardFragment = new SmsCardFragment();
                    smsCardFragment.setCacheKeyPrefix(cacheKeyPrefix);
                    smsCardFragment.setOnMenuOptionsChanged(onMenuOptionsChanged);
                    smsCardFragment.setCard(card);
                    cardFragment = smsCardFragment;
                    break;

                case "service":
                    ServicesCardFragment servicesCardFragment = new ServicesCardFragment();
                    servicesCardFragment.setCacheKeyPrefix(cacheKeyPrefix);
                    servicesCardFragment.setOnMenuOptionsChanged(onMenuOptionsChanged);
                    servicesCardFragment.setCard(card);
                    cardFragment = servicesCardFragment;
                    break;

                case "com.bravatix.notices_display":
                    NoticeCardFragment noticeCardFragment = new NoticeCardFragment();
                    noticeCardFragment.setCacheKeyPrefix(cacheKeyPrefix);
                    noticeCardFragment.setOnMenuOptionsChanged(onMenuOptionsChanged);
                    noticeCardFragment.setCard(card);
                    cardFragment = noticeCardFragment;
                    break;
                case "com.bravatix.documents":
                    DocumentsCardFragment documentsCardFragment = new DocumentsCardFragment();
                    documentsCardFragment.setCacheKeyPrefix(cacheKeyPrefix);
                    documentsCardFragment.setOnMenuOptionsChanged(onMenuOptionsChanged);
                    documentsCardFragment.setCard(card);
                    cardFragment = documentsCardFragment;
                    break;
                case "com.bravatix.activity_feed":
                    ActivityFeedCard activityFeedCard = new ActivityFeedCard();
                    activityFeedCard.setCacheKeyPrefix(cacheKeyPrefix);
                    activityFeedCard.setCard(card);
                    activityFeedCard.setOnMenuOptionsChanged(onMenuOptionsChanged);
                    // This Bundle, like the debug card's, is replaced by the empty Bundle set
                    // after the switch.
                    activityFeedCard.setArguments(new Bundle());
                    cardFragment = activityFeedCard;
                    break;
                case "com.bravatix.solochat":
                    ChatCardFragment chatCardFragment = new ChatCardFragment();
                    chatCardFragment.setCacheKeyPrefix(cacheKeyPrefix);
                    chatCardFragment.setCard(card);
                    chatCardFragment.setOnMenuOptionsChanged(onMenuOptionsChanged);
                    cardFragment = chatCardFragment;
                    break;
                case "com.bravatix.chatroom":
                    GroupChatCardFragment groupChatCardFragment = new GroupChatCardFragment();
                    groupChatCardFragment.setCacheKeyPrefix(cacheKeyPrefix);
                    groupChatCardFragment.setCard(card);
                    groupChatCardFragment.setOnMenuOptionsChanged(onMenuOptionsChanged);
                    cardFragment = groupChatCardFragment;
                    break;
                case "com.bravatix.payment":
                    PaymentRequestCard paymentRequestCard = new PaymentRequestCard();
                    paymentRequestCard.setCacheKeyPrefix(cacheKeyPrefix);
                    paymentRequestCard.setCard(card);
                    paymentRequestCard.setOnMenuOptionsChanged(onMenuOptionsChanged);
                    cardFragment = paymentRequestCard;
                    break;
                case "com.bravatix.debug":
                    DebugInfoCard debugInfoCard = new DebugInfoCard();
                    debugInfoCard.setCard(card);
                    Bundle debugCardArgs = new Bundle();
                    debugInfoCard.setArguments(debugCardArgs);
                    debugInfoCard.setOnMenuOptionsChanged(onMenuOptionsChanged);
                    cardFragment = debugInfoCard;
                    break;
                case "com.bravatix.iframe":
                // The iframe id shares the default branch, so any unrecognised view id also
                // becomes a WebViewCard.
                default:
                    WebViewCard webViewCard = new WebViewCard();
                    webViewCard.setCard(card);
                    webViewCard.setCacheKeyPrefix(cacheKeyPrefix);
                    webViewCard.setOnMenuOptionsChanged(onMenuOptionsChanged);
                    cardFragment = webViewCard;
                    break;
            }
        } catch (CardVersionException e) {
            // fall back to the update-app card
            e.printStackTrace();
            // A version failure in any card's setCard returns the update-app fragment prepared
            // above, instead of null.
            cardFragment = updateAppCardFragment;
        } catch (Exception e) {
            AppLogger.log("crash in card switch " + e.getLocalizedMessage());
            e.printStackTrace();
            cardFragment = null;
        }

        // Only a built fragment is given fresh arguments and this contact. A null result from
        // another exception skips both steps.
        if (cardFragment != null) {
            // This empty Bundle replaces any arguments set inside the switch, so fragments must
            // not depend on those.
            cardFragment.setArguments(new Bundle());
            cardFragment.setIContact(this);
        }

        return cardFragment;
    }

}
