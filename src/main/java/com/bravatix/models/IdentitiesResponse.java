/*
 * Holds a count and a list of Identity results, read through two getters.
 */
package com.bravatix.models;

import java.util.ArrayList;

public class IdentitiesResponse {
    int count;
    ArrayList<Identity> results;

    public int getCount() {
        return count;
    }

    public ArrayList<Identity> getResults() {
        return results;
    }
}
