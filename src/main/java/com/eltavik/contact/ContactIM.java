package com.eltavik.contact;

import android.content.Context;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ContactIM used to store Instant Messanger(IM) related information
 * 
 */
public class ContactIM {
	private static final String TAG = "UserIM";

	/**
	 *  IM type represents the IM protocols which has been supported by The InTouchID
	 *  and also supported by Android
	 */
	public static final int IM_TYPE_AIM = ContactsContract.CommonDataKinds.Im.PROTOCOL_AIM;
	public static final int IM_TYPE_MSN = ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN;
	public static final int IM_TYPE_YAHOO = ContactsContract.CommonDataKinds.Im.PROTOCOL_YAHOO;
	public static final int IM_TYPE_SKYPE = ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE;
	/**
	 * These fixed codes sit in the same switch as the Android PROTOCOL_ constants. Any value
	 * shared with one of them would make getProtocolTypeForIntouchIdType fail to compile.
	 */
	public static final int IM_TYPE_ORKUT = 14;
	public static final int IM_TYPE_FACEBOOK = 10;
	public static final int IM_TYPE_QQ = ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ;
	public static final int IM_TYPE_GOOGLE_PLUS = 12;
	public static final int IM_TYPE_ICQ = ContactsContract.CommonDataKinds.Im.PROTOCOL_ICQ;
	public static final int IM_TYPE_JABBER = ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER;
	public static final int IM_TYPE_NETMEETING = ContactsContract.CommonDataKinds.Im.PROTOCOL_NETMEETING;
	
	//In Server these protocols support
	public static final int IM_TYPE_TWITTER = 9;
	public static final int IM_TYPE_LINKEDIN = 11;
	public static final int IM_TYPE_MYSPACE = 15;
	public static final int IM_TYPE_GOOGLEBUZZ = 16;
	public static final int IM_TYPE_BLOGGER = 17;
	public static final int IM_TYPE_WORDPRESS = 18;
	public static final int IM_TYPE_TUMBLR = 19;
	public static final int IM_TYPE_QUORA = 20;
	public static final int IM_TYPE_OTHER = 21;
	
	/**
	 * Custom IM protocol. Can be AIM, Google Talk, etc
	 */
	public static final int IM_TYPE_CUSTOM = -1;
	
	/**
	 *  Instant messanger type (e.g. Home, Office, etc)
	 */
	private int mType;

	/**
	 * Custom protocol 
	 */
	private String mCustomProtocol=null;

	/**
	 * Protocol 
	 */
	private int mProtocol;

	/**
	 *  Instant messanger Id
	 */
	private String mImId = null;

	/**
	 * Instant messanger type custom label
	 */
	private String mLabel = null;

	/**
	 * Avatar type ID
	 */
	private String mAvatarType = null;

	/**
	 * Sharing level
	 */
	private String mSharingLevel = null;
	
	private String mFieldId = null;

	/**
	 * JSONObject
	 */
	private JSONObject mImJSONObject;
	
	/**
	 * Constructor
	 * 
	 * @param imId 
	 * @param avatarType 
	 * @param label
	 */
	public ContactIM(String imId, String avatarType, String label){
		mImId = imId;
			
		if(avatarType != null && !avatarType.equalsIgnoreCase("null") && avatarType.length() == 0){
		}
		
		// "null" in any case or an empty label is stored as null.
		if(label!=null && (label.equalsIgnoreCase("null") || label.length() == 0)) {
			mLabel = null;
		} else {
			mLabel = label;
		}
	}

	/**
	 * Constructor
	 * 
	 * @param imId 
	 * @param avatarType 
	 * @param label 
	 * @param protocol 
	 * @param customProtocol 
	 */
	public ContactIM(String imId, String avatarType, String label,int protocol,String customProtocol){
		this(imId,avatarType,label);
		// A null customProtocol leaves mCustomProtocol unset. "null" or an empty string clears it.
		mProtocol=protocol;
		if(customProtocol != null) {
			if(customProtocol.equalsIgnoreCase("null") || customProtocol.length() == 0) {
				mCustomProtocol = null;
			} else {
				mCustomProtocol = customProtocol;
			}
		}
	}


	/**
	 * Sets emIds
	 * 
	 * @param emIds
	 */
	public void setAddress(String emIds) {
		this.mImId = emIds;
	}

	/**
	 * Gets Ids
	 * 
	 * @return emIds
	 */
	public String getAddress() {
		return mImId;
	}
	
	/**
	 * Return contact type
	 * 
	 * @return
	 */
	public int getType(){
		return mType;
	}


	/**
	 * Sets label
	 * 
	 * @param label
	 */
	public void setLabel(String label){
		if(label != null && (label.equalsIgnoreCase("null") || label.length() == 0)){
			this.mLabel = null;
		} else {
			this.mLabel = label;
		}
	}

	/**
	 * Gets label
	 * 
	 * @return
	 */
	public String getLabel(){
		return mLabel;
	}
	
	/**
	 * Returns Protocol type
	 * 
	 * @return the mProtocol
	 */
	public int getProtocol() {
		return mProtocol;
	}
	
	/**
	 * Returns Custom protocol
	 * 
	 * @return the mCustomProtocol
	 */
	public String getCustomProtocol() {
		return mCustomProtocol;
	}

	/**
	 * Sets avatar type
	 * 
	 * @param avatarType
	 */
	public void setAvatarType(String avatarType) {
		this.mAvatarType = avatarType;
	}

	/**
	 * Returns the avatar type
	 * 
	 * @return
	 */
	public String getAvatarType() {
		return mAvatarType;
	}


	/**
	 * Return String representation of an object
	 * 
	 * @return mImId
	 */
	@Override
	public String toString() {
		return mImId;
	}


	/**
	 * Sets sharing level
	 * 
	 * @param sharingLevel
	 */
	public void setSharingLevel(String sharingLevel){
		this.mSharingLevel = sharingLevel;
	}
	
	/**
	 * Returns sharing level
	 * 
	 * @return 
	 */
	public String getSharingLevel() {
		return mSharingLevel;
	}
	
	/**
	 * set the field id
	 * @param fieldId
	 */
	public void setFieldId(String fieldId) {
		this.mFieldId = fieldId;
	}

	/**
	 * get the field id
	 * @return
	 */
	public String getFieldId() {
		return mFieldId;
	}
	
	/**
	 * Static Factory method
	 * 
	 * @param imObject
	 * @param avatarType
	 * 
	 * @return Object
	 */
	public static ContactIM create(JSONObject imObject, String avatarType) {
		ContactIM im = null;
		String imNetworkId = null;
		
		// Without "network_id", nothing is parsed and null is returned.
		if (imObject != null && imObject.has("network_id")) {

				try {
				String labelStr = null;
				String label = null;
				
				if (imObject.has("label")) {
					labelStr = imObject.getString("label");
				}
				if (labelStr != null && labelStr.length() > 0) {
					if (!labelStr.equalsIgnoreCase("null")) {
						label = labelStr;
					}
				}

				if (imObject.has("network_id")) {
					imNetworkId = imObject.getString("network_id");
				}


				String type = null;
				String protocol = null;
				String customProtocol = null;

				if (imObject.has("type")) {
					type = imObject.getString("type");
				}
				if (imObject.has("network")) {
					protocol = imObject.getString("network");
				}
				if (imObject.has("custom_protocol")) {
					customProtocol = imObject.getString("custom_protocol");
				}
				// An empty "network_id" also yields null, so every returned object has an id.
				if (imNetworkId != null && imNetworkId.length() > 0) {
					int protocolType;
					// With no "custom_protocol", the "network" value takes its place, or the label
					// when "network" is also missing.
					if(customProtocol == null){
						customProtocol = (protocol != null) ? protocol : label;
					}
					// A null "network" gives -1. An unknown name gives IM_TYPE_CUSTOM, which is
					// also -1, so the two cases cannot be told apart.
					protocolType = getProtocolMapping(protocol);

					im = new ContactIM(imNetworkId, type, label,  protocolType, customProtocol);
					// The constructor does not keep its avatarType argument, so the avatar type is
					// set here.
					im.setAvatarType(avatarType);
					if(type == null && (avatarType.equalsIgnoreCase("personal")
							|| avatarType.equalsIgnoreCase("work"))) {
						/**
						 * TODO: set type that maps to native type
						 */
					} else if(type == null && (avatarType.equalsIgnoreCase("custom"))) {
						/**
						 * TODO: set type that maps to native type
						 */
					}
					if(imObject.has("trust_min")){
						String sharingLevel = imObject.getString("trust_min");
						im.setSharingLevel(sharingLevel);
					}
					
					// A missing "uid" clears the field id, so getImJSON then leaves "uid" out.
					if(imObject.has("uid")){
						String fieldId = imObject.getString("uid");
						im.setFieldId(fieldId);
					} else {
						im.setFieldId(null);
					}
				}
			} catch (JSONException excp) {
				im = null;
				Log.e(TAG, "Error while Parsing contactbook JSON for Instant Messanger(IM), Reason: " + excp.getMessage());
			} catch (Exception excp) {
				im = null;
				Log.e(TAG, "Error while Parsing contactbook JSON for Instant Messanger(IM), Reason: " + excp.getMessage());
			}
		}
		return im;
	}


	/**
	 * Helper method to convert ContactIM object into JSON
	 * 
	 * @return
	 */
	public Object getImJSON(){
		// mProtocol is not written. "network" comes only from mCustomProtocol, which create fills
		// from "network" when no custom_protocol is given.
		try {
			mImJSONObject = new JSONObject();

			if (!TextUtils.isEmpty(mImId)) {
				mImJSONObject.put("network_id", mImId);
			}
			if (!TextUtils.isEmpty(mCustomProtocol)) {
				mImJSONObject.put("network", mCustomProtocol);
			}

			if (!TextUtils.isEmpty(mAvatarType)) {
				mImJSONObject.put("type", mAvatarType);
			}

			if (!TextUtils.isEmpty(mLabel)) {
				mImJSONObject.put("label", mLabel);
			}
			if(!TextUtils.isEmpty(mSharingLevel)){
				mImJSONObject.put("trust_min", mSharingLevel);
			}
			if(!TextUtils.isEmpty(mFieldId)) {
				mImJSONObject.put("uid", mFieldId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "#getImJSON " +
					"JSONException while creating email json object." + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "#getImJSON " +
					"Exception while creating email json object." + e.getMessage());
		}

		// Returns null instead of an empty object when nothing was written.
		Iterator<String> iterator = mImJSONObject.keys();
		if (iterator.hasNext()) {
			return mImJSONObject;
		} else {
			return null;
		}
	}
	

	/**
	 * Helper method to get The InTouchID protocol mapping
	 * 
	 * @param prtocol
	 * @return
	 */
	private static int getProtocolMapping(String prtocol){
		// The match ignores case. null stays -1, and any unlisted name becomes IM_TYPE_CUSTOM.
		int imType = -1;
		if(prtocol != null){
			if (prtocol.equalsIgnoreCase("twitter")) {
				imType = IM_TYPE_TWITTER;
			} else if (prtocol.equalsIgnoreCase("linkedin")) {
				imType = IM_TYPE_LINKEDIN;
			} else if (prtocol.equalsIgnoreCase("googleplus") || 
					prtocol.equalsIgnoreCase("google+")) {
				imType = IM_TYPE_GOOGLE_PLUS;
			} else if (prtocol.equalsIgnoreCase("skype")) {
				imType = IM_TYPE_SKYPE;
			} else if (prtocol.equalsIgnoreCase("orkut")) {
				imType = IM_TYPE_ORKUT;
			} else if (prtocol.equalsIgnoreCase("myspace")) {
				imType = IM_TYPE_MYSPACE;
			} else if (prtocol.equalsIgnoreCase("googlebuzz")) {
				imType = IM_TYPE_GOOGLEBUZZ;
			} else if (prtocol.equalsIgnoreCase("blogger")) {
				imType = IM_TYPE_BLOGGER;
			} else if (prtocol.equalsIgnoreCase("wordpress")) {
				imType = IM_TYPE_WORDPRESS;
			} else if (prtocol.equalsIgnoreCase("tumblr")) {
				imType = IM_TYPE_TUMBLR;
			} else if (prtocol.equalsIgnoreCase("quora")) {
				imType = IM_TYPE_QUORA;
			} else if (prtocol.equalsIgnoreCase("other")) {
				imType = IM_TYPE_OTHER;
			} else if (prtocol.equalsIgnoreCase("facebook")) {
				imType = IM_TYPE_FACEBOOK;
			} else if (prtocol.equalsIgnoreCase("aim")) {
				imType = IM_TYPE_AIM;
			} else if (prtocol.equalsIgnoreCase("msn")) {
				imType = IM_TYPE_MSN;
			} else if (prtocol.equalsIgnoreCase("yahooim")) {
				imType = IM_TYPE_YAHOO;
			} else if (prtocol.equalsIgnoreCase("qqim")) {
				imType = IM_TYPE_QQ;
			} else if (prtocol.equalsIgnoreCase("googletalk")) {
				// "googletalk" shares the Google Plus code, which getProtocolTypeForIntouchIdType
				// turns into PROTOCOL_GOOGLE_TALK.
				imType = IM_TYPE_GOOGLE_PLUS;
			} else if (prtocol.equalsIgnoreCase("icq")){
				imType = IM_TYPE_ICQ;
			} else if (prtocol.equalsIgnoreCase("jabber")){
				imType = IM_TYPE_JABBER;
			} else if (prtocol.equalsIgnoreCase("netmeeting")) {
				imType = IM_TYPE_NETMEETING;
			} else {
				imType = IM_TYPE_CUSTOM;	
			}
		}
		return imType;
	}
	
	
	
	/**
	 * Helper method to convert InTouchID protocol type to Android protocol type
	 * 
	 * @param protocol
	 * @return
	 */
	public static int getProtocolTypeForIntouchIdType(int protocol){
		// -1 is the result for any code with no Android protocol. Because it equals IM_TYPE_CUSTOM
		// and Im.PROTOCOL_CUSTOM, such entries are stored as custom protocols.
		int actualProtocolType=-1;
		switch (protocol) {
		case IM_TYPE_AIM:
			actualProtocolType = IM_TYPE_AIM;
			break;
		case IM_TYPE_MSN:
			actualProtocolType = IM_TYPE_MSN;
			break;
		case IM_TYPE_YAHOO:
			actualProtocolType = IM_TYPE_YAHOO;
			break;
		case IM_TYPE_SKYPE:
			actualProtocolType = IM_TYPE_SKYPE;
			break;
		case IM_TYPE_QQ:
			actualProtocolType = IM_TYPE_QQ;
			break;
		case IM_TYPE_GOOGLE_PLUS:
			actualProtocolType = ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK;
			break;
		case IM_TYPE_ICQ:
			actualProtocolType = IM_TYPE_ICQ;
			break;
		case IM_TYPE_JABBER:
			actualProtocolType = IM_TYPE_JABBER;
			break;
		case IM_TYPE_NETMEETING:
			actualProtocolType = IM_TYPE_NETMEETING;
			break;
		case IM_TYPE_FACEBOOK:
			actualProtocolType = -1;
			break;
		case IM_TYPE_LINKEDIN:
			actualProtocolType = -1;
			break;
		case IM_TYPE_TWITTER:
			actualProtocolType = -1;
			break;
		case IM_TYPE_WORDPRESS:
			actualProtocolType = -1;
			break;
		case IM_TYPE_TUMBLR:
			actualProtocolType = -1;
			break;
		case IM_TYPE_QUORA:
			actualProtocolType = -1;
			break;
		
		case IM_TYPE_MYSPACE:
			actualProtocolType = -1;
			break;
		case IM_TYPE_BLOGGER:
			actualProtocolType = -1;
			break;
		case IM_TYPE_ORKUT:
			actualProtocolType = -1;
			break;
		case IM_TYPE_GOOGLEBUZZ:
			// Google Buzz is stored on Android as Google Talk.
			actualProtocolType = ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK;
			break;
		case IM_TYPE_OTHER:
			actualProtocolType = -1;
			break;
		case IM_TYPE_CUSTOM:
			actualProtocolType = IM_TYPE_CUSTOM;
			break;
		default:
			actualProtocolType = IM_TYPE_CUSTOM;
			break;
		}
		return actualProtocolType;
	}

	/**
	 * Helper method to get the User friendly protocol label string value
	 * 
	 * @param androidType
	 * @param label
	 * @param ctx
	 * @return String
	 */
	public static String getLabelForProtocolType(int androidType, String label, Context ctx) {
		
		// For PROTOCOL_CUSTOM (-1), Android returns the given label. For a known protocol it
		// returns its own name. ctx must be non-null.
		String labelForType = ContactsContract.CommonDataKinds.Im.getProtocolLabel(ctx.getResources(), androidType, label).toString();
		return labelForType;
	}
	
	/**
	 * Helper method to get the User friendly type label string value
	 * 
	 * @param androidType
	 * @param label
	 * @param ctx
	 * @return String
	 */
	public static String getLabelForType(int androidType, String label,Context ctx) {
		// For TYPE_CUSTOM, Android returns the given label instead of its built-in type name.
		String labelForType = ContactsContract.CommonDataKinds.Im.getTypeLabel(ctx.getResources(), androidType, label).toString();
		return labelForType;
	}
}
