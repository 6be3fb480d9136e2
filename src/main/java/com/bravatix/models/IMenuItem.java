/*
 * Holds the string, item and icon resource ids and an action code for one menu entry. The shorter
 * constructors set actionEnum to 0, and the three-argument form also sets iconResourceId to -1.
 */
package com.bravatix.models;

public class IMenuItem {
	
	public int itemId;
	public int stringResourceId;
	public int iconResourceId;
	public int actionEnum;
	
	/**
	 * The parameter order is string id, then menu item id, which differs from the field order.
	 */
	public IMenuItem(int stringId, int menuItemId, int enumId, int iconId, int actionEnum){
		this.stringResourceId = stringId;
		this.itemId = menuItemId;
		this.iconResourceId = iconId;
		this.actionEnum = actionEnum;
	}
	
	public IMenuItem(int stringId, int menuItemId, int enumId, int iconId){
		this.stringResourceId = stringId;
		this.itemId = menuItemId;
		this.iconResourceId = iconId;
		this.actionEnum = 0;
	}
	
	public IMenuItem(int stringId, int menuItemId, int enumId){
		this.stringResourceId = stringId;
		this.itemId = menuItemId;
		this.iconResourceId = -1;
		this.actionEnum = 0;
	}
}
