/*
 * Shows the signed-in account's scanned business cards as a paged list, fetched five at a time
 * from the server, and lets the user open a card, link it to a contact, or delete it. A load
 * starts when the view is created, on swipe-to-refresh, on a new-card broadcast while the fragment
 * is resumed, and when the user scrolls near the end of the list. Every load goes through
 * loadScannedCards, whose results reach scannedCardsCallback, which either builds the adapter or
 * appends to it. The fields page, maxItemCount, canLoadMore, loadGeneration and adapter are shared
 * by the scroll listener, the reset paths and the callbacks, so they must change together. Taps on
 * a card, its status or its menu lead to the details screen, a contact lookup and card update, or
 * deletion.
 */
package com.bravatix.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.bravatix.activities.BusinessCardCapture;
import com.bravatix.activities.BusinessCardDetailsActivity;
import app.jalvirix.ContactNavigator;
import com.bravatix.activities.ContactPickActivity;
import com.bravatix.adapters.BusinessCardAdapter;
import com.bravatix.models.BusinessCard;
import com.bravatix.models.BusinessCardResponse;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.IContact;
import app.network.ApiClientFactory;
import com.bravatix.restapi.BravaTixApiClient;
import com.bravatix.util.AppUtils;
import com.bravatix.util.BusinessCardStore;
import com.bravatix.util.Logger;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.eltavik.account.AccountUtils;

import java.util.ArrayList;

import net.BravaTix.R;
import net.common.ui.UiHelper;

import ui.notice.widget.message.bar.MessageBar;
import ui.notice.widget.message.bar.MessageBarStyle;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedString;
import java.net.HttpURLConnection;

/**
 * Uses mActivity, mIntouchAccountManager and mEasyTracker, which are not declared here and so come
 * from its superclass chain.
 */
public class BusinessCardsListFragment extends  BaseFragment {

	/**
	 * Holds the list, its empty view, its progress views and its swipe-to-refresh. It is null
	 * until onViewCreated, which is why the list callbacks check it before use.
	 */
	SuperRecyclerView superRecyclerView;


	/**
	 * A null adapter means no page has been shown since the last reset. The next successful load
	 * then creates a new adapter instead of appending, and showEmptyState shows the full empty
	 * screen instead of a message bar.
	 */
	private BusinessCardAdapter adapter;

	/**
	 * Zero-based index of the last requested page. The scroll listener raises it, rollBackPage
	 * lowers it after a failed load, and the refresh paths set it back to 0.
	 */
	private int page = 0;
	/**
	 * Largest item count the scroll listener has seen. The next page is requested only after the
	 * count rises above this value.
	 */
	private int maxItemCount = 0;
	/**
	 * True while the scroll listener waits for the item count to grow past maxItemCount. False
	 * once the count has grown, which lets the near-end check request the next page.
	 */
	private boolean canLoadMore = true;
	/**
	 * Each reset increments this counter. Every request captures its value and drops any response
	 * whose value is stale, so a page fetched before a refresh is never appended to the new list.
	 */
	private int loadGeneration = 0;

	/**
	 * Built once in onCreate with the token current at that time. List loads and deletes use it.
	 */
	BravaTixApiClient apiClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The auth token of the current account is needed before any request can be made, so the
        // client is built here, ahead of the first load in onViewCreated.
        String accountDetails = AccountUtils.getAuthToken(mIntouchAccountManager.account);
        apiClient = ApiClientFactory.create(mActivity,accountDetails);


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.list_recycler_layout, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		superRecyclerView = (SuperRecyclerView) view.findViewById(R.id.super_recycler_view);
		// Attaches the empty layout inside the recycler's empty container, so showEmptyState and
		// the scan-button lookup below can find its views.
		LayoutInflater.from(view.getContext()).inflate(R.layout.business_cards_empty, superRecyclerView.getEmptyView(), true);

		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				getActivity());
		superRecyclerView.setLayoutManager(linearLayoutManager);

		superRecyclerView.getRecyclerView().addOnScrollListener(
				new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						// Example with pages of 5: after page 0 loads, the count of 5 is above the
						// max of 0, so canLoadMore turns false and max becomes 5. Further
						// scrolling before page 1 arrives sees 5, which is not above 5, so no
						// second request is sent.
						LinearLayoutManager linearLayoutManager = (LinearLayoutManager) (superRecyclerView
								.getRecyclerView().getLayoutManager());
						int visibleItemCount = recyclerView
								.getChildCount();
						int totalItemCount = linearLayoutManager
								.getItemCount();
						int firstVisibleItem = linearLayoutManager
								.findFirstVisibleItemPosition();

						// total item count should be > max value seen
						if (canLoadMore && totalItemCount > maxItemCount) {
							canLoadMore = false;
							maxItemCount = totalItemCount;
						}
						if (!canLoadMore) {

							// Load the next page when close to the end of the list
							if ((totalItemCount - visibleItemCount) <= (firstVisibleItem +2 )) {
								superRecyclerView.getMoreProgressView().setVisibility(View.VISIBLE);
								page++;
								// Reset before the request, so the next load waits until the new
								// page's items raise the count above maxItemCount, unless the
								// request rolls the page back.
								canLoadMore = true;
								loadScannedCards();
							}
						}
					}
				});

        // The empty layout may lack this button, so it is looked up and wired only when present.
        // Tapping it opens the card capture screen.
        View emptyBtn = superRecyclerView.getEmptyView().findViewById(R.id.scan_business_card);
        if(emptyBtn != null){
            emptyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, BusinessCardCapture.class);
                    startActivity(intent);
                }
            });
        }

		superRecyclerView
				.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						Logger.debug(" refresh");
						// Starts the list over: the bumped loadGeneration drops any in-flight
						// replies, and the null adapter makes the next result replace the list
						// instead of being appended to it.
						page = 0;
						maxItemCount = 0;
						adapter = null;
						loadGeneration++;
						loadScannedCards();
					}
				});

		// First load, for page 0.
		loadScannedCards();

	}

	/**
	 * Requests one page of 5 cards at the current zero-based page index. With no network it shows
	 * the offline message instead, and the page counter is rolled back.
	 */
	private void loadScannedCards(){

		// With no network no request is made. The page is rolled back so that a scroll-triggered
		// page can be requested again later.
		if (!UiHelper.isNetworkAvailable(mActivity)) {
			rollBackPage();
			showEmptyState(getString(R.string.msg_no_internet));
		} else {

			// Captured here so each reply can be compared with loadGeneration when it arrives.
			final int generation = loadGeneration;
			// Requests the page with a page size of 5. Replies are forwarded to
			// scannedCardsCallback only if no reset happened in the meantime.
			apiClient.getScannedCards(page, 5, new Callback<BusinessCardResponse>() {
				@Override
				public void success(BusinessCardResponse businessCardResponse, Response response) {
					if (generation == loadGeneration) {
						scannedCardsCallback.success(businessCardResponse, response);
					}
				}

				@Override
				public void failure(RetrofitError error) {
					if (generation == loadGeneration) {
						scannedCardsCallback.failure(error);
					}
				}
			});
		}
	}

	/**
	 * Undoes the increment made for a load that did not complete. Example: page 2 fails, so page
	 * becomes 1 and the gate closes, and the next near-end scroll raises it back to 2 and retries.
	 * At page 0 nothing changes.
	 */
	private void rollBackPage(){
		if (page > 0) {
			page--;
			canLoadMore = false;
		}
	}

	/**
	 * Reports a message in one of two ways: on the empty screen when no cards are listed, or as an
	 * error message bar when an adapter exists.
	 */
	final void showEmptyState(String message){
		View empty = superRecyclerView.getEmptyView();
		View emptyscanButton = empty.findViewById(R.id.scan_business_card);
		if(empty != null && adapter == null){
			// Hides the initial loading indicator so the empty screen is not drawn under it.
			superRecyclerView.getProgressView().setVisibility(View.INVISIBLE);
			empty.setVisibility(View.VISIBLE);
			emptyscanButton.setVisibility(View.VISIBLE);

			TextView emptyText2 = (TextView) empty.findViewById(R.id.create_business_cards_subtitle2);
			TextView emptyText = (TextView) empty.findViewById(R.id.create_business_cards_title);
			TextView emptyText5= (TextView) empty.findViewById(R.id.create_business_cards_subtitle1);
			TextView emptyText6= (TextView) empty.findViewById(R.id.create_business_cards_subtitle3);
			// When the subtitle view exists, the message replaces the title and the other
			// subtitles, and the scan button is hidden again. Without it, the empty screen shows
			// its scan button.
			if(emptyText2 != null){
				emptyText2.setText(message);
				emptyText.setVisibility(View.GONE);
				emptyText5.setVisibility(View.GONE);
				emptyText6.setVisibility(View.GONE);
				emptyscanButton.setVisibility(View.GONE);
			}
		} else {
            // Cards are already listed here, so the error appears over the list instead of
            // replacing it.
            MessageBar.make(mActivity, message, MessageBarStyle.ERROR, (ViewGroup) getView()).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
        // Pairs with the registration in onResume, so the new-card broadcast triggers a reload
        // only while the fragment is resumed. Android throws if a receiver that is not registered
        // is unregistered, so the two calls must stay paired.
        mActivity.unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		mActivity.registerReceiver(refreshReceiver, new IntentFilter(
                "com.bravatix.intent.action.new_business_card"));
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == android.app.Activity.RESULT_OK){
			// Request 21 comes from cardClickListener. Returning from the details screen redraws
			// the list from the adapter's current cards.
			if(requestCode == 21){

				if(isAdded()) {
					adapter.notifyDataSetChanged();
				}

			} else if(requestCode == 31){
                // Request 31 comes from statusClickListener, which sends a card position to the
                // contact picker.
                Logger.debug("Result returned in REQUEST_CODE_PICK_CONTACT");
                if(null != data){
                    Uri uri = data.getData();
                    if(uri != null){
                        // The position was put under the card-id key by statusClickListener. It is
                        // -1 when the extra is missing.
                        int position = data.getIntExtra("com.bravatix.intent.extras.scanned_card_id", -1);
                        Logger.debug("position: "+position);

                        BusinessCard card = adapter.getCard(position); //TODO Need NPE check
                        // The picked contact's id is the last path segment of the returned URI.
                        String IContactID = uri.getLastPathSegment();
                        if(!AppUtils.isEmpty(IContactID) && card != null){

                            // The lookup runs in ContactLookupTask, and its result is attached to
                            // this card.
                            new ContactLookupTask(card).execute(IContactID);

                        } else {
                            Logger.error("Failed to parse IContactID");
                        }
                    } else {
                        Logger.error("URI is null");
                    }
                }
            }
		}
	}

    /**
     * Looks up a locally stored contact by id in the background, attaches it to a card, and then
     * sends the whole updated card to the server. A progress dialog covers both the lookup and the
     * upload, and if no contact is found only the dialog is dismissed.
     */
    private final class ContactLookupTask extends AsyncTask<String, Void, IContact> {
        private final BusinessCard card;

        @Override
        protected void onPostExecute(IContact iContact) {
            Logger.debug("Result returned in AsyncTask2");
            UiHelper.dismissProgressDialog();
            // A missing contact leaves the card unchanged and sends no update.
            if(iContact != null && card != null){
                card.setIContact(iContact);
                adapter.notifyDataSetChanged();

                if(card != null){
                    if(!UiHelper.isNetworkAvailable(mActivity)){
                        Snackbar.make(getView(), getString(R.string.msg_no_internet), Snackbar.LENGTH_SHORT).show();
                    } else {
                      UiHelper.showProgressDialog(mActivity, null, getString(R.string.please_wait_dots), true);
                        
                        // Builds a fresh client with the token current at this moment, instead of
                        // reusing the fragment's client.
                        String accountID = AccountUtils.getAuthToken(mIntouchAccountManager.account);
                        BravaTixApiClient apiClient = ApiClientFactory.create(mActivity, accountID);

                        // The whole card, including the contact just attached, is serialized by
                        // Gson as the update body.
                        String JSONBusinessCard = new Gson().toJson(card);

                        TypedString typedString = new TypedString(JSONBusinessCard.toString());

                        apiClient.updateScannedCards(card.getId(), typedString, null, new Callback<Response>() {
                            @Override
                            public void failure(RetrofitError error) {

                                UiHelper.dismissProgressDialog();
                                if(error != null){
                                    // An adapter exists at this point, so the error appears as a
                                    // message bar.
                                    showEmptyState(AppUtils.getErrorMessage(mActivity, error.getResponse()));
                                }
                            }

                            @Override
                            public void success(Response response, Response response2) {
                                UiHelper.dismissProgressDialog();
                                // Only HTTP 200 counts as success. Any other status is reported
                                // through showEmptyState.
                                if(response.getStatus() == HttpURLConnection.HTTP_OK){
                                    MessageBar.make(mActivity, R.string.label_card_updated, MessageBarStyle.SUCCESS).show();
                                } else {
                                    showEmptyState(AppUtils.getErrorMessage(mActivity, response));
                                }
                            }


                        });
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Logger.debug("Result returned in AsyncTask1");
            // Shown before the background lookup starts and dismissed in onPostExecute.
            UiHelper.showProgressDialog(mActivity, null, getString(R.string.please_wait_dots), false);
        }


        @Override
        protected IContact doInBackground(String... strings) {
            if (strings.length > 0) {
                // Finds the stored contact row by the id taken from the picker URI. The result is
                // null when there is no id or no matching row.
                ContactDb contactDb = ContactDbManager.getByIContactId(null, strings[0]);
                return contactDb != null ? contactDb.toIContact() : null;
            } else {
                return null;
            }
        }

        public ContactLookupTask(BusinessCard card){
            this.card = card;
        }
    }

	/**
	 * Click listener for the card note or card itself
	 */
	private OnClickListener cardClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
            // Sends a different analytics event depending on whether the note or the card itself
            // was tapped. Both then open the details screen.
            if(v.getId() == R.id.textview_card_note){
                Logger.debug("Tapped on note...");
                mEasyTracker.send(MapBuilder.createEvent("business_cards_list", "card_note_tap",
                        "User tapped on the note for the card", null).build());

            } else {
                Logger.debug("Tapped on card...");
                mEasyTracker.send(MapBuilder.createEvent("business_cards_list", "card_tap",
                        "User tapped on the card itself", null).build());

            }
			Object tag = v.getTag();
			if(tag instanceof BusinessCard){
				BusinessCard card = (BusinessCard) tag;
				
				Intent scannedCardDetailsIntent = new Intent(getActivity(), BusinessCardDetailsActivity.class);
				// Despite its name, this holds the card id. The card is put in BusinessCardStore
				// under that id, and the details screen receives only the id.
				String position = card.getId();
                BusinessCardStore.getInstance();
                BusinessCardStore.put(position, card);
                scannedCardDetailsIntent.putExtra("com.bravatix.intent.extras.scanned_card_id", position);
                // True only when the note was tapped, so the details screen can focus on the note.
                scannedCardDetailsIntent.putExtra("com.bravatix.intent.extras.focus_on_note", v.getId() == R.id.textview_card_note);
				startActivityForResult(scannedCardDetailsIntent, 21);
				
			} else {
				Logger.error("Unexpected object type received from view. Excepted BusinessCard. Found: "+ tag);
			}
		}
	};
	
	private OnClickListener statusClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            mEasyTracker.send(MapBuilder.createEvent("business_cards_list", "card_status_tap",
                    "User tapped status in the card", null).build());

            Object tag = view.getTag();
            // The status view is tagged with the card's adapter position, not with the card
            // itself.
            if(tag instanceof Integer){
                int position = (int)tag;
                BusinessCard card = ((BusinessCardAdapter) superRecyclerView.getAdapter()).getCard(position);
                if(card != null) {
                    IContact iContact = card.getIcontact();
                    /*
                     * When icontact details are available [or IContact is already created]:
                     * 1) Open contacts details
                     */
                    if(iContact != null && !AppUtils.isEmpty(iContact.getIcontact_id())) {
                        mActivity.startActivity(ContactNavigator.createDetailsIntentById(mActivity, iContact.getIcontact_id()));
                        return;
                    }
                    /*
                     * When no contact has been chosen for the scanned card yet.
                     */
                    BusinessCard.Transcription transcription = card.getTranscription();
                    if(transcription != null){
                        String status = transcription.getStatus();
                        if(status != null){
                            // Status "none" starts the contact picker, passing the position so
                            // onActivityResult can find the card. Status "processing" shows an
                            // info dialog, and any other status does nothing.
                            if(status.equalsIgnoreCase("none")){
                                Intent intent =  new Intent(mActivity, ContactPickActivity.class);
                                intent.putExtra("com.bravatix.intent.extras.scanned_card_id", position);
                                startActivityForResult(intent, 31);
                                return;
                            } else if(status.equalsIgnoreCase("processing")){
                                UiHelper.showInfoDialog(mActivity, null, getString(R.string.info_convert_scanned_card));
                            }
                        }
                    } else {
                        Logger.warn("Transcription is null");
                    }

                } else {
                    Logger.warn("BusinessCard is null");
                }
            } else {
                Logger.error("Unexpected object type received from view. Excepted Integer. Found: "+ tag);
            }

        }
    };

	private OnClickListener menuClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            mEasyTracker.send(MapBuilder.createEvent("business_cards_list", "menu_tap",
                    "User tapped on the menu for a card", null).build());

            final Object tag = v.getTag();

            // The popup offers only a delete entry. The menu tag holds the BusinessCard that the
            // delete acts on.
            PopupMenu popupMenu = new PopupMenu(mActivity, v);
            MenuInflater menuInflator = popupMenu.getMenuInflater();
            menuInflator.inflate(R.menu.delete, popupMenu.getMenu());
            popupMenu.show();

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.delete:

                            mEasyTracker.send(MapBuilder.createEvent("business_cards_list", "menu_delete_tap",
                                    "User tapped on the delete in the menu", null).build());

                            if(tag instanceof BusinessCard){
                                final BusinessCard card = (BusinessCard)tag;
                                UiHelper.showConfirmDialog(mActivity, getString(R.string.are_you_sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The card is marked deleted before the request is sent.
                                        // The failure handler clears the mark again.
                                        card.setDeleted(true); // Set to delete

                                        UiHelper.showProgressDialog(mActivity, null, getString(R.string.please_wait_dots), true);

                                        // Delete the card on the server
                                        apiClient.deleteScannedCard(card.getId(), new Callback<Object>() {
                                            @Override
                                            public void success(Object o, Response response) {
                                                if(isAdded()) {
                                                    UiHelper.dismissProgressDialog();
                                                    BusinessCardAdapter adapter = (BusinessCardAdapter) superRecyclerView.getAdapter();
                                                    // Removes the card from the adapter's list. The list
                                                    // is redrawn and success reported only if the card
                                                    // was still present.
                                                    boolean status = adapter.cards.remove(card);
                                                    if (status) {
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                    if (status) {
                                                        MessageBar.make(mActivity, R.string.label_card_deleted, MessageBarStyle.SUCCESS).show();
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                Logger.verbose("getFront" + error.getUrl());
                                                Logger.verbose("getResponse " + error.getResponse());
                                                Logger.verbose("getMessage " + error.getMessage());
                                                // Restores the card's state, since the server did
                                                // not delete it.
                                                card.setDeleted(false);
                                                if(isAdded()) {
                                                    UiHelper.dismissProgressDialog();
                                                    Snackbar.make(getView(), getString(R.string.error_something_wrong), Snackbar.LENGTH_LONG).show();
                                                }

                                            }

                                        });

                                    }
                                }, null);
                            }else{
                                Logger.error("Unexpected object type received from view. Excepted BusinessCard. Found: "+ tag);
                            }
                            // True marks the delete entry as handled. Any other entry returns
                            // false.
                            return true;
                    }
                    return false;
                }
            });


        }
    };

	/**
	 * Receives each page of cards after loadScannedCards has checked its generation. Success
	 * creates or extends the adapter, and failure rolls back the page and reports the error.
	 */
	private Callback<BusinessCardResponse> scannedCardsCallback = new Callback<BusinessCardResponse>() {

        @Override
        public void success(BusinessCardResponse businessCardResponse, Response response){
            Logger.verbose("Scanned cards resp: " + response.getBody());
            // Replies that arrive after the fragment is detached or its view is gone are ignored.
            if(isAdded() && superRecyclerView != null) {
                superRecyclerView.getMoreProgressView().setVisibility(View.GONE);
                // Only HTTP 200 with a non-null result list changes the list. A 200 with no body
                // or no results changes nothing.
                if(response.getStatus() == HttpURLConnection.HTTP_OK) {
                    if(businessCardResponse!= null) {
                        ArrayList<BusinessCard> scannedCards = businessCardResponse.getResults();
                        if(scannedCards != null) {
                            Logger.debug("number of scannedCards.size(): " + scannedCards.size());
                            View empty = superRecyclerView.getEmptyView();
                            empty.setVisibility(View.GONE);
                            // A null adapter means this is the first page since a reset, so a new
                            // adapter replaces the list. Otherwise the page is appended to the
                            // existing cards.
                            if (adapter == null) {
                                adapter = new BusinessCardAdapter(
                                        mActivity,
                                        scannedCards,
                                        cardClickListener,
                                        menuClickListener,
                                        statusClickListener
                                );
                                superRecyclerView.setAdapter(adapter);

                            } else {
                                adapter.cards.addAll(scannedCards);
                                adapter.notifyDataSetChanged();
                            }
                            Logger.debug("number of items: " + adapter.getItemCount());
                        }
                    }
                } else {
                    // Any status other than 200 undoes the page increment and reports the server's
                    // error.
                    rollBackPage();
                    showEmptyState(AppUtils.getErrorMessage(mActivity, response));
                }
            }
        }





        @Override
        public void failure(RetrofitError error) {
            // Rolled back before the isAdded check, so the page counter stays consistent even when
            // no UI is left to update.
            rollBackPage();
            if(isAdded() && superRecyclerView != null) {
                // Stops every loading indicator the request may have started: refresh, load-more
                // and initial progress.
                superRecyclerView.getSwipeToRefresh().setRefreshing(false);
                superRecyclerView.getMoreProgressView().setVisibility(View.GONE);
                superRecyclerView.getProgressView().setVisibility(View.GONE);
                if(error != null){
                    showEmptyState(AppUtils.getErrorMessage(mActivity, error.getResponse()));
                    Logger.info("getFront" + error.getUrl());
                    Logger.info("getResponse " + error.getResponse());
                    Logger.info("getMessage " + error.getMessage());
                    Logger.info("Failure... from scanned cards requests. ECode: " + error.getBody());
                }
            }
        }
    };

	/**
	 * Reacts to the new-card broadcast registered in onResume. It resets the list in the same way
	 * swipe-to-refresh does and loads page 0 again.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            page = 0;
            maxItemCount = 0;
            adapter = null;
            loadGeneration++;
            loadScannedCards();
        }
    };
}
