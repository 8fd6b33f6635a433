/*
 * STAND-IN for the native audio library of AudioPlayer, SimpleLame and PackageUtils (outside code
 * that can't be had): MP3 decoding with Debian's libmpg123 and MP3 encoding with libmp3lame.
 * Built by src/build/native.sh into target/native/libelpaudio.so.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <lame/lame.h>
#include <mpg123.h>
#include <math.h>
#include <netdb.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define MAX_PLAYERS 16

typedef struct {
    mpg123_handle *mh;
    long rate;
    int channels;
    int encoding;
    char temp[1100]; /* a copied slice or a download, removed on close */
} player_t;

static player_t *players[MAX_PLAYERS + 1];
static char cache_dir[1024] = "/tmp";
static int mpg123_ready = 0;
static lame_global_flags *lame = NULL;

static const char *cstr(JNIEnv *env, jstring s) { return s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL; }

/* Copies length bytes at offset of src into dst; 0 on success. */
static int copy_slice(const char *src, long offset, long length, const char *dst) {
    FILE *in = fopen(src, "rb"), *out = NULL;
    char buf[8192];
    int rc = -1;
    if (!in || fseek(in, offset, SEEK_SET) != 0 || !(out = fopen(dst, "wb"))) goto done;
    while (length > 0) {
        size_t n = fread(buf, 1, length < (long) sizeof buf ? (size_t) length : sizeof buf, in);
        if (n == 0) break;
        fwrite(buf, 1, n, out);
        length -= (long) n;
    }
    rc = length == 0 ? 0 : -1;
done:
    if (in) fclose(in);
    if (out) fclose(out);
    return rc;
}

/* Fetches an http:// URL (HTTP/1.0, no redirects) into dst; 0 on success. */
static int http_get(const char *url, const char *dst) {
    char host[256], port[8] = "80", path[2048] = "/";
    const char *p = url + strlen("http://"), *slash = strchr(p, '/');
    size_t hl = slash ? (size_t) (slash - p) : strlen(p);
    if (hl >= sizeof host) return -1;
    memcpy(host, p, hl);
    host[hl] = 0;
    if (slash) snprintf(path, sizeof path, "%s", slash);
    char *colon = strchr(host, ':');
    if (colon) { snprintf(port, sizeof port, "%s", colon + 1); *colon = 0; }
    struct addrinfo hints = {0}, *res;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &res) != 0) return -1;
    int fd = socket(res->ai_family, res->ai_socktype, res->ai_protocol);
    if (fd < 0 || connect(fd, res->ai_addr, res->ai_addrlen) != 0) { freeaddrinfo(res); if (fd >= 0) close(fd); return -1; }
    freeaddrinfo(res);
    char req[2400];
    int n = snprintf(req, sizeof req, "GET %s HTTP/1.0\r\nHost: %s\r\n\r\n", path, host);
    if (write(fd, req, n) != n) { close(fd); return -1; }
    FILE *out = fopen(dst, "wb");
    if (!out) { close(fd); return -1; }
    char buf[8192];
    int header_done = 0, status = 0;
    size_t held = 0;
    char head[8192];
    ssize_t r;
    while ((r = read(fd, buf, sizeof buf)) > 0) {
        if (header_done) { fwrite(buf, 1, r, out); continue; }
        size_t take = (size_t) r < sizeof head - held ? (size_t) r : sizeof head - held;
        memcpy(head + held, buf, take);
        held += take;
        char *end = memmem(head, held, "\r\n\r\n", 4);
        if (end) {
            header_done = 1;
            sscanf(head, "HTTP/%*s %d", &status);
            size_t body = held - (size_t) (end + 4 - head);
            fwrite(end + 4, 1, body, out);
            if (take < (size_t) r) fwrite(buf + take, 1, r - take, out);
        }
    }
    fclose(out);
    close(fd);
    return status == 200 ? 0 : -1;
}

static player_t *get(jint handle) { return handle > 0 && handle <= MAX_PLAYERS ? players[handle] : NULL; }

JNIEXPORT jint JNICALL Java_com_iflytek_elpmobile_utils_audio_AudioPlayer_sslInit(JNIEnv *env, jobject self) {
    if (!mpg123_ready) { mpg123_init(); mpg123_ready = 1; }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_elpmobile_utils_audio_AudioPlayer_setPath(JNIEnv *env, jobject self, jstring path) {
    const char *p = cstr(env, path);
    if (!p) return -1;
    snprintf(cache_dir, sizeof cache_dir, "%s", p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return 0;
}

/* Opens a file path, a "pck://offset:length.mp3|file" slice or an http:// URL; a handle > 0, or < 0. */
JNIEXPORT jint JNICALL Java_com_iflytek_elpmobile_utils_audio_AudioPlayer_open(JNIEnv *env, jobject self, jstring juri) {
    const char *uri = cstr(env, juri);
    if (!uri) return -1;
    if (!mpg123_ready) { mpg123_init(); mpg123_ready = 1; }
    int slot = 0;
    for (int i = 1; i <= MAX_PLAYERS; i++) if (!players[i]) { slot = i; break; }
    player_t *pl = calloc(1, sizeof *pl);
    const char *file = uri;
    long offset, length;
    if (slot == 0 || !pl) goto fail;
    if (strncmp(uri, "pck://", 6) == 0) {
        const char *bar = strchr(uri, '|');
        if (!bar || sscanf(uri + 6, "%ld:%ld", &offset, &length) != 2) goto fail;
        snprintf(pl->temp, sizeof pl->temp, "%s/slice_%d_%ld.mp3", cache_dir, slot, (long) getpid());
        if (copy_slice(bar + 1, offset, length, pl->temp) != 0) goto fail;
        file = pl->temp;
    } else if (strncmp(uri, "http://", 7) == 0) {
        snprintf(pl->temp, sizeof pl->temp, "%s/download_%d_%ld.mp3", cache_dir, slot, (long) getpid());
        if (http_get(uri, pl->temp) != 0) goto fail;
        file = pl->temp;
    }
    int err;
    pl->mh = mpg123_new(NULL, &err);
    if (!pl->mh || mpg123_open(pl->mh, file) != MPG123_OK
        || mpg123_getformat(pl->mh, &pl->rate, &pl->channels, &pl->encoding) != MPG123_OK) goto fail;
    mpg123_format_none(pl->mh);
    mpg123_format(pl->mh, pl->rate, pl->channels, MPG123_ENC_SIGNED_16);
    pl->encoding = MPG123_ENC_SIGNED_16;
    mpg123_scan(pl->mh);
    players[slot] = pl;
    (*env)->ReleaseStringUTFChars(env, juri, uri);
    return slot;
fail:
    if (pl) {
        if (pl->mh) mpg123_delete(pl->mh);
        if (pl->temp[0]) remove(pl->temp);
        free(pl);
    }
    (*env)->ReleaseStringUTFChars(env, juri, uri);
    return -1;
}

JNIEXPORT jint JNICALL Java_com_iflytek_elpmobile_utils_audio_AudioPlayer_read(JNIEnv *env, jobject self, jint h, jbyteArray buf, jint size) {
    player_t *pl = get(h);
    if (!pl) return -1;
    jbyte *b = (*env)->GetByteArrayElements(env, buf, NULL);
    size_t done = 0;
    int rc = mpg123_read(pl->mh, (unsigned char *) b, (size_t) size, &done);
    (*env)->ReleaseByteArrayElements(env, buf, b, 0);
    if (rc != MPG123_OK && rc != MPG123_DONE && rc != MPG123_NEW_FORMAT) return done > 0 ? (jint) done : -1;
    return (jint) done;
}

JNIEXPORT jint JNICALL Java_com_iflytek_elpmobile_utils_audio_AudioPlayer_getFrequency(JNIEnv *env, jobject self, jint h) {
    player_t *pl = get(h);
    return pl ? (jint) pl->rate : 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_elpmobile_utils_audio_AudioPlayer_getChannel(JNIEnv *env, jobject self, jint h) {
    player_t *pl = get(h);
    return pl ? pl->channels : 0;
}

/* Bytes per sample. */
JNIEXPORT jint JNICALL Java_com_iflytek_elpmobile_utils_audio_AudioPlayer_getBitsSample(JNIEnv *env, jobject self, jint h) {
    player_t *pl = get(h);
    return pl ? mpg123_encsize(pl->encoding) : 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_elpmobile_utils_audio_AudioPlayer_getCurrentPosition(JNIEnv *env, jobject self, jint h) {
    player_t *pl = get(h);
    if (!pl || pl->rate <= 0) return 0;
    off_t at = mpg123_tell(pl->mh);
    return at < 0 ? 0 : (jint) (at * 1000 / pl->rate);
}

JNIEXPORT jint JNICALL Java_com_iflytek_elpmobile_utils_audio_AudioPlayer_getDuration(JNIEnv *env, jobject self, jint h) {
    player_t *pl = get(h);
    if (!pl || pl->rate <= 0) return 0;
    off_t length = mpg123_length(pl->mh);
    return length < 0 ? 0 : (jint) (length * 1000 / pl->rate);
}

JNIEXPORT jint JNICALL Java_com_iflytek_elpmobile_utils_audio_AudioPlayer_seekTo(JNIEnv *env, jobject self, jint h, jlong ms) {
    player_t *pl = get(h);
    if (!pl) return -1;
    off_t at = mpg123_seek(pl->mh, (off_t) (ms * pl->rate / 1000), SEEK_SET);
    return at < 0 ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_elpmobile_utils_audio_AudioPlayer_close(JNIEnv *env, jobject self, jint h) {
    player_t *pl = get(h);
    if (!pl) return -1;
    mpg123_close(pl->mh);
    mpg123_delete(pl->mh);
    if (pl->temp[0]) remove(pl->temp);
    free(pl);
    players[h] = NULL;
    return 0;
}

/* Encodes a 16-bit PCM WAV file as MP3; 0 on success. */
JNIEXPORT jint JNICALL Java_com_iflytek_elpmobile_utils_audio_AudioPlayer_Wav2Mp3(JNIEnv *env, jobject self, jstring jsrc, jstring jdst) {
    const char *src = cstr(env, jsrc), *dst = cstr(env, jdst);
    int rc = -1;
    FILE *in = src ? fopen(src, "rb") : NULL, *out = dst ? fopen(dst, "wb") : NULL;
    unsigned char header[44];
    lame_global_flags *gf = NULL;
    if (!in || !out || fread(header, 1, 44, in) != 44 || memcmp(header, "RIFF", 4) || memcmp(header + 8, "WAVE", 4)) goto done;
    int channels = header[22] | header[23] << 8;
    int rate = header[24] | header[25] << 8 | header[26] << 16 | header[27] << 24;
    int bits = header[34] | header[35] << 8;
    if (bits != 16 || channels < 1 || channels > 2) goto done;
    gf = lame_init();
    lame_set_num_channels(gf, channels);
    lame_set_in_samplerate(gf, rate);
    lame_set_mode(gf, channels == 1 ? MONO : JOINT_STEREO);
    if (lame_init_params(gf) < 0) goto done;
    short pcm[4096];
    unsigned char mp3[4096 * 2 + 7200];
    size_t n;
    while ((n = fread(pcm, sizeof(short), 4096, in)) > 0) {
        int frames = (int) n / channels;
        int m = channels == 1 ? lame_encode_buffer(gf, pcm, pcm, frames, mp3, sizeof mp3)
                              : lame_encode_buffer_interleaved(gf, pcm, frames, mp3, sizeof mp3);
        if (m < 0) goto done;
        fwrite(mp3, 1, m, out);
    }
    int m = lame_encode_flush(gf, mp3, sizeof mp3);
    if (m > 0) fwrite(mp3, 1, m, out);
    rc = 0;
done:
    if (gf) lame_close(gf);
    if (in) fclose(in);
    if (out) fclose(out);
    if (src) (*env)->ReleaseStringUTFChars(env, jsrc, src);
    if (dst) (*env)->ReleaseStringUTFChars(env, jdst, dst);
    return rc;
}

JNIEXPORT void JNICALL Java_com_velrono_garage_android_lame_SimpleLame_init(JNIEnv *env, jclass cls, jint in_rate, jint channels, jint out_rate, jint kbps) {
    if (lame) lame_close(lame);
    lame = lame_init();
    lame_set_in_samplerate(lame, in_rate);
    lame_set_num_channels(lame, channels);
    lame_set_out_samplerate(lame, out_rate);
    lame_set_brate(lame, kbps);
    lame_set_mode(lame, channels == 1 ? MONO : JOINT_STEREO);
    lame_init_params(lame);
}

JNIEXPORT jint JNICALL Java_com_velrono_garage_android_lame_SimpleLame_encode(JNIEnv *env, jclass cls, jshortArray left, jshortArray right, jint samples, jbyteArray mp3buf) {
    if (!lame) return -1;
    jshort *l = (*env)->GetShortArrayElements(env, left, NULL);
    jshort *r = (*env)->GetShortArrayElements(env, right, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int n = lame_encode_buffer(lame, l, r, samples, (unsigned char *) out, (*env)->GetArrayLength(env, mp3buf));
    (*env)->ReleaseShortArrayElements(env, left, l, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, right, r, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return n;
}

/* The same with 16-bit little-endian PCM in byte arrays; len counts bytes. */
JNIEXPORT jint JNICALL Java_com_velrono_garage_android_lame_SimpleLame_encodeByte(JNIEnv *env, jclass cls, jbyteArray left, jbyteArray right, jint len, jbyteArray mp3buf) {
    if (!lame) return -1;
    jbyte *l = (*env)->GetByteArrayElements(env, left, NULL);
    jbyte *r = (*env)->GetByteArrayElements(env, right, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int n = lame_encode_buffer(lame, (short *) l, (short *) r, len / 2, (unsigned char *) out, (*env)->GetArrayLength(env, mp3buf));
    (*env)->ReleaseByteArrayElements(env, left, l, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, right, r, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return n;
}

JNIEXPORT jint JNICALL Java_com_velrono_garage_android_lame_SimpleLame_flush(JNIEnv *env, jclass cls, jbyteArray mp3buf) {
    if (!lame) return -1;
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int n = lame_encode_flush(lame, (unsigned char *) out, (*env)->GetArrayLength(env, mp3buf));
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return n;
}

JNIEXPORT void JNICALL Java_com_velrono_garage_android_lame_SimpleLame_close(JNIEnv *env, jclass cls) {
    if (lame) { lame_close(lame); lame = NULL; }
}

/* The loudness of 16-bit samples in dB (0 for silence, about 90 at full scale). */
JNIEXPORT jint JNICALL Java_com_iflytek_elpmobile_utils_PackageUtils_jni_1getAudioLevel(JNIEnv *env, jclass cls, jshortArray data, jint size) {
    if (size <= 0) return 0;
    jshort *s = (*env)->GetShortArrayElements(env, data, NULL);
    double sum = 0;
    for (int i = 0; i < size; i++) sum += (double) s[i] * s[i];
    (*env)->ReleaseShortArrayElements(env, data, s, JNI_ABORT);
    double mean = sum / size;
    return mean < 1 ? 0 : (jint) (10 * log10(mean));
}
