/*
 * Lists the kinds of UI element whose texts are translated, each with a three-letter abbreviation
 * that Translator puts into every translation key after the optional window part, so equal texts
 * of two kinds get distinct keys.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public enum UiKind
{
    button( "btn" ),
    cardLabel( "cdl" ),
    checkbox( "chk" ),
    dialog( "dlg" ),
    dialogHeadline( "hdl" ),
    dialogFutherInformation( "fur" ),
    dialogTitle( "tle" ),
    dialogInfo( "inf" ),
    dialogError( "err" ),
    dialogWarning( "wrn" ),
    editor( "edt" ),
    hint( "hnt" ),
    inlineHelpPanel( "ihp" ),
    label( "lbl" ),
    menu( "mnu" ),
    menuItem( "mni" ),
    notificationLink( "ntl" ),
    notificationMessage( "ntm" ),
    notificationTitle( "ntt" ),
    popup( "pop" ),
    radioButton( "rbt" ),
    tab( "tab" ),
    tableColumn( "col" ),
    tooltip( "ttp" ),
    toolBar( "tbr" ),
    toolBarTip( "tbt" ),
    window( "wnd" );

    UiKind( String abbr )
    {
        this.abbreviation = abbr;
    }

    @NotNull
    public String getAbbreviation()
    {
        return abbreviation;
    }

    /**
     * Set once by the constructor; buildKey appends it unchanged to both the key and the source.
     */
    final String abbreviation;
}
