package bravarix;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

/**
 * The ThemeElements of the program and the themes applied to the display. Each applied theme
 * visits every element: the registered ones when it is applied, a new one once it is registered.
 */
public final class ThemeRegistry {
	private final Set<ThemeElement> elements = new LinkedHashSet<ThemeElement>();
	private final List<AbstractThemeVisitor> visitors = new ArrayList<AbstractThemeVisitor>();

	ThemeRegistry() {
	}

	/**
	 * Called from an element's constructor; the themes visit it after the constructor has
	 * finished. A widget leaves the registry when it is disposed.
	 */
	public void register(@NotNull ThemeElement element) {
		elements.add(element);
		if (element instanceof Widget) {
			((Widget) element).addListener(SWT.Dispose, event -> elements.remove(element));
		}
		if (!visitors.isEmpty()) {
			AppUi.asyncExec(() -> {
				if (elements.contains(element)) {
					for (AbstractThemeVisitor visitor : new ArrayList<AbstractThemeVisitor>(visitors)) {
						visitor.visitElement(element);
					}
				}
			});
		}
	}

	void add(@NotNull AbstractThemeVisitor visitor) {
		visitors.add(visitor);
		for (ThemeElement element : new ArrayList<ThemeElement>(elements)) {
			visitor.visitElement(element);
		}
	}

	void remove(@NotNull AbstractThemeVisitor visitor) {
		visitors.remove(visitor);
	}

	void clear() {
		elements.clear();
		visitors.clear();
	}
}
