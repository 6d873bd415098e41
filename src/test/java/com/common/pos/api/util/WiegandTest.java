/*
 * Tests Wiegand output and input through PosUtil. The 26-, 32- and 34-bit sends and the special
 * sender reach their natives, or FaceUtil.sent on TPS970, and bad cards and timings are refused. A
 * 48-bit frame's layout and parity are checked bit by bit. Input listeners are checked across
 * unregistering and registering again, fed by broadcast on F10 and by the face-board reader on
 * TPS970.
 */
package com.common.pos.api.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.common.face.api.FaceUtil;
import com.common.face.api.WiegandRd_Utils;
import com.common.pos.api.shadow.ShadowPosUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public class WiegandTest extends TerminalTest {

	@Test
	public void wiegandOutput() {
		assertEquals(1, PosUtil.getWg26Status(123L));
		assertCall("getWg26StatusJNI", 123L);
		assertEquals(1, PosUtil.getWg32Status(456L));
		assertCall("getWg32StatusJNI", 456L);
		assertEquals(1, PosUtil.getWg34Status(789L));
		assertCall("getWg34StatusJNI", 789L);
		assertEquals(1, PosUtil.sendSpecialWG("1011"));
		// The default pulse width is 100 and the interval 2000; 4 is the card's bit count.
		assertCall("specialWG", "1011", 4, 100, 2000);

		model("TPS970");
		PosUtil.getWg26Status(123L);
		PosUtil.getWg32Status(456L);
		PosUtil.getWg34Status(789L);
		PosUtil.sendSpecialWG("1011");
		// On TPS970 the special card "1011" goes out as 4 bits with value 11, its binary text read
		// as a number.
		assertEquals("[[26, 123], [32, 456], [34, 789], [4, 11]]", Arrays.deepToString(FaceUtil.sent.toArray()));
	}

	@Test
	public void specialWiegandRejectsBadCardsAndTimes() {
		String bits128 = new String(new char[128]).replace('\0', '1');
		// A card must be 1 to 128 characters of 0 and 1: null, empty, 129 bits and a 2 all give
		// -2.
		String[] cards = {null, "", bits128 + "1", "1021"};
		for (String card : cards) assertEquals(-2, PosUtil.sendSpecialWG(card, 100, 2000));
		// Width must be 1 to 500 and interval 1 to 5000. Each pair here is one step outside, and
		// the bounds themselves are accepted below.
		int[][] times = {{0, 2000}, {501, 2000}, {100, 0}, {100, 5001}};
		for (int[] time : times) assertEquals(-2, PosUtil.sendSpecialWG("1", time[0], time[1]));
		assertNoDeviceCall();

		assertEquals(1, PosUtil.sendSpecialWG(bits128, 500, 5000));
		assertCall("specialWG", bits128, 128, 500, 5000);
		assertEquals(1, PosUtil.sendSpecialWG("0", 1, 1));
		assertCall("specialWG", "0", 1, 1, 1);
	}

	@Test
	public void wiegand48FrameAndParity() {
		// A 3-bit card, and a 25-bit one whose top two bits must be cut to fit 23.
		String[] cards = {"101", "11" + "10110011100011110000111"};
		for (String card : cards) {
			assertEquals(1, PosUtil.sendSpecialWG(card, 48));
			String frame = (String) ShadowPosUtil.last("specialWG")[0];
			assertEquals(48, frame.length());
			// Pads with 23 zeros and keeps the last 23 characters: "101" becomes 20 zeros then
			// 101.
			String last23 = ("00000000000000000000000" + card).substring(card.length());
			// Bits 2 to 46 must be 22 zeros followed by those 23 bits; for 101 that is 42 zeros
			// and then 101.
			assertEquals("0000000000000000000000" + last23, frame.substring(2, 47));
			// The even group is bit 1 plus bits 3 to 46 whose index mod 3 isn't 2. The odd group
			// is bit 47 plus bits 2 to 45 whose index mod 3 isn't 1. The groups must hold an even
			// and an odd count of ones, and the whole frame an odd count.
			int even = 0, odd = 0, all = 0;
			for (int j = 0; j < 48; j++) {
				int bit = frame.charAt(j) - '0';
				all += bit;
				if (j == 1 || (j >= 3 && j <= 46 && j % 3 != 2)) even += bit;
				if (j == 47 || (j >= 2 && j <= 45 && j % 3 != 1)) odd += bit;
			}
			assertEquals(frame, 0, even % 2);
			assertEquals(frame, 1, odd % 2);
			assertEquals(frame, 1, all % 2);
		}
	}

	@Test
	public void wiegandInputByBroadcastAndFaceBoard() {
		model("F10");
		assertEquals(Arrays.asList("1234", "9012"), inputAcrossReregister(card -> {
			Intent intent = new Intent("com.android.action.WIEGANDINPUT").putExtra("data", card.getBytes());
			RuntimeEnvironment.getApplication().sendBroadcast(intent);
			// Idling the main looper delivers the broadcast before the next step.
			shadowOf(Looper.getMainLooper()).idle();
		}));
		model("TPS970");
		// On TPS970, WiegandRd_Utils.read feeds the card to the listeners of every open reader.
		assertEquals(Arrays.asList("1234", "9012"), inputAcrossReregister(WiegandRd_Utils::read));
	}

	/** reads 1234, unregisters and reads 5678, registers again and reads 9012 */
	private List<String> inputAcrossReregister(Consumer<String> cardReader) {
		PosUtil posUtil = new PosUtil(RuntimeEnvironment.getApplication());
		List<String> received = new ArrayList<>();
		PosUtil.WiegandInputListener listener = data -> received.add(new String(data));
		posUtil.registerBroadcastWiegandInput();
		posUtil.getWiegandInput(listener);
		cardReader.accept("1234");
		posUtil.unRegisterBroadcastWiegandInput();
		// Sent while unregistered, so 5678 must not arrive.
		cardReader.accept("5678");
		posUtil.registerBroadcastWiegandInput();
		posUtil.getWiegandInput(listener);
		cardReader.accept("9012");
		posUtil.unRegisterBroadcastWiegandInput();
		// A second unregister in a row must not throw.
		posUtil.unRegisterBroadcastWiegandInput();
		return received;
	}
}
