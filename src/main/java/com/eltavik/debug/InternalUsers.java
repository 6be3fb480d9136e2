/*
 * Holds a list of strings, seeded with one entry by the constructor.
 */
package com.eltavik.debug;

import java.util.ArrayList;

public class InternalUsers {
	
	private static final String TAG = "InternalUsers";
	
	public InternalUsers() {
		mInternalUsers.add("201011111111");
	}
	
	ArrayList<String> mInternalUsers = new ArrayList<String>();
}
