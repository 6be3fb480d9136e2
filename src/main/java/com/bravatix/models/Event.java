package com.bravatix.models;


import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravatix.R;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppLogger;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only date, type and label travel through Parcel; visibility is not written, so after a parcel
 * round trip getVisibility reports -1.
 */
@Keep
public class Event implements Parcelable, Serializable{
	
	//Constants to identify event type.
	/** Event type for birthday. **/
	public static final int EVENT_TYPE_BIRTHDAY = 0;
	/** Event type for anniversary. **/
	public static final int EVENT_TYPE_ANNIVERSARY = 1;

	/** Custom event type. **/
	public static final String TYPE_CUSTOM = "custom";
	//Strings to represent actual event type on server
	public static final String TYPE_BIRTHDAY = "bday";
	public static final String TYPE_ANNIVERSARY = "anniv";
	public static final String TYPE_OTHER = "other";
	
	//Strings to represent the label for event
	public static final String EVENT_LABEL_BIRTHDAY = "Birthday";
	public static final String EVENT_LABEL_ANNIVERSARY = "Anniversary";
	public static final String EVENT_LABEL_OTHER = "Event";

	@SerializedName("date")
	@Expose
	private String mDate;
	@SerializedName("type")
	@Expose
	private String mEventType;
	@SerializedName("label")
	@Expose
	private String mLabel;
	@Expose
	private Integer visibility;

	/**
	 * @return The date associated with this event.
	 */
	public String getStartDate() {
		return mDate;
	}

	/**
	 * @return A formatted date associated with this event.
	 */
	public String getFormattedDate() {
		// If parsing fails, the stored value is returned as is. A null mDate also ends up here and
		// returns null.
		String formattedDate = mDate; // In case of failure, return the same date value.
		try {
			// The input must be in "yyyy-MM-dd" form. For example, "2012-11-21" becomes "21 Nov
			// 2012" in an English locale; the month name follows the device's default locale.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			Date date = formatter.parse(mDate);
			formatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
			formattedDate = formatter.format(date);
		} catch (Exception e) {
			AppLogger.error("Events : getFormattedDate : Error : " + e.getMessage());
		}
		return formattedDate;
	}

	/**
	 * @return The server defined type. To get the corresponding android event type, use
	 * {@link #getAndroidType()}
	 */
	public String getType() {
		// This never returns null; a missing type gives an empty string.
		return mEventType == null ? "" : mEventType;
	}

	/**
	 * Get the Android defined event type to be used while storing this event type in local
	 * android database.
	 * @return
	 */
	public int getAndroidType() {
		// The match is case-sensitive, unlike getEventTypeIconRes, so "BDAY" maps to TYPE_CUSTOM
		// here but still gets the birthday icon.
		if (TextUtils.equals(mEventType, TYPE_BIRTHDAY)) {
			return ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY;
		}
		else if (TextUtils.equals(mEventType, TYPE_ANNIVERSARY)) {
			return ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY;
		}
		else {
			// Only BIRTHDAY, ANNIVERSARY & CUSTOM is supported.
			return ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM;
		}
	}

	/**
	 * Get an event type string predefined for a specific label.
	 * @return Event type string
	 */
	public String getEventTypeFromLabel() {
		// Label matching ignores case. Any other non-empty label gives "other" even when
		// mEventType holds a known type; an empty label falls back to mEventType, which may be
		// null.
		if(AppUtils.isNotEmpty(mLabel)) {
			if (EVENT_LABEL_BIRTHDAY.equalsIgnoreCase(mLabel)) {
				return TYPE_BIRTHDAY;
			} else if (EVENT_LABEL_ANNIVERSARY.equalsIgnoreCase(mLabel)) {
				return TYPE_ANNIVERSARY;
			} else {
				return TYPE_OTHER;
			}
		} else {
			return mEventType;
		}
	}

	/**
	 * Get the resource id of the icon for various event types like birthday/anniversary/others.
	 * @return
	 */
	public int getEventTypeIconRes() {
		if(mEventType == null) {
			return R.drawable.ic_grey_calendar;
		}
		else if (mEventType.equalsIgnoreCase(TYPE_BIRTHDAY)) {
			return R.drawable.ic_grey_birthday;
		}
		else if(mEventType.equalsIgnoreCase(TYPE_ANNIVERSARY)) {
			return R.drawable.ic_grey_anniversary;
		}
		else {
			return R.drawable.ic_grey_calendar;
		}
	}

	public Integer getVisibility() {
		// -1 stands for "not set", because the field is null.
		return visibility != null ? visibility : -1;
	}

	public void setStartDate(String startDate) {
		this.mDate = startDate;
	}

	public void setEventType(String type) {
		this.mEventType = type;
	}

	/**
	 * Set the event type string for an android event type.
	 * @param androidType
	 */
	public void setTypeFromAndroidType(int androidType) {
		// Custom, other and unknown Android types all collapse to "other", which getAndroidType
		// turns back into TYPE_CUSTOM.
		switch (androidType) {
		case ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY :
			mEventType = TYPE_BIRTHDAY;
			break;
		case ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY :
			mEventType = TYPE_ANNIVERSARY;
			break;
		case ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM :
			mEventType = TYPE_OTHER;
			break;
		case ContactsContract.CommonDataKinds.Event.TYPE_OTHER :
			mEventType = TYPE_OTHER;
			break;
		default :
			mEventType = TYPE_OTHER;
			break;
		}
	}

	public void setLabel(String label) {
		this.mLabel = label;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setVisibility(Integer vis) {
		this.visibility = vis;
	}

	/**
	 * Update the label field based on the event type string.
	 */
	public void updateLabel() { 
		// An existing non-empty label is kept; only a missing label is derived from the type.
		if(TextUtils.isEmpty(mLabel)) {
			if(TextUtils.equals(mEventType, TYPE_BIRTHDAY)) {
				mLabel = EVENT_LABEL_BIRTHDAY;
			}
			else if(TextUtils.equals(mEventType, TYPE_ANNIVERSARY)) {
				mLabel = EVENT_LABEL_ANNIVERSARY;
			}
			else {
				mLabel = EVENT_LABEL_OTHER;
			}
		}
	}

	/**
	 * This can be used when getting events associated with a web iContact. Simply pass this
	 * method with appropriate event JSON and get an Event object.
	 * Alternatively, just use parcelable feature to create a parcel object and send it to another
	 * context. The sent object will be deep cloned.
	 * 
	 * @param eventJson Must be a valid JSON object with following mandatory info.
	 * 
	 * <pre>
	 * given below :
	 * {
	 *  "date" : "2012-11-21",
	 *  "type" : "bday", // Supported types are : bday/anniv/other.
	 *  "label" : "Birthday"
	 * }
	 * </pre> 
	 * @return The parsed event, or null if the JSON has no date or cannot be parsed.
	 */
	public static Event create(JSONObject eventJson, String cid) {
		// A null JSON object or one without "date" yields null. A missing "type" or "label" is
		// allowed and is filled in by the constructor.
		if(eventJson != null && eventJson.has("date")) {
			String date = null, type = null, label = null;
			try {
				if(eventJson.has("date")) {
					date = eventJson.getString("date");
				}
				if(eventJson.has("label")) {
					label = eventJson.getString("label");
				}
				if(eventJson.has("type")) {
					type = eventJson.getString("type");
				} else {
					AppLogger.log(" Server did not send Event type");
				}
			} catch (JSONException e) {
				AppLogger.error(" Error while parsing event related info. from contactbook JSON " + e.getMessage());
				return null;
			}

			// The constructor derives whichever of type or label is empty.
			return new Event(date, type, label);
		} else {
			AppLogger.log(" Event object does not havedate paramter ");
			return null;
		}
	}
	
	/**
	 * This returns the server type string for EVENT_TYPE_BIRTHDAY or EVENT_TYPE_ANNIVERSARY; any
	 * other int gives "other". No field is changed.
	 */
	public static String setEventTypeFromLabel(int label) {
		switch (label) {
		case EVENT_TYPE_BIRTHDAY:
			return TYPE_BIRTHDAY;
		case EVENT_TYPE_ANNIVERSARY:
			return TYPE_ANNIVERSARY;
		default:
			return TYPE_OTHER;
		}
	}

	/**
	 * Get a formatted string for event info.
	 */
	@NonNull
	@Override
	public String toString() {
		StringBuilder string = new StringBuilder();
		string.append("\n~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		
		string.append("\nLabel : " + mLabel + "\n");
		string.append("Type : " + mEventType + "\n");
		string.append("Date : " + mDate + "\n");

		string.append("\n~~~~~~~~~~~~~~~~~~~~~~~~~~~\n");
		return string.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Event event = (Event) o;

		// Visibility takes no part in equality. Strings are compared exactly, while hashCode trims
		// them; equal events still hash equally.
		if (mDate != null ? !mDate.equals(event.mDate) : event.mDate != null) return false;
		if (mEventType != null ? !mEventType.equals(event.mEventType) : event.mEventType != null)
			return false;
		return mLabel != null ? mLabel.equals(event.mLabel) : event.mLabel == null;
	}

	@Override
	public int hashCode() {
		int result = mDate != null ? mDate.hashCode() : 0;
		result = 31 * result + (mEventType != null ? mEventType.trim().hashCode() : 0);
		result = 31 * result + (mLabel != null ? mLabel.trim().hashCode() : 0);
		return result;
	}

	/**
	 * Create a new empty object of this class.
	 */
	public Event() {
	}

	/**
	 * Constructor
	 * @param date Date associated with this event.
	 * @param eventType Type of the event whether birthday or anniversary or other.
	 * @param label Label (optional)
	 */
	public Event(String date, String eventType, String label) {
		mDate = date;
		mLabel = label;
		if(TextUtils.isEmpty(eventType)) {
			mEventType = getEventTypeFromLabel();
		} else {
			mEventType = eventType;
		}
		// updateLabel reads mEventType, so it must run after the type is assigned above.
		if (TextUtils.isEmpty(label)) {
			updateLabel();
		} else {
			mLabel = label;
		}
	}
	
	private Event(Parcel parcel) {
		// The read order must match writeToParcel: date, type, label.
		mDate = parcel.readString();
		mEventType = parcel.readString();
		mLabel = parcel.readString();
	}

	public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        public Event createFromParcel(Parcel parcel) {
        	Event event = new Event(parcel);
            return event;
        }

        public Event[] newArray(int parcelSize) {
            return new Event[parcelSize];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The write order must stay in step with the read order in Event(Parcel).
		parcel.writeString(mDate);
		parcel.writeString(mEventType);
		parcel.writeString(mLabel);
	}
}
