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

/**
 * Has no instance fields, and match reads only the static table, so one instance behaves exactly
 * like any other. Because the class is final, the routing rules cannot be changed by subclassing;
 * they change only by editing the table below. Callers that depend only on Router get this table
 * lookup through match.
 */
public final class DeepLinkRouter implements Router {

    public final static List<Route> routes = Collections.unmodifiableList(Arrays.asList(
            new Route(NextGenContactDetailsView.class,"appone://mci/{mci}/ci/{card_iuid}/{param1}/{param2}/"),
            new Route(NextGenContactDetailsView.class,"apptwo://mci/{mci}/ci/{card_iuid}/{param1}/{param2}/"),
            new Route(NextGenContactDetailsView.class,"appthree://mci/{mci}/ci/{card_iuid}/{param1}/{param2}/"),
            new Route(NextGenContactDetailsView.class,"spaces://mci/{mci}/ci/{card_iuid}/{param1}/{param2}/"),
            new Route(NextGenContactDetailsView.class,"appone://mci/{mci}/ci/{card_iuid}/{param1}/"),
            new Route(NextGenContactDetailsView.class,"apptwo://mci/{mci}/ci/{card_iuid}/{param1}/"),
            new Route(NextGenContactDetailsView.class,"appthree://mci/{mci}/ci/{card_iuid}/{param1}/"),
            new Route(NextGenContactDetailsView.class,"spaces://mci/{mci}/ci/{card_iuid}/{param1}/"),
            new Route(NextGenContactDetailsView.class,"appone://mci/{mci}/ci/{card_iuid}/{param1}/{param2}"),
            new Route(HomeScreenV2.class,"https://appone.example/{param1}/{param2}/{param3}/{param4}/"),
            new Route(HomeScreenV2.class,"https://apptwo.example/{param1}/{param2}/{param3}/{param4}/"),
            new Route(HomeScreenV2.class,"https://appthree.example/{param1}/{param2}/{param3}/{param4}/"),
            new Route(HomeScreenV2.class,"https://www.appone.example/{param1}/{param2}/{param3}/{param4}/"),
            new Route(HomeScreenV2.class,"https://www.apptwo.example/{param1}/{param2}/{param3}/{param4}/"),
            new Route(HomeScreenV2.class,"https://www.appthree.example/{param1}/{param2}/{param3}/{param4}/"),
            new Route(NextGenContactDetailsView.class,"apptwo://mci/{mci}/ci/{card_iuid}/{param1}/{param2}"),
            new Route(NextGenContactDetailsView.class,"appthree://mci/{mci}/ci/{card_iuid}/{param1}/{param2}"),
            new Route(NextGenContactDetailsView.class,"spaces://mci/{mci}/ci/{card_iuid}/{param1}/{param2}"),
            new Route(HomeScreenV2.class,"https://www.appone.example/{param1}/{param2}/{param1}/{param3}/{param4}"),
            new Route(HomeScreenV2.class,"https://www.apptwo.example/{param1}/{param2}/{param1}/{param3}/{param4}"),
            new Route(HomeScreenV2.class,"https://www.appthree.example/{param1}/{param2}/{param1}/{param3}/{param4}"),
            new Route(NextGenContactDetailsView.class,"appone://mci/{mci}/ci/{card_iuid}/"),
            new Route(NextGenContactDetailsView.class,"appone://ui/{ui}/ci/{card_iuid}/"),
            new Route(NextGenContactDetailsView.class,"appone://username/{userid}/ci/{card_iuid}/"),
            new Route(NextGenContactDetailsView.class,"apptwo://mci/{mci}/ci/{card_iuid}/"),
            new Route(NextGenContactDetailsView.class,"apptwo://ui/{ui}/ci/{card_iuid}/"),
            new Route(NextGenContactDetailsView.class,"apptwo://username/{userid}/ci/{card_iuid}/"),
            new Route(NextGenContactDetailsView.class,"appthree://mci/{mci}/ci/{card_iuid}/"),
            new Route(NextGenContactDetailsView.class,"appthree://ui/{ui}/ci/{card_iuid}/"),
            new Route(NextGenContactDetailsView.class,"appthree://username/{userid}/ci/{card_iuid}/"),
            new Route(NextGenContactDetailsView.class,"spaces://mci/{mci}/ci/{card_iuid}/"),
            new Route(NextGenContactDetailsView.class,"spaces://ui/{ui}/ci/{card_iuid}/"),
            new Route(NextGenContactDetailsView.class,"spaces://username/{userid}/ci/{card_iuid}/"),
            new Route(NextGenContactDetailsView.class,"appone://mci/{mci}/ci/{card_iuid}/{param1}"),
            new Route(HomeScreenV2.class,"https://appone.example/{param1}/{param2}/{param3}/"),
            new Route(HomeScreenV2.class,"https://apptwo.example/{param1}/{param2}/{param3}/"),
            new Route(HomeScreenV2.class,"https://appthree.example/{param1}/{param2}/{param3}/"),
            new Route(HomeScreenV2.class,"https://www.appone.example/{param1}/{param2}/{param3}/"),
            new Route(HomeScreenV2.class,"https://www.apptwo.example/{param1}/{param2}/{param3}/"),
            new Route(HomeScreenV2.class,"https://www.appthree.example/{param1}/{param2}/{param3}/"),
            new Route(NextGenContactDetailsView.class,"apptwo://mci/{mci}/ci/{card_iuid}/{param1}"),
            new Route(NextGenContactDetailsView.class,"appthree://mci/{mci}/ci/{card_iuid}/{param1}"),
            new Route(NextGenContactDetailsView.class,"spaces://mci/{mci}/ci/{card_iuid}/{param1}"),
            new Route(HomeScreenV2.class,"https://appone.example/{param1}/{param2}/{param3}/{param4}"),
            new Route(HomeScreenV2.class,"https://apptwo.example/{param1}/{param2}/{param3}/{param4}"),
            new Route(HomeScreenV2.class,"https://appthree.example/{param1}/{param2}/{param3}/{param4}"),
            new Route(HomeScreenV2.class,"https://www.appone.example/{param1}/{param2}/{param3}/{param4}"),
            new Route(HomeScreenV2.class,"https://www.apptwo.example/{param1}/{param2}/{param3}/{param4}"),
            new Route(HomeScreenV2.class,"https://www.appthree.example/{param1}/{param2}/{param3}/{param4}"),
            new Route(IdentityActivity.class,"https://appone.example/user/profile/"),
            new Route(IdentityActivity.class,"https://apptwo.example/user/profile/"),
            new Route(IdentityActivity.class,"https://appthree.example/user/profile/"),
            new Route(IdentityActivity.class,"https://www.appone.example/user/profile/"),
            new Route(IdentityActivity.class,"https://www.apptwo.example/user/profile/"),
            new Route(IdentityActivity.class,"https://www.appthree.example/user/profile/"),
            new Route(DialerActivity.class,"appthree://dialer/{number}/call/"),
            new Route(NextGenContactDetailsView.class,"appone://mci/{mci}/ci/{card_iuid}"),
            new Route(NextGenContactDetailsView.class,"appone://mci/{mci}/{cardname}/"),
            new Route(NextGenContactDetailsView.class,"appone://ui/{ui}/ci/{card_iuid}"),
            new Route(NextGenContactDetailsView.class,"appone://username/{userid}/ci/{card_iuid}"),
            new Route(NextGenContactDetailsView.class,"appone://username/{userid}/{cardname}/"),
            new Route(NextGenContactDetailsView.class,"apptwo://mci/{mci}/ci/{card_iuid}"),
            new Route(NextGenContactDetailsView.class,"apptwo://mci/{mci}/{cardname}/"),
            new Route(NextGenContactDetailsView.class,"apptwo://ui/{ui}/ci/{card_iuid}"),
            new Route(NextGenContactDetailsView.class,"apptwo://username/{userid}/ci/{card_iuid}"),
            new Route(NextGenContactDetailsView.class,"apptwo://username/{userid}/{cardname}/"),
            new Route(NextGenContactDetailsView.class,"appthree://mci/{mci}/ci/{card_iuid}"),
            new Route(NextGenContactDetailsView.class,"appthree://mci/{mci}/{cardname}/"),
            new Route(NextGenContactDetailsView.class,"appthree://ui/{ui}/ci/{card_iuid}"),
            new Route(NextGenContactDetailsView.class,"appthree://username/{userid}/ci/{card_iuid}"),
            new Route(NextGenContactDetailsView.class,"appthree://username/{userid}/{cardname}/"),
            new Route(NextGenContactDetailsView.class,"spaces://mci/{mci}/ci/{card_iuid}"),
            new Route(NextGenContactDetailsView.class,"spaces://mci/{mci}/{cardname}/"),
            new Route(NextGenContactDetailsView.class,"spaces://ui/{ui}/ci/{card_iuid}"),
            new Route(NextGenContactDetailsView.class,"spaces://username/{userid}/ci/{card_iuid}"),
            new Route(NextGenContactDetailsView.class,"spaces://username/{userid}/{cardname}/"),
            new Route(HomeScreenV2.class,"https://appone.example/{param1}/{param2}/{param3}"),
            new Route(HomeScreenV2.class,"https://apptwo.example/{param1}/{param2}/{param3}"),
            new Route(HomeScreenV2.class,"https://appthree.example/{param1}/{param2}/{param3}"),
            new Route(GroupPresetsActivity.class,"appone://groups/create_new/"),
            new Route(SearchAndExploreActivity.class,"appone://search/by_voice/"),
            new Route(PrologActivityPhoneBasedAuth.class,"appone://start_flow/edu_all_features/"),
            new Route(CommonWebViewActivity.class,"https://appone.example/apps/"),
            new Route(IdentityActivity.class,"https://appone.example/user/profile"),
            new Route(CommonWebViewActivity.class,"https://apptwo.example/apps/"),
            new Route(IdentityActivity.class,"https://apptwo.example/user/profile"),
            new Route(CommonWebViewActivity.class,"https://appthree.example/apps/"),
            new Route(IdentityActivity.class,"https://appthree.example/user/profile"),
            new Route(CommonWebViewActivity.class,"https://www.appone.example/apps/"),
            new Route(IdentityActivity.class,"https://www.appone.example/user/profile"),
            new Route(CommonWebViewActivity.class,"https://www.apptwo.example/apps/"),
            new Route(IdentityActivity.class,"https://www.apptwo.example/user/profile"),
            new Route(CommonWebViewActivity.class,"https://www.appthree.example/apps/"),
            new Route(IdentityActivity.class,"https://www.appthree.example/user/profile"),
            new Route(GroupPresetsActivity.class,"apptwo://groups/create_new/"),
            new Route(SearchAndExploreActivity.class,"apptwo://search/by_voice/"),
            new Route(PrologActivityPhoneBasedAuth.class,"appthree://about/appthree/"),
            new Route(GroupPresetsActivity.class,"appthree://groups/create_new/"),
            new Route(SearchAndExploreActivity.class,"appthree://search/by_voice/"),
            new Route(PrologActivityPhoneBasedAuth.class,"appthree://start_flow/edu_all_features/"),
            new Route(SyteniaGameEducationActivity.class,"appthree://start_flow/edu_remember_everyone/"),
            new Route(GroupPresetsActivity.class,"spaces://groups/create_new/"),
            new Route(SearchAndExploreActivity.class,"spaces://search/by_voice/"),
            new Route(PrologActivityPhoneBasedAuth.class,"spaces://start_flow/edu_all_features/"),
            new Route(NextGenContactDetailsView.class,"appone://contact/{icontact_id}/"),
            new Route(HomeScreenV2.class,"appone://explore/{explore_category}/"),
            new Route(CreateGroupActivity.class,"appone://groups/create_new/{param}"),
            new Route(NextGenContactDetailsView.class,"appone://mci/{mci}/"),
            new Route(SingleNoticeActivity.class,"appone://notice/{iuid}/comments"),
            new Route(HomeScreenV2.class,"appone://start_flow/{flow_name}/"),
            new Route(NextGenContactDetailsView.class,"appone://ui/{ui}/"),
            new Route(LoginWithMobile.class,"appone://verification/digits/{phonenumber}"),
            new Route(HomeScreenV2.class,"https://appone.example/{param1}/"),
            new Route(HomeScreenV2.class,"https://apptwo.example/{param1}/"),
            new Route(HomeScreenV2.class,"https://appthree.example/{param1}/"),
            new Route(HomeScreenV2.class,"https://www.appone.example/{param1}/"),
            new Route(HomeScreenV2.class,"https://www.apptwo.example/{param1}/"),
            new Route(HomeScreenV2.class,"https://www.appthree.example/{param1}/"),
            new Route(NextGenContactDetailsView.class,"apptwo://contact/{icontact_id}/"),
            new Route(HomeScreenV2.class,"apptwo://explore/{explore_category}/"),
            new Route(CreateGroupActivity.class,"apptwo://groups/create_new/{param}"),
            new Route(NextGenContactDetailsView.class,"apptwo://mci/{mci}/"),
            new Route(SingleNoticeActivity.class,"apptwo://notice/{iuid}/comments"),
            new Route(HomeScreenV2.class,"apptwo://start_flow/{flow_name}/"),
            new Route(NextGenContactDetailsView.class,"apptwo://ui/{ui}/"),
            new Route(LoginWithMobile.class,"apptwo://verification/digits/{phonenumber}"),
            new Route(NextGenContactDetailsView.class,"appthree://contact/{icontact_id}/"),
            new Route(DialerActivity.class,"appthree://dialer/{number}/call"),
            new Route(DialerActivity.class,"appthree://dialer/{number}/"),
            new Route(HomeScreenV2.class,"appthree://explore/{explore_category}/"),
            new Route(CreateGroupActivity.class,"appthree://groups/create_new/{param}"),
            new Route(NextGenContactDetailsView.class,"appthree://mci/{mci}/"),
            new Route(SingleNoticeActivity.class,"appthree://notice/{iuid}/comments"),
            new Route(HomeScreenV2.class,"appthree://start_flow/{flow_name}/"),
            new Route(NextGenContactDetailsView.class,"appthree://ui/{ui}/"),
            new Route(LoginWithMobile.class,"appthree://verification/digits/{phonenumber}"),
            new Route(NextGenContactDetailsView.class,"spaces://contact/{icontact_id}/"),
            new Route(HomeScreenV2.class,"spaces://explore/{explore_category}/"),
            new Route(CreateGroupActivity.class,"spaces://groups/create_new/{param}"),
            new Route(NextGenContactDetailsView.class,"spaces://mci/{mci}/"),
            new Route(SingleNoticeActivity.class,"spaces://notice/{iuid}/comments"),
            new Route(HomeScreenV2.class,"spaces://start_flow/{flow_name}/"),
            new Route(NextGenContactDetailsView.class,"spaces://ui/{ui}/"),
            new Route(LoginWithMobile.class,"spaces://verification/digits/{phonenumber}"),
            new Route(NextGenContactDetailsView.class,"appone://mci/{mci}/{cardname}"),
            new Route(NextGenContactDetailsView.class,"appone://username/{userid}/{cardname}"),
            new Route(NextGenContactDetailsView.class,"apptwo://mci/{mci}/{cardname}"),
            new Route(NextGenContactDetailsView.class,"apptwo://username/{userid}/{cardname}"),
            new Route(NextGenContactDetailsView.class,"appthree://mci/{mci}/{cardname}"),
            new Route(NextGenContactDetailsView.class,"appthree://username/{userid}/{cardname}"),
            new Route(NextGenContactDetailsView.class,"spaces://mci/{mci}/{cardname}"),
            new Route(NextGenContactDetailsView.class,"spaces://username/{userid}/{cardname}"),
            new Route(BusinessCardCapture.class,"appone://businesscards/scan"),
            new Route(GroupPresetsActivity.class,"appone://groups/create_new"),
            new Route(SearchAndExploreActivity.class,"appone://search/by_voice"),
            new Route(SearchAndExploreActivity.class,"appone://search/"),
            new Route(SearchAndExploreActivity.class,"appone://search"),
            new Route(PrologActivityPhoneBasedAuth.class,"appone://start_flow/edu_all_features"),
            new Route(SyteniaGameActivity.class,"appone://start_flow/remember_them_game"),
            new Route(LoginWithMobile.class,"appone://verification/digits"),
            new Route(HomeScreenV2.class,"appone://{param1}"),
            new Route(CommonWebViewActivity.class,"https://appone.example/apps"),
            new Route(CommonWebViewActivity.class,"https://apptwo.example/apps"),
            new Route(CommonWebViewActivity.class,"https://appthree.example/apps"),
            new Route(CommonWebViewActivity.class,"https://www.appone.example/apps"),
            new Route(HomeScreenV2.class,"https://www.appone.example/"),
            new Route(CommonWebViewActivity.class,"https://www.apptwo.example/apps"),
            new Route(HomeScreenV2.class,"https://www.apptwo.example/"),
            new Route(CommonWebViewActivity.class,"https://www.appthree.example/apps"),
            new Route(HomeScreenV2.class,"https://www.appthree.example/"),
            new Route(BusinessCardCapture.class,"apptwo://businesscards/scan"),
            new Route(GroupPresetsActivity.class,"apptwo://groups/create_new"),
            new Route(SearchAndExploreActivity.class,"apptwo://search/by_voice"),
            new Route(SearchAndExploreActivity.class,"apptwo://search/"),
            new Route(SearchAndExploreActivity.class,"apptwo://search"),
            new Route(SyteniaGameActivity.class,"apptwo://start_flow/remember_them_game"),
            new Route(UpgradePlans.class,"apptwo://upgrade"),
            new Route(LoginWithMobile.class,"apptwo://verification/digits"),
            new Route(HomeScreenV2.class,"apptwo://{param1}"),
            new Route(PrologActivityPhoneBasedAuth.class,"appthree://about/appthree"),
            new Route(BusinessCardCapture.class,"appthree://businesscards/scan"),
            new Route(DialerActivity.class,"appthree://dialer/"),
            new Route(DialerActivity.class,"appthree://dialer"),
            new Route(GroupPresetsActivity.class,"appthree://groups/create_new"),
            new Route(SearchAndExploreActivity.class,"appthree://search/by_voice"),
            new Route(SearchAndExploreActivity.class,"appthree://search/"),
            new Route(SearchAndExploreActivity.class,"appthree://search"),
            new Route(PrologActivityPhoneBasedAuth.class,"appthree://start_flow/edu_all_features"),
            new Route(SyteniaGameEducationActivity.class,"appthree://start_flow/edu_remember_everyone"),
            new Route(SyteniaGameActivity.class,"appthree://start_flow/remember_them_game"),
            new Route(UpgradePlans.class,"appthree://upgrade"),
            new Route(LoginWithMobile.class,"appthree://verification/digits"),
            new Route(HomeScreenV2.class,"appthree://{param1}"),
            new Route(BusinessCardCapture.class,"spaces://businesscards/scan"),
            new Route(GroupPresetsActivity.class,"spaces://groups/create_new"),
            new Route(SearchAndExploreActivity.class,"spaces://search/by_voice"),
            new Route(SearchAndExploreActivity.class,"spaces://search/"),
            new Route(SearchAndExploreActivity.class,"spaces://search"),
            new Route(PrologActivityPhoneBasedAuth.class,"spaces://start_flow/edu_all_features"),
            new Route(SyteniaGameActivity.class,"spaces://start_flow/remember_them_game"),
            new Route(LoginWithMobile.class,"spaces://verification/digits"),
            new Route(HomeScreenV2.class,"spaces://{param1}"),
            new Route(CommonActivity.class,"appone://businesscards/{param1}"),
            new Route(NextGenContactDetailsView.class,"appone://contact/{icontact_id}"),
            new Route(HomeScreenV2.class,"appone://contact/{icontact_id}"),
            new Route(HomeScreenV2.class,"appone://explore/{explore_category}"),
            new Route(NextGenContactDetailsView.class,"appone://mci/{mci}"),
            new Route(SingleNoticeActivity.class,"appone://notice/{iuid}"),
            new Route(HomeScreenV2.class,"appone://share_app/{shareapp}"),
            new Route(HomeScreenV2.class,"appone://start_flow/{flow_name}"),
            new Route(NextGenContactDetailsView.class,"appone://ui/{ui}"),
            new Route(HomeScreenV2.class,"https://appone.example/{param1}"),
            new Route(HomeScreenV2.class,"https://apptwo.example/{param1}"),
            new Route(HomeScreenV2.class,"https://appthree.example/{param1}"),
            new Route(HomeScreenV2.class,"https://www.appone.example/{param1}"),
            new Route(HomeScreenV2.class,"https://www.apptwo.example/{param1}"),
            new Route(HomeScreenV2.class,"https://www.appthree.example/{param1}"),
            new Route(CommonActivity.class,"apptwo://businesscards/{param1}"),
            new Route(NextGenContactDetailsView.class,"apptwo://contact/{icontact_id}"),
            new Route(HomeScreenV2.class,"apptwo://contact/{icontact_id}"),
            new Route(HomeScreenV2.class,"apptwo://explore/{explore_category}"),
            new Route(NextGenContactDetailsView.class,"apptwo://mci/{mci}"),
            new Route(SingleNoticeActivity.class,"apptwo://notice/{iuid}"),
            new Route(HomeScreenV2.class,"apptwo://share_app/{shareapp}"),
            new Route(HomeScreenV2.class,"apptwo://start_flow/{flow_name}"),
            new Route(NextGenContactDetailsView.class,"apptwo://ui/{ui}"),
            new Route(CommonActivity.class,"appthree://businesscards/{param1}"),
            new Route(NextGenContactDetailsView.class,"appthree://contact/{icontact_id}"),
            new Route(HomeScreenV2.class,"appthree://contact/{icontact_id}"),
            new Route(DialerActivity.class,"appthree://dialer/{number}"),
            new Route(HomeScreenV2.class,"appthree://explore/{explore_category}"),
            new Route(NextGenContactDetailsView.class,"appthree://mci/{mci}"),
            new Route(SingleNoticeActivity.class,"appthree://notice/{iuid}"),
            new Route(HomeScreenV2.class,"appthree://share_app/{shareapp}"),
            new Route(HomeScreenV2.class,"appthree://start_flow/{flow_name}"),
            new Route(NextGenContactDetailsView.class,"appthree://ui/{ui}"),
            new Route(CommonActivity.class,"spaces://businesscards/{param1}"),
            new Route(NextGenContactDetailsView.class,"spaces://contact/{icontact_id}"),
            new Route(HomeScreenV2.class,"spaces://contact/{icontact_id}"),
            new Route(HomeScreenV2.class,"spaces://explore/{explore_category}"),
            new Route(NextGenContactDetailsView.class,"spaces://mci/{mci}"),
            new Route(SingleNoticeActivity.class,"spaces://notice/{iuid}"),
            new Route(HomeScreenV2.class,"spaces://share_app/{shareapp}"),
            new Route(HomeScreenV2.class,"spaces://start_flow/{flow_name}"),
            new Route(NextGenContactDetailsView.class,"spaces://ui/{ui}")));

    @Override
    public final Route match(String uri) {
        // The first route whose pattern matches the parsed link wins
        for (Route r : routes) {
            // Parsing happens inside the loop, so it runs once for each route tried, up to the
            // full length of the list when nothing matches. If parsing moves above the loop, the
            // null check must stay, because it is what keeps an unparseable link away from
            // Route.schemeHostAndPath.
            Uri2 parsed = Uri2.parse(uri);
            // Route.schemeHostAndPath(parsed) gives the text each pattern is tested against. find()
            // succeeds when the pattern occurs anywhere in that text, not only when it covers all
            // of it. Unless a pattern is anchored, a shorter template can therefore match a longer
            // link, which is another reason the longer templates must stay earlier in the list. A
            // null parse result fails this test for every route.
            if (parsed != null && r.regex.matcher(Route.schemeHostAndPath(parsed)).find()) {
                return r;
            }
        }
        // Reached in two cases: when Uri2.parse gave null for every attempt, and when the link
        // parsed but no route's regex was found in it. A null result therefore does not tell the
        // caller which of the two happened.
        return null;
    }
}
