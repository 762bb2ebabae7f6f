/*
 * Stands in for the WVS sign-in service (its login screen and server call), which is not rebuilt:
 * it hands over a user that the stub server's data file stubs/stub-data.json holds, the one whose
 * username the setting names (system property "sign_in_user", else the string sign_in_user), with
 * the organisations (businesses) of that file, as a sign-in reply would carry them.
 */
package com.solrimex.signin;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrimex.android.R;
import com.solrimex.android.http.response.GetBusinessesResponse;
import com.solrimex.android.model.User;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class SignInStandIn {

    public final User user;
    public final List<GetBusinessesResponse> businesses = new ArrayList<>();

    private SignInStandIn(User user) {
        this.user = user;
    }

    /** Throws IOException when the data file can't be read or holds no such user. */
    public static SignInStandIn signIn(Context context) throws IOException {
        String username = System.getProperty("sign_in_user", context.getString(R.string.sign_in_user));
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs", "stub-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        Gson gson = new Gson();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (username.equals(u.get("username").getAsString())) {
                u.remove("password");
                SignInStandIn result = new SignInStandIn(gson.fromJson(u, User.class));
                for (JsonElement b : data.getAsJsonArray("businesses")) {
                    JsonObject business = b.getAsJsonObject();
                    business.add("id", business.get("businessId"));
                    result.businesses.add(gson.fromJson(business, GetBusinessesResponse.class));
                }
                return result;
            }
        }
        throw new IOException("no user \"" + username + "\" in the stub data");
    }
}
