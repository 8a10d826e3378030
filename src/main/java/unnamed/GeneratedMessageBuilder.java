/*
 * Builder for lite messages that edits a working instance and hands it out frozen on build. It
 * keeps the default instance as a template. build and clone make the working instance immutable,
 * and ensureInstanceMutable then copies it into a fresh mutable instance, so a message returned by
 * build is not edited in place through this builder afterwards.
 */
package unnamed;

public class GeneratedMessageBuilder<MessageType extends LiteMessage<MessageType, BuilderType>,
        BuilderType extends GeneratedMessageBuilder<MessageType, BuilderType>>
        extends AbstractLiteBuilder<MessageType, BuilderType> {

    public final LiteMessage defaultInstance;
    public LiteMessage instance;

    public GeneratedMessageBuilder(MessageType messageType) {
        this.defaultInstance = messageType;
        // The value returned by the default instance for code 4 becomes the working instance; a
        // mutable default instance is rejected.
        if (!messageType.isMutable()) {
            this.instance = (LiteMessage) messageType.dynamicMethod(4);
        } else {
            ErrorHelpers.fail("Default instance must be immutable.");
            // Reached only if fail returns; throw null raises a NullPointerException and ends the
            // branch for the compiler.
            throw null;
        }
    }

    public final MessageType build() {
        // Freezing first means a later ensureInstanceMutable copies the message instead of
        // changing the returned object.
        if (this.instance.isMutable()) {
            this.instance.makeImmutable();
        }
        LiteMessage message = this.instance;
        message.getClass();
        if (LiteMessage.isInitialized(message, true)) {
            return (MessageType) message;
        }
        // Thrown when the required-fields check fails; the working instance stays frozen.
        throw new MessageNotInitializedException();
    }

    @Override
    public final Object clone() {
        GeneratedMessageBuilder generatedMessageBuilder = (GeneratedMessageBuilder) this.defaultInstance.dynamicMethod(5);
        // Freezing before sharing lets the clone and this builder hold the same instance;
        // whichever calls ensureInstanceMutable first gets its own copy.
        if (this.instance.isMutable()) {
            this.instance.makeImmutable();
        }
        generatedMessageBuilder.instance = this.instance;
        return generatedMessageBuilder;
    }

    public final void ensureInstanceMutable() {
        if (!this.instance.isMutable()) {
            copyToMutable();
        }
    }

    public final void copyToMutable() {
        LiteMessage copy = (LiteMessage) this.defaultInstance.dynamicMethod(4);
        LiteMessage message = this.instance;
        // Merges the current contents into the fresh instance through the schema for its class,
        // leaving the frozen original untouched.
        SchemaRegistry.INSTANCE.schemaFor(copy.getClass()).mergeFrom(copy, message);
        this.instance = copy;
    }
}
