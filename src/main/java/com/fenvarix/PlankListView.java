/*
 * Card that stacks a list of header planks vertically in a LinearLayout. fillData walks the planks
 * of each RecyclerViewHeaderViewModel. A plank that is already a view holder has its view moved
 * into the container. A plank model of a supported type gets a new holder from PlankFactory, which
 * is bound, filled with that model and added. bindViews and resetViews empty the container so that
 * adding starts from nothing.
 */
package com.fenvarix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravatix.models.EmptyViewModel;
import com.bravatix.models.OptionsPlankViewModel;
import com.bravatix.models.RecyclerViewHeaderViewModel;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

public final class PlankListView extends BaseViewHolder {
    public LinearLayout container;

    public Context context;

    public PlankListView(Context context, int layoutId, int heightRes, int widthRes, int marginRes, boolean isClickable, CardClickListener onViewClickListener,
            ViewGroup parent) {
        super(context, layoutId, heightRes, widthRes, marginRes, isClickable, onViewClickListener, parent);
        this.context = context;
    }

    @Override public final void bindViews() {
        container = mView.findViewById(R.id.ll_plank_container);
        // Clearing here means a reused layout starts with no planks.
        container.removeAllViews();
    }

    @Override public final void fillData(Object... viewModel) {
        try {
            // fillData does not clear the container, so calling it again without resetViews adds
            // planks after the existing ones.
            for (Object object : viewModel) {
                if (object instanceof RecyclerViewHeaderViewModel) {
                    RecyclerViewHeaderViewModel viewModel1 = (RecyclerViewHeaderViewModel) object;
                    for (Object plank : viewModel1.getmHeaderPlanks()) {
                        BaseViewHolder plankView = null;
                        if(plank instanceof BaseViewHolder){
                            plankView = (BaseViewHolder) plank;
                            View view = plankView.getView();
                            // A view can have only one parent, so it is detached first; addView
                            // throws IllegalStateException for a view that already has a parent.
                            if (view.getParent() != null) {
                                ((ViewGroup) view.getParent()).removeView(view);
                            }
                            container.addView(view);
                            continue;
                        }
                        if (plank instanceof OptionsPlankViewModel) {
                            // Options plank models and empty models map to two factory types. Any
                            // other model leaves plankView null and is skipped.
                            plankView = PlankFactory.getInstance().createPlank(52, context);

                        } else if(plank instanceof EmptyViewModel){
                            plankView = PlankFactory.getInstance().createPlank(18, context);
                        }
                        if (plankView != null) {
                            // The new holder has to be bound before it is filled, because its
                            // fillData writes into the views that bindViews looks up.
                            plankView.bindViews();
                            plankView.fillData(plank);
                            container.addView(plankView.getView());
                        }

                    }
                } else {
                    AppLogger.error("fillData: Received unsupported type of ViewModel");
                }

            }
        } catch (Exception e) {
            // A failure stops the remaining planks, while planks already added stay in the
            // container. The error is logged, reported and printed.
            AppLogger.error("fillData: Crash! Reason: " + e);
            AppUtils.logException(AccountDataStore.instance, e);
            e.printStackTrace();
        }
    }

    @Override public final void resetViews() {
        container.removeAllViews();
    }
}
