/*
 * Handles the actions of the tray menu that TrayMenuBase manages. The default action opens a
 * window through the context's window manager. Exit runs the Runnable given by ApplicationStarter,
 * a TrayExitAction. fillMenu inserts its own items starting at the index it receives.
 */
package com.miratra.bravarix;

import bravarix.ActionFactory;
import bravarix.DialogParent;
import bravarix.QuitAction;
import bravarix.Summary;
import bravarix.TrayMenuBase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class TrayMenuController extends TrayMenuBase {
	final ApplicationStarter starter;
	final ApplicationContext context;
	final DialogParent parent;
	final Runnable onQuit;

	TrayMenuController(final ApplicationStarter starter, final ApplicationContext context,
					   final DialogParent parent, final Runnable onQuit) {
		this.starter = starter;
		this.context = context;
		this.parent = parent;
		this.onQuit = onQuit;
	}

	@Override
	protected void onDefaultAction() {
		context.getWindowManager().openWindow(parent);
	}

	@Override
	protected void onExit() {
		onQuit.run();
	}

	@Override
	protected void fillMenu(final Menu menu, int index) {
		// The post-increments keep the items in order: starting at index 3, the separator lands at
		// 3, the quit action at 4 and the action built from the preferences at 5.
		new MenuItem(menu, SWT.SEPARATOR, index++);
		{
			Summary.addItem(new QuitAction(context), menu, index++);
			Summary.addItem(ActionFactory.create(context.getPreferences(), parent), menu, index++);
		}
	}
}
