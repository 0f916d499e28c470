/*
 * Builds small repositories with the git command line and lays out the log of app.txt through
 * GraphNode, capturing each row's GraphItem by commit subject in the order rows are emitted. The
 * first two tests check that layout: the column of each commit, the links of the merge, which refs
 * label which rows, and how the checked-out branch, upstream branches and a detached HEAD are
 * drawn. Each of these sets Settings before any log is built, since the tag group pattern is read
 * from them. The last two tests call RefGrouper and TagInfo directly.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The log: lanes of a merge, ref labels, tag grouping and signed tags.
 */
class LogGraphTest {
    @TempDir
    Path dir;

    /**
     * The log of a file with a merged branch, a dozen tags v1.0 ... v1.11 (v1.11 signed) and the group pattern v1\..*.
     */
    @Test
    void logDrawsMergeOnTwoLanesWithGroupedTags() throws Exception {
        final Properties settings = new Properties();
        // Every tag named v1.<anything> joins one group, so only v1.11, the newest, shows as a
        // label.
        settings.setProperty("taggrouping.groupPatterns", "refs/tags/v1\\..*");
        Settings.init(settings);
        final GitFixture git = new GitFixture(dir);
        git.write("app.txt", "a\nb\nc\n").commit("Ann", "c0");
        git.git("tag", "v1.0");
        // Each commit appends its number as a line and is tagged v1.i.
        for (int i = 1; i <= 3; i++) {
            git.write("app.txt", Files.readString(dir.resolve("app.txt")) + i + "\n").commit("Ann", "c" + i);
            git.git("tag", "v1." + i);
        }
        git.git("checkout", "-q", "-b", "feature");
        // feature leaves master at c3 and changes only the first line, so the later merge is
        // clean.
        git.write("app.txt", Files.readString(dir.resolve("app.txt")).replace("a\n", "A\n")).commit("Bob", "f1");
        git.git("checkout", "-q", "master");
        for (int i = 4; i <= 10; i++) {
            // The merge takes the place of c6 and is tagged v1.6, so the subjects jump from c5 to
            // the merge.
            if (i == 6) {
                git.git("merge", "-q", "--no-edit", "feature");
            }
            else {
                git.write("app.txt", Files.readString(dir.resolve("app.txt")) + i + "\n").commit("Ann", "c" + i);
            }
            git.git("tag", "v1." + i);
        }
        final String head = git.write("app.txt", Files.readString(dir.resolve("app.txt")) + "11\n").commit("Ann", "c11");
        // The signed tag is raw tag text stored with hash-object and pointed at by update-ref; no
        // key signs it, and TagInfo only looks for the block, as the last test shows.
        Files.writeString(dir.resolve("tag.txt"), "object " + head + "\ntype commit\ntag v1.11\ntagger Ann <ann@example.com> 1700100000 +0100\n\n1.11\n"
                                                  + "-----BEGIN PGP SIGNATURE-----\n\niQEzBAABCAAdFiEE\n-----END PGP SIGNATURE-----\n");
        git.git("update-ref", "refs/tags/v1.11", git.git("hash-object", "-t", "tag", "-w", "tag.txt"));

        final Map<String, GraphItem> rows = log();
        final List<String> order = new ArrayList<>(rows.keySet());

        // f1 lies between c4 and c3, matching commit times, which grow by one hour per commit.
        assertEquals(List.of("c11", "c10", "c9", "c8", "c7", "Merge branch 'feature'", "c5", "c4", "f1", "c3", "c2", "c1", "c0"), order);
        final GraphItem merge = rows.get("Merge branch 'feature'");
        // The merge stays on lane 0 with a curve out to lane 1 for its second parent; f1 sits on
        // lane 1, and c3 has the reversed curve coming back from lane 1 where feature branched
        // off.
        assertEquals(0, merge.getNode().getColumn());
        assertTrue(merge.getLinks().stream().anyMatch(link -> link.getType() == LinkType.CURVE && !link.isReversed() && link.getToColumn() == 1));
        assertEquals(1, rows.get("f1").getNode().getColumn());
        assertEquals(0, rows.get("c5").getNode().getColumn());
        assertTrue(rows.get("c3").getLinks().stream().anyMatch(link -> link.getType() == LinkType.CURVE && link.isReversed() && link.getFromColumn() == 1));
        // Below the branch point a single lane is left.
        assertEquals(1, rows.get("c0").getLaneCount());

        // The checked-out master is marked active, next to the group's newest tag.
        assertEquals("[master, v1.11]", rows.get("c11").getRefs().toString());
        assertTrue(rows.get("c11").getRefs().get(0).isActive());
        assertEquals(SignatureStatus.signed, rows.get("c11").getRefs().get(1).getSignatureStatus());
        assertEquals("[feature]", rows.get("f1").getRefs().toString());
        // Every other row has no label, so the older tags of the group stay hidden.
        for (String subject : order) {
            if (!subject.equals("c11") && !subject.equals("f1")) {
                assertEquals(List.of(), rows.get(subject).getRefs(), subject);
            }
        }
    }

    /**
     * The checked-out branch level with its upstream is one merged label, bold with its mark; a branch apart from its
     * upstream carries its counts; a detached HEAD has a label of its own.
     */
    @Test
    void branchLabelsShowHeadAndUpstream() throws Exception {
        // Empty settings, so no group pattern applies.
        Settings.init(new Properties());
        final GitFixture git = new GitFixture(dir);
        git.write("app.txt", "a\n").commit("Ann", "c0");
        final String c1 = git.write("app.txt", "a\nb\n").commit("Ann", "c1");
        // feature starts at c0 and gets f1 while master stays at c1; both remote branches point at
        // c1 and serve as upstreams.
        git.git("checkout", "-q", "-b", "feature", "HEAD~1");
        git.write("app.txt", "a\nf\n").commit("Bob", "f1");
        git.git("checkout", "-q", "master");
        git.git("update-ref", "refs/remotes/origin/master", c1);
        git.git("update-ref", "refs/remotes/origin/feature", c1);
        for (String branch : List.of("master", "feature")) {
            git.git("config", "branch." + branch + ".remote", "origin");
            git.git("config", "branch." + branch + ".merge", "refs/heads/" + branch);
        }

        final Map<String, GraphItem> rows = log();
        // master equals origin/master, so they form one label; origin/feature stands alone because
        // feature is elsewhere.
        assertEquals("[master, origin/feature]", rows.get("c1").getRefs().toString());
        final LabelRenderer master = DrawerFactory.create(false).createDrawer(rows.get("c1").getRefs().get(0), rows.get("c1"), null, 100);
        assertTrue(master instanceof MergeLabelRenderer && master.isActive());
        final Ref3 feature = rows.get("f1").getRefs().get(0);
        // feature is one commit ahead of origin/feature, f1, and one behind it, c1.
        assertEquals(List.of(1, 1), List.of(feature.getAhead(), feature.getBehind()));
        assertTrue(DrawerFactory.create(false).createDrawer(feature, rows.get("f1"), null, 100) instanceof CountBadgeRenderer);

        // Detached at c0; the log is laid out again and HEAD becomes c0's first label.
        git.git("checkout", "-q", "--detach", "HEAD~1");
        final Ref3 head = log().get("c0").getRefs().get(0);
        assertEquals("HEAD", head.getName());
        assertTrue(DrawerFactory.create(false).createDrawer(head, rows.get("c0"), null, 100) instanceof CountBadgeRenderer);
    }

    /**
     * The rows of the log of app.txt, newest first, by subject.
     */
    private Map<String, GraphItem> log() {
        // Keeps rows in emission order, newest first; subjects must be unique, since a repeated
        // subject would overwrite its row.
        final Map<String, GraphItem> rows = new LinkedHashMap<>();
        new GraphNode(new RepoContext(new DefaultConfiguredRepositoryPool(), Runnable::run, null), new RepoLocation(dir), "app.txt", () -> null,
                      (commit, drawer) -> {
                          rows.put(commit.getSubject(), (GraphItem) drawer);
                          return new RowItem() {
                          };
                      }).layout();
        return rows;
    }

    /**
     * A group keeps of each line only its newest ref and of the lines the newest up to the limit; other refs that
     * match a single pattern are kept as singles.
     */
    @Test
    void groupKeepsNewestRefOfEachLineUpToLimit() throws Exception {
        final PatternPair patterns = PatternPair.of(RegexList.parse("v.*"), RegexList.parse(".*"));
        final RefSetFactory refSets = new RefSetFactory();
        final RefGrouper main = RefGrouper.create("main", patterns, new GroupingOptions(false, false, 2, 100), new HashMap(), refSets);
        main.addRef(RefName.of("v3"), 0);
        main.addRef(RefName.of("other"), 1);
        // Copies made after v3 and other were added, so each starts as a further line beside main.
        final RefGrouper side1 = RefGrouper.copyFor("side1", main, refSets);
        final RefGrouper side2 = RefGrouper.copyFor("side2", main, refSets);
        main.addRef(RefName.of("v2"), 5);
        side1.addRef(RefName.of("v1"), 2);
        side2.addRef(RefName.of("v0"), 3);
        // Lower positions count as newer: on main, v3 at 0 beats v2 at 5; of the side lines, v1 at
        // 2 beats v0 at 3, and with v3 that fills the limit of two.
        main.mergeFrom(side1, false);
        main.mergeFrom(side2, false);

        final GroupingResult result = main.buildResult();
        assertTrue(result.contains(RefName.of("v3")));
        assertTrue(result.contains(RefName.of("v1")));
        assertFalse(result.contains(RefName.of("v0")), "over the limit of 2");
        assertFalse(result.contains(RefName.of("v2")), "older than v3 on its line");
        assertTrue(result.contains(RefName.of("other")));
    }

    /**
     * A tag is signed when its message has both ends of a PGP signature block.
     */
    @Test
    void tagIsSignedOnlyWithWholeSignatureBlock() {
        // Forty hex digits; one id serves as tag and target, since only the message decides.
        final ObjectId2 id = ObjectId2.fromHexString("0123456789012345678901234567890123456789");
        final String block = "-----BEGIN PGP SIGNATURE-----\n\nabc\n-----END PGP SIGNATURE-----\n";
        assertTrue(TagInfo.isSigned(new TagInfo(id, ObjectType.commit, id, null, "1.0\n" + block)));
        // A BEGIN line without the END line is not enough, and a null TagInfo counts as unsigned
        // rather than failing.
        assertFalse(TagInfo.isSigned(new TagInfo(id, ObjectType.commit, id, null, "1.0\n-----BEGIN PGP SIGNATURE-----\n")));
        assertFalse(TagInfo.isSigned(new TagInfo(id, ObjectType.commit, id, null, "1.0\n")));
        assertFalse(TagInfo.isSigned(null));
    }
}
