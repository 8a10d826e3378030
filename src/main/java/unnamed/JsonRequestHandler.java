/*
 * Turns a JSON response into an already completed result: an AdResponseBundle pairing the
 * context's config with a response parsed from the JSON text.
 */
package unnamed;

import java.io.StringReader;

import org.json.JSONObject;

public final class JsonRequestHandler implements AsyncStep {
    public final RequestContext provider;

    public JsonRequestHandler(RequestContext provider) {
        this.provider = provider;
    }

    @Override
    public final PendingResult parseJson(Object obj) throws ResponseParseException {
        JSONObject jSONObject = (JSONObject) obj;
        RequestContext context = this.provider;
        // The object is turned back into text and read through a StringReader. A
        // ResponseParseException is thrown from this call, not carried in the returned result.
        return FutureUtils.immediate(new AdResponseBundle(new ConfigWrapper(context.config), ParsedResponse.fromReader(new StringReader(jSONObject.toString()), context.extras)));
    }
}
