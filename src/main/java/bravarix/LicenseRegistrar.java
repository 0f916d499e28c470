package bravarix;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public final class LicenseRegistrar {
   private final LicenseFile2 licenseFile;
   private final HttpSettings httpSettings;
   private final StartupContext.Section settings;
   private final StartupContext.Section logger;
   private final Executor executor;
   private final DefaultOptions context;

   public LicenseRegistrar(@NotNull LicenseFile2 licenseFile, @NotNull HttpSettings httpSettings, @NotNull StartupContext.Section settings, @NotNull StartupContext.Section logger, @NotNull Executor executor, @NotNull DefaultOptions context) {
      this.licenseFile = licenseFile;
      this.httpSettings = httpSettings;
      this.settings = settings;
      this.logger = logger;
      this.executor = executor;
      this.context = context;
   }

   public BackgroundTask createRegisterTask(@NotNull DialogParent parent) {
      return new RegisterTask(this, "Register", parent);
   }

   public void runAndRegister(@NotNull Runnable runnable, @NotNull DialogParent parent) {
      LicenseRunner.create(this.licenseFile, this.httpSettings, this.settings, this.logger, this.executor, this.context, parent).run(new RunnableTask(this, runnable));
   }
}
