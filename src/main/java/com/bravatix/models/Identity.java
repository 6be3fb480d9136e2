/*
 * Builds a displayable identity from a stored IdentityDb row and lets it replace its photo through
 * the server. The constructor copies the row's fields into the inherited contact fields. It then
 * assembles the name, photo, organization, raw contacts parsed from avatar JSON, full permissions
 * and cover. Finally it looks up micro-app statistics for the identity's iuid. uploadPhoto posts a
 * multipart image, and its asynchronous callback swaps in the server's photo and reports the
 * outcome through OnPhotoUploadForIdentity.
 */
package com.bravatix.models;

import app.vellevan.Identity2;
import app.vellevan.Recipient;

import app.session.SessionServices;

import app.network.ApiClientManager;

import app.cards2.ContactInfoCardFragment;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppLogger;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import de.greenrobot.dao.AbstractDao;

/**
 * Identity model class
 */
@Keep
public class Identity extends IContact implements Serializable {

    /**
     * An order of zero marks the default identity (see isDefault).
     */
    private int order;
    private String label;
    /**
     * Transient, so it is not serialized and is null in a deserialized copy.
     */
    private transient MicroAppStats microAppStats;

    /**
     * Reads SessionServices.writableSession to query the micro-app statistics table. That query
     * uses iuid, which is assigned early in the constructor.
     */
    public Identity(IdentityDb idb, Gson gson) {
        id = idb.getId();
        owner_id = idb.getOwner_id();
        contact_id = idb.getContact_id();
        read_only = idb.getRead_only();

        iuid = idb.getIuid();
        type = idb.getType();
        permissions = idb.getPermissions();

        setName(idb);
        setPhoto(idb);
        setOrganization(idb);

        context = idb.getContext();
        context_emoji = idb.getContext_emoji();
        about_me = idb.getAbout_me();
        time_added = idb.getTime_added();
        time_modified = idb.getTime_modified();
        time_contacted = idb.getTime_contacted();
        starred = idb.getStarred();
        work_city = idb.getWork_city();
        work_country = idb.getWork_country();
        home_city = idb.getHome_city();
        home_country = idb.getHome_country();
        birthday = idb.getBirthday();

        dirty = idb.getDirty();
        deleted = idb.getDeleted();
        has_number = idb.getHas_number();
        mci = idb.getUser_mci();

        user_iid = idb.getUser_iid();

        iid = idb.getUser_iid();

        // Leaves the raw-contact list untouched when the avatar JSON is empty or cannot be parsed.
        setIRawContacts(idb, gson);

        this.order = idb.getOrder();
        this.label = idb.getLabel();
        this.iuid = idb.getIuid();
        this.share_url = idb.getShare_url();

        setContactPermissions();

        setCover(idb);

        AbstractDao<MicroAppStats, Long> microAppAbstractDao =
                SessionServices.writableSession.getMicroAppStatsDao();

        // Several stats rows may match the iuid. Only the first is kept, and when none matches the
        // field is null.
        List<MicroAppStats> microAppStatses = microAppAbstractDao
                .queryBuilder()
                .where(MicroAppStatsDao.Properties.For_whom.eq(iuid))
                .list();

        if(!AppUtils.isEmptyList(microAppStatses)) {
            this.microAppStats = microAppStatses.get(0);
        } else {
            this.microAppStats = null;
        }
    }

    @Nullable
    public MicroAppStats getMicroAppStats() {
        return this.microAppStats;
    }

    @Override
    public Name getName() {
        return this.name;
    }

    public String getLabel() {
        return label;
    }

    public boolean isDefault() {
        return order == 0;
    }

    public int getOrder() {
        return this.order;
    }

    @Override
    public Recipient getReorderingHandle() {
        return new Identity2(iuid);
    }

    public void setContactPermissions() { // set all the user permissions.
        final ContactPermissionModel permissionsModel = new ContactPermissionModel();
        permissionsModel.setAllPermissions();
        super.setContactPermissionsModel(permissionsModel);
    }

    public void setCover(IdentityDb idb) {
        // The cover thumbnail is passed as both Photo arguments, and the cover color comes from
        // the same row.
        Photo position = new Photo(idb.getCover_thumbnail(), idb.getCover_thumbnail());
        Cover cover = new Cover(idb.getCover_color(), position);
        super.setCover(cover);
    }

    /**
     * Each array element is turned back into JSON text and parsed by Gson into an IRawContact. The
     * list is assigned only after the whole loop succeeds, so one element that throws discards the
     * batch and the previous list is kept; an empty array also keeps it.
     */
    public void setIRawContacts(IdentityDb idb, Gson gson) {
        // null check
        String avatarCardJson = idb.getAvatar_json();
        if(!AppUtils.isEmptyString(avatarCardJson)) {
            try {
                JSONArray jsonArray = new JSONArray(avatarCardJson);
                if (jsonArray.length() > 0) {
                    ArrayList<IRawContact> iRawContacts = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object jsonObject = jsonArray.get(i);
                        if(jsonObject != null) {
                            iRawContacts.add((IRawContact) gson.fromJson(jsonObject.toString(), IRawContact.class));
                        } else {
                            AppLogger.log("jsonObject is null");
                        }
                    }
                    this.mIRawContacts = iRawContacts;
                }
            } catch (Exception e) {
                AppLogger.log(e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * A new Name replaces the old one, so parts missing from the row become null rather than
     * keeping earlier values.
     */
    public void setName(IdentityDb idb) {
        Name name = new Name();
        name.prefix = idb.getName_prefix();
        name.given = idb.getName_given();
        name.middle = idb.getName_middle();
        name.family = idb.getName_family();
        name.suffix = idb.getName_suffix();
        name.nickname = idb.getName_nickname();
        this.name = name;
    }

    public void setOrganization(IdentityDb idb) {
        Organization organization = new Organization();
        organization.setCompany(idb.getCompany());
        organization.setPosition(idb.getJob_title());
        this.organization = organization;
    }

    public void setPhoto(IdentityDb idb) {
        Photo photo = new Photo();
        photo.setUrl(idb.getPhoto_uri());
        this.photo = photo;
    }

    @Override
    public void loadCards() {
        this.getContactCards().load(this);
    }

    /**
     * Throws IllegalArgumentException for an empty path before any request is made. Otherwise it
     * returns at once and reports the result later through the optional callback.
     */
    public void uploadPhoto(@NonNull String filepath, @Nullable OnPhotoUploadForIdentity onPhotoUploadForIdentity) {

        if (AppUtils.isEmptyString(filepath)) {
            throw new IllegalArgumentException("Empty photo filepath for photo to attach to identity");
        }

        File file = new File(filepath);

        getIuid();

        MultipartBody.Part multipartPart = null;

        try {
            // If building the part throws, the trace is printed and the request is still sent with
            // a null part.
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
            multipartPart = MultipartBody.Part.createFormData("data", file.getName(), fileBody);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Photo photo = new Photo();
        // The string "data" is both the form field name of the part above and the photo's data
        // value sent alongside it.
        photo.setData("data");

        // The path embeds the iuid; for example, iuid abc gives identities/abc/photo/.
        Call<Identity> call = ApiClientManager.getDefaultInstance().plainClient.attachPhotoToIdentity(
                "identities/" + getIuid() + "/photo/",
                new PhotoUploadModel(photo),
                multipartPart
        );

        call.enqueue(new Callback<Identity>() {
            @Override
            public void onResponse(Call<Identity> call, Response<Identity> response) {
                if (response.isSuccessful()) {
                    Identity identity = response.body();
                    // A successful response with an empty body is reported, logged and passed to
                    // the callback as an error.
                    if (identity != null) {
                        // update photo property of this class
                        Identity.this.setPhoto(identity.getPhoto());
                        if (onPhotoUploadForIdentity != null) {
                            onPhotoUploadForIdentity.onPhotoUploaded();
                        }
                    } else {
                        String errorMessage = "server sent null identity";
                        AppUtils.reportError(errorMessage);
                        AppLogger.log(errorMessage);
                        if (onPhotoUploadForIdentity != null) {
                            onPhotoUploadForIdentity.onError(new ApiError(errorMessage));
                        }
                    }

                } else {
                    // A non-2xx status is wrapped from the response, passed to the callback and
                    // logged.
                    ApiError apiError = new ApiError(response);
                    if (onPhotoUploadForIdentity != null) {
                        onPhotoUploadForIdentity.onError(apiError);
                    }
                    AppUtils.logError(apiError);
                }
            }

            @Override
            public void onFailure(Call<Identity> call, Throwable t) {
                // Network or response-conversion failures arrive here instead of onResponse and
                // take the same error path.
                ApiError apiError = new ApiError(t);
                if (onPhotoUploadForIdentity != null) {
                    onPhotoUploadForIdentity.onError(apiError);
                }
                AppUtils.logError(apiError);
            }
        });
    }

    @Override
    public boolean canChangeSettings() {
        return true;
    }

    @Override
    public boolean canAddCard() {
        return true;
    }

    @Override
    public ArrayList<Card> getCardsForContact_noDynamicCards() {
        ArrayList<Card> cards_temp = new ArrayList<>();
        // Returns a new list on each call, holding only the profile card and no dynamic cards.
        final Card contactInfoCardFragment = ContactInfoCardFragment.createProfileCard();
        cards_temp.add(contactInfoCardFragment);
        return cards_temp;
    }

    /**
     * Each completed upload request leads to exactly one of these two calls, made only when a
     * callback was given.
     */
    public interface OnPhotoUploadForIdentity {
        void onPhotoUploaded();
        void onError(ApiError apiError);
    }
}
