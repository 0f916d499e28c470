package bravarix;

class RegisterTask extends BackgroundTask {
   final DialogParent request;
   final LicenseRegistrar registrar;

   RegisterTask(LicenseRegistrar registrar, String name, DialogParent request) {
      super(name);
      this.registrar = registrar;
      this.request = request;
   }

   @Override
   protected void execute() {
      this.registrar.runAndRegister(() -> {
      }, this.request);
   }
}
