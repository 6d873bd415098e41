package com.common.pos.api.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.common.face.api.FaceUtil;
import com.common.pos.api.shadow.ShadowPosUtil;

import org.junit.Test;

public class RelayTest extends TerminalTest {

	@Test
	public void relaysReachTheirNative() {
		assertEquals(1, PosUtil.setRelayPower(1));
		assertArrayEquals(new Object[]{1}, ShadowPosUtil.last("setRelayPowerJNI"));
		assertEquals(1, PosUtil.setRelayPower(2, 0));
		assertArrayEquals(new Object[]{0}, ShadowPosUtil.last("setRelayPower2RK"));
		assertEquals(-1, PosUtil.setRelayPower(3, 1));

		model("TPS967");
		assertEquals(1, PosUtil.setRelayPower1(1));
		assertArrayEquals(new Object[]{1}, ShadowPosUtil.last("setRelayPower2TPS967"));
		assertEquals(1, PosUtil.setRelayPower2Qualcomm(0));
		assertArrayEquals(new Object[]{0}, ShadowPosUtil.last("setRelayPower2Qualcomm"));
	}

	@Test
	public void faceBoardModelSetsItsRelays() {
		model("TPS970");
		assertEquals(1, PosUtil.setRelayPower(1));
		assertEquals(1, PosUtil.setRelayPower1(0));
		assertEquals(1, PosUtil.setRelayPower(3, 1));
		assertEquals(Integer.valueOf(1), FaceUtil.relays.get(1));
		assertEquals(Integer.valueOf(0), FaceUtil.relays.get(2));
		assertEquals(Integer.valueOf(1), FaceUtil.relays.get(3));
		assertNull(ShadowPosUtil.last("setRelayPowerJNI"));
	}
}
