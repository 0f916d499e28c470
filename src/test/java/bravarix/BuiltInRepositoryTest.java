/*
 * Runs every test inherited from RepositoryTestBase without setting any backend property.
 */
package bravarix;

class BuiltInRepositoryTest extends RepositoryTestBase {
}
