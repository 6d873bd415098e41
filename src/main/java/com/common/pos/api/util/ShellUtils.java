/*
 * Runs shell commands through a child sh or su process and returns what it printed to standard
 * output. Commands go to the shell's input, each on its own line, followed by exit; standard error
 * goes to this process's own.
 */
package com.common.pos.api.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class ShellUtils {

	public static class CommandResult {
		/** 标准输出，各行连在一起；shell 无法启动时为 null */
		public String successMsg;
	}

	public static CommandResult execCommand(String command, boolean isRoot) {
		return execCommand(new String[]{command}, isRoot);
	}

	/**
	 * @param commands 每条命令一行写入 shell，最后写入 exit
	 * @param isRoot true 用 su 执行，否则用 sh
	 */
	public static CommandResult execCommand(String[] commands, boolean isRoot) {
		CommandResult result = new CommandResult();
		try {
			Process process = new ProcessBuilder(isRoot ? "su" : "sh")
					.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			OutputStream os = process.getOutputStream();
			for (String command : commands) {
				os.write((command + "\n").getBytes());
			}
			os.write("exit\n".getBytes());
			// Closing the input lets the shell reach the end of its script. Output is then drained
			// before waitFor, so a full pipe cannot stall the child.
			os.close();
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			StringBuilder output = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				// Line breaks are dropped: output a and b on two lines comes back as ab.
				output.append(line);
			}
			br.close();
			process.waitFor();
			result.successMsg = output.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
