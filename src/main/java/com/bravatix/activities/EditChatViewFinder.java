/*
 * Looks up one view of the edit chat screen each time invoke is called. The view is chosen by an
 * index fixed at construction. Indexes 0 to 12 each map to a single view id, and any other index
 * returns the bottom horizontal scroll view. The lookup calls findViewById on the activity, so it
 * must run after the layout is set, and it returns null when that id is not in the layout.
 */
package com.bravatix.activities;

import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravatix.R;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;

public final class EditChatViewFinder implements Function0 {

   /**
    * Each instance always resolves the same view, because the index never changes after
    * construction.
    */
   public final int index;
   public final EditChatActivity activity;

   public EditChatViewFinder(EditChatActivity activity, int i) {
      this.index = i;
      this.activity = activity;
   }

   @Override
   public Object invoke() {

      EditChatActivity activity = this.activity;

      switch (this.index) {
         case 0:
            {

            HashMap map = EditChatActivity.SHARED_MAP;

            // The cast is checked at run time. If the id points to a widget of another type,
            // ClassCastException is thrown.
            return (Button) activity.findViewById(R.id.bubble_option_button);
            }
         case 1:
            {

            HashMap map = EditChatActivity.SHARED_MAP;

            return (EditText) activity.findViewById(R.id.message_edittext);
            }
         case 2:
            {

            HashMap map = EditChatActivity.SHARED_MAP;

            // This case is returned without a cast. Callers get an Object from invoke either way
            // and must cast it themselves.
            return activity.findViewById(R.id.selection_top_scrollview);
            }
         case 3:
            {

            HashMap map = EditChatActivity.SHARED_MAP;

            return (LinearLayout) activity.findViewById(R.id.bubble_choices_linearlayout);
            }
         case 4:
            {

            HashMap map = EditChatActivity.SHARED_MAP;

            return activity.findViewById(R.id.free_style_top_scrollview);
            }
         case 5:
            {

            HashMap map = EditChatActivity.SHARED_MAP;

            return (LinearLayout) activity.findViewById(R.id.free_style_bubble_choices_linearlayout);
            }
         case 6:
            {

            HashMap map = EditChatActivity.SHARED_MAP;

            return activity.findViewById(R.id.free_style_bottom_scrollview);
            }
         case 7:
            {

            HashMap map = EditChatActivity.SHARED_MAP;

            // Returned as a plain view, so the caller decides which type to treat it as.
            return activity.findViewById(R.id.bubble_shimmer);
            }
         case 8:
            {

            HashMap map = EditChatActivity.SHARED_MAP;

            return activity.findViewById(R.id.bubbleLayout);
            }
         case 9:
            {

            HashMap map = EditChatActivity.SHARED_MAP;

            return (Button) activity.findViewById(R.id.submit_button);
            }
         case 10:
            {

            HashMap map = EditChatActivity.SHARED_MAP;

            return (Button) activity.findViewById(R.id.bubble_send_button);
            }
         case 11:
            {

            HashMap map = EditChatActivity.SHARED_MAP;

            return (ImageView) activity.findViewById(R.id.back_imageview);
            }
         case 12:
            {

            HashMap map = EditChatActivity.SHARED_MAP;

            return (HorizontalScrollView) activity.findViewById(R.id.top_horizontal_scrollview);
            }
         // Index 13 and every other value not listed above, including negative values, land here.
         default:
            {

            HashMap map = EditChatActivity.SHARED_MAP;

            return (HorizontalScrollView) activity.findViewById(R.id.bottom_horizontal_scrollview);
            }

      }

   }

}
