/*
 * Carries three URL variants of one document, mapped by Gson to the JSON keys original, hd and
 * thumbnail. It also has a text dump and a factory that fills all three fields with the same fixed
 * image URL.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocumentUrls {

    @SerializedName(value = "original")
    @Expose
    public String original;

    @SerializedName(value = "hd")
    @Expose
    public String hd;

    @SerializedName(value = "thumbnail")
    @Expose
    public String thumbnail;

    /**
     * Builds one line per field in the order original, thumbnail, hd; a null field prints as the
     * text null.
     */
    public String toModelString(){
        String text = "original : " + original + "\n";
        text += "thumbnail : " + thumbnail + "\n";
        text += "hd : " + hd + "\n";
        return text;
    }

    public static DocumentUrls getRandomDocumentUrls(){
        DocumentUrls du = new DocumentUrls();
        du.original = "https://upload.wikimedia.org/wikipedia/commons/thumb/0/02/Temp_plate_blue.svg/601px-Temp_plate_blue.svg.png";
        du.hd = "https://upload.wikimedia.org/wikipedia/commons/thumb/0/02/Temp_plate_blue.svg/601px-Temp_plate_blue.svg.png";
        du.thumbnail = "https://upload.wikimedia.org/wikipedia/commons/thumb/0/02/Temp_plate_blue.svg/601px-Temp_plate_blue.svg.png";
        return du;
    }
}
