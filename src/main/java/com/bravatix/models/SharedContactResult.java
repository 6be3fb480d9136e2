/*
 * Parses one page of contacts shared with the user, with search statistics nested under stats, and
 * lets the list travel between Android components as a Parcelable. Getters read through
 * mSearchStats and fall back to -1, null or true when there are no stats. Only the contact list is
 * written to the parcel, so a rebuilt instance has no stats and reports page -1 and last page
 * true.
 */
package com.bravatix.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SharedContactResult implements Parcelable {
	@Expose
	@SerializedName("stats") private SearchStats mSearchStats;
	
	/**
	 * These fields are read only through the outer class's getters, which reach the private
	 * members directly.
	 */
	@SuppressWarnings("unused")
	public class SearchStats {
		@Expose
		@SerializedName("last_page") private Boolean mIsLastPage;
		
		@Expose
		@SerializedName("page") private int mPageNumber = -1;
		
		@Expose
		@SerializedName("count") private int mTotalCount = -1;
		
		@Expose
		@SerializedName("access_contacts_total") private int mTotalSharedContacts;
		
		@Expose
		@SerializedName("search_text") private String mSearchText;

		private SearchStats() {}
	}
	
	@Expose
	@SerializedName("results") private ArrayList<IContact> iContacts;
	
	
	
	//Methods
		
	public ArrayList<IContact> getIContacts() {
		return iContacts;
	}
	
	public int getPageNumber() {
		if(mSearchStats == null){
			return -1;
		}
		return mSearchStats.mPageNumber;
	}
	
	@Nullable
	public String getSearchText() {
		if(mSearchStats == null){
			return null;
		}
		return mSearchStats.mSearchText;
	}
	
	public int getTotalSharedContacts() {
		if(mSearchStats == null){
			return -1;
		}
		return mSearchStats.mTotalSharedContacts;
	}
	
	/** Function to indicate whether this is the last page or not */
	public boolean mIsLastPage() {
		// Decides in this order: no stats means true, an explicit last_page of true means true,
		// and a missing last_page with a count of 0 means true. For example, {"count":0} gives
		// true, but {"last_page":false,"count":0} gives false.
		if(mSearchStats == null){
			return true;
		}
		
		if(mSearchStats.mIsLastPage !=null && mSearchStats.mIsLastPage){
			return true;
		}
		
		if(mSearchStats.mIsLastPage == null && mSearchStats.mTotalCount == 0){
			 return true;
		}
		
		return false;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{\n");
		sb.append("results: ");
		sb.append((iContacts == null) ? null : iContacts.toString() + "\n");
		sb.append('}');
		return sb.toString();
	}


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only iContacts is written, so the private Parcel constructor must read back exactly this
		// one value.
		dest.writeSerializable(iContacts);
	}
	
	public static final Parcelable.Creator<SharedContactResult> CREATOR = new Parcelable.Creator<SharedContactResult>() {
		@Override
		public SharedContactResult createFromParcel(Parcel source) {
			return new SharedContactResult(source);
		}

		@Override
		public SharedContactResult[] newArray(int size) {
			return new SharedContactResult[size];
		}
	};
	
	@SuppressWarnings("unchecked")
	private SharedContactResult(Parcel source) {
		this.iContacts = (ArrayList<IContact>) source.readSerializable();
	}
}
