/*
 * Runs one prepared Room query against the owning DAO's database and returns its rows as a list of
 * DocumentDb objects. The caller builds the RoomSQLiteQuery and wraps it with the DocumentDaoImpl,
 * then runs this Callable. Each call() opens its own cursor and finds the needed columns by name.
 * It then reads each row into local values, converts the three file columns and the permissions
 * column through helper methods, and builds one DocumentDb per row. Every call shares the same
 * query object, which is released only when this object is finalized.
 */
package app.feed.query;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.device.PlatformDefaults;

import com.bravatix.models.Document;
import com.bravatix.models.DocumentDb;
import com.bravatix.models.IDocUserPermissionsV2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements Callable so the read runs wherever the caller submits it, with the row list as the
 * call's result.
 */
public final class DocumentListQuery1 implements Callable<List<DocumentDb>> {
                    /**
                     * This is the prepared statement, with any bound arguments, and each call()
                     * reuses it unchanged. This class gives it back to Room through release() in
                     * finalize().
                     */
                    public final RoomSQLiteQuery query;

                    /**
                     * Only stores the DAO and the query; no database work happens until call().
                     */
                    public DocumentListQuery1(DocumentDaoImpl document,RoomSQLiteQuery query) {
this.query = query;this.owner = document;}
                    /**
                     * Supplies the database and the two converter fields that call() reads. A null
                     * owner fails at the first call(), not at construction.
                     */
                    public final DocumentDaoImpl owner;

                    @Override
                    public void finalize() {
                        query.release();
                    }

                    @Override
                    public List<DocumentDb> call() {
                        // The false flag means the rows are not copied into memory first, and the
                        // null means there is no cancellation signal, so this read cannot be
                        // cancelled partway through.
                        final Cursor _cursor = DBUtil.query(owner.database, query, false, null);
                        // The try block owns the cursor, so the finally block closes it whether
                        // the loop finishes or a column lookup or converter throws.
                        try {
                            // Each of the 26 column positions is looked up once by name before the
                            // loop. If the result lacks any of them, getColumnIndexOrThrow throws
                            // and no rows are read.
                            final int _cursorIndexOfIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "iuid");
                            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
                            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                            final int _cursorIndexOfTimeLastMod = CursorUtil.getColumnIndexOrThrow(_cursor, "time_last_mod");
                            final int _cursorIndexOfTimeCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "time_create");
                            final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "share_url");
                            final int _cursorIndexOfOrig = CursorUtil.getColumnIndexOrThrow(_cursor, "orig");
                            final int _cursorIndexOfHd = CursorUtil.getColumnIndexOrThrow(_cursor, "hd");
                            final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
                            final int _cursorIndexOfIsLive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_live");
                            final int _cursorIndexOfDataHash = CursorUtil.getColumnIndexOrThrow(_cursor, "data_hash");
                            final int _cursorIndexOfPerms = CursorUtil.getColumnIndexOrThrow(_cursor, "perms_v2");
                            final int _cursorIndexOfLocalUri = CursorUtil.getColumnIndexOrThrow(_cursor, "local_uri");
                            final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_status");
                            final int _cursorIndexOfByUserIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "by_user_iuid");
                            final int _cursorIndexOfUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_progress");
                            final int _cursorIndexOfCompressStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_status");
                            final int _cursorIndexOfCompressProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_progress");
                            final int _cursorIndexOfCompressType = CursorUtil.getColumnIndexOrThrow(_cursor, "compress_type");
                            final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
                            final int _cursorIndexOfAttachedToIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "attached_to_iuid");
                            final int _cursorIndexOfParentIuid = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_iuid");
                            final int _cursorIndexOfFileNameHash = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name_hash");
                            final int _cursorIndexOfRetries = CursorUtil.getColumnIndexOrThrow(_cursor, "retries");
                            // The row count sets the list's initial size. A query with no matches
                            // returns an empty list, never null.
                            final List<DocumentDb> _result = new ArrayList<DocumentDb>(_cursor.getCount());
                            // The cursor starts before the first row, so each pass reads exactly
                            // one row and the loop stops after the last one.
                            while (_cursor.moveToNext()) {
                                // Text columns are tested with isNull first, so a SQL NULL becomes
                                // a Java null instead of depending on how getString handles nulls.
                                final String _tmpIuid = _cursor.isNull(_cursorIndexOfIuid) ? null : _cursor.getString(_cursorIndexOfIuid);
                                final String _tmpMimeType = _cursor.isNull(_cursorIndexOfMimeType) ? null : _cursor.getString(_cursorIndexOfMimeType);
                                final String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                                final String _tmpType = _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType);
                                // Numeric columns skip the null test; on a SQLite cursor a NULL
                                // size or timestamp reads as 0.
                                final long _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                                final long _tmpTimeLastMod = _cursor.getLong(_cursorIndexOfTimeLastMod);
                                final long _tmpTimeCreate = _cursor.getLong(_cursorIndexOfTimeCreate);
                                final String _tmpShareUrl = _cursor.isNull(_cursorIndexOfShareUrl) ? null : _cursor.getString(_cursorIndexOfShareUrl);
                                final String _tmpOrig;
                                _tmpOrig = _cursor.isNull(_cursorIndexOfOrig) ? null : _cursor.getString(_cursorIndexOfOrig);
                                final Document.DocumentFile _tmpOrig_1;
                                // The result of getClass() is thrown away. Its only effect is a
                                // NullPointerException when the owner's converter field is null,
                                // because the conversion itself goes through a static method.
                                owner.documentFileConverter.getClass();
                                _tmpOrig_1 = DocumentFileConverter.toDocumentFile(_tmpOrig);
                                final Document.DocumentFile _tmpHd;
                                // hd and thumbnail use the same static conversion, and a NULL
                                // column is passed on as null.
                                _tmpHd = DocumentFileConverter.toDocumentFile(_cursor.isNull(_cursorIndexOfHd) ? null : _cursor.getString(_cursorIndexOfHd));
                                final Document.DocumentFile _tmpThumbnail;
                                _tmpThumbnail = DocumentFileConverter.toDocumentFile(_cursor.isNull(_cursorIndexOfThumbnail) ? null : _cursor.getString(_cursorIndexOfThumbnail));
                                final boolean _tmpIsLive;
                                // is_live is stored as an integer, and any non-zero value counts
                                // as true. For example, 1 or 2 gives true, while 0 or NULL gives
                                // false.
                                final int _tmp;_tmp = _cursor.getInt(_cursorIndexOfIsLive);_tmpIsLive = _tmp != 0;
                                final String _tmpDataHash;
                                _tmpDataHash = _cursor.isNull(_cursorIndexOfDataHash) ? null : _cursor.getString(_cursorIndexOfDataHash);
                                final String _tmpPerms;
                                _tmpPerms = _cursor.isNull(_cursorIndexOfPerms) ? null : _cursor.getString(_cursorIndexOfPerms);
                                final IDocUserPermissionsV2 _tmpPerms1;
                                // This is the same discarded getClass() check, this time on the
                                // permissions converter. The raw perms_v2 text, or null for a NULL
                                // column, is then parsed by PlatformDefaults.getUserPermissions.
                                owner.permissionsConverter.getClass();
                                _tmpPerms1 = PlatformDefaults.getUserPermissions(_tmpPerms);
                                final String _tmpLocalUri;
                                _tmpLocalUri = _cursor.isNull(_cursorIndexOfLocalUri) ? null : _cursor.getString(_cursorIndexOfLocalUri);
                                final String _tmpUploadStatus;
                                _tmpUploadStatus = _cursor.isNull(_cursorIndexOfUploadStatus) ? null : _cursor.getString(_cursorIndexOfUploadStatus);
                                final String _tmpByUserIuid;
                                _tmpByUserIuid = _cursor.isNull(_cursorIndexOfByUserIuid) ? null : _cursor.getString(_cursorIndexOfByUserIuid);
                                final int _tmpUploadProgress;
                                // upload_progress, the compress columns and retries are read as
                                // plain ints, so a NULL in any of them arrives as 0.
                                _tmpUploadProgress = _cursor.getInt(_cursorIndexOfUploadProgress);
                                final String _tmpCompressStatus;
                                _tmpCompressStatus = _cursor.isNull(_cursorIndexOfCompressStatus) ? null : _cursor.getString(_cursorIndexOfCompressStatus);
                                final int _tmpCompressProgress;
                                _tmpCompressProgress = _cursor.getInt(_cursorIndexOfCompressProgress);
                                final int _tmpCompressType;
                                _tmpCompressType = _cursor.getInt(_cursorIndexOfCompressType);
                                final String _tmpMetadata;
                                _tmpMetadata = _cursor.isNull(_cursorIndexOfMetadata) ? null : _cursor.getString(_cursorIndexOfMetadata);
                                final String _tmpAttachedToIuid;
                                _tmpAttachedToIuid = _cursor.isNull(_cursorIndexOfAttachedToIuid) ? null : _cursor.getString(_cursorIndexOfAttachedToIuid);
                                final String _tmpParentIuid;
                                _tmpParentIuid = _cursor.isNull(_cursorIndexOfParentIuid) ? null : _cursor.getString(_cursorIndexOfParentIuid);
                                final String _tmpFileNameHash;
                                _tmpFileNameHash = _cursor.isNull(_cursorIndexOfFileNameHash) ? null : _cursor.getString(_cursorIndexOfFileNameHash);
                                final int _tmpRetries;
                                _tmpRetries = _cursor.getInt(_cursorIndexOfRetries);
                                final DocumentDb _item;
                                // The arguments must match the DocumentDb constructor's positional
                                // order exactly. The converted objects for orig, hd, thumbnail and
                                // permissions take the place of their raw strings. Moving an
                                // argument of the same type would silently swap two fields.
                                _item = new DocumentDb(_tmpIuid,_tmpMimeType,_tmpName,_tmpType,_tmpSize,_tmpTimeLastMod,_tmpTimeCreate,_tmpShareUrl,_tmpOrig_1,_tmpHd,_tmpThumbnail,_tmpIsLive,_tmpDataHash,_tmpPerms1,_tmpLocalUri,_tmpUploadStatus,_tmpByUserIuid,_tmpUploadProgress,_tmpCompressStatus,_tmpCompressProgress,_tmpCompressType,_tmpMetadata,_tmpAttachedToIuid,_tmpParentIuid,_tmpFileNameHash,_tmpRetries);
                                _result.add(_item);
                            }
                            // Each call builds a new list, with rows in the cursor's order, which
                            // is whatever ordering the query specifies.
                            return _result;
                        } finally {
                            // Closing here frees the cursor's resources even when an exception
                            // escapes. The query is not released here, so another call() can still
                            // use it.
                            _cursor.close();
                        }
                    }
                }
