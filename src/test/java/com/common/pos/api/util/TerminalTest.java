package com.common.pos.api.util;

import com.common.face.api.FaceUtil;
import com.common.pos.api.shadow.ShadowPosUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A fresh stand-in terminal for each test, of no named model until a test picks one. */
@RunWith(RobolectricTestRunner.class)
public abstract class TerminalTest {

	@Before
	public void resetTerminal() {
		ShadowPosUtil.reset();
		FaceUtil.relays.clear();
		FaceUtil.gpios.clear();
		FaceUtil.inputs.clear();
		FaceUtil.sent.clear();
		FaceUtil.rs485Mode = -1;
		model("");
	}

	static void model(String internalModel) {
		ReflectionHelpers.setStaticField(PosUtil.class, "internalModel", internalModel);
	}
}
