/*
 * Tests PosUtil's IR adjustment over a serial port, with a plain file under dev/ playing the port.
 * Each callback puts its reply's hex text on a queue, so a polled value names the callback that
 * ran. The @After stop keeps a reader from outliving its test.
 */
package com.common.pos.api.util;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AdjustIrTest extends TerminalTest {

	private static final String ADJUSTING = "53FF36FF36FF41", SUCCESS = "53FF4FFF4BFF41", FAIL = "53FF4EFF4FFF41";
	private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
	private final PosUtil.AdjustIrCallback callback = new PosUtil.AdjustIrCallback() {
		@Override
		public void adjusting() {
			events.add(ADJUSTING);
		}

		@Override
		public void adjustSuccess() {
			events.add(SUCCESS);
		}

		@Override
		public void adjustFail() {
			events.add(FAIL);
		}
	};
	private final PosUtil posUtil = new PosUtil();

	@After
	public void stopAdjust() {
		posUtil.stopAdjustIR();
	}

	@Test
	public void adjustIrOverTheSerialPortAndAgainAfterStop() throws Exception {
		// a first read of 64 bytes holding a 00 (passed over, its reply too), then a reply split over two reads
		byte[] replies = new byte[132];
		// The 0x11 filler matches no reply, so only the bytes placed below count.
		Arrays.fill(replies, (byte) 0x11);
		replies[10] = 0;
		// Byte 10 puts the 00 in the first read (bytes 0 to 63), so the FAIL at 20 is skipped. The
		// SUCCESS at 125 straddles reads: bytes 125 to 127, then 128 to 131.
		System.arraycopy(Utils.toBytes(FAIL), 0, replies, 20, 7);
		System.arraycopy(Utils.toBytes(SUCCESS), 0, replies, 125, 7);
		File first = file("dev/ir-first", replies);
		posUtil.startAdjustIR(first.getPath(), callback, -1);
		assertEquals(SUCCESS, events.poll(5, SECONDS));
		posUtil.stopAdjustIR();
		// Written after stop; the 300 ms poll below expects no reader to answer it.
		try (FileOutputStream port = new FileOutputStream(first, true)) {
			port.write(Utils.toBytes(FAIL));
		}
		assertNull(events.poll(300, MILLISECONDS));
		// 132 reply bytes plus the 7 appended ones: nothing else was written to the port.
		assertEquals("no command with a negative delay", 139, first.length());

		File second = file("dev/ir-second", Utils.toBytes(ADJUSTING));
		posUtil.startAdjustIR(second.getPath(), callback, 500);
		// Checked straight after start, so the command must wait out the 500 ms delay.
		assertEquals("no command before the delay", 7, second.length());
		assertEquals(ADJUSTING, events.poll(5, SECONDS));
		// Waits up to 50 × 100 ms for the 4-byte command to land after the 7 reply bytes.
		for (int i = 0; i < 50 && second.length() < 11; i++) Thread.sleep(100);
		assertEquals(ADJUSTING + "53353541", Utils.toHexString(Files.readAllBytes(second.toPath())));
	}

	@Test
	public void modelPicksItsPort() throws Exception {
		String[][] ports = {{"TPS455", "ttyS4"}, {"TPS980P", "ttyS0"}, {"TPS950", "ttyHSL2"}, {"", "ttyS0"}};
		// Files left from earlier runs are cleared first, so no other model's device can answer.
		for (String[] port : ports) new File("dev/" + port[1]).delete();
		for (String[] port : ports) {
			model(port[0]);
			File device = file("dev/" + port[1], Utils.toBytes(FAIL));
			// No path is given, so the port must come from the model set just before.
			posUtil.startAdjustIR(callback, -1);
			assertEquals(port[0], FAIL, events.poll(5, SECONDS));
			posUtil.stopAdjustIR();
			device.delete();
		}
	}
}
