package com.bravatix.models;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holding class for a photo to upload
 */
public class PhotoUploadData {

    /**
     * Being transient, this field is left out when Gson serializes this object.
     */
    private transient Gson          mGson       = new Gson();
    
    /**
     * The constructor is private, so holders can only be created from code inside PhotoUploadData.
     */
    public class PhotoDataHolder {
        private Photo photo;

        private PhotoDataHolder() {}
        
        public void setPhoto(Photo photo){
            this.photo = photo;
        }
    }
    
    /**
     * Photo to upload
     */
    
    @Expose
    @SerializedName("photo") 
    private Photo    photo;
    
    /**
     * Photo source
     */
    @Expose
    @SerializedName("source") 
    private String  source;
    
    
    /**
     * Set the photo.
     * @param value Photo to upload.
     */
    public void setPhotoJson(Photo value){
        photo = value;
    }
    
    
    /**
     * Set the Photo source.
     * @param value Source for the photo.
     */
    public void setSource(String value){
        source = value;
    }
  
}
