/*
 * Holds one stored event record and keeps a shared pool of reusable Event instances, so rows read
 * from the database and newly logged events can avoid fresh allocation. Each factory (fromCursor,
 * fromSummaryCursor, obtain, obtainWithValue) polls the static pool, clears the recycled mark and
 * overwrites the fields; when the pool is empty it constructs a new instance. Callers return
 * instances through recycle or recycleAll, which mark them recycled, stamp the time and offer them
 * to the pool up to about 1000 entries. trimPool drops old entries once the pool grows past 150.
 * Counters shared by all threads drive periodic debug logging of allocation and pool totals.
 */
package ru.pelraro.libnotify.storage.eventsdb;

import android.database.Cursor;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import ru.pelraro.notify.core.utils.Gsonable;
import ru.pelraro.notify.core.utils.Log;
import ru.pelraro.notify.core.utils.json.JsonParser;

public class Event {

    /**
     * Shared FIFO of recycled instances: factories take from the head and recycling appends to the
     * tail, so the head holds the longest-pooled entry, which trimPool relies on when it checks
     * recycledAt.
     */
    private static final ConcurrentLinkedQueue<Event> pool = new ConcurrentLinkedQueue<Event>();
    /**
     * Counts constructor calls only, so comparing it with obtainedCount shows how often a pooled
     * instance was reused instead of allocated.
     */
    private static final AtomicInteger createdCount = new AtomicInteger(0);
    /**
     * Incremented once per recycle or recycleAll call, not once per event, and used only to log
     * the pool size on every 100th call.
     */
    private static final AtomicInteger recycledCount = new AtomicInteger(0);
    /**
     * Incremented by every factory call; every 1000th call logs the created and obtained totals.
     */
    private static final AtomicInteger obtainedCount = new AtomicInteger(0);

    public String key;
    public String value;
    public Set<Property> properties;
    /**
     * Numeric aggregates; null when the event carries a text value instead (obtainWithValue) or
     * when the database column is null.
     */
    public Long sumValue;
    public Long maxValue;
    public Long minValue;
    public int flags;
    public long timestamp;
    public String sessionId;
    public String metadata;
    String reserved;
    public int count;
    /**
     * Database row ids behind this event; fromCursor adds the row id from column 0, and the list
     * object is kept across reuse and only cleared, so it is not reallocated.
     */
    LinkedList<Long> tempIds;
    Boolean intervalEnd;

    /**
     * Set while the instance sits in the pool; recycle and recycleAll check it to reject double
     * recycling, and every factory clears it on reuse.
     */
    private volatile boolean recycled = false;
    /**
     * System.nanoTime() at the moment of recycling, zero while in use; trimPool compares it with
     * the current time to decide whether the oldest pooled entries are stale.
     */
    private volatile long recycledAt = 0;

    private Event() {
        createdCount.incrementAndGet();
    }

    /**
     * Builds an event from a full events-table row, expecting columns 0 row id, 1 session id, 2
     * key, 3 value, 4 sum, 5 max, 6 min, 7 timestamp, 8 count, 9 flags, 10 metadata, 11 interval
     * end stored as an integer where 1 means true. The nullable aggregate and interval columns are
     * checked with isNull first, so a null column stays null instead of becoming a number.
     */
    static Event fromCursor(Cursor cursor) {
        final String sessionId = cursor.getString(1);
        final String key = cursor.getString(2);
        String value = cursor.getString(3);
        final Long sumValue = cursor.isNull(4) ? null : cursor.getLong(4);
        final Long maxValue = cursor.isNull(5) ? null : cursor.getLong(5);
        final Long minValue = cursor.isNull(6) ? null : cursor.getLong(6);
        final int count = cursor.getInt(8);
        final long timestamp = cursor.getLong(7);
        int flags = cursor.getInt(9);
        final Long tempId = cursor.getLong(0);
        final String metadata = cursor.getString(10);
        final Boolean intervalEnd = cursor.isNull(11) ? null : cursor.getInt(11) == 1;

        Set<Property> properties = null;
        // Flag 8 marks a value column holding a JSON StorageValue that wraps both the text value
        // and the property set. XOR clears the bit because it is known to be set here, so the
        // returned event never carries bit 8; for example, stored flags 10 become 2.
        final boolean hasExtendedMetadata = (flags & 8) == 8;
        if (hasExtendedMetadata) {
            flags ^= 8;
            final StorageValue storageValue = JsonParser.fromJson(value, StorageValue.class);
            if (storageValue != null) {
                value = storageValue.value != null ? storageValue.value : null;
                properties = storageValue.properties;
            } else {
                // JSON that fails to parse leaves the event with no value and no properties.
                value = null;
            }
        }

        // Debug logging only; the counter increments on every call whether or not the message is
        // printed.
        if (obtainedCount.incrementAndGet() % 1000 == 0) {
            Log.d(
                    "Event",
                    String.format(
                            Locale.US,
                            "total event object count: %d (from: %d)",
                            createdCount.get(),
                            obtainedCount.get()
                    )
            );
        }

        // Takes a pooled instance if one exists; the recycled mark and time are reset before the
        // fields are overwritten, so a later recycle call accepts it again.
        Event instance = pool.poll();
        if (instance != null) {
            instance.recycled = false; // Need to update recycled status!
            instance.recycledAt = 0;
        } else {
            // We should create a new Event instance
            instance = new Event();
        }

        // Here we're initializing its fields
        instance.key = key;
        instance.value = value;
        instance.properties = properties;
        instance.sumValue = sumValue;
        instance.maxValue = maxValue;
        instance.minValue = minValue;
        instance.flags = flags;
        instance.timestamp = timestamp;
        instance.sessionId = sessionId;
        instance.metadata = metadata;
        instance.reserved = null;
        instance.count = count;
        instance.intervalEnd = intervalEnd;

        // A reused instance may still hold ids from its previous use, so the list is emptied
        // before this row's id is added and the result holds only the id from column 0.
        if (instance.tempIds != null) {
            instance.tempIds.clear();
        }
        if (tempId != null) {
            if (instance.tempIds == null) {
                instance.tempIds = new LinkedList<>();
            }
            instance.tempIds.add(tempId);
        }

        return instance;
    }

    /**
     * Creates an event for a newly logged occurrence. When flag 2 is set, the call goes to
     * obtainWithValue, which stores the number as text. Otherwise the number seeds sum, max and
     * min alike with count 1; for example, value 5 yields sum 5, max 5 and min 5, with value left
     * null.
     */
    public static Event obtain(String key, long value, Map<String, String> properties, String sessionId,
                               String metadata, int flags, long timestamp) {
        final boolean hasValue = (flags & 2) == 2;
        if (hasValue) {
            return obtainWithValue(key, value, properties, sessionId, metadata, flags, timestamp);
        }

        if (obtainedCount.incrementAndGet() % 1000 == 0) {
            Log.d(
                    "Event",
                    String.format(
                            Locale.US,
                            "total event object count: %d (from: %d)",
                            createdCount.get(),
                            obtainedCount.get()
                    )
            );
        }

        Event instance = pool.poll();
        if (instance != null) {
            instance.recycled = false; // Need to update recycled status!
            instance.recycledAt = 0;
        } else {
            // We should create a new Event instance
            instance = new Event();
        }

        Set<Property> props = null;
        // A null or empty map both yield null properties rather than an empty set, so equals and
        // hashCode treat the two inputs alike.
        if (properties != null && !properties.isEmpty()) {
            props = new HashSet<>(properties.size());
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                props.add(new Property(entry.getKey(), entry.getValue()));
            }
        }
        final Long sumValue = value;
        final Long maxValue = value;
        final Long minValue = value;
        final Boolean intervalEnd = false;

        // Here we're initializing its fields
        instance.key = key;
        instance.value = null;
        instance.properties = props;
        instance.sumValue = sumValue;
        instance.maxValue = maxValue;
        instance.minValue = minValue;
        instance.flags = flags;
        instance.timestamp = timestamp;
        instance.sessionId = sessionId;
        instance.metadata = metadata;
        instance.reserved = null;
        instance.count = 1;
        instance.intervalEnd = intervalEnd;

        // Unlike fromCursor, no id is added here, so tempIds ends up empty, or null for a freshly
        // constructed instance.
        if (instance.tempIds != null) {
            instance.tempIds.clear();
        }
        return instance;
    }

    /**
     * Creates an event whose value is kept as text, with all numeric aggregates null and count 1;
     * properties are copied into Property objects the same way as in obtain.
     */
    public static Event obtainWithValue(String key, Object value, Map<String, String> properties, String sessionId,
                                        String metadata, int flags, long timestamp) {
        if (obtainedCount.incrementAndGet() % 1000 == 0) {
            Log.d(
                    "Event",
                    String.format(
                            Locale.US,
                            "total event object count: %d (from: %d)",
                            createdCount.get(),
                            obtainedCount.get()
                    )
            );
        }

        Event instance = pool.poll();
        if (instance != null) {
            instance.recycled = false; // Need to update recycled status!
            instance.recycledAt = 0;
        } else {
            // We should create a new Event instance
            instance = new Event();
        }

        // Any object is stored as its toString text; for example, a Long 42 becomes "42", and null
        // stays null.
        final String eventValue = value != null ? value.toString() : null;

        Set<Property> props = null;
        if (properties != null && !properties.isEmpty()) {
            props = new HashSet<>(properties.size());
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                props.add(new Property(entry.getKey(), entry.getValue()));
            }
        }
        final Boolean intervalEnd = false;

        // Here we're initializing its fields
        instance.key = key;
        instance.value = eventValue;
        instance.properties = props;
        instance.sumValue = null;
        instance.maxValue = null;
        instance.minValue = null;
        instance.flags = flags;
        instance.timestamp = timestamp;
        instance.sessionId = sessionId;
        instance.metadata = metadata;
        instance.reserved = null;
        instance.count = 1;
        instance.intervalEnd = intervalEnd;

        if (instance.tempIds != null) {
            instance.tempIds.clear();
        }
        return instance;
    }

    /**
     * Returns a batch of events to the pool. A null collection throws, and a pool already above
     * 1000 pools nothing. Otherwise only as many events as fit under 1000 are offered: with a pool
     * of 990 and 25 events, 10 are pooled and the loop stops at the 11th. Each visited event is
     * checked for double recycling before the cap test, so an already recycled event throws
     * IllegalStateException.
     */
    static void recycleAll(Collection<Event> events) {
        if (events == null) {
            throw new IllegalArgumentException();
        }

        final int currentPoolSize = pool.size();
        if (recycledCount.incrementAndGet() % 100 == 0) {
            Log.d(
                    "Event",
                    String.format(
                            Locale.US,
                            "event object pool size: %d (total recycle count: %d)",
                            currentPoolSize,
                            recycledCount.get()
                    )
            );
        }
        if (currentPoolSize > 1000) {
            Log.e("Event", "peak object pool size reached");
            return;
        }

        int recycleCountMax = 0;
        if (events != null) {
            recycleCountMax = events.size();
            if (recycleCountMax + currentPoolSize > 1000) {
                recycleCountMax = 1000 - currentPoolSize;
            }
            // Trimming uses the size read before this batch, so the events offered below do not
            // count toward the trim decision.
            trimPool(currentPoolSize);

            int i = 0;
            for (Event event : events) {
                if (event.recycled) {
                    throw new IllegalStateException("Can't recycle one object twice");
                }
                i++;
                if (i > recycleCountMax) {
                    break;
                }

                event.recycled = true;
                event.recycledAt = System.nanoTime();
                pool.offer(event);
            }
        }
    }

    /**
     * Single-event form of recycleAll with the same rules: null throws, a pool above 1000 drops
     * the event without pooling it, and an event already marked recycled throws
     * IllegalStateException.
     */
    static void recycle(Event event) {
        if (event == null) {
            throw new IllegalArgumentException();
        }

        final int currentPoolSize = pool.size();
        if (recycledCount.incrementAndGet() % 100 == 0) {
            Log.d(
                    "Event",
                    String.format(
                            Locale.US,
                            "event object pool size: %d (total recycle count: %d)",
                            currentPoolSize,
                            recycledCount.get()
                    )
            );
        }
        if (currentPoolSize > 1000) {
            Log.e("Event", "peak object pool size reached");
            return;
        }

        if (event != null) {
            if (event.recycled) {
                throw new IllegalStateException("Can't recycle one object twice");
            }
            trimPool(currentPoolSize);

            event.recycled = true;
            event.recycledAt = System.nanoTime();
            pool.offer(event);
        }
    }

    /**
     * Builds an aggregated event from a summary row with columns 1 key, 2 value, 3 sum, 4 max, 5
     * min, 6 timestamp and 7 count. Summary events carry no flags, session, metadata, properties
     * or ids, and intervalEnd is false.
     */
    static Event fromSummaryCursor(Cursor cursor) {
        final String key = cursor.getString(1);
        final String value = cursor.getString(2);
        final Long sumValue = cursor.isNull(3) ? null : cursor.getLong(3);
        final Long maxValue = cursor.isNull(4) ? null : cursor.getLong(4);
        final Long minValue = cursor.isNull(5) ? null : cursor.getLong(5);
        final int count = cursor.getInt(7);
        final long timestamp = cursor.getLong(6);

        if (obtainedCount.incrementAndGet() % 1000 == 0) {
            Log.d(
                    "Event",
                    String.format(
                            Locale.US,
                            "total event object count: %d (from: %d)",
                            createdCount.get(),
                            obtainedCount.get()
                    )
            );
        }

        Event instance = pool.poll();
        if (instance != null) {
            instance.recycled = false; // Need to update recycled status!
            instance.recycledAt = 0;
        } else {
            // We should create a new Event instance
            instance = new Event();
        }

        // Here we're initializing its fields
        instance.key = key;
        instance.value = value;
        instance.properties = null;
        instance.sumValue = sumValue;
        instance.maxValue = maxValue;
        instance.minValue = minValue;
        instance.flags = 0;
        instance.timestamp = timestamp;
        instance.sessionId = null;
        instance.metadata = null;
        instance.reserved = null;
        instance.count = count;
        instance.intervalEnd = false;

        if (instance.tempIds != null) {
            instance.tempIds.clear();
        }
        return instance;
    }

    /**
     * Single-bit tests on the flags mask; bit 2 also changes how obtain, equals and hashCode
     * behave.
     */
    public static boolean hasFlagOne(int flags) {
        return (flags & 1) == 1;
    }

    public static boolean hasFlagTwo(int flags) {
        return (flags & 2) == 2;
    }

    public static boolean hasFlagFour(int flags) {
        return (flags & 4) == 4;
    }

    /**
     * Drops stale entries from the head of the pool once the passed size exceeds 150. It stops as
     * soon as the head entry was recycled less than 30 seconds ago. Otherwise it polls poolSize -
     * 99 entries, so 200 gives 101 polls. It then stops if the pool ran empty early or fell below
     * 100; if not, it repeats from the stale check with the same poolSize.
     */
    private static void trimPool(int poolSize) {
        if (poolSize > 1.5 * 100) {
            Event first;
            int overflow;
            while (true) {
                first = pool.peek();
                if (first != null) {
                    // 30 * 1000000000L nanoseconds is 30 seconds; the long suffix keeps the
                    // product from overflowing int.
                    if (System.nanoTime() - first.recycledAt < 30 * 1000000000L) {
                        break; // Oldest pooled event was recycled less than 30 seconds ago
                    }
                    for (overflow = poolSize - 100; overflow >= 0; overflow--) {
                        first = pool.poll();
                        if (first == null) {
                            break;
                        }
                    }
                    if (overflow > 0 || pool.size() < 100) {
                        break;
                    }
                    // Pool is still large, keep trimming
                } else {
                    break; // Pool is empty
                }
            }
        }
    }

    /**
     * Two events are equal when flags and key match; with bit 2 set that is enough, otherwise
     * value, properties and metadata must also match. Timestamp, session, aggregates, count and
     * ids are never compared, and key must be non-null or this throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Event event = (Event) o;
        if (flags != event.flags) {
            return false;
        }

        // Compare keys
        if (!key.equals(event.key)) {
            return false;
        }

        final boolean hasValue = (flags & 2) == 2;
        if (hasValue) {
            return true;
        }

        // Compare values
        if (value != null ? !value.equals(event.value) : event.value != null) {
            return false;
        }

        // Compare properties
        if (properties != null ? !properties.equals(event.properties) : event.properties != null) {
            return false;
        }

        // Compare metadata
        //noinspection SimplifiableIfStatement
        if (metadata != null) {
            return metadata.equals(event.metadata);
        } else {
            return event.metadata == null;
        }
    }

    /**
     * Mirrors equals: with bit 2 set only key and flags feed the hash, so events that equals
     * treats as equal hash alike.
     */
    @Override
    public int hashCode() {
        int result = key.hashCode();
        result = 31 * result + flags;

        if ((flags & 2) == 2) {
            return result;
        }

        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (properties != null ? properties.hashCode() : 0);
        result = 31 * result + (metadata != null ? metadata.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Aggregates are printed only when all three are present, as set by obtain without bit 2
        // or read from non-null columns.
        if (sumValue != null && maxValue != null && minValue != null) {
            return "Event{" +
                    "key='" + key + '\'' +
                    ", tempIds='" + tempIds + '\'' +
                    ", value='" + value + '\'' +
                    ", properties='" + properties + '\'' +
                    ", sumValue='" + sumValue + '\'' +
                    ", maxValue='" + maxValue + '\'' +
                    ", minValue='" + minValue + '\'' +
                    ", sessionId='" + sessionId + '\'' +
                    ", metadata='" + metadata + '\'' +
                    ", timestamp=" + timestamp +
                    ", intervalEnd=" + intervalEnd +
                    ", count=" + count +
                    '}';
        }
        return "Event{" +
                "key='" + key + '\'' +
                ", tempIds='" + tempIds + '\'' +
                ", value='" + value + '\'' +
                ", properties='" + properties + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", metadata='" + metadata + '\'' +
                ", timestamp=" + timestamp +
                ", intervalEnd=" + intervalEnd +
                ", count=" + count +
                '}';
    }

    /**
     * JSON shape stored in the value column when flag 8 is set; fromCursor reads it back through
     * JsonParser.
     */
    static final class StorageValue implements Gsonable {

        private String value;
        private Set<Property> properties;

        @SuppressWarnings("unused")
        public StorageValue() {
        }

        public StorageValue(String value, Set<Property> properties) {
            this.value = value;
            this.properties = properties;
        }
    }

    /**
     * Name and value pair kept in an event's property set and serialized as part of StorageValue.
     */
    public static final class Property implements Gsonable {

        public String name;
        public Object value;

        public Property() {
        }

        public Property(String name, Object value) {
            this.name = name;
            this.value = value;
        }


        /**
         * Equality and hash use both name and value, so duplicate pairs collapse in the HashSet
         * built by obtain; both must be non-null, because a null name or value throws
         * NullPointerException.
         */
        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if ((o == null) || (getClass() != o.getClass())) {
                return false;
            }

            final Property that = (Property) o;
            return name.equals(that.name) && value.equals(that.value);
        }

        @Override
        public final int hashCode() {
            int result = this.name.hashCode();
            result = 31 * result + value.hashCode();
            return result;
        }
    }
}
