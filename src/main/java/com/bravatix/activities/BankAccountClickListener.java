/*
 * Routes a click to one of the static handlers on BankAccountSubmitDocument. The action id given
 * at construction picks the handler, which receives the screen and the clicked view.
 */
package com.bravatix.activities;

import android.view.View;

public final class BankAccountClickListener implements View.OnClickListener {

    /**
     * The id is fixed per instance, so each button on the screen gets its own listener carrying
     * its own id. Ids 0 to 9 each map to one handler.
     */
    public final int actionId;

    public final BankAccountSubmitDocument submitDocument;

    public BankAccountClickListener(BankAccountSubmitDocument bankAccountSubmitDocument, int i) {

        this.actionId = i;

        this.submitDocument = bankAccountSubmitDocument;
    }

    @Override
    public final void onClick(View view) {

        switch (this.actionId) {

            case 0:

                BankAccountSubmitDocument.openBankDocFullScreen(this.submitDocument, view);

                break;
            case 1:

                BankAccountSubmitDocument.showVerificationDocumentsPage(this.submitDocument, view);

                break;
            case 2:

                BankAccountSubmitDocument.onSubmitVerificationClick(this.submitDocument, view);

                break;
            case 3:

                BankAccountSubmitDocument.openPanDocumentPicker(this.submitDocument, view);

                break;
            case 4:

                BankAccountSubmitDocument.openPanCardFullScreen(this.submitDocument, view);

                break;
            case 5:

                BankAccountSubmitDocument.pickBankDocument(this.submitDocument, view);

                break;
            case 6:

                BankAccountSubmitDocument.removeBankDocument(this.submitDocument, view);

                break;
            case 7:

                BankAccountSubmitDocument.onSettingsClick(this.submitDocument, view);

                break;
            case 8:

                BankAccountSubmitDocument.onCloseClick(this.submitDocument, view);

                break;
            case 9:

                BankAccountSubmitDocument.onCancelClick(this.submitDocument, view);

                break;
            default:

                // Every other id, such as 10 or -1, falls through to the back handler.
                BankAccountSubmitDocument.onBackClick(this.submitDocument, view);

                break;
        }
    }
}
