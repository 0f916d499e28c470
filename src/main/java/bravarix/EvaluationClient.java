package bravarix;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

/**
 * Sends a special request to the license server to obtain a trial evaluation certificate.
 */
public class EvaluationClient extends LicenseRequest {

	/**
	 * Return the configured number of days for evaluation licenses.
	 * 
	 * @return the number of allowed days
	 */
	public static int getEvaluationDays() {
		return Settings.getInt(
				"evaluation.days",
				1, 30, 30);
	}
	
	/*
	 * constants
	 */

	// URLs for evaluation requests and pings
	private static final URL evaluateUrl = buildUrl("evaluate");
	private static final URL pingUrl = buildUrl("evaluatePing");

	/*
	 * fields
	 */

	@NotNull
	private final String productId;
	@NotNull
	private final String majorVersion;
	@NotNull
	private final MachineFingerprint hardwareIds;
	@NotNull
	private final KeyPair keys;

	/*
	 * factory method
	 */

	/**
	 * Create a new client for requesting evaluation certificates.
	 * 
	 * @param productId the product identifier
	 * @param majorVersion the major product version
	 * @param hardwareIds the machine hardware IDs
	 * @return a new client instance
	 */
	public static EvaluationClient create(@NotNull String productId,
										  @NotNull String majorVersion,
										  @NotNull MachineFingerprint hardwareIds) {
		KeyPair keys = new KeyPair(
				BigIntCodec.parse("8zi-LEMNu-baWEA-NuCGx-yckKG-yYWhC-WYQRM-yhqTb-5zYj6-e9vbq-eCgwX-g2APi-z8c35-Qgx11-BYJN3-<9Ers-2<BgQ-0oLMj-4LWJO-WGtaK-Rf55f-fjHHU-WMcHn-esyZy-vsPYx-W22jr-NwrZx-YYIQI-re55N-9sZvF-PwzWL-LC6Ct-DQoHw-xJ9ni-ZOtsL-mJw2N-kjlVu-Tacfn-CbwZE-kpoyw-CgmfZ-SJLZh-wvqkT-cCu7m->DVfe-YTYX6-vC<K5-ZrSfp-KAuIL-MwSGZ-aqxRR-bB4j2-<Egpx-0R77Q-BiZ2U-yTd2v-YpUNe-iyDh9-QvCKp-I9XQ9-pZkvI-5zjw5-ljlui-<<oU7-0HeKJ-EVYp4-3wFnA-NmiXK-tGlmE-Zr1FK-FDUq<-tUGP<-RUk14-Fze3j-X0eyP-GvDhB-G5tuE-vhSpK-u7s1P-FdpXv-KTjnO-xZ8xg-B3zGr-pGjTM-To3xL-fsGgl-tHxvR-GM94d-ilNzA-n6VoB-FksZn-klvJj-E8hKL->foko-cxbro-hlmkj-ZVcya-2nAKS-INjmZ-09hlA-U93Kz-g9BdV-QvXOj-4j3KW-e<oox-LF3nF-4E0gZ-PFL35-efmn8-VxAI4-MoN7a-2Cjsy-q6gBQ-DkBvR-jJGS2-UwQe8-1rnvt-1h6YM-Wwavb-s>vjB-QBIYh-he5XJ-RtTss-GZVhe-jfouK-8v7sR-teks7->UW<L-SbW3U-NneQ6-TxgyK-eytIL-iy7t9-yiHx5-DNtEz-2VhcJ-y>dr7"),
				BigIntCodec.parse("2t-hTE<k-B1Yyf-3J2fR-tDafw-DCEXp-KgTmj-KoL7R-XY6>T-WMbQy-Q1KKW-ixeXa-eayG<-f<XHC-Oh9is-7rGGe-udOip-<d5AO-xfrUH-LfBCC-vRqqa-RqqVG-4g7Nq-x0C2P-yMOEW-0Sy4Y-GRYgg-AehQN-sbJQQ-qFNEm-HGzzC-Tj8QZ-Yn>q>-E<X95-VwHYo-1pv31-HcQJT-bBMDc-0Kqg9-HjOhj-7qz9A-PuCV9-<TrEQ-8Bk7F-uIMIL-LOO7o-pPTQw-PDDUx-6uoSS-FlBfD-eCJSr-RU9zJ-<nBBd-msXDC-Q7hEj-Dmy72-dPvuI-PirEw-HAguL-MCSyq-F20vb-WhTmm-mbPNd-NPoC<-pzGfW-WEtaB-9hF>k-e4aFT-zcrvV"));

		return new EvaluationClient(productId, majorVersion, hardwareIds, keys);
	}

	/*
	 * constructor
	 */

	/**
	 * Create the client for requesting evaluation certificates.
	 * 
	 * @param productId the product identifier
	 * @param majorVersion the major product version
	 * @param hardwareIds the machine hardware IDs
	 * @param keys the keys used to check the server responses
	 */
	private EvaluationClient(@NotNull String productId,
							 @NotNull String majorVersion,
							 @NotNull MachineFingerprint hardwareIds,
							 @NotNull KeyPair keys) {
		this.productId = productId;
		this.majorVersion = majorVersion;
		this.hardwareIds = hardwareIds;
		this.keys = keys;
	}

	/*
	 * methods
	 */

	@Override
	protected LicenseRecord parseResponse(@NotNull byte[] rawLicense) throws JsonException, LicenseException {
		// check integrity
		LicenseParserImpl parser = new LicenseParserImpl(keys.modulus, keys.exponent, true);
		LicenseParser result = parser.parse(new ByteArrayInputStream(rawLicense));

		// parse and interpret result
		String id = result.getField("EvaluationId");
		Date validUntil = result.getDate("ValidUntil", true);
		if(validUntil == null) throw new JsonException();
		
		// for test purposes, we optionally reduce the evaluation period returned from the server 
		// by an artificial number of days 
		int simulateValidUntilDecrease = Settings.getInt(
				"evaluation.simulateValidUntilDecreaseDays", 
				0, 100, 0);
		if (simulateValidUntilDecrease > 0) {
			validUntil = new Date(validUntil.getTime() - (simulateValidUntilDecrease * 86400000L));
		}
		
		String productId = result.getOptionalField("Product");
		if (productId == null) {
			String legacyProductId = result.getOptionalField("ProductId");
			if (legacyProductId != null && legacyProductId.equalsIgnoreCase(this.productId)) productId = this.productId;
			if (productId == null) throw new LicenseException("no product ID");
		}
		String majorVersion = result.getField("MajorVersion");

		LicenseRecord evaluation = new LicenseRecord(id, majorVersion, productId, rawLicense, validUntil);
		if (!Objects.equals(this.productId, evaluation.customer)) throw new LicenseException("invalid product ID");
		if (!Objects.equals(this.majorVersion, evaluation.product)) throw new LicenseException("invalid major version");
		if (!hasMatchingField(result.getField("MachineId"), result.getField("MachineValue"), hardwareIds)) throw new LicenseException("invalid hardware id");
		return evaluation;
	}

	/**
	 * Request a certificate from the license server.
	 *
	 * @param email the user's email address
	 * @return the signed certificate containing the information from the server
	 * @throws LicenseException if the request fails
	 */
	public EvaluationCertificate requestLicense(@Nullable String email) throws LicenseException {
		return (EvaluationCertificate) sendRequest(evaluateUrl, buildRequest(productId, majorVersion, email, hardwareIds));
	}

	/**
	 * Verify the given certificate.
	 *
	 * @param rawLicense byte array with signed license certificate information
	 * @throws LicenseException if the verification fails
	 */
	public EvaluationCertificate parseCertificate(byte[] rawLicense) throws LicenseException {
		try {
			return parseResponse(rawLicense);
		} catch (JsonException e) {
			throw new LicenseException(e);
		}
	}

	/**
	 * Verify the given certificate and ping the server with its evaluation id.
	 *
	 * @param rawLicense byte array with signed license certificate information
	 * @throws LicenseException if the verification fails
	 */
	public EvaluationCertificate pingServer(byte[] rawLicense) throws LicenseException {
		LicenseRecord parsed;
		try {
			parsed = parseResponse(rawLicense);
		} catch (JsonException e) {
			throw new LicenseException(e);
		}

		try {
			HttpURLConnection con = openConnection(pingUrl, "application/x-www-form-urlencoded");
			try {
				try (OutputStream out = con.getOutputStream()) {
					byte[] content = ("evaluationId=" + URLEncoder.encode(parsed.licenseId, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
					out.write(content);
					out.flush();
				}
				FileOps.consume(con.getInputStream());
			} finally {
				con.disconnect();
			}
		} catch (IOException e) {
			LOG.error("Ping failed: " + e.getMessage());
		}

		return parsed;
	}

	/**
	 * Create a request message with the given parameters to send to the server.
	 *
	 * @param productId the name of the product to generate the license for
	 * @param majorVersion the major product version
	 * @param email the email address of the user
	 * @param hardwareIds machine hardware IDs
	 * @return the encoded String for details
	 */
	private static String buildRequest(@NotNull String productId, @NotNull String majorVersion, @Nullable String email, @NotNull MachineFingerprint hardwareIds) {
		try {
			JSONObject o = new JSONObject();

			o.put("Product", productId);
			o.put("MajorVersion", majorVersion);
			o.put("OperatingSystem", getPlatformName());
			int evaluationDays = getEvaluationDays();
			if (evaluationDays != 30) {
				// only sent when it differs from the default
				o.put("EvaluationDays", evaluationDays);
			}

			JSONObject hardwareValues = new JSONObject();
			for (MachineIdEntry pair : hardwareIds.getIds()) {
				hardwareValues.put(pair.name, pair.value);
			}
			o.put("HardwareHashes", hardwareValues);

			JSONObject additionalValues = new JSONObject();
			int hashSize = 8;
			additionalValues.put(
					"EmailHash",
					email != null ? MachineFingerprint.hash(email.getBytes(StandardCharsets.UTF_8), hashSize) : "");
			o.put("AdditionalData", additionalValues);

			StringWriter out = new StringWriter();
			new JsonWriter("  ", out).write(o);
			return out.toString();
		} catch (IOException e) {
			throw new BaseException(e);
		}
	}
}
