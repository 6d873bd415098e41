/*
 * Tests how PosUtil routes relay switching by relay number, model and board platform: to a native
 * recorded by ShadowPosUtil, or to FaceUtil.relays on TPS970.
 */
package com.common.pos.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.common.face.api.FaceUtil;
import com.common.pos.api.shadow.ShadowPosUtil;

import org.junit.Test;

public class RelayTest extends TerminalTest {

	@Test
	public void relaysReachTheirNative() {
		assertEquals(1, PosUtil.setRelayPower(1));
		assertCall("setRelayPowerJNI", 1);
		assertEquals(1, PosUtil.setRelayPower(2, 0));
		assertCall("setRelayPower2RK", 0);
		// Relay 3 has no native on the default model and gives -1.
		assertEquals(-1, PosUtil.setRelayPower(3, 1));

		model("TPS967");
		assertEquals(1, PosUtil.setRelayPower1(1));
		assertCall("setRelayPower2TPS967", 1);
		assertEquals(1, PosUtil.setRelayPower2Qualcomm(0));
		assertCall("setRelayPower2Qualcomm", 0);
	}

	@Test
	public void faceBoardModelSetsItsRelays() {
		// On TPS970, relays 1 to 3 go only to the face board; no native may be called.
		model("TPS970");
		assertEquals(1, PosUtil.setRelayPower(1));
		assertEquals(1, PosUtil.setRelayPower1(0));
		assertEquals(1, PosUtil.setRelayPower(3, 1));
		assertEquals(Integer.valueOf(1), FaceUtil.relays.get(1));
		assertEquals(Integer.valueOf(0), FaceUtil.relays.get(2));
		assertEquals(Integer.valueOf(1), FaceUtil.relays.get(3));
		assertNoDeviceCall();
	}

	@Test
	public void boardPlatformPicksTheBranch() {
		// msm8953 is expected to send relay 1 and LED brightness down the Qualcomm natives instead
		// of the default ones, which the null checks below confirm.
		PosUtil.setProperty("ro.board.platform", "msm8953");
		assertEquals(1, PosUtil.setRelayPower1(1));
		assertCall("setRelayPower2Qualcomm", 1);
		assertEquals(1, PosUtil.setLedLight(20));
		assertCall("setLedBright", 20);
		// On this platform 20 is accepted but 32 is refused.
		assertEquals(-1, PosUtil.setLedLight(32));
		assertNull(ShadowPosUtil.last("setRelayPower2RK"));
		assertNull(ShadowPosUtil.last("setLedLightJNI"));
	}
}
