/*
 * Tests PosUtil's sensor reads by id from three sources: native states set in
 * ShadowPosUtil.sensors, face-board inputs on TPS970, and sysfs files on TPS985. It also tests the
 * microwave GPIO power switch.
 */
package com.common.pos.api.util;

import static org.junit.Assert.assertEquals;

import com.common.face.api.FaceUtil;
import com.common.pos.api.shadow.ShadowPosUtil;

import org.junit.Test;

import java.io.File;
import java.io.IOException;

public class SensorTest extends TerminalTest {

	@Test
	public void sensorsThroughTheNativeLibrary() {
		// Sensor 0 reads 1 and sensor 1 reads 0. Id 2 has no entry, so the native answers -1.
		ShadowPosUtil.sensors.put(0, 1);
		ShadowPosUtil.sensors.put(1, 0);
		assertEquals(1, PosUtil.getPriximitySensorStatus());
		assertEquals(0, PosUtil.getPriximitySensorStatus(1));
		assertEquals(0, PosUtil.getPriximitySensorStatus400b(1));
		assertEquals(-1, PosUtil.getPriximitySensorStatus(2));
	}

	@Test
	public void faceBoardSensors() {
		model("TPS970");
		// ExtInputGetState answers 0 for a name never put. Id 1 is therefore expected to read 1
		// until SenHall is set to 1, and 0 after.
		FaceUtil.inputs.put("SenProximity", 5);
		FaceUtil.inputs.put("SenLight", 1);
		assertEquals(1, PosUtil.getPriximitySensorStatus());
		assertEquals(1, PosUtil.getPriximitySensorStatus(0));
		assertEquals(1, PosUtil.getPriximitySensorStatus(1));
		assertEquals(1, PosUtil.getPriximitySensorStatus(4));
		assertEquals(0, PosUtil.getPriximitySensorStatus(5));
		assertEquals(-1, PosUtil.getPriximitySensorStatus(2));
		FaceUtil.inputs.put("SenHall", 1);
		assertEquals(0, PosUtil.getPriximitySensorStatus(1));
	}

	@Test
	public void microwavePower() throws IOException {
		// export starts empty, so the check below sees only what this call wrote. The gpio144
		// folder is created so its direction and value files can be written.
		file("sys/class/gpio/export", "");
		new File("sys/class/gpio/gpio144").mkdirs();
		// The expected sequence is export 144, then direction out, then value 1.
		PosUtil.microwavePowerControl(1);
		assertEquals("144", read("sys/class/gpio/export"));
		assertEquals("out", read("sys/class/gpio/gpio144/direction"));
		assertEquals("1", read("sys/class/gpio/gpio144/value"));
		PosUtil.microwavePowerControl(0);
		assertEquals("0", read("sys/class/gpio/gpio144/value"));
	}

	@Test
	public void doorPowerAndKey() throws IOException {
		model("TPS985");
		file("sys/class/gpio/gpio153/value", "1");
		file("sys/class/gpio/gpio84/value", "0");
		file("sys/class/telpoio/door_status", "1");
		file("sys/class/telpoio/door_open", "0");
		// Ids 6, 8 and 7 follow gpio153, gpio84 and door_status value for value. Reading id 6 also
		// sets gpio153's direction to in; reading id 8 exports 84 and sets its direction to in.
		assertEquals(1, PosUtil.getPriximitySensorStatus(6));
		assertEquals("in", read("sys/class/gpio/gpio153/direction"));
		assertEquals(0, PosUtil.getPriximitySensorStatus(8));
		assertEquals("84", read("sys/class/gpio/export"));
		assertEquals("in", read("sys/class/gpio/gpio84/direction"));
		assertEquals(1, PosUtil.getPriximitySensorStatus(7));
		assertEquals(1, PosUtil.getPriximitySensorStatus(1));
		// Id 0 has no source on TPS985 and gives -1.
		assertEquals(-1, PosUtil.getPriximitySensorStatus(0));

		file("sys/class/gpio/gpio153/value", "0");
		file("sys/class/gpio/gpio84/value", "1");
		file("sys/class/telpoio/door_status", "0");
		file("sys/class/telpoio/door_open", "1");
		assertEquals(0, PosUtil.getPriximitySensorStatus(6));
		assertEquals(1, PosUtil.getPriximitySensorStatus(8));
		assertEquals(0, PosUtil.getPriximitySensorStatus(7));
		assertEquals(0, PosUtil.getPriximitySensorStatus(1));

		// A value of 2, an empty file and non-numeric text all read as -1.
		file("sys/class/gpio/gpio153/value", "2");
		file("sys/class/gpio/gpio84/value", "");
		file("sys/class/telpoio/door_status", "x");
		assertEquals(-1, PosUtil.getPriximitySensorStatus(6));
		assertEquals(-1, PosUtil.getPriximitySensorStatus(8));
		assertEquals(-1, PosUtil.getPriximitySensorStatus(7));
	}
}
