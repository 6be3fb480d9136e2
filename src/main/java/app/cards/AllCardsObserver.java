/*
 * Takes one page of the all-cards API as a Retrofit response and parses its results into
 * FeatureCard objects. It passes them, with the last-page flag and the last index, to the
 * FeatureCardsFragment through the presenter's fields. A page of -1 that brings no cards shows the
 * empty state instead. Any failure goes to onError, which closes the progress dialog, shows the
 * error and logs it.
 */
package app.cards;

import app.chatdata.ChatCallDao;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.fragments.FeatureCardsFragment;
import com.bravatix.models.AllCardsResponse;
import com.bravatix.models.Card;
import com.bravatix.models.FeatureCard;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.GsonProvider;

import io.reactivex.observers.DisposableObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * This observer class is responsible to return the all cards api response.
 */
public final class AllCardsObserver extends DisposableObserver {

    public final ChatCallDao presenter;
    /**
     * Page this request was made for; -1 decides whether an empty result shows the empty state.
     */
    public final int mCurrentPage;

    public AllCardsObserver(ChatCallDao featureCardsPresenter, int page) {
        this.presenter = featureCardsPresenter;
        this.mCurrentPage = page;
    }

    @Override
    public final void onComplete() {

    }

    @Override
    public final void onError(Throwable e) {
        e.printStackTrace();
        ChatCallDao presenter = this.presenter;
        AppUtils.hideProgressDialog();
        String constantsTag = AppConstants.TAG;
        ((FeatureCardsFragment) presenter.view).showError(AppUtils.getErrorMessage((Context) ((WeakReference) presenter.callback).get(), e));
        AppLogger.logError("Error while receiving cards. reason : "+e.getMessage());
    }

    @Override
    public final void onNext(Object responseBodyResponse) {
        Response response = (Response) responseBodyResponse;
        ChatCallDao presenter = this.presenter;
        ArrayList list = new ArrayList<>();
        new AllCardsResponse();
        try {
            //Get data from api
            Gson gson = GsonProvider.getGson();
            // There is no isSuccessful check; for an unsuccessful response Retrofit's body() is
            // null, so this line throws and the catch sends it to onError.
            String json = ((ResponseBody) response.body()).string();
            AllCardsResponse allCardsResponse = gson.fromJson(json, AllCardsResponse.class);
            JsonArray results = (JsonArray) gson.fromJson(json, JsonObject.class).get("results");
            for (int i = 0; i < results.size(); i++) {
                JsonObject cardJson = (JsonObject) results.get(i);
                Card card = gson.fromJson(cardJson.toString(), FeatureCard.class);
                JsonObject data = (JsonObject) cardJson.get("data");
                // data and web_app are attached only when the card's JSON has them.
                if (data != null) {
                    card.setData(data);
                }
                JsonObject webApp = (JsonObject) cardJson.get("web_app");
                if (webApp != null) {
                    card.setWeb_app(webApp);
                }
                list.add(card);
            }
            allCardsResponse.setmAllCards(list);
            // Results go through presenter fields: converter holds the card list, listConverter
            // the last-page flag and tag the last index, and they are read back below with casts.
            presenter.converter = allCardsResponse.getmAllCards();
            presenter.listConverter = allCardsResponse.getmIsLastPage();
            presenter.tag = allCardsResponse.getmLastIndex();
            AppUtils.hideProgressDialog();

            //Refresh Card list
            ArrayList cards = (ArrayList) presenter.converter;
            // && binds tighter than ||, so cards are passed on when there are any or when the page
            // is not -1. Example: page -1 with 0 cards shows the empty state, while page 2 with 0
            // cards calls onCardsLoaded with an empty list. After the call, the same list object
            // that onCardsLoaded received is cleared.
            if(cards != null && cards.size()>0 || mCurrentPage != -1){
                ((FeatureCardsFragment) presenter.view).onCardsLoaded((ArrayList) presenter.converter, (Boolean) presenter.listConverter, (Integer) presenter.tag);
                ((ArrayList) presenter.converter).clear();
            }else{
                ((FeatureCardsFragment) presenter.view).showEmptyState();
            }
        } catch (Exception e) {
            // Any exception from reading, parsing or the fragment calls is logged here and then
            // reported through onError.
            AppLogger.logError("exception while parsing the card data: " + e);
            onError(e);
            e.printStackTrace();
        }
    }
}
