/*
 * Runs a local licence server on a free port for the whole class and points the licensing code at
 * it through a system property set in @BeforeAll. One test sends an evaluation request and records
 * which of the four callback methods fire, expecting exactly one denied call. The other builds
 * certificate text with the product name, major version and this machine's ids but with a
 * signature value not made for those fields, and expects parsing to fail with a LicenseException
 * caused by a JsonException.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.LicenseServer;

/**
 * The licence gate: an evaluation request refused by the licence server (the stand-in), and evaluation
 * certificates that are not accepted. No key is made here: no certificate in these tests has a valid signature.
 */
class LicenseGateTest {
    private static HttpServer licenseServer;

    @TempDir
    Path settingsDirectory;

    @BeforeAll
    static void startLicenseServer() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back from the server's
        // address.
        licenseServer = LicenseServer.start(0);
        // read once, when the licensing classes are loaded
        System.setProperty("licenseServer.url", "http://localhost:" + licenseServer.getAddress().getPort() + "/");
    }

    @AfterAll
    static void stopLicenseServer() {
        // Stops at once, with no delay.
        licenseServer.stop(0);
    }

    @Test
    void evaluationRequestRefusedByTheServerIsReportedAsDenied() {
        // One entry per callback, so both which callback fired and how often are checked.
        final List<String> calls = new CopyOnWriteArrayList<>();
        // The executor runs each task on the calling thread at once.
        EvaluationRequests.requestEvaluation(new EvaluationCallback() {
            @Override
            public void onLicense(EvaluationCertificate certificate) {
                calls.add("license");
            }

            @Override
            public void onRetryRequired(String message, String link, EvaluationClient evaluationRequester) {
                calls.add("retry " + message);
            }

            @Override
            public void onDenied() {
                calls.add("denied");
            }

            @Override
            public void onError(String headline, String details) {
                calls.add("error " + details);
            }
        }, LicenseFile2.createEvaluationClient(), Runnable::run);

        assertEquals(List.of("denied"), calls);
    }

    @Test
    void tamperedCertificateIsRejectedByTheSignatureCheck() {
        // Valid for 20 × 86,400,000 ms, twenty more days, so expiry plays no part and only the
        // signature can refuse it.
        final byte[] certificate = certificate(new Date(System.currentTimeMillis() + 20L * 86400000L));

        final LicenseException ex = assertThrows(LicenseException.class,
                () -> LicenseFile2.createEvaluationClient().parseCertificate(certificate));
        // The cause and its exact message are checked, so a refusal for any other reason fails
        // this test.
        assertTrue(ex.getCause() instanceof JsonException);
        assertEquals("signature does not match", ex.getCause().getMessage());
    }

    /**
     * An evaluation certificate for this machine and version, with a signature that was not made for its fields.
     */
    private static byte[] certificate(Date validUntil) {
        // Key: value lines, with one MachineId and MachineValue pair per id of this machine,
        // ending with the signature line.
        final StringBuilder text = new StringBuilder();
        text.append("EvaluationId: 4711\n");
        text.append("Product: BravaRix\n");
        text.append("MajorVersion: ").append(ProductInfo.getInstance().getMajorVersion()).append('\n');
        // Formatted with the same date format the licence file uses.
        text.append("ValidUntil: ").append(LicenseFile.DATE_FORMAT.format(validUntil)).append('\n');
        for (MachineIdEntry id : MachineFingerprint.collect().getIds()) {
            text.append("MachineId: ").append(id.name).append('\n');
            text.append("MachineValue: ").append(id.value).append('\n');
        }
        text.append("Signature: ").append(BigIntCodec.of(new BigInteger("1234567890123456789012345678901234567890"))).append('\n');
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }
}
