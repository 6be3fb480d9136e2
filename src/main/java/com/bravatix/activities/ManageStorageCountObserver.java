/*
 * Observes values for the local-storage screen and writes them into its views, with type choosing
 * both the expected value type and the target view. Types 0 to 3 expect an Integer count and set
 * one label's text. Any other type expects a list of ILocation, counts its unsent entries into the
 * activity's pendingCount and shows a summary worded by list size.
 */
package com.bravatix.activities;

import androidx.lifecycle.Observer;

import com.bravatix.models.ILocation;
import com.bravatix.utils.ContactUtils;

import java.util.Iterator;
import java.util.List;

public final class ManageStorageCountObserver implements Observer {
   // Selects which count this observer displays
   public final int type;
   public final ManageLocalStorageActivity activity;

   public ManageStorageCountObserver(ManageLocalStorageActivity activity, int type) {
      this.type = type;
      this.activity = activity;
   }

   public final void onChanged(Object value) {
      ManageLocalStorageActivity activity = this.activity;
      switch(this.type) {
      case 0:
         // Types 0 to 3 cast the value straight to Integer, so they have to be attached to sources
         // that emit Integer counts.
         Integer topicCount = (Integer)value;
         activity.recentsCountText.setText(topicCount + " topic entries");
         return;
      case 1:
         Integer domeCount = (Integer)value;
         activity.feedsCountText.setText(domeCount + " dome entries");
         return;
      case 2:
         Integer unreadTopicCount = (Integer)value;
         activity.callerIdCountText.setText(unreadTopicCount + " unread topic entries");
         return;
      case 3:
         Integer unreadDomeCount = (Integer)value;
         activity.mutedCountText.setText(unreadDomeCount + " unread dome entries");
         return;
      default:
         List locations = (List)value;
         // pendingCount is reset before counting, so each new list replaces the previous tally.
         // For example, a list with two unsent entries and one sent entry leaves it at 2.
         activity.pendingCount = 0;
         Iterator iterator = locations.iterator();

         while(iterator.hasNext()) {
            if(!((ILocation)iterator.next()).getSent()) {
               ++activity.pendingCount;
            }
         }

         // The device-location button gets a new click listener with each list update, after
         // pendingCount has been recomputed.
         activity.deviceLocationButton.setOnClickListener(new ManageLocalStorageClickListener(activity, 2));
         int size = locations.size();
         // There are three wordings: none, exactly one, or a formatted count. For example, a size
         // of 1500 goes through ContactUtils.formatNumber.
         String info = size == 0?activity.getString(R.string.storage_none):(size == 1?activity.getString(R.string.storage_one_item):activity.getString(R.string.storage_items_count, ContactUtils.INSTANCE.formatNumber(size)));
         activity.deviceLocationInfo.setText(info);
      }
   }
}
