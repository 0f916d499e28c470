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
	private static Set iconSizes;

	public static void initIcons() {
		ButtonIcons.init();
		ToolbarIcons.init();
		MenuIcons.init();
		TreeIcons.init();
		TabIcons.init();
		OverlayIcons.init();

		final List<Image> images = new ArrayList<>();
		images.add(loadIconSize(16));
		images.add(loadIconSize(32));
		images.add(loadIconSize(64));
		images.add(loadIconSize(128));
		iconSizes = Collections.unmodifiableSet(new HashSet<>(images));
		Dialogs.setWindowIcons(images);
	}

	public static Set getIconSizes() {
		return iconSizes;
	}
	
	private static Image loadIconSize(final int size) {
		final StringBuilder nameBuilder = new StringBuilder();
		nameBuilder.append("icon-");
		nameBuilder.append(size);
		return loadImage(nameBuilder.toString(), false);
	}
	
	private static Image loadImage(final String name, final boolean externalize) {
		return AppUi.getResources().loadImage("/images/bravarix/" + name, externalize);
	}
}
