/*
 * Packs the arguments of one of two deferred calls into a Runnable. Each constructor fixes the
 * kind in a and spreads its arguments over the shared fields b to h. run() casts them back and
 * passes them in constructor order to WorkerUpdater.a or to
 * ChatSenderWorker.Companion.sendChatInBackground. All fields are final, so an instance makes the
 * same call each time it runs.
 */
package androidx.work.impl;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.model.WorkSpec;

import com.bravatix.chat.ChatSenderWorker;
import com.bravatix.chat.models.ChatRoomSettings;
import com.bravatix.chat.models.IChatMessage;

import java.util.List;
import java.util.Set;

public final class e implements Runnable {
    // Selects which call run() makes.
    public final int a;
    public final Object d;
    public final Object e;
    public final Object f;
    public final Object g;
    public final String c;
    public final Object h;
    public final boolean b;

    /**
     * Kind 0 puts the flag in b, the tag in c and the five objects in d to h in parameter order,
     * and run() reads them back in that order.
     */
    public e(WorkDatabase workDatabase, WorkSpec workSpec, WorkSpec otherWorkSpec, List list, String tag, Set set, boolean flag) {
        this.a = 0;
        this.d = workDatabase;
        this.e = workSpec;
        this.f = otherWorkSpec;
        this.g = list;
        this.c = tag;
        this.h = set;
        this.b = flag;
    }

    /**
     * Kind 1 reuses the same slots for different types, so the casts in run() hold only because
     * each constructor sets a together with its own field layout.
     */
    public e(boolean flag, IChatMessage iChatMessage, ChatSenderWorker.OnChatInsertListener onChatInsertListener, ChatRoomSettings chatRoomSettings, WorkManager workManager, String tag, OneTimeWorkRequest.Builder builder) {
        this.a = 1;
        this.b = flag;
        this.d = iChatMessage;
        this.e = onChatInsertListener;
        this.f = chatRoomSettings;
        this.g = workManager;
        this.c = tag;
        this.h = builder;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                WorkerUpdater.a(
                    (WorkDatabase) this.d,
                    (WorkSpec) this.e,
                    (WorkSpec) this.f,
                    (List) this.g,
                    this.c,
                    (Set) this.h,
                    this.b);
                return;
            default:
                ChatSenderWorker.Companion.sendChatInBackground(
                    this.b,
                    (IChatMessage) this.d,
                    (ChatSenderWorker.OnChatInsertListener) this.e,
                    (ChatRoomSettings) this.f,
                    (WorkManager) this.g,
                    this.c,
                    (OneTimeWorkRequest.Builder) this.h);
                return;
        }
    }
}
