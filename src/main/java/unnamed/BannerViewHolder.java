/*
 * Builder for proto messages, started from the given default instance.
 */
package unnamed;

public final class BannerViewHolder extends ProtoMessageBuilder implements ProtoMessageView {
   public BannerViewHolder(ProtoMessage defaultInstance) {
      super(defaultInstance);
   }
}
