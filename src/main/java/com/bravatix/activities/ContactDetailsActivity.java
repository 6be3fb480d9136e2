/*
 * Shows a contact's profile as a set of swipeable cards in a ViewPager with a sliding tab strip.
 * onCreate finds the contact from the launching intent and then calls loadTabs. The contact can
 * come from a deep link, which checks the local database by user name and otherwise runs a server
 * search. It can also come from an id looked up in the cache or the database, from a parcelled
 * object, or from a contact id. loadTabs picks one of four builders from the display name, the
 * "internal_user" feature flag and whether the contact has an MCI; each builder creates the card
 * fragments, pushes their titles into the tab strip and returns a CardsPagerAdapter. The contact
 * field is shared state read by the builders and by the ContactHolder methods, and the change flag
 * that cards set is returned to the caller in finish.
 */
package com.bravatix.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.bravatix.adapters.CardsPagerAdapter;
import com.bravatix.cards.ContactBioCard;
import com.bravatix.cards.ContactInfoCard;
import com.bravatix.cards.BillCard;
import com.bravatix.cards.MembersCard;
import com.bravatix.cards.MessagesCard;
import com.bravatix.cards.NoticesCard;
import com.bravatix.cards.PnrStatusCard;
import com.bravatix.cards.ServicesCard;
import com.bravatix.cards.TrainScheduleCard;
import com.bravatix.interfaces.CardInterface;
import com.bravatix.interfaces.ContactHolder;
import com.bravatix.util.AppUtils;
import com.bravatix.util.BusinessCardStore;
import features.FeatureFlags;
import com.bravatix.util.Logger;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactDbManager;
import com.bravatix.models.ContactInfo;
import com.bravatix.models.IContact;
import com.bravatix.models.IContactsCache;
import com.bravatix.models.IRawContact;
import com.bravatix.models.Name;
import com.bravatix.models.Phone;
import app.network.ApiClientFactory;
import com.bravatix.restapi.BravaTixApiClient;
import com.bravatix.views.SlidingTabLayout;
import com.eltavik.helperclasses.AccountDataStore;
import com.eltavik.profiledisplay.ProfileDisplayFragment;
import com.bravatix.fragments.InfoFragment;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.BravaTix.R;
import net.common.ui.UiHelper;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Hosts the contact cards and, as a ContactHolder, hands the resolved contact to them and records
 * whether they changed it.
 */
public class ContactDetailsActivity extends BaseActivity implements ContactHolder {

	/**
	 * The contact being shown; it stays null until one of the intent paths in onCreate or the
	 * search callback fills it, and every builder reads it.
	 */
	private IContact contact = null;
	private String lastUsername = null;

	/**
	 * Set by cards through hasIContactDataChanged and reported to the caller under
	 * "contact_data_changed" when the activity finishes; it stays false unless a card reports a
	 * change.
	 */
	private boolean contactDataChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		Intent it = getIntent();
		// The deep-link path runs first. When the user is in the local database the tabs load at
		// once; otherwise checkOnApi starts a server search whose callback loads the tabs later.
		if(getIntent().getBooleanExtra("is_deep_link_flag",false)){
			Bundle extras = getIntent().getExtras();
			try{
				if(extras != null){
					URI dli;
					String deepLinkUri;
					if(extras.containsKey("deep_link_uri") && (deepLinkUri = extras.getString("deep_link_uri")) != null){
						dli = new URI(deepLinkUri);
					}else{
						dli = null;
					}
					if(dli != null){
						// Check if this is our scheme, otherwise ignore
						String scheme = dli.getScheme();
						// Only URIs whose scheme is "bravatix", in any case, are handled; the user
						// name itself comes from the separate "userid" extra, not from the URI.
						if (scheme != null && scheme.equalsIgnoreCase("bravatix")) {
							if(extras.containsKey("userid")){
								String username = extras.getString("userid");
								ContactDb trial = ContactDbManager.getByUsername(null, username);
								if(trial != null){
									contact = trial.toIContactWithRawContacts();
									loadTabs(false);
								}else{
									// Asynchronous: loadTabs(true) runs from searchCallback once
									// the search succeeds, so the contact is treated as searched.
									checkOnApi(username);
								}
							}else{
								Logger.error("Path not received. Deep Linking not possible");
							}
						}
					} else {
						Logger.error("URL received for deep linking is null");
					}
				} else {
					Logger.error("Null bundle received. Cannot proceed");
				}
			} catch (URISyntaxException ur) {
				Logger.error("Unsupported URL received. can not parse");
			}catch (Exception e){
				e.printStackTrace();
				Logger.error("Crash: Deep linking aborted.");
			}
		}
		// These extras are checked in order: IContact id, then parcelled IContact, then contact
		// id, and only the first one present is used. They are also checked for deep-link intents
		// and can replace the contact found above, but the tabs are not reloaded below in that
		// case.
		if (it.hasExtra("icontact_id")) {
			String id = it.getStringExtra("icontact_id");
			Logger.debug("Input is IContact ID: " + id);
			// The in-memory cache is tried first; the database is the fallback, and the converted
			// contact includes its raw contacts.
			contact = IContactsCache.getInstance().get(id);
			if (contact == null) {
				// Get ContactDb
				ContactDb contactDb = ContactDbManager.getByIContactId(null, id);
				if (contactDb != null) {
					contact = contactDb.toIContactWithRawContacts();
				}
			}
		}
		else if(it.hasExtra("icontact")) {
			Logger.debug("Input is iContact object");
			contact = it.getParcelableExtra("icontact");
		}
		else if(it.hasExtra("contact_id")) {
			String contactId = it.getStringExtra("contact_id");
			Logger.debug("Input is ContactID: "+contactId);
			contact = ContactDbManager.getIContactForContactId(contactId);
			if (contact == null) {
				Logger.error("No iContactDB found for ContactID ("+contactId+")");
			}
		}

		// A deep-link intent never finishes here, because its tabs were loaded or a search is
		// pending from the branch above. For any other intent a missing contact closes the
		// activity, and finish still returns RESULT_OK.
		if (contact == null && !getIntent().getBooleanExtra("is_deep_link_flag",false)) {
			this.finish();
		}else if(contact != null && !getIntent().getBooleanExtra("is_deep_link_flag",false)){
			loadTabs(false);
		}
	}

	/**
	 * Builds the card pager for the current contact; isSearched is true when the contact came from
	 * the server search. The branches are tried in order: a railway name, then an airtel or hdfc
	 * name (both also need internal_user), then a contact with an MCI or a searched one, then an
	 * empty MCI. For example, "HDFC Bank" without the flag skips the name branch and falls through
	 * to the MCI tests.
	 */
	protected final void loadTabs(boolean isSearched){
		// Makes the container visible again, since the search failure callback hides it.
		LinearLayout empty_layout = (LinearLayout) findViewById(R.id.container);
		if(empty_layout != null){
			empty_layout.setVisibility(View.VISIBLE);
		}

		SlidingTabLayout mSlidingTabLayout;
		ViewPager mViewPager;
		CardsPagerAdapter mPagerAdapter = null;
		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		mSlidingTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(mActivity, R.color.blue));
		mSlidingTabLayout.setCustomTabView(R.layout.tab_view_text);
		mSlidingTabLayout.setTabStripColor(R.color.white);
		mViewPager = (ViewPager)findViewById(R.id.pager);
		Name name = null;
		String contactMci = null;
		if(contact != null) {
			name = contact.getName();
			contactMci = contact.getMci();
		}
		String nameForDisplay = "";
		if(name != null)
			nameForDisplay = contact.getName().getNameForDisplay();
		Logger.info("display name : "+nameForDisplay);
		if(FeatureFlags.getInstance(mActivity).hasPermission("internal_user")){
			Logger.info("Has permission");
		}else{
			Logger.error("Does not have the permission");
		}
		// The prefix test runs on the lowercased display name, so "Indian Railways Enquiry"
		// matches; an empty name matches none of the name branches.
		if(nameForDisplay.toLowerCase().startsWith("indian railways") && FeatureFlags.getInstance(mActivity).hasPermission("internal_user")){
			mPagerAdapter = buildRailwayAdapter(mSlidingTabLayout);
		}else if((nameForDisplay.toLowerCase().startsWith("airtel") ||
				nameForDisplay.toLowerCase().startsWith("hdfc")) && FeatureFlags.getInstance(mActivity).hasPermission("internal_user")){
			Logger.info("airtel OR hdfc");
			mPagerAdapter = buildAirtelAdapter(mSlidingTabLayout);
		}else if(contactMci != null || isSearched){
			if(!FeatureFlags.getInstance(mActivity).hasPermission("internal_user") && !mIntouchAccountManager.isTestAccount()){
				mPagerAdapter = buildInfoAdapter(mSlidingTabLayout, isSearched);
			}else{
				mPagerAdapter = buildInfoAdapter(mSlidingTabLayout, isSearched);
			}
		}else if(TextUtils.isEmpty(contactMci)){
			Logger.info("manual contacts");
			mPagerAdapter = buildManualAdapter(mSlidingTabLayout);
		}
		// Closes the dialog that checkOnApi may have shown, since this method also runs from the
		// search callback.
		AppUtils.dismissProgressDialog();
		mViewPager.setAdapter(mPagerAdapter);
		// Keeps two pages on each side of the current one alive, so cards are not rebuilt on every
		// swipe.
		mViewPager.setOffscreenPageLimit(2);
		// The builder has already set the tab titles; linking the strip to the pager must come
		// before the starting tab is chosen.
		mSlidingTabLayout.setViewPager(mViewPager);
		mViewPager.setCurrentItem(findSelectedTabIndex(mSlidingTabLayout));
	}

	/**
	 * Returning false means no options menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result;
		result = false;
		return result;
	}

	/**
	 * The home button closes through finish, so the change flag is still returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;

		switch(item.getItemId()) {
			case android.R.id.home:
				this.finish();
				result = true;
				break;

			default:
				result = false;
				break;
		}
		return result;
	}

	/**
	 * Every exit path, including the early finish in onCreate, reports RESULT_OK with the flag.
	 */
	@Override
	public void finish() {

		// Send back result to the calling activity
		Intent it = new Intent();
		it.putExtra("contact_data_changed", contactDataChanged);
		ContactDetailsActivity.this.setResult(RESULT_OK, it);

		super.finish();
	}

	// --------------------------------------------------------
	// Implementation of ContactHolder
	// --------------------------------------------------------

	@Override
	public IContact getIContact() {
		// Null while a deep-link search is pending or when no contact was found.
		return contact;
	}

	@Override
	public void hasIContactDataChanged(boolean changed) {
		// The last call wins, so a card that reports false after another reported true clears the
		// flag.
		contactDataChanged = changed;
		Logger.debug("hasChanged iContact? " + contactDataChanged);
	}


	/**
	 * The first tab is a ProfileDisplayFragment for a local contact, or an InfoFragment when a
	 * username extra is present or the contact was searched. Groups then get notices and members
	 * cards. Other contacts get a messages card and, for internal users, a ContactInfoCard at
	 * index 1, a ContactBioCard and possibly a bill card. Titles are collected from the final
	 * list, so their order matches the pages.
	 */
	private CardsPagerAdapter buildInfoAdapter(SlidingTabLayout mSlidingTabLayout, boolean isSearched){
		Bundle profileCardBundle = null;
		boolean hasOptionsMenu = true;
		ProfileDisplayFragment profileCard;
		ArrayList<Fragment> fragments = new ArrayList<>();
		profileCardBundle = new Bundle();
		String username = getIntent().getStringExtra("com.bravatix.intent.extras.contact.username");
		// Only a blank username together with a contact that was not searched gives the offline
		// profile card.
		if(AppUtils.isBlank(username) && !isSearched) {
			Logger.debug("showing contact detilas");
			profileCard = new ProfileDisplayFragment();
		} else {
			Logger.debug("showing contact detilas online");
			if(getIntent().getBooleanExtra("is_deep_link_flag",false) && contact != null && isSearched){
				// Stores the contact under "deeplink_user_icontact" in the shared
				// BusinessCardStore, and only for a searched contact from a deep link.
				BusinessCardStore.getInstance().put("deeplink_user_icontact", contact);
			}
			// InfoFragment is assignable to the ProfileDisplayFragment variable, so it gets the
			// same arguments and titles below.
			profileCard =new InfoFragment();
		}
		profileCardBundle.putBoolean("has_options_menu", hasOptionsMenu);
		profileCard.setArguments(profileCardBundle);
		profileCard.setTitles("Info","Info");
		fragments.add(profileCard);
		String contactType = null;
		if(contact != null)
			contactType = contact.getType();
		//Check if it's a group
		if(contactType != null && contactType.equalsIgnoreCase("group")){
			//Add notices card
			NoticesCard noticesCard = new NoticesCard();
			noticesCard.setTitles(getString(R.string.label_notices), getString(R.string.label_notices));
			fragments.add(noticesCard);
			//Add members card
			MembersCard membersCard = new MembersCard();
			membersCard.setTitles(getString(R.string.label_members), getString(R.string.label_members));
			// The members path embeds the contact's MCI, so an MCI of "42" gives
			// "users/42/members"; contact is non-null here because its type was read.
			membersCard.setApiPath("users/"+contact.getMci()+"/members");
			fragments.add(membersCard);
		}else {
			//Add messages card
			MessagesCard messagesCard;
			// createMessagesCard returns null only when contact is null, and the messages tab is
			// then left out.
			messagesCard = createMessagesCard();
			if(messagesCard != null){
				messagesCard.setTitles(getString(R.string.label_messages),getString(R.string.label_messages));
				fragments.add(messagesCard);
			}
			ContactBioCard storedPersonalNoteCard = null;
			if (FeatureFlags.getInstance(mActivity).hasPermission("internal_user")) {
				// Inserted at index 1 so the info card sits right after the profile card, turning
				// [profile, messages] into [profile, info, messages]. When the messages card was
				// left out, index 1 is the end of the list, so the insert still works.
				fragments.add(1, new ContactInfoCard());
				storedPersonalNoteCard = new ContactBioCard();
				storedPersonalNoteCard.contact = contact;
			}
			if(storedPersonalNoteCard != null){
				fragments.add(storedPersonalNoteCard);
			}
			if(contact != null && FeatureFlags.getInstance(mActivity).hasPermission("internal_user")) {
				Logger.info("Deciding if contact is eligible for bills card");
				Logger.info(contact.getNameForDisplay());
				// Eligibility depends only on the words of the display name; see isBillsEligible.
				boolean eligibleForBills = isBillsEligible(contact.getName());
				if (eligibleForBills) {
					BillCard billsCard;
					Map<String, String> secondRowText = new HashMap<String, String>();
					secondRowText.put("bill_heading", "Amount owed");
					secondRowText.put("bill_sub_heading", "â‚¹ ");
					billsCard = new BillCard();
					billsCard.setTitles("Bill", "Bill");
					fragments.add(billsCard);
				} else {
					Logger.info("Not eligible for bills card");
				}
			}
		} // end of else part
		//region prepare tab text
		ArrayList<String> tmp = new ArrayList<>();
		for(Fragment card:fragments){
			// A card that does not implement CardInterface gets a null title, so the title array
			// stays aligned with the fragments by index.
			if(card instanceof CardInterface) {
				tmp.add(((CardInterface)card).getTabTitle());
			}else{
				tmp.add(null);
				Logger.warn("card is not implementing CardInterface");
			}
		}
		mSlidingTabLayout.setTabTitles(tmp.toArray(new String[tmp.size()]));
		//endregion
		return new CardsPagerAdapter(getSupportFragmentManager(),fragments);
	}

	/**
	 * Splits the lowercased display name on single spaces and returns true if any word equals
	 * "khirid" or "agency". For example, "City Agency" gives ["city", "agency"] and matches, while
	 * "agencies" or "agency-x" do not, since only whole words are compared. A null name or null
	 * display name returns false.
	 */
	private static boolean isBillsEligible(Name name){
		boolean ret = false;
		List listOfEligibleCompanies = Arrays.asList("khirid","agency");
		List<String> eachWord  = null;
		if(name != null){
			String nameForDisplay = name.getNameForDisplay();
			if(nameForDisplay != null){
				String arrayHash = nameForDisplay.toLowerCase();
				if(arrayHash != null){
					eachWord = Arrays.asList(arrayHash.split(" "));
					for(String company:eachWord){
						if(listOfEligibleCompanies.contains(company)){
							ret = true;
							break;
						}
					}
				}
			}
		}
		if(ret){
			Logger.info("Eligible for bills card");
			Logger.info("Returning true");
		}else{
			Logger.info("Not eligible");
			Logger.info("Retunrning false");
		}
		return ret;
	}

	/**
	 * Builds profile, messages, services and, for internal users, bill tabs. It expects contact
	 * and its primary raw contact to be non-null; the airtel/hdfc name test in loadTabs already
	 * requires a non-null contact.
	 */
	private CardsPagerAdapter buildAirtelAdapter(SlidingTabLayout mSlidingTabLayout){
		Bundle b = null;
		boolean hasOptionsMenu = true;
		ArrayList<Fragment> fragments = new ArrayList<>();
		ProfileDisplayFragment infoFrag = new ProfileDisplayFragment();
		b = new Bundle();
		b.putBoolean("has_options_menu",hasOptionsMenu);
		infoFrag.setArguments(b);
		infoFrag.setTitles(getString(R.string.label_info),getString(R.string.label_info));
		fragments.add(infoFrag);

		String nameForDisplay = "";
		Name name = contact.getName();
		if(name != null)
			nameForDisplay = name.getNameForDisplay();

		MessagesCard messagesCard = null;
		messagesCard = new MessagesCard();
		b = new Bundle();
		IRawContact irc = contact.getPrimaryIRawContact();
		ArrayList<Phone> phones = irc.getPhone();
		// Copies each phone number, in list order, into an array of the same size for the
		// "numbers" argument.
		String[] numbers = new String[phones.size()];
		int count = 0;
		for(Phone each:phones){
			numbers[count] = each.getPhoneNumber();
			count++;
		}
		b.putStringArray("numbers",numbers);
		b.putString("user_name",nameForDisplay);
		messagesCard.setArguments(b);
		messagesCard.setTitles(getString(R.string.label_messages),getString(R.string.label_messages));
		fragments.add(messagesCard);
		//Add services card
		ServicesCard servicesCard;
		servicesCard = new ServicesCard();
		b = new Bundle();
		// The services card receives the display name as "operator_name".
		b.putString("operator_name",nameForDisplay);
		servicesCard.setArguments(b);
		servicesCard.setTitles(getString(R.string.label_services), getString(R.string.label_services));
		fragments.add(servicesCard);
		//Add bills card
		if(FeatureFlags.getInstance(mActivity).hasPermission("internal_user")) {
			BillCard billsCard;
			Map<String, String> secondRowText = new HashMap<String, String>();
			secondRowText.put("bill_heading", "Amount owed");
			secondRowText.put("bill_sub_heading", "â‚¹ ");
			billsCard = new BillCard();
			billsCard.setTitles("Bill", "Bill");
			fragments.add(billsCard);
		}
		//region prepare tab text
		ArrayList<String> tmp = new ArrayList<>();
		for(Fragment card:fragments){
			if(card instanceof CardInterface) {
				tmp.add(((CardInterface)card).getTabTitle());
			}else{
				Logger.error("Looks like u added fragment in fragments list which is not a 'CARD'");
				tmp.add(null);
			}
		}
		mSlidingTabLayout.setTabTitles(tmp.toArray(new String[tmp.size()]));
		//endregion
		return new CardsPagerAdapter(getSupportFragmentManager(),fragments);
	}

	/**
	 * A fixed set of three tabs: profile, PNR status and train schedule; none of these cards
	 * receives the contact through arguments.
	 */
	private CardsPagerAdapter buildRailwayAdapter(SlidingTabLayout mSlidingTabLayout){
		ArrayList<Fragment> fragments = new ArrayList<>();
		Bundle b = null;
		boolean hasOptionsMenu = true;
		ProfileDisplayFragment infoFrag = new ProfileDisplayFragment();
		b = new Bundle();
		b.putBoolean("has_options_menu",hasOptionsMenu);
		infoFrag.setTitles(getString(R.string.label_info),getString(R.string.label_info));
		infoFrag.setArguments(b);
		fragments.add(infoFrag);
		//Add pnr card
		PnrStatusCard pnrCard;
		pnrCard = new PnrStatusCard();
		pnrCard.setTitles(getString(R.string.label_pnr_status), getString(R.string.label_pnr_status));
		fragments.add(pnrCard);
		//Add train schedule card
		TrainScheduleCard trainScheduleCard;
		trainScheduleCard = new TrainScheduleCard();
		trainScheduleCard.setTitles(getString(R.string.label_train_status), getString(R.string.label_train_status));
		fragments.add(trainScheduleCard);
		//region prepare tab text
		ArrayList<String> tmp = new ArrayList<>();
		for(Fragment card:fragments){
			if(card instanceof CardInterface) {
				tmp.add(((CardInterface)card).getTabTitle());
			}else{
				Logger.error("Looks like u added fragment in fragments list which is not a 'CARD'");
				tmp.add(null);
			}
		}
		mSlidingTabLayout.setTabTitles(tmp.toArray(new String[tmp.size()]));
		//endregion
		return new CardsPagerAdapter(getSupportFragmentManager(),fragments);
	}

	/**
	 * Used for a contact with no MCI: profile and messages tabs, plus a bill card for internal
	 * users whose name passes isBillsEligible. The messages card gets "numbers" only when a
	 * primary raw contact exists, and "user_name" is empty when there is no name.
	 */
	private CardsPagerAdapter buildManualAdapter(SlidingTabLayout mSlidingTabLayout){
		//Show both ProfileDisplay and Message card
		ArrayList<Fragment> fragments = new ArrayList<>();
		// The username extra is only logged here.
		String username = getIntent().getStringExtra("com.bravatix.intent.extras.contact.username");
		Logger.verbose(" username: "+ username);
		ProfileDisplayFragment infoFrag = new ProfileDisplayFragment();
		Bundle b = new Bundle();
		boolean hasOptionsMenu = true;
		b.putBoolean("has_options_menu",hasOptionsMenu);
		infoFrag.setTitles(getString(R.string.label_info),getString(R.string.label_info));
		infoFrag.setArguments(b);
		fragments.add(infoFrag);
		MessagesCard messagesCard = new MessagesCard();
		b = new Bundle();
		String nameForDisplay = "";
		Name name = null;
		IRawContact irc = null;
		if(contact != null) {
			irc = contact.getPrimaryIRawContact();
			name = contact.getName();
		}
		if(irc != null) {
			ArrayList<Phone> phones = irc.getPhone();
			String[] numbers = new String[phones.size()];
			int count = 0;
			for (Phone each : phones) {
				numbers[count] = each.getPhoneNumber();
				count++;
			}
			b.putStringArray("numbers", numbers);
		}
		if(name != null) {
			nameForDisplay = name.getNameForDisplay();
		}
		b.putString("user_name",nameForDisplay);
		messagesCard.setArguments(b);
		messagesCard.setTitles(getString(R.string.label_messages), getString(R.string.label_messages));
		fragments.add(messagesCard);
		//Add bills card
		if(FeatureFlags.getInstance(mActivity).hasPermission("internal_user")) {
			Logger.info("Deciding if contact is eligible for bills card");
			Logger.info(contact.getNameForDisplay());
			boolean eligibleForBills = isBillsEligible(contact.getName());
			if (eligibleForBills) {
				BillCard billsCard;
				Map<String, String> secondRowText = new HashMap<String, String>();
				secondRowText.put("bill_heading", "Amount owed");
				secondRowText.put("bill_sub_heading", "â‚¹ ");
				billsCard = new BillCard();
				billsCard.setTitles("Bill", "Bill");
				fragments.add(billsCard);
			} else {
				Logger.info("Not eligible for bills card");
			}
		}
		//region prepare tab text
		ArrayList<String> tmp = new ArrayList();
		for(Fragment card:fragments){
			if(card instanceof CardInterface) {
				tmp.add(((CardInterface)card).getTabTitle());
			}else{
				Logger.error("Looks like u added fragment in fragments list which is not a 'CARD'");
				tmp.add(null);
			}
		}
		mSlidingTabLayout.setTabTitles(tmp.toArray(new String[tmp.size()]));
		//endregion
		return new CardsPagerAdapter(getSupportFragmentManager(),fragments);
	}

	/**
	 * Returns the index of the first tab whose title contains the requested card name, ignoring
	 * case, or 0 when no name was given or nothing matches. The name comes from the deep link's
	 * "cardname" extra, but a "card_name" extra overrides it. For example, titles ["Info",
	 * "Messages", "Bill"] with the name "mess" give 1.
	 */
	private int findSelectedTabIndex(SlidingTabLayout mSlidingTabLayout){
		int ret = 0;
		String[] titles = mSlidingTabLayout.getTabTitles();
		String cardName = null;
		if(getIntent().getBooleanExtra("is_deep_link_flag",false)){
			Bundle extras = getIntent().getExtras();
			try{
				if(extras != null){
					URI dli;
					String deeplinkUri;
					// Repeats the deep-link checks from onCreate, so a card name is taken only
					// from a deep link with the bravatix scheme.
					if(extras.containsKey("deep_link_uri") && (deeplinkUri = extras.getString("deep_link_uri")) != null){
						dli = new URI(deeplinkUri);
					}else{
						dli = null;
					}
					if(dli != null){
						// Check if this is our scheme, otherwise ignore
						String scheme = dli.getScheme();
						if (scheme != null && scheme.equalsIgnoreCase("bravatix")) {
							if(extras.containsKey("cardname")){
								cardName = extras.getString("cardname");
							}else{
								Logger.error("Path not received. Deep Linking not possible");
							}
						}
					} else {
						Logger.error("URL received for deep linking is null");
					}
				} else {
					Logger.error("Null bundle received. Cannot proceed");
				}
			} catch (URISyntaxException ur) {
				Logger.error("Unsupported URL received. can not parse");
			}catch (Exception e){
				Logger.error("Crash: Deep linking aborted.");
			}
		}
		if(getIntent().hasExtra("card_name")){
			cardName = getIntent().getStringExtra("card_name");
		}
		if(cardName != null){
			for(int i=0; i < titles.length; i++){
				if(titles[i].toLowerCase().contains(cardName.toLowerCase())){
					ret = i;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns null when there is no contact. Otherwise the card gets the phone numbers of the
	 * primary raw contact and the display name. If getPhone returns null, "numbers" is stored as
	 * null and the name stays empty, because the name is read inside the same check.
	 */
	private MessagesCard createMessagesCard(){

		MessagesCard messagesCard = null;
		if(contact != null) {
			messagesCard = new MessagesCard();
			Bundle b = new Bundle();
			IRawContact irc = contact.getPrimaryIRawContact();
			// Starts as an empty list, so a missing raw contact gives a zero-length numbers array
			// rather than null.
			ArrayList<Phone> phones = new ArrayList<>();
			if(irc != null)
				phones = irc.getPhone();
			String[] numbers = null;
			String nameForDisplay = "";
			if(phones != null){
				numbers = new String[phones.size()];
				int count = 0;
				for (Phone each : phones) {
					numbers[count] = each.getPhoneNumber();
					count++;
				}
				Name name = contact.getName();
				if(name != null)
					nameForDisplay = name.getNameForDisplay();
			}
			b.putStringArray("numbers", numbers);
			b.putString("user_name", nameForDisplay);
			messagesCard.setArguments(b);
		}
		return messagesCard;
	}

	/**
	 * Handles the server search started by checkOnApi. On success Gson parses the body into
	 * ContactInfo, its contact replaces the field, and the tabs are built as searched;
	 * loadTabs(true) runs even when parsing gives null, keeping the earlier contact. On failure
	 * the dialog is closed and the container is swapped for the empty-message view.
	 */
	retrofit.Callback<Response> searchCallback = new retrofit.Callback<Response>() {
		@Override
		public void success(Response response, Response response2) {
			String responseString = AppUtils.readResponseBody(response);
			Gson gson = new Gson();
			ContactInfo contactInfo = gson.fromJson(responseString, ContactInfo.class);
			if(contactInfo != null){
				contact = contactInfo.getIContact();
			}
			loadTabs(true);
		}

		@Override
		public void failure(RetrofitError error) {
			AppUtils.dismissProgressDialog();
			LinearLayout empty_layout = (LinearLayout) findViewById(R.id.empty_msg);
			LinearLayout container = (LinearLayout) findViewById(R.id.container);
			// The views are swapped only when both exist in the current layout.
			if(empty_layout != null && container != null){
				container.setVisibility(View.GONE);
				empty_layout.setVisibility(View.VISIBLE);
			}
			Logger.error("API Failed, Error retriving contact info from server");
		}
	};

	/**
	 * Sends the user name as the "input" property of a JSON body to the user search call, using a
	 * client built with the stored sync token. Results arrive in searchCallback.
	 */
	private void checkOnApi(String username) {
		String xAuthToken = AccountDataStore.getSyncToken();

		// Create client for the API call
		BravaTixApiClient client = ApiClientFactory.createClient(mActivity, xAuthToken);

		JsonObject wrapper = new JsonObject();
		wrapper.addProperty("input", username);

		// Make a call to search for the user
		UiHelper.showProgressDialog(mActivity, null, getString(R.string.please_wait_dots), true);
		client.searchIntouchUser(wrapper, searchCallback);

	}
}
