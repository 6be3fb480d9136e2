package com.fenvarix;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bravatix.utils.AppUtils;

import net.BravaTix.R;

/**
 * Listener to adjust visibility of ProfileIcon when its main body layout is drawn on the screen.
 * It reads content visibility and the expand/collapse state to show the correct icon.
 */
public final class ProfileIconLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final ContactInfoView owner;

  public ProfileIconLayoutListener(@NonNull ContactInfoView contactInfoView){
    this.owner = contactInfoView;
  }

  /**
   * Runs after each layout pass of the container, so the visibility checks below read the state
   * that was just laid out.
   */
  @Override
  public void onGlobalLayout() {
    String context = owner.contact.getContext();
    String aboutMe = owner.contact.getAbout_me();

    // The icon is hidden while editing, when both context and about-me are empty, when the context
    // text is hidden and about-me is empty, or when a group's about-me text is hidden.
    if(owner.editing || (AppUtils.isEmpty(aboutMe) && AppUtils.isEmpty(context)) ||
            (owner.contextText.getVisibility() != View.VISIBLE && AppUtils.isEmpty(aboutMe)) ||
            (owner.aboutMeText.getVisibility() != View.VISIBLE && owner.contact.isGroup())) {
      owner.profileIcon.setVisibility(View.GONE);
    } else {
      owner.profileIcon.setVisibility(View.VISIBLE);
    }

    // The icon reflects the current expand state: expand_more when expanded, chevron_right
    // otherwise.
    if (owner.expanded) {
      owner.profileIcon.setImageDrawable(ContextCompat.getDrawable(owner.activity, R.drawable.expand_more_grey));
    } else {
      owner.profileIcon.setImageDrawable(ContextCompat.getDrawable(owner.activity, R.drawable.chevron_right_grey));
    }
  }
}
