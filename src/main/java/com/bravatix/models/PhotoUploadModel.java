/*
 * Request body pairing a Photo, serialized under the JSON key "data", with a free-form source
 * string.
 */
package com.bravatix.models;

import com.google.gson.annotations.SerializedName;

public class PhotoUploadModel {
    
    @SerializedName("data") 
    public Photo    photo;
    
    public String   source;
    
    public PhotoUploadModel(){
        photo = new Photo();
    }
    
    public PhotoUploadModel(Photo value){
        this.photo = value;
    }
}
