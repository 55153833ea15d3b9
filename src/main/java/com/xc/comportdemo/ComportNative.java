package com.xc.comportdemo;

/**
 * The serial-port functions of the native library comport_jni.
 */
final class ComportNative {

	static {
        // Runs once when the class is initialized; if the native library is missing, every call
        // here fails with an error instead of reaching native code.
        System.loadLibrary("comport_jni");
	}

	/**
	 * Returns the port's descriptor, or a negative code.
	 */
	static native int comPortOpen(String path, int baudRate, int dataBits, char parity,
								  int stopBits);

	static native int setUartParm(int fd, int baudRate, int dataBits, char parity, int stopBits);

	static native boolean comPortTest(int baudRate, int dataBits, char parity, int stopBits);

	static native boolean comPortWrite(String data, int len);

	static native String comPortRead(int len);

	static native int comPortClose(int pos);

}
