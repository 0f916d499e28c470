/*
 * Sets up every icon group, then loads the application icon in sizes 16, 32, 64 and 128 and hands
 * it out two ways: the ordered list goes to Dialogs as window icons, and an unmodifiable set is
 * kept for getIcons. initIcons has to run first, because getIcons returns null until then.
 */
package com.miratra.bravarix;

import bravarix.ButtonIcons;
import bravarix.Dialogs;
import bravarix.MenuIcons;
import bravarix.OverlayIcons;
import bravarix.TabIcons;
import bravarix.ToolbarIcons;
import bravarix.TreeIcons;
import bravarix.AppUi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

public final class AppIcons {
	private static Set icons;

	public static void initIcons() {
		ButtonIcons.init();
		ToolbarIcons.init();
		MenuIcons.init();
		TreeIcons.init();
		TabIcons.init();
		OverlayIcons.init();

		final List<Image> images = new ArrayList<>();
		images.add(loadIcon(16));
		images.add(loadIcon(32));
		images.add(loadIcon(64));
		images.add(loadIcon(128));
		// The HashSet drops ordering and equal images, while the list passed to setWindowIcons
		// keeps the size order.
		icons = Collections.unmodifiableSet(new HashSet<>(images));
		Dialogs.setWindowIcons(images);
	}

	public static Set getIcons() {
		return icons;
	}
	
	/**
	 * The name is built from the size, so 32 gives "icon-32", and the image is loaded
	 * unexternalized from the bravarix images folder.
	 */
	private static Image loadIcon(final int size) {
		final StringBuilder nameBuilder = new StringBuilder();
		nameBuilder.append("icon-");
		nameBuilder.append(size);
		return loadImage(nameBuilder.toString(), false);
	}
	
	private static Image loadImage(final String name, final boolean externalize) {
		return AppUi.getResources().loadImage("/images/bravarix/" + name, externalize);
	}
}
