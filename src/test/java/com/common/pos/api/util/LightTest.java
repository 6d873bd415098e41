/*
 * Tests PosUtil's light and buzzer controls against ShadowPosUtil, which records each native call
 * by name, and against files under the working folder. A test picks a model with model(...). It
 * then checks which native, sysfs file, property file or face-board GPIO that model reaches, and
 * that reads give back what was set.
 */
package com.common.pos.api.util;

import static org.junit.Assert.assertEquals;

import com.common.face.api.FaceUtil;

import org.junit.Test;

import java.io.IOException;
import java.util.TreeMap;

public class LightTest extends TerminalTest {

	@Test
	public void brightnessThroughTheNativeLibrary() {
		// Brightness runs 0 to 255. Both 256 and -1 give -1 before any native call, which the
		// no-call check below confirms.
		assertEquals(-1, PosUtil.setLedLight(256));
		assertEquals(-1, PosUtil.setLedLight(-1));
		assertEquals(-1, PosUtil.setBackLight(256));
		assertEquals(-1, PosUtil.setBackLight(-1));
		assertNoDeviceCall();
		assertEquals(1, PosUtil.setLedPower(200));
		// The value goes to the native as text with its length: 200 becomes "200", 3 characters;
		// the 0 below becomes "0", 1.
		assertCall("setLedLightJNI", 0, "200", 3);
		// This reads back through getLedLightJNI, which ShadowPosUtil answers with the last value
		// set for the same type, 0 here.
		assertEquals(200, PosUtil.getLedLight());
		assertEquals(1, PosUtil.setBackLight(0));
		assertCall("setBackLightJNI", 0, "0", 1);
		assertEquals(0, PosUtil.getBackLight());

		// TPS980P is expected to move the LED to type 1, and TPS985 moves the backlight to type 1.
		model("TPS980P");
		assertEquals(1, PosUtil.setLedLight(255));
		assertCall("setLedLightJNI", 1, "255", 3);
		assertEquals(255, PosUtil.getLedLight());
		model("TPS985");
		assertEquals(1, PosUtil.setBackLight(255));
		assertCall("setBackLightJNI", 1, "255", 3);
		assertEquals(255, PosUtil.getBackLight());
		model("TPS462");
		assertEquals(1, PosUtil.setLedLight(1));
		// On TPS462 a level of 1 goes to setLedPowerJNI, while 2 goes through setLedLightJNI as
		// type 0.
		assertCall("setLedPowerJNI", 1);
		assertEquals(1, PosUtil.setLedLight(2));
		assertCall("setLedLightJNI", 0, "2", 1);
		model("F10");
		assertEquals(1, PosUtil.setLedLight(7));
		assertCall("controlLedBrightInt", 3, 7);
		assertEquals(1, PosUtil.controlLedBright(2, 5L));
		assertCall("controlLedBrightLong", 2, 5L);
	}

	@Test
	public void brightnessThroughSysfs() throws IOException {
		String sub = "sys/class/backlight/rk28_bl_sub/brightness";
		String led = "sys/class/backlight/led-brightness/brightness";
		for (String model : new String[]{"TPS465", "TPS467", "TPS468", "TPS469"}) {
			// Reset to 0 for each model, so a value left by the previous model can't pass the
			// check.
			file(sub, "0");
			model(model);
			assertEquals(model, 1, PosUtil.setLedLight(120));
			assertEquals(model, "120", read(sub));
			assertEquals(model, 120, PosUtil.getLedLight());
		}
		// TPS985 last: of these models, only its getLedLight reads the file back
		for (String model : new String[]{"F8P", "F8", "TPS985"}) {
			file(led, "0");
			model(model);
			assertEquals(model, 1, PosUtil.setLedLight(80));
			assertEquals(model, "80", read(led));
		}
		assertEquals(80, PosUtil.getLedLight());
		file(led, "none");
		// Content that isn't a number reads as -1.
		assertEquals(-1, PosUtil.getLedLight());
		// None of these sysfs models may touch a native.
		assertNoDeviceCall();
	}

	@Test
	public void ledStartAndClose() throws IOException {
		PosUtil.controlLedBrightRUN();
		// Properties are checked as files under property/ in the working folder.
		assertEquals("2", read("property/persist.start.value"));
		assertEquals("1", read("property/persist.start.aw200036"));
		assertEquals("1", read("property/telpo.start.telposervice"));
		PosUtil.controlLedBrightCLOSE();
		assertEquals("0", read("property/persist.start.aw200036"));
		assertCall("controlLedBrightInt", 4, 1);
	}

	@Test
	public void indicatorLights() {
		// On the default model, colors 1, 2 and 3 are expected as LED ids 60, 61 and 62.
		int[][] lights = {{1, 60}, {2, 61}, {3, 62}};
		for (int[] light : lights) {
			assertEquals(1, PosUtil.setColorLed(1, light[0]));
			assertCall("setColorLedJNI", 1, light[1]);
		}
		assertEquals(1, PosUtil.setIRLed(1));
		assertCall("setIRLedJNI", 1);
		assertEquals(1, PosUtil.setFlushLedPower(0));
		assertCall("setFlushLedPower", 0);
		assertEquals(1, PosUtil.jiahuiControlLed(2, 1));
		assertCall("jiahuiControlLed", 2, 1);

		model("TPS970");
		assertEquals(1, PosUtil.setColorLed(1, 1));
		assertEquals(1, PosUtil.setColorLed(0, 2));
		assertEquals(1, PosUtil.setColorLed(1, 4));
		// Color 3 has no light on TPS970 and is refused.
		assertEquals(-1, PosUtil.setColorLed(1, 3));
		// The TreeMap sorts the GPIO names, so the map prints in a fixed order.
		assertEquals("{blue_led_en=1, red_led_en=0, white_led_en=1}", new TreeMap<>(FaceUtil.gpios).toString());

		model("TPS988");
		// Color to TPS988 LED id: 5 gives 1, 4 gives 2, 2 gives 3. The status is passed second.
		int[][] tps988 = {{5, 1}, {4, 2}, {2, 3}};
		for (int[] light : tps988) {
			assertEquals(1, PosUtil.setColorLed(0, light[0]));
			assertCall("TPS988SetColorLedPower", light[1], 0);
		}
		assertEquals(-1, PosUtil.setColorLed(1, 1));
	}

	@Test
	public void buzzer() {
		assertEquals(1, PosUtil.setBell(1));
		// ShadowPosUtil's getBellStatus reads what setEMC was last given, 0 before any call.
		assertEquals(1, PosUtil.getBellStatus());
		assertEquals(1, PosUtil.setBell(0));
		assertEquals(0, PosUtil.getBellStatus());
	}
}
