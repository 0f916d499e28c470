/*
 * Holds the license file, HTTP settings, two startup sections, executor and options that licensing
 * work needs, and hands all of them to LicenseRunner. runAndRegister wraps a Runnable in a
 * RunnableTask and runs it through a LicenseRunner. createRegisterTask returns a RegisterTask that
 * calls runAndRegister with an empty Runnable.
 */
package bravarix;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public final class LicenseRegistrar {
   private final LicenseFile2 licenseFile;
   private final HttpSettings httpSettings;
   private final StartupContext.Section licenseSettings;
   private final StartupContext.Section registrationSettings;
   private final Executor executor;
   private final DefaultOptions options;

   public LicenseRegistrar(@NotNull LicenseFile2 licenseFile, @NotNull HttpSettings httpSettings, @NotNull StartupContext.Section licenseSettings, @NotNull StartupContext.Section registrationSettings, @NotNull Executor executor, @NotNull DefaultOptions options) {
      this.licenseFile = licenseFile;
      this.httpSettings = httpSettings;
      this.licenseSettings = licenseSettings;
      this.registrationSettings = registrationSettings;
      this.executor = executor;
      this.options = options;
   }

   public BackgroundTask createRegisterTask(@NotNull DialogParent parent) {
      return new RegisterTask(this, "Register", parent);
   }

   public void runAndRegister(@NotNull Runnable runnable, @NotNull DialogParent parent) {
      // A new LicenseRunner is built on each call from the stored fields and the given dialog
      // parent.
      LicenseRunner.create(this.licenseFile, this.httpSettings, this.licenseSettings, this.registrationSettings, this.executor, this.options, parent).run(new RunnableTask(this, runnable));
   }
}
