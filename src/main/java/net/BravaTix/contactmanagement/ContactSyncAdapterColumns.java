package net.BravaTix.contactmanagement;

import android.provider.ContactsContract.Data;

/** CommonDataKinds columns for saving Profile information */
   public interface ContactSyncAdapterColumns
   {
      /** MIME type used when storing this in data table. */

      public static final String MIME_PROFILE = "vnd.android.cursor.item/vnd.mycontactidsyncadapter.profile";
      
      /** Pid column. */
      public static final String DATA_PID = Data.DATA1;
      
      /** Summary column. */
      public static final String DATA_SUMMARY = Data.DATA2;
      
      /** Detail column. */
      public static final String DATA_DETAIL = Data.DATA3;
      
   }
