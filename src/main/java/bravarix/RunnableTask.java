/*
 * Adapts a Runnable to AbstractTask so LicenseRegistrar can pass it to LicenseRunner.run; runTask
 * simply invokes it.
 */
package bravarix;

class RunnableTask extends AbstractTask {
   final Runnable runnable;
   final LicenseRegistrar registrar;

   RunnableTask(LicenseRegistrar registrar, Runnable runnable) {
      super();
      this.registrar = registrar;
      this.runnable = runnable;
   }

   @Override
   protected void runTask() {
      this.runnable.run();
   }
}
