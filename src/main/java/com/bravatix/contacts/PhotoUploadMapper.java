package com.bravatix.contacts;

import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.bravatix.models.ContactDb;
import com.bravatix.models.IContact;
import com.bravatix.models.Photo;
import com.bravatix.models.PhotoDb;
import com.bravatix.models.PhotoDbManager;
import com.bravatix.models.PhotoUploadData;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import io.reactivex.Flowable;


import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * As a function, maps a contact to its photo upload or delete request. As a consumer, kind 1
 * records the id of a contact that needs no request and any other kind counts a failed upload.
 */
public final class PhotoUploadMapper implements Function, Consumer {

    public final PhotoUploader uploader;
    public final int kind;

    public PhotoUploadMapper(PhotoUploader uploader, int kind) {
        this.kind = kind;
        this.uploader = uploader;
    }

    /**
     * Kind 1 records the contact's id so its dirty photo bit is reset with the next batch. Any
     * other kind counts a failed upload.
     */
    @Override
    public void accept(Object value) {
        switch(this.kind) {
            case 1:

                IContact contact = (IContact) value;

                this.uploader.pendingIds.add(contact.getIcontact_id());
                return;


            default:

                Throwable e = (Throwable) value;
                PhotoUploader photoUploader = this.uploader;
                // This balances the ongoingCount increment that ContactApiCallback kind 0 makes on
                // subscribe.
                ++photoUploader.completedCount;
                photoUploader.ongoingCount--;
                e.printStackTrace();
                AppUtils.reportException("Default photo upload API failed.", e);

        }
    }

    /**
     * Returns the request for one contact. Contacts that get no request are routed through a kind
     * 1 mapper, so their dirty bit is still cleared.
     */
    @Override
    public Object apply(Object value) {
            ContactDb contact = (ContactDb) value;
            PhotoUploader photoUploader = this.uploader;

            Flowable request = null;
            buildRequest:
            if(contact != null) {
                IContact iContact = contact.toIContact();
                String primaryIRawId = iContact.getPrimary_iraw_id();
                Photo photo = iContact.getPhoto();
                if (photo != null) {
                    if (!AppUtils.isValidId(primaryIRawId)) {

                            PhotoDb photoDb;
                            // A failed lookup leaves photoDb null. The photo is then treated as
                            // changed.
                            try {
                                photoDb = PhotoDbManager.getByIRawContactId(primaryIRawId);
                            } catch (SQLiteException e) {
                                AppLogger.error("Crash due to absence of width and height column in Photos table. Msg: " + e.getMessage());
                                photoDb = null;
                            } catch (Exception e) {
                                AppLogger.error("Crash due to exception in Photos table. Msg: " + e.getMessage());
                                photoDb = null;
                            }


                            if (photoDb != null) {
                                // Same hash as the stored photo: no request is made.
                                if (TextUtils.equals(photoDb.getHash_local(), photo.getHash())) {
                                    // Leaving the block with request still null sends the contact
                                    // down the no-request path below.
                                    break buildRequest;
                                } else {
                                    contact.getIcontact_id();
                                }
                            }
                    }

                    PhotoUploadData uploadData = new PhotoUploadData();

                    photo.fillDataFromUri(photoUploader.context);
                    byte[] photoData = photo.getPhotoData();
                    BravaTixApiClient2 apiClient = photoUploader.syncApiClient;
                    // If photo data is present, the photo is uploaded. If it is absent, the server
                    // photo is deleted.
                    if (photoData != null) {
                        try {
                            // A content: URI only resolves on the device, so it is cleared before
                            // the photo JSON is sent.
                            if (!TextUtils.isEmpty(photo.getUrl()) && photo.getUrl().startsWith("content:")) {
                                photo.setUrl(null);
                            }

                            MultipartBody.Part part = MultipartBody.Part.createFormData("photo1", "photo1", RequestBody.create(MediaType.parse("image/*"), photoData));
                            // The data field names the multipart part "photo1", which ties the
                            // JSON to the uploaded bytes.
                            photo.setData("photo1");
                            uploadData.setPhotoJson(photo);
                            uploadData.setSource("photouploader");
                            request = photoUploader.buildUploadChain(apiClient.uploadPhotoForIContact(contact.getIcontact_id(), uploadData, part), contact.getIcontact_id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        contact.getName_given();
                        request = photoUploader.buildUploadChain(apiClient.deletePhotoForIContact(contact.getIcontact_id()), contact.getIcontact_id());
                    }
                } else {
                    // A contact without a photo gets no request.
                    contact.getName_given();
                }
            }


            // The contact is emitted alone through a kind 1 mapper. That mapper records its id
            // without making an API call.
            if(request==null) {
                Flowable contactFlowable = Flowable.just(contact.toIContact());
                request = contactFlowable.doOnNext(new PhotoUploadMapper(photoUploader, 1));
            }

            return request;


    }

}
