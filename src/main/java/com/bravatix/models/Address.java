/*
 * Holds one postal address as text fields and converts it between forms: create reads a JSON
 * object into it, getAddressJSON writes one back under the same keys, and the Parcel constructor
 * with writeToParcel carries it between Android components. Two formatters, getFullAdressToShow
 * and getFullAddress, join the street, city/state and country/zip parts into display text. Sharing
 * level and field id travel with JSON and parcels but not with Java serialization, because those
 * fields are transient. equals and hashCode both cover the same twelve text fields.
 */
package com.bravatix.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;


public class Address implements Parcelable, Serializable {

    private static final String TAG = "Address";

    public static final String LABEL_HOME = "Home";
    public static final String LABEL_WORK = "Work";

    /**
     * Names the StructuredPostal DATA13 column of the contacts provider.
     */
    public static final String LATLONG = ContactsContract.CommonDataKinds.StructuredPostal.DATA13;

    @Expose private String city;
    @Expose private String zip;
    /**
     * Private and assigned by no method shown here, yet it takes part in equals and hashCode, so
     * it stays null and adds 0 to the hash.
     */
    private String street3;
    @Expose private String street1;
    @Expose private String street2;
    private String state = null;
    private String country = null;

    // Label of the address.
    @Expose private String label = null;

    // Warning: This is always an empty list
    @Expose private transient List<Object> directions = new ArrayList<>();
    /**
     * These are transient, so Java serialization drops them; sharing level and field id still
     * reach the JSON and parcel forms.
     */
    private transient String mSharingLevel = null;
    private transient String mFieldId = null;
    private transient JSONObject mAddressJSONObject;

    @Expose private String landmark;
    @Expose private String locality;
    @Expose private String lat;
    @Expose private String lng;

    /**
     * Boxed so that "unset" stays distinguishable; getVisibility reports null as -1.
     */
    @Expose private Integer visibility;

    public Address(){}

    public Address(String street1, String street2, String label){
        this.street1 = street1;
        this.street2 = street2;
        this.label = label;
    }

    /**
     * Returns null when addressJSON is null; otherwise each string field follows the same rule as
     * city below, so a missing key, an empty value or the text "null" in any letter case all
     * become null. Only city, zip, street1, street2, state, country, label, trust_min and uid are
     * read; landmark, locality, lat and lng stay null.
     */
    public static Address create(JSONObject addressJSON, String sharingLevel){
        Address postalAddress = null;
        if (addressJSON!=null) {
            try {
                if (addressJSON.has("type")){
                    String type = addressJSON.getString("type");
                    if (!TextUtils.isEmpty(type) && !type.equalsIgnoreCase("null")){
                    }
                }

                // Example: {"city":"NULL"} and {"city":""} both leave city null, while
                // {"city":"Pune"} keeps "Pune".
                String city=null;
                if (addressJSON.has("city")){
                    city = addressJSON.getString("city");
                    if (TextUtils.isEmpty(city) || city.equalsIgnoreCase("null")){
                        city = null;
                    }
                }

                String zipcode=null;
                if (addressJSON.has("zip")){
                    zipcode = addressJSON.getString("zip");
                    if (TextUtils.isEmpty(zipcode) || zipcode.equalsIgnoreCase("null")){
                        zipcode = null;
                    }
                }

                String street1=null;
                if (addressJSON.has("street1")){
                    street1 = addressJSON.getString("street1");
                    if (TextUtils.isEmpty(street1) || street1.equalsIgnoreCase("null")){
                        street1 = null;
                    }
                }

                String street2=null;
                if (addressJSON.has("street2")){
                    street2 = addressJSON.getString("street2");
                    if (TextUtils.isEmpty(street2) || street2.equalsIgnoreCase("null")){
                        street2 = null;
                    }
                }

                String state=null;
                if (addressJSON.has("state")){
                    state = addressJSON.getString("state");
                    if (TextUtils.isEmpty(state) || state.equalsIgnoreCase("null")){
                        state = null;
                    }
                }

                String country=null;
                if (addressJSON.has("country")){
                    country = addressJSON.getString("country");
                    if (TextUtils.isEmpty(country) || country.equalsIgnoreCase("null")){
                        country = null;
                    }
                }

                String label=null;
                if (addressJSON.has("label")){
                    label = addressJSON.getString("label");
                    if (TextUtils.isEmpty(label) || label.equalsIgnoreCase("null")){
                        label = null;
                    }
                }

                // Creating the object first.
                postalAddress = new Address(street1, street1, label);

                // Setting rest of the values.
                postalAddress.setCity(city);
                // These setters overwrite what the constructor stored, so street2 ends up as read
                // from the JSON.
                postalAddress.setStreet1(street1);
                postalAddress.setStreet2(street2);
                postalAddress.setCountry(country);
                postalAddress.setState(state);
                postalAddress.setZip(zipcode);

                // trust_min and uid are copied as given, without the empty or "null" filtering
                // applied above.
                if (addressJSON.has("trust_min")){
                    postalAddress.setSharingLevel(addressJSON.getString("trust_min"));
                }

                if (addressJSON.has("uid")){
                    postalAddress.setFieldId(addressJSON.getString("uid"));
                }

            } catch (JSONException e) {
                // The exception is only logged, so the caller gets null when it fails before the
                // Address is built, or a partly filled Address when it fails later.
                Log.e(TAG,
                        "Error while Parsing contactbook JSON for postal address, Reason: "
                                + e.getMessage());
            }
        }
        return postalAddress;
    }

    /**
     * Must read the thirteen strings in exactly the order writeToParcel writes them; street3,
     * visibility and directions are not parceled and come back at their defaults.
     */
    private Address(Parcel in){
        city = in.readString();
        zip = in.readString();
        street1 = in.readString();
        street2 = in.readString();
        state = in.readString();
        country = in.readString();
        label = in.readString();
        landmark = in.readString();
        locality = in.readString();
        lat = in.readString();
        lng = in.readString();
        mSharingLevel = in.readString();
        mFieldId = in.readString();
    }

    public String getCity() {
        return city;
    }

    public String getZip() {
        return zip;
    }

    public String getStreet1() {
        return street1;
    }

    public String getStreet2() {
        return street2;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getLabel() {
        return label;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getLocality() {
        return locality;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    /**
     * Returns -1 when no visibility was set, so callers get a number and never null.
     */
    public Integer getVisibility() {
        if (visibility != null){
            return visibility;
        } else {
            return -1;
        }
    }

    public void setVisibility(Integer visibility) {
        this.visibility = visibility;
    }

    /**
     * Builds up to three lines: the joined streets, then city and state, then country and zip,
     * joined by AppUtils with a newline. The string from toString is not used.
     */
    public String getFullAdressToShow(){

        this.toString();
        String logTag = AppLogger.tag;

        String finalAddress;
        ArrayList<String> addresses = new ArrayList<>();
        addresses.add(getStreet1());
        addresses.add(getStreet2());

        String address1 = null;

        // Street parts are trimmed and empty ones skipped. A second part follows the first after "
        // " when the first ends in a comma, otherwise after ", ". Example: "12 Main St," and "Apt
        // 4" give "12 Main St, Apt 4"; an empty street1 leaves just "Apt 4".
        for (int i = 0; i < 2; i++) {
            String s = addresses.get(i);
            if (TextUtils.isEmpty(s)) {
                continue;
            } else {
                s = s.trim();
            }
            if (i != 0) {
                if (address1 != null && address1.endsWith(",")) {
                    if (address1 != null) {
                        address1 = address1 + " " + s;
                    } else {
                        address1 = s;
                    }
                } else {
                    if (address1 != null) {
                        address1 = address1 + ", " + s;
                    } else {
                        address1 = s;
                    }
                }
            } else {
                address1 = s;
            }
        }

        String address2 = AppUtils.joinWithSeparator(getCity(), getState(), ", ");
        String address3 = AppUtils.joinWithSeparator(getCountry(), getZip(), ", ");
        finalAddress = AppUtils.joinThreeWithSeparator(address1, address2, "\n", address3);

        return finalAddress;
    }



    /**
     * Returns "lat,lng" (for example "12.5,77.1") only when both are non-empty and neither parses
     * below -900.0; otherwise null. A non-numeric value makes Double.valueOf throw
     * NumberFormatException to the caller.
     */
    public String getLatLongString() {
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)
                || Double.valueOf(lat) < -900.0 || Double.valueOf(lng) < -900.0) {
            return null;
        }
        return lat + "," + lng;
    }

    public String getFieldId() {
        return mFieldId;
    }

    public String getSharingLevel() {
        return mSharingLevel;
    }

    /**
     * Delegates to StructuredPostal.getTypeLabel, which gives the custom label for TYPE_CUSTOM and
     * the localized type name for the other types.
     */
    public static String getLabelForType(int type, String label, Context context){
        return ContactsContract.CommonDataKinds.StructuredPostal
                .getTypeLabel(context.getResources(), type, label).toString();
    }

    /**
     * The write order here is the read order of the Parcel constructor; adding a field means
     * changing both at the same position.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(city);
        out.writeString(zip);
        out.writeString(street1);
        out.writeString(street2);
        out.writeString(state);
        out.writeString(country);
        out.writeString(label);
        out.writeString(landmark);
        out.writeString(locality);
        out.writeString(lat);
        out.writeString(lng);
        out.writeString(mSharingLevel);
        out.writeString(mFieldId);
    }

    /**
     * Required by Parcelable so the framework can rebuild Address objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * Stores the coordinates as Double.toString text, for example 12.5 becomes "12.5"; a null
     * argument throws NullPointerException.
     */
    public void setLatlong(Double latitude, Double longitude){
        String logTag = AppLogger.tag;
        this.lat = latitude.toString();
        this.lng = longitude.toString();
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setFieldId(String fieldId){
        mFieldId = fieldId;
    }

    public void setSharingLevel(String sharingLevel) {
        mSharingLevel = sharingLevel;
    }

    /**
     * A multi-line dump for logs that includes directions but omits sharing level, field id and
     * visibility.
     */
    @Override
    public String toString(){
        return "\n"+
                "~~~~~~~~~~~~~~~~~~~~~~~~~~~"+"\n"+
                "Label : " + label + "\n" +
                "Street1 : " + street1 +  "\n" +
                "Street2 : " + street2+  "\n" +
                "City : " + city+  "\n" +
                "Zip : " + zip+  "\n" +
                "State : " + state+  "\n" +
                "Country : " + country+  "\n" +
                "Landmark : " + landmark +  "\n" +
                "Locality : " + locality+  "\n" +
                "lat : " + lat+  "\n" +
                "lng : " + lng+  "\n" +
                "directions : " + directions +"\n" +
                "~~~~~~~~~~~~~~~~~~~~~~~~~~~"+"\n";
    }

    // This methods should be used to get full address
    // It can be a combination of 2 address fields i.e, address1 and address2
    public String getFullAddress(){
        String finalAddress;
        ArrayList<String> addresses = new ArrayList<>();
        addresses.add(getStreet1());
        addresses.add(getStreet2());

        String address1 = null;
        for (int i = 0; i<2; i++){
            String s = addresses.get(i);
            if (TextUtils.isEmpty(s)){
                continue;
            }
            else{
                s = s.trim();
            }
            if (i!=0){
                if (address1!=null && address1.endsWith(",")){
                    if (address1!=null){
                        address1 = address1+" "+s;
                    }
                    else{
                        address1 = s;
                    }
                }
                else{
                    if (address1!=null){
                        address1 = address1+", "+s;
                    }
                    else{
                        address1 = s;
                    }
                }
            }
            else {
                address1 = s;
            }
        }

        // The street part is built exactly as in getFullAdressToShow; only the separator between
        // the three parts differs, ", " here instead of a newline, so the result stays on one
        // line.
        finalAddress = AppUtils.joinThreeWithSeparator(address1, AppUtils.joinWithSeparator(getCity(), getState(), ", "), ", ", AppUtils.joinWithSeparator(getCountry(), getZip(), ", "));
        return finalAddress;
    }

    /**
     * Splits on at most two commas and keeps the first two pieces with their spaces. "A, B, C, D"
     * gives street1 "A", street2 " B", and " C, D" is dropped. With no comma, index 1 throws, the
     * exception is caught and printed, and street1 is set while street2 stays as it was. A null
     * address throws before either is set.
     */
    public void setStreetFromAddress(String address){
        try{
            String[] addressSplit = address.split(",", 3);

            setStreet1(addressSplit[0]);
            setStreet2(addressSplit[1]);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True when any of street1, street2, city, zip or state has text; country, label, landmark,
     * locality and coordinates do not count.
     */
    public boolean isDirty(){

        return !AppUtils.isEmptyString(this.street1) || !AppUtils.isEmptyString(this.street2)
                || !AppUtils.isEmptyString(this.city) || !AppUtils.isEmptyString(this.zip)
                || !AppUtils.isEmptyString(this.state);

    }

    /**
     * Combines the same twelve fields as equals with the usual multiply-by-31 chain in a fixed
     * order; a null field adds 0, and every field except city is trimmed before hashing.
     */
    @Override
    public int hashCode() {

        int result = this.getCity() != null ? this.getCity().hashCode() : 0;
        result = 31 * result + (this.getZip() != null ? this.getZip().trim().hashCode() : 0);
        result = 31 * result + (this.getStreet1() != null ? this.getStreet1().trim().hashCode() : 0);
        result = 31 * result + (this.getStreet2() != null ? this.getStreet2().trim().hashCode() : 0);
        result = 31 * result + (this.street3 != null ? this.street3.trim().hashCode() : 0);
        result = 31 * result + (this.getState() != null ? this.getState().trim().hashCode() : 0);
        result = 31 * result + (this.getCountry() != null ? this.getCountry().trim().hashCode() : 0);
        result = 31 * result + (this.getLabel() != null ? this.getLabel().trim().hashCode() : 0);
        result = 31 * result + (this.getLandmark() != null ? this.getLandmark().trim().hashCode() : 0);
        result = 31 * result + (this.getLocality() != null ? this.getLocality().trim().hashCode() : 0);
        result = 31 * result + (this.getLat() != null ? this.getLat().trim().hashCode() : 0);
        result = 31 * result + (this.getLng() != null ? this.getLng().trim().hashCode() : 0);

        return result;
    }

    /**
     * Requires the exact same class, so a subclass instance never equals an Address. It compares
     * the twelve fields as exact strings with null equal only to null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Address address = (Address) o;

        if (this.getCity() != null ? !this.getCity().equals(address.getCity()) : address.getCity() != null) return false;
        if (this.getZip() != null? !this.getZip().equals(address.getZip()) : address.getZip() != null) return false;
        if (this.getStreet1() != null? !this.getStreet1().equals(address.getStreet1()) : address.getStreet1() != null) return false;
        if (this.getStreet2() != null? !this.getStreet2().equals(address.getStreet2()) : address.getStreet2() != null) return false;
        if (this.street3 != null? !this.street3.equals(address.street3) : address.street3 != null) return false;
        if (this.getState() != null? !this.getState().equals(address.getState()) : address.getState() != null) return false;
        if (this.getCountry() != null? !this.getCountry().equals(address.getCountry()) : address.getCountry() != null) return false;
        if (this.getLabel() != null? !this.getLabel().equals(address.getLabel()) : address.getLabel() != null) return false;
        if (this.getLandmark() != null ? !this.getLandmark().equals(address.getLandmark()) : address.getLandmark() != null) return false;
        if (this.getLocality() != null ? !this.getLocality().equals(address.getLocality()) : address.getLocality() != null) return false;
        if (this.getLat() != null ? !this.getLat().equals(address.getLat()) : address.getLat() != null) return false;
        if (this.getLng() != null? !this.getLng().equals(address.getLng()) : address.getLng() != null) return false;

        return true;
    }

    /**
     * Writes only non-empty fields, using the keys that create reads, so the result can be fed
     * back to create. Landmark, locality, coordinates and visibility are not written.
     */
    public JSONObject getAddressJSON(){
        try {
            // A new object is built on each call and replaces the cached one, so a fresh call
            // always reflects the current fields; a JSONException is logged and the partly filled
            // object is returned.
            mAddressJSONObject = new JSONObject();

            if (!TextUtils.isEmpty(this.street1)){
                mAddressJSONObject.put("street1", this.street1);
            }
            if (!TextUtils.isEmpty(this.street2)){
                mAddressJSONObject.put("street2", this.street2);
            }
            if (!TextUtils.isEmpty(this.label)){
                mAddressJSONObject.put("label", this.label);
            }
            if (!TextUtils.isEmpty(mSharingLevel)){
                mAddressJSONObject.put("trust_min", mSharingLevel);
            }
            if (!TextUtils.isEmpty(mFieldId)){
                mAddressJSONObject.put("uid", mFieldId);
            }
            if (!TextUtils.isEmpty(this.city)){
                mAddressJSONObject.put("city", this.city);
            }
            if (!TextUtils.isEmpty(this.state)){
                mAddressJSONObject.put("state", this.state);
            }
            if (!TextUtils.isEmpty(this.country)){
                mAddressJSONObject.put("country", this.country);
            }
            if (!TextUtils.isEmpty(this.zip)){
                mAddressJSONObject.put("zip", this.zip);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.error(" JSONException while creating email json object." + e.getMessage());
        }
        return mAddressJSONObject;
    }

}
