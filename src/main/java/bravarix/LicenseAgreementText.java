package bravarix;

public final class LicenseAgreementText {

  // text preceding the license agreement link
  public static String getAgreementText() {
    return Localizer.select(
        "I understand and agree to all terms and conditions of the",
        "我理解并同意许可协议的所有条款和条件：");
  }

  // HTML link to the license agreement
  public static String getLicenseAgreementLink() {
    return "<a href=\"dummy\">"
        + Localizer.select("license agreement", "许可协议")
        + "</a>";
  }

  public static String getExitLabel() {
    return "Exit";
  }
}
