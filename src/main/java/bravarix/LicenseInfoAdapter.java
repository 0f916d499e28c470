/*
 * Exposes a License as LicenseInfo; the licensee name goes through ColorFallback.orDefault with
 * the anybody key, and the email is passed through as is.
 */
package bravarix;

import org.jetbrains.annotations.Nullable;

class LicenseInfoAdapter implements LicenseInfo {
   final License license;

   LicenseInfoAdapter(License license) {
      this.license = license;
   }

   @Override
   public String getLicenseeName() {
      return ColorFallback.orDefault(this.license.getName(), LicenseFieldKeys.anybodyKey());
   }

   @Override
   @Nullable
   public String getEmail() {
      return this.license.getEmail();
   }
}
