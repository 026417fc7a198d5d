/*
 * Replaces the MessageEvent class of the com.boontaran framework, which no registry serves: a
 * scene2d event carrying a message id up from the actor that fires it.
 */
package com.boontaran;

import com.badlogic.gdx.scenes.scene2d.Event;

public class MessageEvent extends Event {

	public final int id;

	public MessageEvent(int id) {
		this.id = id;
	}
}
