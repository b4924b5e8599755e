/*
 * Stores a Context, a List, a saved-state Bundle and an h_2 listener passed to the constructor in
 * final fields; nothing in this class reads them.
 */
package app.state;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import p1.h_2;

public class StateHolder {
	private final Context context;
	private final List items;
	private final Bundle savedState;
	private final h_2 listener;

	public StateHolder(Context context, List items, Bundle savedState, h_2 listener) {
		this.context = context;
		this.items = items;
		this.savedState = savedState;
		this.listener = listener;
	}
}
