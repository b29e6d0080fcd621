/*
 * Stand-in for the camera maker's native player library "sp2p" (the device link and its decoder),
 * which can't be had. It serves the Sp2pJni methods that the app calls, from a stream that it
 * makes up itself: each handle plays from a position (seconds) that moves with wall time, and its
 * frames show that position as a timecode strip, as a camera burns its clock into the picture.
 *
 * Frame: 1920x1080 planar YUV 4:2:0. The top 64 rows hold 34 cells of 56 pixels: cells 0..31 the
 * position's bits, most significant first, cells 32..33 the source (0 live, 1 cloud, 2 SD card,
 * 3 album); white is 1, black 0. Below it, a gradient that moves from frame to frame.
 * Audio: 16-bit mono 8 kHz PCM, a 400 Hz square wave, in chunks of 20 ms.
 */
#include <jni.h>
#include <ifaddrs.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include <sys/time.h>

#define WIDTH 1920
#define HEIGHT 1080
#define FRAME_SIZE (WIDTH * HEIGHT * 3 / 2)
#define FRAME_MICROS 40000
#define AUDIO_MICROS 20000
#define AUDIO_BYTES 320
/* The link carries the frames encoded; a frame counts as its raw size over this ratio. */
#define LINK_RATIO 100
#define STREAMS 16

struct stream {
    int open;
    int source;
    long long position;     /* seconds, at started */
    long long started;      /* wall time, microseconds */
    long long last_frame;
    long long last_audio;
    long long last_speed;
    long long delivered;    /* bytes on the link since last_speed */
    unsigned frames;
    unsigned samples;
};

static struct stream streams[STREAMS];
static unsigned char last_frame[FRAME_SIZE];
static int have_frame;
static int voice_open;
static long long voice_bytes;

static long long now_micros(void) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    return (long long) tv.tv_sec * 1000000 + tv.tv_usec;
}

static struct stream *get(jint handle) {
    return handle >= 0 && handle < STREAMS && streams[handle].open ? &streams[handle] : NULL;
}

static void move_to(struct stream *s, int source, long long seconds) {
    s->source = source;
    s->position = seconds;
    s->started = now_micros();
}

static void draw_frame(struct stream *s, unsigned char *frame) {
    long long position = s->position + (now_micros() - s->started) / 1000000;
    unsigned long long code = ((unsigned long long) (uint32_t) position << 2) | (unsigned) s->source;
    for (int y = 0; y < HEIGHT; y++) {
        for (int x = 0; x < WIDTH; x++) {
            unsigned char luma;
            if (y < 64) {
                int cell = x / 56;
                luma = cell < 34 && (code >> (33 - cell) & 1) ? 235 : 16;
            } else {
                luma = (unsigned char) (x / 8 + y / 8 + s->frames * 4);
            }
            frame[y * WIDTH + x] = luma;
        }
    }
    memset(frame + WIDTH * HEIGHT, 128, WIDTH * HEIGHT / 2);
}

JNIEXPORT jint JNICALL Java_cn_garvotor_player_Sp2pJni_jniStart(JNIEnv *env, jclass cls, jstring url) {
    if (url == NULL || (*env)->GetStringUTFLength(env, url) == 0) {
        return -1;
    }
    for (int i = 0; i < STREAMS; i++) {
        if (!streams[i].open) {
            memset(&streams[i], 0, sizeof streams[i]);
            streams[i].open = 1;
            move_to(&streams[i], 0, now_micros() / 1000000);
            streams[i].last_speed = streams[i].started;
            return i;
        }
    }
    return -1;
}

JNIEXPORT void JNICALL Java_cn_garvotor_player_Sp2pJni_jniQuit(JNIEnv *env, jclass cls, jint handle) {
    struct stream *s = get(handle);
    if (s != NULL) {
        s->open = 0;
    }
}

JNIEXPORT jbyteArray JNICALL Java_cn_garvotor_player_Sp2pJni_jniGetVideo(JNIEnv *env, jclass cls, jint handle) {
    struct stream *s = get(handle);
    long long now = now_micros();
    if (s == NULL || now - s->last_frame < FRAME_MICROS) {
        return NULL;
    }
    s->last_frame = now;
    draw_frame(s, last_frame);
    have_frame = 1;
    s->frames++;
    s->delivered += FRAME_SIZE / LINK_RATIO;
    jbyteArray array = (*env)->NewByteArray(env, FRAME_SIZE);
    if (array != NULL) {
        (*env)->SetByteArrayRegion(env, array, 0, FRAME_SIZE, (const jbyte *) last_frame);
    }
    return array;
}

JNIEXPORT jbyteArray JNICALL Java_cn_garvotor_player_Sp2pJni_jniGetAudio(JNIEnv *env, jclass cls, jint handle) {
    struct stream *s = get(handle);
    long long now = now_micros();
    if (s == NULL || now - s->last_audio < AUDIO_MICROS) {
        return NULL;
    }
    s->last_audio = now;
    int16_t pcm[AUDIO_BYTES / 2];
    for (int i = 0; i < AUDIO_BYTES / 2; i++, s->samples++) {
        pcm[i] = s->samples / 10 % 2 ? 3000 : -3000;
    }
    s->delivered += AUDIO_BYTES;
    jbyteArray array = (*env)->NewByteArray(env, AUDIO_BYTES);
    if (array != NULL) {
        (*env)->SetByteArrayRegion(env, array, 0, AUDIO_BYTES, (const jbyte *) pcm);
    }
    return array;
}

JNIEXPORT jint JNICALL Java_cn_garvotor_player_Sp2pJni_jniGetSpeed(JNIEnv *env, jclass cls, jint handle) {
    struct stream *s = get(handle);
    if (s == NULL) {
        return 0;
    }
    long long now = now_micros();
    long long elapsed = now - s->last_speed;
    jint speed = elapsed > 0 ? (jint) (s->delivered * 1000000 / elapsed) : 0;
    s->last_speed = now;
    s->delivered = 0;
    return speed;
}

JNIEXPORT void JNICALL Java_cn_garvotor_player_Sp2pJni_jniPlayCloud(JNIEnv *env, jclass cls, jint handle, jint start) {
    struct stream *s = get(handle);
    if (s != NULL) {
        move_to(s, 1, start);
    }
}

JNIEXPORT void JNICALL Java_cn_garvotor_player_Sp2pJni_jniPlayTF(JNIEnv *env, jclass cls, jint handle, jint start) {
    struct stream *s = get(handle);
    if (s != NULL) {
        move_to(s, 2, start);
    }
}

JNIEXPORT void JNICALL Java_cn_garvotor_player_Sp2pJni_jniPlayAlbum(JNIEnv *env, jclass cls, jint handle, jstring path, jint start) {
    struct stream *s = get(handle);
    if (s != NULL && path != NULL) {
        move_to(s, 3, start);
    }
}

/* Writes the last delivered frame's luma as a binary PGM image. */
JNIEXPORT jstring JNICALL Java_cn_garvotor_player_Sp2pJni_jniSnapshot(JNIEnv *env, jclass cls, jstring path) {
    if (!have_frame || path == NULL) {
        return NULL;
    }
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *file = fopen(name, "wb");
    int written = file != NULL
            && fprintf(file, "P5\n%d %d\n255\n", WIDTH, HEIGHT) > 0
            && fwrite(last_frame, 1, WIDTH * HEIGHT, file) == WIDTH * HEIGHT;
    if (file != NULL && fclose(file) != 0) {
        written = 0;
    }
    (*env)->ReleaseStringUTFChars(env, path, name);
    return written ? path : NULL;
}

JNIEXPORT void JNICALL Java_cn_garvotor_player_Sp2pJni_jniVoiceInit(JNIEnv *env, jclass cls, jstring cfg) {
    voice_open = 1;
    voice_bytes = 0;
}

JNIEXPORT void JNICALL Java_cn_garvotor_player_Sp2pJni_jniVoiceSend(JNIEnv *env, jclass cls, jbyteArray data, jint len) {
    if (voice_open && data != NULL && len > 0 && len <= (*env)->GetArrayLength(env, data)) {
        voice_bytes += len;
    }
}

JNIEXPORT void JNICALL Java_cn_garvotor_player_Sp2pJni_jniVoiceClose(JNIEnv *env, jclass cls) {
    voice_open = 0;
}

/* 1 when the IPv4 address lies in one of this machine's own networks, loopback included. */
JNIEXPORT jint JNICALL Java_cn_garvotor_player_Sp2pJni_jniIsInLan(JNIEnv *env, jclass cls, jstring address) {
    if (address == NULL) {
        return 0;
    }
    const char *text = (*env)->GetStringUTFChars(env, address, NULL);
    struct in_addr target;
    int parsed = inet_pton(AF_INET, text, &target) == 1;
    (*env)->ReleaseStringUTFChars(env, address, text);
    struct ifaddrs *list;
    if (!parsed || getifaddrs(&list) != 0) {
        return 0;
    }
    int inside = 0;
    for (struct ifaddrs *i = list; i != NULL && !inside; i = i->ifa_next) {
        if (i->ifa_addr == NULL || i->ifa_netmask == NULL || i->ifa_addr->sa_family != AF_INET) {
            continue;
        }
        uint32_t own = ((struct sockaddr_in *) i->ifa_addr)->sin_addr.s_addr;
        uint32_t mask = ((struct sockaddr_in *) i->ifa_netmask)->sin_addr.s_addr;
        inside = (own & mask) == (target.s_addr & mask);
    }
    freeifaddrs(list);
    return inside;
}
