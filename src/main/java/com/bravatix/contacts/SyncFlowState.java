package com.bravatix.contacts;

import app.attachment.ServiceProvider;

import kotlinx.coroutines.flow.b0_2;
import kotlinx.coroutines.flow.o0_2;

public abstract class SyncFlowState {

  /**
   * Starts as FALSE. flagFlow is built over this same state instance.
   */
  public static final o0_2
    flagState = kotlinx.coroutines.flow.h_2.c(Boolean.FALSE);

  public static final b0_2 flagFlow =
    new b0_2(flagState);

  public static final Y7.m_2 lazyValue =
    Va.b_2.S0(new ServiceProvider(21));

}
