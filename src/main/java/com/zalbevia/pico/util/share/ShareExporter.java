package com.zalbevia.pico.util.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiClient;
import com.zalbevia.pico.colorspace.ColorConverter;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.colorspace.RgbColor;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.SwatchList;
import com.zalbevia.pico.swatch.UserSwatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shares colours and collections through the share service, and by e-mail as CSV.
 * <p>
 * The share service sits under the app's server base URL (ApiClient's setting):
 * <ul>
 * <li>POST {base}share with {"type": "colors"|"collection", "name" (collection only),
 * "colors": [swatch, ...]} answers {"id": "..."};</li>
 * <li>GET {base}share/{id} answers the JSON that was posted, or an error status for an unknown
 * (expired) id.</li>
 * </ul>
 * A swatch is its JSON (Swatch.json()) plus "owner" ("Official" or "User"). The link handed to
 * the user is {base}share/{id}, which the manifest's deep link opens in ImportActivity.
 * Every method that talks to the service blocks, so it runs off the main thread.
 */
public final class ShareExporter {
    private ShareExporter() {
    }

    /** Uploads the colours and returns their share link. */
    public static String shareColors(Context context, List<Swatch> colors) throws IOException, JSONException {
        JSONObject share = new JSONObject();
        share.put("type", CloudShare.ShareType.Colors.getKey());
        // Each swatch also carries "owner" so fromJson can tell official colours from user
        // colours.
        share.put("colors", toJson(colors));
        return upload(context, share);
    }

    /** Uploads the collection's name with the given colours and returns the share link. */
    public static String shareCollection(Context context, SwatchCollection collection, List<Swatch> colors)
            throws IOException, JSONException {
        JSONObject share = new JSONObject();
        share.put("type", CloudShare.ShareType.Collection.getKey());
        share.put("name", collection.getFullName());
        share.put("colors", toJson(colors));
        return upload(context, share);
    }

    /**
     * Fetches what a share link holds. An unknown or expired id, a reply of an unknown type and a
     * network failure all throw.
     */
    public static ShareResult fetchShared(Context context, String id) throws IOException, JSONException {
        // Encoded so the id stays a single path segment.
        JSONObject share = ApiClient.requestNow(context, "share/" + Uri.encode(id), ApiClient.HttpMethod.Get, null);
        // A missing "type" reads as "", which fromKey does not know, so it throws below.
        CloudShare.ShareType type = CloudShare.ShareType.fromKey(share.optString("type"));
        if (type == null) {
            throw new JSONException("Unknown share type: " + share.optString("type"));
        }

        // getJSONArray throws when "colors" is missing.
        SwatchList colors = fromJson(share.getJSONArray("colors"));
        switch (type) {
            case Collection:
                return new ShareResult(type, new NamedCollection(share.optString("name", null), colors));
            case Colors:
            // Not reached with a known type; type is never null here.
            default:
                return new ShareResult(type, new SharedColorSet(colors));
        }
    }

    /**
     * Opens an e-mail app with the colours as CSV (name, code, page, collection, Lab, the RGB shown
     * for the chosen colour profile and its hex) in the body.
     */
    public static void shareColorsByEmail(Activity activity, String title, List<Swatch> colors) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/csv");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The CSV goes in the message body as text, not as an attachment.
        intent.putExtra(Intent.EXTRA_TEXT, toCsv(activity, colors));
        // Only e-mail apps are offered.
        intent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.select_app)));
    }

    private static String toCsv(Context context, List<Swatch> colors) {
        ColorConverter converter = ColorConverter.getInstance(context);
        // The column order here must match the order of the fields appended below.
        StringBuilder csv = new StringBuilder("Name,Code,Page,Collection,L,a,b,R,G,B,Hex\n");
        for (Swatch swatch : colors) {
            // This follows the RGB profile chosen in the settings.
            RgbColor rgb = converter.toDisplayRgb(swatch);
            // User swatches get an empty collection field.
            String collection = swatch instanceof OfficialSwatch ? ((OfficialSwatch) swatch).fullCollectionName() : "";
            csv.append(csvField(swatch.name)).append(',')
                    .append(csvField(swatch.code)).append(',')
                    .append(csvField(swatch.page)).append(',')
                    .append(csvField(collection)).append(',')
                    .append(String.format(Locale.US, "%.2f,%.2f,%.2f", swatch.lab.l, swatch.lab.a, swatch.lab.b)).append(',')
                    .append(rgb.red).append(',').append(rgb.green).append(',').append(rgb.blue).append(',')
                    .append(rgb.toHexString()).append('\n');
        }
        return csv.toString();
    }

    /** Quotes a field that holds a comma, a quote or a line break. */
    private static String csvField(String value) {
        if (value == null) {
            return "";
        }
        if (value.contains(",") || value.contains("\"") || value.contains("\n")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }

    private static JSONArray toJson(List<Swatch> colors) throws JSONException {
        JSONArray array = new JSONArray();
        for (Swatch swatch : colors) {
            JSONObject json = new JSONObject(swatch.json());
            // "Official" or "User", the enum names fromJson compares against.
            json.put("owner", swatch.owner().name());
            array.put(json);
        }
        return array;
    }

    /** Official swatches come back as they were; user colours as new, unsaved user swatches. */
    private static SwatchList fromJson(JSONArray array) throws JSONException {
        Gson gson = new Gson();
        List<Swatch> colors = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            // Any other owner, including a missing one, is read as a user colour.
            if (SwatchCollection.Owner.Official.name().equals(json.optString("owner"))) {
                colors.add(OfficialSwatch.fromJson(json.toString(), gson));
            } else {
                // For user colours only Lab, name and code are read; other fields are dropped.
                JSONObject lab = json.getJSONObject("lab");
                colors.add(new UserSwatch(-1L, -1L, System.currentTimeMillis(),
                        new LabColor(lab.getDouble("l"), lab.getDouble("a"), lab.getDouble("b")),
                        json.optString("name", null), json.optString("code", null), false, null));
            }
        }
        return new SwatchList(colors);
    }

    private static String upload(Context context, JSONObject share) throws IOException, JSONException {
        JSONObject reply = ApiClient.requestNow(context, "share", ApiClient.HttpMethod.Post, share);
        // The link follows the {base}share/{id} form that fetchShared and the deep link read back.
        return ApiClient.getBaseUrl(context) + "share/" + Uri.encode(reply.getString("id"));
    }
}
