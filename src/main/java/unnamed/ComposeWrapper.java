/*
 * Captures every argument of one ComposeHelper.render call so the call can be replayed later with
 * whatever composer is passed to invoke. The stored values are final and reused unchanged on each
 * replay.
 */
package unnamed;

public final class ComposeWrapper implements y14 {
   public final ContextBackedView value;
   public final pg6 alignment;
   public final n76 modifier;
   public final Owner owner;
   public final k14 content;
   public final k14 header;
   public final k14 footer;
   public final k14 overlay;
   public final int flags;

   public ComposeWrapper(ContextBackedView value, pg6 alignment, n76 modifier, Owner owner, k14 content, k14 header, k14 footer, k14 overlay, int flags) {
      this.value = value;
      this.alignment = alignment;
      this.modifier = modifier;
      this.owner = owner;
      this.content = content;
      this.header = header;
      this.footer = footer;
      this.overlay = overlay;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      n02 currentComposer = (n02)composer;
      // The lowest bit is forced on before FlagUtils.updateFlags; stored flags of 6, for instance,
      // go in as 7.
      int updatedFlags = FlagUtils.updateFlags(this.flags | 1);
      ComposeHelper.render(this.value, this.alignment, this.modifier, this.owner, this.content, this.header, this.footer, this.overlay, currentComposer, updatedFlags);
      return oea.a;
   }

}
