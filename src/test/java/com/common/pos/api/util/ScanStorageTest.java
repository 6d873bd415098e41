/*
 * Tests barcode scanning and vendor storage against ShadowPosUtil's queue of scans and its byte
 * store keyed by id.
 */
package com.common.pos.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.common.pos.api.shadow.ShadowPosUtil;

import org.junit.Test;

public class ScanStorageTest extends TerminalTest {

	@Test
	public void barcodeScan() throws Exception {
		ShadowPosUtil.scans.add("6901234567892");
		// The queued scan is read whole. The next read then finds the queue empty and must throw
		// Read Timeout.
		assertEquals("6901234567892", PosUtil.barcode_scaner(1000));
		assertScanFails("Read Timeout");
		// 2049 characters outgrow the read buffer, so this scan must fail with Read Error.
		ShadowPosUtil.scans.add(new String(new char[2049]).replace('\0', '9'));
		assertScanFails("Read Error");
	}

	private static void assertScanFails(String message) {
		try {
			PosUtil.barcode_scaner(1000);
			fail("no " + message);
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void vendorStorage() {
		// 8 counts bytes, not characters; the test expects 卡 to take three.
		assertEquals(8, PosUtil.write_VendorStorage("hello卡", 3));
		assertEquals("hello卡", PosUtil.read_VendorStorage(3));
		// Id 4 was never written, so the read gives null.
		assertNull(PosUtil.read_VendorStorage(4));
		String bytes512 = new String(new char[512]).replace('\0', 'a');
		assertEquals(-1, PosUtil.write_VendorStorage(null, 5));
		// 512 bytes is the limit. One more, or null, gives -1 and stores nothing, as the null read
		// below shows.
		assertEquals(-1, PosUtil.write_VendorStorage(bytes512 + "a", 5));
		assertNull(PosUtil.read_VendorStorage(5));
		assertEquals(512, PosUtil.write_VendorStorage(bytes512, 6));
		assertEquals(bytes512, PosUtil.read_VendorStorage(6));
	}
}
