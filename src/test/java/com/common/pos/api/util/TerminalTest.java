package com.common.pos.api.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.common.face.api.FaceUtil;
import com.common.pos.api.shadow.ShadowPosUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** A fresh stand-in terminal for each test, of no named model until a test picks one. */
@RunWith(RobolectricTestRunner.class)
public abstract class TerminalTest {

	@Before
	public void resetTerminal() {
		// Static state outlives a test in the same JVM, so every recorder is emptied and rs485Mode
		// goes back to -1. Files under the working folder are not removed.
		ShadowPosUtil.reset();
		FaceUtil.relays.clear();
		FaceUtil.gpios.clear();
		FaceUtil.inputs.clear();
		FaceUtil.sent.clear();
		FaceUtil.rs485Mode = -1;
		model("");
	}

	static void model(String internalModel) {
		// This writes PosUtil's static internalModel field directly. The model stays until the
		// next call or the next reset.
		ReflectionHelpers.setStaticField(PosUtil.class, "internalModel", internalModel);
	}

	/** the native's last call had these arguments */
	static void assertCall(String nativeName, Object... args) {
		// Only the last call is compared, so earlier calls of the same native go unchecked.
		assertArrayEquals(nativeName, args, ShadowPosUtil.last(nativeName));
	}

	static void assertNoDeviceCall() {
		assertTrue(ShadowPosUtil.calls.toString(), ShadowPosUtil.calls.isEmpty());
	}

	/** a file under the working folder, which plays the terminal's root folder */
	static File file(String path, byte[] content) throws IOException {
		File file = new File(path);
		// Parent folders are made so that a test can write a sysfs-like path in one step.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		return file;
	}

	static File file(String path, String content) throws IOException {
		// The value ends with a newline, as a sysfs file does, and read trims it off.
		return file(path, (content + "\n").getBytes());
	}

	static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath())).trim();
	}
}
