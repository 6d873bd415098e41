// Stand-in for the terminal's serial port class: opens the device file with plain file streams,
// reading it from its start and appending what is written, so that a plain file can play the port.
// A /dev/ device is taken as dev/ under the working folder, which plays the terminal's root folder.
package com.telpo.tps550.api.serial;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Serial {

	private final FileInputStream input;
	private final FileOutputStream output;

	public Serial(String device, int baudrate, int flags) throws IOException {
		device = device.replaceFirst("^/dev/", "dev/");
		input = new FileInputStream(device);
		output = new FileOutputStream(device, true);
	}

	public InputStream getInputStream() {
		return input;
	}

	public OutputStream getOutputStream() {
		return output;
	}

	public void close() throws IOException {
		input.close();
		output.close();
	}
}
