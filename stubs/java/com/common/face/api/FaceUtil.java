// Stand-in for the terminal's face-board API (not the real board): a plain board that keeps
// what it was given where a test can read it, and answers 1 (success).
package com.common.face.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceUtil {

	public static final Map<Integer, Integer> relays = new HashMap<>();
	public static final Map<String, Integer> gpios = new HashMap<>();
	/** the external inputs' states, as a test set them */
	public static final Map<String, Integer> inputs = new HashMap<>();
	/** each Wiegand output: {bit length, data} */
	public static final List<long[]> sent = new ArrayList<>();
	public static int rs485Mode = -1;
	public static int bitLength;

	public static int RelaysSet(int num, int power) {
		relays.put(num, power);
		return 1;
	}

	public static int RS485SetMode(int type) {
		rs485Mode = type;
		return 1;
	}

	public static int WiegandSetBitLength(int bits) {
		bitLength = bits;
		return 1;
	}

	public static int WiegandSend(long data) {
		sent.add(new long[]{bitLength, data});
		return 1;
	}

	public static int GPIOSet(String name, int value) {
		gpios.put(name, value);
		return 1;
	}

	public static int ExtInputGetState(String name) {
		Integer state = inputs.get(name);
		return state == null ? 0 : state;
	}
}
