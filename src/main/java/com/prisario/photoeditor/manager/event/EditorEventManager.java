package com.prisario.photoeditor.manager.event;

import java.util.HashSet;
import java.util.Set;

import app.core.gallery.data.event.EventBus;

/**
 * Lets a host screen receive the editor's events (they travel on the app's event bus). A screen
 * that is already on the bus stays as it is; only what is registered here is unregistered here.
 */
public class EditorEventManager {

    private static final EditorEventManager INSTANCE = new EditorEventManager();

    private final Set<Object> subscribers = new HashSet<>();

    public static EditorEventManager getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getInstance().register(subscriber);
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (subscribers.remove(subscriber)) {
            EventBus.getInstance().unregister(subscriber);
        }
    }
}
