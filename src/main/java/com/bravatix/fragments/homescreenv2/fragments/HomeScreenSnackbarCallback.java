package com.bravatix.fragments.homescreenv2.fragments;

import androidx.lifecycle.ViewModelKt;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import kotlinx.coroutines.A_2;
import kotlinx.coroutines.K;
import kotlinx.coroutines.y_2;

public final class HomeScreenSnackbarCallback extends BaseTransientBottomBar.BaseCallback {
    public final HomeScreenFragment fragment;
    public HomeScreenSnackbarCallback(HomeScreenFragment fragment) { this.fragment = fragment; }
    /**
     * Event 2 is Snackbar's timeout dismissal, so the follow-up work runs only when the snackbar
     * expires unattended. It is launched in the view model's scope, not the fragment's.
     */
    @Override public final void onDismissed(Object transientBottomBar, int i) { super.onDismissed((Snackbar)transientBottomBar, i); if (i == 2) { HomeScreenViewModel viewModel = HomeScreenFragment.getViewModel(this.fragment); y_2 viewModelScope = ViewModelKt.getViewModelScope(viewModel); M9.e coroutineContextElement = K.a; A_2.y(viewModelScope, M9.d.a, null, new Loop(viewModel, null), 2); } }
}
