package com.bravatix.models;

import app.cache.loader.CardsCacheLoader;
import com.bravatix.datacache.ExtendedDataCallback;
import com.bravatix.utils.AppLogger;

import java.io.Serializable;

public class ContactCards extends ContactCardsModel implements Serializable {

	/** Told when the cards changed: the new model, or null when loading failed. */
	public interface OnDataChangedListener {
		void onDataChanged(ContactCardsModel model, boolean success);
	}

	/** Told when the cards API call ended, or why it failed. */
	public interface OnDataLoadedListener {
		void onApiCallCompleted();

		void onError(String error, String url, String apiData);
	}
	
	/**
	 * These fields are transient, so after Java deserialization they are all null, including the
	 * callbacks: their initializers do not run again. load would then pass null callbacks.
	 */
	private transient OnDataChangedListener mOnDataChanged;
	private transient OnDataLoadedListener mOnDataLoaded;
	/**
	 * Callback passed to {@link CardsCacheLoader}; copies the received cards into this model.
	 */
	private transient ExtendedDataCallback mCardsLoaded = new ExtendedDataCallback() {
		
		@Override
		public void onDataReceivedProgress(int progress) {}
		
		@Override
		public void onDataReceived(Object info, boolean success) {
			onDataReceived((ContactCardsModel) info, success);
		}
		
		@Override
		public void onError(String exceptionString, String url, String apiData) {
			ContactCards.this.onError(exceptionString, url, apiData);
		}
		
		@Override
		public void onApiCallCompleted() {}

		// Replaces this model's list and version with the received ones, sharing the same list
		// object. A null model leaves both unchanged, and the success flag is not used.
		public void onDataReceived(final ContactCardsModel contactCardsModel,
				final boolean success) {
			String tag = AppLogger.TAG;
			if (contactCardsModel != null) {
				ContactCards.this.cardsList = contactCardsModel.cardsList;
				ContactCards.this.cardsVersion = contactCardsModel.cardsVersion;
			}
		}

		@Override
		public void onNoDataChanged() {}
	};
	
	/**
	 * Callback passed to {@link CardsCacheLoader}<br/>
	 * Used to notify the caller when the card data has actually changed.
	 */
	private transient ExtendedDataCallback mCardDataChanged = new ExtendedDataCallback() {
		
		@Override
		public void onDataReceivedProgress(int progress) {}
		
		@Override
		public void onDataReceived(Object info, boolean success) {
			onDataReceived((ContactCardsModel) info, success);
		}

		public void onDataReceived(ContactCardsModel contactCardsModel, boolean success) {
			if (mOnDataChanged != null) {
				mOnDataChanged.onDataChanged(contactCardsModel, success);
			}
			else {
				AppLogger.log("mOnDataChanged is null");
			}
		}

		@Override
		public void onError(String exceptionString, String url, String apiData) {
			ContactCards.this.onError(exceptionString, url, apiData);
		}

		// "No change" reaches the listener as onDataChanged(null, false).
		@Override
		public void onNoDataChanged() {
			if (mOnDataChanged != null) {
				mOnDataChanged.onDataChanged(null, false);
			}
		}

		@Override
		public void onApiCallCompleted() {
			// Completion is reported only to the load listener, not to the change listener.
			if (mOnDataLoaded != null) {
				mOnDataLoaded.onApiCallCompleted();
			} else {
				AppLogger.log("mOnDataLoaded is null");
			}
		}
		
	};
	
	/**
	 * Method to set the data load listener
	 *
	 */
	public void setDataLoadListener(OnDataLoadedListener listener) {
		mOnDataLoaded = listener;
	}
	
	/**
	 * Method to set the on data changed listener
	 */
	public void setOnDataChanged(OnDataChangedListener listener) {
		mOnDataChanged = listener;
	}

	/**
	 * Method to load the contact cards
	 */
	public void load(final IContact iContact) {
		String tag = AppLogger.TAG;
		
		CardsCacheLoader cardsCacheLoader = null;

		// An Identity uses the Identity-specific loader constructor, and every other contact uses
		// the general one.
		if(iContact instanceof Identity){
			cardsCacheLoader = new CardsCacheLoader((Identity) iContact, mCardsLoaded, mCardDataChanged);
		}else{
			cardsCacheLoader = new CardsCacheLoader(iContact, mCardsLoaded, mCardDataChanged);
		}

		// run() is called directly on the caller's thread, not on a new thread. Set the listeners
		// before calling load so the callbacks can reach them.
		cardsCacheLoader.run();
	}

	/**
	 * Errors from both callbacks end up here. They are dropped silently when no load listener is
	 * set.
	 */
	private void onError(final String exceptionString, final String url, final String apiData) {
		if (mOnDataLoaded != null) {
			mOnDataLoaded.onError(exceptionString, url, apiData);
		}
	}
	
	
	
}
