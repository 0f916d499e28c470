package bravarix;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

/**
 * Updates the results and status label after a period of time. It reads the results (and related fields) from the
 * search dialog and updates the displayed values whenever it finds new ones. The read results are cleared to
 * make sure they are only shown once.
 */
class ResultsUpdater extends DelayedRefresher {

    final FileSearch search;

    ResultsUpdater(FileSearch search, int periodInMillis, boolean repetitive, Control widget) {
        super(periodInMillis, repetitive, widget);
        this.search = search;
    }

    @Override
    protected void refresh() {
        synchronized (FileSearch.resultLock) {
            if (search.pendingResults != null) {
                search.resultTable.setRows(new ArrayList(search.pendingResults));
                search.pendingResults = null;
            }
            if (search.errorText != null) {
                search.statusLabel.setForeground(search.statusLabel.getDisplay().getSystemColor(SWT.COLOR_RED));
                search.statusLabel.setText(search.errorText);
            } else {
                search.statusLabel.setForeground(search.statusLabel.getDisplay().getSystemColor(SWT.COLOR_BLACK));
                search.statusLabel.setText(search.warningText != null ? search.warningText : "");
            }
        }
    }
}
