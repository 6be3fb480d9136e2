package app.cards2;

import android.content.Context;

import android.app.Activity;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attachments.DefaultCollectionFactory;
import app.attachments.DocumentCountConsumer;
import app.callbacks.DispatchReceiver;
import app.callbacks3.MultiCallback;
import app.feed.query.CallLogDao;
import app.login2.BackgroundTask;
import app.feed.query.DatabaseProvider;

import com.fenvarix.PresenterCardView;
import com.bravatix.adapters.ActivityCardAdapter;
import com.bravatix.cardfragments.basecard.BaseCardFragment;
import com.bravatix.models.Card;
import com.bravatix.repository.AppDatabaseV2;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils2;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import net.BravaTix.R;

/**
 * Card that lists activity rows from a cursor. It reloads when a local "calllogs_changed"
 * broadcast arrives.
 */
public class ActivityFeedCard extends BaseCardFragment {
    public CallLogDao prefsStore;

    public Cursor cursor;
    public AsyncTask loadTask;

    public SuperRecyclerView recyclerView;

    public final DispatchReceiver calllogsReceiver = new DispatchReceiver(this, 18);

    public ActivityFeedCard() {
        this.mLabelDisplay = "Activity";
    }

    public final MultiCallbackAdapter cardClickListener = new MultiCallbackAdapter(this, 0);

    public final DocumentCountConsumer itemDecoration = new DocumentCountConsumer(1);

    public final MultiCallback longClickListener = new MultiCallback(this, 29);

    public final DefaultCollectionFactory viewHolderFactory = new DefaultCollectionFactory(1);

    /**
     * Builds the descriptor for this card: view id "com.bravatix.activity_feed", version
     * "1.0.0", label "Activity".
     */
    public static Card createActivityCard() {
        Card card = new Card();
        card.setView_id("com.bravatix.activity_feed");
        card.setVersion("1.0.0");
        card.setLabel("Activity");
        return card;
    }

    @Override
    public final void handleExternalData() {

    }

    @Override
    public final void onCardDataChanged(Card card) {
    }

    @Override
    public final void loadData() {
        // With no cursor yet, a new load starts. Only a task in RUNNING state blocks it; a
        // finished or pending task is replaced.
        if (this.cursor == null) {
            AsyncTask asyncTask = this.loadTask;
            if (asyncTask != null) {
                if (asyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                    startLoadTask();
                    return;
                } else {
                    return;
                }
            }
            startLoadTask();
            return;
        }
        // A cursor is already loaded, so it is reused and no new query is made.
        populateRecycler();
    }

    @Override
    public final PresenterCardView getSettingsViewHolderIfAny() {
        return null;
    }

    public static Context contextOf(ActivityFeedCard card) {
        return card.mActivity;
    }

    public final void startLoadTask() {
        this.loadTask = new BackgroundTask(this, 6).execute(new Void[0]);
    }

    public final void populateRecycler() {
        if (this.recyclerView != null) {
            // After the first call the adapter is kept and only its cursor is swapped. The
            // previous cursor that swapCursor returns is closed here unless it is already closed.
            RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
            if (adapter instanceof ActivityCardAdapter) {
                Cursor swapCursor = ((ActivityCardAdapter) adapter).swapCursor(this.cursor, null);
                if (swapCursor != null && !swapCursor.isClosed()) {
                    swapCursor.close();
                    return;
                }
                return;
            }
            // The flag is true only when the contact's type is "group", in any case.
            ActivityCardAdapter activityCardAdapter = new ActivityCardAdapter(this.mActivity, this.cursor, this.itemDecoration, this.viewHolderFactory, this.mIContact != null && "group".equalsIgnoreCase(this.mIContact.getType()), this.cardClickListener, this.longClickListener);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.mActivity);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            this.recyclerView.setLayoutManager(linearLayoutManager);
            this.recyclerView.setAdapter(activityCardAdapter);
            return;
        }
        // Reached if data arrives before onViewCreated has found the list; nothing is shown then.
        AppLogger.logError("RecyclerView not initialized. cannot set data.");
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Activity activity = this.mActivity;
        AppDatabaseV2 companion = AppDatabaseV2.INSTANCE;
        this.prefsStore = DatabaseProvider.getOrCreateAppDatabase(activity).getLocationDao();
        setCardContentView(R.layout.card_activity_feed);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        AppUtils2.disableLayoutTransitions(view);
        this.recyclerView = (SuperRecyclerView) view.findViewById(R.id.activity_feed_list);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Listens for local "calllogs_changed" broadcasts. The receiver is removed in onDestroy.
        LocalBroadcastManager.getInstance(this.mActivity).registerReceiver(this.calllogsReceiver, new IntentFilter("calllogs_changed"));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this.mActivity).unregisterReceiver(this.calllogsReceiver);
        this.cursor = null;
    }
}
