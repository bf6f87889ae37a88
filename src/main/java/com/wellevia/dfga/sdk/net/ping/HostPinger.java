package com.wellevia.dfga.sdk.net.ping;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.diagnosis.ping.listener.PingListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class HostPinger {
	/**
	 * The holder class defers creation until the first getInstance call.
	 */
	private static class SingletonHolder {
		private static final HostPinger instance = new HostPinger();
	}

	private HostPinger() {
	}

	public static HostPinger getInstance() {
		return SingletonHolder.instance;
	}

	// Connect timeout in milliseconds at the start of each ping; the ping raises its own copy by
	// 4000 after each timeout
	private int timeout = 6000;
	// Connect time of each attempt in milliseconds; -1 on timeout, -2 on I/O error
	private final long[] elapsedTimes = new long[4];

	private PingListener listener;

	public void ping(InetAddress ipAddr, String port, PingListener listener) {

		// Kept in a field so measureLatency can report; a null listener fails on first use.
		this.listener = listener;
		if (ipAddr == null || TextUtils.isEmpty(port)) {
			listener.onOutput("DNS\u89e3\u6790\u5931\u8d25,\u4e3b\u673a\u5730\u5740\u4e0d\u53ef\u8fbe");
		} else {
			// A non-numeric port throws here, before onFinish is reached.
			measureLatency(ipAddr, Integer.parseInt(port));
		}
		// Runs after both the error message and a completed measurement.
		listener.onFinish("\n");
	}

	/**
	 * Connects four times and reports each time and the average; stops after two failures of the same kind in a row.
	 */
	private boolean measureLatency(InetAddress ipAddress, int port) {
		StringBuilder resultInfo = new StringBuilder();
		if (ipAddress == null || port == 0) {
			listener.onOutput(resultInfo.toString());
			return false;
		}
		InetSocketAddress socketAddress = new InetSocketAddress(ipAddress, port);
		int timeout = this.timeout;
		listener.onOutput("Connect to host: " + ipAddress.getHostAddress() + "\n...\n");
		for (int i = 0; i < 4; i++) {
			connectOnce(socketAddress,timeout,i);
			// The array is overwritten on each attempt, so only this ping's values are read.
			if (elapsedTimes[i] == -1) {
				listener.onOutput((i + 1) + "'s time=TimeOut,  ");
				timeout += 4000;
			} else if (elapsedTimes[i] == -2) {
				listener.onOutput((i + 1) + "'s time=IOException");
			} else {
				listener.onOutput((i + 1) + "'s time=" + elapsedTimes[i] + "ms,  ");
				continue;
			}
			// Only failures reach this check. Two timeouts or two I/O errors in a row stop early
			// with empty output, while a timeout followed by an I/O error continues.
			if (i > 0 && elapsedTimes[i - 1] == elapsedTimes[i]) {
				listener.onOutput(resultInfo.toString());
				return false;
			}
		}
		int count = 0;
		long allTime = 0;
		for (int i = 0; i < 4; i++) {
			// Failures are excluded. For example, 30, -1, 50, 40 gives 120/3 = 40 ms, and integer
			// division truncates.
			if (elapsedTimes[i] > 0) {
				allTime += elapsedTimes[i];
				count++;
			}
		}
		// If every attempt failed, no average is appended and an empty string is reported.
		if (count > 0) {
			allTime = allTime / count;
			resultInfo.append("average=")
					.append(allTime)
					.append("ms");
		}
		listener.onOutput(resultInfo.toString());
		return true;
	}

	/**
	 * Stores the connect time in milliseconds in elapsedTimes[i], -1 on timeout, -2 on I/O error.
	 */
	private void connectOnce(InetSocketAddress address, int timeout, int i) {

		Socket ss = null;
		try {
			ss = new Socket();
			long startTime = System.currentTimeMillis();
			ss.connect(address, timeout);
			// This uses wall-clock time, so a clock change during connect skews the value.
			long elapsed = System.currentTimeMillis() - startTime;
			elapsedTimes[i] = elapsed;
		} catch (SocketTimeoutException exception) {
			elapsedTimes[i] = -1;
			exception.printStackTrace();
		} catch (IOException exception) {
			elapsedTimes[i] = -2;
			exception.printStackTrace();
		} finally {
			// The socket is closed whether the connect succeeded or threw.
			if (ss != null) {
				try {
					ss.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

	}

}
