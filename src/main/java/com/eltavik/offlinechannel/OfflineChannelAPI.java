package com.eltavik.offlinechannel;

/**
 * These values are stored in the api_to_call column, so renumbering one changes the meaning of
 * rows that are already queued.
 */
public interface OfflineChannelAPI
{
	int API_SCAN_CARD = 1;
	int API_REMOVE_CONTACT = 2;
	int API_ADD_CONTACT = 3;
	int API_SEND_FEEDBACK = 4;
	int API_UPGRADE_USER = 5;
}
