package bravarix;

/**
 * Whether a tag carries a signature ({@link TagInfo#isSigned}).
 */
public enum SignatureStatus {
	unsigned,
	signed
}
