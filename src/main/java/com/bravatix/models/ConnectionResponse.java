/*
 * Gson-mapped connection response holding a status string, a nested ConnectionStatus, an identity
 * iuid and a cbook_sharing value. toString formats them into a framed block for logging.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppLogger;

public class ConnectionResponse {
	
	@Expose
	@SerializedName("status")
	private String status;
	
	@Expose
	@SerializedName("connection_status")
	private ConnectionStatus connectionStatus;
	
	/**
	 * The JSON key is "identity", but the value held is the identity's iuid.
	 */
	@Expose
	@SerializedName("identity")
	private String identityIuid;
	
	@Expose
	@SerializedName("cbook_sharing")
	private String cbookSharing;
	
	public String getCbookSharing() {
		return cbookSharing;
	}

	public ConnectionStatus getConnectionStatus() {
		return connectionStatus;
	}

	public String getIdentityIuid() {
		return identityIuid;
	}

	public String getStatus() {
		return status;
	}
	
	@Override
	public String toString() {
		// The text is built step by step, so if a step throws, the part built so far is still
		// returned.
		String string = "\n~~~~~~~~~~~~~~~~~~~~~~~~~~~\n";
		try{
			string = string + "Status : " + status + "\n";
			// A null connectionStatus throws here; the exception is caught below, and the output
			// then ends after the Status line, without the closing frame.
			string = string + "ConnectionStatus : " + connectionStatus.toString() + "\n";
			string = string + "profiles : " + identityIuid + "\n";
			// Both null and empty cbookSharing print as "null".
			string = string + "cbookSharing : " + (AppUtils.isNullOrEmpty(cbookSharing) ? "null" : cbookSharing) + "\n";
			string = string + "\n~~~~~~~~~~~~~~~~~~~~~~~~~~~\n";

		}catch (Exception e){
			AppLogger.log("Exception while reading response");
			e.printStackTrace();
		}
		return string;
	}
}
