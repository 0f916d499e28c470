/*
 * Guards a repository against use from any thread other than the owner thread given at
 * construction, and against use after closing. Each run() checks the calling thread first. Then,
 * if markClosed() has been called, it throws UseAfterCloseException once, passing the Exception
 * captured at close; later runs after that report pass silently.
 */
package bravarix;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

class ThreadBoundRepositoryGuard implements VoidAction
{
  private final boolean open;
  @NotNull
  private final Path repoPath;
  @NotNull
  private final Thread ownerThread;
  private final Exception creationStack;

  private boolean closed;
  private Exception closeStack;
  private boolean closeReported;

  ThreadBoundRepositoryGuard( @NotNull Path repoPath, @NotNull Thread ownerThread )
  {
    this.open = true;
    this.repoPath = repoPath;
    this.ownerThread = ownerThread;
    creationStack = new Exception();
  }

  @Override
  public final void run()
  {
    if( !open )
    {
      return;
    }
    checkThread();
    if( closed && !closeReported )
    {
      closeReported = true;
      throw new UseAfterCloseException( "closed", closeStack );
    }
  }

  void markClosed()
  {
    // Only the first close is recorded, so the reported stack points at the earliest markClosed
    // call.
    if( closed )
    {
      return;
    }
    closed = true;
    closeStack = new Exception();
  }

  private void checkThread()
  {
    final Thread currentThread = Thread.currentThread();
    if( ownerThread != currentThread )
    {
      throw new BaseException( "CgJRepository " + repoPath + " was created in thread '" + ownerThread + "' but is now accessed in thread '" + currentThread + "'" );
    }
  }

}
