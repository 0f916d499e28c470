/*
 * Decides, on each change of blame position, whether a new blame run is needed. updateBlame reads
 * entry, position and commit from BlameState and returns early when the position equals the last
 * one. It then reuses a finished structure from StructureCache, or else queues a BlameTask on a
 * TaskQueue that runs on the given executor. lastRoot and lastRevision, guarded by this object's
 * monitor, stop a second submission for the same root and revision until cancel clears them.
 * getStatusText shares that monitor and shows statusMessage only while refCount is positive.
 */
package bravarix;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BlameController {
   static final Logger LOG = LoggerFactory.getLogger("bravarix.updating");
   private final TaskQueue taskQueue;
   @NotNull
   private final NotificationController controller;
   @Nullable
   private final NotificationFeed feed;
   final DialogParent parent;
   final ConfiguredRepositoryPool pool;
   final BlameSettings settings;
   final StructureCache structureCache;
   final BlameState state;
   private final Executor executor;
   final TaskDispatcher dispatcher;
   /**
    * HashSet.add returns false for a key already present, so startBlame launches at most one
    * runner for each root key held here.
    */
   private final Set pendingKeys = new HashSet();
   int blamePosition;
   @Nullable
   FileRoot lastRoot;
   @Nullable
   Revision lastRevision;
   int refCount;
   String statusMessage;

   public BlameController(BlameState state, ConfiguredRepositoryPool pool, Executor executor, TaskDispatcher dispatcher, BlameSettings settings, StructureCache structureCache, @NotNull NotificationController controller, @Nullable NotificationFeed feed, DialogParent parent) {
      this.executor = executor;
      this.dispatcher = dispatcher;
      this.settings = settings;
      this.pool = pool;
      this.taskQueue = new TaskQueue(executor);
      this.state = state;
      this.controller = controller;
      this.feed = feed;
      this.parent = parent;
      this.structureCache = structureCache;
   }

   @Nullable
   public synchronized String getStatusText() {
      // Returns null while refCount is zero or negative, so the message is hidden even if
      // statusMessage still holds text.
      return this.refCount > 0 ? this.statusMessage : null;
   }

   public void updateBlame() {
      BlameEntry entry = this.state.getEntry();
      BlamePosition position = this.state.getPosition();
      Commit commit = this.state.getCommit();
      // Entry, path and commit must all be present; if any is missing the call does nothing.
      if (entry != null && position.getPath() != null && commit != null) {
         // The entry must describe the same root and path as the current position; both are
         // checked before any cache lookup or task submission.
         Assertions.check(Objects.equals(entry.getRequest().getRoot(), position.getRoot()));
         Assertions.check(Objects.equals(entry.getPath(), position.getPath()));
         int blamePosition = this.state.getBlamePosition();
         // Equal positions mean the state already reflects this position, so neither a cache
         // lookup nor a new task is needed.
         if (blamePosition == this.state.getLastPosition()) {
            return;
         }

         boolean ignoreWhitespace = this.state.isIgnoreWhitespace();
         boolean followMoves = this.state.isDetectMoves();
         // The lookup key combines the request with whitespace handling, move detection, encoding
         // and context, so toggling any one of them can miss an entry that matched before.
         NameEmailKey existingBlame = this.structureCache.find(entry.getRequest(), ignoreWhitespace, followMoves, this.state.getEncoding(), this.state.getContext());
         if (existingBlame != null) {
            // An unfinished structure is left as it is, and the new position is dropped rather
            // than applied to partial data.
            if (!((BlameStructure)existingBlame.first).isFinished()) {
               LOG.info("Ignoring changed blame position " + position + " as existing structure is not finished yet");
               return;
            }

            LOG.info("Setting existing blame structure " + position);
            BlameData blameData = (BlameData)existingBlame.second;
            // first holds the structure and second the BlameData, whose lines are passed along
            // with it.
            this.state.update((BlameStructure)existingBlame.first, position, entry, blamePosition, blameData.getLines(), blameData);
         } else {
            BlameRequest request = entry.getRequest();
            synchronized(this) {
               FileRoot requestRoot = request.getRoot();
               Revision requestRevision = request.getRevision();
               // Check and set happen under the monitor, so two callers with the same root and
               // revision submit only one task; a repeated call with an unchanged request returns
               // here.
               if (Objects.equals(this.lastRoot, requestRoot) && Objects.equals(this.lastRevision, requestRevision)) {
                  return;
               }

               this.lastRoot = requestRoot;
               this.lastRevision = requestRevision;
            }

            LOG.info("Invoking blame for " + position);
            // The callback captures the blame position at submission time, not the value the state
            // holds when the task completes.
            BlameCallback blameCallback = this.createCallback(blamePosition);
            this.taskQueue.submit(new BlameTask(this, request, commit, ignoreWhitespace, followMoves, blameCallback));
         }
      }
   }

   public void cancel() {
      // Queued work is cancelled first, then the remembered root and revision are cleared, so the
      // next updateBlame for the same request is not swallowed by the duplicate check.
      this.taskQueue.cancel();
      synchronized(this) {
         this.lastRoot = null;
         this.lastRevision = null;
      }
   }

   private void startBlame(BlameRequest request) {
      FileRoot root = request.getRoot();
      if (this.pendingKeys.add(root.getKey())) {
         BlameResultCollector collector = new BlameResultCollector(this.parent);
         BlameRunner blameRunner = new BlameRunner(this.state, this.pool, this.executor, collector);
         TaskRunner.run(blameRunner, TaskRunner.create(this.controller, this.feed, "View|" + ViewIds.getId(), blameRunner));
      }

   }

   private BlameCallback createCallback(int blamePosition) {
      return new BlameCallbackImpl(this, blamePosition);
   }
}
