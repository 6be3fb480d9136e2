/*
 * Holds one contact website (address, type, label, sharing level, field id and avatar type) and
 * converts it to and from a JSONObject. create reads the keys url, type, label, trust_min and uid
 * into a new instance, and getWebsiteJSON writes the same keys back, skipping empty values.
 * Address and label treat empty text and the word "null", in any case, as absent.
 */
package com.eltavik.contact;

import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactWebsite
{
    private static final String TAG = "UserUrl";

    private String mAddress       = null;
    private String mType          = null;
    private String mLabel         = null;
    private String mAvatarType;
    private String mSharingLevel  = null;
    private String mFieldId       = null;

    /**
     * Rebuilt from scratch on each getWebsiteJSON call, so a later call replaces this field
     * instead of changing an object already handed out.
     */
    private JSONObject mWebsiteJSONObject;

    public ContactWebsite()
    {

    }

    /**
     * Address and label are normalised: null, empty or "null" in any case all become null, so
     * "NULL" and "" both store null; websiteType is kept exactly as passed.
     */
    public ContactWebsite(final String address, final String websiteType, final String label) {
    	this.mAddress = (address!=null ? ((address.equalsIgnoreCase("null")  || address.length()==0)?null : address) :null);
    	this.mLabel = (label != null ? ((label.equalsIgnoreCase("null") || label.length()==0) ? null : label) : null);
        mType = websiteType;
    }

    /**
     * Applies the constructor's normalisation, so getAddress returns null rather than the text
     * "null".
     */
    public void setAddress(final String address) {
    	this.mAddress = (address!=null ? ((address.equalsIgnoreCase("null")  || address.length()==0)?null : address) :null);
    }

    public String getAddress() {
    	return mAddress;
    }

    public String getLabel() {
    	return mLabel;
    }

    /**
     * Returns only the address, so it yields null for a website without one.
     */
    @Override
    public String toString() {
    	return mAddress;
    }

    public void setAvatarType(final String avatartype)
    {
        this.mAvatarType = avatartype;
    }

    public String getAvatarType()
    {
        return mAvatarType;
    }

    public void setSharingLevel(final String sharingLevel) {
    	this.mSharingLevel = sharingLevel;
    }

    public String getSharingLevel() {
    	return mSharingLevel;
    }

    public void setFieldId(final String fieldId) {
    	this.mFieldId = fieldId;
    }

    public String getFieldId() {
    	return mFieldId;
    }


    /**
     * Builds the JSON form of this website; returns null when no field is set.
     */
    public Object getWebsiteJSON()
    {
        try
        {
        	mWebsiteJSONObject=new JSONObject();

        	// Each key is written only for a non-empty value, and the avatar type is never
        	// written; address maps to url, sharing level to trust_min and field id to uid.
        	if(!TextUtils.isEmpty(mAddress))
                mWebsiteJSONObject.put("url", mAddress);
        	if(!TextUtils.isEmpty(mType))
                mWebsiteJSONObject.put("type", mType);
        	if(!TextUtils.isEmpty(mLabel))
                mWebsiteJSONObject.put("label", mLabel);
            if(!TextUtils.isEmpty(mSharingLevel))
                mWebsiteJSONObject.put("trust_min", mSharingLevel);
            if(!TextUtils.isEmpty(mFieldId))
                mWebsiteJSONObject.put("uid", mFieldId);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            Log.e(TAG, "#getWebsiteJSON JSONException while creating email json object." + e.getMessage());
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "#getWebsiteJSON Exception while creating email json object." + e.getMessage());
        }

        // An object with no keys means every field was empty, so null is returned; a website with
        // only an address gives an object holding just the url key.
        final Iterator<?> itr =  mWebsiteJSONObject.keys();

        if(itr.hasNext())
            return mWebsiteJSONObject;
        else
            return null;
    }

    /**
     * Returns null when websiteObj is null, lacks a url key, or parsing fails; plevel becomes the
     * avatar type. Example: {"url":"a.org","label":"null","uid":"7"} yields address a.org, no
     * label, no type and field id 7.
     */
    public static ContactWebsite create(final JSONObject websiteObj,final String plevel)
    {
        ContactWebsite urlObj=null;
        if(websiteObj!=null && websiteObj.has("url"))
        {
            try
            {
                String urlType=null;
                String urlLabel=null;
                urlObj=null;
                String pLabelStr=null;
                if(websiteObj.has("label")) pLabelStr = websiteObj.getString("label");
                if(websiteObj.has("type")) urlType = websiteObj.getString("type");
                // A label is kept only when it is non-empty and not the word "null", the same rule
                // the constructor applies.
                if(pLabelStr!=null && pLabelStr.length()>0 && pLabelStr.equalsIgnoreCase("null")==false) urlLabel=pLabelStr;
                final String mWebsiteAddress = websiteObj.getString("url");
                // An empty url leaves urlObj null, so no instance is built for it.
                if(mWebsiteAddress!=null && mWebsiteAddress.length()>0)
                {
                    urlObj= new ContactWebsite(mWebsiteAddress, urlType, urlLabel);
                    urlObj.setAvatarType(plevel);
                }
                if (websiteObj.has("trust_min")) {
                    final String sharingLevel = websiteObj.getString("trust_min");
                    urlObj.setSharingLevel(sharingLevel);
                }
                if (websiteObj.has("uid")) {
                    final String fieldId = websiteObj.getString("uid");

                    urlObj.setFieldId(fieldId);
                }
            }
            catch(JSONException e)
            {
                // Any failure discards a partly built object, so callers get either null or a
                // fully read website.
                urlObj=null;
                Log.e(TAG, "Error while Parsing contactbook JSON for website address, Reason: " + e.getMessage());
            }
            catch(Exception e)
            {
                urlObj=null;
                Log.e(TAG, "Exception while Parsing contactbook JSON for website address, Reason: " + e.getMessage());
            }
        }
        return urlObj;
    }



    /**
     * Each of the seven ContactsContract website types listed below maps to the same fixed string.
     * Any other value, including TYPE_CUSTOM, returns the label argument unchanged; for example,
     * an unlisted type with label "x" gives "x".
     */
    public static String getLabelForType(final int type,final String label)
    {
        String labelString=label;
        switch(type)
        {
            case ContactsContract.CommonDataKinds.Website.TYPE_BLOG  :
                labelString="asdf";
                break;
            case ContactsContract.CommonDataKinds.Website.TYPE_PROFILE  :
                labelString="asdf";
                break;
            case ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE  :
                labelString="asdf";
                break;
            case ContactsContract.CommonDataKinds.Website.TYPE_HOME  :
                labelString="asdf";
                break;
            case ContactsContract.CommonDataKinds.Website.TYPE_WORK  :
                labelString="asdf";
                break;
            case ContactsContract.CommonDataKinds.Website.TYPE_FTP  :
                labelString="asdf";
                break;
            case ContactsContract.CommonDataKinds.Website.TYPE_OTHER  :
                labelString="asdf";
                break;
        }
        return labelString;
    }
}
