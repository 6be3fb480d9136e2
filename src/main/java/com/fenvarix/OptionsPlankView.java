/*
 * Fills an options row view holder. bindViews finds an icon, primary and secondary texts and a
 * background view, and hides the first three; resetViews hides them again. fillData applies each
 * argument in order. An OptionsPlankViewModel shows the icon and texts it supplies and sets the
 * row's click listener, an Integer becomes the background resource, and anything else hides the
 * whole row.
 */
package com.fenvarix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravatix.models.OptionsPlankViewModel;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import net.BravaTix.R;

public final class OptionsPlankView extends BaseViewHolder {
  public ImageView iconView;
  public TextView primaryText;
  public TextView secondaryText;
  public View backgroundView;

  @SuppressWarnings({"unused"})
  public OptionsPlankView(Context context, int containerId, int row, int column, int position, boolean attachToRoot,
                          CardClickListener cardClickListener, ViewGroup parent) {
    super(context, containerId, row, column, position, attachToRoot, cardClickListener, parent);
  }

  @Override
  public void resetViews() {
    iconView.setVisibility(View.GONE);
    primaryText.setVisibility(View.GONE);
    secondaryText.setVisibility(View.GONE);
  }

  @Override
  public void bindViews() {
    // Must run before resetViews and fillData, which use these fields without null checks.
    iconView = (ImageView) mView.findViewById(R.id.view_main_image);
    primaryText = (TextView) mView.findViewById(R.id.primary_text);
    secondaryText = (TextView) mView.findViewById(R.id.secondary_text);
    backgroundView = mView.findViewById(R.id.background_view);

    // The background view is never hidden; only its background is changed later.
    iconView.setVisibility(View.GONE);
    primaryText.setVisibility(View.GONE);
    secondaryText.setVisibility(View.GONE);
  }

  @Override
  public void fillData(Object... viewModels) {
    try {
      for (Object viewModel: viewModels) {
        if (viewModel instanceof OptionsPlankViewModel) {
          OptionsPlankViewModel opvm = (OptionsPlankViewModel)viewModel;

          // If an icon resource was sent in the view model
          int drawableId      = opvm.getDrawableId();
          // -1 means no icon. Parts a model leaves out are not hidden here, so a holder filled
          // twice keeps an earlier icon or text unless resetViews runs in between.
          if(drawableId != -1) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(ContextCompat.getDrawable(mView.getContext(), drawableId));
          }

          // Text message related:
          String primaryTextStr = opvm.getPrimaryText();

          // If primary text message was sent in the view model.
          if(!AppUtils.isEmpty(primaryTextStr)) {
            primaryText.setText(primaryTextStr);
            primaryText.setVisibility(View.VISIBLE);
          }
          
          String secondaryTextStr = opvm.getSecondaryText();

          // If secondary text message was sent in the view model.
          if(!AppUtils.isEmpty(secondaryTextStr)) {
            secondaryText.setText(secondaryTextStr);
            secondaryText.setVisibility(View.VISIBLE);
          }

          // whole view click listener.
          mView.setOnClickListener(opvm.getOnClickListener());
        } else if (viewModel instanceof Integer) {
          // A model and a background resource id can arrive in the same call, in either order.
          backgroundView.setBackgroundResource((Integer)viewModel);
        } else {
          AppLogger.log("fillData: Received unsupported type of ViewModel");
          // Any other type, null included, hides the row, and nothing in this method shows it
          // again.
          mView.setVisibility(View.GONE);
        }
      }
    }catch (Exception e) {
      // An error ends the loop. It is logged with its message, reported through AppUtils with the
      // account data store instance, and then printed.
      AppLogger.log("fillData: Crash! Reason: " + e.getMessage());
      AppUtils.reportException(AccountDataStore.instance, e);
      e.printStackTrace();
    }
  }
}
