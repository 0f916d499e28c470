/*
 * Opens the commit-graph data of a Git directory and looks up commit records by id. It uses either
 * the single objects/info/commit-graph file or, when that is absent, the split files named in
 * commit-graphs/commit-graph-chain. Each chain file is opened with all earlier files as its bases,
 * and its trailing checksum must match its chain entry. The combined checksum XORs every file's
 * checksum, read as a signed integer, so replacing any file changes it. Lookup tries the files in
 * chain order and fills a caller-supplied CommitData, and close closes every opened file.
 */
package bravarix;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Objects;

import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;

public class CommitGraph implements AutoCloseable {

    /**
     * Shared instance with no files and a zero checksum, returned whenever no graph data exists;
     * closing it does nothing.
     */
    private static final CommitGraph EMPTY = new CommitGraph(new CommitGraphFile[0], BigInteger.ZERO);

    @NotNull
    public static CommitGraph open(Path gitDir) throws IOException {
        var infoPath = gitDir.resolve("objects/info");
        if (!Files.isDirectory(infoPath))
            return EMPTY;

        var file = infoPath.resolve("commit-graph");
        var checksum = BigInteger.valueOf(0);
        // A single graph file takes precedence, and the chain directory is then not consulted.
        if (Files.isRegularFile(file)) {
            var commitGraph = new CommitGraphFile(file, new CommitGraphFile[0]);
            checksum = checksum.xor(oidToInteger(commitGraph.getChecksum()));
            return new CommitGraph(new CommitGraphFile[]{commitGraph}, checksum);
        }

        var root = infoPath.resolve("commit-graphs");
        if (!Files.isDirectory(root))
            return EMPTY;

        var chainFile = root.resolve("commit-graph-chain");
        if (!Files.isRegularFile(chainFile))
            return EMPTY;

        var commitGraphs = new ArrayList<CommitGraphFile>();

        try (var reader = Files.newBufferedReader(chainFile)) {
            // Reading stops at end of file or at the first empty line; each line is the hex
            // checksum that names the file graph-<hex>.graph.
            for (var line = reader.readLine(); line != null && line.length() != 0; line = reader.readLine()) {
                var expectedChecksum = (ObjectId2) ObjectIdUtil.parseSha1(line);
                var path = root.resolve("graph-" + line + ".graph");
                if (!Files.isRegularFile(path))
                    throw new IOException("Commit-graph file '" + path + "' does not exist.");
                // Passes the files opened so far as bases, so this file's global index numbering
                // continues after theirs.
                var commitGraph = new CommitGraphFile(path, commitGraphs.toArray(new CommitGraphFile[0]));
                if (!Objects.equals(commitGraph.getChecksum(), expectedChecksum)) {
                    commitGraph.close();
                    throw new IOException("Commit-graph file '" + path + "' has unexpected checksum '" + expectedChecksum.toHexString() + "'");
                }
                commitGraphs.add(commitGraph);
                checksum = checksum.xor(oidToInteger(expectedChecksum));
            }
        } catch (IOException e) {
            for (var graph : commitGraphs)
                graph.close();
            throw e;
        }

        return new CommitGraph(commitGraphs.toArray(new CommitGraphFile[0]), checksum);
    }

    private final CommitGraphFile[] graphs;
    private final BigInteger checksum;

    private CommitGraph(CommitGraphFile[] graphs, BigInteger checksum) {
        this.graphs = graphs;
        this.checksum = checksum;
    }

    @Override
    public void close() {
        for (var graph : graphs) {
            graph.close();
        }
    }

    public boolean hasGraphs() {
        return graphs.length >= 1;
    }

    public int getCommitCount() {
        if (graphs.length == 0) return 0;
        // Indexes are cumulative across the chain, so the last file's size is the total; files of
        // 100 and 40 commits give 140.
        return graphs[graphs.length - 1].size();
    }

    public boolean findCommit(@NotNull ObjectId2 objectId2, @NotNull CommitData target) throws IOException {
        // The first file holding the id wins, and the index it returns is global, which readCommit
        // expects.
        for (var graph : graphs) {
            int index = graph.indexOf(objectId2);
            if (index >= 0) {
                graph.readCommit(index, target);
                return true;
            }
        }
        return false;
    }

    public BigInteger getChecksum() {
        return checksum;
    }

    @NotNull
    private static BigInteger oidToInteger(ObjectId2 oid) {
        // A SHA-1 id is 20 bytes, which BigInteger reads as a signed big-endian two's-complement
        // number.
        byte[] raw = new byte[Constants.OBJECT_ID_LENGTH];
        oid.writeRawTo(raw, 0);
        return new BigInteger(raw);
    }
}
