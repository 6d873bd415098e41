// Stand-in for the terminal's native library posutil: a Robolectric shadow of PosUtil's native
// methods, playing a plain device. Each output keeps its arguments under the native's name and
// answers 1; each read answers from that state, or from what a test set as a person would.
package com.common.pos.api.shadow;

import com.common.pos.api.util.PosUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

@Implements(PosUtil.class)
public class ShadowPosUtil {

	/** each output's arguments, under the native's name, in the order they came */
	public static final Map<String, List<Object[]>> calls = new HashMap<>();
	/** the sensors' states by id, as a test set them */
	public static final Map<Integer, Integer> sensors = new HashMap<>();
	/** the scans waiting to be read */
	public static final Queue<String> scans = new ArrayDeque<>();
	public static final Map<Integer, byte[]> vendorStorage = new HashMap<>();
	/** what the magnetic-card detect reads, as a test set it */
	public static int msrDetect;

	/** clears the device; tests call it before each test */
	public static void reset() {
		calls.clear();
		sensors.clear();
		scans.clear();
		vendorStorage.clear();
		msrDetect = 0;
	}

	/** the arguments of the native's last call, or null when it was never called */
	public static Object[] last(String nativeName) {
		List<Object[]> list = calls.get(nativeName);
		return list == null ? null : list.get(list.size() - 1);
	}

	private static int out(String nativeName, Object... args) {
		if (!calls.containsKey(nativeName)) calls.put(nativeName, new ArrayList<Object[]>());
		calls.get(nativeName).add(args);
		return 1;
	}

	/** the value last given to the native for that type, -1 when none was */
	private static int lastOfType(String nativeName, int type) {
		List<Object[]> list = calls.get(nativeName);
		for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
			if ((Integer) list.get(i)[0] == type) return Integer.parseInt((String) list.get(i)[1]);
		}
		return -1;
	}

	@Implementation protected static int setCameraPowerJNI(int power) { return out("setCameraPowerJNI", power); }
	@Implementation protected static int setIRCameraPower(int power) { return out("setIRCameraPower", power); }
	@Implementation protected static int setLanPower(int power) { return out("setLanPower", power); }
	@Implementation protected static int setOTGPower(int on) { return out("setOTGPower", on); }
	@Implementation protected static int setRelayPowerJNI(int power) { return out("setRelayPowerJNI", power); }
	@Implementation protected static int setRelayPower2RK(int power) { return out("setRelayPower2RK", power); }
	@Implementation protected static int setRelayPower2TPS967(int power) { return out("setRelayPower2TPS967", power); }
	@Implementation protected static int setRelayPower2Qualcomm(int power) { return out("setRelayPower2Qualcomm", power); }
	@Implementation protected static int setUsbPsamPower(int num) { return out("setUsbPsamPower", num); }
	@Implementation protected static int setRs485StatusJNI(int type, int sendDelayUs) { return out("setRs485StatusJNI", type, sendDelayUs); }
	@Implementation protected static int getWg26StatusJNI(long data) { return out("getWg26StatusJNI", data); }
	@Implementation protected static int getWg32StatusJNI(long data) { return out("getWg32StatusJNI", data); }
	@Implementation protected static int getWg34StatusJNI(long data) { return out("getWg34StatusJNI", data); }
	@Implementation protected static int specialWG(String cardNumBin, int length, int timeWidth, int timeVal) { return out("specialWG", cardNumBin, length, timeWidth, timeVal); }
	@Implementation protected static int setLedBright(int type) { return out("setLedBright", type); }
	@Implementation protected static int setLedPowerJNI(int type) { return out("setLedPowerJNI", type); }
	@Implementation protected static int setLedLightJNI(int type, String str, int size) { return out("setLedLightJNI", type, str, size); }
	@Implementation protected static int getLedLightJNI(int type) { return lastOfType("setLedLightJNI", type); }
	@Implementation protected static int setBackLightJNI(int sta, String value, int length) { return out("setBackLightJNI", sta, value, length); }
	@Implementation protected static int getBackLightJNI(int sta) { return lastOfType("setBackLightJNI", sta); }
	@Implementation protected static int setColorLedJNI(int status, int led) { return out("setColorLedJNI", status, led); }
	@Implementation protected static int TPS988SetColorLedPower(int led, int status) { return out("TPS988SetColorLedPower", led, status); }
	@Implementation protected static int setEMC(int bz) { return out("setEMC", bz); }
	@Implementation protected static int setMoneyBoxPower(int arg) { return out("setMoneyBoxPower", arg); }
	@Implementation protected static int resetCameraIPC(int arg) { return out("resetCameraIPC", arg); }
	@Implementation protected static int resetUsbHub(int arg) { return out("resetUsbHub", arg); }
	@Implementation protected static int controlLedBrightInt(int num, int value) { return out("controlLedBrightInt", num, value); }
	@Implementation protected static int controlLedBrightLong(int num, long value) { return out("controlLedBrightLong", num, value); }
	@Implementation protected static int jiahuiControlLed(int num, int sta) { return out("jiahuiControlLed", num, sta); }
	@Implementation protected static int TPM315ioControl(int num, int status) { return out("TPM315ioControl", num, status); }
	@Implementation protected static int zhujxTest(int a, int b, int d, int e, int f, int g, int h, int i, int j) { return out("zhujxTest", a, b, d, e, f, g, h, i, j); }
	@Implementation protected static int TPS680QtpPwr(int enable) { return out("TPS680QtpPwr", enable); }
	@Implementation protected static int setCorrection(int sta, int angle, int speed, int distance) { return out("setCorrection", sta, angle, speed, distance); }
	@Implementation protected static int getCorrection(int num, int data) { return out("getCorrection", num, data); }
	@Implementation protected static int setIdcardPower(int power) { return out("setIdcardPower", power); }
	@Implementation protected static int setFlushLedPower(int power) { return out("setFlushLedPower", power); }
	@Implementation protected static int setMsrPower(int power) { return out("setMsrPower", power); }
	@Implementation protected static int getMsrPower2() { return msrDetect; }
	@Implementation protected static int setIRLedJNI(int arg) { return out("setIRLedJNI", arg); }
	@Implementation protected static int setSimPower(int arg) { return out("setSimPower", arg); }
	@Implementation protected static int setSimPowerKey(int arg) { return out("setSimPowerKey", arg); }
	@Implementation protected static int resetBT() { return out("resetBT"); }
	@Implementation protected static int setSimRest(int num) { return out("setSimRest", num); }

	/** what setEMC last set, 0 (off) before any */
	@Implementation
	protected static int getBellStatus() {
		Object[] emc = last("setEMC");
		return emc == null ? 0 : (Integer) emc[0];
	}

	/** -1 for a sensor that the terminal lacks */
	@Implementation
	protected static int getPriximitySensorStatusJNI(int id) {
		Integer state = sensors.get(id);
		return state == null ? -1 : state;
	}

	/** the next queued scan, -2 (timeout) when none is queued, -1 (error) when it outgrows data */
	@Implementation
	protected static int decodeRead(int timeout, byte[] data) {
		String scan = scans.poll();
		if (scan == null) return -2;
		byte[] bytes = scan.getBytes();
		if (bytes.length > data.length) return -1;
		System.arraycopy(bytes, 0, data, 0, bytes.length);
		return bytes.length;
	}

	@Implementation
	protected static int writeVendorStorage(String storage, int size, int zdyId) {
		vendorStorage.put(zdyId, Arrays.copyOf(storage.getBytes(), size));
		return size;
	}

	/** 0 for an id never written */
	@Implementation
	protected static int readVendorStorage2(int zdyId, byte[] data) {
		byte[] stored = vendorStorage.get(zdyId);
		if (stored == null) return 0;
		System.arraycopy(stored, 0, data, 0, stored.length);
		return stored.length;
	}
}
