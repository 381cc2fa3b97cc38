/*
 * Stand-in for libvideoeditor, the native video engine of this SDK, which is not rebuilt here.
 * It implements every native method declared by the Java classes under com.zenvoria.videoeditor,
 * so that the Java code runs:
 *  - timelines keep their tracks, each track's clips in order, the effects of the timeline, its
 *    tracks and its clips, and the transitions of sequence tracks; add, edit, delete and move
 *    change that state and return 0 (an unknown or repeated object gives VE_ERR_INPUT_PARAM);
 *    after an add, edit or delete of a clip, each clip of that track is told its slot on the
 *    track through setIndex; a clip lasts (end - start) / speed as its getters give them, a
 *    sequence track the sum of its clips, an overlay track its longest clip, a timeline its
 *    longest track;
 *  - players keep their current time; seek and refresh "draw" the frame at that time on the
 *    calling thread by calling QHVCEditRender's private static drawer callbacks for each video
 *    effect (main type 0 paster, 1 changer, 2 mixer, 3 motion) whose time range covers it and
 *    for the transition that covers it (centred on the boundary after clip getClipIndex());
 *    a seek is then reported to onPlayState with PlayCode.VIDEO_EDIT_PREVIEW_SEEK_COMPLETE;
 *  - file info and thumbnails are real work through FFmpeg: thumbnails are decoded, scaled to
 *    the asked size and encoded as PNG, on the calling thread, one request at a time per handle;
 *  - native log lines go to QHVCEditLogger.logFromNative once enable_log(true) is set, at or
 *    above the level given by setLogLevelNative.
 * What it does not do: it has no GL context and decodes no video for preview, so it composes
 * nothing (drawer callbacks get framebuffer and texture id 0) and play does not advance time;
 * it encodes nothing: the GIF, WebM and reverse producers write no file and say so through
 * their error paths (reverse: onProducerError; WebM: error codes; GIF: an error status to the
 * config's callback); the subtitle shader gets texture 0 (no libass); MediaCodecSurface
 * frames and matrices are only recorded; cache size, cache path and hardware-decode flags are
 * ignored. Codec values in file info are FFmpeg's AVCodecID numbers.
 * All Java lookups happen on the Java thread that called in (this file starts no threads).
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/syscall.h>
#include <unistd.h>

#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <libavutil/display.h>
#include <libswscale/swscale.h>

#define P "com/zenvoria/videoeditor/"
#define J(f) JNICALL Java_com_zenvoria_videoeditor_##f
#define E (*e)

/* Values of code.ErrorCode, code.PlayCode and code.ThumbnailCode. */
enum { ERR_OPEN_FILE = -998, ERR_INPUT = -899, ERR_OPEN_ENCODER = -792,
       SEEK_COMPLETE = 100, TH_PROCESSING = 0, TH_END = 1, TH_CANCEL = 2, TH_ERR = -100 };
enum { ADD, EDIT, DEL };

/* ---- handles: every object made here is registered; a handle is its address, never 0 ---- */

enum { K_TIMELINE = 1, K_RENDER, K_PLAYER, K_THUMB, K_ASS, K_GIF, K_WEBM, K_REVERSE };
typedef struct { int kind; } head;

static pthread_mutex_t mu;
static head **live;
static int nlive;

__attribute__((constructor)) static void init_lock(void) {
    pthread_mutexattr_t a;
    pthread_mutexattr_init(&a);
    pthread_mutexattr_settype(&a, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&mu, &a);
}
#define LOCK pthread_mutex_lock(&mu)
#define UNLOCK pthread_mutex_unlock(&mu)
#define H(p) ((jlong)(intptr_t)(p))

static void *make(int kind, size_t size) {
    head *h = calloc(1, size);
    h->kind = kind;
    LOCK;
    live = realloc(live, (nlive + 1) * sizeof *live);
    live[nlive++] = h;
    UNLOCK;
    return h;
}

static void *find(jlong handle, int kind) {
    void *r = NULL;
    LOCK;
    for (int i = 0; i < nlive; i++)
        if (H(live[i]) == handle && live[i]->kind == kind) r = live[i];
    UNLOCK;
    return r;
}

static void unreg(void *p) {
    LOCK;
    for (int i = 0; i < nlive; i++)
        if (live[i] == p) live[i--] = live[--nlive];
    UNLOCK;
}

/* ---- Java helpers ---- */

static int log_on, log_level = 2;

static void nlog(JNIEnv *e, int level, const char *fmt, ...) {
    if (!log_on || level < log_level || E->ExceptionCheck(e)) return;
    char buf[512];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(buf, sizeof buf, fmt, ap);
    va_end(ap);
    jclass c = E->FindClass(e, P "log/QHVCEditLogger");
    jmethodID m = c ? E->GetStaticMethodID(e, c, "logFromNative", "(ILjava/lang/String;)V") : NULL;
    if (!m) {
        E->ExceptionClear(e);
        return;
    }
    jstring s = E->NewStringUTF(e, buf);
    E->CallStaticVoidMethod(e, c, m, level, s);
    E->DeleteLocalRef(e, s);
    E->DeleteLocalRef(e, c);
}

/* Method of o's class, or NULL (exception cleared) where a class does not declare it. */
static jmethodID method(JNIEnv *e, jobject o, const char *name, const char *sig) {
    if (E->ExceptionCheck(e)) return NULL;
    jclass c = E->GetObjectClass(e, o);
    jmethodID m = E->GetMethodID(e, c, name, sig);
    if (!m) E->ExceptionClear(e);
    E->DeleteLocalRef(e, c);
    return m;
}

/* A numeric getter whatever its Java type (long, int, float, double); def when absent. */
static double num(JNIEnv *e, jobject o, const char *name, double def) {
    jmethodID m;
    double v = def;
    if (!o) return def;
    if ((m = method(e, o, name, "()J"))) v = (double)E->CallLongMethod(e, o, m);
    else if ((m = method(e, o, name, "()I"))) v = E->CallIntMethod(e, o, m);
    else if ((m = method(e, o, name, "()F"))) v = E->CallFloatMethod(e, o, m);
    else if ((m = method(e, o, name, "()D"))) v = E->CallDoubleMethod(e, o, m);
    return E->ExceptionCheck(e) ? def : v;
}

static jlong id_of(JNIEnv *e, jobject o) { return (jlong)num(e, o, "getId", -1); }

static void call_set(JNIEnv *e, jobject o, const char *name, jlong v, int is_long) {
    jmethodID m = method(e, o, name, is_long ? "(J)V" : "(I)V");
    if (m && is_long) E->CallVoidMethod(e, o, m, v);
    else if (m) E->CallVoidMethod(e, o, m, (jint)v);
}

static jlong call_handle(JNIEnv *e, jobject o, const char *cls) {
    if (!o || E->ExceptionCheck(e)) return 0;
    jclass c = E->FindClass(e, cls);
    jmethodID m = c ? E->GetMethodID(e, c, "getNativeHandle", "()J") : NULL;
    if (c) E->DeleteLocalRef(e, c);
    if (!m) {
        E->ExceptionClear(e);
        return 0;
    }
    jlong h = E->CallLongMethod(e, o, m);
    return E->ExceptionCheck(e) ? 0 : h;
}

static char *dup_str(JNIEnv *e, jstring s) {
    if (!s) return NULL;
    const char *c = E->GetStringUTFChars(e, s, NULL);
    char *r = strdup(c);
    E->ReleaseStringUTFChars(e, s, c);
    return r;
}

/* ---- ordered lists of Java objects (global refs) ---- */

typedef struct { jlong id, owner; jobject ref; int audio; } item;
typedef struct { item *v; int n; } list;

static int list_find(list *l, jlong id) {
    for (int i = 0; i < l->n; i++)
        if (l->v[i].id == id) return i;
    return -1;
}

static void list_insert(list *l, int at, item it) {
    l->v = realloc(l->v, (l->n + 1) * sizeof(item));
    memmove(&l->v[at + 1], &l->v[at], (l->n - at) * sizeof(item));
    l->v[at] = it;
    l->n++;
}

static item list_take(list *l, int i) {
    item it = l->v[i];
    memmove(&l->v[i], &l->v[i + 1], (l->n - i - 1) * sizeof(item));
    l->n--;
    return it;
}

static void list_free(JNIEnv *e, list *l) {
    for (int i = 0; i < l->n; i++) E->DeleteGlobalRef(e, l->v[i].ref);
    free(l->v);
    l->v = NULL;
    l->n = 0;
}

/* Add (append), edit (replace the object of the same id) or delete by the object's id. */
static jint list_op(JNIEnv *e, list *l, jobject o, jlong owner, int audio, int op) {
    if (!o) return ERR_INPUT;
    jlong id = id_of(e, o);
    jint r = 0;
    LOCK;
    int i = list_find(l, id);
    if (op == ADD && i < 0) {
        list_insert(l, l->n, (item){id, owner, E->NewGlobalRef(e, o), audio});
    } else if (op == ADD || i < 0) {
        r = ERR_INPUT;
    } else if (op == EDIT) {
        E->DeleteGlobalRef(e, l->v[i].ref);
        l->v[i].ref = E->NewGlobalRef(e, o);
    } else {
        E->DeleteGlobalRef(e, list_take(l, i).ref);
    }
    UNLOCK;
    return r;
}

/* ---- timeline state ---- */

typedef struct { jlong id; jobject ref; int attached; list clips, transitions; } track;
typedef struct {
    head hd;
    jlong id;
    track **tracks;
    int ntracks;
    list effects;
    double config[8];
} timeline;

static const char *config_getters[8] = {"getOutputWidth", "getOutputHeight", "getVideoFps",
        "getVideoBps", "getAudioBps", "getVideoIFrameInterval", "getSpeed", "getVolume"};

static timeline *tl_of(JNIEnv *e, jobject o) {
    return find(call_handle(e, o, P "timeline/QHVCEditTimeLine"), K_TIMELINE);
}

/* The track of that id; with create, a track not yet added to the timeline gets an entry. */
static track *track_of(timeline *t, jlong id, JNIEnv *e, jobject create) {
    for (int i = 0; i < t->ntracks; i++)
        if (t->tracks[i]->id == id) return t->tracks[i];
    if (!create) return NULL;
    track *k = calloc(1, sizeof *k);
    k->id = id;
    k->ref = E->NewGlobalRef(e, create);
    t->tracks = realloc(t->tracks, (t->ntracks + 1) * sizeof *t->tracks);
    t->tracks[t->ntracks++] = k;
    return k;
}

static jlong clip_duration(JNIEnv *e, jobject c) {
    double speed = num(e, c, "getSpeed", 1);
    return (jlong)((num(e, c, "getEndTime", 0) - num(e, c, "getStartTime", 0)) / (speed > 0 ? speed : 1));
}

static int is_overlay(JNIEnv *e, track *k) { return num(e, k->ref, "getArrangement", 0) == 1; }

static jlong track_duration(JNIEnv *e, track *k) {
    jlong d = 0;
    int overlay = is_overlay(e, k);
    for (int i = 0; i < k->clips.n; i++) {
        jlong c = clip_duration(e, k->clips.v[i].ref);
        d = overlay ? (c > d ? c : d) : d + c;
    }
    return d;
}

static jlong timeline_duration(JNIEnv *e, timeline *t) {
    jlong d = 0;
    LOCK;
    for (int i = 0; i < t->ntracks; i++) {
        if (!t->tracks[i]->attached) continue;
        jlong k = track_duration(e, t->tracks[i]);
        if (k > d) d = k;
    }
    UNLOCK;
    return d;
}

static void read_config(JNIEnv *e, timeline *t, jobject o) {
    for (int i = 0; i < 8; i++) t->config[i] = num(e, o, config_getters[i], 0);
}

JNIEXPORT jlong J(timeline_QHVCEditTimeLine_native_1init)(JNIEnv *e, jobject o) {
    timeline *t = make(K_TIMELINE, sizeof *t);
    t->id = id_of(e, o);
    read_config(e, t, o);
    return H(t);
}

JNIEXPORT void J(timeline_QHVCEditTimeLine_native_1release)(JNIEnv *e, jobject o, jlong h) {
    timeline *t = find(h, K_TIMELINE);
    if (!t) return;
    unreg(t);
    LOCK;
    for (int i = 0; i < t->ntracks; i++) {
        list_free(e, &t->tracks[i]->clips);
        list_free(e, &t->tracks[i]->transitions);
        E->DeleteGlobalRef(e, t->tracks[i]->ref);
        free(t->tracks[i]);
    }
    list_free(e, &t->effects);
    UNLOCK;
    free(t->tracks);
    free(t);
}

JNIEXPORT jint J(timeline_QHVCEditTimeLine_native_1reset_1config)(JNIEnv *e, jobject o, jlong h) {
    timeline *t = find(h, K_TIMELINE);
    if (!t) return ERR_INPUT;
    read_config(e, t, o);
    return 0;
}

static jint track_op(JNIEnv *e, jlong h, jobject tr, int op) {
    timeline *t = find(h, K_TIMELINE);
    if (!t || !tr) return ERR_INPUT;
    jlong id = id_of(e, tr);
    jint r = 0;
    LOCK;
    track *k = track_of(t, id, e, op == ADD ? tr : NULL);
    if (!k || k->attached != (op != ADD)) {
        r = ERR_INPUT;
    } else if (op == DEL) {
        k->attached = 0; /* its clips stay, as the Java track keeps them */
    } else {
        k->attached = 1;
        E->DeleteGlobalRef(e, k->ref);
        k->ref = E->NewGlobalRef(e, tr);
    }
    UNLOCK;
    return r;
}

JNIEXPORT jint J(timeline_QHVCEditTimeLine_native_1add_1track)(JNIEnv *e, jobject o, jlong h, jobject tr) {
    return track_op(e, h, tr, ADD);
}

JNIEXPORT jint J(timeline_QHVCEditTimeLine_native_1edit_1track)(JNIEnv *e, jobject o, jlong h, jobject tr) {
    return track_op(e, h, tr, EDIT);
}

JNIEXPORT jint J(timeline_QHVCEditTimeLine_native_1delete_1track)(JNIEnv *e, jobject o, jlong h, jobject tr) {
    return track_op(e, h, tr, DEL);
}

JNIEXPORT jlong J(timeline_QHVCEditTimeLine_native_1get_1duration)(JNIEnv *e, jobject o, jlong h, jboolean mix) {
    timeline *t = find(h, K_TIMELINE);
    return t ? timeline_duration(e, t) : 0;
}

/* ---- effects of the timeline, its tracks and its clips (owner = the object called) ---- */

JNIEXPORT void J(timeline_base_QHVCEditFrameBase_native_1init)(JNIEnv *e, jobject o) {}

static jint effect_op(JNIEnv *e, jobject owner, jobject tl, jobject fx, int audio, int op) {
    timeline *t = tl_of(e, tl);
    return t ? list_op(e, &t->effects, fx, id_of(e, owner), audio, op) : ERR_INPUT;
}

#define EFFECT(name, audio, op)                                                                   \
    JNIEXPORT jint J(timeline_base_QHVCEditFrameBase_##name)(JNIEnv *e, jobject o, jobject tl, jobject fx) { \
        return effect_op(e, o, tl, fx, audio, op);                                                \
    }
EFFECT(native_1add_1audio_1effect, 1, ADD)
EFFECT(native_1edit_1audio_1effect, 1, EDIT)
EFFECT(native_1delete_1audio_1effect, 1, DEL)
EFFECT(native_1add_1video_1effect, 0, ADD)
EFFECT(native_1edit_1video_1effect, 0, EDIT)
EFFECT(native_1delete_1video_1effect, 0, DEL)

/* ---- clips and transitions of tracks ---- */

static jint clip_op(JNIEnv *e, jobject tr, jobject tl, jobject clip, int op) {
    timeline *t = tl_of(e, tl);
    if (!t) return ERR_INPUT;
    jlong id = id_of(e, tr);
    LOCK;
    track *k = track_of(t, id, e, op == ADD ? tr : NULL);
    jint r = k ? list_op(e, &k->clips, clip, id, 0, op) : ERR_INPUT;
    for (int i = 0; r == 0 && i < k->clips.n; i++) call_set(e, k->clips.v[i].ref, "setIndex", i, 0);
    UNLOCK;
    return r;
}

JNIEXPORT jint J(timeline_track_QHVCEditTrack_native_1add_1clip)(JNIEnv *e, jobject o, jobject tl, jobject c) {
    return clip_op(e, o, tl, c, ADD);
}

JNIEXPORT jint J(timeline_track_QHVCEditTrack_native_1edit_1clip)(JNIEnv *e, jobject o, jobject tl, jobject c) {
    return clip_op(e, o, tl, c, EDIT);
}

JNIEXPORT jint J(timeline_track_QHVCEditTrack_native_1delete_1clip)(JNIEnv *e, jobject o, jobject tl, jobject c) {
    return clip_op(e, o, tl, c, DEL);
}

/* index -1: the track; otherwise the clip at that position. */
JNIEXPORT jlong J(timeline_track_QHVCEditTrack_native_1get_1duration)(JNIEnv *e, jobject o, jobject tl,
                                                                    jlong id, jint index, jboolean flag) {
    timeline *t = tl_of(e, tl);
    jlong d = 0;
    if (!t) return 0;
    LOCK;
    track *k = track_of(t, id, e, NULL);
    if (k && index == -1) d = track_duration(e, k);
    else if (k && index >= 0 && index < k->clips.n) d = clip_duration(e, k->clips.v[index].ref);
    UNLOCK;
    return d;
}

static jobjectArray clips_array(JNIEnv *e, jobject tl, jlong id, const char *cls) {
    timeline *t = tl_of(e, tl);
    jclass c = E->FindClass(e, cls);
    if (!c) return NULL;
    LOCK;
    track *k = t ? track_of(t, id, e, NULL) : NULL;
    int n = k ? k->clips.n : 0;
    jobjectArray a = E->NewObjectArray(e, n, c, NULL);
    for (int i = 0; a && i < n; i++) E->SetObjectArrayElement(e, a, i, k->clips.v[i].ref);
    UNLOCK;
    return a;
}

static jobject clip_at(JNIEnv *e, jobject tl, jlong track_id, jint index, jlong clip_id) {
    timeline *t = tl_of(e, tl);
    jobject r = NULL;
    if (!t) return NULL;
    LOCK;
    track *k = track_of(t, track_id, e, NULL);
    if (k && index < 0) index = list_find(&k->clips, clip_id);
    if (k && index >= 0 && index < k->clips.n) r = E->NewLocalRef(e, k->clips.v[index].ref);
    UNLOCK;
    return r;
}

JNIEXPORT jobjectArray J(timeline_track_QHVCEditSequenceTrack_native_1get_1clips)(JNIEnv *e, jobject o, jobject tl, jlong id) {
    return clips_array(e, tl, id, P "timeline/clip/QHVCEditSequenceClip");
}

JNIEXPORT jobject J(timeline_track_QHVCEditSequenceTrack_native_1get_1clip)(JNIEnv *e, jobject o, jobject tl, jlong id, jint index) {
    return clip_at(e, tl, id, index, 0);
}

JNIEXPORT jobjectArray J(timeline_track_QHVCEditOverlayTrack_native_1get_1clips)(JNIEnv *e, jobject o, jobject tl, jlong id) {
    return clips_array(e, tl, id, P "timeline/clip/QHVCEditOverlayClip");
}

/* id: a clip of this track. */
JNIEXPORT jobject J(timeline_track_QHVCEditOverlayTrack_native_1get_1clip)(JNIEnv *e, jobject o, jobject tl, jlong id) {
    return clip_at(e, tl, id_of(e, o), -1, id);
}

/* Moves the clip at index1 to index2; the others keep their order. */
JNIEXPORT jint J(timeline_track_QHVCEditSequenceTrack_native_1move_1clip)(JNIEnv *e, jobject o, jobject tl,
                                                                        jlong id, jint i1, jint i2) {
    timeline *t = tl_of(e, tl);
    jint r = ERR_INPUT;
    if (!t) return r;
    LOCK;
    track *k = track_of(t, id, e, NULL);
    if (k && i1 >= 0 && i2 >= 0 && i1 < k->clips.n && i2 < k->clips.n) {
        list_insert(&k->clips, i2, list_take(&k->clips, i1));
        r = 0;
    }
    UNLOCK;
    return r;
}

/* One transition per clip index, as the Java map keeps it. */
static jint transition_op(JNIEnv *e, jobject tr, jobject tl, jobject x, int op) {
    timeline *t = tl_of(e, tl);
    if (!t || !x) return ERR_INPUT;
    jlong id = id_of(e, tr), xid = id_of(e, x);
    double index = num(e, x, "getClipIndex", -1);
    LOCK;
    track *k = track_of(t, id, e, op == ADD ? tr : NULL);
    for (int i = 0; k && op == ADD && i < k->transitions.n; i++)
        if (k->transitions.v[i].id != xid && num(e, k->transitions.v[i].ref, "getClipIndex", -1) == index)
            E->DeleteGlobalRef(e, list_take(&k->transitions, i--).ref);
    jint r = k ? list_op(e, &k->transitions, x, id, 0, op) : ERR_INPUT;
    UNLOCK;
    return r;
}

JNIEXPORT jint J(timeline_track_QHVCEditSequenceTrack_native_1add_1connect_1transfer)(JNIEnv *e, jobject o, jobject tl, jobject x) {
    return transition_op(e, o, tl, x, ADD);
}

JNIEXPORT jint J(timeline_track_QHVCEditSequenceTrack_native_1edit_1connect_1transfer)(JNIEnv *e, jobject o, jobject tl, jobject x) {
    return transition_op(e, o, tl, x, EDIT);
}

JNIEXPORT jint J(timeline_track_QHVCEditSequenceTrack_native_1remove_1connect_1transfer)(JNIEnv *e, jobject o, jobject tl, jobject x) {
    return transition_op(e, o, tl, x, DEL);
}

/* ---- render ---- */

typedef struct { head hd; int width, height, type; float scale; jobject surface; } render;

JNIEXPORT jlong J(render_QHVCEditRender_create_1render)(JNIEnv *e, jobject o) {
    render *r = make(K_RENDER, sizeof(render));
    r->scale = 1;
    return H(r);
}

JNIEXPORT void J(render_QHVCEditRender_init)(JNIEnv *e, jobject o, jlong h, jfloat scale) {
    render *r = find(h, K_RENDER);
    if (r) r->scale = scale;
}

static void drop_surface(JNIEnv *e, render *r) {
    if (r->surface) E->DeleteGlobalRef(e, r->surface);
    r->surface = NULL;
}

JNIEXPORT void J(render_QHVCEditRender_set_1surface)(JNIEnv *e, jobject o, jlong h, jobject s, jint type) {
    render *r = find(h, K_RENDER);
    if (!r) return;
    drop_surface(e, r);
    r->surface = s ? E->NewGlobalRef(e, s) : NULL;
    r->type = type;
}

JNIEXPORT void J(render_QHVCEditRender_release_1surface)(JNIEnv *e, jobject o, jlong h) {
    render *r = find(h, K_RENDER);
    if (r) drop_surface(e, r);
}

JNIEXPORT void J(render_QHVCEditRender_set_1surface_1size)(JNIEnv *e, jobject o, jlong h, jint w, jint ht) {
    render *r = find(h, K_RENDER);
    if (r) {
        r->width = w;
        r->height = ht;
    }
}

/* Frees the render and lets this thread's drawers free their GL objects. */
JNIEXPORT void J(render_QHVCEditRender_release)(JNIEnv *e, jobject o, jlong h) {
    render *r = find(h, K_RENDER);
    if (!r) return;
    unreg(r);
    drop_surface(e, r);
    free(r);
    jclass c = E->FindClass(e, P "render/QHVCEditRender");
    jmethodID m = c ? E->GetStaticMethodID(e, c, "clearDrawers", "()V") : NULL;
    if (m) E->CallStaticVoidMethod(e, c, m);
    else E->ExceptionClear(e);
}

JNIEXPORT jlong J(render_QHVCEditRender_gettid)(JNIEnv *e, jclass c) { return (jlong)syscall(SYS_gettid); }

/* ---- player ---- */

typedef struct { head hd; jobject timeline, render, callback; jlong time; int started, playing, mute, hw; float scale; } player;

static void set_ref(JNIEnv *e, jobject *slot, jobject o) {
    if (*slot) E->DeleteGlobalRef(e, *slot);
    *slot = o ? E->NewGlobalRef(e, o) : NULL;
}

JNIEXPORT jlong J(player_QHVCEditPlayer_init_1preview_1player)(JNIEnv *e, jobject o, jobject tl, jobject rd,
                                                             jboolean hw, jobject cb, jfloat scale) {
    player *p = make(K_PLAYER, sizeof *p);
    set_ref(e, &p->timeline, tl);
    set_ref(e, &p->render, rd);
    set_ref(e, &p->callback, cb);
    p->hw = hw;
    p->scale = scale;
    return H(p);
}

JNIEXPORT void J(player_QHVCEditPlayer_start_1preview_1player)(JNIEnv *e, jobject o, jlong h) {
    player *p = find(h, K_PLAYER);
    if (p) p->started = 1;
}

/* Same handle, new timeline, back to the start. */
JNIEXPORT jlong J(player_QHVCEditPlayer_reset_1preview_1player)(JNIEnv *e, jobject o, jlong h, jobject tl, jboolean hw) {
    player *p = find(h, K_PLAYER);
    if (!p) return 0;
    set_ref(e, &p->timeline, tl);
    p->hw = hw;
    p->time = p->started = p->playing = 0;
    return h;
}

JNIEXPORT void J(player_QHVCEditPlayer_release_1preview_1player)(JNIEnv *e, jobject o, jlong h) {
    player *p = find(h, K_PLAYER);
    if (!p) return;
    unreg(p);
    set_ref(e, &p->timeline, NULL);
    set_ref(e, &p->render, NULL);
    set_ref(e, &p->callback, NULL);
    free(p);
}

JNIEXPORT void J(player_QHVCEditPlayer_preview_1player_1play)(JNIEnv *e, jobject o, jlong h) {
    player *p = find(h, K_PLAYER);
    if (p) p->playing = 1;
}

JNIEXPORT void J(player_QHVCEditPlayer_preview_1player_1pause)(JNIEnv *e, jobject o, jlong h) {
    player *p = find(h, K_PLAYER);
    if (p) p->playing = 0;
}

JNIEXPORT void J(player_QHVCEditPlayer_set_1mute)(JNIEnv *e, jobject o, jlong h, jint mute) {
    player *p = find(h, K_PLAYER);
    if (p) p->mute = mute;
}

JNIEXPORT jlong J(player_QHVCEditPlayer_get_1current_1time)(JNIEnv *e, jobject o, jlong h) {
    player *p = find(h, K_PLAYER);
    return p ? p->time : 0;
}

/* One drawer call of a frame: main type 0-3 of a video effect, 4 for a transition. */
typedef struct { int main, type; jlong id, start, end; } draw_call;

static int has(jlong *v, int n, jlong id) {
    for (int i = 0; i < n; i++)
        if (v[i] == id) return 1;
    return 0;
}

/* Collects, under the lock, what covers `now`: the drawer calls and the clips on screen. */
static int collect(JNIEnv *e, timeline *t, jlong now, draw_call **calls, jlong **shown, int *nshown) {
    int n = 0, nown = 1, total = 1;
    for (int i = 0; i < t->ntracks; i++) total += 1 + t->tracks[i]->clips.n;
    jlong *owners = malloc(total * sizeof(jlong));
    *shown = malloc(total * sizeof(jlong));
    *calls = malloc((t->effects.n + t->ntracks) * sizeof(draw_call));
    *nshown = 0;
    owners[0] = t->id;
    for (int i = 0; i < t->ntracks; i++) {
        track *k = t->tracks[i];
        if (!k->attached) continue;
        int overlay = is_overlay(e, k);
        jlong *starts = malloc((k->clips.n + 1) * sizeof(jlong));
        starts[0] = 0;
        owners[nown++] = k->id;
        for (int j = 0; j < k->clips.n; j++) {
            jlong d = clip_duration(e, k->clips.v[j].ref);
            jlong s = overlay ? 0 : starts[j];
            starts[j + 1] = s + d;
            owners[nown++] = k->clips.v[j].id;
            if (now >= s && (now < s + d || (now == s + d && j == k->clips.n - 1)))
                (*shown)[(*nshown)++] = k->clips.v[j].id;
        }
        for (int j = 0; !overlay && j < k->transitions.n; j++) {
            jobject x = k->transitions.v[j].ref;
            int at = (int)num(e, x, "getClipIndex", -1);
            jlong half = (jlong)num(e, x, "getDuration", 0) / 2;
            if (at < 0 || at + 1 >= k->clips.n || now < starts[at + 1] - half || now > starts[at + 1] + half) continue;
            (*calls)[n++] = (draw_call){4, (int)num(e, x, "getDrawerType", 6), k->transitions.v[j].id,
                                        starts[at + 1] - half, starts[at + 1] + half};
            break;
        }
        free(starts);
    }
    for (int i = 0; i < t->effects.n; i++) {
        item *it = &t->effects.v[i];
        if (it->audio || !has(owners, nown, it->owner)) continue;
        jlong s = (jlong)num(e, it->ref, "getStartTime", 0), en = (jlong)num(e, it->ref, "getEndTime", 0);
        if (now < s || now > en) continue;
        (*calls)[n++] = (draw_call){(int)num(e, it->ref, "getDrawerMainType", -1),
                                    (int)num(e, it->ref, "getDrawerType", 0), it->id, s, en};
    }
    free(owners);
    return n;
}

/* Calls QHVCEditRender's drawer callback for each object covering the player's time; a Java
 * exception stops it and reaches the Java caller. */
static void draw_frame(JNIEnv *e, player *p) {
    timeline *t = tl_of(e, p->timeline);
    render *r = find(call_handle(e, p->render, P "render/QHVCEditRender"), K_RENDER);
    jclass c = E->FindClass(e, P "render/QHVCEditRender");
    if (!t || !c) return;
    float w = r ? r->width : 0, h = r ? r->height : 0;
    jlong now = p->time;
    draw_call *calls;
    jlong *shown;
    int nshown;
    LOCK;
    int n = collect(e, t, now, &calls, &shown, &nshown);
    UNLOCK;
    jmethodID changer = E->GetStaticMethodID(e, c, "renderChangerDrawerObject", "(JIIIFFJJJ)V");
    jmethodID paster = E->GetStaticMethodID(e, c, "renderPasterDrawerObjects", "(JIFFJJJ)V");
    jmethodID connecter = E->GetStaticMethodID(e, c, "renderConnecterDrawerObject", "(JIIIFFJJJ)V");
    jmethodID motion = E->GetStaticMethodID(e, c, "tryRenderMotionDrawerObject", "(JIJIFFFFFFFZZJJJ)Z");
    jmethodID has_mixer = E->GetStaticMethodID(e, c, "hasMixerDrawerObject", "(JIJ)Z");
    jmethodID mixer = E->GetStaticMethodID(e, c, "renderMixerDrawerObject", "(JIIIFFJJJ)V");
    for (int i = 0; i < n && !E->ExceptionCheck(e); i++) {
        draw_call d = calls[i];
        if (d.main == 0) {
            E->CallStaticVoidMethod(e, c, paster, d.id, d.type, w, h, now, d.start, d.end);
        } else if (d.main == 1) {
            E->CallStaticVoidMethod(e, c, changer, d.id, d.type, 0, 0, w, h, now, d.start, d.end);
        } else if (d.main == 4) {
            E->CallStaticVoidMethod(e, c, connecter, d.id, d.type, 0, 0, w, h, now, d.start, d.end);
        } else if (d.main == 3) { /* the motion drawer draws only the clip it moves */
            for (int j = 0; j < nshown && !E->ExceptionCheck(e); j++)
                if (E->CallStaticBooleanMethod(e, c, motion, d.id, d.type, shown[j], 0, w, h, 0.f, 0.f, w, h,
                                               0.f, JNI_FALSE, JNI_FALSE, now, d.start, d.end)) break;
        } else if (d.main == 2) { /* the mixer blends only the clip it names */
            for (int j = 0; j < nshown && !E->ExceptionCheck(e); j++)
                if (E->CallStaticBooleanMethod(e, c, has_mixer, d.id, d.type, shown[j]) && !E->ExceptionCheck(e)) {
                    E->CallStaticVoidMethod(e, c, mixer, d.id, d.type, 0, 0, w, h, now, d.start, d.end);
                    break;
                }
        }
    }
    free(calls);
    free(shown);
    E->DeleteLocalRef(e, c);
}

/* Moves to the time (kept inside the timeline), draws it and, for a seek, reports it. */
static void show(JNIEnv *e, jlong h, jobject tl, jlong time, int seek) {
    player *p = find(h, K_PLAYER);
    if (!p) return;
    if (tl) set_ref(e, &p->timeline, tl);
    timeline *t = tl_of(e, p->timeline);
    jlong d = t ? timeline_duration(e, t) : 0;
    p->time = time < 0 ? 0 : time > d ? d : time;
    draw_frame(e, p);
    if (!seek || find(h, K_PLAYER) != p || E->ExceptionCheck(e) || !p->callback) return;
    jmethodID m = method(e, p->callback, "onPlayState", "(I)V");
    if (m) E->CallVoidMethod(e, p->callback, m, SEEK_COMPLETE);
}

JNIEXPORT void J(player_QHVCEditPlayer_preview_1player_1seek)(JNIEnv *e, jobject o, jlong h, jlong time, jint force) {
    show(e, h, NULL, time, 1);
}

JNIEXPORT jint J(player_QHVCEditPlayer_refresh_1preview_1player)(JNIEnv *e, jobject o, jlong h, jobject tl, jint force) {
    player *p = find(h, K_PLAYER);
    if (!p) return ERR_INPUT;
    show(e, h, tl, p->time, 0);
    return 0;
}

/* handle: the render's. Mode 1 gives one frame per track id (index = its position). */
JNIEXPORT void J(player_QHVCEditPlayer_get_1current_1frame)(JNIEnv *e, jobject o, jlong h, jint mode,
                                                          jlongArray tracks, jlongArray exclude, jobject cb) {
    render *r = find(h, K_RENDER);
    if (!r || !cb || r->width <= 0 || r->height <= 0) {
        nlog(e, 4, "get_current_frame: no render surface size");
        return;
    }
    jmethodID m = method(e, cb, "onFrame", "(III)V");
    int n = mode == 1 ? (tracks ? E->GetArrayLength(e, tracks) : 0) : 1;
    for (int i = 0; m && i < n && !E->ExceptionCheck(e); i++) E->CallVoidMethod(e, cb, m, r->width, r->height, i);
}

/* ---- log switches ---- */

JNIEXPORT void J(config_QHVCEditConfig_enable_1log)(JNIEnv *e, jclass c, jboolean on) { log_on = on; }

JNIEXPORT void J(log_QHVCEditLogger_setLogLevelNative)(JNIEnv *e, jclass c, jint level) { log_level = level; }

/* ---- MediaCodecSurface: nothing decodes into it here; frames and the matrix are recorded ---- */

static jlong surface_frames;
static jint surface_texture;
static jfloat surface_matrix[16];

JNIEXPORT void J(surface_MediaCodecSurface_native_1update_1texture)(JNIEnv *e, jobject o, jlong h) {
    LOCK;
    surface_frames++;
    UNLOCK;
}

JNIEXPORT void J(surface_MediaCodecSurface_updateTextureIdMatrix)(JNIEnv *e, jobject o, jint tex, jfloatArray m) {
    LOCK;
    surface_texture = tex;
    if (m && E->GetArrayLength(e, m) >= 16) E->GetFloatArrayRegion(e, m, 0, 16, surface_matrix);
    UNLOCK;
}

/* ---- file info (FFmpeg) ---- */

static AVFormatContext *open_file(JNIEnv *e, jstring path) {
    AVFormatContext *fc = NULL;
    char *p = dup_str(e, path);
    if (!p || avformat_open_input(&fc, p, NULL, NULL) < 0) {
        nlog(e, 4, "cannot open %s", p ? p : "(null)");
        fc = NULL;
    } else if (avformat_find_stream_info(fc, NULL) < 0) {
        avformat_close_input(&fc);
    }
    free(p);
    return fc;
}

/* Rotation code 0-3: quarter turns clockwise that show the video upright. */
static int rotation_code(AVStream *st) {
    const uint8_t *m = av_stream_get_side_data(st, AV_PKT_DATA_DISPLAYMATRIX, NULL);
    double deg = m ? -av_display_rotation_get((const int32_t *)m) : 0;
    if (isnan(deg)) deg = 0;
    return (((int)lround(deg / 90)) % 4 + 4) % 4;
}

static jlong stream_ms(AVStream *st, jlong fallback) {
    return st->duration == AV_NOPTS_VALUE ? fallback : av_rescale_q(st->duration, st->time_base, (AVRational){1, 1000});
}

JNIEXPORT jobject J(file_QHVCEditVideoInfo_native_1get_1video_1info)(JNIEnv *e, jclass c, jstring path) {
    AVFormatContext *fc = open_file(e, path);
    if (!fc) return NULL;
    jmethodID init = E->GetMethodID(e, c, "<init>", "()V");
    jobject o = init ? E->NewObject(e, c, init) : NULL;
    int vi = av_find_best_stream(fc, AVMEDIA_TYPE_VIDEO, -1, -1, NULL, 0);
    int ai = av_find_best_stream(fc, AVMEDIA_TYPE_AUDIO, -1, -1, NULL, 0);
    jlong duration = fc->duration == AV_NOPTS_VALUE ? 0 : fc->duration / 1000;
    if (o) {
        call_set(e, o, "setBitrate", fc->bit_rate, 0);
        call_set(e, o, "setDuration", duration, 1);
    }
    if (o && vi >= 0) {
        AVStream *st = fc->streams[vi];
        AVRational fr = st->avg_frame_rate.num ? st->avg_frame_rate : st->r_frame_rate;
        int gop = 0, key_seen = 0;
        AVPacket *pk = av_packet_alloc();
        /* GOP: video packets from the first key frame up to the second */
        while (gop < 100000 && av_read_frame(fc, pk) >= 0) {
            int video = pk->stream_index == vi, key = video && (pk->flags & AV_PKT_FLAG_KEY);
            av_packet_unref(pk);
            if (key && key_seen) break;
            key_seen |= key;
            gop += video && key_seen;
        }
        av_packet_free(&pk);
        call_set(e, o, "setVideoCodec", st->codecpar->codec_id, 0);
        call_set(e, o, "setVideoBitrate", st->codecpar->bit_rate, 0);
        call_set(e, o, "setWidth", st->codecpar->width, 0);
        call_set(e, o, "setHeight", st->codecpar->height, 0);
        call_set(e, o, "setFps", fr.den ? (jlong)lround(av_q2d(fr)) : 0, 0);
        call_set(e, o, "setGopSize", gop, 0);
        call_set(e, o, "setRotarion", rotation_code(st), 0);
        call_set(e, o, "setVideoDuration", stream_ms(st, duration), 1);
    }
    if (o && ai >= 0) {
        AVStream *st = fc->streams[ai];
        call_set(e, o, "setAudioCodec", st->codecpar->codec_id, 0);
        call_set(e, o, "setAudioBitrate", st->codecpar->bit_rate, 0);
        call_set(e, o, "setAudioChannels", st->codecpar->ch_layout.nb_channels, 0);
        call_set(e, o, "setAudioSampleRate", st->codecpar->sample_rate, 0);
        call_set(e, o, "setAudioDuration", stream_ms(st, duration), 1);
    }
    avformat_close_input(&fc);
    return o;
}

/* ---- thumbnails (FFmpeg decode, swscale, PNG encoder) ---- */

typedef struct { head hd; jobject listener; int cache_size; volatile int cancel, busy, dead; } thumbnailer;

JNIEXPORT jlong J(thumbnailer_QHVCEditVideoFileThumbnailer_create_1video_1thumbnailer_1handle)(JNIEnv *e, jobject o,
                                                                                           jint cache, jobject listener) {
    thumbnailer *t = make(K_THUMB, sizeof *t);
    t->cache_size = cache;
    t->listener = listener ? E->NewGlobalRef(e, listener) : NULL;
    return H(t);
}

static void free_thumbnailer(JNIEnv *e, thumbnailer *t) {
    if (t->listener) E->DeleteGlobalRef(e, t->listener);
    free(t);
}

JNIEXPORT void J(thumbnailer_QHVCEditVideoFileThumbnailer_cancel_1video_1thumbnailer)(JNIEnv *e, jobject o, jlong h) {
    thumbnailer *t = find(h, K_THUMB);
    if (t) t->cancel = 1;
}

/* Released during a request (from its listener): the request frees it when it stops. */
JNIEXPORT void J(thumbnailer_QHVCEditVideoFileThumbnailer_release_1video_1thumbnailer)(JNIEnv *e, jobject o, jlong h) {
    LOCK;
    thumbnailer *t = find(h, K_THUMB);
    if (t) unreg(t);
    if (t && t->busy) t->dead = 1;
    else if (t) free_thumbnailer(e, t);
    UNLOCK;
}

/* Decodes into f the first frame at or after ms (the last one if the file ends first). */
static int frame_at(AVFormatContext *fc, AVCodecContext *dc, int vi, jlong ms, AVFrame *f) {
    AVStream *st = fc->streams[vi];
    int64_t ts = av_rescale_q(ms, (AVRational){1, 1000}, st->time_base);
    if (st->start_time != AV_NOPTS_VALUE) ts += st->start_time;
    av_seek_frame(fc, vi, ts, AVSEEK_FLAG_BACKWARD);
    avcodec_flush_buffers(dc);
    AVFrame *tmp = av_frame_alloc();
    AVPacket *pk = av_packet_alloc();
    int got = 0, eof = 0;
    for (;;) {
        int r = avcodec_receive_frame(dc, tmp);
        if (r == 0) {
            av_frame_unref(f);
            av_frame_move_ref(f, tmp);
            got = 1;
            if (f->best_effort_timestamp == AV_NOPTS_VALUE || f->best_effort_timestamp >= ts) break;
        } else if (r != AVERROR(EAGAIN) || eof) {
            break;
        } else if (av_read_frame(fc, pk) < 0) {
            avcodec_send_packet(dc, NULL);
            eof = 1;
        } else {
            if (pk->stream_index == vi) avcodec_send_packet(dc, pk);
            av_packet_unref(pk);
        }
    }
    av_packet_free(&pk);
    av_frame_free(&tmp);
    return got;
}

/* A PNG encoder for w x h RGB24 frames, and such a frame in rgb. */
static AVCodecContext *png_encoder(int w, int h, AVFrame *rgb) {
    const AVCodec *enc = avcodec_find_encoder(AV_CODEC_ID_PNG);
    AVCodecContext *pc = enc ? avcodec_alloc_context3(enc) : NULL;
    if (!pc) return NULL;
    pc->width = rgb->width = w;
    pc->height = rgb->height = h;
    pc->pix_fmt = rgb->format = AV_PIX_FMT_RGB24;
    pc->time_base = (AVRational){1, 25};
    if (avcodec_open2(pc, enc, NULL) < 0 || av_frame_get_buffer(rgb, 0) < 0) avcodec_free_context(&pc);
    return pc;
}

static jbyteArray png_of(JNIEnv *e, AVCodecContext *pc, struct SwsContext **sw, AVFrame *f, AVFrame *rgb) {
    jbyteArray a = NULL;
    *sw = sws_getCachedContext(*sw, f->width, f->height, f->format, rgb->width, rgb->height, AV_PIX_FMT_RGB24,
                               SWS_BILINEAR, NULL, NULL, NULL);
    if (!*sw || av_frame_make_writable(rgb) < 0) return NULL;
    sws_scale(*sw, (const uint8_t *const *)f->data, f->linesize, 0, f->height, rgb->data, rgb->linesize);
    AVPacket *pk = av_packet_alloc();
    if (avcodec_send_frame(pc, rgb) == 0 && avcodec_receive_packet(pc, pk) == 0) {
        a = E->NewByteArray(e, pk->size);
        if (a) E->SetByteArrayRegion(e, a, 0, pk->size, (const jbyte *)pk->data);
    }
    av_packet_free(&pk);
    return a;
}

static void report(JNIEnv *e, jobject listener, jobject thumb, int state, jint ex) {
    jmethodID m = method(e, listener, "thumbnailerCallback", "(L" P "thumbnailer/QHVCEditVideoThumbnail;II)V");
    if (m) E->CallVoidMethod(e, listener, m, thumb, state, ex);
}

static jobject make_thumbnail(JNIEnv *e, jbyteArray png, jstring path, int index, int rotation) {
    jclass c = E->FindClass(e, P "thumbnailer/QHVCEditVideoThumbnail");
    jmethodID m = c ? E->GetMethodID(e, c, "<init>", "()V") : NULL;
    jobject o = m ? E->NewObject(e, c, m) : NULL;
    if (c) E->DeleteLocalRef(e, c);
    if (!o) return NULL;
    if ((m = method(e, o, "setImage", "([B)V"))) E->CallVoidMethod(e, o, m, png);
    if ((m = method(e, o, "setVideoPath", "(Ljava/lang/String;)V"))) E->CallVoidMethod(e, o, m, path);
    call_set(e, o, "setIndex", index, 0);
    call_set(e, o, "setRotation", rotation, 0);
    return o;
}

/* count frames at begin + i * (end - begin) / count, end limited to the file's length; rotate
 * != 0 gives each thumbnail the file's rotation code. */
JNIEXPORT void J(thumbnailer_QHVCEditVideoFileThumbnailer_get_1video_1thumbnail)(JNIEnv *e, jobject o, jlong h,
        jstring path, jint w, jint ht, jlong begin, jlong end, jint rotate, jint count, jstring cache_dir,
        jboolean hw, jint ex) {
    LOCK;
    thumbnailer *t = find(h, K_THUMB);
    int busy = t && t->busy;
    if (t && !busy) {
        t->busy = 1;
        t->cancel = 0;
    }
    UNLOCK;
    if (!t || busy) {
        nlog(e, 4, "get_video_thumbnail: no thumbnailer or one request is running");
        return;
    }
    AVFormatContext *fc = open_file(e, path);
    AVCodecContext *dc = NULL, *pc = NULL;
    struct SwsContext *sw = NULL;
    AVFrame *f = av_frame_alloc(), *rgb = av_frame_alloc();
    const AVCodec *dec = NULL;
    int vi = fc ? av_find_best_stream(fc, AVMEDIA_TYPE_VIDEO, -1, -1, &dec, 0) : -1;
    int state = TH_ERR, i = 0; /* state reported at the end; -1: none */
    if (vi >= 0 && w > 0 && ht > 0 && count > 0 && (dc = avcodec_alloc_context3(dec)) &&
        avcodec_parameters_to_context(dc, fc->streams[vi]->codecpar) >= 0 && avcodec_open2(dc, dec, NULL) >= 0 &&
        (pc = png_encoder(w, ht, rgb))) {
        jlong length = fc->duration == AV_NOPTS_VALUE ? 0 : fc->duration / 1000;
        if (end <= begin || end > length) end = length;
        int rotation = rotate ? rotation_code(fc->streams[vi]) : 0;
        for (i = 0; i < count && !t->cancel && !t->dead && !E->ExceptionCheck(e); i++) {
            jbyteArray png = frame_at(fc, dc, vi, begin + (end - begin) * i / count, f) ? png_of(e, pc, &sw, f, rgb) : NULL;
            jobject thumb = png ? make_thumbnail(e, png, path, i, rotation) : NULL;
            if (!thumb) break;
            report(e, t->listener, thumb, i == count - 1 ? TH_END : TH_PROCESSING, ex);
            E->DeleteLocalRef(e, thumb);
            E->DeleteLocalRef(e, png);
        }
        /* all given, released or failed in a callback: nothing more to report */
        state = i == count || t->dead || E->ExceptionCheck(e) ? -1 : t->cancel ? TH_CANCEL : TH_ERR;
    }
    if (state != -1 && !E->ExceptionCheck(e)) report(e, t->listener, NULL, state, ex);
    sws_freeContext(sw);
    av_frame_free(&f);
    av_frame_free(&rgb);
    avcodec_free_context(&pc);
    avcodec_free_context(&dc);
    if (fc) avformat_close_input(&fc);
    LOCK;
    t->busy = 0;
    if (t->dead) free_thumbnailer(e, t);
    UNLOCK;
}

/* ---- subtitle shader: keeps its paths; renders nothing (texture 0) ---- */

typedef struct { head hd; char *font_dir, *ass_path; } ass;

JNIEXPORT jlong J(render_shader_changer_dynamicsubtitle_QHVCEditDynamicSubtitleShader_createLibAss)(JNIEnv *e, jobject o) {
    return H(make(K_ASS, sizeof(ass)));
}

JNIEXPORT void J(render_shader_changer_dynamicsubtitle_QHVCEditDynamicSubtitleShader_destrotyLibAss)(JNIEnv *e, jobject o, jlong h) {
    ass *a = find(h, K_ASS);
    if (!a) return;
    unreg(a);
    free(a->font_dir);
    free(a->ass_path);
    free(a);
}

JNIEXPORT void J(render_shader_changer_dynamicsubtitle_QHVCEditDynamicSubtitleShader_setLibAssFontDir)(JNIEnv *e, jobject o, jlong h, jstring s) {
    ass *a = find(h, K_ASS);
    if (!a) return;
    free(a->font_dir);
    a->font_dir = dup_str(e, s);
}

JNIEXPORT void J(render_shader_changer_dynamicsubtitle_QHVCEditDynamicSubtitleShader_setLibAssPath)(JNIEnv *e, jobject o, jlong h, jstring s) {
    ass *a = find(h, K_ASS);
    if (!a) return;
    free(a->ass_path);
    a->ass_path = dup_str(e, s);
}

JNIEXPORT jint J(render_shader_changer_dynamicsubtitle_QHVCEditDynamicSubtitleShader_getTextId)(JNIEnv *e, jobject o, jlong h,
                                                                                            jint w, jint ht, jlong time) {
    return 0;
}

/* ---- producers: handles and state; no encoder, so no file, reported as an error ---- */

typedef struct { head hd; int canceled; char *output; } producer;

static producer *new_producer(int kind, char *output) {
    producer *p = make(kind, sizeof *p);
    p->output = output;
    return p;
}

static void free_producer(jlong h, int kind) {
    producer *p = find(h, kind);
    if (!p) return;
    unreg(p);
    free(p->output);
    free(p);
}

static void cancel_producer(jlong h, int kind) {
    producer *p = find(h, kind);
    if (p) p->canceled = 1;
}

/* Reports one status at once to the config's callback: status ProcessCode.VE_EDIT_ERR (-100),
 * progress 0, err_no as reverse gives it (input unreadable, or no encoder), handle = the
 * producer's number counted from 1 (the status holds an int). */
#define GIF_STATUS P "tools/gif/QHVCEditGifProducerStatus"
JNIEXPORT jlong J(tools_gif_QHVCEditGifProducer_ve_1cover_1gen_1create)(JNIEnv *e, jobject o, jobject config) {
    static jint count;
    producer *p = new_producer(K_GIF, NULL);
    LOCK;
    jint id = ++count;
    UNLOCK;
    jmethodID m = config ? method(e, config, "getInputFilename", "()Ljava/lang/String;") : NULL;
    AVFormatContext *fc = m ? open_file(e, E->CallObjectMethod(e, config, m)) : NULL;
    jint code = fc ? ERR_OPEN_ENCODER : ERR_OPEN_FILE;
    if (fc) avformat_close_input(&fc);
    nlog(e, 4, "ve_cover_gen_create: the stand-in engine has no GIF encoder; no file is written, error %d", code);
    m = config ? method(e, config, "getCallback", "()L" P "tools/gif/QHVCEditGifProducerConfig$QHVCEditGifProducerCallback;") : NULL;
    jobject cb = m ? E->CallObjectMethod(e, config, m) : NULL;
    jmethodID on = cb ? method(e, cb, "onStatus", "(L" GIF_STATUS ";)V") : NULL;
    jclass c = on ? E->FindClass(e, GIF_STATUS) : NULL;
    jmethodID init = c ? E->GetMethodID(e, c, "<init>", "()V") : NULL;
    jobject st = init ? E->NewObject(e, c, init) : NULL;
    jmethodID sh = st ? method(e, st, "setHandle", "(I)V") : NULL, ss = st ? method(e, st, "setStatus", "(I)V") : NULL,
              sp = st ? method(e, st, "setProgress", "(F)V") : NULL, se = st ? method(e, st, "setErr_no", "(I)V") : NULL;
    if (sh && ss && sp && se) {
        E->CallVoidMethod(e, st, sh, id);
        E->CallVoidMethod(e, st, ss, (jint)-100);
        E->CallVoidMethod(e, st, sp, 0.0f);
        E->CallVoidMethod(e, st, se, code);
        E->CallVoidMethod(e, cb, on, st);
    }
    return H(p);
}

JNIEXPORT void J(tools_gif_QHVCEditGifProducer_ve_1cover_1gen_1cancel)(JNIEnv *e, jobject o, jlong h) {
    cancel_producer(h, K_GIF);
}

JNIEXPORT void J(tools_gif_QHVCEditGifProducer_ve_1cover_1gen_1free)(JNIEnv *e, jobject o, jlong h) {
    free_producer(h, K_GIF);
}

JNIEXPORT jlong J(tools_webm_QHVCEditWebmProducer_Create)(JNIEnv *e, jobject o, jobject config) {
    jmethodID m = config ? method(e, config, "getOutputFilename", "()Ljava/lang/String;") : NULL;
    if (!m) return 0;
    jstring s = E->CallObjectMethod(e, config, m);
    return H(new_producer(K_WEBM, dup_str(e, s)));
}

static jint webm_fails(JNIEnv *e, jlong h, const char *what) {
    producer *p = find(h, K_WEBM);
    if (!p) return ERR_INPUT;
    nlog(e, 4, "WebM %s: the stand-in engine has no WebM encoder; %s is not written", what,
         p->output ? p->output : "(null)");
    return ERR_OPEN_ENCODER;
}

JNIEXPORT jint J(tools_webm_QHVCEditWebmProducer_Start)(JNIEnv *e, jobject o, jlong h) { return webm_fails(e, h, "Start"); }

JNIEXPORT jint J(tools_webm_QHVCEditWebmProducer_Stop)(JNIEnv *e, jobject o, jlong h) { return webm_fails(e, h, "Stop"); }

JNIEXPORT jint J(tools_webm_QHVCEditWebmProducer_SendFrame)(JNIEnv *e, jobject o, jlong h, jobject frame) {
    return frame ? webm_fails(e, h, "SendFrame") : ERR_INPUT;
}

JNIEXPORT void J(tools_webm_QHVCEditWebmProducer_Free)(JNIEnv *e, jobject o, jlong h) { free_producer(h, K_WEBM); }

/* Reports at once: the input cannot be opened, or (readable input) no encoder to write with. */
JNIEXPORT jlong J(tools_reverse_QHVCEditReverseProducer_native_1start)(JNIEnv *e, jobject o, jstring in, jstring tmp,
                                                                     jstring out, jlong st, jlong et, jobject cb) {
    producer *p = new_producer(K_REVERSE, dup_str(e, out));
    AVFormatContext *fc = open_file(e, in);
    jint code = fc ? ERR_OPEN_ENCODER : ERR_OPEN_FILE;
    if (fc) avformat_close_input(&fc);
    nlog(e, 4, "reverse: the stand-in engine writes no file (%s), error %d", p->output ? p->output : "(null)", code);
    jmethodID m = cb ? method(e, cb, "onProducerError", "(I)V") : NULL;
    if (m) E->CallVoidMethod(e, cb, m, code);
    return H(p);
}

JNIEXPORT void J(tools_reverse_QHVCEditReverseProducer_native_1scancel)(JNIEnv *e, jobject o, jlong h) {
    cancel_producer(h, K_REVERSE);
}

JNIEXPORT void J(tools_reverse_QHVCEditReverseProducer_native_1free)(JNIEnv *e, jobject o, jlong h) {
    free_producer(h, K_REVERSE);
}
