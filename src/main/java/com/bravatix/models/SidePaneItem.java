/*
 * Represents one row of a side navigation pane: a header, sub-header, drop-down entry or shared
 * tag, told apart by mType, with a title, optional icon, count and id. It also keeps UI state for
 * the row: selection, divider, background resource and two spinner positions, which the owner sets
 * and reads back while drawing.
 */
package com.bravatix.models;

import android.graphics.drawable.Drawable;

public class SidePaneItem {
	/**
	 * Header kinds stored in mHeaderType; a new item is HEADER_ALL_CONTACTS unless the int
	 * constructor or setHeaderType sets another kind.
	 */
	public final static int HEADER_ALL_CONTACTS = 0;
	public final static int HEADER_FAVORITE = 1;
	public final static int HEADER_INTOUCH_CONTACTS = 2;
	public final static int HEADER_SCANNED_CARDS = 3;
	public final static int HEADER_TAGS = 4;
	
	public final static String TYPE_DROPDOWN = "drop_down";
	public final static String TYPE_HEADER = "header";
	public final static String TYPE_SHARED_TAG = "shared_tag";
	public final static String TYPE_SUBHEADER = "sub_header";
	
	String mTitle;
	String mType;
	String mId = null;
	
	int mFunctionSpinnerSelection = 0;
	int mOrderSpinnerSelection = 0;
	/**
	 * Stays -1 until setBackgroundDrawable is called.
	 */
	int mBackground = -1;
	int mCount;
	
	Drawable mIcon;
	
	boolean mShowDivider = false;
	boolean mSelected = false;
	
	private int mHeaderType = HEADER_ALL_CONTACTS;

	public SidePaneItem(String title, String type, Integer count, Drawable icon){
		this.mTitle = title;
		this.mType = type;
		// count is unboxed here, so it must not be null.
		mCount = count;
		this.mIcon = icon;
	}
	
	/**
	 * Leaves count at 0 and icon null; mType takes whatever the second argument is.
	 */
	public SidePaneItem(String tagName, String drop_down, String id) {
		this.mTitle = tagName;
		this.mType = drop_down;
		this.mId = id;
	}
	
	/**
	 * Sets only the header kind; title, type and id stay null.
	 */
	public SidePaneItem(int headerType) {
		mHeaderType = headerType;
	}
	
	public int getBackgroundDrawable() {
		return mBackground;
	}

	public int getCount() {
		return mCount;
	}

	public int getFunctionSpinnerSelection() {
		return mFunctionSpinnerSelection;
	}

	public int getHeaderType() {
		return mHeaderType;
	}
	
	public Drawable getIcon() {
		return mIcon;
	}

	public String getId() {
		return mId;
	}
	
	public int getOrderSpinnerSelection() {
		return mOrderSpinnerSelection;
	}

	public String getTitle() {
		return mTitle;
	}
	
	public String getType() {
		return mType;
	}

	public boolean isDividerEnabled() {
		return mShowDivider;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setBackgroundDrawable(int drawable) {
		this.mBackground = drawable;
	}

	/**
	 * Unboxes count, so null is not accepted.
	 */
	public void setCount(Integer count) {
		mCount = count;
	}

	public void setDivider(boolean showDivider) {
		this.mShowDivider = showDivider;
	}

	public void setFunctionSpinnerSelection(int functionSpinnerSelection) {
		this.mFunctionSpinnerSelection = functionSpinnerSelection;
	}

	public void setHeaderType(int headerType) {
		this.mHeaderType = headerType;
	}

	public void setIcon(Drawable icon) {
		this.mIcon = icon;
	}

	public void setId(String id) {
		this.mId = id;
	}
	
	public void setOrderSpinnerSelection(int orderSpinnerSelection) {
		this.mOrderSpinnerSelection = orderSpinnerSelection;
	}

	public void setSelected(boolean selected) {
		this.mSelected = selected;
	}
	
	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	public void setType(String type) {
		this.mType = type;
	}
}
