package com.bravatix.nextgencontactdetailsview

class NextGenContactDetailsViewStandard : NextGenContactDetailsView() {

    override fun enableStandardView() {
        // Keep this key identical to the one disableStandardView writes.
        mIntouchAccountManager.putBoolean("cdvstandardactive", true)
    }

    override fun disableStandardView() {
        mIntouchAccountManager.putBoolean("cdvstandardactive", false)
    }

}
