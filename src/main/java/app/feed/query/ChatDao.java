package app.feed.query;

import com.bravatix.models.IChatLocal;

import java.util.List;

/**
 * Room DAO of the chats table (IChatLocal rows, per chat source, ordered by time_create).
 */
public interface ChatDao {

    List<IChatLocal> getChatsAscending(String sourceIuid);

    IChatLocal getLatestUnsyncedChat(String sourceIuid);

    IChatLocal getLatestModifiedChat(String sourceIuid);

    IChatLocal getOldestChat(String sourceIuid);

    /** Database id of the message created at lastTimeRead. */
    Long getDbIdOfLastRead(String sourceIuid, long lastTimeRead);

    IChatLocal getChatByIuid(String iuid);

    int countAllChats();

    int countMessagesByUser(int type, String userIuid, String sourceIuid);

    /** Comments after timeCreated and before now. */
    int countUnreadComments(String sourceIuid, long timeCreated, long now);

    Boolean isChatSynced(String iuid);

    String getOldestPreviousIuid(String sourceIuid);

    /** The newest chats of the source, newest first. */
    List<IChatLocal> getRecentChats(String sourceIuid, int limit);

    /** Chats created after the time, oldest first. */
    List<IChatLocal> getChatsAfter(long time, String sourceIuid, int limit);

    /** Chats created at or before the time, newest first. */
    List<IChatLocal> getChatsUpTo(long time, String sourceIuid, int limit);

    int countChatsBefore(String sourceIuid, long time);

    int countChatsAfter(String sourceIuid, long time);

    /** Chats created before the time, newest first. */
    List<IChatLocal> getChatsBefore(String sourceIuid, long time);

    void deleteChats(List<String> iuids);
}
