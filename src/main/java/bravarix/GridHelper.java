package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out the controls of a panel one below the other, each as wide as the panel.
 */
public final class GridHelper
{
	private final Composite panel;


	@NotNull
	public static GridHelper create(@NotNull Composite panel)
	{
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		panel.setLayout(layout);
		return new GridHelper(panel);
	}

	private GridHelper(@NotNull Composite panel)
	{
		this.panel = panel;
	}

	/**
	 * Adds the control (a child of the panel) below the others; layout data it has already is kept.
	 */
	public void add(@NotNull Control control)
	{
		control.moveBelow(null);
		if ( control.getLayoutData()==null )
			control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	/**
	 * Adds the controls of the editor form below the others, in their order, with their grid data.
	 */
	public void add(@NotNull GridLayouter layouter)
	{
		for ( Control control : layouter.getControls() )
			add(control);
	}

	/**
	 * Adds a space of a section gap's height.
	 */
	public void addGap()
	{
		Label gap = SwtWidgets.createLabel(panel);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.heightHint = DialogMetrics.get().getSectionGap() * DpiUtils.scale(panel);
		gap.setLayoutData(data);
	}

}
