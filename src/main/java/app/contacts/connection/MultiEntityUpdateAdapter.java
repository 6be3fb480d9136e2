/*
 * Builds and fills the SQL for Room delete and update statements, with the single final variant
 * field choosing both the statement text and how an entity's values are bound. Room calls
 * createQuery to get the text of a reusable statement, then calls bind once for each entity before
 * running it. Variants 0 to 9 are bound inside bind itself, and variant 10 and every other value
 * go to bindFullRecord. The delete variants (0, 1, 7 and 9) bind one key value. The update
 * variants bind each SET column in order and then repeat the row's key for the WHERE clause, so
 * bind indexes must track the order of the ? marks in createQuery exactly.
 */
package app.contacts.connection;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravatix.models.FeedV2;
import com.bravatix.models.IChatLocal;
import com.bravatix.models.ILocation;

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
import app.mqtt.MqMessageEntity;
import app.mqtt.PingEntity;

/**
 * Apart from the variant, an instance keeps no state of its own, so each instance stands for one
 * fixed statement. Because createQuery and bind both switch on the same final field, the SQL that
 * Room compiles and the values bound into it cannot drift apart during the instance's life.
 */
public final class MultiEntityUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    // Selects the entity type and statement this adapter handles.
    public final int variant;
    /**
     * The variant is set once here and never changes, so the statement Room compiles from
     * createQuery stays valid for every later bind call. The value must be one that bind and
     * createQuery agree on; any value outside 0 to 10 falls into both default branches.
     */
    public MultiEntityUpdateAdapter(RoomDatabase db, int variant) { super(db); this.variant = variant; }
    // Binds the user contact row (variant 10) or the user info row (any variant above 10).
    private void bindFullRecord(SupportSQLiteStatement stmt, Object e) { switch (this.variant) {
                // Variant 10's SET has the 39 columns of the user_i_contacts insert, in its order;
                // the WHERE at 40 takes the same user_iuid.
                case 10: EntityInserter.bindUserIContact(stmt, e);
                    stmt.bindString(40, ((UserContactCache) e).getUser_iuid());
                    // Returning here is what keeps control out of the default branch below. A Java
                    // switch case falls through without it, and the default would then cast the
                    // same entity to UserInfoCache and bind 82 slots into a 40-slot statement.
                    return;
                // The user_info update has 82 placeholders: 1 to 9 for the row's own fields, 10 to
                // 45 for the myIc block, 46 to 81 for the sharedIc block, and 82 for the WHERE id.
                // An entity of any other class fails at this cast with ClassCastException before
                // anything is bound.
                default: UserInfoCache entity = (UserInfoCache) e;
                    // The id fills both SET id at index 1 and WHERE id at index 82. Both come from
                    // the same getter, so the matched row keeps its id, and this statement cannot
                    // be used to change a row's key.
                    stmt.bindLong(1, entity.getId());
                    String infoUserIuid = entity.getUserIuid();
                    // Each nullable field picks between bindNull and bindString, because
                    // bindString is meant for a non-null value. The same two-way choice repeats
                    // for every nullable column in this file, and each index is always given a
                    // value on every call.
                    if (infoUserIuid == null) {
                        stmt.bindNull(2);
                    } else {
                        stmt.bindString(2, infoUserIuid);
                    }
                    String type = entity.getType();
                    if (type == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindString(3, type);
                    }
                    Long timeLastMod = entity.getTimeLastMod();
                    // The null check has to come before the bindLong call, since passing a null
                    // Long to bindLong would unbox it and throw NullPointerException.
                    if (timeLastMod == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindLong(4, timeLastMod);
                    }
                    // The entity-level connection status takes indexes 5 to 9. A null status and a
                    // status whose five fields are all null end up writing the same five NULL
                    // columns.
                    UserConnection consts = entity.getConnectionStatus();
                    if (consts != null) {
                        String forward = consts.forward;
                        if (forward == null) {
                            stmt.bindNull(5);
                        } else {
                            stmt.bindString(5, forward);
                        }
                        String reverse = consts.reverse;
                        if (reverse == null) {
                            stmt.bindNull(6);
                        } else {
                            stmt.bindString(6, reverse);
                        }
                        String iuid = consts.iuid;
                        if (iuid == null) {
                            stmt.bindNull(7);
                        } else {
                            stmt.bindString(7, iuid);
                        }
                        Long mutedTime = consts.mutedTime;
                        if (mutedTime == null) {
                            stmt.bindNull(8);
                        } else {
                            stmt.bindLong(8, mutedTime);
                        }
                        Integer muteLevel = consts.muteLevel;
                        if (muteLevel == null) {
                            stmt.bindNull(9);
                        } else {
                            // The Integer mute level is widened to long for bindLong, so a level
                            // of 3 is stored as the integer 3.
                            stmt.bindLong(9, muteLevel.intValue());
                        }
                    } else {
                        // The helper is handed indexes 5 through 8, and the single bindNull takes
                        // 9, so the null branch touches exactly the five slots that the filled
                        // branch binds.
                        DaoHelpers.bindFourNulls(stmt, 5, 6, 7, 8);
                        stmt.bindNull(9);
                    }
                    // The myIc block spans 36 slots, from 10 to 45. They break down as nine
                    // scalars (10 to 18), six name parts (19 to 24), five organization fields (25
                    // to 29), six cover slots (30 to 35), five connection fields (36 to 40) and
                    // five photo fields (41 to 45). That is 9 + 6 + 5 + 6 + 5 + 5 = 36.
                    UserIc myic = entity.myIc;
                    if (myic != null) {
                        String userIuid = myic.getUserIuid();
                        if (userIuid == null) {
                            stmt.bindNull(10);
                        } else {
                            stmt.bindString(10, userIuid);
                        }
                        String mci = myic.getMci();
                        if (mci == null) {
                            stmt.bindNull(11);
                        } else {
                            stmt.bindString(11, mci);
                        }
                        String iid = myic.getIid();
                        if (iid == null) {
                            stmt.bindNull(12);
                        } else {
                            stmt.bindString(12, iid);
                        }
                        String iContactId = myic.getIContactId();
                        if (iContactId == null) {
                            stmt.bindNull(13);
                        } else {
                            stmt.bindString(13, iContactId);
                        }
                        String contactId = myic.getContactId();
                        if (contactId == null) {
                            stmt.bindNull(14);
                        } else {
                            stmt.bindString(14, contactId);
                        }
                        String context = myic.getContext();
                        if (context == null) {
                            stmt.bindNull(15);
                        } else {
                            stmt.bindString(15, context);
                        }
                        String contextEmoji = myic.getContextEmoji();
                        if (contextEmoji == null) {
                            stmt.bindNull(16);
                        } else {
                            stmt.bindString(16, contextEmoji);
                        }
                        String aboutMe = myic.getAboutMe();
                        if (aboutMe == null) {
                            stmt.bindNull(17);
                        } else {
                            stmt.bindString(17, aboutMe);
                        }
                        String userType = myic.getUserType();
                        if (userType == null) {
                            stmt.bindNull(18);
                        } else {
                            stmt.bindString(18, userType);
                        }
                        // A name that is present binds its six parts at 19 to 24. Any single
                        // missing part only nulls its own slot and leaves the others set.
                        UserName name = myic.getName();
                        if (name != null) {
                            String given = name.getGiven();
                            if (given == null) {
                                stmt.bindNull(19);
                            } else {
                                stmt.bindString(19, given);
                            }
                            String family = name.getFamily();
                            if (family == null) {
                                stmt.bindNull(20);
                            } else {
                                stmt.bindString(20, family);
                            }
                            String middle = name.getMiddle();
                            if (middle == null) {
                                stmt.bindNull(21);
                            } else {
                                stmt.bindString(21, middle);
                            }
                            String prefix = name.getPrefix();
                            if (prefix == null) {
                                stmt.bindNull(22);
                            } else {
                                stmt.bindString(22, prefix);
                            }
                            String suffix = name.getSuffix();
                            if (suffix == null) {
                                stmt.bindNull(23);
                            } else {
                                stmt.bindString(23, suffix);
                            }
                            String nickname = name.getNickname();
                            if (nickname == null) {
                                stmt.bindNull(24);
                            } else {
                                stmt.bindString(24, nickname);
                            }
                        } else {
                            // When there is no name, the helper gets 19 to 22 and the two bindNull
                            // calls take 23 and 24. These are the same six slots that the filled
                            // branch writes.
                            DaoHelpers.bindFourNulls(stmt, 19, 20, 21, 22);
                            stmt.bindNull(23);
                            stmt.bindNull(24);
                        }
                        // The organization takes 25 to 29. Its visibility is an Integer that is
                        // widened to long, and a missing visibility is stored as NULL rather than
                        // as 0.
                        UserOrg org = myic.getOrganization();
                        if (org != null) {
                            String company = org.getCompany();
                            if (company == null) {
                                stmt.bindNull(25);
                            } else {
                                stmt.bindString(25, company);
                            }
                            String label = org.getLabel();
                            if (label == null) {
                                stmt.bindNull(26);
                            } else {
                                stmt.bindString(26, label);
                            }
                            String position = org.getPosition();
                            if (position == null) {
                                stmt.bindNull(27);
                            } else {
                                stmt.bindString(27, position);
                            }
                            String department = org.getDepartment();
                            if (department == null) {
                                stmt.bindNull(28);
                            } else {
                                stmt.bindString(28, department);
                            }
                            Integer visibility = org.getVisibility();
                            if (visibility == null) {
                                stmt.bindNull(29);
                            } else {
                                stmt.bindLong(29, visibility.intValue());
                            }
                        } else {
                            DaoHelpers.bindFourNulls(stmt, 25, 26, 27, 28);
                            stmt.bindNull(29);
                        }
                        // The cover has two levels of nesting. A missing cover clears all of 30 to
                        // 35, while a cover that is present but has no photo still writes its
                        // color at 30 and clears only 31 to 35.
                        UserCover cover = myic.getCover();
                        if (cover != null) {
                            String color = cover.getColor();
                            if (color == null) {
                                stmt.bindNull(30);
                            } else {
                                stmt.bindString(30, color);
                            }
                            // For example, a cover with color set and photo null binds the color
                            // at 30, then takes the else branch below, which nulls 31 to 35.
                            UserPhoto coverPhoto = cover.getPhoto();
                            if (coverPhoto != null) {
                                String url = coverPhoto.getUrl();
                                if (url == null) {
                                    stmt.bindNull(31);
                                } else {
                                    stmt.bindString(31, url);
                                }
                                String thumbnailUrl = coverPhoto.getThumbnailUrl();
                                if (thumbnailUrl == null) {
                                    stmt.bindNull(32);
                                } else {
                                    stmt.bindString(32, thumbnailUrl);
                                }
                                String data = coverPhoto.getData();
                                if (data == null) {
                                    stmt.bindNull(33);
                                } else {
                                    stmt.bindString(33, data);
                                }
                                String label = coverPhoto.getLabel();
                                if (label == null) {
                                    stmt.bindNull(34);
                                } else {
                                    stmt.bindString(34, label);
                                }
                                String hash = coverPhoto.getHash();
                                if (hash == null) {
                                    stmt.bindNull(35);
                                } else {
                                    stmt.bindString(35, hash);
                                }
                            } else {
                                DaoHelpers.bindFourNulls(stmt, 31, 32, 33, 34);
                                stmt.bindNull(35);
                            }
                        } else {
                            // With no cover at all, the helper takes 30 to 33 and the two bindNull
                            // calls cover 34 and 35. Together these are the six cover slots.
                            DaoHelpers.bindFourNulls(stmt, 30, 31, 32, 33);
                            stmt.bindNull(34);
                            stmt.bindNull(35);
                        }
                        // This connection status belongs to myIc, not to the entity. It fills 36
                        // to 40, which are separate from the entity-level status at 5 to 9, even
                        // though the two read the same five fields.
                        UserConnection contactConsts = myic.getConnectionStatus();
                        if (contactConsts != null) {
                            String forward = contactConsts.forward;
                            if (forward == null) {
                                stmt.bindNull(36);
                            } else {
                                stmt.bindString(36, forward);
                            }
                            String reverse = contactConsts.reverse;
                            if (reverse == null) {
                                stmt.bindNull(37);
                            } else {
                                stmt.bindString(37, reverse);
                            }
                            String iuid = contactConsts.iuid;
                            if (iuid == null) {
                                stmt.bindNull(38);
                            } else {
                                stmt.bindString(38, iuid);
                            }
                            Long mutedTime = contactConsts.mutedTime;
                            if (mutedTime == null) {
                                stmt.bindNull(39);
                            } else {
                                stmt.bindLong(39, mutedTime);
                            }
                            Integer muteLevel = contactConsts.muteLevel;
                            if (muteLevel == null) {
                                stmt.bindNull(40);
                            } else {
                                stmt.bindLong(40, muteLevel.intValue());
                            }
                        } else {
                            DaoHelpers.bindFourNulls(stmt, 36, 37, 38, 39);
                            stmt.bindNull(40);
                        }
                        // The profile photo fills 41 to 45. It uses the same five fields as the
                        // cover photo at 31 to 35, but a different block of columns.
                        UserPhoto photo = myic.getPhoto();
                        if (photo != null) {
                            String url = photo.getUrl();
                            if (url == null) {
                                stmt.bindNull(41);
                            } else {
                                stmt.bindString(41, url);
                            }
                            String thumbnailUrl = photo.getThumbnailUrl();
                            if (thumbnailUrl == null) {
                                stmt.bindNull(42);
                            } else {
                                stmt.bindString(42, thumbnailUrl);
                            }
                            String data = photo.getData();
                            if (data == null) {
                                stmt.bindNull(43);
                            } else {
                                stmt.bindString(43, data);
                            }
                            String label = photo.getLabel();
                            if (label == null) {
                                stmt.bindNull(44);
                            } else {
                                stmt.bindString(44, label);
                            }
                            String hash = photo.getHash();
                            if (hash == null) {
                                stmt.bindNull(45);
                            } else {
                                stmt.bindString(45, hash);
                            }
                        } else {
                            DaoHelpers.bindFourNulls(stmt, 41, 42, 43, 44);
                            stmt.bindNull(45);
                        }
                    } else {
                        // A missing myIc clears the whole block. Nine helper calls of four indexes
                        // each cover 36 slots, running from 10 through 45 with no gap. If a column
                        // is added to the block, these groups must shift to match.
                        DaoHelpers.bindFourNulls(stmt, 10, 11, 12, 13);
                        DaoHelpers.bindFourNulls(stmt, 14, 15, 16, 17);
                        DaoHelpers.bindFourNulls(stmt, 18, 19, 20, 21);
                        DaoHelpers.bindFourNulls(stmt, 22, 23, 24, 25);
                        DaoHelpers.bindFourNulls(stmt, 26, 27, 28, 29);
                        DaoHelpers.bindFourNulls(stmt, 30, 31, 32, 33);
                        DaoHelpers.bindFourNulls(stmt, 34, 35, 36, 37);
                        DaoHelpers.bindFourNulls(stmt, 38, 39, 40, 41);
                        DaoHelpers.bindFourNulls(stmt, 42, 43, 44, 45);
                    }
                    // The sharedIc block copies the myIc layout exactly, moved up by 36. For
                    // example, myIc given at 19 becomes sharedIc given at 55, and myIc photo hash
                    // at 45 becomes sharedIc photo hash at 81.
                    UserIc shic = entity.sharedIc;
                    if (shic != null) {
                        String userIuid = shic.getUserIuid();
                        if (userIuid == null) {
                            stmt.bindNull(46);
                        } else {
                            stmt.bindString(46, userIuid);
                        }
                        String mci = shic.getMci();
                        if (mci == null) {
                            stmt.bindNull(47);
                        } else {
                            stmt.bindString(47, mci);
                        }
                        String iid = shic.getIid();
                        if (iid == null) {
                            stmt.bindNull(48);
                        } else {
                            stmt.bindString(48, iid);
                        }
                        String iContactId = shic.getIContactId();
                        if (iContactId == null) {
                            stmt.bindNull(49);
                        } else {
                            stmt.bindString(49, iContactId);
                        }
                        String contactId = shic.getContactId();
                        if (contactId == null) {
                            stmt.bindNull(50);
                        } else {
                            stmt.bindString(50, contactId);
                        }
                        String context = shic.getContext();
                        if (context == null) {
                            stmt.bindNull(51);
                        } else {
                            stmt.bindString(51, context);
                        }
                        String contextEmoji = shic.getContextEmoji();
                        if (contextEmoji == null) {
                            stmt.bindNull(52);
                        } else {
                            stmt.bindString(52, contextEmoji);
                        }
                        String aboutMe = shic.getAboutMe();
                        if (aboutMe == null) {
                            stmt.bindNull(53);
                        } else {
                            stmt.bindString(53, aboutMe);
                        }
                        String userType = shic.getUserType();
                        if (userType == null) {
                            stmt.bindNull(54);
                        } else {
                            stmt.bindString(54, userType);
                        }
                        // The shared name parts take 55 to 60. This matches myIc's 19 to 24 plus
                        // 36.
                        UserName name = shic.getName();
                        if (name != null) {
                            String given = name.getGiven();
                            if (given == null) {
                                stmt.bindNull(55);
                            } else {
                                stmt.bindString(55, given);
                            }
                            String family = name.getFamily();
                            if (family == null) {
                                stmt.bindNull(56);
                            } else {
                                stmt.bindString(56, family);
                            }
                            String middle = name.getMiddle();
                            if (middle == null) {
                                stmt.bindNull(57);
                            } else {
                                stmt.bindString(57, middle);
                            }
                            String prefix = name.getPrefix();
                            if (prefix == null) {
                                stmt.bindNull(58);
                            } else {
                                stmt.bindString(58, prefix);
                            }
                            String suffix = name.getSuffix();
                            if (suffix == null) {
                                stmt.bindNull(59);
                            } else {
                                stmt.bindString(59, suffix);
                            }
                            String nickname = name.getNickname();
                            if (nickname == null) {
                                stmt.bindNull(60);
                            } else {
                                stmt.bindString(60, nickname);
                            }
                        } else {
                            DaoHelpers.bindFourNulls(stmt, 55, 56, 57, 58);
                            stmt.bindNull(59);
                            stmt.bindNull(60);
                        }
                        // The shared organization takes 61 to 65, with visibility widened from
                        // Integer to long at 65.
                        UserOrg org = shic.getOrganization();
                        if (org != null) {
                            String company = org.getCompany();
                            if (company == null) {
                                stmt.bindNull(61);
                            } else {
                                stmt.bindString(61, company);
                            }
                            String label = org.getLabel();
                            if (label == null) {
                                stmt.bindNull(62);
                            } else {
                                stmt.bindString(62, label);
                            }
                            String position = org.getPosition();
                            if (position == null) {
                                stmt.bindNull(63);
                            } else {
                                stmt.bindString(63, position);
                            }
                            String department = org.getDepartment();
                            if (department == null) {
                                stmt.bindNull(64);
                            } else {
                                stmt.bindString(64, department);
                            }
                            Integer visibility = org.getVisibility();
                            if (visibility == null) {
                                stmt.bindNull(65);
                            } else {
                                stmt.bindLong(65, visibility.intValue());
                            }
                        } else {
                            DaoHelpers.bindFourNulls(stmt, 61, 62, 63, 64);
                            stmt.bindNull(65);
                        }
                        // The shared cover follows the same two-level rule as myIc's cover. A
                        // missing cover clears 66 to 71, and a cover with no photo keeps its color
                        // at 66 and clears 67 to 71.
                        UserCover cover = shic.getCover();
                        if (cover != null) {
                            String color = cover.getColor();
                            if (color == null) {
                                stmt.bindNull(66);
                            } else {
                                stmt.bindString(66, color);
                            }
                            UserPhoto coverPhoto = cover.getPhoto();
                            if (coverPhoto != null) {
                                String url = coverPhoto.getUrl();
                                if (url == null) {
                                    stmt.bindNull(67);
                                } else {
                                    stmt.bindString(67, url);
                                }
                                String thumbnailUrl = coverPhoto.getThumbnailUrl();
                                if (thumbnailUrl == null) {
                                    stmt.bindNull(68);
                                } else {
                                    stmt.bindString(68, thumbnailUrl);
                                }
                                String data = coverPhoto.getData();
                                if (data == null) {
                                    stmt.bindNull(69);
                                } else {
                                    stmt.bindString(69, data);
                                }
                                String label = coverPhoto.getLabel();
                                if (label == null) {
                                    stmt.bindNull(70);
                                } else {
                                    stmt.bindString(70, label);
                                }
                                String hash = coverPhoto.getHash();
                                if (hash == null) {
                                    stmt.bindNull(71);
                                } else {
                                    stmt.bindString(71, hash);
                                }
                            } else {
                                DaoHelpers.bindFourNulls(stmt, 67, 68, 69, 70);
                                stmt.bindNull(71);
                            }
                        } else {
                            // With no shared cover, the helper takes 66 to 69 and the two bindNull
                            // calls take 70 and 71.
                            DaoHelpers.bindFourNulls(stmt, 66, 67, 68, 69);
                            stmt.bindNull(70);
                            stmt.bindNull(71);
                        }
                        // The shared connection status fills 72 to 76. This is myIc's 36 to 40
                        // moved up by 36.
                        UserConnection contactConsts = shic.getConnectionStatus();
                        if (contactConsts != null) {
                            String forward = contactConsts.forward;
                            if (forward == null) {
                                stmt.bindNull(72);
                            } else {
                                stmt.bindString(72, forward);
                            }
                            String reverse = contactConsts.reverse;
                            if (reverse == null) {
                                stmt.bindNull(73);
                            } else {
                                stmt.bindString(73, reverse);
                            }
                            String iuid = contactConsts.iuid;
                            if (iuid == null) {
                                stmt.bindNull(74);
                            } else {
                                stmt.bindString(74, iuid);
                            }
                            Long mutedTime = contactConsts.mutedTime;
                            if (mutedTime == null) {
                                stmt.bindNull(75);
                            } else {
                                stmt.bindLong(75, mutedTime);
                            }
                            Integer muteLevel = contactConsts.muteLevel;
                            if (muteLevel == null) {
                                stmt.bindNull(76);
                            } else {
                                stmt.bindLong(76, muteLevel.intValue());
                            }
                        } else {
                            DaoHelpers.bindFourNulls(stmt, 72, 73, 74, 75);
                            stmt.bindNull(76);
                        }
                        // The shared profile photo fills 77 to 81, which are the last SET slots
                        // before the WHERE key.
                        UserPhoto photo = shic.getPhoto();
                        if (photo != null) {
                            String url = photo.getUrl();
                            if (url == null) {
                                stmt.bindNull(77);
                            } else {
                                stmt.bindString(77, url);
                            }
                            String thumbnailUrl = photo.getThumbnailUrl();
                            if (thumbnailUrl == null) {
                                stmt.bindNull(78);
                            } else {
                                stmt.bindString(78, thumbnailUrl);
                            }
                            String data = photo.getData();
                            if (data == null) {
                                stmt.bindNull(79);
                            } else {
                                stmt.bindString(79, data);
                            }
                            String label = photo.getLabel();
                            if (label == null) {
                                stmt.bindNull(80);
                            } else {
                                stmt.bindString(80, label);
                            }
                            String hash = photo.getHash();
                            if (hash == null) {
                                stmt.bindNull(81);
                            } else {
                                stmt.bindString(81, hash);
                            }
                        } else {
                            DaoHelpers.bindFourNulls(stmt, 77, 78, 79, 80);
                            stmt.bindNull(81);
                        }
                    } else {
                        // A missing sharedIc clears 46 through 81 using nine groups of four, which
                        // is 36 slots in the same pattern as the myIc null branch.
                        DaoHelpers.bindFourNulls(stmt, 46, 47, 48, 49);
                        DaoHelpers.bindFourNulls(stmt, 50, 51, 52, 53);
                        DaoHelpers.bindFourNulls(stmt, 54, 55, 56, 57);
                        DaoHelpers.bindFourNulls(stmt, 58, 59, 60, 61);
                        DaoHelpers.bindFourNulls(stmt, 62, 63, 64, 65);
                        DaoHelpers.bindFourNulls(stmt, 66, 67, 68, 69);
                        DaoHelpers.bindFourNulls(stmt, 70, 71, 72, 73);
                        DaoHelpers.bindFourNulls(stmt, 74, 75, 76, 77);
                        DaoHelpers.bindFourNulls(stmt, 78, 79, 80, 81);
                    }
                    // Index 82 is the last placeholder in the default SQL, the WHERE `id` = ?. The
                    // update therefore affects only the row whose id equals this entity's id, and
                    // it affects nothing if no such row exists.
                    stmt.bindLong(82, entity.getId());
                    return;
            } }
    @Override
    public final void bind(SupportSQLiteStatement stmt, Object e) { switch (this.variant) {
                // Variant 0 deletes one message row by messageId. A null id binds NULL, and in SQL
                // `messageId` = NULL is never true, so no row is deleted in that case.
                case 0: String messageId = ((MqMessageEntity) e).getMessageId();
                    if (messageId == null) {
                        stmt.bindNull(1);
                    } else {
                        stmt.bindString(1, messageId);
                    }
                    return;
                // Variant 1 deletes by timestamp, so every PingEntity row with that exact
                // timestamp matches the WHERE clause.
                case 1: stmt.bindLong(1, ((PingEntity) e).getTimestamp());
                    return;
                // Variant 2 fills six placeholders: five SET columns, then the timestamp again for
                // WHERE. The row is found by the same timestamp it is given, so the update cannot
                // change a ping's timestamp.
                case 2: PingEntity pingEntity = (PingEntity) e;
                    stmt.bindLong(1, pingEntity.getTimestamp());
                    String clientId = pingEntity.getClientId();
                    if (clientId == null) {
                        stmt.bindNull(2);
                    } else {
                        stmt.bindString(2, clientId);
                    }
                    String serverUri = pingEntity.getServerURI();
                    if (serverUri == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindString(3, serverUri);
                    }
                    // SQLite has no boolean type, so success is stored as the integer 1 for true
                    // and 0 for false.
                    stmt.bindLong(4, pingEntity.getSuccess() ? 1 : 0);
                    String pingMessage = pingEntity.getMessage();
                    if (pingMessage == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindString(5, pingMessage);
                    }
                    // The WHERE value is read from the same getter as index 1, so it matches the
                    // row that holds this entity's current timestamp.
                    stmt.bindLong(6, pingEntity.getTimestamp());
                    return;
                // Variant 3 binds 22 placeholders into activity_logs_new. These are 21 SET columns
                // starting with _id, and then the id again for WHERE at 22.
                case 3: Feed feed = (Feed) e;
                    stmt.bindLong(1, feed.id);
                    String actionUrl = feed.actionUrl;
                    if (actionUrl == null) {
                        stmt.bindNull(2);
                    } else {
                        stmt.bindString(2, actionUrl);
                    }
                    String actionDeeplink = feed.actionDeeplink;
                    if (actionDeeplink == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindString(3, actionDeeplink);
                    }
                    String topicDeeplink = feed.topicDeeplink;
                    if (topicDeeplink == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindString(4, topicDeeplink);
                    }
                    String extraData = feed.extraData;
                    if (extraData == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindString(5, extraData);
                    }
                    String uid = feed.uid;
                    if (uid == null) {
                        stmt.bindNull(6);
                    } else {
                        stmt.bindString(6, uid);
                    }
                    String type = feed.type;
                    if (type == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindString(7, type);
                    }
                    String subType = feed.subType;
                    if (subType == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, subType);
                    }
                    // The topicIuid field fills the topic_id column at index 9, because its
                    // position follows the SQL column order and not the field name.
                    String topicId = feed.topicIuid;
                    if (topicId == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindString(9, topicId);
                    }
                    String topicText = feed.topicText;
                    if (topicText == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindString(10, topicText);
                    }
                    String message = feed.message;
                    if (message == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindString(11, message);
                    }
                    String cardIuid = feed.cardIuid;
                    if (cardIuid == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindString(12, cardIuid);
                    }
                    String cardLabel = feed.cardLabel;
                    if (cardLabel == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindString(13, cardLabel);
                    }
                    String senderIuid = feed.senderIuid;
                    if (senderIuid == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindString(14, senderIuid);
                    }
                    String senderMci = feed.senderMci;
                    if (senderMci == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindString(15, senderMci);
                    }
                    // The six counters and times take indexes 16 to 21 in the SQL order level,
                    // action_count, muted_time, last_read_time, contact_badge_count,
                    // topic_badge_count. Unlike the string fields, they have no null branch here.
                    stmt.bindLong(16, feed.level);
                    stmt.bindLong(17, feed.actionCount);
                    stmt.bindLong(18, feed.mutedTime);
                    stmt.bindLong(19, feed.lastReadTime);
                    stmt.bindLong(20, feed.contactBadgeCount);
                    stmt.bindLong(21, feed.topicBadgeCount);
                    // The WHERE `_id` uses the same id as SET `_id` at index 1, so the matched row
                    // keeps its id.
                    stmt.bindLong(22, feed.id);
                    return;
                // Variant 4 binds eight placeholders. getCardIuid is read twice, once for SET
                // card_iuid at 1 and once for WHERE card_iuid at 8, so a token row is matched by
                // the same card it is written with.
                case 4: CardWebAppInitToken cardWebAppInitToken = (CardWebAppInitToken) e;
                    String tokenCardIuid = cardWebAppInitToken.getCardIuid();
                    if (tokenCardIuid == null) {
                        stmt.bindNull(1);
                    } else {
                        stmt.bindString(1, tokenCardIuid);
                    }
                    String containerIuid = cardWebAppInitToken.getContainerIuid();
                    if (containerIuid == null) {
                        stmt.bindNull(2);
                    } else {
                        stmt.bindString(2, containerIuid);
                    }
                    // The value from getEncryptedToken goes into the `token` column exactly as
                    // returned. Nothing in this method changes it.
                    String token = cardWebAppInitToken.getEncryptedToken();
                    if (token == null) {
                        stmt.bindNull(3);
                    } else {
                        stmt.bindString(3, token);
                    }
                    String keySc = cardWebAppInitToken.getKeySc();
                    if (keySc == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindString(4, keySc);
                    }
                    // The expiry, creation and last-update times fill indexes 5 to 7 in that
                    // order, following the SQL column list.
                    stmt.bindLong(5, cardWebAppInitToken.getExpiryTimeMs());
                    stmt.bindLong(6, cardWebAppInitToken.getCreatedAt());
                    stmt.bindLong(7, cardWebAppInitToken.getLastUpdatedTime());
                    String whereCardIuid = cardWebAppInitToken.getCardIuid();
                    if (whereCardIuid == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, whereCardIuid);
                    }
                    return;
                // Variant 5 binds 25 placeholders into feeds, with topic_id both first and last.
                // Its SQL uses OR REPLACE, so a row that conflicts on a constraint is replaced
                // instead of the statement failing.
                case 5: FeedV2 feedV2 = (FeedV2) e;
                    if (feedV2.getTopic_id() == null) {
                        stmt.bindNull(1);
                    } else {
                        stmt.bindString(1, feedV2.getTopic_id());
                    }
                    if (feedV2.getSender_iuid() == null) {
                        stmt.bindNull(2);
                    } else {
                        stmt.bindString(2, feedV2.getSender_iuid());
                    }
                    // time is bound directly with no null branch, while time_last_mod at 4 and
                    // time_last_tag at 23 are checked and may be stored as NULL.
                    stmt.bindLong(3, feedV2.getTime());
                    if (feedV2.getTime_last_mod() == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindLong(4, feedV2.getTime_last_mod());
                    }
                    if (feedV2.getAction_url() == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindString(5, feedV2.getAction_url());
                    }
                    if (feedV2.getAction_deeplink() == null) {
                        stmt.bindNull(6);
                    } else {
                        stmt.bindString(6, feedV2.getAction_deeplink());
                    }
                    if (feedV2.getTopic_deeplink() == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindString(7, feedV2.getTopic_deeplink());
                    }
                    if (feedV2.getExtra_data() == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, feedV2.getExtra_data());
                    }
                    if (feedV2.getUid() == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindString(9, feedV2.getUid());
                    }
                    if (feedV2.getType() == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindString(10, feedV2.getType());
                    }
                    if (feedV2.getSub_type() == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindString(11, feedV2.getSub_type());
                    }
                    if (feedV2.getTopic_text() == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindString(12, feedV2.getTopic_text());
                    }
                    if (feedV2.getMessage() == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindString(13, feedV2.getMessage());
                    }
                    if (feedV2.getCard_iuid() == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindString(14, feedV2.getCard_iuid());
                    }
                    if (feedV2.getCard_label() == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindString(15, feedV2.getCard_label());
                    }
                    if (feedV2.getSender_mci() == null) {
                        stmt.bindNull(16);
                    } else {
                        stmt.bindString(16, feedV2.getSender_mci());
                    }
                    stmt.bindLong(17, feedV2.getLevel());
                    stmt.bindLong(18, feedV2.getAction_count());
                    stmt.bindLong(19, feedV2.getMuted_time());
                    stmt.bindLong(20, feedV2.getLast_read_time());
                    stmt.bindLong(21, feedV2.getContact_badge_count());
                    stmt.bindLong(22, feedV2.getTopic_badge_count());
                    // The null check comes before bindLong, because the tag time is boxed and
                    // bindLong would unbox it.
                    if (feedV2.getTime_last_tag() == null) {
                        stmt.bindNull(23);
                    } else {
                        stmt.bindLong(23, feedV2.getTime_last_tag());
                    }
                    // follow_up is stored as 1 or 0 because SQLite has no boolean column type.
                    stmt.bindLong(24, feedV2.getFollow_up() ? 1 : 0);
                    if (feedV2.getTopic_id() == null) {
                        stmt.bindNull(25);
                    } else {
                        stmt.bindString(25, feedV2.getTopic_id());
                    }
                    return;
                // Variant 6 binds exactly the same 25 values in the same order as variant 5. The
                // two differ only in the conflict clause of their SQL, OR ABORT here and OR
                // REPLACE there, so a change to the feed columns has to be made in both cases.
                case 6: FeedV2 feedItem = (FeedV2) e;
                    if (feedItem.getTopic_id() == null) {
                        stmt.bindNull(1);
                    } else {
                        stmt.bindString(1, feedItem.getTopic_id());
                    }
                    if (feedItem.getSender_iuid() == null) {
                        stmt.bindNull(2);
                    } else {
                        stmt.bindString(2, feedItem.getSender_iuid());
                    }
                    stmt.bindLong(3, feedItem.getTime());
                    if (feedItem.getTime_last_mod() == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindLong(4, feedItem.getTime_last_mod());
                    }
                    if (feedItem.getAction_url() == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindString(5, feedItem.getAction_url());
                    }
                    if (feedItem.getAction_deeplink() == null) {
                        stmt.bindNull(6);
                    } else {
                        stmt.bindString(6, feedItem.getAction_deeplink());
                    }
                    if (feedItem.getTopic_deeplink() == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindString(7, feedItem.getTopic_deeplink());
                    }
                    if (feedItem.getExtra_data() == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, feedItem.getExtra_data());
                    }
                    if (feedItem.getUid() == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindString(9, feedItem.getUid());
                    }
                    if (feedItem.getType() == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindString(10, feedItem.getType());
                    }
                    if (feedItem.getSub_type() == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindString(11, feedItem.getSub_type());
                    }
                    if (feedItem.getTopic_text() == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindString(12, feedItem.getTopic_text());
                    }
                    if (feedItem.getMessage() == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindString(13, feedItem.getMessage());
                    }
                    if (feedItem.getCard_iuid() == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindString(14, feedItem.getCard_iuid());
                    }
                    if (feedItem.getCard_label() == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindString(15, feedItem.getCard_label());
                    }
                    if (feedItem.getSender_mci() == null) {
                        stmt.bindNull(16);
                    } else {
                        stmt.bindString(16, feedItem.getSender_mci());
                    }
                    stmt.bindLong(17, feedItem.getLevel());
                    stmt.bindLong(18, feedItem.getAction_count());
                    stmt.bindLong(19, feedItem.getMuted_time());
                    stmt.bindLong(20, feedItem.getLast_read_time());
                    stmt.bindLong(21, feedItem.getContact_badge_count());
                    stmt.bindLong(22, feedItem.getTopic_badge_count());
                    if (feedItem.getTime_last_tag() == null) {
                        stmt.bindNull(23);
                    } else {
                        stmt.bindLong(23, feedItem.getTime_last_tag());
                    }
                    stmt.bindLong(24, feedItem.getFollow_up() ? 1 : 0);
                    if (feedItem.getTopic_id() == null) {
                        stmt.bindNull(25);
                    } else {
                        stmt.bindString(25, feedItem.getTopic_id());
                    }
                    return;
                // Variant 7 deletes a chat by iuid. As with variant 0, a null iuid binds NULL and
                // matches no row.
                case 7: IChatLocal iChatLocal = (IChatLocal) e;
                    if (iChatLocal.getIuid() == null) {
                        stmt.bindNull(1);
                    } else {
                        stmt.bindString(1, iChatLocal.getIuid());
                    }
                    return;
                // Variant 8 binds four placeholders: iuid, time and model type for SET, and then
                // iuid again for WHERE. The row is therefore matched by the same iuid it is
                // written with.
                case 8: LastContentModTime lastContentModTime = (LastContentModTime) e;
                    String iuid = lastContentModTime.iuid;
                    if (iuid == null) {
                        stmt.bindNull(1);
                    } else {
                        stmt.bindString(1, iuid);
                    }
                    // time and modelType are bound with bindLong and have no null branch, in the
                    // SQL order time then model_type.
                    stmt.bindLong(2, lastContentModTime.time);
                    stmt.bindLong(3, lastContentModTime.modelType);
                    String whereIuid = lastContentModTime.iuid;
                    if (whereIuid == null) {
                        stmt.bindNull(4);
                    } else {
                        stmt.bindString(4, whereIuid);
                    }
                    return;
                // Variant 9 deletes every device_location row whose time_ms equals the entity's
                // time, so two rows with the same time would both be removed.
                case 9: stmt.bindLong(1, ((ILocation) e).getTime_ms());
                    return;
                // Variant 10 and the default both go to bindFullRecord, which switches on variant.
                case 10:  bindFullRecord(stmt, e);
                    return;
                // The default also catches negative values and anything above 10. bindFullRecord
                // then takes its own default and binds the entity as the 82-slot user_info row.
                default: bindFullRecord(stmt, e);
                    return; } }
    @Override
    public final String createQuery() { switch (this.variant) {
                // The four delete variants (0, 1, 7 and 9) each have a single ? in the WHERE
                // clause. Room reports how many rows were removed, so a key that matches nothing
                // gives 0.
                case 0: return "DELETE FROM `MqMessageEntity` WHERE `messageId` = ?";
                case 1: return "DELETE FROM `PingEntity` WHERE `timestamp` = ?";
                // With OR ABORT, a constraint violation stops this one statement and undoes its
                // changes, while earlier statements in the same transaction are kept.
                case 2: return "UPDATE OR ABORT `PingEntity` SET `timestamp` = ?,`clientId` = ?,`serverURI` = ?,`success` = ?,`message` = ? WHERE `timestamp` = ?";
                // There are 21 SET columns followed by WHERE `_id`, which gives 22 marks. This
                // matches the bind indexes 1 to 22 of variant 3.
                case 3: return "UPDATE OR ABORT `activity_logs_new` SET `_id` = ?,`action_url` = ?,`action_deeplink` = ?,`topic_deeplink` = ?,`extra_data` = ?,`uid` = ?,`type` = ?,`sub_type` = ?,`topic_id` = ?,`topic_text` = ?,`message` = ?,`card_iuid` = ?,`card_label` = ?,`sender_iuid` = ?,`sender_mci` = ?,`level` = ?,`action_count` = ?,`muted_time` = ?,`last_read_time` = ?,`contact_badge_count` = ?,`topic_badge_count` = ? WHERE `_id` = ?";
                case 4: return "UPDATE OR ABORT `card_web_app_init_token` SET `card_iuid` = ?,`container_iuid` = ?,`token` = ?,`key_sc` = ?,`expiry_time_ms` = ?,`created_at` = ?,`last_updated_time` = ? WHERE `card_iuid` = ?";
                // With OR REPLACE, when the new values would break a UNIQUE or PRIMARY KEY
                // constraint, SQLite deletes the conflicting rows and then completes the update
                // instead of failing.
                case 5: return "UPDATE OR REPLACE `feeds` SET `topic_id` = ?,`sender_iuid` = ?,`time` = ?,`time_last_mod` = ?,`action_url` = ?,`action_deeplink` = ?,`topic_deeplink` = ?,`extra_data` = ?,`uid` = ?,`type` = ?,`sub_type` = ?,`topic_text` = ?,`message` = ?,`card_iuid` = ?,`card_label` = ?,`sender_mci` = ?,`level` = ?,`action_count` = ?,`muted_time` = ?,`last_read_time` = ?,`contact_badge_count` = ?,`topic_badge_count` = ?,`time_last_tag` = ?,`follow_up` = ? WHERE `topic_id` = ?";
                // This is the same column list as variant 5 but with OR ABORT, so a conflict
                // raises an error rather than replacing rows.
                case 6: return "UPDATE OR ABORT `feeds` SET `topic_id` = ?,`sender_iuid` = ?,`time` = ?,`time_last_mod` = ?,`action_url` = ?,`action_deeplink` = ?,`topic_deeplink` = ?,`extra_data` = ?,`uid` = ?,`type` = ?,`sub_type` = ?,`topic_text` = ?,`message` = ?,`card_iuid` = ?,`card_label` = ?,`sender_mci` = ?,`level` = ?,`action_count` = ?,`muted_time` = ?,`last_read_time` = ?,`contact_badge_count` = ?,`topic_badge_count` = ?,`time_last_tag` = ?,`follow_up` = ? WHERE `topic_id` = ?";
                case 7: return "DELETE FROM `chats` WHERE `iuid` = ?";
                // With OR IGNORE, an update that would violate a constraint is skipped without an
                // error, and the affected-row count Room returns for it is 0.
                case 8: return "UPDATE OR IGNORE `LastContentModTime` SET `iuid` = ?,`time` = ?,`model_type` = ? WHERE `iuid` = ?";
                case 9: return "DELETE FROM `device_location` WHERE `time_ms` = ?";
                // There are 39 SET columns plus the WHERE `user_iuid`, which gives 40 marks. Under
                // OR REPLACE, a conflict on a unique column removes the other row instead of
                // failing the update.
                case 10: return "UPDATE OR REPLACE `user_i_contacts` SET `user_iuid` = ?,`mci` = ?,`iid` = ?,`i_contact_id` = ?,`contact_id` = ?,`last_action_time` = ?,`context` = ?,`context_emoji` = ?,`about_me` = ?,`user_type` = ?,`time_added` = ?,`time_modified` = ?,`given` = ?,`family` = ?,`middle` = ?,`prefix` = ?,`suffix` = ?,`nickname` = ?,`company` = ?,`organization_label` = ?,`position` = ?,`department` = ?,`visibility` = ?,`color` = ?,`cover_url` = ?,`cover_thumbnail_url` = ?,`cover_data` = ?,`cover_photo_label` = ?,`cover_hash` = ?,`forward` = ?,`reverse` = ?,`connection_iuid` = ?,`contact_muted_time` = ?,`mute_level` = ?,`photo_rl` = ?,`photo_thumbnail_url` = ?,`photo_data` = ?,`photo_label` = ?,`photo_hash` = ? WHERE `user_iuid` = ?";
                // There are 81 SET columns plus WHERE `id`, which gives 82 marks. The myic_
                // columns fill 10 to 45 and the shic_ columns fill 46 to 81, and each column name
                // lines up with the bindFullRecord slot of the same position.
                default: return "UPDATE OR ABORT `user_info` SET `id` = ?,`user_iuid` = ?,`type` = ?,`time_last_mod` = ?,`consts_forward` = ?,`consts_reverse` = ?,`consts_iuid` = ?,`consts_muted_time` = ?,`consts_mute_level` = ?,`myic_user_iuid` = ?,`myic_mci` = ?,`myic_iid` = ?,`myic_icontact_id` = ?,`myic_contact_id` = ?,`myic_context` = ?,`myic_context_emoji` = ?,`myic_about_me` = ?,`myic_user_type` = ?,`myic_name_given` = ?,`myic_name_family` = ?,`myic_name_middle` = ?,`myic_name_prefix` = ?,`myic_name_suffix` = ?,`myic_name_nickname` = ?,`myic_org_company` = ?,`myic_org_label` = ?,`myic_org_position` = ?,`myic_org_department` = ?,`myic_org_visibility` = ?,`myic_cover_color` = ?,`myic_cover_photo_url` = ?,`myic_cover_photo_thumbnail_url` = ?,`myic_cover_photo_data` = ?,`myic_cover_photo_label` = ?,`myic_cover_photo_hash` = ?,`myic_consts_forward` = ?,`myic_consts_reverse` = ?,`myic_consts_iuid` = ?,`myic_consts_muted_time` = ?,`myic_consts_mute_level` = ?,`myic_photo_url` = ?,`myic_photo_thumbnail_url` = ?,`myic_photo_data` = ?,`myic_photo_label` = ?,`myic_photo_hash` = ?,`shic_user_iuid` = ?,`shic_mci` = ?,`shic_iid` = ?,`shic_icontact_id` = ?,`shic_contact_id` = ?,`shic_context` = ?,`shic_context_emoji` = ?,`shic_about_me` = ?,`shic_user_type` = ?,`shic_name_given` = ?,`shic_name_family` = ?,`shic_name_middle` = ?,`shic_name_prefix` = ?,`shic_name_suffix` = ?,`shic_name_nickname` = ?,`shic_org_company` = ?,`shic_org_label` = ?,`shic_org_position` = ?,`shic_org_department` = ?,`shic_org_visibility` = ?,`shic_cover_color` = ?,`shic_cover_photo_url` = ?,`shic_cover_photo_thumbnail_url` = ?,`shic_cover_photo_data` = ?,`shic_cover_photo_label` = ?,`shic_cover_photo_hash` = ?,`shic_consts_forward` = ?,`shic_consts_reverse` = ?,`shic_consts_iuid` = ?,`shic_consts_muted_time` = ?,`shic_consts_mute_level` = ?,`shic_photo_url` = ?,`shic_photo_thumbnail_url` = ?,`shic_photo_data` = ?,`shic_photo_label` = ?,`shic_photo_hash` = ? WHERE `id` = ?";
            } }
}
