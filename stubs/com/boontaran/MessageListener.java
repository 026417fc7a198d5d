/*
 * Replaces the MessageListener class of the com.boontaran framework, which no registry serves:
 * hands each MessageEvent's id and target to receivedMessage.
 */
package com.boontaran;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

public abstract class MessageListener implements EventListener {

	@Override
	public boolean handle(Event event) {
		if (!(event instanceof MessageEvent)) return false;
		receivedMessage(((MessageEvent) event).id, event.getTarget());
		return true;
	}

	protected abstract void receivedMessage(int id, Actor target);
}
