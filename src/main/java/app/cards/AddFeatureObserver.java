/*
 * Takes the add-feature API result as a Retrofit response, turns its results array into
 * FeatureCard objects and reports back to the FeatureCardsFragment held by the presenter. onNext
 * parses the body, keeps the first card in presenter.featureCard and passes it to onFeatureAdded.
 * A non-success status, a parse failure or an unsuccessful HTTP response each ends in showError,
 * either directly or through onError. The presenter's view must be a FeatureCardsFragment and its
 * callback a WeakReference to a Context.
 */
package app.cards;



import app.chatdata.ChatCallDao;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.fragments.FeatureCardsFragment;
import com.bravatix.models.AddFeatureResponse;
import com.bravatix.models.Card;
import com.bravatix.models.FeatureCard;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.GsonProvider;

import io.reactivex.observers.DisposableObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * This observer class is responsible to return the IntouchCard api response.
 */
public final class AddFeatureObserver extends DisposableObserver {

    /**
     * Picks the switch branch in each callback; token 0 and every other value parse the same way
     * and differ only in when the progress dialog is hidden.
     */
    public final int token;
    /**
     * Supplies the fragment, the Context and the featureCard slot this observer writes to.
     */
    public final ChatCallDao presenter;


    public AddFeatureObserver(ChatCallDao featureCardsPresenter, int type) {
        this.token = type;
        this.presenter = featureCardsPresenter;
    }

    @Override
    public final void onComplete() {
        switch (token){
            case 0:
                break;
            default:
        }
    }

    @Override
    public final void onError(Throwable e) {
        ChatCallDao presenter = this.presenter;
        switch (this.token){
            // Both branches print the trace, close the progress dialog and show an error text
            // built with the Context behind the presenter's WeakReference.
            case 0: {
                e.printStackTrace();
                AppUtils.hideProgressDialog();
                ((FeatureCardsFragment) presenter.view).showError(AppUtils.getErrorMessage((Context) ((WeakReference) presenter.callback).get(), e));
                return;
            }
            default: {
                e.printStackTrace();
                AppUtils.hideProgressDialog();
                ((FeatureCardsFragment) presenter.view).showError(AppUtils.getErrorMessage((Context) ((WeakReference) presenter.callback).get(), e));
                return;
            }

        }
    }

    @Override
    public final void onNext(Object responseBodyResponse) {
        ChatCallDao presenter = this.presenter;
        switch(token){
            case 0: {
                Response response = (Response) responseBodyResponse;
                ArrayList list = new ArrayList<>();
                new AddFeatureResponse();
                try {
                    if (response.isSuccessful()) {
                        Gson gson = GsonProvider.getGson();
                        // The body is read once into a string and parsed twice below: once into
                        // the typed response for its status, once as a plain JsonObject for the
                        // raw results.
                        String json = ((ResponseBody) response.body()).string();
                        AddFeatureResponse addFeatureResponse = gson.fromJson(json, AddFeatureResponse.class);
                        // Any status other than exactly "success" is thrown here and caught below,
                        // which hands it to onError.
                        if (!"success".equals(addFeatureResponse.getStatus())) {
                            throw new Exception("Could not add feature, Please try again later");
                        }
                        // When the results key is missing this is null, so size() throws and the
                        // outer catch reports it.
                        JsonArray results = (JsonArray) gson.fromJson(json, JsonObject.class).get("results");
                        for (int i = 0; i < results.size(); i++) {
                            JsonObject cardJson = (JsonObject) results.get(i);
                            cardJson.toString();
                            Card card = gson.fromJson(cardJson.toString(), FeatureCard.class);
                            // The raw data and web_app objects are attached to each card after the
                            // typed parse.
                            card.setData((JsonObject) cardJson.get("data"));
                            card.setWeb_app((JsonObject) cardJson.get("web_app"));
                            list.add(card);
                        }
                        addFeatureResponse.setmAllCards(list);
                    } else {
                        // An unsuccessful HTTP response is shown from the response itself; if
                        // building or showing that message throws, a generic exception goes to
                        // onError.
                        try {
                            ((FeatureCardsFragment) presenter.view).showError(AppUtils.getErrorMessage((Context) ((WeakReference) presenter.callback).get(), response));
                        } catch (Exception e) {
                            onError(new Exception("Api response failed"));
                        }
                    }
                } catch (Exception e) {
                    onError(e);
                    e.printStackTrace();
                }
                // Only the first parsed card is kept. With an empty list the presenter's earlier
                // featureCard stays, so the null check below runs on that earlier value.
                if (list.size() > 0) {
                    presenter.featureCard = (FeatureCard) list.get(0);
                }
                // In this branch the dialog is hidden whatever the outcome.
                AppUtils.hideProgressDialog();
                Card featureCard = (FeatureCard) presenter.featureCard;
                if (featureCard != null) {
                    featureCard.toString();
                    ((FeatureCardsFragment) presenter.view).onFeatureAdded((FeatureCard) presenter.featureCard);
                }
                return;
            }
            default: {
                // Same parsing and reporting as token 0.
                Response response = (Response) responseBodyResponse;
                ArrayList list = new ArrayList<>();
                new AddFeatureResponse();
                try {
                    if (response.isSuccessful()) {
                        Gson gson = GsonProvider.getGson();
                        String json = ((ResponseBody) response.body()).string();
                        AddFeatureResponse addFeatureResponse = gson.fromJson(json, AddFeatureResponse.class);
                        if (!"success".equals(addFeatureResponse.getStatus())) {
                            throw new Exception("Could not add feature, Please try again later");
                        }
                        JsonArray results = (JsonArray) gson.fromJson(json, JsonObject.class).get("results");
                        for (int i = 0; i < results.size(); i++) {
                            JsonObject cardJson = (JsonObject) results.get(i);
                            cardJson.toString();
                            Card card = gson.fromJson(cardJson.toString(), FeatureCard.class);
                            card.setData((JsonObject) cardJson.get("data"));
                            card.setWeb_app((JsonObject) cardJson.get("web_app"));
                            list.add(card);
                        }
                        addFeatureResponse.setmAllCards(list);
                    } else {
                        try {
                            ((FeatureCardsFragment) presenter.view).showError(AppUtils.getErrorMessage((Context) ((WeakReference) presenter.callback).get(), response));
                        } catch (Exception e) {
                            onError(new Exception("Api response failed"));
                        }
                    }
                } catch (Exception e) {
                    onError(e);
                    e.printStackTrace();
                }
                if (list.size() > 0) {
                    presenter.featureCard = (FeatureCard) list.get(0);
                }
                Card featureCard = (FeatureCard) presenter.featureCard;
                if (featureCard != null) {
                    featureCard.toString();
                    // Unlike token 0, the dialog is hidden here only when a card is passed to
                    // onFeatureAdded.
                    AppUtils.hideProgressDialog();
                    ((FeatureCardsFragment) presenter.view).onFeatureAdded((FeatureCard) presenter.featureCard);
                }
                return;
            }

        }

    }
}
