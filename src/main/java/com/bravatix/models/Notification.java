/*
 * Models a server notification that Gson fills from JSON, optionally converts into a FeedV2 feed
 * entry, and round-trips through a Map. The static parse methods choose a subclass from the "type"
 * key. toFeed turns the sender, topic, read state and counters into feed fields, and for
 * "information" items it also records the last-read time in ReadStatusHelper. The inner ReadState,
 * FeedDeleteState and TopicReadState classes are Gson-bound holders for the JSON keys named in
 * their annotations.
 */
package com.bravatix.models;


import app.core.ReadStatusHelper;
import app.core.StaticCache;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.bravatix.utils.AppHelper;
import com.bravatix.utils.AppLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.feed.query.UserContactCache;

public class Notification {

  public static final String TYPE_CONNECTION_REQUEST     = "connection_request";
  public static final String TYPE_CALLER_ID_REQUEST      = "caller_id_request";
  public static final String TYPE_INFORMATION            = "information";
  public static final String TYPE_INFORMATION_EXTRA      = "information_extra";
  public static final String TYPE_APP_REQUEST_REVIEW     = "app_review_request";


  public static final String ACTION_ACCEPT               = "com.bravatix.intent.action.notification.accept";
  public static final String ACTION_DECLINE              = "com.bravatix.intent.action.notification.decline";
  public static final String ACTION_GRANT_PERMISSION     = "com.bravatix.intent.action.notification.grant_permission";
  public static final String ACTION_MORE_OPTIONS         = "com.bravatix.intent.action.notification.more_options";
  public static final String ACTION_CHAT_OPTION          = "com.bravatix.intent.action.notification.chat";

  public static final String TYPE_CONTACT_SHARE_REQUEST     = "contact_share_request" ;
  public static final String TYPE_CONTACT_SHARE_CONTACT     = "contact_share_contact" ;
  public static final String TYPE_CONTACT_SHARE_LIST        = "contact_share_tag" ;
  public static final String TYPE_CONTACT_SHARE_ALL         = "contact_share_all" ;


  public static final String SUB_TYPE_CHAT                  = "chat";
  public static final String SUB_TYPE_NOTICE                = "notice";
  public static final String SUB_TYPE_COMMENT               = "comment";

  private String type;
  private String uid;
  private String message;
  private String action_url;
  private String action_deeplink;
  /**
   * Absent for notifications without a sender; toFeed then leaves the feed's sender fields unset.
   */
  private @Nullable IContact sender;
  /**
   * May hold milliseconds or microseconds; toFeed normalises it to microseconds before storing it
   * in the feed.
   */
  private long time;
  private Long time_last_mod;
  private Topic topic;
  private NotificationCardData card;
  private Long muted_time;
  private Integer level;
  private String topic_deeplink;
  /**
   * Kept boxed so a missing JSON key stays null; getAction_count maps that null to 0.
   */
  private Integer action_count;
  private String sub_type;

  @Expose
  @SerializedName("read_state")
  private ReadState readState = null;

  public String getActionDeeplink() {
    return action_deeplink;
  }

  public String getActionUrl() {
    return action_url;
  }

  /**
   * Returns 0 rather than null when the key was absent, so callers can unbox safely.
   */
  public Integer getAction_count() {
    return action_count == null ? 0 : action_count;
  }

  public NotificationCardData getCard() {
    return card;
  }

  public Integer getLevel() {
    return level;
  }

  public String getMessage() {
    return message;
  }

  /**
   * Returns 0 rather than null when no muted time was sent.
   */
  public Long getMuted_time() {
    return muted_time != null ? muted_time : 0;
  }

  public ReadState getReadState() {
    return readState;
  }

  @Nullable
  public IContact getSender() {
    return sender;
  }

  public String getSub_type() {
    return sub_type;
  }

  public long getTime() {
    return time;
  }

  public Long getTime_last_mod() {
    return time_last_mod;
  }

  public Topic getTopic() {
    return topic;
  }

  public String getTopic_deeplink() {
    return topic_deeplink;
  }

  public String getType() {
    return type;
  }

  public String getUid() {
    return uid;
  }

  public void setActionDeeplink(String action_deeplink) {
    this.action_deeplink = action_deeplink;
  }

  public void setActionUrl(String action_url) {
    this.action_url = action_url;
  }

  public void setAction_count(Integer action_count) {
    this.action_count = action_count;
  }

  public void setCard(NotificationCardData card) {
    this.card = card;
  }

  public void setLevel(Integer level) {
    this.level = level;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setMuted_time(Long muted_time) {
    this.muted_time = muted_time;
  }

  public void setReadState(ReadState readState) {
    this.readState = readState;
  }

  public void setSender(IContact sender) {
    this.sender = sender;
  }

  public void setSub_type(String sub_type) {
    this.sub_type = sub_type;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public void setTime_last_mod(Long time_last_mod) {
    this.time_last_mod = time_last_mod;
  }

  public void setTopic(Topic topic) {
    this.topic = topic;
  }

  public void setTopic_deeplink(String topic_deeplink) {
    this.topic_deeplink = topic_deeplink;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  /**
   * Returns null when there is a sender but it has neither a user iuid nor an mci. Otherwise it
   * returns a feed, and any exception inside the try is logged while the partly filled feed is
   * still returned.
   */
  public FeedV2 toFeed() {

    // When AppHelper reports a millisecond value, it is scaled by 1000, so 1,500 ms becomes
    // 1,500,000 µs; any other value is passed through as is.
    long timeInMicros = AppHelper.isMillisecondTimestamp(this.getTime()) ? TimeUnit.MILLISECONDS.toMicros(this.getTime()) : this.getTime();

    FeedV2 feed = new FeedV2();
    feed.setTime(timeInMicros);
    feed.setTime_last_mod(this.getTime_last_mod());

    try {
      IContact iContact = this.getSender();
      if (iContact != null) {
        if (AppHelper.hasValue(iContact.getMci())) {
          feed.setSender_mci(iContact.getMci());
        }
        String user_iuid = null;
        // Both identifiers empty is the only case that abandons the conversion; one present is
        // enough.
        if (AppHelper.isNullOrEmpty(iContact.getUser_iuid()) && AppHelper.isNullOrEmpty(iContact.getMci())) {
          AppLogger.logError("toFeed: Error : IUID or MCI is null.");
          return null;
        }

        // The user iuid takes priority, and the mci is only a fallback, so the feed sender id is
        // the iuid whenever one exists.
        user_iuid = iContact.getUser_iuid();
        if (AppHelper.isNullOrEmpty(user_iuid)) {
          user_iuid = iContact.getMci();
        }

        if (AppHelper.isNullOrEmpty(user_iuid)) {
          throw new IllegalStateException("user_iuid and mci cannot be null");
        }

        // The cache is keyed by the chosen id, then filled from the sender's contact data before
        // it is attached to the feed.
        UserContactCache userContactCache = new UserContactCache(user_iuid);

        feed.setSender_iuid(user_iuid);
        userContactCache.fromIContact(iContact);
        feed.setSender(userContactCache);
      }

      feed.setType(this.getType());
      // Only "information" notifications get topic, badge and action fields; every other type
      // keeps just the sender, time and type.
      if (TYPE_INFORMATION.equalsIgnoreCase(feed.getType())) {
        if (this instanceof NotificationInfo) {
          NotificationInfo notificationInfo = (NotificationInfo) this;
          // Any extra_data turns the feed type into information_extra, so these entries can be
          // told apart later.
          if (notificationInfo.getExtra_data() != null) {
            feed.setType(TYPE_INFORMATION_EXTRA);
          }
          Topic topic = this.getTopic();
          if (topic != null) {
            String topic_iuid = topic.getIuid();
            if (!AppHelper.isNullOrEmpty(topic_iuid)) {
              feed.setTopic_id(topic_iuid);
              Notification.ReadState readState = this.getReadState();
              if (readState != null) {
                Long timeLastRead = readState.getTimeLastRead();
                if (timeLastRead != null) {
                  HashMap cache = StaticCache.cache;
                  // The server's last-read time is stored per topic iuid so read state is kept
                  // even before the feed is shown.
                  ReadStatusHelper.insertChatLastReadTime(topic_iuid, timeLastRead);
                } else {
                  AppLogger.logError("toFeed: (1) : Empty timeLastRead");
                }
              } else {
                AppLogger.logError("toFeed: (2) : Empty readState");
              }
            } else {
              // Insert sender_iuid or mci as the topic id
              if (iContact != null) {
                String senderIUID = iContact.getUser_iuid();
                if (AppHelper.isNullOrEmpty(senderIUID)) {
                  senderIUID = iContact.getMci();
                }
                feed.setTopic_id(senderIUID);
              }
              AppLogger.logError("toFeed: (3) : Empty TopicIuid");
            }
          } else {
            // With no topic at all, the topic id falls back to the sender's iuid, then to the mci,
            // and stays unset if both are empty.
            if (iContact != null) {
              if (AppHelper.hasValue(iContact.getUser_iuid())) {
                feed.setTopic_id(iContact.getUser_iuid());
              } else if (AppHelper.hasValue(iContact.getMci())) {
                feed.setTopic_id(iContact.getMci());
              }
            }
          }

          NotificationCardData notificationCardData = this.getCard();
          if (notificationCardData != null) {
            feed.setCard_iuid(notificationCardData.getIuid());
          }

          if (this.getReadState() != null) {
            // Counts arrive as strings, so "3" becomes 3; a missing or non-numeric count throws
            // and lands in the catch.
            feed.setContact_badge_count(Integer.parseInt(this.getReadState().getUserCount()));
          }

          // A topic without read state gets a topic badge of 0 rather than no value.
          if (topic != null) {
            if (this.getReadState() != null) {
              feed.setTopic_badge_count(Integer.parseInt(this.getReadState().getTopicCount()));
            } else {
              String topicCount = String.valueOf(0);
              feed.setTopic_badge_count(Integer.parseInt(topicCount));
            }
          }

          // getAction_count already maps null to 0, so a notification without action_count stores
          // 0.
          feed.setAction_count(Integer.parseInt(String.valueOf(this.getAction_count())));
        }
      }
      // The whole notification, subclass fields included, goes on the feed as its payload.
      feed.setData(this);
    } catch (Exception e) {
      AppLogger.error("toFeed: (4) : Error : " + e.getMessage());
    }

    return feed;
  }

  /**
   * Serialises to JSON and parses it back as a generic map, using a fresh Gson when none is given.
   * With Gson's default mapping, numbers come back as Double, so time 5 becomes 5.0, and nested
   * objects become maps.
   */
  public Map<String, Object> toMap(@Nullable Gson gson) {
    if (gson == null) {
      gson = new Gson();
    }
    String json = gson.toJson(this);

    Type type = new TypeToken<Map<String, Object>>() {}.getType();
    return gson.fromJson(json, type);
  }

  @Override
  public String toString() {
    return "Notification{" +
      "\ntype='" + type + '\'' +
      ", \nsender=" + sender +
      ", \ntime=" + time +
      ", \nmessage='" + message + '\'' +
      ", \nuid='" + uid + '\'' +
      ", \naction_url='" + action_url + '\'' +
      ", \naction_deeplink='" + action_deeplink + '\'' +
      ", \ntopic=" + topic +
      ", \ncard=" + card +
      ", \nmuted_time=" + muted_time +
      ", \naction_count=" + action_count +
      ", \nlevel=" + level +
      ", \ntopic_deeplink='" + topic_deeplink + '\'' +
      ", \nreadSTate='" + readState +
      '}';
  }

  /**
   * Server read counters for a notification; both counts stay strings until toFeed parses them.
   */
  public class ReadState {
    @Expose
    @SerializedName("time_last_read")
    Long timeLastRead = null;

    @Expose
    @SerializedName("user_count")
    String userCount = null;

    @Expose
    @SerializedName("topic_count")
    String topicCount = null;

    public Long getTimeLastRead() {
      return timeLastRead;
    }

    public String getTopicCount() {
      return topicCount;
    }

    public String getUserCount() {
      return userCount;
    }

    public void setTimeLastRead(Long timeLastRead) {
      this.timeLastRead = timeLastRead;
    }

    public void setTopicCount(String topicCount) {
      this.topicCount = topicCount;
    }

    public void setUserCount(String userCount) {
      this.userCount = userCount;
    }

    @Override
    public String toString() {
      return "ReadState{" +
        "\ntimeLastRead='" + timeLastRead +
        ", \nuserCount=" + userCount +
        ", \ntopicCount=" + topicCount +
        '}';
    }
  }

  /**
   * Holds only the iuid of a deleted feed item, bound to the "iuid" key.
   */
  public class FeedDeleteState {

    @Expose
    @SerializedName("iuid")
    String iuid = null;

    public String getIuid() {
      return iuid;
    }

    public void setIuid(String iuid) {
      this.iuid = iuid;
    }

    @Override
    public String toString() {
      return "FeedDeleteState {" +
        "\niuid='" + iuid +
        '}';
    }
  }

  /**
   * Pairs a topic iuid and its sender iuid with that topic's read state, using the JSON keys
   * shown.
   */
  public class TopicReadState {
    @Expose
    @SerializedName("iuid")
    String iuid = null;

    @Expose
    @SerializedName("read_state")
    ReadState readState = null;

    @Expose
    @SerializedName("sender_iuid")
    String senderIuid = null;

    public String getIuid() {
      return iuid;
    }

    public ReadState getReadState() {
      return readState;
    }

    public String getSenderIuid() {
      return senderIuid;
    }

    public void setIuid(String iuid) {
      this.iuid = iuid;
    }

    public void setReadState(ReadState readState) {
      this.readState = readState;
    }

    public void setSenderIuid(String senderIuid) {
      this.senderIuid = senderIuid;
    }

    @Override
    public String toString() {
      return "TopicReadState{" +
        "\niuid='" + iuid +
        ", \nreadState=" + readState +
        '}';
    }
  }

  /**
   * Always deserialises into the base class, so subclass-only keys such as extra_data are dropped
   * here.
   */
  @Nullable
  public static Notification parse(@Nullable Gson gson, JsonObject jsonObject) {
    if (jsonObject == null) {
      return null;
    }

    if (gson == null) {
      gson = new Gson();
    }

    return gson.fromJson(jsonObject, Notification.class);

  }

  /**
   * Returns null for a null array. Otherwise it returns a list in input order, leaving out
   * elements with no "type" and elements whose deserialisation threw.
   */
  public static ArrayList<Notification> parse(JsonArray jsonArray) {

    if (jsonArray == null) {
      return null;
    }

    ArrayList<Notification> notificationsList = new ArrayList<>();
    Notification notification = null;
    Gson gson = new Gson();

    for (int i = 0; i < jsonArray.size(); i++) {

      // These lookups sit outside the try, so a non-object element throws out of the whole method.
      // A missing or null "type" key is treated as empty and skipped.
      JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();

      String type = (jsonObject.has("type") && !jsonObject.get("type").isJsonNull())
        ? ((JsonPrimitive) jsonObject.get("type")).getAsString() : null;

      if (AppHelper.isNullOrEmpty(type)) {
        continue;
      }

      try {
        // Type matching ignores case, so "Contact_Share_Tag" also selects NotificationShareTag.
        if (TYPE_CONTACT_SHARE_LIST.equalsIgnoreCase(type)) {
          notification = gson.fromJson(jsonObject, NotificationShareTag.class);
        } else if (TYPE_CONTACT_SHARE_CONTACT.equalsIgnoreCase(type))  {
          jsonObject.toString();
          String tag = AppLogger.TAG;
          notification = gson.fromJson(jsonObject, NotificationShareContact.class);
        } else  {
          // Every other type, contact_share_all included, becomes a plain Notification.
          notification = parse(gson, jsonObject);
        }
        notificationsList.add(notification);
      } catch(Exception e) {
        AppLogger.error("exception message: " + e.getMessage());
      }

    }

    return notificationsList;
  }

  /**
   * Builds a local app-review notification stamped with the current time in milliseconds, which
   * toFeed later converts to microseconds.
   */
  public static Notification getAppReviewNotification() {

    Notification appReviewNotification = new Notification();
    appReviewNotification.setType(Notification.TYPE_APP_REQUEST_REVIEW);
    appReviewNotification.setTime(java.lang.System.currentTimeMillis());

    IContact mciIcontact = null;
    // The sender is looked up by this fixed mci in the local contact database; if it is not found,
    // a bare contact with only that mci is created.
    String mci = "69266822843";
    ContactDb contactDb = ContactDbManager.getByMci(null, mci);
    if (contactDb != null) {
      mciIcontact = contactDb.toIContact();
    } else {
      // Create the basic IContact
      mciIcontact = new IContact(new Name());
      mciIcontact.setMci(mci);
    }

    // The photo is set in both branches, replacing any photo on a stored contact.
    Photo photo = new Photo("https://cdn.example/images/support/official_profile_pic.png");
    mciIcontact.setPhoto(photo);

    appReviewNotification.setSender(mciIcontact);

    return appReviewNotification;

  }

  /**
   * Inverse of toMap: the map is turned into a JSON tree and read as a base Notification, and any
   * failure is logged and yields null.
   */
  public static Notification readFromMap(@Nullable Gson gson, Map<String, Object> map) {
    try {
      if (gson == null) {
        gson = new Gson();
      }
      return gson.fromJson(gson.toJsonTree(map), Notification.class);
    } catch(Exception e) {
      AppLogger.logError("Error filling Notification from map");
    }
    return null;
  }

}
