/*
 * Adapts a Kotlin Function1 to two callback interfaces, ValueConsumer and the Play services
 * OnSuccessListener, so one class can serve many call sites told apart by an int kind fixed at
 * construction. In accept, kinds 0 to 4 hand the callback and the value to static helpers in
 * UserTaggingHandler, IChatMessageManager and MqttClient. Every other kind invokes the callback
 * with the value directly, some after reading a static field of another class. In onSuccess, every
 * kind passes the value straight to the callback.
 */
package com.bravatix.chat.helperclasses;

import com.google.android.gms.tasks.OnSuccessListener;
import com.brilerix.ImageCropActivity;
import com.bravatix.activities.camera.InTouchCameraActivity;
import com.bravatix.chat.manager.IChatMessageManager;
import com.bravatix.chat.mqttconnector.MqttClient;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.bravatix.qrcodefeature.QrCodeScanningActivity;
import com.bravatix.services.ScreenCaptureFloatingOverlayService;

import kotlin.jvm.functions.Function1;

import net.eltavik.otheractivities.doc_viewer.DocumentViewerActivity;

import app.util.fn.ValueConsumer;

public final class ChatCallbackAdapter implements ValueConsumer, OnSuccessListener {

    public final Function1 callback;
    /**
     * Chooses the branch in accept; 16, 17 and 23 have no branch of their own there and are named
     * only in onSuccess.
     */
    public final int kind;

    public ChatCallbackAdapter(final int n, final Function1 callback) {
        this.kind = n;
        this.callback = (Function1)callback;
    }

    @Override
    public void accept(final Object o) {
        // Kinds 0 to 4 pass the callback and the value to a static helper instead of invoking the
        // callback here, so that helper decides what is called.
        if (this.kind == 0) {

            UserTaggingHandler.acceptResult((Function1)this.callback, o);

        } else if (this.kind == 1) {

            IChatMessageManager.invokeFunction((Function1) this.callback, o);

        } else if (this.kind == 2) {

            IChatMessageManager.invokeOnNext((Function1) this.callback, o);

        } else if (this.kind == 3) {

            MqttClient.invokeCallback((Function1)this.callback, o);

        } else if (this.kind == 4) {

            MqttClient.invokeErrorCallback((Function1)this.callback, o);

        } else if (this.kind == 5) {
            int initMarker = NextGenContactDetailsView.INIT_MARKER;
            // From kind 5 on, each branch calls the callback directly with the value; invoke's
            // return value is discarded because accept returns void.
            this.callback.invoke(o);

        } else if (this.kind == 6) {
            int initMarker = NextGenContactDetailsView.INIT_MARKER;
            this.callback.invoke(o);

        } else if (this.kind == 7) {
            int initMarker = NextGenContactDetailsView.INIT_MARKER;
            this.callback.invoke(o);

        } else if (this.kind == 8) {
            int initMarker = NextGenContactDetailsView.INIT_MARKER;
            this.callback.invoke(o);

        } else if (this.kind == 9) {
            int initMarker = NextGenContactDetailsView.INIT_MARKER;
            this.callback.invoke(o);

        } else if (this.kind == 10) {
            this.callback.invoke(o);

        } else if (this.kind == 11) {
            this.callback.invoke(o);

        } else if (this.kind == 12) {
            int defaultFlag3 = ImageCropActivity.DEFAULT_FLAG3;
            this.callback.invoke(o);

        } else if (this.kind == 13) {
            int defaultFlag3 = ImageCropActivity.DEFAULT_FLAG3;
            this.callback.invoke(o);

        } else if (this.kind == 14) {
            this.callback.invoke(o);

        } else if (this.kind == 15) {
            this.callback.invoke(o);

        } else if (this.kind == 18) {
            this.callback.invoke(o);

        } else if (this.kind == 19) {
            this.callback.invoke(o);

        } else if (this.kind == 20) {
            this.callback.invoke(o);

        } else if (this.kind == 21) {

            int initialFlag = DocumentViewerActivity.initialFlag;
            this.callback.invoke(o);

        } else if (this.kind == 22) {

            int initialFlag = DocumentViewerActivity.initialFlag;
            this.callback.invoke(o);

        } else if (this.kind == 24) {

            int zero = QrCodeScanningActivity.zero;
            this.callback.invoke(o);

        } else if (this.kind == 25) {

            int zero = QrCodeScanningActivity.zero;
            this.callback.invoke(o);

        } else if (this.kind == 26) {

            this.callback.invoke(o);

        } else if (this.kind == 27) {

            this.callback.invoke(o);

        } else {

            // Any kind without its own branch, such as 16, 17, 23, 28 or a negative number, lands
            // here and still invokes the callback.
            int defaultMode = ScreenCaptureFloatingOverlayService.defaultMode;
            this.callback.invoke(o);

        }
    }

    @Override
    public void onSuccess(final Object o) {

        // Every branch, the else included, passes the value to the callback, so onSuccess gives
        // the same outcome for any kind; 16 and 17 differ only in first reading a camera activity
        // static field.
        if (kind == 16) {

            int defaultFlags = InTouchCameraActivity.DEFAULT_FLAGS;
            this.callback.invoke(o);

        } else if (kind == 17) {

            int defaultFlags = InTouchCameraActivity.DEFAULT_FLAGS;
            this.callback.invoke(o);

        } else if (kind == 23) {

            this.callback.invoke(o);

        } else {
            this.callback.invoke(o);

        }
    }
}
