/*
 * Drives a plank card that can show a message strip, an icon, body text, two buttons, a footer
 * divider and a report control, all described by an EmptyViewModel. bindViews looks up the views,
 * records the body text's original margins and hides everything. resetViews hides the content but
 * shows the divider and report button. For each EmptyViewModel argument, fillData makes the card
 * visible, shows only the parts the model supplies, and gives the body text either a 36dp top
 * margin (when there is no icon) or its recorded margins. Any other argument hides the card.
 */
package com.fenvarix;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravatix.models.EmptyViewModel;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import net.BravaTix.BravaTix;
import net.BravaTix.R;

/**
 * This class is using to implement Plank view which also include report view. It could also act as
 * showing empty view if no data is found to show.
 */
public final class ReportablePlankView extends BaseViewHolder {
  public View messagePlankView;
  public TextView messagePlankText;
  public TextView bodyText;
  public ImageView messagePlankIcon;
  public ImageView iconView;
  public Button primaryButton;
  public Button secondaryButton;
  public View footerDivider;
  public View reportButton;
  public View reportView;
  /**
   * Left, top, right and bottom margins of the body text as laid out at bind time. Stays null if
   * its layout params carry no margins, and then the margins are never restored.
   */
  private int[] bodyTextMargins;

  @SuppressWarnings({"unused"})
  public ReportablePlankView(Context context, int containerId, int row, int column, int position, boolean attachToRoot,
                             CardClickListener cardClickListener, ViewGroup parent) {
    super(context, containerId, row, column, position, attachToRoot, cardClickListener, parent);
  }

  @Override
  public void resetViews() {
    messagePlankView.setVisibility(View.GONE);
    messagePlankIcon.setVisibility(View.GONE);
    iconView.setVisibility(View.GONE);
    bodyText.setVisibility(View.GONE);
    primaryButton.setVisibility(View.GONE);
    secondaryButton.setVisibility(View.GONE);
    // Unlike bindViews, this leaves the divider and report button visible; fillData then sets both
    // from the model.
    footerDivider.setVisibility(View.VISIBLE);
    reportButton.setVisibility(View.VISIBLE);
  }

  @Override
  public void bindViews() {
    messagePlankView = mView.findViewById(R.id.message_plank);
    messagePlankText = (TextView) mView.findViewById(R.id.message_plank_text);
    messagePlankIcon = (ImageView) mView.findViewById(R.id.message_plank_icon);
    iconView = (ImageView) mView.findViewById(R.id.view_main_image);
    bodyText = (TextView) mView.findViewById(R.id.text_to_show);
    // Recorded before any fill changes the margins, so it holds the layout's own values for
    // restoring later.
    if (bodyText.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bodyText.getLayoutParams();
      bodyTextMargins = new int[] {lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin};
    }

    primaryButton = (Button) mView.findViewById(R.id.primary_button);
    secondaryButton = (Button) mView.findViewById(R.id.secondary_button);

    footerDivider = mView.findViewById(R.id.footerDivider);

    reportButton = mView.findViewById(R.id.reportButton);
    reportView = mView.findViewById(R.id.main_container);

    messagePlankView.setVisibility(View.GONE);
    messagePlankIcon.setVisibility(View.GONE);
    iconView.setVisibility(View.GONE);
    bodyText.setVisibility(View.GONE);
    primaryButton.setVisibility(View.GONE);
    secondaryButton.setVisibility(View.GONE);
    footerDivider.setVisibility(View.GONE);
    reportButton.setVisibility(View.GONE);
  }

  @Override
  public void fillData(Object... viewModels) {
    try {
      for (Object viewModel: viewModels) {
        if (viewModel instanceof EmptyViewModel) {
          EmptyViewModel evm = (EmptyViewModel)viewModel;
          // Each model makes the card visible again, undoing a hide from an earlier argument or an
          // earlier fill.
          mView.setVisibility(View.VISIBLE);

          // If an icon resource was sent in the view model
          int drawableId      = evm.getDrawableId();
          // -1 means no icon. A hidden icon is what later selects the 36dp top margin for the body
          // text.
          if(drawableId != -1) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(ContextCompat.getDrawable(mView.getContext(), drawableId));
          }

          String messagePlankText = evm.getMessagePlankText();
          // The strip shows only when it has text, and its icon only when the drawable id is not
          // -1. With text present, the click listener is set even if it is null.
          if (!AppUtils.isEmpty(messagePlankText)) {
            this.messagePlankText.setText(messagePlankText);
            messagePlankView.setVisibility(View.VISIBLE);
            if (evm.getMessagePlankDrawableId() != -1) {
              messagePlankIcon.setVisibility(View.VISIBLE);
              messagePlankIcon.setImageDrawable(ContextCompat.getDrawable(mView.getContext(), evm.getMessagePlankDrawableId()));
            }
            messagePlankView.setOnClickListener(evm.getmOnMessagePlankClickListener());
          }

          // Text message related:
          String textToShow = evm.getTextToShow();
          SpannableStringBuilder stringBuilder = evm.getTextToShowInSpannable();

          // If text message was sent in the view model.
          if(!AppUtils.isEmpty(textToShow)) {
            bodyText.setText(textToShow);
            bodyText.setVisibility(View.VISIBLE);
          } else if (stringBuilder != null) {
            bodyText.setText(stringBuilder);
            bodyText.setVisibility(View.VISIBLE);
          }

          // Now let's adjust the layout margins
          if(bodyText.getVisibility() == View.VISIBLE && iconView.getVisibility() != View.VISIBLE) {
            // If image view is not visible and body is visible, then it means we can add a top margin to the body text.
            try {
              // Throws if the parent's layout params are not margin params. That case is caught,
              // so the rest of the fill continues. Later binds with the icon restore the original
              // margins.
              ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bodyText.getLayoutParams();
              params.setMargins(0, AppUtils.dpToPx(36, BravaTix.instance), 0, 0);
              bodyText.setLayoutParams(params);
            } catch (Exception e) {
              e.printStackTrace();
              AppLogger.log("Exception while setting layout param to textview");
            }
          } else if (bodyTextMargins != null && bodyText.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bodyText.getLayoutParams();
            params.setMargins(bodyTextMargins[0], bodyTextMargins[1], bodyTextMargins[2], bodyTextMargins[3]);
            bodyText.setLayoutParams(params);
          }

          // Setting primary button components if there is text to show.
          String primaryButtonText = evm.getPrimaryButtonText();
          // The button shows only when there is both text and a listener. Text without a listener
          // keeps the button's previous state, while empty text always hides it.
          if(!AppUtils.isEmpty(primaryButtonText)) {
            View.OnClickListener listener = evm.getPrimaryButtonClickListener();
            if(listener != null) {
              primaryButton.setVisibility(View.VISIBLE);
              primaryButton.setText(primaryButtonText);
              primaryButton.setOnClickListener(listener);
            }
          } else {
            primaryButton.setVisibility(View.GONE);
          }

          // Setting secondary button if there is text to show.
          String secondaryButtonText = evm.getSecondaryButtonText();
          // Same rule as the primary button: text without a listener keeps the earlier state.
          if(!AppUtils.isEmpty(secondaryButtonText)) {
            View.OnClickListener listener = evm.getSecondaryButtonClickListener();
            if (listener != null) {
              secondaryButton.setVisibility(View.VISIBLE);
              secondaryButton.setText(secondaryButtonText);
              secondaryButton.setOnClickListener(listener);
            }
          } else {
            secondaryButton.setVisibility(View.GONE);
          }

          // whole view click listener.
          mView.setOnClickListener(evm.getWholeViewClickListener());

          // Footer divider.
          boolean showFooterDivider = evm.getShowFooterDivider();
          // Set on every model, so the divider follows the model, not resetViews.
          footerDivider.setVisibility(showFooterDivider ? View.VISIBLE : View.GONE);
          if(evm.isShowReportButton()) {
            reportButton.setVisibility(View.VISIBLE);
          } else {
            reportButton.setVisibility(View.GONE);
          }

          // The listener goes on the main container, not on the report button itself, and a null
          // listener leaves any earlier one in place.
          if(evm.getReportButtonClickListener() != null) {
            reportView.setOnClickListener(evm.getReportButtonClickListener());
          }
        } else {
          // Any other argument, null included, hides the card, but a later model in the same call
          // shows it again.
          mView.setVisibility(View.GONE);
        }
      }
    }catch (Exception e) {
      // An exception ends the loop, so the remaining arguments are skipped and the error is only
      // printed.
      e.printStackTrace();
    }
  }
}
