/*
 * Tests PosUtil's power switches and serial-mode controls. Each call is checked for its return
 * value and for the native that ShadowPosUtil recorded. Models TPS401B and TPS970 show the paths
 * that differ by model.
 */
package com.common.pos.api.util;

import static org.junit.Assert.assertEquals;

import android.os.SystemProperties;

import com.common.face.api.FaceUtil;
import com.common.pos.api.shadow.ShadowPosUtil;

import org.junit.Test;

import java.util.Arrays;

public class PowerTest extends TerminalTest {

	@Test
	public void cameraPower() {
		// Camera types are 0 and 1; type 2 gives -1 without any native call.
		assertEquals(-1, PosUtil.setCameraPower(2, 1));
		assertNoDeviceCall();
		assertEquals(1, PosUtil.setCameraPower(0, 1));
		assertCall("setCameraPowerJNI", 1);
		assertEquals(1, PosUtil.setCameraPower(1, 0));
		assertCall("setIRCameraPower", 0);

		model("TPS401B");
		// On TPS401B, even power 0 is expected to reset the USB hub and send 1 to
		// setCameraPowerJNI.
		assertEquals(1, PosUtil.setCameraPower(0, 0));
		assertCall("resetUsbHub", 0);
		assertCall("setCameraPowerJNI", 1);
	}

	@Test
	public void rs485AndUsbPsamSelect() {
		assertEquals(1, PosUtil.setRs485Status(1));
		// The send delay reaches the native in microseconds: the default is 100000, and the 5
		// below becomes 5000.
		assertCall("setRs485StatusJNI", 1, 100000);
		assertEquals(1, PosUtil.setRs485Status(0, 5));
		assertCall("setRs485StatusJNI", 0, 5000);
		assertEquals(1, PosUtil.selectRS485_RS232(2));
		assertCall("setUsbPsamPower", 2);

		model("TPS970");
		assertEquals(1, PosUtil.setRs485Status(1));
		// On TPS970 the mode goes to the face board instead of the native.
		assertEquals(1, FaceUtil.rs485Mode);
	}

	@Test
	public void otherPowerAndControls() {
		// Every answer must be 1. Each native's arguments are then checked as that native's last
		// call.
		int[] answers = {PosUtil.setLanPower(1), PosUtil.setOTGPower(0), PosUtil.setSimPower(1),
				PosUtil.setSimPowerKey(0), PosUtil.setSimRest(2), PosUtil.resetBT(), PosUtil.setMoneyBoxPower(1),
				PosUtil.resetCameraIPC(0), PosUtil.setIdcardPower(1), PosUtil.setMsrPower(0),
				PosUtil.TPM315ioControl(3, 1), PosUtil.zhujxTest(2, 1, 2, 3, 4, 5, 6, 7, 8),
				PosUtil.setCorrection(1, -90, 9, 270), PosUtil.getCorrection(4, -1)};
		for (int answer : answers) assertEquals(1, answer);
		assertCall("setLanPower", 1);
		assertCall("setOTGPower", 0);
		assertCall("setSimPower", 1);
		assertCall("setSimPowerKey", 0);
		assertCall("setSimRest", 2);
		assertCall("resetBT");
		assertCall("setMoneyBoxPower", 1);
		assertCall("resetCameraIPC", 0);
		assertCall("setIdcardPower", 1);
		assertCall("setMsrPower", 0);
		assertCall("TPM315ioControl", 3, 1);
		assertCall("zhujxTest", 2, 1, 2, 3, 4, 5, 6, 7, 8);
		assertCall("setCorrection", 1, -90, 9, 270);
		assertCall("getCorrection", 4, -1);
		ShadowPosUtil.msrDetect = 1;
		assertEquals(1, PosUtil.getMsrPower2());

		assertEquals(1, PosUtil.TPS680QsetDisplay(1));
		assertEquals("1", SystemProperties.get("persist.same.display"));
		// TPS680QtpPwr is expected to get 0, then 1.
		assertEquals("[[0], [1]]", Arrays.deepToString(ShadowPosUtil.calls.get("TPS680QtpPwr").toArray()));

		PosUtil.setProperty("ro.internal.model", "TPS980P");
		// getInternalModel is expected to read back the property just set.
		assertEquals("TPS980P", PosUtil.getInternalModel());
	}
}
