/*
 * Loads the list of video albums for the owner's view model as the body of a two-argument
 * coroutine lambda. invoke builds a fresh instance bound to the same owner and runs invokeSuspend
 * on it at once with Unit. The query reads bucket name and id columns from the owner's video
 * source, newest first. Each row goes to a row collector that is given the album list. Errors
 * during iteration are logged and swallowed, and the cursor is closed in finally, so callers get
 * the list built so far.
 */
package app.video;

import lang.Unit;

import app.dispatch3.MultiPurposeTask;
import app.pool.PooledObjectHolder;
import collector.CursorRowCollector;
import app.editor.model.AlbumItem;
import factory.LazyFactory;
import app.common.RingBuffer;
import vision.internal.MathUtils;
import app.text.search.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import coroutine.SuspendLambda;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class LoadAlbumsCoroutine extends SuspendLambda implements Function2 {
   /**
    * Shared with every copy made by create, so all runs read the same videoSource.
    */
   public final MainViewModel owner;

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      ArrayList albums = new ArrayList();
      MultiPurposeTask source = this.owner.videoSource;
      // Sorting by datetaken DESC puts rows from the newest media first; the query may return
      // null, which is handled below.
      Cursor cursor = ((ContentResolver)source.resolver).query((Uri)source.uri, new String[]{"bucket_display_name", "bucket_id"}, null, null, "datetaken DESC");

      try {
         // The "All" item goes in before any cursor check, so even a null cursor or a failing row
         // loop returns a list of at least one entry.
         albums.add(new AlbumItem("All", "0", true));
         if (cursor == null) {
            RingBuffer pool = PooledObjectHolder.POOL;
            LazyFactory.log("Video album cursor null");
            return albums;
         }

         MathUtils.forEachRow(cursor, new CursorRowCollector(cursor, albums, 1));
      } catch (Exception e) {
         RingBuffer pool = PooledObjectHolder.POOL;
         LazyFactory.log("Video: loadAlbums exception: " + e);
      } finally {
         // Runs on every path, including the early return for a null cursor, where the null check
         // skips it.
         if (cursor != null && !cursor.isClosed()) {
            cursor.close();
         }
      }

      return albums;
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      return ((LoadAlbumsCoroutine)this.create((CoroutineScope)scope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      // The scope argument is not kept; only the owner and the new continuation carry over.
      return (Continuation)(new LoadAlbumsCoroutine(this.owner, continuation));
   }

   public LoadAlbumsCoroutine(MainViewModel owner, Continuation continuation) {
      // Arity 2 matches the scope and continuation taken by invoke.
      super(2, continuation);
      this.owner = owner;
   }
}
