/*
 * Resolves deep-link URIs, both custom-scheme links and https links on several hosts, to the
 * activity class that should handle them, using one fixed, ordered table of Route entries. Each
 * entry pairs an activity class with a pattern string whose brace-delimited segments are
 * placeholders. The match method walks the table from top to bottom, parses the incoming string
 * with Uri2, and tests each entry's compiled regex against the string that Route.schemeHostAndPath
 * builds from the parsed uri. The first entry that passes is returned, and null is returned when
 * none does. Position in the list is the only priority rule, and the only state is the static,
 * read-only table.
 */
package app.deeplink;

import com.melrivex.SyteniaGameActivity;
import com.meltedex.CreateGroupActivity;
import com.bravatix.activities.BusinessCardCapture;
import com.bravatix.activities.CommonActivity;
import com.bravatix.activities.GroupPresetsActivity;
import com.bravatix.activities.HomeScreenV2;
import com.bravatix.activities.IdentityActivity;
import com.bravatix.activities.LoginWithMobile;
import com.bravatix.activities.UpgradePlans;
import com.bravatix.cardfragments.notice.SingleNoticeActivity;
import com.bravatix.home.DialerActivity;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.bravatix.activities.PrologActivityPhoneBasedAuth;
import com.bravatix.searchandexplore.SearchAndExploreActivity;
import com.lansanor.contextrogameeducation.SyteniaGameEducationActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.eltavik.otheractivities.CommonWebViewActivity;
import router.Route;
import router.Router;
import router.Uri2;

public final class RouteTable implements Router {
  // Deep link patterns, checked in order; the first match wins.
  public static final List<Route> routes =
      Collections.unmodifiableList(
          Arrays.asList(
              new Route(
                  NextGenContactDetailsView.class,
                  "orbit://mci/{mci}/ci/{card_iuid}/{param1}/{param2}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkup://mci/{mci}/ci/{card_iuid}/{param1}/{param2}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkupapp://mci/{mci}/ci/{card_iuid}/{param1}/{param2}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "spaces://mci/{mci}/ci/{card_iuid}/{param1}/{param2}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "orbit://mci/{mci}/ci/{card_iuid}/{param1}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkup://mci/{mci}/ci/{card_iuid}/{param1}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkupapp://mci/{mci}/ci/{card_iuid}/{param1}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "spaces://mci/{mci}/ci/{card_iuid}/{param1}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "orbit://mci/{mci}/ci/{card_iuid}/{param1}/{param2}"),
              new Route(
                  HomeScreenV2.class,
                  "https://orbit.example/{param1}/{param2}/{param3}/{param4}/"),
              new Route(
                  HomeScreenV2.class,
                  "https://linkup.example/{param1}/{param2}/{param3}/{param4}/"),
              new Route(
                  HomeScreenV2.class,
                  "https://linkupapp.example/{param1}/{param2}/{param3}/{param4}/"),
              new Route(
                  HomeScreenV2.class,
                  "https://www.orbit.example/{param1}/{param2}/{param3}/{param4}/"),
              new Route(
                  HomeScreenV2.class,
                  "https://www.linkup.example/{param1}/{param2}/{param3}/{param4}/"),
              new Route(
                  HomeScreenV2.class,
                  "https://www.linkupapp.example/{param1}/{param2}/{param3}/{param4}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkup://mci/{mci}/ci/{card_iuid}/{param1}/{param2}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkupapp://mci/{mci}/ci/{card_iuid}/{param1}/{param2}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "spaces://mci/{mci}/ci/{card_iuid}/{param1}/{param2}"),
              new Route(
                  HomeScreenV2.class,
                  "https://www.orbit.example/{param1}/{param2}/{param1}/{param3}/{param4}"),
              new Route(
                  HomeScreenV2.class,
                  "https://www.linkup.example/{param1}/{param2}/{param1}/{param3}/{param4}"),
              new Route(
                  HomeScreenV2.class,
                  "https://www.linkupapp.example/{param1}/{param2}/{param1}/{param3}/{param4}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "orbit://mci/{mci}/ci/{card_iuid}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "orbit://ui/{ui}/ci/{card_iuid}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "orbit://username/{userid}/ci/{card_iuid}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkup://mci/{mci}/ci/{card_iuid}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkup://ui/{ui}/ci/{card_iuid}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkup://username/{userid}/ci/{card_iuid}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkupapp://mci/{mci}/ci/{card_iuid}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkupapp://ui/{ui}/ci/{card_iuid}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkupapp://username/{userid}/ci/{card_iuid}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "spaces://mci/{mci}/ci/{card_iuid}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "spaces://ui/{ui}/ci/{card_iuid}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "spaces://username/{userid}/ci/{card_iuid}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "orbit://mci/{mci}/ci/{card_iuid}/{param1}"),
              new Route(HomeScreenV2.class, "https://orbit.example/{param1}/{param2}/{param3}/"),
              new Route(HomeScreenV2.class, "https://linkup.example/{param1}/{param2}/{param3}/"),
              new Route(HomeScreenV2.class, "https://linkupapp.example/{param1}/{param2}/{param3}/"),
              new Route(HomeScreenV2.class, "https://www.orbit.example/{param1}/{param2}/{param3}/"),
              new Route(
                  HomeScreenV2.class,
                  "https://www.linkup.example/{param1}/{param2}/{param3}/"),
              new Route(
                  HomeScreenV2.class,
                  "https://www.linkupapp.example/{param1}/{param2}/{param3}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkup://mci/{mci}/ci/{card_iuid}/{param1}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkupapp://mci/{mci}/ci/{card_iuid}/{param1}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "spaces://mci/{mci}/ci/{card_iuid}/{param1}"),
              new Route(
                  HomeScreenV2.class,
                  "https://orbit.example/{param1}/{param2}/{param3}/{param4}"),
              new Route(
                  HomeScreenV2.class,
                  "https://linkup.example/{param1}/{param2}/{param3}/{param4}"),
              new Route(
                  HomeScreenV2.class,
                  "https://linkupapp.example/{param1}/{param2}/{param3}/{param4}"),
              new Route(
                  HomeScreenV2.class,
                  "https://www.orbit.example/{param1}/{param2}/{param3}/{param4}"),
              new Route(
                  HomeScreenV2.class,
                  "https://www.linkup.example/{param1}/{param2}/{param3}/{param4}"),
              new Route(
                  HomeScreenV2.class,
                  "https://www.linkupapp.example/{param1}/{param2}/{param3}/{param4}"),
              new Route(IdentityActivity.class, "https://orbit.example/user/profile/"),
              new Route(IdentityActivity.class, "https://linkup.example/user/profile/"),
              new Route(IdentityActivity.class, "https://linkupapp.example/user/profile/"),
              new Route(IdentityActivity.class, "https://www.orbit.example/user/profile/"),
              new Route(
                  IdentityActivity.class,
                  "https://www.linkup.example/user/profile/"),
              new Route(
                  IdentityActivity.class,
                  "https://www.linkupapp.example/user/profile/"),
              new Route(
                  DialerActivity.class,
                  "linkupapp://dialer/{number}/call/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "orbit://mci/{mci}/ci/{card_iuid}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "orbit://mci/{mci}/{cardname}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "orbit://ui/{ui}/ci/{card_iuid}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "orbit://username/{userid}/ci/{card_iuid}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "orbit://username/{userid}/{cardname}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkup://mci/{mci}/ci/{card_iuid}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkup://mci/{mci}/{cardname}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkup://ui/{ui}/ci/{card_iuid}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkup://username/{userid}/ci/{card_iuid}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkup://username/{userid}/{cardname}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkupapp://mci/{mci}/ci/{card_iuid}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkupapp://mci/{mci}/{cardname}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkupapp://ui/{ui}/ci/{card_iuid}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkupapp://username/{userid}/ci/{card_iuid}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkupapp://username/{userid}/{cardname}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "spaces://mci/{mci}/ci/{card_iuid}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "spaces://mci/{mci}/{cardname}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "spaces://ui/{ui}/ci/{card_iuid}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "spaces://username/{userid}/ci/{card_iuid}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "spaces://username/{userid}/{cardname}/"),
              new Route(HomeScreenV2.class, "https://orbit.example/{param1}/{param2}/{param3}"),
              new Route(HomeScreenV2.class, "https://linkup.example/{param1}/{param2}/{param3}"),
              new Route(HomeScreenV2.class, "https://linkupapp.example/{param1}/{param2}/{param3}"),
              new Route(GroupPresetsActivity.class, "orbit://groups/create_new/"),
              new Route(SearchAndExploreActivity.class, "orbit://search/by_voice/"),
              new Route(PrologActivityPhoneBasedAuth.class, "orbit://start_flow/edu_all_features/"),
              new Route(CommonWebViewActivity.class, "https://orbit.example/apps/"),
              new Route(IdentityActivity.class, "https://orbit.example/user/profile"),
              new Route(CommonWebViewActivity.class, "https://linkup.example/apps/"),
              new Route(IdentityActivity.class, "https://linkup.example/user/profile"),
              new Route(CommonWebViewActivity.class, "https://linkupapp.example/apps/"),
              new Route(IdentityActivity.class, "https://linkupapp.example/user/profile"),
              new Route(CommonWebViewActivity.class, "https://www.orbit.example/apps/"),
              new Route(IdentityActivity.class, "https://www.orbit.example/user/profile"),
              new Route(CommonWebViewActivity.class, "https://www.linkup.example/apps/"),
              new Route(IdentityActivity.class, "https://www.linkup.example/user/profile"),
              new Route(CommonWebViewActivity.class, "https://www.linkupapp.example/apps/"),
              new Route(IdentityActivity.class, "https://www.linkupapp.example/user/profile"),
              new Route(GroupPresetsActivity.class, "linkup://groups/create_new/"),
              new Route(SearchAndExploreActivity.class, "linkup://search/by_voice/"),
              new Route(PrologActivityPhoneBasedAuth.class, "linkupapp://about/linkupapp/"),
              new Route(GroupPresetsActivity.class, "linkupapp://groups/create_new/"),
              new Route(SearchAndExploreActivity.class, "linkupapp://search/by_voice/"),
              new Route(PrologActivityPhoneBasedAuth.class, "linkupapp://start_flow/edu_all_features/"),
              new Route(
                  SyteniaGameEducationActivity.class,
                  "linkupapp://start_flow/edu_remember_everyone/"),
              new Route(GroupPresetsActivity.class, "spaces://groups/create_new/"),
              new Route(SearchAndExploreActivity.class, "spaces://search/by_voice/"),
              new Route(PrologActivityPhoneBasedAuth.class, "spaces://start_flow/edu_all_features/"),
              new Route(NextGenContactDetailsView.class, "orbit://contact/{icontact_id}/"),
              new Route(HomeScreenV2.class, "orbit://explore/{explore_category}/"),
              new Route(CreateGroupActivity.class, "orbit://groups/create_new/{param}"),
              new Route(NextGenContactDetailsView.class, "orbit://mci/{mci}/"),
              new Route(SingleNoticeActivity.class, "orbit://notice/{iuid}/comments"),
              new Route(HomeScreenV2.class, "orbit://start_flow/{flow_name}/"),
              new Route(NextGenContactDetailsView.class, "orbit://ui/{ui}/"),
              new Route(LoginWithMobile.class, "orbit://verification/digits/{phonenumber}"),
              new Route(HomeScreenV2.class, "https://orbit.example/{param1}/"),
              new Route(HomeScreenV2.class, "https://linkup.example/{param1}/"),
              new Route(HomeScreenV2.class, "https://linkupapp.example/{param1}/"),
              new Route(HomeScreenV2.class, "https://www.orbit.example/{param1}/"),
              new Route(HomeScreenV2.class, "https://www.linkup.example/{param1}/"),
              new Route(HomeScreenV2.class, "https://www.linkupapp.example/{param1}/"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkup://contact/{icontact_id}/"),
              new Route(HomeScreenV2.class, "linkup://explore/{explore_category}/"),
              new Route(CreateGroupActivity.class, "linkup://groups/create_new/{param}"),
              new Route(NextGenContactDetailsView.class, "linkup://mci/{mci}/"),
              new Route(SingleNoticeActivity.class, "linkup://notice/{iuid}/comments"),
              new Route(HomeScreenV2.class, "linkup://start_flow/{flow_name}/"),
              new Route(NextGenContactDetailsView.class, "linkup://ui/{ui}/"),
              new Route(
                  LoginWithMobile.class,
                  "linkup://verification/digits/{phonenumber}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkupapp://contact/{icontact_id}/"),
              new Route(
                  DialerActivity.class,
                  "linkupapp://dialer/{number}/call"),
              new Route(
                  DialerActivity.class,
                  "linkupapp://dialer/{number}/"),
              new Route(
                  HomeScreenV2.class,
                  "linkupapp://explore/{explore_category}/"),
              new Route(
                  CreateGroupActivity.class,
                  "linkupapp://groups/create_new/{param}"),
              new Route(NextGenContactDetailsView.class, "linkupapp://mci/{mci}/"),
              new Route(
                  SingleNoticeActivity.class,
                  "linkupapp://notice/{iuid}/comments"),
              new Route(
                  HomeScreenV2.class,
                  "linkupapp://start_flow/{flow_name}/"),
              new Route(NextGenContactDetailsView.class, "linkupapp://ui/{ui}/"),
              new Route(
                  LoginWithMobile.class,
                  "linkupapp://verification/digits/{phonenumber}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "spaces://contact/{icontact_id}/"),
              new Route(
                  HomeScreenV2.class,
                  "spaces://explore/{explore_category}/"),
              new Route(
                  CreateGroupActivity.class,
                  "spaces://groups/create_new/{param}"),
              new Route(NextGenContactDetailsView.class, "spaces://mci/{mci}/"),
              new Route(
                  SingleNoticeActivity.class,
                  "spaces://notice/{iuid}/comments"),
              new Route(
                  HomeScreenV2.class,
                  "spaces://start_flow/{flow_name}/"),
              new Route(NextGenContactDetailsView.class, "spaces://ui/{ui}/"),
              new Route(
                  LoginWithMobile.class,
                  "spaces://verification/digits/{phonenumber}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "orbit://mci/{mci}/{cardname}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "orbit://username/{userid}/{cardname}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkup://mci/{mci}/{cardname}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkup://username/{userid}/{cardname}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkupapp://mci/{mci}/{cardname}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkupapp://username/{userid}/{cardname}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "spaces://mci/{mci}/{cardname}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "spaces://username/{userid}/{cardname}"),
              new Route(BusinessCardCapture.class, "orbit://businesscards/scan"),
              new Route(GroupPresetsActivity.class, "orbit://groups/create_new"),
              new Route(SearchAndExploreActivity.class, "orbit://search/by_voice"),
              new Route(SearchAndExploreActivity.class, "orbit://search/"),
              new Route(SearchAndExploreActivity.class, "orbit://search"),
              new Route(
                  PrologActivityPhoneBasedAuth.class,
                  "orbit://start_flow/edu_all_features"),
              new Route(
                  SyteniaGameActivity.class,
                  "orbit://start_flow/remember_them_game"),
              new Route(
                  LoginWithMobile.class,
                  "orbit://verification/digits"),
              new Route(HomeScreenV2.class, "orbit://{param1}"),
              new Route(CommonWebViewActivity.class, "https://orbit.example/apps"),
              new Route(CommonWebViewActivity.class, "https://linkup.example/apps"),
              new Route(CommonWebViewActivity.class, "https://linkupapp.example/apps"),
              new Route(CommonWebViewActivity.class, "https://www.orbit.example/apps"),
              new Route(HomeScreenV2.class, "https://www.orbit.example/"),
              new Route(CommonWebViewActivity.class, "https://www.linkup.example/apps"),
              new Route(HomeScreenV2.class, "https://www.linkup.example/"),
              new Route(CommonWebViewActivity.class, "https://www.linkupapp.example/apps"),
              new Route(HomeScreenV2.class, "https://www.linkupapp.example/"),
              new Route(BusinessCardCapture.class, "linkup://businesscards/scan"),
              new Route(GroupPresetsActivity.class, "linkup://groups/create_new"),
              new Route(SearchAndExploreActivity.class, "linkup://search/by_voice"),
              new Route(SearchAndExploreActivity.class, "linkup://search/"),
              new Route(SearchAndExploreActivity.class, "linkup://search"),
              new Route(
                  SyteniaGameActivity.class,
                  "linkup://start_flow/remember_them_game"),
              new Route(UpgradePlans.class, "linkup://upgrade"),
              new Route(
                  LoginWithMobile.class,
                  "linkup://verification/digits"),
              new Route(HomeScreenV2.class, "linkup://{param1}"),
              new Route(PrologActivityPhoneBasedAuth.class, "linkupapp://about/linkupapp"),
              new Route(
                  BusinessCardCapture.class,
                  "linkupapp://businesscards/scan"),
              new Route(DialerActivity.class, "linkupapp://dialer/"),
              new Route(DialerActivity.class, "linkupapp://dialer"),
              new Route(
                  GroupPresetsActivity.class,
                  "linkupapp://groups/create_new"),
              new Route(
                  SearchAndExploreActivity.class,
                  "linkupapp://search/by_voice"),
              new Route(SearchAndExploreActivity.class, "linkupapp://search/"),
              new Route(SearchAndExploreActivity.class, "linkupapp://search"),
              new Route(
                  PrologActivityPhoneBasedAuth.class,
                  "linkupapp://start_flow/edu_all_features"),
              new Route(
                  SyteniaGameEducationActivity.class,
                  "linkupapp://start_flow/edu_remember_everyone"),
              new Route(
                  SyteniaGameActivity.class,
                  "linkupapp://start_flow/remember_them_game"),
              new Route(UpgradePlans.class, "linkupapp://upgrade"),
              new Route(
                  LoginWithMobile.class,
                  "linkupapp://verification/digits"),
              new Route(HomeScreenV2.class, "linkupapp://{param1}"),
              new Route(
                  BusinessCardCapture.class,
                  "spaces://businesscards/scan"),
              new Route(GroupPresetsActivity.class, "spaces://groups/create_new"),
              new Route(SearchAndExploreActivity.class, "spaces://search/by_voice"),
              new Route(SearchAndExploreActivity.class, "spaces://search/"),
              new Route(SearchAndExploreActivity.class, "spaces://search"),
              new Route(
                  PrologActivityPhoneBasedAuth.class,
                  "spaces://start_flow/edu_all_features"),
              new Route(
                  SyteniaGameActivity.class,
                  "spaces://start_flow/remember_them_game"),
              new Route(
                  LoginWithMobile.class,
                  "spaces://verification/digits"),
              new Route(HomeScreenV2.class, "spaces://{param1}"),
              new Route(CommonActivity.class, "orbit://businesscards/{param1}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "orbit://contact/{icontact_id}"),
              new Route(HomeScreenV2.class, "orbit://contact/{icontact_id}"),
              new Route(HomeScreenV2.class, "orbit://explore/{explore_category}"),
              new Route(NextGenContactDetailsView.class, "orbit://mci/{mci}"),
              new Route(SingleNoticeActivity.class, "orbit://notice/{iuid}"),
              new Route(HomeScreenV2.class, "orbit://share_app/{shareapp}"),
              new Route(HomeScreenV2.class, "orbit://start_flow/{flow_name}"),
              new Route(NextGenContactDetailsView.class, "orbit://ui/{ui}"),
              new Route(HomeScreenV2.class, "https://orbit.example/{param1}"),
              new Route(HomeScreenV2.class, "https://linkup.example/{param1}"),
              new Route(HomeScreenV2.class, "https://linkupapp.example/{param1}"),
              new Route(HomeScreenV2.class, "https://www.orbit.example/{param1}"),
              new Route(HomeScreenV2.class, "https://www.linkup.example/{param1}"),
              new Route(HomeScreenV2.class, "https://www.linkupapp.example/{param1}"),
              new Route(
                  CommonActivity.class,
                  "linkup://businesscards/{param1}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkup://contact/{icontact_id}"),
              new Route(
                  HomeScreenV2.class,
                  "linkup://contact/{icontact_id}"),
              new Route(
                  HomeScreenV2.class,
                  "linkup://explore/{explore_category}"),
              new Route(NextGenContactDetailsView.class, "linkup://mci/{mci}"),
              new Route(SingleNoticeActivity.class, "linkup://notice/{iuid}"),
              new Route(
                  HomeScreenV2.class,
                  "linkup://share_app/{shareapp}"),
              new Route(
                  HomeScreenV2.class,
                  "linkup://start_flow/{flow_name}"),
              new Route(NextGenContactDetailsView.class, "linkup://ui/{ui}"),
              new Route(
                  CommonActivity.class,
                  "linkupapp://businesscards/{param1}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkupapp://contact/{icontact_id}"),
              new Route(
                  HomeScreenV2.class,
                  "linkupapp://contact/{icontact_id}"),
              new Route(
                  DialerActivity.class,
                  "linkupapp://dialer/{number}"),
              new Route(
                  HomeScreenV2.class,
                  "linkupapp://explore/{explore_category}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkupapp://mci/{mci}"),
              new Route(
                  SingleNoticeActivity.class,
                  "linkupapp://notice/{iuid}"),
              new Route(
                  HomeScreenV2.class,
                  "linkupapp://share_app/{shareapp}"),
              new Route(
                  HomeScreenV2.class,
                  "linkupapp://start_flow/{flow_name}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "linkupapp://ui/{ui}"),
              new Route(
                  CommonActivity.class,
                  "spaces://businesscards/{param1}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "spaces://contact/{icontact_id}"),
              new Route(
                  HomeScreenV2.class,
                  "spaces://contact/{icontact_id}"),
              new Route(
                  HomeScreenV2.class,
                  "spaces://explore/{explore_category}"),
              new Route(NextGenContactDetailsView.class, "spaces://mci/{mci}"),
              new Route(
                  SingleNoticeActivity.class,
                  "spaces://notice/{iuid}"),
              new Route(
                  HomeScreenV2.class,
                  "spaces://share_app/{shareapp}"),
              new Route(
                  HomeScreenV2.class,
                  "spaces://start_flow/{flow_name}"),
              new Route(
                  NextGenContactDetailsView.class,
                  "spaces://ui/{ui}")));

  // Returns the first route whose pattern matches the scheme, host and path of the uri.
  @Override
  public final Route match(String uri) {
    for (Route route : routes) {
      // The input string is parsed again on each pass through the loop, and the result depends
      // only on uri, not on route. If Uri2.parse returns null for this input, it does so on every
      // pass, so the condition below is false each time and the loop runs to the end without
      // returning. The method then falls through to the null result at the bottom instead of
      // throwing.
      Uri2 parsed = Uri2.parse(uri);
      if (parsed != null && route.regex.matcher(Route.schemeHostAndPath(parsed)).find()) {
        // Returns the Route object held in the static table itself, so every caller that resolves
        // to this entry gets the same shared instance. Callers read the target activity and
        // pattern from it rather than receiving a fresh result object.
        return route;
      }
    }
    // Reached when no entry's regex finds a match, or when Uri2.parse returned null for the input.
    // Callers of match must handle a null result, for example an unknown scheme or a path that no
    // listed pattern accepts.
    return null;
  }
}
