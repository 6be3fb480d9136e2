/*
 * Click handler for a feature card row, chosen by type. Type 0 starts ReportProblemActivity from
 * the row's context, logging and reporting instead when there is no context or the start fails.
 * Any other type toggles the user's star on the card: it restarts the shimmer on the holder's
 * handler view, sends an unstar or star request based on the card's current state, and leaves the
 * response to PlankCallback.
 */
package com.fenvarix;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.bravatix.activities.ReportProblemActivity;
import com.bravatix.models.FeatureCard;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import app.network.ApiClientFactory;

import net.BravaTix.BravaTix;

import retrofit2.Call;

public final class FeatureCardClickListener implements View.OnClickListener {
    public final int type;
    public final NoticeReactionsViewHolder viewHolder;

    public FeatureCardClickListener(NoticeReactionsViewHolder noticeReactionsViewHolder, int i) {
        this.type = i;
        this.viewHolder = noticeReactionsViewHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                NoticeReactionsViewHolder noticeReactionsViewHolder = this.viewHolder;
                Context context = noticeReactionsViewHolder.mView.getContext();
                int requestCode = ReportProblemActivity.REQUEST_CODE;
                try {
                    if (context != null) {
                        Intent intent = new Intent(context, ReportProblemActivity.class);
                        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.addFlags(268435456);
                        // The flag lets startActivity work when the row's context is not an
                        // Activity.
                        context.startActivity(intent);
                    } else {
                        AppLogger.log("context is null, can't start activity");
                        AppUtils.reportError("context is null, can't start Report problem activity");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.log("Exception while opening ReportProblemActivity");
                    AppUtils.reportError("Exception while opening ReportProblemActivity");
                }
                break;
            default:
                NoticeReactionsViewHolder noticeReactionsViewHolder2 = this.viewHolder;
                String tag = AppLogger.TAG;

                try {
                    ShimmerFrameLayout shimmerView = (ShimmerFrameLayout) noticeReactionsViewHolder2.handler;

                    // The request is sent only when the shimmer view exists and its b.a() check is
                    // false; otherwise the tap does nothing.
                    if (shimmerView != null && !shimmerView.b.a()) {
                        ShimmerFrameLayout shimmerView2 = (ShimmerFrameLayout) noticeReactionsViewHolder2.handler;
                        C8.b_2 builder = new m0.b_2();
                        ((m0.d) builder.a).f = 0;
                        shimmerView2.a(((m0.b_2) builder.N0(1000L)).v0());
                        ((ShimmerFrameLayout) noticeReactionsViewHolder2.handler).b();
                        BravaTixApiClient2 apiClient2 = ApiClientFactory.createApiClient(
                                BravaTix.instance,
                                AccountDataStore.getInstance(),
                                false,
                                false
                        );
                        Call call;

                        // The request flips the current state: a starred card gets unstarCard and
                        // an unstarred one starCard, both keyed by the card's getIuId().
                        if (((FeatureCard) noticeReactionsViewHolder2.featureCard).hasUserStarred()) {
                            call = apiClient2.unstarCard(((FeatureCard) noticeReactionsViewHolder2.featureCard).getIuId());
                        } else {
                            call = apiClient2.starCard(((FeatureCard) noticeReactionsViewHolder2.featureCard).getIuId());
                        }

                        if (call != null) {
                            // PlankCallback with type 2 handles the response for this holder; the
                            // call runs asynchronously, so the starred flag is not changed in this
                            // method.
                            call.enqueue(new PlankCallback(noticeReactionsViewHolder2, 2));
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as a handler that is not a ShimmerFrameLayout or a card
                    // that is not a FeatureCard, ends here and no request is sent.
                    e.printStackTrace();
                }
        }
    }
}
