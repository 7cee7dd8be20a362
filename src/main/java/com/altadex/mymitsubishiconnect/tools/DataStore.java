package com.altadex.mymitsubishiconnect.tools;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DataStore is a lightweight data store, including a store of key-observer values
 * DataStore uses a serial 'worker' threads that process actions from a queue.
 */
public final class DataStore implements Runnable {
    private String name;
    private Map<String, StoredValue> store = new HashMap<>();
    /**
     * This list is synchronized because dispatch appends on the caller's thread while run removes
     * on the worker thread.
     */
    private List<Action> actions = Collections.synchronizedList(new ArrayList<Action>());
    /**
     * Listeners are held weakly per name. Adding the same listener twice under one name makes it
     * notified twice.
     */
    private Map<String, List<WeakReference<IListener>>> listeners = new HashMap<>();
    private IActionHandler handler;
    private Thread thread = null;

    /**
     * Returns the object responsible for handling the given action.
     *
     * @return may be null if no handler was assigned.
     */
    private IActionHandler getHandler() {
        return handler == null ? null : this.handler;
    }

    /**
     * Fires a notification all observers of the given value have been updated
     *
     * @param - name represents the name of a observed value
     */
    private void notifyListeners(@NonNull String name) {
        if (name.isEmpty()) {
            throw new IllegalArgumentException("'name' argument is null or empty");
        }
        synchronized (this.listeners) {
            if (!this.listeners.containsKey(name)) {
                return;
            }
        }

        final String key = name;

        // Each notification runs on its own new thread, so onChanged never runs on the worker or
        // caller thread, and notifications for successive actions may arrive in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<WeakReference<IListener>> listeners;
                synchronized (DataStore.this.listeners) {
                    listeners = new ArrayList<>(DataStore.this.listeners.get(key));
                }

                // fire updated
                boolean cleanup = false;
                for (WeakReference<IListener> listener : listeners) {
                    if (listener.get() != null) {
                        listener.get().onChanged(key);
                    } else {
                        cleanup = true;
                    }
                }

                // cleanup
                if (cleanup) {
                    // Cleared references are pruned only when a notification for this name finds
                    // one.
                    synchronized (DataStore.this.listeners) {
                        Iterator<WeakReference<IListener>> iter = DataStore.this.listeners.get(key).iterator();
                        while (iter.hasNext()) {
                            if (iter.next().get() == null) {
                                iter.remove();
                            }
                        }
                    }
                }
            }
        })
                .start();
    }

    /**
     * Returns the map of stored values.
     * It throws an exception instead of using lazy initialization.
     *
     * @return a hash map
     * @throws IllegalStateException when mStore is null.
     */
    private Map<String, StoredValue> getStore() {
        if (this.store == null) {
            throw new IllegalStateException("'mStore' property became null");
        }
        return this.store;
    }

    /**
     * Constructs an object and sets the name.
     *
     * @param name represents a description of the store.
     */
    public DataStore(@NonNull String name) {
        if (name.isEmpty()) {
            throw new IllegalArgumentException("'name' argument is empty");
        }
        this.name = name;
    }


    /**
     * Adds an action to the queue
     *
     * @param - action represents the action to be dispatched.
     */
    public synchronized void dispatch(@NonNull Action action) {
        DLog.logDebug("DataStore", "action '" + action.getName() + "'");
        this.actions.add(action); // add to queue

        // The worker finds the queue empty and ends in one step with this add and check, so an
        // action is either taken by the running loop or starts a new thread.
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        } else {
            if (!this.thread.isAlive()) {
                this.thread = null;
                this.thread = new Thread(this);
                this.thread.start();
            }
        }
    }

    /**
     * Adds a weak reference to a listener but will not hold it in memory.
     *
     * @param - name represents the property name to add the listener.
     * @param - listener represents the object that implements IListener.
     */
    public void addListener(@NonNull String name, @NonNull IListener listener) {
        // The store holds the listener only weakly, so the caller must keep its own reference or
        // notifications stop once it is collected.
        synchronized (this.listeners) {
            List<WeakReference<IListener>> l = this.listeners.get(name);
            if (l == null) {
                l = new ArrayList<>();
            }
            l.add(new WeakReference<>(listener));
            this.listeners.put(name, l);
        }
    }

    /**
     * Checks to see if this DataStore contains an object with the passed name
     *
     * @param - name is the key used to get objects from the DataStore.
     */
    public synchronized boolean contains(@NonNull String name) {
        if (name.isEmpty()) {
            throw new IllegalArgumentException("'name' argument is empty");
        }
        return getStore().containsKey(name);
    }

    /**
     * Retrieves the value from DataStore using the name parameter.
     *
     * @param - name is the key used to get objects from the DataStore.
     */
    public synchronized Object getValue(@NonNull String name) {
        if (name.isEmpty()) {
            throw new IllegalArgumentException("'name' argument is empty");
        }
        // Returns null both for a missing name and for a stored null value; contains tells them
        // apart.
        if (getStore().containsKey(name)) {
            return getStore().get(name).getValue();
        }
        return null;
    }

    /**
     * Retrieves a Boolean value from DataStore using the name parameter. Returns false if no object was found.
     *
     * @param - name is the key used to get objects from the DataStore.
     */
    public boolean getBoolean(@NonNull String name) {
        return getBooleanOrDefault(name, false);
    }

    /**
     * Retrieves a Boolean value from DataStore, or defaultValue if no Boolean is stored under the name.
     *
     * @param - name is the key used to get objects from the DataStore.
     * @param - defaultValue is returned when no Boolean value is found.
     */
    public boolean getBooleanOrDefault(@NonNull String name, boolean defaultValue) {
        Object v = getValue(name);
        // Any non-Boolean value, such as the string "true", yields defaultValue.
        return (v != null && v instanceof Boolean) ? (boolean) v : defaultValue;
    }

    /**
     * Returns the milliseconds since the value was last updated, or Long.MAX_VALUE if there is none.
     *
     * @param - name is the key used to get objects from the DataStore.
     */
    public synchronized long getAge(@NonNull String name) {
        // A missing name reports Long.MAX_VALUE, so age limit checks treat it as stale. Age counts
        // from the last update, not from creation.
        if (!contains(name)) {
            return Long.MAX_VALUE;
        }
        StoredValue storedValue = this.getStore().get(name);
        return new Date().getTime() - storedValue.getUpdated().getTime();
    }

    /**
     * Stores a value under the given name
     *
     * @param - name is the key used to get objects from the DataStore.
     * @param - value is the object to store.
     */
    public synchronized void put(@NonNull String name, Object value) {
        if (this.store == null) {
            return;
        }
        // This replaces the whole entry, so its creation time resets. No listener is notified,
        // because only run triggers notifications.
        StoredValue v = new StoredValue(value);
        getStore().put(name, v);
    }

    /**
     * Removes the StoredValue object from the Map
     *
     * @param - name is the key used to get objects from the DataStore.
     */
    public synchronized void remove(@NonNull String name) {
        if (this.store == null) {
            return;
        }
        this.getStore().remove(name);
    }

    /**
     * Removes a listener from every name it was added for
     *
     * @param - listener is the listener that is to be removed
     */
    public void removeListenerFromAll(@NonNull IListener listener) {
        // Uses identity comparison and removes only the first match per name, so a listener added
        // twice stays registered once.
        synchronized (this.listeners) {
            for (Map.Entry<String, List<WeakReference<IListener>>> data : this.listeners.entrySet()) {
                List<WeakReference<IListener>> l = data.getValue();
                Iterator<WeakReference<IListener>> iter = l.iterator();
                while (iter.hasNext()) {
                    IListener i = iter.next().get();
                    if (i == null) {
                    } else if (i == listener) {
                        iter.remove(); // remove from list.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Removes a listener from the given name
     *
     * @param - name is the key the listener was added for
     * @param - listener is the listener that is to be removed
     */
    public void removeListener(@NonNull String name, @NonNull IListener listener) {
        if (name.isEmpty()) {
            throw new IllegalArgumentException("'name' argument is null.");
        }
        synchronized (this.listeners) {
            List<WeakReference<IListener>> l = this.listeners.get(name);
            if (l == null) {
                return;
            }
            // Stops at the first match, so one call undoes one addListener call.
            Iterator<WeakReference<IListener>> iter = l.iterator();
            while (iter.hasNext()) {
                IListener i = iter.next().get();
                if (i == null) {
                    continue;
                } else if (i == listener) {
                    iter.remove();
                    break;
                }
            }
        }
    }

    /**
     * Assigns an action handler
     */
    public void setHandler(@NonNull IActionHandler ah) {
        this.handler = ah;
    }

    /**
     * Operates the action queue - store the values to the store and notifying the listeners.
     */
    @Override
    public void run() {
        if (this.actions == null) {
            throw new IllegalStateException("'mAction' is null");
        }

        while (true) {
            Action action;
            synchronized (this) {
                if (this.actions.isEmpty()) {
                    this.thread = null; // the next dispatch starts a worker
                    return;
                }
                action = this.actions.remove(0);
            }
            // Without a handler every action yields no data and is discarded without any
            // notification.
            Map<String, Object> data = getHandler() != null ? getHandler().onAction(action) : null;
            // action return data (no data not an error)
            if (data == null || data.size() <= 0) {
                // An empty result skips both the store update and the notification.
                continue;
            }

            // process the data and notify listeners about changes
            synchronized (this) {
                for (Map.Entry<String, Object> item : data.entrySet()) {
                    String name = item.getKey();
                    Object value = item.getValue();

                    // Existing entries are updated in place, so their creation time is kept. A null
                    // value is stored as is.
                    if (contains(name)) {
                        // update or create
                        StoredValue v = this.getStore().get(name);
                        v.update(value); // might be null
                        DLog.logDebug("DataStore", "updated '" + name + "'");
                    } else {
                        StoredValue v = new StoredValue(value);
                        this.getStore().put(name, v);
                        DLog.logDebug("DataStore", "created '" + name + "'");
                    }
                }
            }
            // Notifies once per action, after all keys are written, under the action's name rather
            // than the keys just stored.
            notifyListeners(action.getName());
        }
    }

    /**
     * IActionHandler is an interface that handles actions after being added to the Dispatch queue
     */
    public interface IActionHandler {
        Map<String, Object> onAction(Action action);
    }

    /**
     * IListener is an interface that allows for listeners to be added/removed to the queue
     * It is implemented by objects that listen to data changes from the DataStore
     */
    public interface IListener {
        void onChanged(String name);
    }

    /**
     * StoredValue handles the value of the object held as well as determining the date/time of a creation or update.
     */
    private static final class StoredValue {
        private Object value;
        private Date created;
        private Date updated;


        /**
         * Gets the stored value
         *
         * @return an object
         */
        public Object getValue() {
            return this.value;
        }

        /**
         * Gets the date an object was updated
         *
         * @return the last updated time of an object
         */
        public Date getUpdated() {
            return this.updated;
        }

        /**
         * Updates an object to the passed value
         *
         * @param - value is the object that is to be updated.
         */
        public void update(Object value) {
            this.value = value;
            Date date = new Date();
            // created is set only on the first update; later updates change only updated.
            if (this.created == null) {
                this.created = date;
            }
            this.updated = date;
        }

        /**
         * StoredValue constructor initialized with a an object
         *
         * @param - value is the object that is initialized
         */
        public StoredValue(@NonNull Object value) {
            update(value);
        }

    }

    /**
     * Action keeps track of an object's name and value
     */
    public static final class Action {
        /**
         * The name becomes the notification key in run. DataStore never reads the value itself; it
         * reaches the handler through the action.
         */
        private String name;
        private Object value; // optional

        public Object getValue() {
            return value;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Action constructor that initializes this class before placing the information in the dispatch.
         *
         * @param - name represents the name of the object
         * @param - value is the value of the object
         */
        public Action(@NonNull String name, Object value) {
            if (name.isEmpty()) {
                throw new IllegalArgumentException("'name' argument is null");
            }
            this.name = name;
            this.value = value;
        }
    }
}
