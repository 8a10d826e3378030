/*
 * Component whose size is taken from its model.
 */
package unnamed;

public final class SizedComponent<T extends ComponentModel> extends ComponentBase {
   public final T model;

   public SizedComponent(T model) {
      super(model.size);
      this.model = model;
   }
}
