/*
 * Stand-in for the serial port library libcomport_jni.so (vendor binary, not available here).
 * It implements the natives of com.xc.comportdemo.ComportNative with termios on the path it is
 * given. Strings carry one byte per char (ISO-8859-1).
 */
#include <jni.h>
#include <fcntl.h>
#include <poll.h>
#include <stdlib.h>
#include <termios.h>
#include <unistd.h>

#define READ_TIMEOUT_MS 1000

static int port_fd = -1;

static speed_t to_speed(int baud) {
    switch (baud) {
        case 1200: return B1200;
        case 2400: return B2400;
        case 4800: return B4800;
        case 9600: return B9600;
        case 19200: return B19200;
        case 38400: return B38400;
        case 57600: return B57600;
        case 115200: return B115200;
        default: return 0;
    }
}

static int configure(int fd, int baud, int dataBits, jchar parity, int stopBits) {
    struct termios t;
    speed_t speed = to_speed(baud);
    if (speed == 0 || tcgetattr(fd, &t) != 0) return -1;
    cfmakeraw(&t);
    cfsetispeed(&t, speed);
    cfsetospeed(&t, speed);
    t.c_cflag &= ~(CSIZE | PARENB | PARODD | CSTOPB);
    t.c_cflag |= CLOCAL | CREAD;
    t.c_cflag |= (dataBits == 7) ? CS7 : CS8;
    if (parity == 'E' || parity == 'e') t.c_cflag |= PARENB;
    if (parity == 'O' || parity == 'o') t.c_cflag |= PARENB | PARODD;
    if (stopBits == 2) t.c_cflag |= CSTOPB;
    return tcsetattr(fd, TCSANOW, &t);
}

JNIEXPORT jint JNICALL Java_com_xc_comportdemo_ComportNative_comPortOpen(JNIEnv *env, jclass cls,
        jstring path, jint baud, jint dataBits, jchar parity, jint stopBits) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open(p, O_RDWR | O_NOCTTY);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (fd < 0) return -1;
    if (configure(fd, baud, dataBits, parity, stopBits) != 0) {
        close(fd);
        return -2;
    }
    port_fd = fd;
    return fd;
}

JNIEXPORT jint JNICALL Java_com_xc_comportdemo_ComportNative_setUartParm(JNIEnv *env, jclass cls,
        jint fd, jint baud, jint dataBits, jchar parity, jint stopBits) {
    return configure(fd, baud, dataBits, parity, stopBits);
}

JNIEXPORT jboolean JNICALL Java_com_xc_comportdemo_ComportNative_comPortTest(JNIEnv *env, jclass cls,
        jint baud, jint dataBits, jchar parity, jint stopBits) {
    return port_fd >= 0 && configure(port_fd, baud, dataBits, parity, stopBits) == 0;
}

JNIEXPORT jboolean JNICALL Java_com_xc_comportdemo_ComportNative_comPortWrite(JNIEnv *env, jclass cls,
        jstring data, jint len) {
    jsize n = (*env)->GetStringLength(env, data);
    const jchar *c = (*env)->GetStringChars(env, data, NULL);
    unsigned char *b = malloc(n > 0 ? n : 1);
    jsize i, done = 0;
    for (i = 0; i < n; i++) b[i] = (unsigned char) c[i];
    (*env)->ReleaseStringChars(env, data, c);
    if (len < n) n = len;
    while (port_fd >= 0 && done < n) {
        ssize_t w = write(port_fd, b + done, n - done);
        if (w <= 0) break;
        done += w;
    }
    free(b);
    return port_fd >= 0 && done == n;
}

JNIEXPORT jstring JNICALL Java_com_xc_comportdemo_ComportNative_comPortRead(JNIEnv *env, jclass cls, jint len) {
    struct pollfd pfd = { port_fd, POLLIN, 0 };
    unsigned char *b;
    jchar *c;
    ssize_t n = 0, i;
    jstring s;
    if (port_fd < 0 || len <= 0) return NULL;
    b = malloc(len);
    c = malloc(len * sizeof(jchar));
    while (n < len && poll(&pfd, 1, n == 0 ? READ_TIMEOUT_MS : 50) > 0) {
        ssize_t r = read(port_fd, b + n, len - n);
        if (r <= 0) break;
        n += r;
    }
    for (i = 0; i < n; i++) c[i] = b[i];
    s = (*env)->NewString(env, c, (jsize) n);
    free(b);
    free(c);
    return s;
}

JNIEXPORT jint JNICALL Java_com_xc_comportdemo_ComportNative_comPortClose(JNIEnv *env, jclass cls, jint fd) {
    int r = close(fd);
    if (fd == port_fd) port_fd = -1;
    return r;
}
