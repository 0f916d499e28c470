/*
 * Wraps a RenameMatrix detector configured from repository settings and constructor values. start
 * must run first: it builds the detector from the object database supplier and the
 * diff.renameLimit value, which is 400 when unset, then applies the score and matrix limits and
 * fetches the progress action. Every other instance method delegates to that detector and needs
 * start to have run. detect runs the progress action once before each detection.
 */
package bravarix;

import java.io.IOException;
import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class RenameFinder {
	/**
	 * Copies both size limits into RenameMatrix statically, so they apply to RenameMatrix as a
	 * whole rather than to one finder.
	 */
	public static void registerSettings() {
		RenameMatrix.setFileSizeLimit(new RenameFileSizeLimitProp().getValue());
		RenameMatrix.setMaxMatrixSize(new RenameMatrixSizeProp().getValue());
	}

	public RenameFinder(@NotNull final Supplier<ObjectDatabase2> objectDb, @NotNull final GitConfig config, final int similarityThreshold, final int matrixSize, @NotNull final Supplier<VoidAction> progressFactory) {
		this.objectDbSupplier = objectDb;
		this.config = config;
		this.similarityThreshold = similarityThreshold;
		this.matrixSize = matrixSize;
		this.runnerSupplier = progressFactory;
	}

	public void start() throws ConfigException {
		final ObjectDatabase2 objectDb = this.objectDbSupplier.get();

		final int renameLimitFromConfig = this.config.getInt("diff", null, "renameLimit", 400);
		this.detector = new RenameMatrix(renameLimitFromConfig, objectDb);
		// A negative threshold counts as unset and falls back to a minimum score of 50; zero is
		// kept as given.
		if (this.similarityThreshold >= 0) {
			this.detector.setMinScore(this.similarityThreshold);
		} else {
			this.detector.setMinScore(50);
		}
		this.detector.setMatrixLimit(this.matrixSize);
		this.runner = this.runnerSupplier.get();
		// initialize runs last, after the limits are set.
		this.detector.initialize();
	}

	public void setMatrixLimit(final int limit) {
		this.detector.setMatrixLimit(limit);
	}

	public void setEntries(final List diffEntries) {
		this.detector.setEntries(diffEntries);
	}

	public boolean isOverRenameLimit() {
		return this.detector.isOverRenameLimit();
	}

	public int getRenameLimit() {
		return this.detector.getRenameLimit();
	}

	public List<DiffEntry> detect(final TreePair monitor) throws SearchException, GitException, IOException {
		this.runner.run();
		return this.detector.detect(monitor);
	}

	@NotNull
	private final Supplier<ObjectDatabase2> objectDbSupplier;
	@NotNull
	private final GitConfig config;
	private final int similarityThreshold;
	private final int matrixSize;
	@NotNull
	private final Supplier<VoidAction> runnerSupplier;
	private RenameMatrix detector;
	private VoidAction runner;
}
