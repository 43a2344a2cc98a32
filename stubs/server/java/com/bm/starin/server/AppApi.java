package com.bm.starin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** App resources: the splash images per language (seed data). */
class AppApi {

    AppApi(StubServer server) {
        server.endpoints.put("getAppResource.htm", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement element : server.seed.getAsJsonArray("appResources")) {
                JsonObject resource = element.getAsJsonObject();
                if (resource.get("language").getAsString().equals(request.get("language"))) {
                    list.add(StubServer.map("resOrder", resource.get("resOrder").getAsString(),
                            "resValue", server.url(resource.get("resValue").getAsString())));
                }
            }
            return StubServer.ok(StubServer.map("list", list));
        });
    }
}
