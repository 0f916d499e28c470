/*
 * Converts between label strings and the separate text, hint and mnemonic fields kept here; in
 * such a string, '&' marks the mnemonic character, '&&' stands for a literal ampersand and a tab
 * separates a trailing hint. parse splits a string into the fields, and toDisplayString rebuilds
 * one by re-escaping ampersands and re-inserting the marker. escape only doubles ampersands.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("UnusedDeclaration")
public final class MnemonicText
{
    public static String escape(String s)
    {
        StringBuilder sb = new StringBuilder();
        appendEscaped(s, -1, sb);
        return sb.toString();
    }

    private String text = "";
    private String hint = "";
    private char mnemonic;
    /**
     * Position of the mnemonic in text, or -1; toDisplayString uses it only if it still holds the
     * mnemonic character.
     */
    private int mnemonicIndex = -1;

    @NotNull
    public String getText()
    {
        return text;
    }

    public void setText(@NotNull String text)
    {
        this.text = text;
    }

    public void setHint(@NotNull String hint)
    {
        this.hint = hint;
    }

    public char getMnemonic()
    {
        return mnemonic;
    }

    public void setMnemonic(char mnemonic)
    {
        this.mnemonic = mnemonic;
    }

    public void setMnemonicIndex(int mnemonicIndex)
    {
        this.mnemonicIndex = mnemonicIndex;
    }

    public String toDisplayString()
    {
        int mnemonicPos = -1;
        if (mnemonic != 0)
        {
            char c = Character.toUpperCase(mnemonic);
            // The stored index is used only if it is in range and matches the mnemonic ignoring
            // case. Otherwise the first case-insensitive match is taken, e.g. mnemonic 'f' in
            // "Open File" gives position 5; with no match, no marker is written.
            if (mnemonicIndex >= 0 && mnemonicIndex < text.length() && c == Character.toUpperCase(text.charAt(mnemonicIndex)))
                mnemonicPos = mnemonicIndex;
            else
            {
                for (int i = 0; i < text.length(); i++)
                {
                    if (Character.toUpperCase(text.charAt(i)) == c)
                    {
                        mnemonicPos = i;
                        break;
                    }
                }
            }
        }

        StringBuilder sb = new StringBuilder();
        appendEscaped(text, mnemonicPos, sb);
        if (hint.length() > 0)
        {
            sb.append('\t');
            sb.append(hint);
        }
        return sb.toString();
    }

    public void parse(@NotNull String s)
    {
        // Only the first tab splits; any later tabs stay in the hint.
        int index = s.indexOf('\t');
        if (index >= 0)
        {
            hint = s.substring(index + 1);
            s = s.substring(0, index);
        }
        else
            hint = "";

        mnemonic = 0;
        mnemonicIndex = -1;
        boolean ampersand = false;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '&')
            {
                // For "Save &As" the text becomes "Save As" with mnemonic 'A' at index 5. "&&"
                // yields one '&', a trailing lone '&' is dropped, and with several markers the
                // last one wins.
                if (!ampersand)
                {
                    ampersand = true;
                    continue;
                }
            }
            else if (ampersand)
            {
                mnemonic = c;
                mnemonicIndex = sb.length();
            }

            ampersand = false;
            sb.append(c);
        }

        text = sb.toString();
    }

    private static void appendEscaped(String s, int mnemonicPos, StringBuilder sb)
    {
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // Each ampersand is doubled, and the marker goes just before the mnemonic character;
            // escape passes -1 so no marker is added.
            if (c == '&')
                sb.append('&');
            if (i == mnemonicPos)
                sb.append('&');
            sb.append(c);
        }
    }

}
