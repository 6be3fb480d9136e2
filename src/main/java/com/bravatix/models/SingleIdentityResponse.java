/*
 * Holds one Identity, which Gson fills from the JSON key object.
 */
package com.bravatix.models;

public class SingleIdentityResponse {
	Identity object;

	public Identity getIdentity(){
		return object;
	}

}
