/*
 * Message view that can write itself, report its size and make builders.
 */
package unnamed;

public interface SerializableMessage extends MessageView {

  void writeTo(MessageOutput output);

  int getSerializedSize();

  ProtoMessage.Builder newBuilderForType();
}
