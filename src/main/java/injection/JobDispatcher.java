/*
 * Schedules jobs by time, kind and natural id, flushes them, and exposes its session.
 */
package injection;

import session.Job;
import session.Session;

public interface JobDispatcher {
    void schedule(long time, Job.Kind backJob, String naturalId);

    void flush();

    Session getSession();
}
