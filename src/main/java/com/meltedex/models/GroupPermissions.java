package com.meltedex.models;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.util.Pair;

import com.bravatix.utils.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.BravaTix.BravaTix;
import net.BravaTix.R;

@Keep
public class GroupPermissions {

    /**
     * Display labels; the lowercase constants below are the stored values.
     */
    private static final String PRIVACY_DISPLAY_PRIVATE = "Private";
    private static final String PRIVACY_DISPLAY_SEMI_PRIVATE = "Semi-Private";
    private static final String PRIVACY_DISPLAY_PUBLIC = "Public";


    private static final String PRIVACY_PRIVATE = "private";
    private static final String PRIVACY_SEMI_PRIVATE = "semi_private";
    private static final String PRIVACY_PUBLIC = "public";


    public String privacy_level;

    /**
     * Amount of seconds for which the admin can be given access to decrement the privacy.
     */
    public Long time_to_privacy_change_expiry;

    /**
     * Time stamp in {@link System#currentTimeMillis()} terms after which the privacy can't be decremented any more.
     * This field is not serialized.
     */
    private transient Long time_till_which_privacy_decrement_allowed;

    public boolean members_can_invite = false;

    public boolean open_request = false;

    public boolean moderation = false;

    /**
     * Share url of the group.
     */
    private String share_url;


    /**
     * Returns fixed defaults, nothing random: private, members may invite, no moderation, no open
     * requests, and a 10800-second privacy-change window.
     */
    public static GroupPermissions getRandomGroupPermissions() {
        GroupPermissions permissions = new GroupPermissions();
        // 3 hours
        permissions.time_to_privacy_change_expiry = 3L * 60L * 60L;
        permissions.members_can_invite = true;
        permissions.moderation = false;
        permissions.open_request = false;
        permissions.privacy_level = PRIVACY_PRIVATE;
        return permissions;
    }


    /**
     * Returns null when privacy_level is null or not one of the three known values.
     */
    public String getGroupPrivacyForDisplay() {
        if (isPrivate()) {
            return BravaTix.context.getString(R.string.privacy_level_format, PRIVACY_DISPLAY_PRIVATE);
        } else if (isSemiPrivate()) {
            return BravaTix.context.getString(R.string.privacy_level_format, PRIVACY_DISPLAY_SEMI_PRIVATE);
        } else if (isPublic()) {
            return BravaTix.context.getString(R.string.privacy_level_format, PRIVACY_DISPLAY_PUBLIC);
        }
        return null;
    }

    /**
     * equalsIgnoreCase returns false for a null privacy_level, and it matches any letter case.
     * getValidPrivacyLevelsWhichUserCanSet matches case exactly.
     */
    public boolean isPrivate() {
        if (PRIVACY_PRIVATE.equalsIgnoreCase(privacy_level)) {
            return true;
        }
        return false;
    }

    public boolean isPublic() {
        if (PRIVACY_PUBLIC.equalsIgnoreCase(privacy_level)) {
            return true;
        }
        return false;
    }

    public boolean isSemiPrivate() {
        if (PRIVACY_SEMI_PRIVATE.equalsIgnoreCase(privacy_level)) {
            return true;
        }
        return false;
    }

    public void setPrivate() {
        privacy_level = PRIVACY_PRIVATE;
    }

    public void setPublic() {
        privacy_level = PRIVACY_PUBLIC;
    }

    public void setSemiPrivate() {
        privacy_level = PRIVACY_SEMI_PRIVATE;
    }


    /**
     * The invite flag is true means the member can invite others.
     */
    public boolean canMemberInviteOthers() {
        return members_can_invite;
    }

    /**
     * The request flag is true means member can request for membership.
     */
    public boolean canUserRequestMembership() {
        return open_request;
    }

    public void setCanMemberInviteOthers(boolean canInvite) {
        this.members_can_invite = canInvite;
    }

    public void setCanUsersRequestMembership(boolean canRequest) {
        this.open_request = canRequest;
    }

    public boolean isGroupModerated() {
        return moderation;
    }

    public void setIsGroupModerated(boolean isModerated) {
        this.moderation = isModerated;
    }

    /**
     * Checks if {@link #time_to_privacy_change_expiry} has a value which is not null and not 0.
     */
    private boolean isExpiryTimeGivenByServer() {
        // The null check comes first because comparing with 0 unboxes the Long.
        return (this.time_to_privacy_change_expiry != null && this.time_to_privacy_change_expiry != 0);
    }

    /**
     * Updates {@link #time_till_which_privacy_decrement_allowed}, which is used to check the
     * duration for which the admin can make the privacy level more private.
     * If {@link #time_to_privacy_change_expiry} is not given, the previously updated time value is invalidated.
     */
    public void updateTimeTillWhichPrivacyCanBeDecremented() {

        if (isExpiryTimeGivenByServer()) {
            long currentTime = System.currentTimeMillis();
            // Converts seconds to an absolute deadline; for example, 10800 s becomes now +
            // 10,800,000 ms.
            long millisecondsTillWhichPrivacyChangeAllowed = (time_to_privacy_change_expiry * 1000) + currentTime;
            time_till_which_privacy_decrement_allowed = millisecondsTillWhichPrivacyChangeAllowed;
        } else {
            // A null deadline makes isTimeValidToChangePrivacy return false.
            time_till_which_privacy_decrement_allowed = null;
        }
    }

    /**
     * Whether the current time is earlier than {@link #time_till_which_privacy_decrement_allowed}.
     */
    public boolean isTimeValidToChangePrivacy() {
        // The deadline is transient, so after deserialization this stays false until
        // updateTimeTillWhichPrivacyCanBeDecremented is called. The comparison is strict, so the
        // exact deadline millisecond is already invalid.
        if ((time_till_which_privacy_decrement_allowed != null) && (System.currentTimeMillis() < time_till_which_privacy_decrement_allowed)) {
            return true;
        }
        return false;
    }

    /**
     * Whether the change-username plank can be shown, i.e. the privacy level is semi private or public.
     */
    public boolean shouldShowChangeUserNamePlank() {
        return (PRIVACY_SEMI_PRIVATE.equalsIgnoreCase(privacy_level) || PRIVACY_PUBLIC.equalsIgnoreCase(privacy_level));
    }

    public String getShareUrl() {
        return share_url;
    }

    /**
     * Used to calculate the privacy levels, for display, which the user can switch to from the current one.
     * @return the two other privacy levels, or null if the current privacy level is unknown.
     */
    private Pair<String, String> getValidPrivacyLevelsWhichUserCanSet() {
        // Exact, case-sensitive match against the stored values.
        if (PRIVACY_PRIVATE.equals(privacy_level)) {
            return new Pair<>(PRIVACY_DISPLAY_SEMI_PRIVATE, PRIVACY_DISPLAY_PUBLIC);
        } else if (PRIVACY_SEMI_PRIVATE.equals(privacy_level)) {
            return new Pair<>(PRIVACY_DISPLAY_PRIVATE, PRIVACY_DISPLAY_PUBLIC);
        } else if (PRIVACY_PUBLIC.equals(privacy_level)) {
            return new Pair<>(PRIVACY_DISPLAY_PRIVATE, PRIVACY_DISPLAY_SEMI_PRIVATE);
        } else {
            return null;
        }
    }

    /**
     * Returns null outside the change window. The date shown is read from the stored deadline.
     */
    public CharSequence getTimerString() {
        if (this.isTimeValidToChangePrivacy()) {
            long currentTimeInMilli = System.currentTimeMillis();
            long milliSecondsInTimeToPrivacyChangeStamp = time_till_which_privacy_decrement_allowed;
            Date date = new Date(milliSecondsInTimeToPrivacyChangeStamp);
            // Formats in the device's default locale and time zone, on a 12-hour clock with an
            // AM/PM marker.
            DateFormat useSimpleDate = new SimpleDateFormat("EEE d MMM yyyy hh:mm aaa");
            String formattedDateString = useSimpleDate.format(date);
            Pair<String,String> privacyLevels = this.getValidPrivacyLevelsWhichUserCanSet();
            if (privacyLevels == null) {
                return null;
            }
            String privacyLevelToChange = BravaTix.context.getString(R.string.today_can_change_privacy_to_or, privacyLevels.first);
            String lastDate = BravaTix.context.getString(R.string.last_day_of_privacy_status, formattedDateString);
            SpannableStringBuilder privacyLevelSpanned = AppUtils.toSpannable(privacyLevelToChange, privacyLevels.first);
            SpannableStringBuilder secondPrivacyLevel = AppUtils.toSpannable(privacyLevels.second, privacyLevels.second);
            SpannableStringBuilder lastDateSpanned = AppUtils.toSpannable(lastDate, formattedDateString);

            // Joins the first-level text, the localized "or", the second level, and the last-date
            // text, separated by spaces.
            return TextUtils.concat(privacyLevelSpanned, " " + BravaTix.context.getString(R.string.word_or) + " ", secondPrivacyLevel, " ", lastDateSpanned);
        }


        return null;
    }
}
