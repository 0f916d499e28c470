package bravarix;

/**
 * The same jobs through the JGit backend; surefire runs each test class in a JVM of its own, so
 * the backend setting is read before anything else.
 */
class JGitRepositoryTest extends RepositoryTestBase {
    static {
        System.setProperty("gitimpl", "false");
    }
}
