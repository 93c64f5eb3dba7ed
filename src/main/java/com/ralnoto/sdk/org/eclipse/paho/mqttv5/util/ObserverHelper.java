package com.ralnoto.sdk.org.eclipse.paho.mqttv5.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the MQTT messages to the screens: post delivers (id, data) to every registered observer
 * on the main thread. A screen that cannot act on a message keeps it with addObserverInfo, and
 * the next screen to resume takes the kept ones in order.
 */
public class ObserverHelper {
    private static final ObserverHelper DEFAULT = new ObserverHelper();

    private final List<Observer> observers = new CopyOnWriteArrayList<>();
    private final ArrayDeque<ObserverInfo> kept = new ArrayDeque<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Observer {
        void onUpdate(int dataType, Object data);
    }

    /** A message kept for later: its id and data. */
    public static class ObserverInfo {
        private final int id;
        private final Object object;

        public ObserverInfo(int id, Object object) {
            this.id = id;
            this.object = object;
        }

        public int getId() {
            return id;
        }

        public Object getObject() {
            return object;
        }
    }

    public static ObserverHelper getDefault() {
        return DEFAULT;
    }

    public void register(Observer observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(Observer observer) {
        observers.remove(observer);
    }

    public void post(final int dataType, final Object data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Observer observer : observers) {
                    observer.onUpdate(dataType, data);
                }
            }
        });
    }

    public synchronized void addObserverInfo(int id, Object object) {
        kept.addLast(new ObserverInfo(id, object));
    }

    /** The oldest kept message, or null. */
    public synchronized ObserverInfo getObserverInfo() {
        return kept.peekFirst();
    }

    public synchronized void removeObserverInfo() {
        kept.pollFirst();
    }

    /** Forgets the observers and the kept messages (at sign-out). */
    public synchronized void clear() {
        observers.clear();
        kept.clear();
    }
}
