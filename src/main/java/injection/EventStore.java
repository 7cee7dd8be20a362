/*
 * Declares storage for events looked up by EventKey, alone or together with an EventType. It
 * covers timestamp updates, single and bulk inserts, bulk deletes, counts and closing through
 * Closeable.
 */
package injection;

import event.EventKey;
import event.EventType;

import java.io.Closeable;

public interface EventStore extends Closeable {
    StoredEvent findOne(EventKey id, EventType type);

    Iterable findAll(EventKey id);

    void updateTimestamp(EventKey id, long timestamp);

    void deleteAll(Iterable events);

    long insert(EventKey event);

    boolean exists(EventKey event);

    int count();

    void insertAll(Iterable events);

    Iterable listAll();
}
