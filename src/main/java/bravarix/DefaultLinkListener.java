package bravarix;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Opens a clicked link in the browser.
 */
public final class DefaultLinkListener implements Listener
{
	@Override
	public void handleEvent(Event event)
	{
		UrlOpener.open(event.text);
	}

}
