/*
 * Parses one JSON object from the reader at construction. It keeps the whole object and also
 * stores three values pulled out of it.
 */
package unnamed;

import android.util.JsonReader;

import com.google.android.gms.ads.internal.util.zzbp;

import org.json.JSONObject;

public final class AdResponse {
    public final JSONObject response;
    public final String html;
    public final String baseUrl;
    public final JSONObject adJson;

    public AdResponse(JsonReader reader) {
        JSONObject json = zzbp.zzd(reader);
        this.response = json;
        // A null fallback makes html and baseUrl null when their key is missing, and adJson is
        // null when its key is absent or not an object.
        this.html = json.optString("ad_html", null);
        this.baseUrl = json.optString("ad_base_url", null);
        this.adJson = json.optJSONObject("ad_json");
    }
}
