/*
 * Binds model objects into prepared SQLite insert statements for a Room database, one adapter per
 * target table. The integer kind fixed at construction is the only state: createQuery picks the
 * SQL text from it and bind picks the matching binding, so the column list and the bound indexes
 * must line up one for one. Room compiles the text from createQuery and calls bind for each entity
 * before executing the insert. Nested parts such as names, organizations, covers and photos are
 * flattened into runs of adjacent columns, and an absent part has its whole run nulled so the slot
 * count stays fixed.
 */
package app.contacts.connection;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravatix.models.FeedV2;
import com.bravatix.models.FolderCache;
import com.bravatix.models.ILocation;
import com.bravatix.models.LocationSharing;

import app.feed.query.UserConnectionStatus;
import app.database.DaoHelpers;
import app.feed.query.UserConnection;
import app.feed.query.CardWebAppInitToken;
import app.feed.query.ContactOrganization;
import app.feed.query.Feed;
import app.feed.query.LastContentModTime;
import app.feed.query.UserIc;
import app.feed.query.UserContactCache;
import app.feed.query.UserContactCover;
import app.feed.query.UserContactName;
import app.feed.query.UserCover;
import app.feed.query.UserInfoCache;
import app.feed.query.UserName;
import app.feed.query.UserOrg;
import app.feed.query.UserPhoto;
import app.mqtt.PingEntity;

/**
 * Room insertion adapter that holds eleven insert statements in one class: kinds 0 through 9
 * select one table each, and any other kind value, negatives included, falls through to the
 * user_info table in both createQuery and bind. The kind field is final, so an instance stays on
 * one table for life. A caller that passes a different entity type fails at the cast inside bind
 * with a ClassCastException before that entity's row is written.
 */
public final class EntityInserter extends EntityInsertionAdapter {

    // Selects which entity and table this adapter binds and inserts.
    public final int kind;

    /**
     * Stores the database for the base class and the kind that picks the table. Nothing checks the
     * kind here; an out-of-range value is not rejected but is routed to user_info by the
     * fall-through branches of createQuery and bind.
     */
    public EntityInserter(RoomDatabase roomDatabase, int kind) {
        // The base class keeps the database so it can compile, and then reuse, the statement built
        // from createQuery.
        super(roomDatabase);
        this.kind = kind;
    }

    /**
     * Flattens one UserContactCache into the 39 parameters of the user_i_contacts insert used by
     * kind 9. Top-level fields take 1 to 12, then the name takes 13 to 18, the organization 19 to
     * 23, the cover 24 to 29, the connection status 30 to 34 and the user photo 35 to 39. Each
     * nested part is checked once for null, and when it is missing its full range is nulled
     * instead, so the number of bound slots does not depend on which parts exist.
     */
    static void bindUserIContact(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        // The cast is the only type check on this path; any other object type throws
        // ClassCastException here before a parameter is bound.
        UserContactCache userContactCache = (UserContactCache) obj;
        String userIuid = userContactCache.getUser_iuid();
        // Each nullable string follows the same rule: a null getter result binds SQL NULL, any
        // other value binds as text at the fixed index for its column.
        if (userIuid == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, userIuid);
        }
        String mci = userContactCache.getMci();
        if (mci == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, mci);
        }
        String iid = userContactCache.getIid();
        if (iid == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, iid);
        }
        String iContactId = userContactCache.getI_contact_id();
        if (iContactId == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, iContactId);
        }
        String contactId = userContactCache.getContact_id();
        if (contactId == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, contactId);
        }
        // last_action_time comes from a primitive getter, so it has no null branch and is always
        // bound as an integer at index 6.
        supportSQLiteStatement.bindLong(6, userContactCache.getLast_action_time());
        String context = userContactCache.getContext();
        if (context == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindString(7, context);
        }
        String contextEmoji = userContactCache.getContext_emoji();
        if (contextEmoji == null) {
            supportSQLiteStatement.bindNull(8);
        } else {
            supportSQLiteStatement.bindString(8, contextEmoji);
        }
        String aboutMe = userContactCache.getAbout_me();
        if (aboutMe == null) {
            supportSQLiteStatement.bindNull(9);
        } else {
            supportSQLiteStatement.bindString(9, aboutMe);
        }
        String userType = userContactCache.getUser_type();
        if (userType == null) {
            supportSQLiteStatement.bindNull(10);
        } else {
            supportSQLiteStatement.bindString(10, userType);
        }
        String timeAdded = userContactCache.getTime_added();
        if (timeAdded == null) {
            supportSQLiteStatement.bindNull(11);
        } else {
            supportSQLiteStatement.bindString(11, timeAdded);
        }
        String timeModified = userContactCache.getTime_modified();
        if (timeModified == null) {
            supportSQLiteStatement.bindNull(12);
        } else {
            supportSQLiteStatement.bindString(12, timeModified);
        }
        // The six name parts map in the order given, family, middle, prefix, suffix, nickname onto
        // 13 to 18. Each is null-checked on its own, so a name object holding only a given name
        // yields text at 13 and NULL at 14 to 18.
        UserContactName userContactName = userContactCache.getName();
        if (userContactName != null) {
            String given = userContactName.getGiven();
            if (given == null) {
                supportSQLiteStatement.bindNull(13);
            } else {
                supportSQLiteStatement.bindString(13, given);
            }
            String family = userContactName.getFamily();
            if (family == null) {
                supportSQLiteStatement.bindNull(14);
            } else {
                supportSQLiteStatement.bindString(14, family);
            }
            String middle = userContactName.getMiddle();
            if (middle == null) {
                supportSQLiteStatement.bindNull(15);
            } else {
                supportSQLiteStatement.bindString(15, middle);
            }
            String prefix = userContactName.getPrefix();
            if (prefix == null) {
                supportSQLiteStatement.bindNull(16);
            } else {
                supportSQLiteStatement.bindString(16, prefix);
            }
            String suffix = userContactName.getSuffix();
            if (suffix == null) {
                supportSQLiteStatement.bindNull(17);
            } else {
                supportSQLiteStatement.bindString(17, suffix);
            }
            String nickname = userContactName.getNickname();
            if (nickname == null) {
                supportSQLiteStatement.bindNull(18);
            } else {
                supportSQLiteStatement.bindString(18, nickname);
            }
        } else {
            // With no name object, indexes 13 to 16 go to the DaoHelpers helper and 17 and 18 are
            // nulled here, covering the same six slots the present-name branch binds.
            DaoHelpers.bindFourNulls(supportSQLiteStatement, 13, 14, 15, 16);
            supportSQLiteStatement.bindNull(17);
            supportSQLiteStatement.bindNull(18);
        }
        // Organization occupies 19 to 23: company, organization label, position, department and
        // visibility. Visibility is a String on this model and binds as text, unlike the user_info
        // branch where it is an Integer bound as a number.
        ContactOrganization contactOrganization = userContactCache.getOrganization();
        if (contactOrganization != null) {
            String company = contactOrganization.getCompany();
            if (company == null) {
                supportSQLiteStatement.bindNull(19);
            } else {
                supportSQLiteStatement.bindString(19, company);
            }
            String organizationLabel = contactOrganization.getOrganizationLabel();
            if (organizationLabel == null) {
                supportSQLiteStatement.bindNull(20);
            } else {
                supportSQLiteStatement.bindString(20, organizationLabel);
            }
            String position = contactOrganization.getPosition();
            if (position == null) {
                supportSQLiteStatement.bindNull(21);
            } else {
                supportSQLiteStatement.bindString(21, position);
            }
            String department = contactOrganization.getDepartment();
            if (department == null) {
                supportSQLiteStatement.bindNull(22);
            } else {
                supportSQLiteStatement.bindString(22, department);
            }
            String visibility = contactOrganization.getVisibility();
            if (visibility == null) {
                supportSQLiteStatement.bindNull(23);
            } else {
                supportSQLiteStatement.bindString(23, visibility);
            }
        } else {
            // Missing organization: four slots go through the helper and index 23 is nulled
            // directly, matching the five bound in the branch above.
            DaoHelpers.bindFourNulls(supportSQLiteStatement, 19, 20, 21, 22);
            supportSQLiteStatement.bindNull(23);
        }
        // Cover fields 24 to 29 are read straight off UserContactCover, not through a nested photo
        // object as with UserCover in the user_info branch, so a single null check covers color,
        // both URLs, data, label and hash.
        UserContactCover userContactCover = userContactCache.getCover();
        if (userContactCover != null) {
            String color = userContactCover.getColor();
            if (color == null) {
                supportSQLiteStatement.bindNull(24);
            } else {
                supportSQLiteStatement.bindString(24, color);
            }
            String coverUrl = userContactCover.getCover_url();
            if (coverUrl == null) {
                supportSQLiteStatement.bindNull(25);
            } else {
                supportSQLiteStatement.bindString(25, coverUrl);
            }
            String coverThumbnailUrl = userContactCover.getCover_thumbnail_url();
            if (coverThumbnailUrl == null) {
                supportSQLiteStatement.bindNull(26);
            } else {
                supportSQLiteStatement.bindString(26, coverThumbnailUrl);
            }
            String coverData = userContactCover.getCover_data();
            if (coverData == null) {
                supportSQLiteStatement.bindNull(27);
            } else {
                supportSQLiteStatement.bindString(27, coverData);
            }
            String coverPhotoLabel = userContactCover.getCover_photo_label();
            if (coverPhotoLabel == null) {
                supportSQLiteStatement.bindNull(28);
            } else {
                supportSQLiteStatement.bindString(28, coverPhotoLabel);
            }
            String coverHash = userContactCover.getCover_hash();
            if (coverHash == null) {
                supportSQLiteStatement.bindNull(29);
            } else {
                supportSQLiteStatement.bindString(29, coverHash);
            }
        } else {
            // Six cover slots, 24 to 29, split as four through the helper and two direct nulls.
            DaoHelpers.bindFourNulls(supportSQLiteStatement, 24, 25, 26, 27);
            supportSQLiteStatement.bindNull(28);
            supportSQLiteStatement.bindNull(29);
        }
        // Connection status fills 30 to 34 in the column order forward, reverse, connection_iuid,
        // contact_muted_time, mute_level, with values taken from getForward, getReverse,
        // getConnectionIuid, getMutedTime and getMuteLevel. Muted time and mute level are strings
        // on this model and bind as text.
        UserConnectionStatus contactConnectionManager = userContactCache.getConnection_status();
        if (contactConnectionManager != null) {
            String connectionContact = contactConnectionManager.getForward();
            if (connectionContact == null) {
                supportSQLiteStatement.bindNull(30);
            } else {
                supportSQLiteStatement.bindString(30, connectionContact);
            }
            String connectionContext = contactConnectionManager.getReverse();
            if (connectionContext == null) {
                supportSQLiteStatement.bindNull(31);
            } else {
                supportSQLiteStatement.bindString(31, connectionContext);
            }
            String connectionView = contactConnectionManager.getConnectionIuid();
            if (connectionView == null) {
                supportSQLiteStatement.bindNull(32);
            } else {
                supportSQLiteStatement.bindString(32, connectionView);
            }
            String connectionRequestBody = contactConnectionManager.getMutedTime();
            if (connectionRequestBody == null) {
                supportSQLiteStatement.bindNull(33);
            } else {
                supportSQLiteStatement.bindString(33, connectionRequestBody);
            }
            String connectionFolders = contactConnectionManager.getMuteLevel();
            if (connectionFolders == null) {
                supportSQLiteStatement.bindNull(34);
            } else {
                supportSQLiteStatement.bindString(34, connectionFolders);
            }
        } else {
            // No status object: the five slots 30 to 34 are nulled, four through the helper and
            // the last directly.
            DaoHelpers.bindFourNulls(supportSQLiteStatement, 30, 31, 32, 33);
            supportSQLiteStatement.bindNull(34);
        }
        // The photo is the last group, so the missing-photo branch can return right after nulling
        // 35 to 39; no later parameter is left to bind.
        UserPhoto contactPhoto = userContactCache.getUser_photo();
        if (contactPhoto == null) {
            DaoHelpers.bindFourNulls(supportSQLiteStatement, 35, 36, 37, 38);
            supportSQLiteStatement.bindNull(39);
            return;
        }
        // A present photo supplies url, thumbnail URL, data, label and hash to 35 to 39 in that
        // order, each null-checked separately.
        String photoUrl = contactPhoto.getUrl();
        if (photoUrl == null) {
            supportSQLiteStatement.bindNull(35);
        } else {
            supportSQLiteStatement.bindString(35, photoUrl);
        }
        String photoThumbnailUrl = contactPhoto.getThumbnailUrl();
        if (photoThumbnailUrl == null) {
            supportSQLiteStatement.bindNull(36);
        } else {
            supportSQLiteStatement.bindString(36, photoThumbnailUrl);
        }
        String photoData = contactPhoto.getData();
        if (photoData == null) {
            supportSQLiteStatement.bindNull(37);
        } else {
            supportSQLiteStatement.bindString(37, photoData);
        }
        String photoLabel = contactPhoto.getLabel();
        if (photoLabel == null) {
            supportSQLiteStatement.bindNull(38);
        } else {
            supportSQLiteStatement.bindString(38, photoLabel);
        }
        // Index 39 is the last placeholder in the kind 9 query, so the method ends once it is
        // bound.
        String photoHash = contactPhoto.getHash();
        if (photoHash == null) {
            supportSQLiteStatement.bindNull(39);
        } else {
            supportSQLiteStatement.bindString(39, photoHash);
        }
    }

    /**
     * Called by Room for each entity before the insert executes; dispatches on kind to the binding
     * that matches the column list createQuery returns for the same kind. Cases leave with return
     * rather than break, so no case runs into the next one. Parameter indexes are 1-based, as
     * SQLite requires.
     */
    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
        // Kinds 0 to 9 each have a case; every other value, negatives included, lands in default
        // and is treated as a UserInfoCache for the user_info table, matching the final
        // fall-through in createQuery.
        switch (this.kind) {
            case 0:
                // Kind 0: one ping record for PingEntity, with the timestamp as a plain long at
                // index 1 and the client id and server URI as nullable text.
                PingEntity pingEntity = (PingEntity) obj;
                supportSQLiteStatement.bindLong(1, pingEntity.getTimestamp());
                String pingClientId = pingEntity.getClientId();
                if (pingClientId == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, pingClientId);
                }
                String pingServerUri = pingEntity.getServerURI();
                if (pingServerUri == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, pingServerUri);
                }
                // SQLite has no boolean type, so true binds 1 and false binds 0; a successful ping
                // stores 1 in success.
                supportSQLiteStatement.bindLong(4, pingEntity.getSuccess() ? 1L : 0L);
                String pingMessage = pingEntity.getMessage();
                if (pingMessage == null) {
                    // message is the fifth and last column, so each branch returns directly after
                    // binding it.
                    supportSQLiteStatement.bindNull(5);
                    return;
                } else {
                    supportSQLiteStatement.bindString(5, pingMessage);
                    return;
                }
            case 1:
                // Kind 1 writes activity_logs_new. Feed fields are public and read directly, and
                // feed.time goes into the first column, which the insert text names _id.
                Feed feed = (Feed) obj;
                supportSQLiteStatement.bindLong(1, feed.time);
                String feedActionUrl = feed.actionUrl;
                if (feedActionUrl == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, feedActionUrl);
                }
                String feedActionDeeplink = feed.actionDeeplink;
                if (feedActionDeeplink == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, feedActionDeeplink);
                }
                String feedTopicDeeplink = feed.topicDeeplink;
                if (feedTopicDeeplink == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, feedTopicDeeplink);
                }
                String feedExtraData = feed.extraData;
                if (feedExtraData == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, feedExtraData);
                }
                // uid, type and sub type are bound at 6 to 8, ahead of the topic fields, because
                // the bound order follows the column list of the query rather than any order on
                // Feed.
                String feedUid = feed.uid;
                if (feedUid == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, feedUid);
                }
                String feedType = feed.type;
                if (feedType == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, feedType);
                }
                String feedSubType = feed.subType;
                if (feedSubType == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, feedSubType);
                }
                // topicIuid is the value behind the topic_id column at index 9.
                String feedTopicIuid = feed.topicIuid;
                if (feedTopicIuid == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, feedTopicIuid);
                }
                String feedTopicText = feed.topicText;
                if (feedTopicText == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, feedTopicText);
                }
                String feedMessage = feed.message;
                if (feedMessage == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, feedMessage);
                }
                String feedCardIuid = feed.cardIuid;
                if (feedCardIuid == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, feedCardIuid);
                }
                String feedCardLabel = feed.cardLabel;
                if (feedCardLabel == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, feedCardLabel);
                }
                String feedSenderIuid = feed.senderIuid;
                if (feedSenderIuid == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, feedSenderIuid);
                }
                String feedSenderMci = feed.senderMci;
                if (feedSenderMci == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, feedSenderMci);
                }
                // Level, action count, muted time, last read time and both badge counts are
                // primitives bound as integers at 16 to 21 with no null branch.
                supportSQLiteStatement.bindLong(16, feed.level);
                supportSQLiteStatement.bindLong(17, feed.actionCount);
                supportSQLiteStatement.bindLong(18, feed.mutedTime);
                supportSQLiteStatement.bindLong(19, feed.lastReadTime);
                supportSQLiteStatement.bindLong(20, feed.contactBadgeCount);
                supportSQLiteStatement.bindLong(21, feed.topicBadgeCount);
                return;
            case 2:
                throw null;
            case 3:
                // Kind 3 stores a CardWebAppInitToken. Its query uses INSERT OR ABORT, so a row
                // that clashes with an existing key raises a constraint error instead of
                // overwriting the stored row.
                CardWebAppInitToken cardWebAppInitToken = (CardWebAppInitToken) obj;
                String tokenCardIuid = cardWebAppInitToken.getCardIuid();
                if (tokenCardIuid == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, tokenCardIuid);
                }
                String tokenContainerIuid = cardWebAppInitToken.getContainerIuid();
                if (tokenContainerIuid == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, tokenContainerIuid);
                }
                // getEncryptedToken feeds the column named token; this class binds the value as
                // given, without transforming it.
                String encryptedToken = cardWebAppInitToken.getEncryptedToken();
                if (encryptedToken == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, encryptedToken);
                }
                String tokenKeySc = cardWebAppInitToken.getKeySc();
                if (tokenKeySc == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, tokenKeySc);
                }
                // Expiry, creation and last-update times are primitive longs at 5 to 7 with no
                // null branch; only the expiry getter names its unit, milliseconds.
                supportSQLiteStatement.bindLong(5, cardWebAppInitToken.getExpiryTimeMs());
                supportSQLiteStatement.bindLong(6, cardWebAppInitToken.getCreatedAt());
                supportSQLiteStatement.bindLong(7, cardWebAppInitToken.getLastUpdatedTime());
                return;
            case 4:
                // Kind 4 writes feeds with INSERT OR ABORT, so a duplicate key raises a constraint
                // error rather than replacing the stored row, unlike kind 1 for activity_logs_new.
                FeedV2 feedV2 = (FeedV2) obj;
                // Each getter here is called twice, once for the null test and once for the value,
                // so the binding relies on the getter returning the same value on both calls.
                if (feedV2.getTopic_id() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, feedV2.getTopic_id());
                }
                if (feedV2.getSender_iuid() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, feedV2.getSender_iuid());
                }
                supportSQLiteStatement.bindLong(3, feedV2.getTime());
                // time_last_mod is a boxed Long: null becomes SQL NULL and any other value is
                // unboxed before bindLong.
                if (feedV2.getTime_last_mod() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindLong(4, feedV2.getTime_last_mod().longValue());
                }
                if (feedV2.getAction_url() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, feedV2.getAction_url());
                }
                if (feedV2.getAction_deeplink() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, feedV2.getAction_deeplink());
                }
                if (feedV2.getTopic_deeplink() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, feedV2.getTopic_deeplink());
                }
                if (feedV2.getExtra_data() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, feedV2.getExtra_data());
                }
                if (feedV2.getUid() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, feedV2.getUid());
                }
                if (feedV2.getType() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, feedV2.getType());
                }
                if (feedV2.getSub_type() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, feedV2.getSub_type());
                }
                if (feedV2.getTopic_text() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, feedV2.getTopic_text());
                }
                if (feedV2.getMessage() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, feedV2.getMessage());
                }
                if (feedV2.getCard_iuid() == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, feedV2.getCard_iuid());
                }
                if (feedV2.getCard_label() == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, feedV2.getCard_label());
                }
                if (feedV2.getSender_mci() == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, feedV2.getSender_mci());
                }
                // Level through topic badge count are primitives bound at 17 to 22, one position
                // later than the same fields in kind 1 because of the different column list.
                supportSQLiteStatement.bindLong(17, feedV2.getLevel());
                supportSQLiteStatement.bindLong(18, feedV2.getAction_count());
                supportSQLiteStatement.bindLong(19, feedV2.getMuted_time());
                supportSQLiteStatement.bindLong(20, feedV2.getLast_read_time());
                supportSQLiteStatement.bindLong(21, feedV2.getContact_badge_count());
                supportSQLiteStatement.bindLong(22, feedV2.getTopic_badge_count());
                // time_last_tag is a nullable Long, so a null value stores NULL at 23 rather than
                // a number.
                if (feedV2.getTime_last_tag() == null) {
                    supportSQLiteStatement.bindNull(23);
                } else {
                    supportSQLiteStatement.bindLong(23, feedV2.getTime_last_tag().longValue());
                }
                // follow_up is the 24th and last column; true binds 1 and false binds 0.
                supportSQLiteStatement.bindLong(24, feedV2.getFollow_up() ? 1L : 0L);
                return;
            case 5:
                // Kind 5 caches one folder page in folder_cache, replacing any row that conflicts
                // with it on a key.
                FolderCache folderCache = (FolderCache) obj;
                if (folderCache.getFolderIuid() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, folderCache.getFolderIuid());
                }
                if (folderCache.getFolderName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, folderCache.getFolderName());
                }
                if (folderCache.getCardIuid() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, folderCache.getCardIuid());
                }
                // time_last_fetch and, below, last_index are primitives with no null branch.
                supportSQLiteStatement.bindLong(4, folderCache.getTimeLastFetch());
                if (folderCache.getDataJson() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, folderCache.getDataJson());
                }
                supportSQLiteStatement.bindLong(6, folderCache.getLastIndex());
                // last_page is stored as 1 or 0, the final one of seven columns.
                supportSQLiteStatement.bindLong(7, folderCache.getLastPage() ? 1L : 0L);
                return;
            case 6:
                // Kind 6 binds one LastContentModTime from its public fields; iuid may be null,
                // while time and modelType are primitives bound as integers.
                LastContentModTime lastContentModTime = (LastContentModTime) obj;
                String modIuid = lastContentModTime.iuid;
                if (modIuid == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, modIuid);
                }
                supportSQLiteStatement.bindLong(2, lastContentModTime.time);
                supportSQLiteStatement.bindLong(3, lastContentModTime.modelType);
                return;
            case 7:
                // Kind 7 writes one device_location sample. Every field except time_ms and sent is
                // nullable and binds NULL when absent, so a sample missing altitude still inserts
                // with NULL in alt and alt_acc.
                ILocation iLocation = (ILocation) obj;
                if (iLocation.getV() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    // v is an Integer, unboxed to int and widened to long by bindLong.
                    supportSQLiteStatement.bindLong(1, iLocation.getV().intValue());
                }
                if (iLocation.getLat() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    // Latitude, longitude and altitude are already doubles and pass through
                    // unchanged.
                    supportSQLiteStatement.bindDouble(2, iLocation.getLat().doubleValue());
                }
                if (iLocation.getLon() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindDouble(3, iLocation.getLon().doubleValue());
                }
                if (iLocation.getAcc() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    // Accuracy and the other float readings are widened to double for bindDouble;
                    // the widening is exact but keeps the float rounding, so 0.1f is stored as
                    // about 0.10000000149.
                    supportSQLiteStatement.bindDouble(4, iLocation.getAcc().floatValue());
                }
                if (iLocation.getAlt() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindDouble(5, iLocation.getAlt().doubleValue());
                }
                if (iLocation.getAlt_acc() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindDouble(6, iLocation.getAlt_acc().floatValue());
                }
                if (iLocation.getSpeed() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindDouble(7, iLocation.getSpeed().floatValue());
                }
                if (iLocation.getSpeed_acc() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindDouble(8, iLocation.getSpeed_acc().floatValue());
                }
                if (iLocation.getBearing() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindDouble(9, iLocation.getBearing().floatValue());
                }
                if (iLocation.getBearing_acc() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindDouble(10, iLocation.getBearing_acc().floatValue());
                }
                // is_mock is a nullable Boolean turned into a nullable Integer first: null stays
                // NULL, true becomes 1 and false 0, so the column keeps an unknown flag apart from
                // a false one.
                Integer mockFlag = iLocation.is_mock() == null ? null : Integer.valueOf(iLocation.is_mock().booleanValue() ? 1 : 0);
                if (mockFlag == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindLong(11, mockFlag.intValue());
                }
                // time_ms and sent are primitives bound unconditionally, the latter as 1 or 0 at
                // the last index, 14.
                supportSQLiteStatement.bindLong(12, iLocation.getTime_ms());
                if (iLocation.getSource() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, iLocation.getSource());
                }
                supportSQLiteStatement.bindLong(14, iLocation.getSent() ? 1L : 0L);
                return;
            case 8:
                // Kind 8 writes one location_sharing row: share_with_iuid, the sharing flag as 1
                // or 0, the last update time and an optional label.
                LocationSharing locationSharing = (LocationSharing) obj;
                if (locationSharing.getShare_with_iuid() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, locationSharing.getShare_with_iuid());
                }
                supportSQLiteStatement.bindLong(2, locationSharing.getSharing() ? 1L : 0L);
                supportSQLiteStatement.bindLong(3, locationSharing.getTime_last_update());
                // label is the last of four columns, so both branches return immediately after
                // binding it.
                if (locationSharing.getLabel() == null) {
                    supportSQLiteStatement.bindNull(4);
                    return;
                } else {
                    supportSQLiteStatement.bindString(4, locationSharing.getLabel());
                    return;
                }
            case 9:
                // Kind 9 hands the whole entity to the static helper, which binds all 39
                // user_i_contacts parameters.
                bindUserIContact(supportSQLiteStatement, obj);
                return;
            default:
                // Default case: a UserInfoCache flattened into 81 parameters. Columns 1 to 4 are
                // id, user_iuid, type and time_last_mod, 5 to 9 the top-level connection status,
                // 10 to 45 the myIc contact and 46 to 81 the sharedIc contact; both contact blocks
                // use the same 36-slot layout.
                UserInfoCache userInfoCache = (UserInfoCache) obj;
                // id goes into the nullif(?, 0) slot: a bound 0 is turned into NULL by SQLite
                // while 42 stays 42, so a zero id is never stored as 0; for an integer primary key
                // the NULL lets SQLite choose the row id.
                supportSQLiteStatement.bindLong(1, userInfoCache.getId());
                String infoUserIuid = userInfoCache.getUserIuid();
                if (infoUserIuid == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, infoUserIuid);
                }
                String infoType = userInfoCache.getType();
                if (infoType == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, infoType);
                }
                // A null time_last_mod stays NULL; otherwise the Long is unboxed and bound at 4.
                Long timeLastMod = userInfoCache.getTimeLastMod();
                if (timeLastMod == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindLong(4, timeLastMod.longValue());
                }
                // The top-level connection status takes 5 to 9. Here mutedTime is a Long and
                // muteLevel an Integer, both bound as numbers, not as text like the matching
                // fields in kind 9.
                UserConnection connectionStatus = userInfoCache.getConnectionStatus();
                if (connectionStatus != null) {
                    String forward = connectionStatus.forward;
                    if (forward == null) {
                        supportSQLiteStatement.bindNull(5);
                    } else {
                        supportSQLiteStatement.bindString(5, forward);
                    }
                    String reverse = connectionStatus.reverse;
                    if (reverse == null) {
                        supportSQLiteStatement.bindNull(6);
                    } else {
                        supportSQLiteStatement.bindString(6, reverse);
                    }
                    String iuid = connectionStatus.iuid;
                    if (iuid == null) {
                        supportSQLiteStatement.bindNull(7);
                    } else {
                        supportSQLiteStatement.bindString(7, iuid);
                    }
                    Long mutedTime = connectionStatus.mutedTime;
                    if (mutedTime == null) {
                        supportSQLiteStatement.bindNull(8);
                    } else {
                        supportSQLiteStatement.bindLong(8, mutedTime.longValue());
                    }
                    Integer muteLevel = connectionStatus.muteLevel;
                    if (muteLevel == null) {
                        supportSQLiteStatement.bindNull(9);
                    } else {
                        supportSQLiteStatement.bindLong(9, muteLevel.intValue());
                    }
                } else {
                    // Missing status: four slots go through the helper and the fifth, 9, is nulled
                    // directly.
                    DaoHelpers.bindFourNulls(supportSQLiteStatement, 5, 6, 7, 8);
                    supportSQLiteStatement.bindNull(9);
                }
                // myIc fills 10 to 45: nine scalar fields at 10 to 18, name 19 to 24, organization
                // 25 to 29, cover 30 to 35, connection status 36 to 40 and photo 41 to 45. Each of
                // those groups has its own null check and null branch.
                UserIc myIc = userInfoCache.myIc;
                if (myIc != null) {
                    String userIuid = myIc.getUserIuid();
                    if (userIuid == null) {
                        supportSQLiteStatement.bindNull(10);
                    } else {
                        supportSQLiteStatement.bindString(10, userIuid);
                    }
                    String mci = myIc.getMci();
                    if (mci == null) {
                        supportSQLiteStatement.bindNull(11);
                    } else {
                        supportSQLiteStatement.bindString(11, mci);
                    }
                    String iid = myIc.getIid();
                    if (iid == null) {
                        supportSQLiteStatement.bindNull(12);
                    } else {
                        supportSQLiteStatement.bindString(12, iid);
                    }
                    String iContactId = myIc.getIContactId();
                    if (iContactId == null) {
                        supportSQLiteStatement.bindNull(13);
                    } else {
                        supportSQLiteStatement.bindString(13, iContactId);
                    }
                    String contactId = myIc.getContactId();
                    if (contactId == null) {
                        supportSQLiteStatement.bindNull(14);
                    } else {
                        supportSQLiteStatement.bindString(14, contactId);
                    }
                    String context = myIc.getContext();
                    if (context == null) {
                        supportSQLiteStatement.bindNull(15);
                    } else {
                        supportSQLiteStatement.bindString(15, context);
                    }
                    String contextEmoji = myIc.getContextEmoji();
                    if (contextEmoji == null) {
                        supportSQLiteStatement.bindNull(16);
                    } else {
                        supportSQLiteStatement.bindString(16, contextEmoji);
                    }
                    String aboutMe = myIc.getAboutMe();
                    if (aboutMe == null) {
                        supportSQLiteStatement.bindNull(17);
                    } else {
                        supportSQLiteStatement.bindString(17, aboutMe);
                    }
                    String userType = myIc.getUserType();
                    if (userType == null) {
                        supportSQLiteStatement.bindNull(18);
                    } else {
                        supportSQLiteStatement.bindString(18, userType);
                    }
                    UserName name = myIc.getName();
                    if (name != null) {
                        String given = name.getGiven();
                        if (given == null) {
                            supportSQLiteStatement.bindNull(19);
                        } else {
                            supportSQLiteStatement.bindString(19, given);
                        }
                        String family = name.getFamily();
                        if (family == null) {
                            supportSQLiteStatement.bindNull(20);
                        } else {
                            supportSQLiteStatement.bindString(20, family);
                        }
                        String middle = name.getMiddle();
                        if (middle == null) {
                            supportSQLiteStatement.bindNull(21);
                        } else {
                            supportSQLiteStatement.bindString(21, middle);
                        }
                        String prefix = name.getPrefix();
                        if (prefix == null) {
                            supportSQLiteStatement.bindNull(22);
                        } else {
                            supportSQLiteStatement.bindString(22, prefix);
                        }
                        String suffix = name.getSuffix();
                        if (suffix == null) {
                            supportSQLiteStatement.bindNull(23);
                        } else {
                            supportSQLiteStatement.bindString(23, suffix);
                        }
                        String nickname = name.getNickname();
                        if (nickname == null) {
                            supportSQLiteStatement.bindNull(24);
                        } else {
                            supportSQLiteStatement.bindString(24, nickname);
                        }
                    } else {
                        // With no name, its six slots 19 to 24 are nulled, four through the helper
                        // and two directly.
                        DaoHelpers.bindFourNulls(supportSQLiteStatement, 19, 20, 21, 22);
                        supportSQLiteStatement.bindNull(23);
                        supportSQLiteStatement.bindNull(24);
                    }
                    UserOrg organization = myIc.getOrganization();
                    if (organization != null) {
                        String company = organization.getCompany();
                        if (company == null) {
                            supportSQLiteStatement.bindNull(25);
                        } else {
                            supportSQLiteStatement.bindString(25, company);
                        }
                        String label = organization.getLabel();
                        if (label == null) {
                            supportSQLiteStatement.bindNull(26);
                        } else {
                            supportSQLiteStatement.bindString(26, label);
                        }
                        String position = organization.getPosition();
                        if (position == null) {
                            supportSQLiteStatement.bindNull(27);
                        } else {
                            supportSQLiteStatement.bindString(27, position);
                        }
                        String department = organization.getDepartment();
                        if (department == null) {
                            supportSQLiteStatement.bindNull(28);
                        } else {
                            supportSQLiteStatement.bindString(28, department);
                        }
                        // Organization visibility is an Integer on UserOrg and binds as a number,
                        // so 2 is stored as 2; null gives NULL.
                        Integer visibility = organization.getVisibility();
                        if (visibility == null) {
                            supportSQLiteStatement.bindNull(29);
                        } else {
                            supportSQLiteStatement.bindLong(29, visibility.intValue());
                        }
                    } else {
                        DaoHelpers.bindFourNulls(supportSQLiteStatement, 25, 26, 27, 28);
                        supportSQLiteStatement.bindNull(29);
                    }
                    // The cover is two levels deep: color sits on the cover itself at 30, and the
                    // five photo fields at 31 to 35 come from a nested UserPhoto with its own null
                    // check.
                    UserCover cover = myIc.getCover();
                    if (cover != null) {
                        String color = cover.getColor();
                        if (color == null) {
                            supportSQLiteStatement.bindNull(30);
                        } else {
                            supportSQLiteStatement.bindString(30, color);
                        }
                        UserPhoto coverPhoto = cover.getPhoto();
                        if (coverPhoto != null) {
                            String url = coverPhoto.getUrl();
                            if (url == null) {
                                supportSQLiteStatement.bindNull(31);
                            } else {
                                supportSQLiteStatement.bindString(31, url);
                            }
                            String thumbnailUrl = coverPhoto.getThumbnailUrl();
                            if (thumbnailUrl == null) {
                                supportSQLiteStatement.bindNull(32);
                            } else {
                                supportSQLiteStatement.bindString(32, thumbnailUrl);
                            }
                            String data = coverPhoto.getData();
                            if (data == null) {
                                supportSQLiteStatement.bindNull(33);
                            } else {
                                supportSQLiteStatement.bindString(33, data);
                            }
                            String label = coverPhoto.getLabel();
                            if (label == null) {
                                supportSQLiteStatement.bindNull(34);
                            } else {
                                supportSQLiteStatement.bindString(34, label);
                            }
                            String hash = coverPhoto.getHash();
                            if (hash == null) {
                                supportSQLiteStatement.bindNull(35);
                            } else {
                                supportSQLiteStatement.bindString(35, hash);
                            }
                        } else {
                            // Cover present but photo missing: color at 30 is already bound, so
                            // only 31 to 35 are nulled.
                            DaoHelpers.bindFourNulls(supportSQLiteStatement, 31, 32, 33, 34);
                            supportSQLiteStatement.bindNull(35);
                        }
                    } else {
                        // No cover at all: all six cover slots, 30 to 35, are nulled, color
                        // included.
                        DaoHelpers.bindFourNulls(supportSQLiteStatement, 30, 31, 32, 33);
                        supportSQLiteStatement.bindNull(34);
                        supportSQLiteStatement.bindNull(35);
                    }
                    // The contact's own connection status repeats the top-level layout at 36 to
                    // 40, so forward moves from 5 to 36, an offset of 31.
                    UserConnection status = myIc.getConnectionStatus();
                    if (status != null) {
                        String forward = status.forward;
                        if (forward == null) {
                            supportSQLiteStatement.bindNull(36);
                        } else {
                            supportSQLiteStatement.bindString(36, forward);
                        }
                        String reverse = status.reverse;
                        if (reverse == null) {
                            supportSQLiteStatement.bindNull(37);
                        } else {
                            supportSQLiteStatement.bindString(37, reverse);
                        }
                        String iuid = status.iuid;
                        if (iuid == null) {
                            supportSQLiteStatement.bindNull(38);
                        } else {
                            supportSQLiteStatement.bindString(38, iuid);
                        }
                        Long mutedTime = status.mutedTime;
                        if (mutedTime == null) {
                            supportSQLiteStatement.bindNull(39);
                        } else {
                            supportSQLiteStatement.bindLong(39, mutedTime.longValue());
                        }
                        Integer muteLevel = status.muteLevel;
                        if (muteLevel == null) {
                            supportSQLiteStatement.bindNull(40);
                        } else {
                            supportSQLiteStatement.bindLong(40, muteLevel.intValue());
                        }
                    } else {
                        DaoHelpers.bindFourNulls(supportSQLiteStatement, 36, 37, 38, 39);
                        supportSQLiteStatement.bindNull(40);
                    }
                    // The contact photo occupies 41 to 45, the last slots of the myIc block.
                    UserPhoto photo = myIc.getPhoto();
                    if (photo != null) {
                        String url = photo.getUrl();
                        if (url == null) {
                            supportSQLiteStatement.bindNull(41);
                        } else {
                            supportSQLiteStatement.bindString(41, url);
                        }
                        String thumbnailUrl = photo.getThumbnailUrl();
                        if (thumbnailUrl == null) {
                            supportSQLiteStatement.bindNull(42);
                        } else {
                            supportSQLiteStatement.bindString(42, thumbnailUrl);
                        }
                        String data = photo.getData();
                        if (data == null) {
                            supportSQLiteStatement.bindNull(43);
                        } else {
                            supportSQLiteStatement.bindString(43, data);
                        }
                        String label = photo.getLabel();
                        if (label == null) {
                            supportSQLiteStatement.bindNull(44);
                        } else {
                            supportSQLiteStatement.bindString(44, label);
                        }
                        String hash = photo.getHash();
                        if (hash == null) {
                            supportSQLiteStatement.bindNull(45);
                        } else {
                            supportSQLiteStatement.bindString(45, hash);
                        }
                    } else {
                        // Missing photo: the five slots 41 to 45 are nulled.
                        DaoHelpers.bindFourNulls(supportSQLiteStatement, 41, 42, 43, 44);
                        supportSQLiteStatement.bindNull(45);
                    }
                } else {
                    // No myIc: nine helper calls of four indexes each cover 10 through 45, the
                    // same 36 slots the present branch binds.
                    DaoHelpers.bindFourNulls(supportSQLiteStatement, 10, 11, 12, 13);
                    DaoHelpers.bindFourNulls(supportSQLiteStatement, 14, 15, 16, 17);
                    DaoHelpers.bindFourNulls(supportSQLiteStatement, 18, 19, 20, 21);
                    DaoHelpers.bindFourNulls(supportSQLiteStatement, 22, 23, 24, 25);
                    DaoHelpers.bindFourNulls(supportSQLiteStatement, 26, 27, 28, 29);
                    DaoHelpers.bindFourNulls(supportSQLiteStatement, 30, 31, 32, 33);
                    DaoHelpers.bindFourNulls(supportSQLiteStatement, 34, 35, 36, 37);
                    DaoHelpers.bindFourNulls(supportSQLiteStatement, 38, 39, 40, 41);
                    DaoHelpers.bindFourNulls(supportSQLiteStatement, 42, 43, 44, 45);
                }
                // sharedIc repeats the myIc layout 36 positions later, at 46 to 81; the given
                // name, at 19 for myIc, lands at 55 here.
                UserIc sharedIc = userInfoCache.sharedIc;
                if (sharedIc != null) {
                    String userIuid = sharedIc.getUserIuid();
                    if (userIuid == null) {
                        supportSQLiteStatement.bindNull(46);
                    } else {
                        supportSQLiteStatement.bindString(46, userIuid);
                    }
                    String mci = sharedIc.getMci();
                    if (mci == null) {
                        supportSQLiteStatement.bindNull(47);
                    } else {
                        supportSQLiteStatement.bindString(47, mci);
                    }
                    String iid = sharedIc.getIid();
                    if (iid == null) {
                        supportSQLiteStatement.bindNull(48);
                    } else {
                        supportSQLiteStatement.bindString(48, iid);
                    }
                    String iContactId = sharedIc.getIContactId();
                    if (iContactId == null) {
                        supportSQLiteStatement.bindNull(49);
                    } else {
                        supportSQLiteStatement.bindString(49, iContactId);
                    }
                    String contactId = sharedIc.getContactId();
                    if (contactId == null) {
                        supportSQLiteStatement.bindNull(50);
                    } else {
                        supportSQLiteStatement.bindString(50, contactId);
                    }
                    String context = sharedIc.getContext();
                    if (context == null) {
                        supportSQLiteStatement.bindNull(51);
                    } else {
                        supportSQLiteStatement.bindString(51, context);
                    }
                    String contextEmoji = sharedIc.getContextEmoji();
                    if (contextEmoji == null) {
                        supportSQLiteStatement.bindNull(52);
                    } else {
                        supportSQLiteStatement.bindString(52, contextEmoji);
                    }
                    String aboutMe = sharedIc.getAboutMe();
                    if (aboutMe == null) {
                        supportSQLiteStatement.bindNull(53);
                    } else {
                        supportSQLiteStatement.bindString(53, aboutMe);
                    }
                    String userType = sharedIc.getUserType();
                    if (userType == null) {
                        supportSQLiteStatement.bindNull(54);
                    } else {
                        supportSQLiteStatement.bindString(54, userType);
                    }
                    UserName name = sharedIc.getName();
                    if (name != null) {
                        String given = name.getGiven();
                        if (given == null) {
                            supportSQLiteStatement.bindNull(55);
                        } else {
                            supportSQLiteStatement.bindString(55, given);
                        }
                        String family = name.getFamily();
                        if (family == null) {
                            supportSQLiteStatement.bindNull(56);
                        } else {
                            supportSQLiteStatement.bindString(56, family);
                        }
                        String middle = name.getMiddle();
                        if (middle == null) {
                            supportSQLiteStatement.bindNull(57);
                        } else {
                            supportSQLiteStatement.bindString(57, middle);
                        }
                        String prefix = name.getPrefix();
                        if (prefix == null) {
                            supportSQLiteStatement.bindNull(58);
                        } else {
                            supportSQLiteStatement.bindString(58, prefix);
                        }
                        String suffix = name.getSuffix();
                        if (suffix == null) {
                            supportSQLiteStatement.bindNull(59);
                        } else {
                            supportSQLiteStatement.bindString(59, suffix);
                        }
                        String nickname = name.getNickname();
                        if (nickname == null) {
                            supportSQLiteStatement.bindNull(60);
                        } else {
                            supportSQLiteStatement.bindString(60, nickname);
                        }
                    } else {
                        DaoHelpers.bindFourNulls(supportSQLiteStatement, 55, 56, 57, 58);
                        supportSQLiteStatement.bindNull(59);
                        supportSQLiteStatement.bindNull(60);
                    }
                    // Organization for sharedIc fills 61 to 65, with visibility again an Integer
                    // bound as a number.
                    UserOrg organization = sharedIc.getOrganization();
                    if (organization != null) {
                        String company = organization.getCompany();
                        if (company == null) {
                            supportSQLiteStatement.bindNull(61);
                        } else {
                            supportSQLiteStatement.bindString(61, company);
                        }
                        String label = organization.getLabel();
                        if (label == null) {
                            supportSQLiteStatement.bindNull(62);
                        } else {
                            supportSQLiteStatement.bindString(62, label);
                        }
                        String position = organization.getPosition();
                        if (position == null) {
                            supportSQLiteStatement.bindNull(63);
                        } else {
                            supportSQLiteStatement.bindString(63, position);
                        }
                        String department = organization.getDepartment();
                        if (department == null) {
                            supportSQLiteStatement.bindNull(64);
                        } else {
                            supportSQLiteStatement.bindString(64, department);
                        }
                        Integer visibility = organization.getVisibility();
                        if (visibility == null) {
                            supportSQLiteStatement.bindNull(65);
                        } else {
                            supportSQLiteStatement.bindLong(65, visibility.intValue());
                        }
                    } else {
                        DaoHelpers.bindFourNulls(supportSQLiteStatement, 61, 62, 63, 64);
                        supportSQLiteStatement.bindNull(65);
                    }
                    // sharedIc cover: color at 66 and the nested photo at 67 to 71.
                    UserCover cover = sharedIc.getCover();
                    if (cover != null) {
                        String color = cover.getColor();
                        if (color == null) {
                            supportSQLiteStatement.bindNull(66);
                        } else {
                            supportSQLiteStatement.bindString(66, color);
                        }
                        UserPhoto coverPhoto = cover.getPhoto();
                        if (coverPhoto != null) {
                            String url = coverPhoto.getUrl();
                            if (url == null) {
                                supportSQLiteStatement.bindNull(67);
                            } else {
                                supportSQLiteStatement.bindString(67, url);
                            }
                            String thumbnailUrl = coverPhoto.getThumbnailUrl();
                            if (thumbnailUrl == null) {
                                supportSQLiteStatement.bindNull(68);
                            } else {
                                supportSQLiteStatement.bindString(68, thumbnailUrl);
                            }
                            String data = coverPhoto.getData();
                            if (data == null) {
                                supportSQLiteStatement.bindNull(69);
                            } else {
                                supportSQLiteStatement.bindString(69, data);
                            }
                            String label = coverPhoto.getLabel();
                            if (label == null) {
                                supportSQLiteStatement.bindNull(70);
                            } else {
                                supportSQLiteStatement.bindString(70, label);
                            }
                            String hash = coverPhoto.getHash();
                            if (hash == null) {
                                supportSQLiteStatement.bindNull(71);
                            } else {
                                supportSQLiteStatement.bindString(71, hash);
                            }
                        } else {
                            // Photo missing under a present cover: 67 to 71 are nulled and the
                            // color at 66 is kept.
                            DaoHelpers.bindFourNulls(supportSQLiteStatement, 67, 68, 69, 70);
                            supportSQLiteStatement.bindNull(71);
                        }
                    } else {
                        // No cover: all six slots, 66 to 71, are nulled.
                        DaoHelpers.bindFourNulls(supportSQLiteStatement, 66, 67, 68, 69);
                        supportSQLiteStatement.bindNull(70);
                        supportSQLiteStatement.bindNull(71);
                    }
                    // The sharedIc connection status takes 72 to 76 in the same order as the
                    // top-level one.
                    UserConnection status = sharedIc.getConnectionStatus();
                    if (status != null) {
                        String forward = status.forward;
                        if (forward == null) {
                            supportSQLiteStatement.bindNull(72);
                        } else {
                            supportSQLiteStatement.bindString(72, forward);
                        }
                        String reverse = status.reverse;
                        if (reverse == null) {
                            supportSQLiteStatement.bindNull(73);
                        } else {
                            supportSQLiteStatement.bindString(73, reverse);
                        }
                        String iuid = status.iuid;
                        if (iuid == null) {
                            supportSQLiteStatement.bindNull(74);
                        } else {
                            supportSQLiteStatement.bindString(74, iuid);
                        }
                        Long mutedTime = status.mutedTime;
                        if (mutedTime == null) {
                            supportSQLiteStatement.bindNull(75);
                        } else {
                            supportSQLiteStatement.bindLong(75, mutedTime.longValue());
                        }
                        Integer muteLevel = status.muteLevel;
                        if (muteLevel == null) {
                            supportSQLiteStatement.bindNull(76);
                        } else {
                            supportSQLiteStatement.bindLong(76, muteLevel.intValue());
                        }
                    } else {
                        DaoHelpers.bindFourNulls(supportSQLiteStatement, 72, 73, 74, 75);
                        supportSQLiteStatement.bindNull(76);
                    }
                    // The photo is the final group, 77 to 81, and each path through it ends bind
                    // once index 81 is bound.
                    UserPhoto photo = sharedIc.getPhoto();
                    if (photo != null) {
                        String url = photo.getUrl();
                        if (url == null) {
                            supportSQLiteStatement.bindNull(77);
                        } else {
                            supportSQLiteStatement.bindString(77, url);
                        }
                        String thumbnailUrl = photo.getThumbnailUrl();
                        if (thumbnailUrl == null) {
                            supportSQLiteStatement.bindNull(78);
                        } else {
                            supportSQLiteStatement.bindString(78, thumbnailUrl);
                        }
                        String data = photo.getData();
                        if (data == null) {
                            supportSQLiteStatement.bindNull(79);
                        } else {
                            supportSQLiteStatement.bindString(79, data);
                        }
                        String label = photo.getLabel();
                        if (label == null) {
                            supportSQLiteStatement.bindNull(80);
                        } else {
                            supportSQLiteStatement.bindString(80, label);
                        }
                        String hash = photo.getHash();
                        if (hash == null) {
                            supportSQLiteStatement.bindNull(81);
                            return;
                        } else {
                            supportSQLiteStatement.bindString(81, hash);
                            return;
                        }
                    }
                    // Reached when sharedIc exists but has no photo; the last five slots are
                    // nulled before returning.
                    DaoHelpers.bindFourNulls(supportSQLiteStatement, 77, 78, 79, 80);
                    supportSQLiteStatement.bindNull(81);
                    return;
                }
                // No sharedIc: nine four-index helper calls cover 46 through 81.
                DaoHelpers.bindFourNulls(supportSQLiteStatement, 46, 47, 48, 49);
                DaoHelpers.bindFourNulls(supportSQLiteStatement, 50, 51, 52, 53);
                DaoHelpers.bindFourNulls(supportSQLiteStatement, 54, 55, 56, 57);
                DaoHelpers.bindFourNulls(supportSQLiteStatement, 58, 59, 60, 61);
                DaoHelpers.bindFourNulls(supportSQLiteStatement, 62, 63, 64, 65);
                DaoHelpers.bindFourNulls(supportSQLiteStatement, 66, 67, 68, 69);
                DaoHelpers.bindFourNulls(supportSQLiteStatement, 70, 71, 72, 73);
                DaoHelpers.bindFourNulls(supportSQLiteStatement, 74, 75, 76, 77);
                DaoHelpers.bindFourNulls(supportSQLiteStatement, 78, 79, 80, 81);
                return;
        }
    }

    /**
     * Returns the SQL that Room compiles and reuses for this adapter. Its column order and
     * placeholder count must match what bind writes for the same kind; kind 6 has three
     * placeholders, and its bind case sets indexes 1 to 3.
     */
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        int kind = this.kind;
        // Most tables use INSERT OR REPLACE, which deletes the conflicting row and inserts the new
        // one; only kinds 3 and 4 use INSERT OR ABORT and fail instead.
        if (kind == 0) {
            return "INSERT OR REPLACE INTO `PingEntity` (`timestamp`,`clientId`,`serverURI`,`success`,`message`) VALUES (?,?,?,?,?)";
        }
        // Twenty-one columns, matching bind indexes 1 to 21 for Feed.
        if (kind == 1) {
            return "INSERT OR REPLACE INTO `activity_logs_new` (`_id`,`action_url`,`action_deeplink`,`topic_deeplink`,`extra_data`,`uid`,`type`,`sub_type`,`topic_id`,`topic_text`,`message`,`card_iuid`,`card_label`,`sender_iuid`,`sender_mci`,`level`,`action_count`,`muted_time`,`last_read_time`,`contact_badge_count`,`topic_badge_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }
        // app_authorizations takes six values and replaces a conflicting row.
        if (kind == 2) {
            return "INSERT OR REPLACE INTO `app_authorizations` (`package_name`,`app_token`,`token_expiry_time`,`token_create_time`,`token_last_access_time`,`perms`) VALUES (?,?,?,?,?,?)";
        }
        // Seven values; ABORT leaves an existing token row untouched on a key clash.
        if (kind == 3) {
            return "INSERT OR ABORT INTO `card_web_app_init_token` (`card_iuid`,`container_iuid`,`token`,`key_sc`,`expiry_time_ms`,`created_at`,`last_updated_time`) VALUES (?,?,?,?,?,?,?)";
        }
        // Twenty-four values for feeds, matching bind indexes 1 to 24 for FeedV2.
        if (kind == 4) {
            return "INSERT OR ABORT INTO `feeds` (`topic_id`,`sender_iuid`,`time`,`time_last_mod`,`action_url`,`action_deeplink`,`topic_deeplink`,`extra_data`,`uid`,`type`,`sub_type`,`topic_text`,`message`,`card_iuid`,`card_label`,`sender_mci`,`level`,`action_count`,`muted_time`,`last_read_time`,`contact_badge_count`,`topic_badge_count`,`time_last_tag`,`follow_up`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }
        // Seven columns, matching the FolderCache binding.
        if (kind == 5) {
            return "INSERT OR REPLACE INTO `folder_cache` (`folder_iuid`,`folder_name`,`card_iuid`,`time_last_fetch`,`data_json`,`last_index`,`last_page`) VALUES (?,?,?,?,?,?,?)";
        }
        if (kind == 6) {
            return "INSERT OR REPLACE INTO `LastContentModTime` (`iuid`,`time`,`model_type`) VALUES (?,?,?)";
        }
        // Fourteen columns in device_location, matching bind indexes 1 to 14.
        if (kind == 7) {
            return "INSERT OR REPLACE INTO `device_location` (`v`,`lat`,`lon`,`acc`,`alt`,`alt_acc`,`speed`,`speed_acc`,`bearing`,`bearing_acc`,`is_mock`,`time_ms`,`source`,`sent`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }
        // Four columns for location_sharing.
        if (kind == 8) {
            return "INSERT OR REPLACE INTO `location_sharing` (`share_with_iuid`,`sharing`,`time_last_update`,`label`) VALUES (?,?,?,?)";
        }
        // Kind 9 gets the 39-column user_i_contacts insert; every other value, including any
        // outside 0 to 9, gets the 81-column user_info insert, whose first placeholder is wrapped
        // in nullif so a zero id is written as NULL.
        return kind != 9 ? "INSERT OR REPLACE INTO `user_info` (`id`,`user_iuid`,`type`,`time_last_mod`,`consts_forward`,`consts_reverse`,`consts_iuid`,`consts_muted_time`,`consts_mute_level`,`myic_user_iuid`,`myic_mci`,`myic_iid`,`myic_icontact_id`,`myic_contact_id`,`myic_context`,`myic_context_emoji`,`myic_about_me`,`myic_user_type`,`myic_name_given`,`myic_name_family`,`myic_name_middle`,`myic_name_prefix`,`myic_name_suffix`,`myic_name_nickname`,`myic_org_company`,`myic_org_label`,`myic_org_position`,`myic_org_department`,`myic_org_visibility`,`myic_cover_color`,`myic_cover_photo_url`,`myic_cover_photo_thumbnail_url`,`myic_cover_photo_data`,`myic_cover_photo_label`,`myic_cover_photo_hash`,`myic_consts_forward`,`myic_consts_reverse`,`myic_consts_iuid`,`myic_consts_muted_time`,`myic_consts_mute_level`,`myic_photo_url`,`myic_photo_thumbnail_url`,`myic_photo_data`,`myic_photo_label`,`myic_photo_hash`,`shic_user_iuid`,`shic_mci`,`shic_iid`,`shic_icontact_id`,`shic_contact_id`,`shic_context`,`shic_context_emoji`,`shic_about_me`,`shic_user_type`,`shic_name_given`,`shic_name_family`,`shic_name_middle`,`shic_name_prefix`,`shic_name_suffix`,`shic_name_nickname`,`shic_org_company`,`shic_org_label`,`shic_org_position`,`shic_org_department`,`shic_org_visibility`,`shic_cover_color`,`shic_cover_photo_url`,`shic_cover_photo_thumbnail_url`,`shic_cover_photo_data`,`shic_cover_photo_label`,`shic_cover_photo_hash`,`shic_consts_forward`,`shic_consts_reverse`,`shic_consts_iuid`,`shic_consts_muted_time`,`shic_consts_mute_level`,`shic_photo_url`,`shic_photo_thumbnail_url`,`shic_photo_data`,`shic_photo_label`,`shic_photo_hash`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)" : "INSERT OR REPLACE INTO `user_i_contacts` (`user_iuid`,`mci`,`iid`,`i_contact_id`,`contact_id`,`last_action_time`,`context`,`context_emoji`,`about_me`,`user_type`,`time_added`,`time_modified`,`given`,`family`,`middle`,`prefix`,`suffix`,`nickname`,`company`,`organization_label`,`position`,`department`,`visibility`,`color`,`cover_url`,`cover_thumbnail_url`,`cover_data`,`cover_photo_label`,`cover_hash`,`forward`,`reverse`,`connection_iuid`,`contact_muted_time`,`mute_level`,`photo_rl`,`photo_thumbnail_url`,`photo_data`,`photo_label`,`photo_hash`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
