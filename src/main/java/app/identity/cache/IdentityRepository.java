package app.identity.cache;

import app.dispatch3.MultiPurposeTask;
import app.network.ApiClientManager;
import app.session.SessionServices;

import com.bravatix.models.Identity;
import com.bravatix.models.IdentityDb;
import com.bravatix.models.IdentityDbDao;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's identities (their own cards) as stored in the local database, and their refresh
 * from the server. A refresh replaces the stored rows and then sends
 * "broadcast_identity_sync_complete".
 */
public class IdentityRepository {

    public final IdentityDbDao dao;

    /** Reads and writes the identity columns that are kept as JSON. */
    public final Gson account;

    public IdentityRepository() {
        this.dao = SessionServices.getSession().getIdentityDbDao();
        this.account = new Gson();
    }

    public ArrayList<Identity> loadAllIdentities() {
        ArrayList<Identity> identities = new ArrayList<Identity>();
        for (IdentityDb row : dao.loadAll()) {
            identities.add(new Identity(row, account));
        }
        return identities;
    }

    public Identity loadFirstIdentity() {
        ArrayList<Identity> identities = loadAllIdentities();
        return identities.isEmpty() ? null : identities.get(0);
    }

    /** The identity marked as default, else the first one. */
    public Identity getDefaultIdentity() {
        ArrayList<Identity> identities = loadAllIdentities();
        for (Identity identity : identities) {
            if (identity.isDefault()) {
                return identity;
            }
        }
        return identities.isEmpty() ? null : identities.get(0);
    }

    public void saveIdentity(Identity identity) {
        dao.insertOrReplace(new IdentityDb(identity, account));
    }

    /** Fetches the identities from the server; source names the screen that asked. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void refreshIdentities(String source) {
        Call call = ApiClientManager.getDefaultInstance().plainClient.getIdentities();
        call.enqueue(new MultiPurposeTask(15, this, source));
    }

    /**
     * As refreshIdentities(source), then hands the stored identity with this iuid (null when there
     * is none) to callback, after a failed request too.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void refreshIdentities(String iuid, IdentityCallback callback) {
        Call call = ApiClientManager.getDefaultInstance().plainClient.getIdentities();
        MultiPurposeTask task = new MultiPurposeTask(15, this, iuid);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                task.onResponse(call, response);
                callback.onSuccess(findIdentity(iuid));
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                task.onFailure(call, t);
                callback.onSuccess(findIdentity(iuid));
            }
        });
    }

    public Identity findIdentity(String iuid) {
        for (Identity identity : loadAllIdentities()) {
            if (identity.getIuid() != null && identity.getIuid().equals(iuid)) {
                return identity;
            }
        }
        return null;
    }
}
