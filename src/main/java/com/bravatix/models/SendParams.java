/*
 * Maps a delivery choice to the send_sms and send_email flags for Gson, alongside the request_for
 * list.
 */
package com.bravatix.models;

import com.google.gson.annotations.SerializedName;

public class SendParams {
	@SerializedName("send_sms")
	boolean sms;
	
	@SerializedName("send_email")
	boolean email;
	
	@SerializedName("request_for")
	String[] requestsFor;
	
	public SendParams(String via, String requestsFor[]){
		
		// Calling equals on the literal makes a null via fall through to the last branch, which
		// clears both flags.
		if("sms".equals(via)){
			this.sms = true;
			this.email = false;
		}
		else if("email".equals(via)){
			this.sms = false;
			this.email = true;
		}
		else if("both".equals(via)){
			this.sms = true;
			this.email = true;
		}
		else{
			this.sms = false;
			this.email = false;
		}
		this.requestsFor = requestsFor;
	}
}
