/*
 * Loads licensing state: open reads a signed license through LicenseFile and, only when none can
 * be read, falls back to an evaluation certificate in the base directory. After open, licenseInfo
 * is set and evaluation is null when a license loaded; otherwise licenseInfo is null and
 * evaluation may also be null. readLicense and writeEvaluation reuse the same LicenseFile and
 * evaluation path for later registration or activation. Read failures during open are logged and
 * turned into null rather than thrown.
 */
package bravarix;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LicenseFile2 implements LicenseInfoSource {
   @Nullable
   private final LicenseInfo licenseInfo;
   @Nullable
   private final EvaluationCertificate evaluation;
   @NotNull
   private final LicenseFile licenseStore;
   /**
    * Path of the evaluation certificate, not of the license; getFilePath returns the license
    * file's path instead.
    */
   @NotNull
   private final Path filePath;

   @NotNull
   public static LicenseFile2 open(@NotNull ProductPaths paths, @NotNull String licenseName, @NotNull String evaluationFileName) {
      LicenseFile licenseFile = new LicenseFile(paths.getDirectory(), licenseName);
      Path baseDirectory = paths.getBaseDirectory();
      licenseFile.setBaseDirectory(baseDirectory);
      Path evaluationPath = baseDirectory.resolve(evaluationFileName);
      SignedLicense signedLicense = readLicenseFile(licenseFile);
      // A license file takes precedence; the evaluation file is read only when no license could be
      // loaded.
      if (signedLicense == null) {
         EvaluationCertificate evaluation = readEvaluation(evaluationPath);
         return new LicenseFile2(null, evaluation, licenseFile, evaluationPath);
      } else {
         License license = signedLicense.getLicense();
         return new LicenseFile2(new LicenseInfoAdapter(license), null, licenseFile, evaluationPath);
      }
   }

   @NotNull
   public static EvaluationClient createEvaluationClient() {
      // A new client is built on each call from the product name, the major version and a machine
      // fingerprint; readEvaluation calls this every time it parses a certificate.
      EvaluationClient client = EvaluationClient.create("BravaRix", ProductInfo.getInstance().getMajorVersion(), MachineFingerprint.collect());
      return client;
   }

   private LicenseFile2(@Nullable LicenseInfo licenseInfo, @Nullable EvaluationCertificate evaluation, @NotNull LicenseFile licenseStore, @NotNull Path filePath) {
      this.licenseInfo = licenseInfo;
      this.evaluation = evaluation;
      this.licenseStore = licenseStore;
      this.filePath = filePath;
   }

   @Override
   @Nullable
   public LicenseInfo getLicenseInfo() {
      return this.licenseInfo;
   }

   @Override
   @Nullable
   public EvaluationCertificate getEvaluation() {
      return this.evaluation;
   }

   @Nullable
   public Path getFilePath() {
      return this.licenseStore.getFile();
   }

   @NotNull
   public SignedLicense readLicense(LicenseInput input) throws LicenseReadException, IOException {
      try {
         // A JsonException from parsing becomes a LicenseReadException that does not carry the
         // cause, while an IOException propagates unchanged.
         return loadLicense(input, this.licenseStore);
      } catch (JsonException e) {
         throw new LicenseReadException();
      }
   }

   public final void writeEvaluation(@NotNull EvaluationCertificate evaluation) throws ActivationException {
      try {
         // newOutputStream without options creates or truncates the file, so an earlier
         // certificate is replaced. Any IOException, including one raised during the copy, becomes
         // an ActivationException naming the parent directory.
         try (OutputStream os = Files.newOutputStream(this.filePath)) {
            FileOps.copy(new ByteArrayInputStream(evaluation.getCertificateBytes()), os);
         }
      } catch (IOException e) {
         throw new ActivationException("Failed to write the evaluation file.", "Maybe you don't have the necessary permissions to write to '" + FileLocations.toDisplayString(this.filePath.getParent()) + "'?");
      }
   }

   @Nullable
   private static EvaluationCertificate readEvaluation(@NotNull Path path) {
      try {
         EvaluationCertificate evaluation = createEvaluationClient().parseCertificate(Files.readAllBytes(path));
         // An expired certificate is treated like a missing one; an expiry exactly equal to the
         // current millisecond still counts as valid because the test is >=.
         return evaluation.getExpiryDate().getTime() >= System.currentTimeMillis() ? evaluation : null;
      } catch (NoSuchFileException e) {
         return null;
      } catch (IOException | LicenseException e) {
         getLogger().warn(e.getMessage());
         return null;
      }
   }

   @Nullable
   private static SignedLicense readLicenseFile(@NotNull LicenseFile licenseFile) {
      Path path = licenseFile.getFile();
      // A missing path or a directory yields null without logging; a parse or read failure is
      // logged as an error with its stack trace.
      if (Files.isRegularFile(path)) {
         try {
            return loadLicense(new FileLicenseInput(path), licenseFile);
         } catch (JsonException | IOException e) {
            getLogger().error(e.getMessage(), e);
         }
      }

      return null;
   }

   private static Logger getLogger() {
      return LoggerFactory.getLogger("bravarix.license");
   }

   @NotNull
   private static SignedLicense loadLicense(@NotNull LicenseInput input, @NotNull LicenseFile licenseFile) throws JsonException, IOException {
      // The two fixed strings and the two flags are handed to LicenseFile.readLicense as they
      // stand; open and readLicense both load through this one path.
      SignedLicense signedLicense = licenseFile.readLicense(input, "E4d-hsNMx-OAyrt-KyWef-p9KIF-ZgWxN-Ttz<T-dGHlW-n9kwZ-sSRrX-V54wt-pX9qi-bxIdF-ZX1Sx-jXtEl->7Tvb-tgevJ->qDYx-913Y5-QuvOU-Xigzg-MRztM-7dVgE-4uBMu-MI2Jv-6nT4T-TySOn-taEaI-Tpiw8-<R9e1-xmKX>-PyiNN-q7OG<-IgJ51-imQpX-PohYi-CkVyl-KkXBO-<V>Yq-wrnsz->30>j-sli73-ZuaQc-Lw<9Q-7>N24-FX12M-w4gIn->mlX0-pEIAz-xmRM6-WLyA7-AbIRC-ghmfL-teCFJ-rfBCl-YvVYC-uXPKI-m<j8y-<57Bs-BRmRM-jioDt-QDtlt-a02ll-E0dGy-2qV52-9ABHT-zhWGD-0LhoB-WQRg1-vbnaY-qOIka-RwtXI-sjS9o-VhH2J-R>QLQ-rSC6w-s4Amq-1nrUu-2<VSk-QOEwn-e7od0-evVTR-3i>3w-H8Gia-nKXYs-DnLHq-YsBFN-EilmY-qGeE3-Aecyd-UESh6-zU0EL-Hj5KE-5wxuP-mbSta-eg2Qb-oNNSl-UijRW-dL5>k-qc3Ha->BEPq-nToI9-P6FWh-YtrAo-dpChg-RX3Ei-iFycd-xa14J-sopxk-Dyibr-qY3MA-bUXDv-tMWEG-SA3RY-YPgMJ-PYAeb-5Vgtj-svZba-pX0fS-0AP3w-nXBhv-yh4r3-vPLW<-yAi4X-ct0Li-6n8uC-eJqbm-zwLjk-Ocvd1-azQxC-rzWm<-CnIBB-Caqpy-faLaz-32qD5-IJbci-6Volb", "2r-0UGqw-R2xWn-xGoBf-31mVu-8gRik-PCwKK-QADte-Rjzsa-Rf1Xs-oWuFF-9vMa5-jmr2W-Jfped-VvadA-cWJQ1-a9LZ2-O3ICX-lxqcR-L9bNI-<p>gw-dMk5j-7WqTA-lpOzX-kE>gC-wUTCD-xldxg-lw65O-0MrAA-K>gEh-BL37J-Mhzds-Gm2>Z-HsUd<-udEXh-IotKw-49s00-mbISO-a3eEo-6w3Hk-f5ciN-1bjkj-Ijygf-7NqQo-aj>6v-fWoqU-hvctv-eCi5K-LySgU-Rs3Ly-aFj2I-QXhca-r3TLA-eOFxu-vYIIj-Ot55L->MEeF-JYgqK-gf7mJ-ebr0P-4q5dV-axQyw-eT5I2-8vnwl-v8Sgc-3a6ek-<sduf-x4Amx-R6tdh", true, false);
      return signedLicense;
   }
}
