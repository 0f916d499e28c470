package bravarix;

import java.util.ArrayList;
import java.util.List;

/**
 * Waiting requesters and current owner of a repository lock.
 */
/* package */ class LockEntry {
    final List waiters = new ArrayList();
    ThreadToken owner;
}
