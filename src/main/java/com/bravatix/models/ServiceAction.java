/*
 * Describes one action offered for a contact: either placing a call or sending an SMS to mNumber,
 * with a name to show and, for SMS, a message body. The optional header title groups actions under
 * a heading, and the four-argument constructor leaves it null.
 */
package com.bravatix.models;

public class ServiceAction {
	public enum ActionType {ACTION_CALL, ACTION_SMS};
	
	
	private ActionType mActionType;
	private String mDisplayName; 
	private String mNumber;
	private String mSmsBody;
	private String mHeaderTitle;
	
	
	public ServiceAction(ActionType actionType, String displayName, String number, String smsBody) {
		this.mActionType = actionType;
		this.mDisplayName = displayName;
		this.mNumber = number;
		this.mSmsBody = smsBody;
	}
	
	public ServiceAction(ActionType actionType, String displayName, String number, String smsBody, String headerTitle) {
		this.mActionType = actionType;
		this.mDisplayName = displayName;
		this.mNumber = number;
		this.mSmsBody = smsBody;
		this.mHeaderTitle = headerTitle;
	}

	public ActionType getActionType() {
		return mActionType;
	}

	public String getDisplayName() {
		return mDisplayName;
	}
	
	public String getHeaderTitle() {
		return mHeaderTitle;
	}

	public String getNumber() {
		return mNumber;
	}

	public String getSmsBody() {
		return mSmsBody;
	}

	public void setActionType(ActionType actionType) {
		this.mActionType = actionType;
	}

	public void setDisplayName(String displayName) {
		this.mDisplayName = displayName;
	}
	
	public void setHeaderTitle(String headerTitle) {
		this.mHeaderTitle = headerTitle;
	}

	public void setNumber(String number) {
		this.mNumber = number;
	}

	public void setSmsBody(String smsBody) {
		this.mSmsBody = smsBody;
	}

	@Override
	public String toString() {
		// Builds a one-line debug form such as " name : Home, type : ACTION_SMS, number : 555,
		// body : hi }". The body is appended only for ACTION_SMS, so call actions leave it out.
		StringBuilder sb = new StringBuilder(123);
		sb.append(" name : ").append(mDisplayName).append(", type : ").append(mActionType).append(", number : ").append(mNumber);
		if(mActionType == ActionType.ACTION_SMS){
			sb.append(", body : ").append(mSmsBody);
		}
		sb.append(" }");
		return sb.toString();
	}


}
