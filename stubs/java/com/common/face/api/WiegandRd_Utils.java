// Stand-in for the terminal's face-board API: its Wiegand reader. A card read is a test's own
// call of read(card), as a person at the terminal would show a card.
package com.common.face.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WiegandRd_Utils {

	private static final List<WiegandRd_Utils> openReaders = new ArrayList<>();
	private final List<WiegandRdlistener> listeners = new ArrayList<>();

	public WiegandRd_Utils(Context context) {
	}

	public boolean isOpen() {
		if (!openReaders.contains(this)) openReaders.add(this);
		return true;
	}

	public void addListener(WiegandRdlistener listener) {
		listeners.add(listener);
	}

	public void removeListeners() {
		listeners.clear();
	}

	public void close() {
		openReaders.remove(this);
	}

	/** a card read: its text goes to each listener of every open reader */
	public static void read(String card) {
		for (WiegandRd_Utils reader : new ArrayList<>(openReaders)) {
			for (WiegandRdlistener listener : new ArrayList<>(reader.listeners)) {
				listener.onRecv(card);
			}
		}
	}
}
