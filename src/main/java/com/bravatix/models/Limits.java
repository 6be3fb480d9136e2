package com.bravatix.models;

import java.io.Serializable;

/**
 * The limits of the user's plan, as part of the account status; nothing reads its parts yet.
 */
public class Limits implements Serializable {
}
