/*
 * A stateless singleton that writes a client-info object's client type and Android client info
 * into an encoder context under two fixed field keys.
 */
package unnamed;

import java.io.IOException;

public final class ClientInfoEncoder implements ValueEncoder {
    public static final ClientInfoEncoder INSTANCE = new ClientInfoEncoder();
    public static final FieldKey CLIENT_TYPE_KEY = FieldKey.of("clientType");
    public static final FieldKey ANDROID_CLIENT_INFO_KEY = FieldKey.of("androidClientInfo");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // Both arguments are cast unchecked, so any other types throw ClassCastException.
        ClientInfoData clientInfo = (ClientInfoData) obj;
        EncoderContext encoderContext = (EncoderContext) obj2;
        encoderContext.add(CLIENT_TYPE_KEY, clientInfo.getClientType());
        encoderContext.add(ANDROID_CLIENT_INFO_KEY, clientInfo.getAndroidClientInfo());
    }
}
