/*
 * Stand-in for libvsshoot, the recording engine behind
 * com.qihoo.livecloud.recordkit.record.NativeRecord (loaded as "vsshoot").
 *
 * What it does: keeps each session's state (the output file and segment folder of setConfig, the
 * segments, the background music); a session resumed from SegmentInfo values starts with those
 * segments, and each startRecord/stopRecord pair adds one whose duration is the span of the
 * timestamps of the data sent in between; getRecordCount/getRecordInfo/getRecordInfos give the
 * segments; backCut removes the last segments (count 0: all of them) or, with no count (-1), the
 * last milliseconds (the last kept segment is shortened); startCombine joins the segments' files
 * into the output file on a thread of its own by copying their packets with libavformat (no
 * re-encoding; each segment keeps the packets that end within its duration, placed after the
 * previous segments), reporting progress per segment, then the finish (segments and RecordFileInfo
 * of the joined file), the cancel, or the error status -100 (the output file is then removed);
 * getFileInfo reads a file's properties with libavformat.
 *
 * What it does not do: encode anything or write segment files. Data sent with sendAudioData,
 * sendViedoData and sendYUVViedoData is only counted and its timestamps kept, so a recorded segment
 * names a file (in the segment folder) that does not exist until something else writes it; the
 * encoded-data callbacks of NativeRecordConfig are never called; the other configuration values,
 * SegmentConfig's mute, pitch, speed and volume, and the background music are kept or ignored
 * without effect on any file.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <libavformat/avformat.h>

#define VS_ERR_OK 0
#define VS_ERR_INVOKE (-998)
#define VS_ERR_CONFIG (-997)
#define VS_ERR_INPUT_PARAM (-899)
#define VS_ERR_CREATE_THREAD_FAILED (-797)
#define VS_ERR_OPEN_FILE_FAILED (-796)
#define VS_ERR_NEW_STREAM_FAILED (-795)
#define VS_ERR_WRITE_FILE_FAILED (-791)

#define COMBINING 0
#define COMBINE_FINISHED 1
#define COMBINE_CANCELLED 2
#define COMBINE_FAILED (-100)

#define PKG "com/qihoo/livecloud/recordkit/record/"
#define LOG(...) do { if (log_enabled) { fprintf(stderr, "[vsshoot] " __VA_ARGS__); fputc('\n', stderr); } } while (0)

typedef struct {
    int id;
    char *filename;
    int64_t duration; /* ms */
} segment;

typedef struct session {
    jlong handle;
    struct session *next;
    pthread_mutex_t lock;
    char *output_filename, *cache_path;
    segment *segs;
    int count, cap, next_id;
    int recording;
    segment cur;
    int64_t first_ts, last_ts;
    long packets;
    int music_set, music_volume, music_loop;
    char *music_filename, *music_transfer;
    int64_t music_vstart, music_start, music_end;
    pthread_t combiner;
    int combiner_started;
    volatile int combine_running, cancel;
} session;

typedef struct {
    session *s;
    jobject callback;
    char *output;
    segment *segs;
    int count;
} combine_job;

static int log_enabled;
static JavaVM *vm;
static session *sessions;
static jlong last_handle;
static pthread_mutex_t sessions_lock = PTHREAD_MUTEX_INITIALIZER;

/* Class and method references for the combine thread, looked up on a Java thread. */
static jclass cls_status, cls_segment, cls_file;
static jmethodID status_init, status_cb, set_handle, set_status, set_progress, set_err, set_segs, set_seg_count,
        set_file, segment_init, file_init;

static char *dup_str(const char *s) { return s ? strdup(s) : NULL; }

static jfieldID field(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID f = (*env)->GetFieldID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    return f;
}

static char *get_str(JNIEnv *env, jobject o, const char *name)
{
    jfieldID f = field(env, o, name, "Ljava/lang/String;");
    if (!f) return NULL;
    jstring js = (*env)->GetObjectField(env, o, f);
    if (!js) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, js, NULL);
    char *r = dup_str(c);
    (*env)->ReleaseStringUTFChars(env, js, c);
    (*env)->DeleteLocalRef(env, js);
    return r;
}

static void set_str(JNIEnv *env, jobject o, const char *name, const char *v)
{
    jfieldID f = field(env, o, name, "Ljava/lang/String;");
    if (!f) return;
    jstring js = v ? (*env)->NewStringUTF(env, v) : NULL;
    (*env)->SetObjectField(env, o, f, js);
    if (js) (*env)->DeleteLocalRef(env, js);
}

static jint get_int(JNIEnv *env, jobject o, const char *name)
{
    jfieldID f = field(env, o, name, "I");
    return f ? (*env)->GetIntField(env, o, f) : 0;
}

static void set_int(JNIEnv *env, jobject o, const char *name, jint v)
{
    jfieldID f = field(env, o, name, "I");
    if (f) (*env)->SetIntField(env, o, f, v);
}

static jlong get_long(JNIEnv *env, jobject o, const char *name)
{
    jfieldID f = field(env, o, name, "J");
    return f ? (*env)->GetLongField(env, o, f) : 0;
}

static void set_long(JNIEnv *env, jobject o, const char *name, jlong v)
{
    jfieldID f = field(env, o, name, "J");
    if (f) (*env)->SetLongField(env, o, f, v);
}

static session *find(jlong handle)
{
    pthread_mutex_lock(&sessions_lock);
    session *s = sessions;
    while (s && s->handle != handle) s = s->next;
    pthread_mutex_unlock(&sessions_lock);
    return s;
}

static session *new_session(void)
{
    session *s = calloc(1, sizeof(session));
    pthread_mutex_init(&s->lock, NULL);
    pthread_mutex_lock(&sessions_lock);
    s->handle = ++last_handle;
    s->next = sessions;
    sessions = s;
    pthread_mutex_unlock(&sessions_lock);
    return s;
}

static void add_segment(session *s, segment seg)
{
    if (s->count == s->cap) {
        s->cap = s->cap ? s->cap * 2 : 8;
        s->segs = realloc(s->segs, s->cap * sizeof(segment));
    }
    s->segs[s->count++] = seg;
}

static void write_segment(JNIEnv *env, jobject info, const segment *seg)
{
    set_str(env, info, "filename", seg->filename);
    set_long(env, info, "duration", seg->duration);
}

/* Fills a RecordFileInfo from the file; 0 or VS_ERR_OPEN_FILE_FAILED. */
static int file_info(JNIEnv *env, const char *path, jobject info)
{
    AVFormatContext *ic = NULL;
    if (!path || avformat_open_input(&ic, path, NULL, NULL) < 0) return VS_ERR_OPEN_FILE_FAILED;
    if (avformat_find_stream_info(ic, NULL) < 0) {
        avformat_close_input(&ic);
        return VS_ERR_OPEN_FILE_FAILED;
    }
    int v = av_find_best_stream(ic, AVMEDIA_TYPE_VIDEO, -1, -1, NULL, 0);
    set_str(env, info, "filename", path);
    set_long(env, info, "duration", ic->duration == AV_NOPTS_VALUE ? 0 : ic->duration / 1000);
    set_int(env, info, "width", v < 0 ? 0 : ic->streams[v]->codecpar->width);
    set_int(env, info, "height", v < 0 ? 0 : ic->streams[v]->codecpar->height);
    set_long(env, info, "filesize", ic->pb ? avio_size(ic->pb) : 0);
    avformat_close_input(&ic);
    return VS_ERR_OK;
}

static void report(JNIEnv *env, combine_job *j, int status, float progress, int err, jobject file)
{
    jobject st = (*env)->NewObject(env, cls_status, status_init);
    (*env)->CallVoidMethod(env, st, set_handle, j->s->handle);
    (*env)->CallVoidMethod(env, st, set_status, status);
    (*env)->CallVoidMethod(env, st, set_progress, progress);
    (*env)->CallVoidMethod(env, st, set_err, err);
    if (status == COMBINE_FINISHED) {
        jobjectArray arr = (*env)->NewObjectArray(env, j->count, cls_segment, NULL);
        for (int i = 0; i < j->count; i++) {
            jobject info = (*env)->NewObject(env, cls_segment, segment_init);
            write_segment(env, info, &j->segs[i]);
            (*env)->SetObjectArrayElement(env, arr, i, info);
            (*env)->DeleteLocalRef(env, info);
        }
        (*env)->CallVoidMethod(env, st, set_segs, arr);
        (*env)->CallVoidMethod(env, st, set_seg_count, j->count);
        (*env)->CallVoidMethod(env, st, set_file, file);
        (*env)->DeleteLocalRef(env, arr);
    }
    (*env)->CallVoidMethod(env, j->callback, status_cb, st);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, st);
}

/* Copies every segment's audio and video packets into j->output; 0, an error code, or 1 if cancelled. */
static int join(JNIEnv *env, combine_job *j)
{
    const AVRational ms = {1, 1000};
    AVFormatContext *out = NULL;
    int64_t offset = 0, last_dts[2] = {INT64_MIN, INT64_MIN};
    int ret = 0, opened = 0;
    AVPacket *pkt = av_packet_alloc();
    if (avformat_alloc_output_context2(&out, NULL, NULL, j->output) < 0) ret = VS_ERR_OPEN_FILE_FAILED;
    for (int i = 0; !ret && i < j->count; i++) {
        AVFormatContext *in = NULL;
        int map[64];
        if (avformat_open_input(&in, j->segs[i].filename, NULL, NULL) < 0
            || avformat_find_stream_info(in, NULL) < 0) {
            LOG("cannot read segment %s", j->segs[i].filename);
            avformat_close_input(&in);
            ret = VS_ERR_OPEN_FILE_FAILED;
            break;
        }
        for (unsigned k = 0; k < 64; k++) map[k] = -1;
        for (int t = 0; !ret && t < 2; t++) {
            enum AVMediaType type = t ? AVMEDIA_TYPE_AUDIO : AVMEDIA_TYPE_VIDEO;
            int k = av_find_best_stream(in, type, -1, -1, NULL, 0);
            if (k < 0 || k >= 64) continue;
            for (unsigned o = 0; o < out->nb_streams; o++)
                if (out->streams[o]->codecpar->codec_type == type) map[k] = (int) o;
            if (map[k] < 0 && !opened) {
                AVStream *os = avformat_new_stream(out, NULL);
                if (!os || avcodec_parameters_copy(os->codecpar, in->streams[k]->codecpar) < 0) {
                    ret = VS_ERR_NEW_STREAM_FAILED;
                    break;
                }
                os->codecpar->codec_tag = 0;
                os->time_base = in->streams[k]->time_base;
                map[k] = os->index;
            }
        }
        if (!ret && !opened) {
            if (avio_open(&out->pb, j->output, AVIO_FLAG_WRITE) < 0) ret = VS_ERR_OPEN_FILE_FAILED;
            else if (avformat_write_header(out, NULL) < 0) ret = VS_ERR_WRITE_FILE_FAILED;
            opened = !ret;
        }
        int64_t duration = j->segs[i].duration > 0 ? j->segs[i].duration
                : in->duration == AV_NOPTS_VALUE ? 0 : in->duration / 1000;
        while (!ret && av_read_frame(in, pkt) >= 0) {
            if (j->s->cancel) ret = 1;
            int o = pkt->stream_index < 64 ? map[pkt->stream_index] : -1;
            AVStream *is = in->streams[pkt->stream_index];
            int64_t start = is->start_time == AV_NOPTS_VALUE ? 0 : is->start_time;
            if (ret || o < 0 || (pkt->pts != AV_NOPTS_VALUE
                                 && av_rescale_q(pkt->pts - start + pkt->duration, is->time_base, ms) > duration)) {
                av_packet_unref(pkt);
                continue;
            }
            AVStream *os = out->streams[o];
            int64_t off = av_rescale_q(offset, ms, os->time_base);
            if (pkt->pts != AV_NOPTS_VALUE) pkt->pts = av_rescale_q(pkt->pts - start, is->time_base, os->time_base) + off;
            if (pkt->dts != AV_NOPTS_VALUE) {
                pkt->dts = av_rescale_q(pkt->dts - start, is->time_base, os->time_base) + off;
                if (pkt->dts <= last_dts[o]) pkt->dts = last_dts[o] + 1;
                if (pkt->pts != AV_NOPTS_VALUE && pkt->pts < pkt->dts) pkt->pts = pkt->dts;
                last_dts[o] = pkt->dts;
            }
            pkt->duration = av_rescale_q(pkt->duration, is->time_base, os->time_base);
            pkt->stream_index = o;
            pkt->pos = -1;
            if (av_interleaved_write_frame(out, pkt) < 0) ret = VS_ERR_WRITE_FILE_FAILED;
        }
        avformat_close_input(&in);
        offset += duration;
        if (!ret) report(env, j, COMBINING, (i + 1) * 100.0f / j->count, 0, NULL);
    }
    if (opened && av_write_trailer(out) < 0 && !ret) ret = VS_ERR_WRITE_FILE_FAILED;
    if (out) {
        if (out->pb) avio_closep(&out->pb);
        avformat_free_context(out);
    }
    av_packet_free(&pkt);
    if (ret) remove(j->output);
    return ret;
}

static void *combine_thread(void *arg)
{
    combine_job *j = arg;
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    int ret = join(env, j);
    if (ret == 1) {
        report(env, j, COMBINE_CANCELLED, 0, 0, NULL);
    } else if (ret) {
        report(env, j, COMBINE_FAILED, 0, ret, NULL);
    } else {
        jobject file = (*env)->NewObject(env, cls_file, file_init);
        file_info(env, j->output, file);
        report(env, j, COMBINE_FINISHED, 100, 0, file);
        (*env)->DeleteLocalRef(env, file);
    }
    (*env)->DeleteGlobalRef(env, j->callback);
    (*vm)->DetachCurrentThread(vm);
    for (int i = 0; i < j->count; i++) free(j->segs[i].filename);
    free(j->segs);
    free(j->output);
    j->s->combine_running = 0;
    free(j);
    return NULL;
}

static int lookup_ids(JNIEnv *env)
{
    if (cls_status) return 0;
    jclass st = (*env)->FindClass(env, PKG "CombineStatus");
    jclass cb = (*env)->FindClass(env, PKG "CombineStatusCallBack");
    jclass seg = (*env)->FindClass(env, PKG "SegmentInfo");
    jclass file = (*env)->FindClass(env, PKG "RecordFileInfo");
    if (!st || !cb || !seg || !file) return -1;
    status_init = (*env)->GetMethodID(env, st, "<init>", "()V");
    status_cb = (*env)->GetMethodID(env, cb, "status", "(L" PKG "CombineStatus;)V");
    set_handle = (*env)->GetMethodID(env, st, "setShoot_handle", "(J)V");
    set_status = (*env)->GetMethodID(env, st, "setStatus", "(I)V");
    set_progress = (*env)->GetMethodID(env, st, "setProgress", "(F)V");
    set_err = (*env)->GetMethodID(env, st, "setErr_no", "(I)V");
    set_segs = (*env)->GetMethodID(env, st, "setSegInfos", "([L" PKG "SegmentInfo;)V");
    set_seg_count = (*env)->GetMethodID(env, st, "setSeg_infos_count", "(I)V");
    set_file = (*env)->GetMethodID(env, st, "setRecordFileInfo", "(L" PKG "RecordFileInfo;)V");
    segment_init = (*env)->GetMethodID(env, seg, "<init>", "()V");
    file_init = (*env)->GetMethodID(env, file, "<init>", "()V");
    if ((*env)->ExceptionCheck(env)) return -1;
    cls_segment = (*env)->NewGlobalRef(env, seg);
    cls_file = (*env)->NewGlobalRef(env, file);
    cls_status = (*env)->NewGlobalRef(env, st);
    return 0;
}

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_com_qihoo_livecloud_recordkit_record_NativeRecord_##name

NATIVE(void, enablelog)(JNIEnv *env, jobject thiz, jint enable)
{
    log_enabled = enable;
}

NATIVE(jlong, createRecordSession)(JNIEnv *env, jobject thiz)
{
    return new_session()->handle;
}

NATIVE(jlong, createRecordSessionWithSegmentInfos)(JNIEnv *env, jobject thiz, jobjectArray infos, jint count)
{
    session *s = new_session();
    int n = infos ? (*env)->GetArrayLength(env, infos) : 0;
    for (int i = 0; i < n && i < count; i++) {
        jobject info = (*env)->GetObjectArrayElement(env, infos, i);
        if (!info) continue;
        segment seg = {s->next_id++, get_str(env, info, "filename"), get_long(env, info, "duration")};
        add_segment(s, seg);
        (*env)->DeleteLocalRef(env, info);
    }
    return s->handle;
}

NATIVE(jint, setConfig)(JNIEnv *env, jobject thiz, jlong handle, jobject config)
{
    session *s = find(handle);
    if (!s) return VS_ERR_INVOKE;
    if (!config) return VS_ERR_INPUT_PARAM;
    pthread_mutex_lock(&s->lock);
    free(s->output_filename);
    free(s->cache_path);
    s->output_filename = get_str(env, config, "output_filename");
    s->cache_path = get_str(env, config, "cache_path");
    pthread_mutex_unlock(&s->lock);
    return VS_ERR_OK;
}

NATIVE(jint, startRecord)(JNIEnv *env, jobject thiz, jlong handle, jobject config)
{
    session *s = find(handle);
    if (!s || s->recording) return VS_ERR_INVOKE;
    if (!s->cache_path) return VS_ERR_CONFIG;
    char *name = config ? get_str(env, config, "filename") : NULL;
    pthread_mutex_lock(&s->lock);
    s->cur.id = s->next_id++;
    if (!name || !*name) {
        free(name);
        name = malloc(strlen(s->cache_path) + 32);
        sprintf(name, "%s/%d.mp4", s->cache_path, s->cur.id);
    }
    s->cur.filename = name;
    s->packets = 0;
    s->recording = 1;
    pthread_mutex_unlock(&s->lock);
    return s->cur.id;
}

NATIVE(jint, stopRecord)(JNIEnv *env, jobject thiz, jlong handle)
{
    session *s = find(handle);
    if (!s || !s->recording) return VS_ERR_INVOKE;
    pthread_mutex_lock(&s->lock);
    s->cur.duration = s->packets ? s->last_ts - s->first_ts : 0;
    add_segment(s, s->cur);
    s->recording = 0;
    LOG("segment %d: %ld packets, %lld ms", s->cur.id, s->packets, (long long) s->cur.duration);
    pthread_mutex_unlock(&s->lock);
    return VS_ERR_OK;
}

static jint take(jlong handle, jlong ts)
{
    session *s = find(handle);
    if (!s) return VS_ERR_INVOKE;
    pthread_mutex_lock(&s->lock);
    if (s->recording) {
        if (!s->packets || ts < s->first_ts) s->first_ts = ts;
        if (!s->packets || ts > s->last_ts) s->last_ts = ts;
        s->packets++;
    }
    pthread_mutex_unlock(&s->lock);
    return VS_ERR_OK;
}

NATIVE(jint, sendAudioData)(JNIEnv *env, jobject thiz, jlong handle, jbyteArray data, jint size, jlong dts)
{
    return take(handle, dts);
}

NATIVE(jint, sendViedoData)(JNIEnv *env, jobject thiz, jlong handle, jbyteArray data, jint size, jlong dts,
                            jint frameType)
{
    return take(handle, dts);
}

NATIVE(jint, sendYUVViedoData)(JNIEnv *env, jobject thiz, jlong handle, jbyteArray y, jint ys, jbyteArray u,
                               jint us, jbyteArray v, jint vs, jlong dts, jint type)
{
    return take(handle, dts);
}

NATIVE(jint, getRecordCount)(JNIEnv *env, jobject thiz, jlong handle)
{
    session *s = find(handle);
    return s ? s->count : 0;
}

NATIVE(jint, getRecordInfo)(JNIEnv *env, jobject thiz, jlong handle, jint index, jobject info)
{
    session *s = find(handle);
    if (!s) return VS_ERR_INVOKE;
    pthread_mutex_lock(&s->lock);
    int ret = index < 0 || index >= s->count || !info ? VS_ERR_INPUT_PARAM : VS_ERR_OK;
    if (!ret) write_segment(env, info, &s->segs[index]);
    pthread_mutex_unlock(&s->lock);
    return ret;
}

NATIVE(jint, getRecordInfos)(JNIEnv *env, jobject thiz, jlong handle, jobjectArray infos, jint count)
{
    session *s = find(handle);
    if (!s || !infos || lookup_ids(env)) return 0;
    pthread_mutex_lock(&s->lock);
    int n = (*env)->GetArrayLength(env, infos), i;
    for (i = 0; i < n && i < count && i < s->count; i++) {
        jobject info = (*env)->GetObjectArrayElement(env, infos, i);
        if (!info) {
            info = (*env)->NewObject(env, cls_segment, segment_init);
            (*env)->SetObjectArrayElement(env, infos, i, info);
        }
        write_segment(env, info, &s->segs[i]);
        (*env)->DeleteLocalRef(env, info);
    }
    pthread_mutex_unlock(&s->lock);
    return i;
}

NATIVE(jint, backCut)(JNIEnv *env, jobject thiz, jlong handle, jobject param)
{
    session *s = find(handle);
    if (!s) return VS_ERR_INVOKE;
    if (!param) return VS_ERR_INPUT_PARAM;
    int cut = get_int(env, param, "back_cut_count");
    int64_t left = get_long(env, param, "duration");
    pthread_mutex_lock(&s->lock);
    int keep = cut < 0 ? s->count : cut > 0 && cut < s->count ? s->count - cut : 0;
    while (cut < 0 && left > 0 && keep > 0) {
        if (s->segs[keep - 1].duration > left) {
            s->segs[keep - 1].duration -= left;
            break;
        }
        left -= s->segs[--keep].duration;
    }
    while (s->count > keep) free(s->segs[--s->count].filename);
    pthread_mutex_unlock(&s->lock);
    return VS_ERR_OK;
}

NATIVE(jint, setBackgroundMusic)(JNIEnv *env, jobject thiz, jlong handle, jobject music)
{
    session *s = find(handle);
    if (!s) return VS_ERR_INVOKE;
    if (!music) return VS_ERR_INPUT_PARAM;
    pthread_mutex_lock(&s->lock);
    free(s->music_filename);
    free(s->music_transfer);
    s->music_filename = get_str(env, music, "filename");
    s->music_transfer = get_str(env, music, "transfer_filename");
    s->music_volume = get_int(env, music, "volume");
    s->music_loop = get_int(env, music, "loop");
    s->music_vstart = get_long(env, music, "vstartTime");
    s->music_start = get_long(env, music, "startTime");
    s->music_end = get_long(env, music, "endTime");
    s->music_set = 1;
    pthread_mutex_unlock(&s->lock);
    return VS_ERR_OK;
}

NATIVE(jint, getBackgroundMusic)(JNIEnv *env, jobject thiz, jlong handle, jobject music)
{
    session *s = find(handle);
    if (!s || !s->music_set) return VS_ERR_INVOKE;
    if (!music) return VS_ERR_INPUT_PARAM;
    pthread_mutex_lock(&s->lock);
    set_str(env, music, "filename", s->music_filename);
    set_str(env, music, "transfer_filename", s->music_transfer);
    set_int(env, music, "volume", s->music_volume);
    set_int(env, music, "loop", s->music_loop);
    set_long(env, music, "vstartTime", s->music_vstart);
    set_long(env, music, "startTime", s->music_start);
    set_long(env, music, "endTime", s->music_end);
    pthread_mutex_unlock(&s->lock);
    return VS_ERR_OK;
}

NATIVE(jint, startCombine)(JNIEnv *env, jobject thiz, jlong handle, jobject callback)
{
    session *s = find(handle);
    if (!s || s->combine_running || s->recording) return VS_ERR_INVOKE;
    if (!callback || lookup_ids(env)) return VS_ERR_INPUT_PARAM;
    if (!s->output_filename) return VS_ERR_CONFIG;
    if (!s->count) return VS_ERR_INVOKE;
    if (!vm) (*env)->GetJavaVM(env, &vm);
    if (s->combiner_started) pthread_join(s->combiner, NULL);
    s->combiner_started = 0;
    combine_job *j = calloc(1, sizeof(combine_job));
    pthread_mutex_lock(&s->lock);
    j->s = s;
    j->callback = (*env)->NewGlobalRef(env, callback);
    j->output = dup_str(s->output_filename);
    j->count = s->count;
    j->segs = malloc(s->count * sizeof(segment));
    for (int i = 0; i < s->count; i++) {
        j->segs[i] = s->segs[i];
        j->segs[i].filename = dup_str(s->segs[i].filename);
    }
    pthread_mutex_unlock(&s->lock);
    s->cancel = 0;
    s->combine_running = 1;
    if (pthread_create(&s->combiner, NULL, combine_thread, j)) {
        s->combine_running = 0;
        (*env)->DeleteGlobalRef(env, j->callback);
        for (int i = 0; i < j->count; i++) free(j->segs[i].filename);
        free(j->segs);
        free(j->output);
        free(j);
        return VS_ERR_CREATE_THREAD_FAILED;
    }
    s->combiner_started = 1;
    return VS_ERR_OK;
}

NATIVE(void, cancelCombine)(JNIEnv *env, jobject thiz, jlong handle)
{
    session *s = find(handle);
    if (s) s->cancel = 1;
}

NATIVE(void, destory)(JNIEnv *env, jobject thiz, jlong handle)
{
    pthread_mutex_lock(&sessions_lock);
    session **p = &sessions;
    while (*p && (*p)->handle != handle) p = &(*p)->next;
    session *s = *p;
    if (s) *p = s->next;
    pthread_mutex_unlock(&sessions_lock);
    if (!s) return;
    s->cancel = 1;
    if (s->combiner_started) pthread_join(s->combiner, NULL);
    for (int i = 0; i < s->count; i++) free(s->segs[i].filename);
    if (s->recording) free(s->cur.filename);
    free(s->segs);
    free(s->output_filename);
    free(s->cache_path);
    free(s->music_filename);
    free(s->music_transfer);
    pthread_mutex_destroy(&s->lock);
    free(s);
}

NATIVE(jint, getFileInfo)(JNIEnv *env, jclass clazz, jstring path, jobject info)
{
    if (!path || !info) return VS_ERR_INPUT_PARAM;
    const char *c = (*env)->GetStringUTFChars(env, path, NULL);
    int ret = file_info(env, c, info);
    (*env)->ReleaseStringUTFChars(env, path, c);
    return ret;
}
