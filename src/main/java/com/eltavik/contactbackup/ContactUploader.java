/*
 * Sends contact data to the server through ServerConnectionManager, using the auth token from
 * IntouchIdAccountManager and the app version name from IntouchIdUtility. Both upload methods
 * follow the same path: read the token, build a new connection manager, pass the caller's string
 * to the matching server method, and turn any exception into a logged false result.
 */
package com.eltavik.contactbackup;

import android.content.Context;
import android.util.Log;

import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;

import java.io.IOException;

import net.BravaTix.restapi.ServerConnectionManager;

import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.json.JSONException;

public class ContactUploader {

	private Context mContext;
	private IntouchIdUtility mIIDUtility;
	private static final String TAG = "ContactUploader";
	private IntouchIdAccountManager mIntouchIdAccMgr;

	public ContactUploader( Context ctx) {
		mContext = ctx;
		mIIDUtility = new IntouchIdUtility(mContext);
		mIntouchIdAccMgr = new IntouchIdAccountManager(mContext);
	}

	/**
	 * The token is read anew on each call, and a fresh ServerConnectionManager is built per
	 * upload; the result is the server call's value, or false if anything throws.
	 */
	public boolean uploadTableData(String packetBundle)
	{
		boolean isUploadSuccessful = false;
		final String authToken = mIntouchIdAccMgr.getAuthToken();

		final ServerConnectionManager servConnMgr = new ServerConnectionManager(
				mIIDUtility.getApplicationVersionName(), mContext);
		try 
		{
			isUploadSuccessful = servConnMgr.uploadTableData(authToken,packetBundle);
		} catch (AuthenticationException e) {
			e.printStackTrace();
			Log.e(TAG, "#uploadContacts Error authenticating, reason : "
					+ e.getMessage());
		} catch (ParseException e) {
			e.printStackTrace();
			Log.e(TAG, "#uploadContacts ParseException Error, reason : "
					+ e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "#uploadContacts JSONException Error, reason : "
					+ e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "#uploadContacts IOException Error, reason : "
					+ e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "#uploadContacts Exception Error, reason : "
					+ e.getMessage());
		}

		return isUploadSuccessful;
	}


	public boolean uploadContacts(String contactBundle)
	{
		boolean isUploadSuccessful = false;
		// Unlike uploadTableData, this replaces the account manager field with a new instance
		// before reading the token.
		mIntouchIdAccMgr = new IntouchIdAccountManager(mContext);
		final String authToken = mIntouchIdAccMgr.getAuthToken();

		final ServerConnectionManager servConnMgr = new ServerConnectionManager(
				mIIDUtility.getApplicationVersionName(), mContext);
		try 
		{
			isUploadSuccessful = servConnMgr.uploadContacts(authToken,contactBundle);
		} catch (AuthenticationException e) {
			e.printStackTrace();
			Log.e(TAG, "#uploadContacts Error authenticating, reason : "
					+ e.getMessage());
		} catch (ParseException e) {
			e.printStackTrace();
			Log.e(TAG, "#uploadContacts ParseException Error, reason : "
					+ e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "#uploadContacts JSONException Error, reason : "
					+ e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "#uploadContacts IOException Error, reason : "
					+ e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "#uploadContacts Exception Error, reason : "
					+ e.getMessage());
		}

		return isUploadSuccessful;
	}
}
