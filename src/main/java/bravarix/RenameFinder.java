package bravarix;

import java.io.IOException;
import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class RenameFinder {
	public static void registerSettings() {
		RenameMatrix.setFileSizeLimit(new RenameFileSizeLimitProp().getValue());
		RenameMatrix.setMaxMatrixSize(new RenameMatrixSizeProp().getValue());
	}

	public RenameFinder(@NotNull final Supplier<ObjectDatabase2> objectDb, @NotNull final GitConfig config, final int renameLimit, final int matrixSize, @NotNull final Supplier<VoidAction> progressFactory) {
		this.objectDbSupplier = objectDb;
		this.config = config;
		this.renameLimit = renameLimit;
		this.matrixSize = matrixSize;
		this.runnerSupplier = progressFactory;
	}

	public void start() throws ConfigException {
		final ObjectDatabase2 objectDb = this.objectDbSupplier.get();

		final int renameLimitFromConfig = this.config.getInt("diff", (String) null, "renameLimit", 400);
		this.detector = new RenameMatrix(renameLimitFromConfig, objectDb);
		if (this.renameLimit >= 0) {
			this.detector.setRenameLimit(this.renameLimit);
		} else {
			this.detector.setRenameLimit(50);
		}
		this.detector.setMatrixLimit(this.matrixSize);
		this.runner = this.runnerSupplier.get();
		this.detector.initialize();
	}

	public void setMatrixLimit(final int limit) {
		this.detector.setMatrixLimit(limit);
	}

	public void setRefs(final List refs) {
		this.detector.setRefs(refs);
	}

	public boolean isFinished() {
		return this.detector.isFinished();
	}

	public int getRenameCount() {
		return this.detector.getRenameLimit();
	}

	public List<DiffEntry> detect(final TreePair treePair) throws SearchException, GitException, IOException {
		this.runner.run();
		return this.detector.detect(treePair);
	}

	@NotNull
	private final Supplier<ObjectDatabase2> objectDbSupplier;
	@NotNull
	private final GitConfig config;
	private final int renameLimit;
	private final int matrixSize;
	@NotNull
	private final Supplier<VoidAction> runnerSupplier;
	private RenameMatrix detector;
	private VoidAction runner;
}
