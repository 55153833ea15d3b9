package com.xc.comportdemo;

/**
 * <pre>
 *     desc   : jni
 * </pre>
 */
final class ComportNative {

	static {
        // Runs once when the class is initialized; if the native library is missing, every call
        // here fails with an error instead of reaching native code.
        System.loadLibrary("comport_jni");
	}

	/**
	 * Returns an int, presumably a descriptor passed later to setUartParm.
	 */
	static native int comPortOpen(String path, int baudRate, int dataBits, char parity,
								  int stopBits);

	static native int setUartParm(int fd, int baudRate, int dataBits, char parity, int stopBits);

	static native boolean comPortTest(int baudRate, int dataBits, char parity, int stopBits);

	static native boolean comPortWrite(String data, int len);

	static native String comPortRead(int len);

	static native int comPortClose(int pos);

}
