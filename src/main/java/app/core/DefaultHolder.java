/*
 * Builds a BaseHolder with argument 0. The int constructor ignores its value.
 */
package app.core;

public class DefaultHolder extends BaseHolder {
   public DefaultHolder() {
      super(0);
   }

   public DefaultHolder(int unused) {
      this();
   }
}
