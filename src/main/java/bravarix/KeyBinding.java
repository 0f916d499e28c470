package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * A key with its modifiers, e.g. {@code of( SWT.MOD1, 'A' )}. Letters match in either case, as SWT
 * reports letter keys in lower case.
 */
public final class KeyBinding
{
	private final int modifiers;
	private final int keyCode;

	private KeyBinding( int modifiers, int keyCode )
	{
		this.modifiers = modifiers;
		this.keyCode = keyCode;
	}

	@NotNull
	public static KeyBinding of( int modifiers, int keyCode )
	{
		return new KeyBinding( modifiers, keyCode >= 'A' && keyCode <= 'Z' ? Character.toLowerCase( keyCode ) : keyCode );
	}

	public boolean matches( @NotNull Event event )
	{
		return ( event.stateMask & SWT.MODIFIER_MASK ) == modifiers && event.keyCode == keyCode;
	}
}
