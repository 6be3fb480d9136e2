package com.eltavik.matchfinder;

/**
 * A device contact the match finder found among the app's users: its name, and the id and mci of
 * the matching user. Lists show the name.
 */
public class MatchedContactsItem {

    private final String mName;
    private final String mIID;
    private final String mMci;

    public MatchedContactsItem(String name, String iid, String mci) {
        mName = name;
        mIID = iid;
        mMci = mci;
    }

    public String getName() {
        return mName;
    }

    public String getIID() {
        return mIID;
    }

    public String getMci() {
        return mMci;
    }

    @Override
    public String toString() {
        return mName;
    }
}
