// Stand-in for the terminal's face-board API: the Wiegand reader's listener.
package com.common.face.api;

public interface WiegandRdlistener {
	void onRecv(String card);
}
