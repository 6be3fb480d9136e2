/*
 * Shows a five-page introduction in a ViewPager, and its next action opens the game screen.
 * onCreate reads the deep-link and source extras and counts contacts, from the local database when
 * an account exists or else from the contact provider. It then builds the page models, wraps each
 * one in an EducationFragment through an argument Bundle, and installs them with a page indicator.
 * animateIntroViews staggers the appearance of a page's tagged views once per page, recording done
 * pages in shownPages. setupPages starts SyteniaGameActivity and closes this screen, and the
 * static accessors return the base class's activity and analytics fields.
 */
package com.lansanor.contextrogameeducation;

import com.bravatix.utils.AppLogger;
import app.callbacks.ClickDispatcher;

import app.education.BaseEducationActivity;
import app.education.EducationPagerAdapter;

import educationpages.DelayedStartRunnable;
import app.education.EducationFragment;
import educationpages.EducationPage;
import educationpages.IntroAnimationRunnable;
import educationpages.PageChangeListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import logging.Logger2;

import com.melrivex.SyteniaGameActivity;
import com.bravatix.R;
import com.bravatix.models.ContactDbManager;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.ContactProviderHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import analytics.AnalyticsHelper;

public class SyteniaGameEducationActivity extends BaseEducationActivity {
  public static final int DEFAULT_VALUE = 0;
  /**
   * Maps a page number to whether its intro animation has already been scheduled; a missing key
   * counts as not shown.
   */
  public final HashMap<Integer, Boolean> shownPages = new HashMap<>();
  public ArrayList<EducationPage> pages;
  public String startGameSource = null;

  public SyteniaGameEducationActivity() {
    // This value is copied into every fragment's arguments in onCreate.
    isSmallScreen = false;
  }

  /**
   * Checks the views tagged "1" to "5". A view whose tag appears in the page's string array gets
   * an IntroAnimationRunnable, delayed 300 ms more than the previous scheduled one. If the array
   * lists "1", "3" and "4", they run at 300, 600 and 900 ms.
   */
  public static void animateIntroViews( SyteniaGameEducationActivity mActivity, final int
      pageNumber) {

    Handler handler = new Handler();
    EducationFragment fragment = (EducationFragment) mActivity.viewPager.getAdapter()
        .instantiateItem(mActivity.viewPager, pageNumber);
    Boolean isShown = mActivity.shownPages.get(pageNumber);

    // A fragment without a view is not marked as shown, so a later call for the same page can
    // still animate it.
    if (fragment.getView() != null && (isShown == null || !isShown)) {
      int i = 1;
      int numberOfViews = 5;
      int delay = 300;

      while (i <= numberOfViews) {
        // Search for views using i in the tag
        View view = fragment.getView().findViewWithTag(String.valueOf(i));

        // List of views to show for a page
        String currentView = Logger2.join(pageNumber, "intro_views_page");

        // The array resource name is built from the page number; a resource that doesn't exist
        // would make getStringArray throw.
        int viewId = mActivity.mActivity.getResources().getIdentifier(currentView, "array",
            mActivity.mActivity.getPackageName());
        String[] views = mActivity.mActivity.getResources().getStringArray(viewId);
        // Sorting is required because binarySearch only gives correct results on a sorted array.
        Arrays.sort(views);

        if (Arrays.binarySearch(views, String.valueOf(i)) >= 0) {
          handler.postDelayed(new IntroAnimationRunnable(mActivity, view, i,
              fragment), delay);
          delay += 300;
        }
        i++;
      }
      // Mark the current fragment as shown
      mActivity.shownPages.put(pageNumber, true);
    }
  }

  public static AnalyticsHelper getTrackingAnalytics( SyteniaGameEducationActivity mActivity) {
    return mActivity.mAnalytics;
  }

  /**
   * These three accessors return the same base-class field.
   */
  public static Activity getActivity( SyteniaGameEducationActivity mActivity) {
    return mActivity.mActivity;
  }

  public static Activity getHostActivity( SyteniaGameEducationActivity mActivity) {
    return mActivity.mActivity;
  }

  public static Activity getOwnerActivity( SyteniaGameEducationActivity mActivity) {

    return mActivity.mActivity;
  }

  public static AnalyticsHelper getAnalytics( SyteniaGameEducationActivity mActivity) {
    return mActivity.mAnalytics;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A deep-link launch hides the get-in button, leaves on back press and sets the source to
    // "game".
    if(getIntent().getBooleanExtra("is_deep_link_flag",false)){
      showGetInButton = false;
      exitOnBackPress = true;
      startGameSource = "game";
    }

    try{
      // An explicit source extra overrides the default, including the deep-link value set above.
      String sourceExtra = getIntent().getStringExtra("com.bravatix.activities:SyteniaGameEducationActivity:startGameSource");
      if (sourceExtra != null) {
        startGameSource = sourceExtra;
      }

      mActivity.getSharedPreferences("intouchid_shared_preferences", Context
          .MODE_PRIVATE).edit();
    }catch(Exception e){
      e.printStackTrace();
    }

    nextClickListener = new ClickDispatcher(this, 2);

    int contactsCount = 0;
    try{
      // Any failure while counting leaves the count at 0, which selects the generic header below.
      if(mIntouchAccountManager.getAccount() != null){
        contactsCount = ContactDbManager.getContactsCount();
      }else{
        contactsCount = ContactProviderHelper.instance.getAllContactsCount();
      }
    }catch(Exception e){
      AppLogger.logError("Crash : Reason : " + e.getMessage());
      contactsCount = 0;
    }


    ArrayList<EducationPage> pagesArrayList = new ArrayList<>();

    EducationPage page0 = new EducationPage();
    page0.header = "Remember the people you met 6 months ago?";
    page0.headerHighlight = "met 6 months ago";
    page0.content = "It's difficult to remember everyone we meet, we understand!";
    page0.mainImageId = R.drawable.ic_vector_ed_clueless;
    pagesArrayList.add(page0);

    EducationPage page1 = new EducationPage();
    // At 50 or more the count appears in the text, so 120 contacts give "all the 120 people"; 49
    // gives the generic wording. Each headerHighlight repeats words from its header.
    if(contactsCount >= 50){
      page1.headerHighlight = "all the " + contactsCount + " people";
      page1.header = "We will help you remember all the " + contactsCount + " people on your phone!";
    }else{
      page1.headerHighlight = "all the people";
      page1.header = "We will help you remember all the people on your phone!";
    }
    page1.mainImageId = R.drawable.ic_sytenia_icon_notifications;
    page1.topImageId = R.drawable.education_top_image;
    pagesArrayList.add(page1);

    EducationPage page2 = new EducationPage();
    page2.header = "How about adding some context to all those you remember?";
    page2.headerHighlight = "context";
    page2.cardImageId = R.drawable.ed_contact_card;
    page2.mainGifId = 106;
    pagesArrayList.add(page2);

    EducationPage page3 = new EducationPage();
    page3.header = "Make it fun with Emojis!";
    page3.headerHighlight = "Emojis";
    page3.cardImageId = R.drawable.ed_emoji_selector;
    page3.mainGifId = 106;
    pagesArrayList.add(page3);

    EducationPage page4 = new EducationPage();
    page4.header = "Now you will never forget Bob Smith!";
    page4.headerHighlight = "Bob Smith";
    page4.cardImageId = R.drawable.ed_ed_is_it_bob_card;
    page4.mainGifId = 200;
    pagesArrayList.add(page4);

    pages = pagesArrayList;

    // Each indicator segment gets an equal share of the width left after a 10 dp margin per page.
    // With a 1080 px screen, 30 px per 10 dp and 5 pages, the width is (1080 − 150) / 5 = 186 px.
    float screenWidth = AppUtils.getScreenWidth(mActivity);
    int pageCount = pages.size();
    float marginTotal = AppUtils.dpToPx(10, mActivity) * pageCount;
    float lineWidth = (screenWidth - marginTotal) / pages.size();
    pageIndicator.setLineWidth(lineWidth);

    ArrayList<Fragment> fragments = new ArrayList<>();
    for (EducationPage page : pages) {
      boolean isLastPage = false;
      // Only the page at the final index is flagged, so only the last fragment gets isLastPage
      // true.
      if (pages.indexOf(page) == pages.size() - 1) {
        isLastPage = true;
      }
      boolean showGetInButton1 = showGetInButton;
      boolean isSmallScreen1 = isSmallScreen;
      String startGameSource1 = startGameSource;
      Fragment fragment = new EducationFragment();
      Bundle args = new Bundle();
      // Each fragment receives its page data and display flags under these argument keys.
      args.putParcelable("educationfragment:data", page);
      args.putString("educationfragment:source", startGameSource1);
      args.putBoolean("educationfragment:showGetIn", showGetInButton1);
      args.putBoolean("educationfragment:isLastPage", isLastPage);
      args.putBoolean("educationfragment:isSmallScreen", isSmallScreen1);
      fragment.setArguments(args);
      fragments.add(fragment);
    }
    Activity activity = mActivity;
    FragmentManager supportFragmentManager = getSupportFragmentManager();
    EducationPagerAdapter adapter = new EducationPagerAdapter(supportFragmentManager, 0);
    adapter.pages = fragments;
    pagerAdapter = adapter;


    // Setting the offscreen limit to the page count keeps every page's fragment alive instead of
    // letting the pager drop it after a swipe.
    viewPager.setOffscreenPageLimit(pages.size());
    viewPager.setAdapter(pagerAdapter);
    pageIndicator.setViewPager(viewPager);

    viewPager.addOnPageChangeListener(new PageChangeListener(this));

    // Posting to the pager runs the start step after the current layout pass, passing the time at
    // which it was posted.
    viewPager.post(new DelayedStartRunnable(this, System.currentTimeMillis(), 0));
  }

  @Override
  public final void setupPages() {
    mActivity.startActivity(new Intent(mActivity, SyteniaGameActivity.class));
    finish();
  }

}
