package app.cards2;

import com.bravatix.models.Card;
import com.bravatix.models.GenericDataModel;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.GsonProvider;

/**
 * Helpers for the API end points that cards specify in their data.
 */
public class CardApiEndpoints extends SectionedContactListCardFragment {

    /**
     * Extracts apiEndPoint if present in the card data
     * @param card
     * @return can return null or zero length strings
     */
    public static String extractApiEndPoint(Card card){
        GenericDataModel gdm = null;
        String apiEndPoint = null;
        try {
            // A NullPointerException anywhere in this chain, such as a card with no data, is
            // caught, so the method returns null instead of throwing.
            gdm = GsonProvider.getGson().fromJson(card.getData().get("card_data").getAsJsonObject().toString(), GenericDataModel.class);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            AppUtils.log("NullPointerException while fetching data from card's json data.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != gdm) {
            apiEndPoint  = gdm.getApiEndPoint();

            // if apiEndPoint is starting with "/" then remove it
            if(!AppUtils.isEmpty(apiEndPoint) && apiEndPoint.startsWith("/")){
                // Only one leading slash is removed: "/v1/items" becomes "v1/items", "//x" becomes
                // "/x", and "/" alone becomes an empty string.
                // Remove the first / from the apiEndPOint if present
                apiEndPoint = apiEndPoint.substring(1, apiEndPoint.length());
            }
        }
        return apiEndPoint;
    }

}
