/*
 * Supplies "Register" translated through Translator2, plus fixed untranslated "Register" and
 * "License File" texts.
 */
package bravarix;

public class RegisterLabels {

  public static String getLocalizedRegister() {
    return Translator2.translate("Register");
  }

  public static String getRegister() {
    return "Register";
  }

  public static String getLicenseFileLabel() {
    return "License File";
  }
}
