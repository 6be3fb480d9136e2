/*
 * Switches the standard view on or off by writing true or false to the cdvstandardactive account
 * flag.
 */
package com.bravatix.nextgencontactdetailsview

class NextGenContactDetailsViewStandard : NextGenContactDetailsView() {

    override fun enableStandardView() {
        mIntouchAccountManager.setBooleanValue("cdvstandardactive", true)
    }

    /**
     * Shares its key with enableStandardView, so the latest call sets the value.
     */
    override fun disableStandardView() {
        mIntouchAccountManager.setBooleanValue("cdvstandardactive", false)
    }

}
