package app.cards2;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import android.util.Log;

import app.webview.CfsEvent;
import app.webview.FileEvent;
import app.webview.FileWrittenEvent;
import app.webview.SyncEvent;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Sends flow events on to the web bridge. The mode chooses which event type is expected.
 */
public final class EventCollector implements FlowCollector {
    public final WebCardBridge owner;
    public final int mode;

    public EventCollector(WebCardBridge webCardBridge, int mode) {
        this.mode = mode;
        this.owner = webCardBridge;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Modes 0, 2 and any other value act the same. An object of the wrong type for the mode
        // throws ClassCastException.
        switch (this.mode) {
            case 0: {
                SyncEvent syncEvent = (SyncEvent) obj;
                WebCardBridge webCardBridge = this.owner;
                webCardBridge.sendToWeb(syncEvent.name, syncEvent.data);
                return Unit.INSTANCE;
            }
            case 1: {
                FileEvent fileEvent = (FileEvent) obj;
                if (fileEvent instanceof CfsEvent) {
                    WebCardBridge webCardBridge2 = this.owner;
                    CfsEvent cfsEvent = (CfsEvent) fileEvent;
                    webCardBridge2.sendToWeb(cfsEvent.name, cfsEvent.data);
                } else {
                    // Any FileEvent other than CfsEvent or FileWrittenEvent throws.
                    if (!(fileEvent instanceof FileWrittenEvent)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    String logTag = this.owner.logTag;
                    FileWrittenEvent fileWrittenEvent = (FileWrittenEvent) fileEvent;
                    Log.d(logTag, "sendMessage: WriteFile: Document is uploading, iuid: " + fileWrittenEvent.iuid);
                    // The pending upload is kept in owner.handlers under its iuid. A second event
                    // with the same iuid replaces the first.
                    this.owner.handlers.put(fileWrittenEvent.iuid, new PendingDocumentUpload(fileWrittenEvent.name, fileWrittenEvent.data));
                }
                return Unit.INSTANCE;
            }
            case 2: {
                SyncEvent syncEvent = (SyncEvent) obj;
                String eventName = syncEvent.name;
                WebCardBridge webCardBridge3 = this.owner;
                webCardBridge3.sendToWeb(eventName, syncEvent.data);
                return Unit.INSTANCE;
            }
            default: {
                SyncEvent syncEvent2 = (SyncEvent) obj;
                String eventName = syncEvent2.name;
                WebCardBridge webCardBridge4 = this.owner;
                webCardBridge4.sendToWeb(eventName, syncEvent2.data);
                return Unit.INSTANCE;
            }
        }
    }
}
