/*
 * Host stand-in (stubs/host): the share part of the loopback server (see LoopbackServer), in place
 * of the app's share service, which can't be had here. It keeps each shared colour set or collection
 * in memory under a new id and hands it back by that id, as ShareExporter expects:
 *   POST share      {"type": "colors"|"collection", "name"?, "colors": [...]}  ->  {"id": "<new id>"}
 *   GET  share/<id> -> the share as it was posted; an unknown id answers 404 (an expired link).
 */
package com.zalbevia.pico.host;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ShareService implements LoopbackServer.Service {
    private final Map<String, JSONObject> shares = new ConcurrentHashMap<>();

    @Override
    public LoopbackServer.Reply handle(LoopbackServer.Request request) throws Exception {
        if (request.method.equals("POST") && request.path.equals("share")) {
            if (!request.body.has("type") || request.body.optJSONArray("colors") == null) {
                return LoopbackServer.Reply.error(400, "badRequest", "A share needs a type and its colors");
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            shares.put(id, new JSONObject(request.body.toString()));
            return LoopbackServer.Reply.ok(new JSONObject().put("id", id));
        }
        if (request.method.equals("GET") && request.path.startsWith("share/")) {
            JSONObject share = shares.get(request.path.substring("share/".length()));
            return share == null
                    ? LoopbackServer.Reply.error(404, "notFound", "This share has expired or never existed")
                    : LoopbackServer.Reply.ok(share);
        }
        return null;
    }
}
