/*
 * Holds one matched contact's first name, last name and Intouch id, created by
 * AttendanceActivity's scan thread and read when showing that student.
 */
package com.eltavik.attendance;

public class Student {
	
	private String mFirstName;
	private String mLastName;
	private String mIntouchId;
	private static final String TAG = "Student";

	public Student(String firstName, String lastName, String iid) {
		mFirstName = firstName;
		mLastName = lastName;
		mIntouchId = iid;
	}
	
	public String getFirstName() {
		return mFirstName;
	}
	
	public String getLastName() {
		return mLastName;
	}
	
	public String getIntouchId() {
		return mIntouchId;
	}
}
