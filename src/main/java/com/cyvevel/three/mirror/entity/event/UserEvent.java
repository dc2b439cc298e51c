package com.cyvevel.three.mirror.entity.event;

/**
 * Posted on the EventBus when the signed-in user changes.
 */
public class UserEvent {
}
