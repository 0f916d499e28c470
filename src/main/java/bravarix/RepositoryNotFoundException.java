package bravarix;

/**
 * Thrown when a repository itself cannot be found.
 */
public class RepositoryNotFoundException extends GitException {
	/**
	 * Create an exception indicating the directory cannot be used as a repository.
	 * @param message Error message
	 */
	public RepositoryNotFoundException(String message) {
		super(message);
	}
}
