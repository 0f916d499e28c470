/*
 * Background task that, when executed, runs the registrar's licensing flow with an empty Runnable,
 * so the flow adds no work of its own.
 */
package bravarix;

class RegisterTask extends BackgroundTask {
   final DialogParent parent;
   final LicenseRegistrar registrar;

   RegisterTask(LicenseRegistrar registrar, String name, DialogParent parent) {
      super(name);
      this.registrar = registrar;
      this.parent = parent;
   }

   @Override
   protected void execute() {
      this.registrar.runAndRegister(() -> {
      }, this.parent);
   }
}
