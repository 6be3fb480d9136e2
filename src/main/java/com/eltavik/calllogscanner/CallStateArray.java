/*
 * Holds a process-wide list of recent CallState entries, created on first use through getInstance
 * and shared by static fields. The service code works mostly on the newest entry, reading it with
 * getLastState and dropping it by removing the last index.
 */
package com.eltavik.calllogscanner;

import android.util.Log;

import java.util.ArrayList;

public class CallStateArray {

	final private static String TAG = "CallStateArray";
	static ArrayList<CallState> callStates;
	public static CallStateArray callStateArray;
	public final static int sizeLimit = 20;

	private CallStateArray() {
		callStates = new ArrayList<CallState>();
	}

	public static CallStateArray getInstance() {
		if (callStateArray == null) {
			Log.i(TAG, "CallStateArray is being created");
			callStateArray = new CallStateArray();
		}
		return callStateArray;
	}

	public void addNewState(CallState state) {
		if (state != null) {
			// At 20 entries the oldest one, at index 0, is removed first, so the size never goes
			// above sizeLimit.
			if (callStates.size() >= sizeLimit) {
				callStates.remove(0);
			}
			callStates.add(state);
		} else {
			Log.i(TAG, "State sent cannot be null");
		}
	}

	public CallState getLastState() {
		CallState cs = null;
		if (callStateArray != null) {
			if (callStates.size() > 0) {
				cs = callStates.get(callStates.size() - 1);
			}
		}
		return cs;
	}

	public CallState getStateAtIndex(int index) {
		CallState cs = null;
		try {
			// A negative index passes this test. get then throws, the exception is caught, and
			// null is returned.
			if (index <= callStates.size() - 1) {
				cs = callStates.get(index);
				return cs;
			}
		} catch (Exception ex) {
			Log.e(TAG,"Exception for index , "+index);
		}
		Log.i(TAG, "There is no callstate at this index " + index);
		return null;
	}

	public int getTotalStates() {
		return callStates.size();
	}

	public void printAllStates() {
		Log.i(TAG, "----------------");
		int index = 0;
		for (CallState cs : callStates) {
			Log.i(TAG, index + " Number " + cs.getNumber());
			index++;
		}
		Log.i(TAG, "----------------");
	}

	public void removeElementAtIndex(int i) {
		// An index out of range throws IndexOutOfBoundsException here, which the callers above do
		// not catch.
		callStates.remove(i);
	}

}
