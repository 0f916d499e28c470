/*
 * Lazily builds a Mailmap for a repository on the first map call and maps each person through it.
 * Sources stack as a chain: the .mailmap file at the top of the work tree or GIT_DIR, then the
 * blob named by mailmap.blob (HEAD:.mailmap when there is no work tree), then the file named by
 * mailmap.file. Each later source becomes a child whose entries win over the earlier ones. Load
 * failures are logged and fall back to identity mapping.
 */
package bravarix;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps PersonInfo instances based on a Mailmap.
 */
public class MailmapPersonMapper implements PersonMapper {

	private static final Logger log = LoggerFactory.getLogger("smartgit.core.mailmap");

	@NotNull private final GitRepository2 repository;
	@NotNull private final FileConfig2 config;
	@NotNull private final ObjectDatabase objectDatabase;
	@NotNull private final RefStore refDatabase;

	/**
	 * Stays null until the first map call; it is never reloaded afterwards, so later mailmap edits
	 * are not seen.
	 */
	private PersonMapper delegate;

	/**
	 * Create a new instance for a Git repository including the given objects.
	 *
	 * @param repository the owning repository
	 * @param config             the owning repository's config
	 * @param objectDatabase     objects to search for blobs
	 * @param refDatabase        refs to resolve rev-specs
	 */
	public MailmapPersonMapper(@NotNull GitRepository2 repository,
							   @NotNull FileConfig2 config,
							   @NotNull ObjectDatabase objectDatabase,
							   @NotNull RefStore refDatabase) {
		this.repository = repository;
		this.config = config;
		this.objectDatabase = objectDatabase;
		this.refDatabase = refDatabase;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@NotNull
	public PersonInfo map(@NotNull PersonInfo person) {
		if (this.delegate == null) {
			try {
				Mailmap mailmap = loadMailmap();
				// IDENTITY is used when no source exists at all.
				this.delegate = mailmap != null ? mailmap : IDENTITY;
			}
			catch (GitException | ConfigException e) {
				log.debug(e.getMessage());
				this.delegate = IDENTITY;
			}
		}

		return this.delegate.map(person);
	}


	@Nullable
	private Mailmap loadMailmap() throws ConfigException, GitException {
		Mailmap cumulated = null;
		Path topDir = repository.getWorkTree();
		if (topDir == null) {
			topDir = repository.getGitDir();
		}

		Path defaultFile = topDir.resolve(".mailmap");
		if (Files.isRegularFile(defaultFile)) {
			cumulated = Mailmap.load(defaultFile, null);
		}

		this.config.ensureLoaded();
		String effectiveBlob = this.config.getString("mailmap", null, "blob");
		// Only a repository without a work tree defaults to reading .mailmap from HEAD.
		if (effectiveBlob == null && repository.getWorkTree() == null) {
			effectiveBlob = "HEAD:.mailmap";
		}

		if (effectiveBlob != null) {
			try {
				ObjectId2 blobId = RevisionParser.parse(
						effectiveBlob, this.objectDatabase, this.refDatabase);
				ObjectLoader2 loader = blobId != null ?
						(ObjectLoader2) this.objectDatabase.open(blobId, ObjectType.blob) : null;
				if (loader != null) {
					// Copied to an effectively final local for the lambda; the blob's map gets the
					// file-based map as its parent.
					Mailmap base = cumulated;
					cumulated = (Mailmap) loader.consume((reader) -> Mailmap.parse(reader, base));
				}
			}
			catch (GitRuntimeException e) {
				log.debug(e.getMessage());
			}
		}

		String configured = this.config.getString("mailmap", null, "file");
		// A relative mailmap.file is resolved against the same top directory as .mailmap.
		Path configuration = configured != null ? topDir.resolve(configured) : null;
		if (configuration != null && Files.isRegularFile(configuration)) {
			cumulated = Mailmap.load(configuration, cumulated);
		}

		return cumulated;
	}
}
