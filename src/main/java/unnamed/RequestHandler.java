/*
 * Reads a message from MessageInput with extensions and flags: mergeFrom returns nothing,
 * parseFrom returns an object.
 */
package unnamed;

public interface RequestHandler {
    void mergeFrom(MessageInput stream, ExtensionSet extensionRegistry, ParseFlags fieldFlags) throws MessageParseException;

    Object parseFrom(MessageInput stream, ExtensionSet extensionRegistry, ParseFlags fieldFlags) throws MessageInitException, MessageParseException;
}
