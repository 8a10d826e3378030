/*
 * Static holder whose fields are built once at class load. Two primitive bindings tie the CMAC key
 * class to a chunked MAC factory and to the MAC primitive. A key manager binding names the
 * AES-CMAC key type.
 */
package unnamed;

public final class KeyTemplates {
    public static final PrimitiveBinding primaryKeyTemplate;
    public static final PrimitiveBinding secondaryKeyTemplate;
    public static final KeyManagerBinding aesCmacKeyTemplate;

    static {
        Class<CmacKey> cls = CmacKey.class;
        Class<ChunkedCmac> cls2 = ChunkedCmac.class;
        ChunkedCmacFactory factory = ChunkedCmacFactory.INSTANCE;
        primaryKeyTemplate = new PrimitiveBinding(cls, cls2, factory);
        secondaryKeyTemplate = new PrimitiveBinding(cls, MacPrimitive.class, EmptySampleStream.INSTANCE);
        // Initializes the runtime after the primitive bindings are built but before the key
        // manager binding is created.
        TinkRuntime.initialize();
        aesCmacKeyTemplate = new KeyManagerBinding("type.googleapis.com/google.crypto.tink.AesCmacKey", 3, MacPrimitive.class);
    }
}
