package app.feed.query;

import java.util.ArrayList;

/**
 * Room DAO of the LastContentModTime table: the last modification time the app has seen for each
 * piece of content. LastModTimeDao is its generated implementation.
 */
public interface ConnectionTypeReceiver {

    ArrayList getAllLastModTimes();

    LastContentModTime getLastModTime(String iuid);
}
