/*
 * Renders the chat screen's empty state inside a view holder. bindViews finds an icon, a message
 * text and an action button and hides all three, and resetViews hides them again. fillData walks
 * its arguments in order: it stores a ChatRoomSettings in a field and shows the parts an
 * EmptyViewModel supplies. Whether the action button can appear depends on settings stored by an
 * earlier argument or an earlier fill.
 */
package com.fenvarix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravatix.chat.models.ChatRoomSettings;
import com.bravatix.models.EmptyViewModel;
import com.bravatix.utils.AppUtils;

import net.BravaTix.R;

/**
 * The EmptyView used in the ChatScreen area.
 */
public final class ChatEmptyView extends BaseViewHolder {
  public ImageView iconView;
  public Button actionButton;
  public TextView messageText;
  public ChatRoomSettings settings;

  @SuppressWarnings({"unused"})
  public ChatEmptyView(Context context, int containerId, int row, int column, int position, boolean attachToRoot,
                       CardClickListener cardClickListener, ViewGroup parent) {
    super(context, containerId, row, column, position, attachToRoot, cardClickListener, parent);
  }

  @Override
  public void resetViews() {
    iconView.setVisibility(View.GONE);
    actionButton.setVisibility(View.GONE);
    messageText.setVisibility(View.GONE);
  }

  @Override
  public void bindViews() {
    // Must run before resetViews and fillData, which use these fields without null checks.
    iconView = (ImageView) mView.findViewById(R.id.view_main_image);
    actionButton  = (Button) mView.findViewById(R.id.empty_view_button);
    messageText = (TextView) mView.findViewById(R.id.text_to_show);

    iconView.setVisibility(View.GONE);
    actionButton.setVisibility(View.GONE);
    messageText.setVisibility(View.GONE);
  }

  @Override
  public void fillData(Object... viewModels) {
    try {
      // Arguments are handled in order and settings stay stored between calls. On a fresh holder,
      // fillData(settings, model) can show the button, but fillData(model, settings) cannot.
      for (Object viewModel: viewModels) {
        if(viewModel instanceof ChatRoomSettings) {
          settings = (ChatRoomSettings) viewModel;
        } else if (viewModel instanceof EmptyViewModel) {
          EmptyViewModel evm = (EmptyViewModel)viewModel;

          int drawableId      = evm.getDrawableId();
          // -1 means no icon. The icon then keeps its earlier visibility, which is hidden after
          // bindViews or resetViews.
          if(drawableId != -1) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(ContextCompat.getDrawable(mView.getContext(), drawableId));
          }

          String textToShow = evm.getTextToShow();
          if(AppUtils.isNotEmpty(textToShow)) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(textToShow);
          }

          // The action button is only offered when chatting is permitted.
          String secondaryButtonText = evm.getSecondaryButtonText();
          // The button needs stored settings, permission to chat, non-empty text and a listener.
          // If any one is missing, the button keeps its previous state.
          if(settings!=null) {
            if (settings.isPermittedToChat()) {
              if (!AppUtils.isEmpty(secondaryButtonText)) {
                View.OnClickListener listener = evm.getSecondaryButtonClickListener();
                if (listener != null) {
                  actionButton.setVisibility(View.VISIBLE);
                  actionButton.setText(secondaryButtonText);
                  actionButton.setOnClickListener(listener);
                }
              }
            }
          }

          // These are set on every model, so a null listener from the model replaces any earlier
          // one.
          iconView.setOnClickListener(evm.getImageClickListener());
          mView.setOnClickListener(evm.getWholeViewClickListener());
        } else {
          // Any other argument, null included, hides the whole view, and a later model in the same
          // call does not show it again.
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
