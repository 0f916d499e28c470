package bravarix;

import org.jetbrains.annotations.Nullable;

class LicenseInfoAdapter implements LicenseInfo {
   final License license;

   LicenseInfoAdapter(License license) {
      this.license = license;
   }

   @Override
   public String getProductName() {
      return (String)ColorFallback.orDefault(this.license.getName(), LicenseFieldKeys.anybodyKey());
   }

   @Override
   @Nullable
   public String getDetails() {
      return this.license.getEmail();
   }
}
