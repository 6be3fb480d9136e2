/*
 * Models a user profile that Gson parses from JSON: a list of profiles, a stats object keyed by
 * profile uid, and an elements object keyed by element id, which profiles refer to by id. After a
 * parse, getProfiles or getUidProfileMap walk the profiles. For each profile not yet filled, they
 * copy its counts from stats and decode its referenced elements into typed maps, then mark it so
 * later calls skip that work. Static helpers re-read the JSON saved in AccountDataStore on every
 * call, either to find one profile by uid or the one labelled Default, or to build or fetch a
 * share link that is cached in that store under the profile uid. The counts, decoded maps and both
 * marks are transient, so Gson neither reads nor writes them and they are rebuilt after every
 * parse.
 */
package com.bravatix.models;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import ui.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.network.ApiClientFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import net.BravaTix.R;

/**
 * Model used for retrieving the complete user profile.
 */
public class UserProfile {

    private String status;
    /**
     * Counts keyed by profile uid; each value is an object holding the link, share, view and open
     * numbers that assignStatsToProfile copies onto the Profile with that uid.
     */
    private JsonObject stats;
    /**
     * Element bodies keyed by element id; a Profile's name value and each id in its element lists
     * are looked up here by assignInfoToProfile, so each referenced id is expected to name a JSON
     * object in this map.
     */
    private JsonObject  elements;
    private ArrayList<Profile> profiles;
    /**
     * Index of profiles by uid, filled only by getUidProfileMap; being transient, it is null on a
     * freshly parsed instance and gains entries only when that method runs.
     */
    private transient HashMap<String, Profile> uidProfileMap;
    /**
     * Set as a side effect while getProfiles or getUidProfileMap walks the profiles; stays null
     * until one of them meets a profile whose label matches all, ignoring case.
     */
    private String mAllProfileUid;
    private Integer version;

    /**
     * Flag kept only through isDirty and setDirty; no method in this class reads it.
     */
    private boolean mDirty = false;

    /**
     * Returns elements map.
     * @return <key,element>
     */
    public HashMap<String, String> getElementsMap() {

        // Built on the first call and then cached; a later setElements does not clear the cache,
        // so the map keeps the elements as they were at that first call.
        if (mElementsMap == null){
            HashMap<String, String> elementsMap = new HashMap<String, String>();
            Gson mGson = new Gson();
            JsonObject eleObjAsJson = mGson.fromJson(elements, JsonObject.class);

            // Members are walked in the JsonObject's order, but the result is a HashMap, so that
            // order is not kept.
            Set<Map.Entry<String, JsonElement>> eleObjMap = eleObjAsJson.entrySet();
            Iterator it = eleObjMap.iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry)it.next();
                // Each value is stored as its JSON text from JsonElement.toString, so an object
                // {"x":1} under key e1 becomes the string {"x":1}, and a string member keeps its
                // surrounding quote marks.
                elementsMap.put((String)pair.getKey(), pair.getValue().toString());
            }

            mElementsMap = elementsMap;
        }

        return mElementsMap;
    }

    private HashMap<String, String> mElementsMap;

    /**
     * Returns the profile with the given uid from the stored user profile, or null.
     * @param uid
     * @return
     */
    public static Profile getProfileCardDetails(final Context context, final String uid){

        final AccountDataStore accDatastore = AccountDataStore.getInstance(context);

            // A null or empty uid skips the store read entirely and the method returns null.
            if (uid != null && !AppUtils.isEmpty(uid) ){
                String userProfileJsonAsString = accDatastore.getUserProfile();
                if (userProfileJsonAsString != null && !AppUtils.isEmpty(userProfileJsonAsString)){
                    AppLogger.debug("User profile: " + userProfileJsonAsString);
                    // The stored JSON is parsed anew on each call, so the Profile returned is a
                    // new object built from the stored text, not one shared with other callers.
                    UserProfile userProfile = (UserProfile) new Gson().fromJson(userProfileJsonAsString, UserProfile.class);
                    if (userProfile != null){
                        // getUidProfileMap fills counts and decoded elements before indexing, so a
                        // profile returned here already carries them as far as the stored data
                        // allows.
                        HashMap<String, Profile> profMap = userProfile.getUidProfileMap();
                        if (profMap != null){
                            // A profile with a null uid is indexed under the key all, so a uid of
                            // all finds that profile.
                            Profile pf = profMap.get(uid);
                            if (pf != null){
                                return pf;
                            }else{
                                AppLogger.debug("ProfileMap is null");
                            }
                        }
                    }else{
                        AppLogger.debug("User profile is null");
                    }
                }else {
                    AppLogger.debug("Null in userProfileJsonAsString");
                }
            }

        // Reached for an empty uid, missing stored text, a failed parse, or no profile under that
        // uid.
        return null;
    }

    /**
     * Returns the parsed profiles after filling each one's counts and decoded elements; the
     * hasStats and hasInfo marks keep repeated calls from redoing that work. It creates
     * uidProfileMap when absent but puts nothing into it; only getUidProfileMap adds entries.
     */
    public ArrayList<Profile> getProfiles() {
        Gson mGson = new Gson();
        // The stats tree is parsed once per call and handed to assignStatsToProfile for every
        // profile that still lacks counts.
        JsonObject statsAsJson = mGson.fromJson(stats, JsonObject.class);

        if (profiles != null && profiles.size() > 0){
            if (uidProfileMap == null){
                uidProfileMap = new HashMap<String, Profile>();
            }
            for(Profile prof : profiles){

                // Check if the current profile label equals "all"
                if (prof.getLabel().equalsIgnoreCase("all")){
                    // getProfiles stores the uid of the profile labelled "all", and
                    // getUidProfileMap stores the key that profile is mapped under, which is the
                    // literal "all" only when the profile has no uid.
                    mAllProfileUid = prof.getUid();
                }

                // A profile whose uid has no entry in stats keeps hasStats false, so it is looked
                // up again on every call.
                if (!prof.hasStats()){
                    assignStatsToProfile(prof, statsAsJson);
                }

                // Decoding runs once per profile; after assignInfoToProfile completes, hasInfo is
                // true and later calls skip it.
                if (!prof.hasInfo()){
                    assignInfoToProfile(prof);
                }

            }
        }

        // Now return
        return profiles;
    }

    /**
     * Null until getProfiles or getUidProfileMap has run on this instance.
     */
    public String getmAllProfileUid() {
        return mAllProfileUid;
    }

    /**
     * Does the same filling as getProfiles, then indexes every profile by uid. The map lives in
     * the field and is only added to here, so a uid seen twice keeps the later profile, and
     * entries stay after a profile leaves the list. Example: profiles with uids a and null give
     * the keys a and all.
     */
    public HashMap<String, Profile> getUidProfileMap(){
        Gson mGson = new Gson();
        JsonObject statsAsJson = mGson.fromJson(stats, JsonObject.class);

        if (profiles != null && profiles.size() > 0){
            if (uidProfileMap == null){
                uidProfileMap = new HashMap<String, Profile>();
            }
            for(Profile prof : profiles){

                // Check if the current profile label equals "all"
                if (prof.getLabel().equalsIgnoreCase("all")){
                    mAllProfileUid = (prof.getUid() != null) ? prof.getUid() : "all";
                }

                if (!prof.hasStats()){
                    assignStatsToProfile(prof, statsAsJson);
                }

                if (!prof.hasInfo()){
                    assignInfoToProfile(prof);
                }

                String uid = prof.getUid();
                if (uid == null){
                    // Profiles without a uid are keyed as "all"
                    uid = "all";
                }
                uidProfileMap.put(uid, prof);
            }
        }

        // Returns null when profiles is null or empty and no earlier call created the map.
        return uidProfileMap;
    }
    public String getStatus() {
        return status;
    }

    public Integer getVersion(){
        return version;
    }

    public boolean isDirty() {
        return mDirty;
    }

    public void setDirty(boolean dirty) {
        this.mDirty = dirty;
    }

    public void setElements(JsonObject elements) {
        this.elements = elements;
    }

    public void setProfiles(ArrayList<Profile> profiles) {
        this.profiles = profiles;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    public void setVersion(Integer version){
        this.version = version;
    }
    @Override
    public String toString() {
        // Lists stats, elements and profiles only; status, version and the cached maps are left
        // out.
        return "UserProfile{" +
                "stats='" + stats + '\'' +
                ", elements='" + elements + '\'' +
                ", profiles=" + profiles +
                '}';
    }

    /****************************************************************************************
     *******************              User profile model                *********************
     ****************************************************************************************/
    public static class Profile{
        /**
         * Key into the outer stats object and into uidProfileMap, and the key under which a share
         * link is cached in AccountDataStore.
         */
        private String uid;

        /**
         * Holds the id of the name element in the outer elements object, not the name text;
         * assignInfoToProfile decodes it into profileDisplayName.
         */
        @SerializedName("name")
        private String nameElement;

        private String label;

        private boolean valid;

        private boolean can_delete;

        private boolean read_only;

        /**
         * The four counts are transient and come from the outer stats object through
         * assignStatsToProfile; each stays 0 until that runs.
         */
        private transient int links;

        private transient int opens;

        private transient int shares;

        private transient int views;

        /**
         * Each element list holds ids into the outer elements object, in the order the JSON gives;
         * the matching transient map below holds the decoded objects under the same ids.
         */
        @SerializedName("photo")
        private ArrayList<String> photoElements;

        @SerializedName("email")
        private ArrayList<String> emailElements;

        @SerializedName("phone")
        private ArrayList<String> phoneElements;

        @SerializedName("organization")
        private ArrayList<String> organizationElements;

        @SerializedName("address")
        private ArrayList<String> addressElements;

        @SerializedName("event")
        private ArrayList<String> eventElements;

        @SerializedName("social")
        private ArrayList<String> socialElements;

        @SerializedName("website")
        private ArrayList<String> websiteElements;

        @SerializedName("note")
        private ArrayList<String> noteElements;

        /**
         * Decoded from nameElement by assignInfoToProfile; null before that runs or when the
         * profile has no name element.
         */
        private transient Name profileDisplayName;

        private transient HashMap<String, Email> emails;

        private transient HashMap<String, Phone> phones;

        private transient HashMap<String, Organization> organizations;

        private transient HashMap<String, Photo> photos;

        private transient HashMap<String, Address> addresses;

        private transient HashMap<String, Event> events;

        private transient HashMap<String, Social> socialIds;

        private transient HashMap<String, Website> websites;

        private transient HashMap<String, Note> notes;

        /**
         * Set by the outer class once info or stats have been copied in; being transient, both are
         * false on every freshly parsed Profile.
         */
        private transient boolean mHasInfo;
        private transient boolean mHasStats;

        /**
         * Builds shareable text from the display name, first organization, email and phone.
         */
        public String toSharableText(){
            // The display name must be set, meaning assignInfoToProfile has run on a profile that
            // has a name element, because its result is used directly on the next line.
            StringBuilder sb = new StringBuilder();

            // Append user name
            String displayName = getProfileDisplayName().getNameForDisplay();
            sb.append(displayName);

            ArrayList<String> orgEls = getOrganizationElements();
            HashMap<String, Organization> orgObjs = getOrganizations();
            String designation = null, comp = null;
            // The first id in the organization list picks the map entry, so the list order, not
            // the map, decides which organization is shown.
            if (orgObjs != null && orgObjs.size() > 0){
                comp = orgObjs.get(orgEls.get(0)).getCompany();
                designation = orgObjs.get(orgEls.get(0)).getPosition();
            }
            // The line is added only when both parts are non-empty; with position P and company C
            // it reads P • C, a bullet between single spaces.
            if (!AppUtils.isEmpty(comp) && !AppUtils.isEmpty(designation)){
                String compAndDesgn = designation + " " + "\u2022" + " " + comp;
                sb.append("\n");
                sb.append(compAndDesgn);
            }

            ArrayList<String> emailEls = getEmailElements();
            HashMap<String, Email> emailObjs = getEmails();
            // As with the organization, only the first email id is used, so a map with several
            // entries still yields a single address line.
            if (emailObjs != null && emailObjs.size() > 0){
                String email = emailObjs.get(emailEls.get(0)).getAddress();
                sb.append("\n");
                sb.append(email);
            }

            ArrayList<String> phoneEls = getPhoneElements();
            HashMap<String, Phone> phoneObjs = getPhones();
            // The first phone id selects the number; a null or empty phones map adds no phone
            // line.
            if (phoneObjs != null && phoneObjs.size() > 0){
                String phone = phoneObjs.get(phoneEls.get(0)).getPhoneNumber();
                sb.append("\n");
                sb.append(phone);
            }

            // With name, organization, email and phone all present, the result has four lines in
            // that order.
            return sb.toString();
        }

        // Use this method to get exisitng default profile from account data store.
        public static Profile getDefaultProfile(){

            // Fetch profile array list
            String userProfileJsonAsString = AccountDataStore.instance.getUserProfile();
            // Reads the static AccountDataStore instance rather than taking a Context, so that
            // instance has to be set up before this is called.
            if (userProfileJsonAsString != null){
                Gson gson = new Gson();
                UserProfile userProfile = (UserProfile) gson.fromJson(userProfileJsonAsString, UserProfile.class);
                if (userProfile != null){
                    // getProfiles also fills counts and decoded elements, so the profile returned
                    // is ready for toSharableText when its data allows.
                    ArrayList<Profile> profiles = userProfile.getProfiles();
                    if (profiles != null){
                        if (AppUtils.isNotEmpty(profiles)){
                            for(Profile prof : profiles) {
                                // The comparison ignores case and is null-safe, so a profile with
                                // a null label is skipped; the first match in list order wins.
                                if ("Default".equalsIgnoreCase(prof.label)) {
                                    // We have the default profile
                                    return prof;
                                }
                            }
                        }

                    }else{
                        AppLogger.debug("no profiles found inside user profile model");
                    }
                }else{
                    AppLogger.debug("userprofile is null");
                }
            }else{
                AppLogger.warn("User profiles not found in account manager");
            }

            AppLogger.debug("returning null");
            return null;
        }

        /**
         * Fetches the URL for sharing the given profile and passes it to the callback.
         * @param context Context of your current activity.
         * @param callback See {@link OnShareLinkReady}
         */
        public static void getShareLinkForProfileShare(final Context context, final Profile profile, final OnShareLinkReady callback){
            final String uid = profile.getUid();
            // Three outcomes: an empty uid answers null at once, no network answers the locally
            // derived link at once, and otherwise the answer arrives later from the API callback.
            if (!AppUtils.isEmpty(uid)){
                final AccountDataStore datastore = AccountDataStore.instance;
                // Check if internet is available
                if (DialogUtils.isNetworkAvailable(context)){
                    // Get from remote
                    final Context ctx = datastore.context;
                    final String token = AccountDataStore.getSyncToken();
                    // The request runs asynchronously, so in this branch the method returns before
                    // the callback fires.
                    ApiClientFactory.create(context, token).getProfileShareLinkUrl(uid, new Callback<Response>() {
                        @Override
                        public void success(Response response, Response response2) {
                            JsonObject jsonObject = AppUtils.parseJsonObject(AppUtils.readResponseBody(response));
                            if (jsonObject != null){
                                JsonElement urlElement = jsonObject.get("url");

                                // When the body is not a JSON object or has no url member, nothing
                                // is cached and the callback is not invoked.
                                if (urlElement != null){

                                    String url = urlElement.getAsString();
                                    // Caching the link under the uid is what lets
                                    // getDefaultShareLink return it later without a network call.
                                    datastore.setStringValue(uid, url);
                                    callback.onShareLinkReady(url);

                                }
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {

                            // A failed call falls back to the cached link or the built default,
                            // the same value the offline branch gives.
                            callback.onShareLinkReady(getDefaultShareLink(context, uid));

                            AppLogger.debug("failure in making api call");
                        }
                    });
                }else{

                    AppLogger.debug("internet not availabel, checking if link exists locally");
                    callback.onShareLinkReady(getDefaultShareLink(context, uid));
                }
            }else{
                AppLogger.debug("uid empty");
                callback.onShareLinkReady(null);
            }
        }

        /**
         * Static, raw-typed accessors and setters used by the outer class's assignInfoToProfile;
         * callers cast the raw results, as its loops do with ArrayList<String>.
         */
        public static String getNameElement2(Profile profile) {
            return profile.nameElement;

        }
        public static ArrayList getAddressElements2(Profile profile) {
            return profile.addressElements;

        }
        public static HashMap getAddresses2(Profile profile) {
            return profile.addresses;

        }
        public static ArrayList getEmailElements2(Profile profile) {
            return profile.emailElements;

        }
        public static HashMap getEmails2(Profile profile) {
            return profile.emails;

        }
        public static ArrayList getEventElements2(Profile profile) {
            return profile.eventElements;

        }
        public static HashMap getEvents2(Profile profile) {
            return profile.events;

        }
        public static ArrayList getPhoneElements2(Profile profile) {
            return profile.phoneElements;

        }
        public static HashMap getPhones2(Profile profile) {
            return profile.phones;

        }

        public static ArrayList getSocialElements2(Profile profile) {
            return profile.socialElements;

        }
        public static HashMap getSocialIds2(Profile profile) {
            return profile.socialIds;

        }


        public static ArrayList getNoteElements2(Profile profile) {
            return profile.noteElements;

        }
        public static HashMap getNotes2(Profile profile) {
            return profile.notes;

        }
        public static ArrayList getOrganizationElements2(Profile profile) {
            return profile.organizationElements;

        }
        public static HashMap getOrganizations2(Profile profile) {
            return profile.organizations;

        }
        public static ArrayList getPhotoElements2(Profile profile) {
            return profile.photoElements;

        }
        public static HashMap getPhotos2(Profile profile) {
            return profile.photos;

        }
        public static ArrayList getWebsiteElements2(Profile profile) {
            return profile.websiteElements;

        }
        public static HashMap getWebsites2(Profile profile) {
            return profile.websites;

        }

        /**
         * Returns the locally stored share link for the uid, or a base URL followed by the display MCI.
         * @param context
         * @param uid
         * @return
         */
        public static String getDefaultShareLink(Context context, String uid){
            final AccountDataStore accountDataStore = AccountDataStore.instance;
            String url = accountDataStore.getStringValue(uid);
            // A link cached by an earlier successful API call wins. Otherwise the base depends on
            // the build type, and the display MCI value from the store is appended; a test build
            // with MCI value M gives the test base followed by M.
            if (AppUtils.isEmpty(url)){
                if (AppUtils.isReleaseBuild()){
                    // Base share URL string resource
                    url = context.getString(R.string.share_base_url);
                }else if (AppUtils.isTestBuild()){
                    url = "https://test.sharelinks.example/";
                }
                final String displayMci = accountDataStore.getMciDisplay();
                url += displayMci;
            }

            return url;
        }

        public static void setProfileDisplayName2(Profile profile, Name nameElement) {
            profile.profileDisplayName = nameElement;
        }
        public static void setAddresses2(Profile profile, HashMap adds) {
            profile.addresses = adds;
        }
        public static void setEmails2(Profile profile, HashMap eml) {
            profile.emails = eml;
        }
        public static void setEvents2(Profile profile, HashMap eve) {
            profile.events = eve;
        }
        public static void setSocialIds2(Profile profile, HashMap sid) {
            profile.socialIds = sid;
        }
        public static void setWebsites2(Profile profile, HashMap web) {
            profile.websites = web;
        }
        public static void setNotes2(Profile profile, HashMap notes) {
            profile.notes = notes;
        }
        public static void setOrganizations2(Profile profile, HashMap profOrg) {
            profile.organizations = profOrg;
        }
        /**
         * Static two-argument form; there is no instance setter for phones, so this is how the
         * phones map is assigned.
         */
        public static void setPhones(Profile profile, HashMap phoneMap) {
            profile.phones = phoneMap;
        }
        public static void setPhotos2(Profile profile, HashMap phoMap) {
            profile.photos = phoMap;
        }

        /**
         * Receives the share link, or null when the profile's uid is empty.
         */
        public static interface OnShareLinkReady{
            public void onShareLinkReady(String url);
        }

        public String getUid() {
            return uid;
        }

        public String getLabel() {
            return label;
        }

        public boolean isValid() {
            return valid;
        }

        public boolean isCan_delete() {
            return can_delete;
        }

        public boolean isRead_only() {
            return read_only;
        }

        public int getLinks() {
            return links;
        }

        public int getShares() {
            return shares;
        }

        public int getOpens() {
            return opens;
        }

        public int getViews() {
            return views;
        }

        public String getNameElement() {
            return nameElement;
        }

        public ArrayList<String> getPhotoElements() {
            return photoElements;
        }

        public ArrayList<String> getEmailElements() {
            return emailElements;
        }

        public ArrayList<String> getPhoneElements() {
            return phoneElements;
        }

        public ArrayList<String> getOrganizationElements() {
            return organizationElements;
        }

        public ArrayList<String> getAddressElements() {
            return addressElements;
        }

        public ArrayList<String> getEventElements() {
            return eventElements;
        }

        public ArrayList<String> getSocialElements() {
            return socialElements;
        }

        public ArrayList<String> getWebsiteElements() {
            return websiteElements;
        }

        public ArrayList<String> getNoteElements() {
            return noteElements;
        }

        public Name getProfileDisplayName() {
            return profileDisplayName;
        }

        public HashMap<String, Email> getEmails() {
            return emails;
        }

        public HashMap<String, Phone> getPhones() {
            return phones;
        }

        public HashMap<String, Organization> getOrganizations() {
            return organizations;
        }

        public HashMap<String, Photo> getPhotos() {
            return photos;
        }

        public HashMap<String, Address> getAddresses() {
            return addresses;
        }

        public HashMap<String, Event> getEvents() {
            return events;
        }

        public HashMap<String, Social> getSocialIds() {
            return socialIds;
        }

        public HashMap<String, Website> getWebsites() {
            return websites;
        }

        public HashMap<String, Note> getNotes() {
            return notes;
        }

        /**
         * True once assignInfoToProfile has finished for this object.
         */
        public boolean hasInfo() {
            return mHasInfo;
        }

        /**
         * True only after a stats entry for this uid was found and copied in.
         */
        public boolean hasStats() {
            return mHasStats;
        }

        public void setNameElement(String nameElement) {
            this.nameElement = nameElement;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public void setCan_delete(boolean can_delete) {
            this.can_delete = can_delete;
        }

        public void setRead_only(boolean read_only) {
            this.read_only = read_only;
        }

        public void setLinks(int links) {
            this.links = links;
        }

        public void setOpens(int opens) {
            this.opens = opens;
        }

        public void setShares(int shares) {
            this.shares = shares;
        }

        public void setViews(int views) {
            this.views = views;
        }

        public void setPhotoElements(ArrayList<String> photoElements) {
            this.photoElements = photoElements;
        }

        public void setEmailElements(ArrayList<String> emailElements) {
            this.emailElements = emailElements;
        }

        public void setPhoneElements(ArrayList<String> phoneElements) {
            this.phoneElements = phoneElements;
        }

        public void setOrganizationElements(ArrayList<String> organizationElements) {
            this.organizationElements = organizationElements;
        }

        public void setAddressElements(ArrayList<String> addressElements) {
            this.addressElements = addressElements;
        }

        public void setEventElements(ArrayList<String> eventElements) {
            this.eventElements = eventElements;
        }

        public void setSocialElements(ArrayList<String> socialElements) {
            this.socialElements = socialElements;
        }

        public void setWebsiteElements(ArrayList<String> websiteElements) {
            this.websiteElements = websiteElements;
        }

        public void setNoteElements(ArrayList<String> noteElements) {
            this.noteElements = noteElements;
        }

        public void setProfileDisplayName(Name profileDisplayName) {
            this.profileDisplayName = profileDisplayName;
        }

        public void setEmails(HashMap<String, Email> emails) {
            this.emails = emails;
        }

        public void setOrganizations(HashMap<String, Organization> organizations) {
            this.organizations = organizations;
        }

        public void setPhotos(HashMap<String, Photo> photos) {
            this.photos = photos;
        }

        public void setAddresses(HashMap<String, Address> addresses) {
            this.addresses = addresses;
        }

        public void setEvents(HashMap<String, Event> events) {
            this.events = events;
        }

        public void setSocialIds(HashMap<String, Social> socialIds) {
            this.socialIds = socialIds;
        }

        public void setWebsites(HashMap<String, Website> websites) {
            this.websites = websites;
        }

        public void setNotes(HashMap<String, Note> notes) {
            this.notes = notes;
        }

        public void setHasInfo(boolean mHasInfo) {
            this.mHasInfo = mHasInfo;
        }

        public void setHasStats(boolean mHasStats) {
            this.mHasStats = mHasStats;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * Removes the id from the list and its decoded entry from the map. An emptied list becomes
         * null, which assignInfoToProfile skips and a default Gson leaves out when writing. Only
         * the first occurrence of a repeated id is removed, and nothing happens when the list is
         * already null, even if the map still holds the id.
         */
        public void removeEmailElement(String elementId) {
            if (emailElements !=null){
                emailElements.remove(elementId);
                if (emailElements.size() == 0){
                    emailElements = null;
                }
                if (emails != null){
                    emails.remove(elementId);
                }
            }
        }

        /**
         * Same steps as removeEmailElement, applied to the website list and map.
         */
        public void removeWebsiteElement(String elementId) {
            if (websiteElements !=null){
                websiteElements.remove(elementId);
                if (websiteElements.size() == 0){
                    websiteElements = null;
                }
                if (websites != null){
                    websites.remove(elementId);
                }
            }
        }

        /**
         * Same steps as removeEmailElement, applied to the address list and map.
         */
        public void removeAddressElement(String elementId) {
            if (addressElements !=null){
                addressElements.remove(elementId);
                if (addressElements.size() == 0){
                    addressElements = null;
                }
                if (addresses != null){
                    addresses.remove(elementId);
                }
            }
        }

        /**
         * Same steps as removeEmailElement, applied to the phone list and map.
         */
        public void removePhoneElement(String elementId) {
            if (phoneElements !=null){
                phoneElements.remove(elementId);
                if (phoneElements.size() == 0){
                    phoneElements = null;
                }
                if (phones != null){
                    phones.remove(elementId);
                }
            }
        }

        /**
         * Same steps as removeEmailElement, applied to the event list and map.
         */
        public void removeEventElement(String elementId) {
            if (eventElements !=null){
                eventElements.remove(elementId);
                if (eventElements.size() == 0){
                    eventElements = null;
                }
                if (events != null){
                    events.remove(elementId);
                }
            }
        }

        /**
         * Same steps as removeEmailElement, applied to the social list and the socialIds map.
         */
        public void removeSocialElement(String elementId) {
            if (socialElements !=null){
                socialElements.remove(elementId);
                if (socialElements.size() == 0){
                    socialElements = null;
                }
                if (socialIds != null){
                    socialIds.remove(elementId);
                }
            }
        }

        /**
         * Unlike the other remove methods, an emptied organization list stays empty instead of
         * becoming null, and the map entry is removed even when the list is null.
         */
        public void removeOrganizationElement(String elementId) {
            if (organizationElements !=null){
                organizationElements.remove(elementId);
            }
            if (organizations != null){
                organizations.remove(elementId);
            }
        }

        public boolean isDeleted() {
            return deleted;
        }

        public void setDeleted(boolean deleted) {
            this.deleted = deleted;
        }

        /**
         * Not transient, so a default Gson reads and writes it along with the element lists.
         */
        private boolean deleted;

        @Override
        public String toString() {
            // Includes the transient counts and decoded maps that Gson leaves out, so it shows the
            // filled state of this object.
            return "Profile{" +
                    "uid='" + uid + '\'' +
                    ", nameElement='" + nameElement + '\'' +
                    ", label='" + label + '\'' +
                    ", valid=" + valid +
                    ", can_delete=" + can_delete +
                    ", read_only=" + read_only +
                    ", links=" + links +
                    ", opens=" + opens +
                    ", shares=" + shares +
                    ", views=" + views +
                    ", photoElements=" + photoElements +
                    ", emailElements=" + emailElements +
                    ", phoneElements=" + phoneElements +
                    ", organizationElements=" + organizationElements +
                    ", addressElements=" + addressElements +
                    ", eventElements=" + eventElements +
                    ", socialElements=" + socialElements +
                    ", websiteElements=" + websiteElements +
                    ", noteElements=" + noteElements +
                    ", profileDisplayName=" + profileDisplayName +
                    ", emails=" + emails +
                    ", phones=" + phones +
                    ", organizations=" + organizations +
                    ", photos=" + photos +
                    ", addresses=" + addresses +
                    ", events=" + events +
                    ", socialIds=" + socialIds +
                    ", websites=" + websites +
                    ", notes=" + notes +
                    ", mHasInfo=" + mHasInfo +
                    ", mHasStats=" + mHasStats +
                    '}';
        }
    }

    /**
     * Copies the four counts for this profile's uid from stats. A missing count key becomes 0,
     * while a uid absent from stats leaves every count untouched and hasStats false. Example: an
     * entry holding only a links value of 3 and a views value of 7 gives links 3, shares 0, views
     * 7 and opens 0.
     */
    private void assignStatsToProfile(Profile profile, JsonObject statsAsJson){
        String uid = profile.getUid();

        // First check if uid is present in statsAsJson
        if (statsAsJson.has(uid)){

            JsonObject profileStatsObject = statsAsJson.getAsJsonObject(uid);
            if (profileStatsObject != null){

                JsonElement  linksElement = null;
                if (profileStatsObject.has(AppConstants.KEY_LINKS)){
                    linksElement = profileStatsObject.get(AppConstants.KEY_LINKS);
                }
                // getAsInt needs a number or numeric string; any other value makes Gson throw, and
                // the exception propagates out of getProfiles or getUidProfileMap with hasStats
                // still false.
                profile.setLinks((linksElement != null) ? linksElement.getAsInt() : 0);

                JsonElement  sharesElement = null;
                if (profileStatsObject.has(AppConstants.KEY_SHARES)){
                    sharesElement = profileStatsObject.get(AppConstants.KEY_SHARES);
                }
                profile.setShares((sharesElement != null) ? sharesElement.getAsInt() : 0);


                JsonElement viewsElement = null;
                if (profileStatsObject.has(AppConstants.KEY_VIEWS)){
                    viewsElement = profileStatsObject.get(AppConstants.KEY_VIEWS);
                }
                profile.setViews((viewsElement != null) ? viewsElement.getAsInt() : 0);


                JsonElement opensElement = null;
                if (profileStatsObject.has(AppConstants.KEY_OPENS)){
                    opensElement = profileStatsObject.get(AppConstants.KEY_OPENS);
                }
                profile.setOpens((opensElement != null) ? opensElement.getAsInt() : 0);
                profile.setHasStats(true);
            }
        }

    }

    /**
     * Decodes each element id the profile refers to into its typed map, in the order name, email,
     * phone, organization, photo, address, website, event, social, note, then sets hasInfo.
     * Existing maps are reused, so a repeated run overwrites entries by id. An id absent from
     * elements maps to null, because getAsJsonObject returns null for a missing member and Gson
     * returns null for a null tree. A member that is not a JSON object makes getAsJsonObject
     * throw.
     */
    private void assignInfoToProfile(Profile profile) {
        if (profile == null) {
            return;
        }

        /*******************  Name   ********************/
        if ( Profile.getNameElement2(profile) != null){
            JsonObject nameElementJsonObject = elements.getAsJsonObject(Profile.getNameElement2(profile));
            Name profileDisplayName = new Gson().fromJson(nameElementJsonObject, Name.class);
            Profile.setProfileDisplayName2(profile, profileDisplayName);
        }
        /*******************  Name   ********************/


        /*******************  Email   ********************/
        if ( Profile.getEmailElements2(profile) != null){

            if ( Profile.getEmails2(profile) == null){
                Profile.setEmails2(profile, new HashMap<String, Email>());
            }

            for(String el : (ArrayList<String>) Profile.getEmailElements2(profile)){
                JsonObject eleObjAsJson = elements.getAsJsonObject(el);
                Email profEmailObj = new Gson().fromJson(eleObjAsJson, Email.class);
                // Each decoded email is stored under its element id, the same key
                // removeEmailElement later uses to drop it.
                Profile.getEmails2(profile).put(el, profEmailObj);
            }
        }
        /*******************  Email   ********************/


        /*******************  Phone   ********************/
        if ( Profile.getPhoneElements2(profile) != null){
            if ( Profile.getPhones2(profile) == null){
                Profile.setPhones(profile, new HashMap<String, Phone>());
            }

            for (String el : (ArrayList<String>) Profile.getPhoneElements2(profile)){
                JsonObject eleObjAsJson = elements.getAsJsonObject(el);
                Phone profPhoneObj = new Gson().fromJson(eleObjAsJson, Phone.class);
                Profile.getPhones2(profile).put(el, profPhoneObj);
            }
        }
        /*******************  Phone   ********************/


        if ( Profile.getOrganizationElements2(profile) != null){
            if ( Profile.getOrganizations2(profile) == null){
                Profile.setOrganizations2(profile, new HashMap<String, Organization>());
            }

            for (String el : (ArrayList<String>) Profile.getOrganizationElements2(profile)){
                JsonObject eleObjAsJson = elements.getAsJsonObject(el);
                Organization profOrgObj = new Gson().fromJson(eleObjAsJson, Organization.class);
                Profile.getOrganizations2(profile).put(el, profOrgObj);
            }
        }

        // Only the photo step is guarded, so a bad photo element is logged and skipped while later
        // sections still run; an exception in any other section propagates and leaves hasInfo
        // false.
        try{
            if ( Profile.getPhotoElements2(profile) != null){
                if ( Profile.getPhotos2(profile) == null){
                    Profile.setPhotos2(profile, new HashMap<String, Photo>());
                }

                // Always get the last photo (i.e. latest)
                int photoListSize =  Profile.getPhotoElements2(profile).size();
                // For ids [p1, p2, p3] only p3 is decoded and put in photos; earlier ids get no
                // entry from this run.
                if (photoListSize > 0){
                    String el = (String) Profile.getPhotoElements2(profile).get(photoListSize-1);
                    JsonObject eleObjAsJson = elements.getAsJsonObject(el);
                    Photo profPhotoObj = new Gson().fromJson(eleObjAsJson, Photo.class);

                    // Throws for a photo element that could not be parsed; caught below
                    profPhotoObj.toString();

                    Profile.getPhotos2(profile).put(el, profPhotoObj);
                }else{
                    AppLogger.debug("photo not found");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        if (Profile.getAddressElements2(profile) != null){
            if (Profile.getAddresses2(profile) == null){
                Profile.setAddresses2(profile, new HashMap<String, Address>());
            }

            for(String el: (ArrayList<String>) Profile.getAddressElements2(profile)){
                JsonObject eleObjAsJson = elements.getAsJsonObject(el);
                Address obj = new Gson().fromJson(eleObjAsJson, Address.class);
                Profile.getAddresses2(profile).put(el, obj);
            }
        }


        if (Profile.getWebsiteElements2(profile) != null){
            if (Profile.getWebsites2(profile) == null){
                Profile.setWebsites2(profile, new HashMap<String, Website>());
            }
            for(String el: (ArrayList<String>) Profile.getWebsiteElements2(profile)){
                JsonObject eleObjAsJson = elements.getAsJsonObject(el);
                Website obj = new Gson().fromJson(eleObjAsJson, Website.class);
                if (Profile.getWebsites2(profile) != null){
                    Profile.getWebsites2(profile).put(el, obj);
                }
            }
        }

        if (Profile.getEventElements2(profile) != null){
            if (Profile.getEvents2(profile) == null){
                Profile.setEvents2(profile, new HashMap<String, Event>());
            }
            for(String el: (ArrayList<String>) Profile.getEventElements2(profile)){
                JsonObject eleObjAsJson = elements.getAsJsonObject(el);
                Event obj = new Gson().fromJson(eleObjAsJson, Event.class);
                Profile.getEvents2(profile).put(el, obj);
            }
        }


        if (Profile.getSocialElements2(profile) != null){
            if (Profile.getSocialIds2(profile) == null){
                Profile.setSocialIds2(profile, new HashMap<String, Social>());
            }
            for(String el: (ArrayList<String>) Profile.getSocialElements2(profile)){
                JsonObject eleObjAsJson = elements.getAsJsonObject(el);
                Social obj = new Gson().fromJson(eleObjAsJson, Social.class);
                Profile.getSocialIds2(profile).put(el, obj);
            }
        }

        if (Profile.getNoteElements2(profile) != null){
            if (Profile.getNotes2(profile) == null){
                Profile.setNotes2(profile, new HashMap<String, Note>());
            }
            for(String el: (ArrayList<String>) Profile.getNoteElements2(profile)){
                JsonObject eleObjAsJson = elements.getAsJsonObject(el);
                Note obj = new Gson().fromJson(eleObjAsJson, Note.class);
                Profile.getNotes2(profile).put(el, obj);
            }
        }

        // Set only after every section has run, so it is true even when the photo step failed and
        // was logged.
        profile.setHasInfo(true);

    }
}
