/*
 * Runs the clearing step once a storage confirmation is accepted, with type choosing what gets
 * cleared. Types 0 and 2 and the default start a StorageCleanupTask on a new thread, with codes 7,
 * 6 and 8. Types 1 and 3 empty the audio and video SimpleCache on the calling thread and then
 * update the matching info on screen.
 */
package com.bravatix.activities;

import android.content.DialogInterface;

import app.audio.cache.AudioCacheProvider;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.util.HashSet;
import java.util.Iterator;

public final class StorageClearDialogListener implements DialogInterface.OnClickListener {
   // Selects which storage is cleared
   public final int type;
   public final ManageLocalStorageActivity activity;

   public StorageClearDialogListener(ManageLocalStorageActivity activity, int type) {
      this.type = type;
      this.activity = activity;
   }

   public final void onClick(DialogInterface dialog, int which) {
      ManageLocalStorageActivity activity = this.activity;
      switch(this.type) {
      case 0:
         int flag = ManageLocalStorageActivity.FLAG_NONE;
         activity.getClass();
         // The cleanup runs on a new thread, so the dialog click returns at once. The code 7
         // passed to StorageCleanupTask picks its work, as 6 and 8 do in the other branches.
         Thread cleanupThread = new Thread(new StorageCleanupTask(activity, 7));
         cleanupThread.start();
         break;
      case 1:
         int audioFlag = ManageLocalStorageActivity.FLAG_NONE;
         activity.getClass();
         if(AudioCacheProvider.INSTANCE.getCache() == null) {
            AudioCacheProvider.INSTANCE.getCache(activity);
         }

         // The cache is read again after the setup call. If it is still null, no keys are removed,
         // but the label below is still reset.
         SimpleCache audioCache = AudioCacheProvider.INSTANCE.getCache();
         if(audioCache != null) {
            // Keys are removed one at a time with removeResource, which drops every cached span
            // for that key. The cache is fetched again on each pass and skipped if it has become
            // null.
            Iterator audioKeys = ((HashSet<String>)audioCache.getKeys()).iterator();

            while(audioKeys.hasNext()) {
               String key = (String)audioKeys.next();
               SimpleCache currentAudioCache = AudioCacheProvider.INSTANCE.getCache();
               if(currentAudioCache != null) {
                  currentAudioCache.removeResource(key);
               }
            }
         }

         // The audio label is set to the fixed none text whether or not any key was removed.
         activity.audioCacheInfo.setText(activity.getString(R.string.storage_audio_none));
         break;
      case 2:
         int secondFlag = ManageLocalStorageActivity.FLAG_NONE;
         activity.getClass();
         Thread secondCleanupThread = new Thread(new StorageCleanupTask(activity, 6));
         secondCleanupThread.start();
         break;
      case 3:
         int videoFlag = ManageLocalStorageActivity.FLAG_NONE;
         activity.getClass();
         // Video uses ExoplayerActivity's static cache field, where audio uses AudioCacheProvider.
         if(ExoplayerActivity.cache == null) {
            ExoplayerActivity.getCache(activity);
         }

         // The video cache follows the same clearing steps as case 1.
         SimpleCache videoCache = ExoplayerActivity.cache;
         if(videoCache != null) {
            Iterator videoKeys = ((HashSet<String>)videoCache.getKeys()).iterator();

            while(videoKeys.hasNext()) {
               String videoKey = (String)videoKeys.next();
               SimpleCache currentVideoCache = ExoplayerActivity.cache;
               if(currentVideoCache != null) {
                  currentVideoCache.removeResource(videoKey);
               }
            }
         }

         // Unlike audio, the video label is recomputed by the activity rather than set to a fixed
         // string.
         activity.refreshVideoCacheInfo();
         break;
      default:
         int locationFlag = ManageLocalStorageActivity.FLAG_NONE;
         activity.getClass();

         // Only this branch guards creating and starting the thread. An exception there is logged
         // through ErrorLogger and the click returns normally, while errors raised inside the task
         // on its own thread are not caught here.
         try {
            Thread locationCleanupThread = new Thread(new StorageCleanupTask(activity, 8));
            locationCleanupThread.start();
         } catch (Exception e) {
            app.videocompression.ErrorLogger.logException(e, "Some error occurred while clearing location entries, error: ");
         }
      }

   }
}
