package com.bravatix.models;

import java.io.Serializable;

/**
 * The votes object of a feature card, as the server sends it; nothing reads its parts yet.
 */
public class Votes implements Serializable {
}
