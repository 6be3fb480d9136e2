/*
 * Request body for sharing a profile. mci, identity and cbook_sharing come from a constructor, and
 * an analytics source can be passed in or set later. Only mSource is renamed, to "utm_source", so
 * the other fields serialize under their own names.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileShareInput {

	 private String mci;
	 private String identity;
	 private String cbook_sharing;
	 @Expose @SerializedName("utm_source")
	 private String mSource;
	 
	 public ProfileShareInput(String mci, String identity,
				String cbookSharing) {
			super();
			this.mci = mci;
			this.identity = identity;
			cbook_sharing = cbookSharing;
		}

	 /**
	  * Lets instances made by the three-argument constructor add the source afterwards; otherwise
	  * mSource stays null.
	  */
	 public  void setAnalyticsSource(String source) {
			this.mSource = source;
		}


	public ProfileShareInput(String mci, String identity,
				String cbookSharing, String source) {
			super();
			this.mci = mci;
			this.identity = identity;
			this.cbook_sharing = cbookSharing;
			this.mSource = source;
		}
}
