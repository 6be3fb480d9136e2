/*
 * Looks up one view of the notice creation screen, chosen by the type given at construction, each
 * time invoke runs. Implementing Kotlin's Function0 lets an instance be passed wherever a
 * no-argument supplier is expected. The lookup goes through the activity's findViewById, so it
 * returns null until the activity's content view holding that id has been set, and a null result
 * passes through the casts unchanged.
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

public final class CreateNoticeViewFinder implements Function0 {

    /**
     * Fixed per instance, so one finder always resolves the same id.
     */
    public final int type;
    public final CreateNoticeActivity activity;

    public CreateNoticeViewFinder(CreateNoticeActivity activity, int i) {
        this.type = i;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        CreateNoticeActivity createNoticeActivity = this.activity;
        // Types 0 and 1 give EditTexts, 3 and 5 LinearLayouts, 9 to 11 Buttons, 12 an ImageView,
        // and 13 and the default HorizontalScrollViews. Types 2, 4, 6, 7 and 8 return a plain View
        // without a cast.
        switch (this.type) {
            case 0:
                HashMap hashMap = CreateNoticeActivity.pendingDocuments;
                // The cast throws ClassCastException if the layout declares this id on a widget
                // that is not an EditText.
                return (EditText) createNoticeActivity.findViewById(R.id.topic_title);
            case 1:
                HashMap hashMap2 = CreateNoticeActivity.pendingDocuments;
                return (EditText) createNoticeActivity.findViewById(R.id.topic_content);
            case 2:
                HashMap hashMap3 = CreateNoticeActivity.pendingDocuments;
                // Returned without a cast, so the caller gets whatever View class the layout uses
                // for this id.
                return createNoticeActivity.findViewById(R.id.btn_notice_cancel);
            case 3:
                HashMap hashMap4 = CreateNoticeActivity.pendingDocuments;
                return (LinearLayout) createNoticeActivity.findViewById(R.id.ll_notice_images);
            case 4:
                HashMap hashMap5 = CreateNoticeActivity.pendingDocuments;
                return createNoticeActivity.findViewById(R.id.btn_pick_for_notice);
            case 5:
                HashMap hashMap6 = CreateNoticeActivity.pendingDocuments;
                return (LinearLayout) createNoticeActivity.findViewById(R.id.ll_notice_selected_groups_map);
            case 6:
                HashMap hashMap7 = CreateNoticeActivity.pendingDocuments;
                return createNoticeActivity.findViewById(R.id.btn_pick_group_for_notice);
            case 7:
                HashMap hashMap8 = CreateNoticeActivity.pendingDocuments;
                return createNoticeActivity.findViewById(R.id.button_attach_offer_images_to_notice);
            case 8:
                HashMap hashMap9 = CreateNoticeActivity.pendingDocuments;
                return createNoticeActivity.findViewById(R.id.btn_cancel_offer_images);
            case 9:
                HashMap hashMap10 = CreateNoticeActivity.pendingDocuments;
                return (Button) createNoticeActivity.findViewById(R.id.share_notice_main);
            case 10:
                HashMap hashMap11 = CreateNoticeActivity.pendingDocuments;
                return (Button) createNoticeActivity.findViewById(R.id.btn_share_notice);
            case 11:
                HashMap hashMap12 = CreateNoticeActivity.pendingDocuments;
                return (Button) createNoticeActivity.findViewById(R.id.btn_share_offer);
            case 12:
                HashMap hashMap13 = CreateNoticeActivity.pendingDocuments;
                return (ImageView) createNoticeActivity.findViewById(R.id.iv_adjust_scroll);
            case 13:
                HashMap hashMap14 = CreateNoticeActivity.pendingDocuments;
                return (HorizontalScrollView) createNoticeActivity.findViewById(R.id.hsv_notice_images);
            // Any type outside 0 to 13, negatives included, returns this scroll view.
            default:
                HashMap hashMap15 = CreateNoticeActivity.pendingDocuments;
                return (HorizontalScrollView) createNoticeActivity.findViewById(R.id.hsv_fb_notice_images);
        }
    }
}
