/*
 * Implements one click listener that calls one of six static handlers on a payment request card,
 * fixed for each instance by the integer action code given at construction.
 */
package app.cards2;

import android.view.View;

// Routes a click to one of the payment request card's handlers, chosen by action.
public final class ClickDispatcher implements View.OnClickListener {
    public final int action;
    public final PaymentRequestCard target;

    public ClickDispatcher(PaymentRequestCard target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                PaymentRequestCard.showRequestForm(this.target);
                return;
            case 1:
                PaymentRequestCard.cancelNewRequest(this.target);
                return;
            case 2:
                PaymentRequestCard.sendPaymentRequest(this.target);
                return;
            case 3:
                PaymentRequestCard.attachDocument(this.target);
                return;
            case 4:
                PaymentRequestCard.openDocumentPreview(this.target);
                return;
            // Any code other than 0 to 4, negatives included, falls through to removing the
            // document, so an unexpected code still runs a handler.
            default:
                PaymentRequestCard.removeDocument(this.target);
                return;
        }
    }
}
