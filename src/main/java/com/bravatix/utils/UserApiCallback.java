package com.bravatix.utils;

import com.google.gson.JsonObject;

import java.util.Map;

import io.reactivex.functions.Consumer;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Reads a user API answer into a status map; kind 3 (upgrade): "status" ("success" or
 * "failure") and, when the answer has one, "account_status" (the account type json).
 */
public final class UserApiCallback implements Consumer<Object> {
    public final Map<String, String> result;
    public final int kind;

    public UserApiCallback(Map<String, String> result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void accept(Object value) {
        Response<ResponseBody> response = (Response<ResponseBody>) value;
        JsonObject json = response.isSuccessful()
                ? AppUtils.parseJsonObject(AppUtils.readResponseBody(response.body())) : null;
        if (json == null) {
            result.put("status", "failure");
            return;
        }
        result.put("status", "success");
        if (kind == 3 && json.has("account_status")) {
            result.put("account_status", json.get("account_status").toString());
        }
    }
}
