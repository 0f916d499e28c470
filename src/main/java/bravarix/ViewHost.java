package bravarix;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hosts the revisions panel beside the blamed file: a sash with the panel on the left and the blame view on the
 * right.
 */
public final class ViewHost {
	private final SashForm sash;

	private ViewHost( @NotNull final SashForm sash ) {
		this.sash = sash;
	}

	/**
	 * Creates the blame view with the revisions panel beside it, in the parent.
	 */
	@NotNull
	public static DiffView create( @NotNull final Composite parent, @NotNull final Executor executor, @NotNull final NotificationController notifications,
	                               @Nullable final NotificationFeed feed, @NotNull final DialogParent dialogParent ) {
		final SashForm sash = new SashForm( parent, SWT.HORIZONTAL );
		final DiffView view = new DiffView( sash, executor, notifications, feed, dialogParent );
		final BlameModel model = view.getModel();
		final RepoContext repoContext = new RepoContext( new DefaultConfiguredRepositoryPool(), executor,
				new DateFormats( new DateFormatter( DateFormat.getDateInstance( DateFormat.SHORT ) ),
						new DateFormatter( DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM ) ) ) );
		final SelectionHolder selection = new SelectionHolder();
		final BlamePanel panel = new BlamePanel( model, selection, repoContext, model.getEventBus(), new ViewHost( sash ), dialogParent );
		final Control control = panel.createControl( sash );
		panel.populateMenu( ( menu, revision ) -> {
			menu.add( action( "Copy Commit ID", () -> AppUi.copyToClipboard( revision.getCommit().toHexString() ) ) );
			menu.add( action( "Show Only Revisions of the Blamed Lines",
					() -> new PublishListTask( () -> blamedCommits( model.getState() ), selection ).run() ) );
		} );
		model.getGraphStore().attach( repoContext, control );
		// The selected ref's header tells while its revision is being blamed.
		final BlameState state = model.getState();
		model.getEventBus().subscribe( events -> panel.setInProgress( state.getBlamePosition() != state.getLastPosition() ),
				new String[]{"blame-state-changed", "blame-position-changed"} );
		return view;
	}

	/**
	 * Places the panel's root left of the blame view.
	 */
	public void attach( @NotNull final Composite root ) {
		root.moveAbove( null );
		sash.setWeights( 1, 3 );
	}

	/**
	 * @return the commits of the blamed lines, or null if there is no blame
	 */
	@Nullable
	private static List blamedCommits( @NotNull final BlameState state ) {
		final BlameStructure structure = state.getStructure();
		if( structure == null ) return null;

		final Set<Commit> commits = new LinkedHashSet<>();
		for( int line = 0; line < structure.getLineCount(); line++ ) {
			commits.add( structure.getCommit( line ) );
		}
		return new ArrayList<>( commits );
	}

	@NotNull
	private static BaseAction action( @NotNull final String name, @NotNull final Runnable handler ) {
		return new BaseAction( name ) {
			@Override
			protected void execute() {
				handler.run();
			}
		};
	}
}
