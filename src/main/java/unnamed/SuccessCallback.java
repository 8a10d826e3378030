package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

// Graph API callback: when the response carries no error and reports "success": true,
// the host's target is passed on to the success handler.
public final class SuccessCallback implements com.facebook.h.b {
    public final GraphRequestHost host;

    public SuccessCallback(GraphRequestHost host) { this.host = host; }

    @Override
    public final void a(com.facebook.l response) {
        GraphRequestHost host = this.host;
        try {
            if (response.c_3 == null) {
                JSONObject body = response.d;
                if (body != null && body.getBoolean("success")) {
                    GraphSuccessHandler.handle(host.target);
                }
            }
        } catch (JSONException ignored) {}
    }
}
