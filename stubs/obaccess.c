/*
 * STAND-IN for the native library obaccess (libobaccess.so).
 *
 * The real library, and the access server behind it, can't be had. This file replaces both for
 * the SDK's Java classes, written from those callers alone: the configuration that
 * ObConfig.initialize reads, the store file it names (directory users, administrators and the
 * policy store, in the wire format of ObAMSerializedObject), the access manager requests, the
 * policy decisions, the diagnostics and the runtime objects (requests, schemes and sessions).
 * It opens no network connection; all its state lives in this process, behind one mutex.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>
#include <time.h>

#define STANDIN_VERSION "1.0 (stand-in)"

/* Status and error codes of com.brivavel.access.ObUserSession. */
enum { AWAITINGLOGIN = 0, LOGGEDIN = 1, LOGGEDOUT = 2, LOGINFAILED = 3 };
enum { OK = 0, ERR_NO_USER = 101, ERR_WRONG_PASSWORD = 103, ERR_NOT_LOGGED_IN = 107,
       ERR_DENY = 110, ERR_NEED_MORE_DATA = 114 };

/* Authorization results of ObAMAccessTestResult. */
enum { INCONCLUSIVE = 0, ALLOWED = 1, DENIED = 2 };

/* ------------------------------------------------------------------------------------------ */
/* Small helpers                                                                               */
/* ------------------------------------------------------------------------------------------ */

static char *dup(const char *s)
{
    return s ? strdup(s) : NULL;
}

static int same(const char *a, const char *b)
{
    return a && b && strcmp(a, b) == 0;
}

static int begins(const char *prefix, const char *s)
{
    return prefix && s && strncmp(prefix, s, strlen(prefix)) == 0;
}

typedef struct Buf { char *s; size_t n, cap; } Buf;

static void put(Buf *b, const char *s, size_t n)
{
    if (b->n + n + 1 > b->cap) {
        b->cap = (b->n + n + 1) * 2;
        b->s = realloc(b->s, b->cap);
    }
    memcpy(b->s + b->n, s, n);
    b->n += n;
    b->s[b->n] = 0;
}

static void puts_(Buf *b, const char *s)
{
    put(b, s, strlen(s));
}

static void putf(Buf *b, const char *fmt, long v)
{
    char tmp[64];
    snprintf(tmp, sizeof tmp, fmt, v);
    puts_(b, tmp);
}

/* ------------------------------------------------------------------------------------------ */
/* The wire format: a tree of fields                                                           */
/* ------------------------------------------------------------------------------------------ */

typedef struct Node {
    char *key;
    char action;          /* '+', '~', '-', ' ', or 0 where none was written */
    char type;            /* 'S' string, 'I' int, 'B' boolean, 'O' object */
    char *text;           /* the string, the digits, or "T" / "F" */
    struct Node *kids;    /* the fields of an object */
    struct Node *next;
} Node;

static void free_list(Node *n);

static void free_node(Node *n)
{
    if (!n)
        return;
    free(n->key);
    free(n->text);
    free_list(n->kids);
    free(n);
}

static void free_list(Node *n)
{
    while (n) {
        Node *next = n->next;
        free_node(n);
        n = next;
    }
}

static Node *mk(const char *key, char action, char type, const char *text)
{
    Node *n = calloc(1, sizeof *n);
    n->key = dup(key);
    n->action = action;
    n->type = type;
    n->text = dup(text);
    return n;
}

static Node *copy_node(const Node *n)
{
    Node *c = mk(n->key, n->action, n->type, n->text), **tail = &c->kids;
    const Node *k;
    for (k = n->kids; k; k = k->next) {
        *tail = copy_node(k);
        tail = &(*tail)->next;
    }
    return c;
}

static void append(Node **list, Node *n)
{
    while (*list)
        list = &(*list)->next;
    *list = n;
}

static Node *child(const Node *obj, const char *key)
{
    Node *k;
    if (!obj || obj->type != 'O')
        return NULL;
    for (k = obj->kids; k; k = k->next)
        if (strcmp(k->key, key) == 0)
            return k;
    return NULL;
}

static const char *str(const Node *obj, const char *key)
{
    Node *k = child(obj, key);
    return k && k->type == 'S' ? k->text : NULL;
}

static long num(const Node *obj, const char *key, long def)
{
    Node *k = child(obj, key);
    return k && k->type == 'I' ? atol(k->text) : def;
}

static int is_true(const Node *obj, const char *key)
{
    Node *k = child(obj, key);
    return k && k->type == 'B' && k->text[0] == 'T';
}

static int is_false(const Node *obj, const char *key)
{
    Node *k = child(obj, key);
    return k && k->type == 'B' && k->text[0] == 'F';
}

typedef struct Cur { const char *p, *end; } Cur;

static Node *parse_field(Cur *c);

/* Reads fields up to a ';' that ends the object; returns 0 when the text ends first. */
static int parse_fields(Cur *c, Node **out)
{
    while (c->p < c->end && *c->p != ';') {
        Node *f = parse_field(c);
        if (!f)
            return 0;
        append(out, f);
    }
    if (c->p >= c->end)
        return 0;
    c->p++;
    return 1;
}

static Node *parse_field(Cur *c)
{
    const char *k = c->p;
    char *key;
    Node *n;
    while (c->p < c->end && isalnum((unsigned char)*c->p))
        c->p++;
    if (c->p == k || c->p >= c->end || *c->p != '=')
        return NULL;
    key = strndup(k, c->p - k);
    c->p++;
    n = mk(key, 0, 'O', NULL);
    free(key);
    if (c->p < c->end && strchr("+~- ", *c->p))
        n->action = *c->p++;
    if (c->p < c->end && isdigit((unsigned char)*c->p)) {
        const char *d = c->p;
        long len;
        while (c->p < c->end && isdigit((unsigned char)*c->p))
            c->p++;
        if (c->p < c->end && *c->p == ';') {
            n->type = 'I';
            n->text = strndup(d, c->p - d);
            c->p++;
            return n;
        }
        len = atol(d);
        if (c->p >= c->end || *c->p != ':' || c->end - (c->p + 1) < len + 1 || c->p[1 + len] != ';') {
            free_node(n);
            return NULL;
        }
        n->type = 'S';
        n->text = strndup(c->p + 1, len);
        c->p += len + 2;
        return n;
    }
    if (c->end - c->p >= 2 && (*c->p == 'T' || *c->p == 'F') && c->p[1] == ';') {
        n->type = 'B';
        n->text = strndup(c->p, 1);
        c->p += 2;
        return n;
    }
    if (!parse_fields(c, &n->kids)) {
        free_node(n);
        return NULL;
    }
    return n;
}

/* Parses a whole message (field*) into an object of those fields; NULL when it does not parse. */
static Node *parse_message(const char *s, size_t len)
{
    Cur c;
    Node *msg = mk("", 0, 'O', NULL);
    c.p = s;
    c.end = s + len;
    while (c.p < c.end) {
        Node *f = parse_field(&c);
        if (!f) {
            free_node(msg);
            return NULL;
        }
        append(&msg->kids, f);
    }
    return msg;
}

static void put_node(Buf *b, const Node *n)
{
    const Node *k;
    puts_(b, n->key);
    puts_(b, "=");
    if (n->action)
        put(b, &n->action, 1);
    switch (n->type) {
    case 'S':
        putf(b, "%ld:", (long)strlen(n->text));
        puts_(b, n->text);
        puts_(b, ";");
        break;
    case 'O':
        for (k = n->kids; k; k = k->next)
            put_node(b, k);
        puts_(b, ";");
        break;
    default:
        puts_(b, n->text);
        puts_(b, ";");
    }
}

static void put_str(Buf *b, const char *key, const char *value)
{
    Node *n = mk(key, ' ', 'S', value);
    put_node(b, n);
    free_node(n);
}

/* ------------------------------------------------------------------------------------------ */
/* State                                                                                       */
/* ------------------------------------------------------------------------------------------ */

typedef struct Act { char *type, *name, *value; struct Act *next; } Act;

typedef struct Sess {
    int status, error, level;
    long start, lastuse;
    char *uid, *login, *token, *location;
    Act *acts;
    struct Sess *next;       /* in the list of logged-in sessions */
} Sess;

/* {name, value} rows: the first member of a request and of a scheme. */
typedef struct Rows { int n; char **rows; } Rows;

typedef struct Req { Rows p; char *type, *resource, *op; } Req;

typedef struct Scheme { Rows p; char *name, *url; int mask, level; } Scheme;

enum { FREE = 0, REQUEST, SCHEME, SESSION };

typedef struct Obj { int kind; void *p; } Obj;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int initialized;
static char *config_file;
static Node *config;         /* an object of the items: key the name, text the value */
static Node *store;          /* the top-level objects of the store, in file order */
static Sess *sessions;       /* logged-in sessions */
static Node *admin_tokens;   /* tokens issued to administrators */
static long cache_updates, serial;
static Obj *objs;
static int nobjs;

static char *fresh(const char *prefix)
{
    char tmp[64];
    snprintf(tmp, sizeof tmp, "%s%lx%04lx", prefix, ++serial, (long)(rand() & 0xffff));
    return strdup(tmp);
}

static int new_handle(int kind, void *p)
{
    int i;
    for (i = 0; i < nobjs && objs[i].kind != FREE; i++)
        ;
    if (i == nobjs) {
        objs = realloc(objs, ++nobjs * sizeof *objs);
    }
    objs[i].kind = kind;
    objs[i].p = p;
    return i + 1;
}

static void *get(int handle, int kind)
{
    return handle >= 1 && handle <= nobjs && objs[handle - 1].kind == kind ? objs[handle - 1].p : NULL;
}

static void free_rows(char **rows, int n)
{
    int i;
    for (i = 0; i < 2 * n; i++)
        free(rows[i]);
    free(rows);
}

static char **copy_rows(char **rows, int n)
{
    char **c = calloc(2 * n + 1, sizeof *c);
    int i;
    for (i = 0; i < 2 * n; i++)
        c[i] = dup(rows[i]);
    return c;
}

static const char *row_value(char **rows, int n, const char *name)
{
    int i;
    for (i = 0; i < n; i++)
        if (same(rows[2 * i], name))
            return rows[2 * i + 1];
    return NULL;
}

static void free_acts(Act *a)
{
    while (a) {
        Act *next = a->next;
        free(a->type);
        free(a->name);
        free(a->value);
        free(a);
        a = next;
    }
}

static Act *copy_acts(const Act *a)
{
    Act *head = NULL, **tail = &head;
    for (; a; a = a->next) {
        *tail = calloc(1, sizeof **tail);
        (*tail)->type = dup(a->type);
        (*tail)->name = dup(a->name);
        (*tail)->value = dup(a->value);
        tail = &(*tail)->next;
    }
    return head;
}

static void free_sess(Sess *s)
{
    free(s->uid);
    free(s->login);
    free(s->token);
    free(s->location);
    free_acts(s->acts);
    free(s);
}

static Sess *copy_sess(const Sess *s, int with_actions)
{
    Sess *c = calloc(1, sizeof *c);
    *c = *s;
    c->uid = dup(s->uid);
    c->login = dup(s->login);
    c->token = dup(s->token);
    c->location = dup(s->location);
    c->acts = with_actions ? copy_acts(s->acts) : NULL;
    c->next = NULL;
    return c;
}

static void drop_state(void)
{
    initialized = 0;
    free(config_file);
    config_file = NULL;
    free_node(config);
    config = NULL;
    free_list(store);
    store = NULL;
    free_list(admin_tokens);
    admin_tokens = NULL;
    while (sessions) {
        Sess *next = sessions->next;
        free_sess(sessions);
        sessions = next;
    }
    cache_updates = 0;
}

static int count(const char *key)
{
    int n = 0;
    Node *k;
    for (k = store; k; k = k->next)
        n += strcmp(k->key, key) == 0;
    return n;
}

static Node *find(const char *key, const char *field, const char *value)
{
    Node *k;
    for (k = store; k; k = k->next)
        if (strcmp(k->key, key) == 0 && same(str(k, field), value))
            return k;
    return NULL;
}

/* ------------------------------------------------------------------------------------------ */
/* JNI helpers                                                                                 */
/* ------------------------------------------------------------------------------------------ */

static void fail(JNIEnv *env, const char *msg)
{
    jclass c = (*env)->FindClass(env, "com/brivavel/access/ObAccessException");
    if (c)
        (*env)->ThrowNew(env, c, msg);
}

static char *jstr(JNIEnv *env, jstring s)
{
    const char *u;
    char *r;
    if (!s)
        return NULL;
    u = (*env)->GetStringUTFChars(env, s, NULL);
    r = strdup(u);
    (*env)->ReleaseStringUTFChars(env, s, u);
    return r;
}

static jstring jnew(JNIEnv *env, const char *s)
{
    return s ? (*env)->NewStringUTF(env, s) : NULL;
}

/* Reads {name, value} rows from a String[][]; a null array gives none. */
static char **read_rows(JNIEnv *env, jobjectArray arr, int *n)
{
    int i, len = arr ? (*env)->GetArrayLength(env, arr) : 0;
    char **rows = calloc(2 * len + 1, sizeof *rows);
    for (i = 0; i < len; i++) {
        jobjectArray row = (*env)->GetObjectArrayElement(env, arr, i);
        if (row && (*env)->GetArrayLength(env, row) >= 2) {
            rows[2 * i] = jstr(env, (*env)->GetObjectArrayElement(env, row, 0));
            rows[2 * i + 1] = jstr(env, (*env)->GetObjectArrayElement(env, row, 1));
        }
        (*env)->DeleteLocalRef(env, row);
    }
    *n = len;
    return rows;
}

/* Writes {name, value} rows into a String[][], no more than it holds; returns how many. */
static jint fill_rows(JNIEnv *env, jobjectArray arr, char **rows, int n)
{
    jclass sc = (*env)->FindClass(env, "java/lang/String");
    int i, len = arr ? (*env)->GetArrayLength(env, arr) : 0;
    for (i = 0; i < n && i < len; i++) {
        jobjectArray row = (*env)->NewObjectArray(env, 2, sc, NULL);
        (*env)->SetObjectArrayElement(env, row, 0, jnew(env, rows[2 * i]));
        (*env)->SetObjectArrayElement(env, row, 1, jnew(env, rows[2 * i + 1]));
        (*env)->SetObjectArrayElement(env, arr, i, row);
        (*env)->DeleteLocalRef(env, row);
    }
    return i;
}

/* ------------------------------------------------------------------------------------------ */
/* 1. Configuration and 2. the store file                                                      */
/* ------------------------------------------------------------------------------------------ */

static char *trim(char *s)
{
    char *e;
    while (isspace((unsigned char)*s))
        s++;
    e = s + strlen(s);
    while (e > s && isspace((unsigned char)e[-1]))
        *--e = 0;
    return s;
}

static char *read_line(FILE *f)
{
    Buf b = {0};
    int ch;
    while ((ch = fgetc(f)) != EOF && ch != '\n') {
        char c = (char)ch;
        put(&b, &c, 1);
    }
    if (ch == EOF && !b.s)
        return NULL;
    return b.s ? b.s : strdup("");
}

/* Loads the store; on a line that does not parse, writes the error and returns 0. */
static int load_store(const char *path, char *err, size_t errlen)
{
    FILE *f = fopen(path, "r");
    char *line;
    int no = 0;
    if (!f) {
        snprintf(err, errlen, "cannot read policy store %s", path);
        return 0;
    }
    while ((line = read_line(f))) {
        char *t = trim(line);
        Node *fields;
        no++;
        if (*t && *t != '#') {
            if (!(fields = parse_message(t, strlen(t)))) {
                snprintf(err, errlen, "%s line %d does not parse: %.60s", path, no, t);
                free(line);
                fclose(f);
                return 0;
            }
            append(&store, fields->kids);
            fields->kids = NULL;
            free_node(fields);
        }
        free(line);
    }
    fclose(f);
    return 1;
}

static void initialize(JNIEnv *env, jstring file)
{
    char *path = file ? jstr(env, file) : strdup("obaccess.conf");
    char err[512];
    const char *item;
    FILE *f;
    char *line;
    drop_state();
    f = fopen(path, "r");
    if (!f) {
        snprintf(err, sizeof err, "cannot read configuration file %s", path);
        free(path);
        fail(env, err);
        return;
    }
    config = mk("", 0, 'O', NULL);
    while ((line = read_line(f))) {
        char *t = trim(line), *eq = strchr(t, '=');
        if (*t && *t != '#' && eq) {
            *eq = 0;
            append(&config->kids, mk(trim(t), 0, 'S', trim(eq + 1)));
        }
        free(line);
    }
    fclose(f);
    config_file = path;
    item = str(config, "policyStore");
    if (item) {
        Buf p = {0};
        const char *slash = strrchr(path, '/');
        if (item[0] != '/' && slash)
            put(&p, path, slash - path + 1);
        puts_(&p, item);
        if (!load_store(p.s, err, sizeof err)) {
            drop_state();
            free(p.s);
            fail(env, err);
            return;
        }
        free(p.s);
    }
    initialized = 1;
}

JNIEXPORT void JNICALL Java_com_brivavel_access_ObConfig_jni_1initialize(JNIEnv *env, jclass cls, jstring file)
{
    pthread_mutex_lock(&lock);
    initialize(env, file);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_brivavel_access_ObConfig_jni_1delete(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    drop_state();
    pthread_mutex_unlock(&lock);
}

static int number_of_items(void)
{
    int n = 0;
    Node *k;
    for (k = config ? config->kids : NULL; k; k = k->next)
        n++;
    return n;
}

JNIEXPORT jint JNICALL Java_com_brivavel_access_ObConfig_jni_1getNumberOfItems(JNIEnv *env, jclass cls)
{
    int n;
    pthread_mutex_lock(&lock);
    if (!initialized)
        fail(env, "not initialized");
    n = number_of_items();
    pthread_mutex_unlock(&lock);
    return n;
}

JNIEXPORT jint JNICALL Java_com_brivavel_access_ObConfig_jni_1getAllItems(JNIEnv *env, jclass cls, jobjectArray items)
{
    int n;
    jint r;
    char **rows;
    Node *k;
    pthread_mutex_lock(&lock);
    if (!initialized) {
        pthread_mutex_unlock(&lock);
        fail(env, "not initialized");
        return 0;
    }
    rows = calloc(2 * number_of_items() + 1, sizeof *rows);
    for (n = 0, k = config->kids; k; k = k->next, n++) {
        rows[2 * n] = dup(k->key);
        rows[2 * n + 1] = dup(k->text);
    }
    r = fill_rows(env, items, rows, n);
    free_rows(rows, n);
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_brivavel_access_ObConfig_jni_1getItem(JNIEnv *env, jclass cls, jstring name)
{
    char *n = jstr(env, name);
    jstring r = NULL;
    pthread_mutex_lock(&lock);
    if (!initialized)
        fail(env, "not initialized");
    else if (n)
        r = jnew(env, str(config, n));
    pthread_mutex_unlock(&lock);
    free(n);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_brivavel_access_ObConfig_jni_1getSDKVersion(JNIEnv *env, jclass cls)
{
    return jnew(env, STANDIN_VERSION);
}

JNIEXPORT jstring JNICALL Java_com_brivavel_access_ObConfig_jni_1getNAPVersion(JNIEnv *env, jclass cls)
{
    return jnew(env, STANDIN_VERSION);
}

/* ------------------------------------------------------------------------------------------ */
/* 5. Diagnostics                                                                              */
/* ------------------------------------------------------------------------------------------ */

static jint diagnostics(JNIEnv *env, jobjectArray results, int which)
{
    char *rows[8], num[4][24];
    int n = 0, i, sess = 0;
    Sess *s;
    jint r;
    pthread_mutex_lock(&lock);
    if (!initialized) {
        pthread_mutex_unlock(&lock);
        return 0;
    }
    for (s = sessions; s; s = s->next)
        sess++;
    if (which == 0) {
        snprintf(num[0], 24, "%d", count("domain"));
        snprintf(num[1], 24, "%d", count("authnScheme"));
        snprintf(num[2], 24, "%d", sess);
        snprintf(num[3], 24, "%ld", cache_updates);
        rows[0] = "PolicyDomains"; rows[1] = num[0];
        rows[2] = "AuthenticationSchemes"; rows[3] = num[1];
        rows[4] = "Sessions"; rows[5] = num[2];
        rows[6] = "CacheUpdates"; rows[7] = num[3];
        n = 4;
    } else if (which == 1) {
        snprintf(num[0], 24, "%d", number_of_items());
        rows[0] = "SDKVersion"; rows[1] = STANDIN_VERSION;
        rows[2] = "ConfigFile"; rows[3] = config_file;
        rows[4] = "ConfigItems"; rows[5] = num[0];
        n = 3;
    } else {
        snprintf(num[0], 24, "%d", count("user"));
        snprintf(num[1], 24, "%d", count("admin"));
        rows[0] = "Users"; rows[1] = num[0];
        rows[2] = "Administrators"; rows[3] = num[1];
        n = 2;
    }
    for (i = 0; i < 2 * n; i++)
        rows[i] = strdup(rows[i]);
    r = fill_rows(env, results, rows, n);
    for (i = 0; i < 2 * n; i++)
        free(rows[i]);
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jint JNICALL Java_com_brivavel_access_ObDiagnostic_jni_1getServerDiagnosticInfo(JNIEnv *env, jclass cls, jobjectArray results)
{
    return diagnostics(env, results, 0);
}

JNIEXPORT jint JNICALL Java_com_brivavel_access_ObDiagnostic_jni_1getClientDiagnosticInfo(JNIEnv *env, jclass cls, jobjectArray results)
{
    return diagnostics(env, results, 1);
}

JNIEXPORT jint JNICALL Java_com_brivavel_access_ObDiagnostic_jni_1getDirectoryDiagnosticInfo(JNIEnv *env, jclass cls, jobjectArray results)
{
    return diagnostics(env, results, 2);
}

/* ------------------------------------------------------------------------------------------ */
/* 4. Policy decisions                                                                         */
/* ------------------------------------------------------------------------------------------ */

/* "//host[:port]/path" has the path "/path"; anything else is its own path. */
static const char *path_of(const char *resource)
{
    const char *slash;
    if (!resource || strncmp(resource, "//", 2) != 0)
        return resource;
    slash = strchr(resource + 2, '/');
    return slash ? slash : "/";
}

/* The enabled domain whose resource of that type has the longest URL prefix of the path. */
static Node *match_domain(const char *type, const char *path)
{
    Node *d, *r, *best = NULL;
    size_t longest = 0;
    if (!path)
        return NULL;
    for (d = store; d; d = d->next) {
        if (strcmp(d->key, "domain") != 0 || !is_true(d, "enab"))
            continue;
        for (r = d->kids; r; r = r->next) {
            const char *url = str(r, "url"), *rtype = str(r, "type");
            if (strcmp(r->key, "resources") != 0 || !begins(url, path))
                continue;
            if (rtype && *rtype && !same(rtype, type))
                continue;
            if (!best || strlen(url) > longest) {
                best = d;
                longest = strlen(url);
            }
        }
    }
    return best;
}

static int conditions_match(const Node *cond, const char *login, const char *uid, const char *ip)
{
    Node *k;
    if (!cond)
        return 0;
    for (k = cond->kids; k; k = k->next) {
        if (strcmp(k->key, "person") == 0) {
            const char *pl = str(k, "login"), *pu = str(k, "uid");
            if ((pl && *pl && same(pl, login)) || (pu && *pu && same(pu, uid)))
                return 1;
        }
        if (strcmp(k->key, "ip") == 0 && k->type == 'S' && *k->text && same(k->text, ip))
            return 1;
    }
    return 0;
}

/* Decides a user by the domain's enabled authorization rules; *rule is the deciding one. */
static int decide(const Node *domain, const char *login, const char *uid, const char *ip, Node **rule)
{
    Node *r, *allow = NULL, *deny = NULL, *takes = NULL;
    *rule = NULL;
    if (!domain)
        return INCONCLUSIVE;
    for (r = domain->kids; r; r = r->next) {
        if (strcmp(r->key, "authz") != 0 || !is_true(r, "enab"))
            continue;
        if (conditions_match(child(r, "allow"), login, uid, ip)) {
            if (!allow)
                allow = r;
            if (!takes && is_true(r, "takes"))
                takes = r;
        }
        if (!deny && conditions_match(child(r, "deny"), login, uid, ip))
            deny = r;
    }
    if (deny && !takes) {
        *rule = deny;
        return DENIED;
    }
    *rule = deny ? takes : allow;
    return *rule ? ALLOWED : INCONCLUSIVE;
}

static Node *domain_scheme(const Node *domain)
{
    const char *name = str(child(domain, "authn"), "scheme");
    return name ? find("authnScheme", "name", name) : NULL;
}

/* ------------------------------------------------------------------------------------------ */
/* 3. Access manager                                                                           */
/* ------------------------------------------------------------------------------------------ */

static char *am_exception(int code, const char *p1)
{
    Buf b = {0};
    putf(&b, "v= 1;except=code= %ld;", code);
    if (p1)
        put_str(&b, "p1", p1);
    puts_(&b, ";");
    return b.s;
}

static int name_matches(const char *have, const char *want, int crit)
{
    size_t hl, wl;
    if (!want || !*want)
        return 1;
    if (!have)
        return 0;
    hl = strlen(have);
    wl = strlen(want);
    switch (crit) {
    case 1:
        return strstr(have, want) != NULL;
    case 2: {
        char *words = strdup(want), *save, *w;
        const char *p = have;
        for (w = strtok_r(words, " \t", &save); w && p; w = strtok_r(NULL, " \t", &save))
            if ((p = strstr(p, w)))
                p += strlen(w);
        free(words);
        return p != NULL;
    }
    case 3:
        return strncmp(have, want, wl) == 0;
    case 4:
        return hl >= wl && strcmp(have + hl - wl, want) == 0;
    default:
        return strcmp(have, want) == 0;
    }
}

static char *am_get(Node *msg, const char *key, Buf *b)
{
    long len = num(msg, "len", 0), n = 0;
    const char *name = str(msg, "name");
    int crit = (int)num(msg, "crit", 0);
    Node *k;
    for (k = store; k; k = k->next) {
        if (strcmp(k->key, key) != 0 || !name_matches(str(k, "name"), name, crit))
            continue;
        if (len > 0 && n >= len)
            break;
        put_node(b, k);
        n++;
    }
    return b->s;
}

static char *am_set(Node *msg, const char *key, Buf *b)
{
    long action = num(msg, "action", -1);
    Node *obj = child(msg, key), *found = NULL, **at, *id;
    const char *name = str(obj, "name"), *sent_id = str(obj, "id");
    if (!obj || obj->type != 'O')
        return am_exception(406, key);
    if (action == 0) {
        if (!name || !*name)
            return am_exception(418, NULL);
        if (find(key, "name", name))
            return am_exception(404, name);
    } else if (action == 1 || action == 2) {
        found = sent_id ? find(key, "id", sent_id) : find(key, "name", name);
        if (!found)
            return am_exception(405, sent_id ? sent_id : name);
    } else {
        return am_exception(411, NULL);
    }
    for (at = &store; *at && *at != found; at = &(*at)->next)
        ;
    if (action == 2) {
        *at = found->next;
        free_node(found);
    } else {
        Node *copy = copy_node(obj), **kid = &copy->kids;
        char *idv = action == 0 ? fresh("") : dup(str(found, "id"));
        while (*kid) {
            if (strcmp((*kid)->key, "id") == 0) {
                Node *drop = *kid;
                *kid = drop->next;
                free_node(drop);
            } else {
                kid = &(*kid)->next;
            }
        }
        id = mk("id", ' ', 'S', idv ? idv : "");
        free(idv);
        id->next = copy->kids;
        copy->kids = id;
        copy->next = found ? found->next : NULL;
        *at = copy;
        if (found)
            free_node(found);
    }
    if (num(msg, "update", 0) == 1)
        cache_updates++;
    return b->s;
}

static char *am_test(Node *msg, Buf *b)
{
    Node *test = child(msg, "test"), *domain, *u;
    const char *path = path_of(str(test, "url")), *ip = str(test, "ip");
    if (!test)
        return am_exception(406, "test");
    domain = match_domain(str(test, "restype"), path);
    puts_(b, "results= ");
    if (domain && str(domain, "name"))
        put_str(b, "domain", str(domain, "name"));
    for (u = test->kids; u; u = u->next) {
        Node *rule, *p;
        int status;
        if (strcmp(u->key, "user") != 0)
            continue;
        status = decide(domain, str(u, "login"), str(u, "uid"), ip, &rule);
        if ((status == ALLOWED && is_false(test, "showallowed")) ||
            (status == DENIED && is_false(test, "showdenied")))
            continue;
        puts_(b, "result= ");
        put_node(b, u);
        if (domain && is_true(test, "showpolicy"))
            for (p = domain->kids; p; p = p->next)
                if (strcmp(p->key, "policy") == 0 && begins(str(p, "url"), path)) {
                    if (str(p, "name"))
                        put_str(b, "policy", str(p, "name"));
                    break;
                }
        if (is_true(test, "showexpr") && str(child(domain, "authzExpr"), "expr"))
            put_str(b, "expr", str(child(domain, "authzExpr"), "expr"));
        putf(b, "authz= %ld;", status);
        if (rule && is_true(test, "showdetrules") && str(rule, "name"))
            put_str(b, "detrule", str(rule, "name"));
        puts_(b, ";");
    }
    puts_(b, ";");
    return b->s;
}

static char *am_request(const char *req)
{
    Node *msg;
    Buf b = {0};
    char *reply;
    long type;
    if (!req || !(msg = parse_message(req, strlen(req))))
        return am_exception(406, NULL);
    type = num(msg, "req", -1);
    if (type < 0) {
        free_node(msg);
        return am_exception(406, "req");
    }
    if (type != 26) {
        const char *tok = str(msg, "admtok");
        Node *t;
        for (t = admin_tokens; t && !same(t->text, tok); t = t->next)
            ;
        if (!t) {
            free_node(msg);
            return am_exception(402, NULL);
        }
    }
    putf(&b, "v= 1;req= %ld;", type);
    switch (type) {
    case 26: {
        const char *id = str(msg, "admid");
        Node *a = find("admin", "login", id);
        if (!a || !same(str(a, "pw"), str(msg, "admpw"))) {
            reply = am_exception(401, id);
            break;
        }
        append(&admin_tokens, mk("admtok", ' ', 'S', NULL));
        for (a = admin_tokens; a->next; a = a->next)
            ;
        a->text = fresh("adm");
        put_str(&b, "admtok", a->text);
        reply = b.s;
        break;
    }
    case 0: reply = am_get(msg, "domain", &b); break;
    case 3: reply = am_get(msg, "authnScheme", &b); break;
    case 4: reply = am_get(msg, "authzScheme", &b); break;
    case 5: reply = am_get(msg, "resType", &b); break;
    case 6: reply = am_get(msg, "hostID", &b); break;
    case 7: {
        Node *m;
        for (m = store; m && strcmp(m->key, "masterAudit") != 0; m = m->next)
            ;
        if (m)
            put_node(&b, m);
        reply = b.s;
        break;
    }
    case 10: reply = am_test(msg, &b); break;
    case 11: reply = am_set(msg, "domain", &b); break;
    case 14: reply = am_set(msg, "authnScheme", &b); break;
    default: reply = am_exception(411, NULL);
    }
    if (reply != b.s)
        free(b.s);
    free_node(msg);
    return reply;
}

static long managers;

JNIEXPORT jint JNICALL Java_com_brivavel_accessmgr_ObAccessManager_jni_1getNativeAccessManager(JNIEnv *env, jobject self)
{
    jint id;
    pthread_mutex_lock(&lock);
    id = initialized ? (jint)++managers : 0;
    pthread_mutex_unlock(&lock);
    return id;
}

JNIEXPORT void JNICALL Java_com_brivavel_accessmgr_ObAccessManager_jni_1deleteNativeAccessManager(JNIEnv *env, jobject self, jint id)
{
}

JNIEXPORT jstring JNICALL Java_com_brivavel_accessmgr_ObAccessManager_jni_1AccessManagementRequest(JNIEnv *env, jobject self, jint id, jstring req)
{
    char *r = jstr(env, req), *reply;
    jstring j;
    pthread_mutex_lock(&lock);
    reply = am_request(r);
    pthread_mutex_unlock(&lock);
    j = jnew(env, reply);
    free(reply);
    free(r);
    return j;
}

JNIEXPORT jstring JNICALL Java_com_brivavel_accessmgr_ObAMException_jni_1toString(JNIEnv *env, jobject self, jstring serialized)
{
    char *s = jstr(env, serialized);
    Node *msg, *e;
    Buf b = {0};
    const char *keys[] = { "p1", "p2", "p3", "p4", "p5" };
    int i, n = 0;
    jstring r = NULL;
    if (s && (msg = parse_message(s, strlen(s)))) {
        if ((e = child(msg, "except"))) {
            puts_(&b, "ObAMException ");
            puts_(&b, child(e, "code") ? child(e, "code")->text : "400");
            for (i = 0; i < 5; i++)
                if (str(e, keys[i])) {
                    puts_(&b, n++ ? ", " : ": ");
                    puts_(&b, str(e, keys[i]));
                }
            r = jnew(env, b.s);
            free(b.s);
        }
        free_node(msg);
    }
    free(s);
    return r;
}

/* Takes the lock for a constructor; before initialize it throws instead and gives 0. */
static int lock_initialized(JNIEnv *env)
{
    pthread_mutex_lock(&lock);
    if (initialized)
        return 1;
    pthread_mutex_unlock(&lock);
    fail(env, "not initialized");
    return 0;
}

/* ------------------------------------------------------------------------------------------ */
/* 6. Runtime: resource requests                                                               */
/* ------------------------------------------------------------------------------------------ */

JNIEXPORT jint JNICALL Java_com_brivavel_access_ObResourceRequest_initCppSide(JNIEnv *env, jobject self,
    jstring type, jstring resource, jstring op, jobjectArray params)
{
    Req *r;
    jint h;
    if (!lock_initialized(env))
        return -1;
    r = calloc(1, sizeof *r);
    r->resource = jstr(env, resource);
    if (!r->resource || !*r->resource) {
        free(r->resource);
        free(r);
        pthread_mutex_unlock(&lock);
        fail(env, "empty resource");
        return -1;
    }
    r->type = jstr(env, type);
    r->op = jstr(env, op);
    r->p.rows = read_rows(env, params, &r->p.n);
    h = new_handle(REQUEST, r);
    pthread_mutex_unlock(&lock);
    return h;
}

static Node *request_domain(const Req *r)
{
    return r ? match_domain(r->type, path_of(r->resource)) : NULL;
}

JNIEXPORT jboolean JNICALL Java_com_brivavel_access_ObResourceRequest_jni_1isProtected(JNIEnv *env, jobject self, jint handle)
{
    jboolean p;
    pthread_mutex_lock(&lock);
    p = request_domain(get(handle, REQUEST)) != NULL;
    pthread_mutex_unlock(&lock);
    return p;
}

/* The number of rows of a request or a scheme, or with results, the rows written into them; a
   bad handle gives 0. */
static jint rows_of(JNIEnv *env, jobjectArray results, int handle, int kind)
{
    Rows *p;
    jint n = 0;
    pthread_mutex_lock(&lock);
    p = get(handle, kind);
    if (p)
        n = results ? fill_rows(env, results, p->rows, p->n) : p->n;
    pthread_mutex_unlock(&lock);
    return n;
}

JNIEXPORT jint JNICALL Java_com_brivavel_access_ObResourceRequest_jni_1getNumberOfAuthorizationParameters(JNIEnv *env, jobject self, jint handle)
{
    return rows_of(env, NULL, handle, REQUEST);
}

JNIEXPORT jint JNICALL Java_com_brivavel_access_ObResourceRequest_jni_1getAuthorizationParameters(JNIEnv *env, jobject self, jobjectArray results, jint handle)
{
    return rows_of(env, results, handle, REQUEST);
}

static void free_req(Req *r)
{
    free(r->type);
    free(r->resource);
    free(r->op);
    free_rows(r->p.rows, r->p.n);
    free(r);
}

static void free_scheme(Scheme *s)
{
    free(s->name);
    free(s->url);
    free_rows(s->p.rows, s->p.n);
    free(s);
}

/* Drops a handle of the given kind; a bad handle is ignored. */
static void delete_handle(int handle, int kind)
{
    void *p;
    pthread_mutex_lock(&lock);
    p = get(handle, kind);
    if (p) {
        if (kind == REQUEST)
            free_req(p);
        else if (kind == SCHEME)
            free_scheme(p);
        else
            free_sess(p);
        objs[handle - 1].kind = FREE;
    }
    pthread_mutex_unlock(&lock);
}

/* Copies the state behind a handle into a new handle; a bad handle gives -1. */
static jint clone_handle(int handle, int kind)
{
    void *p, *c = NULL;
    jint h = -1;
    pthread_mutex_lock(&lock);
    p = get(handle, kind);
    if (p && kind == REQUEST) {
        Req *r = p, *n = calloc(1, sizeof *n);
        n->type = dup(r->type);
        n->resource = dup(r->resource);
        n->op = dup(r->op);
        n->p.n = r->p.n;
        n->p.rows = copy_rows(r->p.rows, r->p.n);
        c = n;
    } else if (p && kind == SCHEME) {
        Scheme *s = p, *n = calloc(1, sizeof *n);
        *n = *s;
        n->name = dup(s->name);
        n->url = dup(s->url);
        n->p.rows = copy_rows(s->p.rows, s->p.n);
        c = n;
    } else if (p) {
        c = copy_sess(p, 1);
    }
    if (c)
        h = new_handle(kind, c);
    pthread_mutex_unlock(&lock);
    return h;
}

JNIEXPORT void JNICALL Java_com_brivavel_access_ObResourceRequest_jni_1delete(JNIEnv *env, jobject self, jint handle)
{
    delete_handle(handle, REQUEST);
}

JNIEXPORT jint JNICALL Java_com_brivavel_access_ObResourceRequest_jni_1clone(JNIEnv *env, jobject self, jobject copy, jint handle)
{
    return clone_handle(handle, REQUEST);
}

/* ------------------------------------------------------------------------------------------ */
/* 6. Runtime: the authentication scheme of a request                                          */
/* ------------------------------------------------------------------------------------------ */

JNIEXPORT jint JNICALL Java_com_brivavel_access_ObAuthenticationScheme_initCppSide(JNIEnv *env, jobject self, jint request)
{
    Scheme *s;
    Node *node, *k;
    jint h;
    if (!lock_initialized(env))
        return -1;
    s = calloc(1, sizeof *s);
    node = request == -1 ? NULL : domain_scheme(request_domain(get(request, REQUEST)));
    s->name = strdup(node && str(node, "name") ? str(node, "name") : "");
    s->url = dup(str(node, "url"));
    s->level = (int)num(node, "level", 0);
    switch (num(node, "method", 0)) {
    case 2: s->mask = 1; break;
    case 3: s->mask = 2; break;
    case 4: s->mask = 4; break;
    }
    if (is_true(node, "ssl"))
        s->mask += 8;
    s->p.rows = calloc(1, sizeof *s->p.rows);
    for (k = node ? node->kids : NULL; k; k = k->next) {
        const char *colon;
        if (strcmp(k->key, "param") != 0 || k->type != 'S')
            continue;
        colon = strchr(k->text, ':');
        s->p.rows = realloc(s->p.rows, (2 * s->p.n + 3) * sizeof *s->p.rows);
        s->p.rows[2 * s->p.n] = colon ? strndup(k->text, colon - k->text) : strdup(k->text);
        s->p.rows[2 * s->p.n + 1] = strdup(colon ? colon + 1 : "");
        s->p.n++;
    }
    h = new_handle(SCHEME, s);
    pthread_mutex_unlock(&lock);
    return h;
}

#define SCHEME_GETTER(jtype, name, expr, none)                                                    \
JNIEXPORT jtype JNICALL Java_com_brivavel_access_ObAuthenticationScheme_jni_1##name(JNIEnv *env, \
    jobject self, jint handle)                                                                    \
{                                                                                                 \
    Scheme *s;                                                                                    \
    jtype r;                                                                                      \
    pthread_mutex_lock(&lock);                                                                    \
    s = get(handle, SCHEME);                                                                      \
    r = s ? (expr) : (none);                                                                      \
    pthread_mutex_unlock(&lock);                                                                  \
    return r;                                                                                     \
}

SCHEME_GETTER(jstring, getName, jnew(env, s->name), NULL)
SCHEME_GETTER(jint, getMask, s->mask, 0)
SCHEME_GETTER(jint, getLevel, s->level, 0)
SCHEME_GETTER(jstring, getRedirectUrl, jnew(env, s->url), NULL)

JNIEXPORT jstring JNICALL Java_com_brivavel_access_ObAuthenticationScheme_jni_1getChallengeParameter(JNIEnv *env, jobject self, jstring name, jint handle)
{
    char *n = jstr(env, name);
    Scheme *s;
    jstring r;
    pthread_mutex_lock(&lock);
    s = get(handle, SCHEME);
    r = s ? jnew(env, row_value(s->p.rows, s->p.n, n)) : NULL;
    pthread_mutex_unlock(&lock);
    free(n);
    return r;
}

JNIEXPORT jint JNICALL Java_com_brivavel_access_ObAuthenticationScheme_jni_1getNumberOfChallengeParameters(JNIEnv *env, jobject self, jint handle)
{
    return rows_of(env, NULL, handle, SCHEME);
}

JNIEXPORT jint JNICALL Java_com_brivavel_access_ObAuthenticationScheme_jni_1getAllChallengeParameters(JNIEnv *env, jobject self, jobjectArray results, jint handle)
{
    return rows_of(env, results, handle, SCHEME);
}

JNIEXPORT void JNICALL Java_com_brivavel_access_ObAuthenticationScheme_jni_1delete(JNIEnv *env, jobject self, jint handle)
{
    delete_handle(handle, SCHEME);
}

JNIEXPORT jint JNICALL Java_com_brivavel_access_ObAuthenticationScheme_jni_1clone(JNIEnv *env, jobject self, jobject copy, jint handle)
{
    return clone_handle(handle, SCHEME);
}

/* ------------------------------------------------------------------------------------------ */
/* 6. Runtime: user sessions                                                                   */
/* ------------------------------------------------------------------------------------------ */

/* Adds the success actions of a rule, taking ATTRIBUTE values from the user's fields. */
static void add_actions(Sess *s, const Node *rule)
{
    const Node *user = find("user", "login", s->login), *a;
    Act **tail = &s->acts;
    while (*tail)
        tail = &(*tail)->next;
    for (a = rule ? rule->kids : NULL; a; a = a->next) {
        const char *value = str(a, "value");
        if (strcmp(a->key, "success") != 0)
            continue;
        *tail = calloc(1, sizeof **tail);
        (*tail)->type = dup(str(a, "type"));
        (*tail)->name = dup(str(a, "name"));
        if (num(a, "vtype", 0) == 2)
            value = same(value, "uid") || same(value, "name") || same(value, "login") ? str(user, value) : NULL;
        (*tail)->value = dup(value);
        tail = &(*tail)->next;
    }
}

static Sess *logged_in(const char *token)
{
    Sess *s;
    for (s = sessions; s && !same(s->token, token); s = s->next)
        ;
    return token ? s : NULL;
}

JNIEXPORT jint JNICALL Java_com_brivavel_access_ObUserSession_initCppSideAuthenticate(JNIEnv *env, jobject self,
    jint request, jobjectArray params, jstring authScheme)
{
    int n;
    char **rows, *scheme_name;
    const char *userid, *password;
    Node *domain, *scheme, *user;
    Sess *s;
    jint h;
    if (!lock_initialized(env))
        return -1;
    rows = read_rows(env, params, &n);
    scheme_name = jstr(env, authScheme);
    domain = request_domain(get(request, REQUEST));
    scheme = scheme_name ? find("authnScheme", "name", scheme_name) : domain_scheme(domain);
    userid = row_value(rows, n, "userid");
    password = row_value(rows, n, "password");
    user = find("user", "login", userid);
    s = calloc(1, sizeof *s);
    if (!userid || !password) {
        s->status = AWAITINGLOGIN;
        s->error = ERR_NEED_MORE_DATA;
    } else if (!user) {
        s->status = LOGINFAILED;
        s->error = ERR_NO_USER;
    } else if (!same(str(user, "pw"), password)) {
        s->status = LOGINFAILED;
        s->error = ERR_WRONG_PASSWORD;
    } else {
        s->status = LOGGEDIN;
        s->error = OK;
        s->uid = dup(str(user, "uid"));
        s->login = dup(userid);
        s->level = (int)num(scheme, "level", 0);
        s->start = s->lastuse = (long)time(NULL);
        s->token = fresh("ses");
        add_actions(s, child(domain, "authn"));
        Sess *record = copy_sess(s, 1);
        record->next = sessions;
        sessions = record;
    }
    h = new_handle(SESSION, s);
    free_rows(rows, n);
    free(scheme_name);
    pthread_mutex_unlock(&lock);
    return h;
}

static jint resume(JNIEnv *env, jstring token, jboolean loadAllActions)
{
    char *t = jstr(env, token);
    Sess *s, *found;
    jint h;
    if (!lock_initialized(env)) {
        free(t);
        return -1;
    }
    found = logged_in(t);
    if (found) {
        s = copy_sess(found, loadAllActions);
    } else {
        s = calloc(1, sizeof *s);
        s->status = LOGGEDOUT;
        s->error = ERR_NOT_LOGGED_IN;
    }
    h = new_handle(SESSION, s);
    pthread_mutex_unlock(&lock);
    free(t);
    return h;
}

JNIEXPORT jint JNICALL Java_com_brivavel_access_ObUserSession_initCppSide(JNIEnv *env, jobject self, jstring token)
{
    return resume(env, token, JNI_TRUE);
}

JNIEXPORT jint JNICALL Java_com_brivavel_access_ObUserSession_initCppSidewithlazyload(JNIEnv *env, jobject self, jstring token, jboolean loadAllActions)
{
    return resume(env, token, loadAllActions);
}

static jboolean authorize(JNIEnv *env, jint session, jint request, jobjectArray params)
{
    Sess *s;
    Req *r;
    Node *domain, *rule;
    int n;
    char **rows;
    jboolean ok = JNI_FALSE;
    pthread_mutex_lock(&lock);
    s = get(session, SESSION);
    r = get(request, REQUEST);
    if (!s || !r) {
        pthread_mutex_unlock(&lock);
        fail(env, s ? "no resource request" : "no user session");
        return JNI_FALSE;
    }
    rows = read_rows(env, params, &n);
    domain = request_domain(r);
    if (s->status != LOGGEDIN) {
        s->error = ERR_NOT_LOGGED_IN;
    } else if (!domain) {
        s->error = OK;
        ok = JNI_TRUE;
    } else if (decide(domain, s->login, s->uid, row_value(rows, n, "ip"), &rule) == ALLOWED) {
        Sess *record = logged_in(s->token);
        add_actions(s, rule);
        s->lastuse = (long)time(NULL);
        if (record)
            record->lastuse = s->lastuse;
        s->error = OK;
        ok = JNI_TRUE;
    } else {
        s->error = ERR_DENY;
    }
    free_rows(rows, n);
    pthread_mutex_unlock(&lock);
    return ok;
}

JNIEXPORT jboolean JNICALL Java_com_brivavel_access_ObUserSession_jni_1isAuthorized(JNIEnv *env, jobject self, jint session, jint request)
{
    return authorize(env, session, request, NULL);
}

JNIEXPORT jboolean JNICALL Java_com_brivavel_access_ObUserSession_jni_1isAuthorizedWithParameters(JNIEnv *env, jobject self, jint session, jint request, jobjectArray params)
{
    return authorize(env, session, request, params);
}

static const char *error_message(int error)
{
    switch (error) {
    case OK: return "";
    case 101: return "No such user";
    case 102: return "User revoked";
    case 103: return "Wrong password";
    case 104: return "Invalid certificate";
    case 105: return "Denied by the authentication plug-in";
    case 106: return "Insufficient authentication level";
    case 107: return "Not logged in";
    case 108: return "Session timed out";
    case 109: return "Idle timeout";
    case 110: return "Access denied";
    case 111: return "Password expired";
    case 112: return "Password must be changed after reset";
    case 113: return "User locked out";
    case 114: return "More data needed to log in";
    case 115: return "Inconclusive";
    default: return "Unknown error";
    }
}

/* The getters whose Java method declares ObAccessException throw it for a bad handle; the others
   give 0 or null. */
#define SESSION_GETTER(jtype, name, expr, throws)                                                 \
JNIEXPORT jtype JNICALL Java_com_brivavel_access_ObUserSession_jni_1##name(JNIEnv *env,          \
    jobject self, jint handle)                                                                    \
{                                                                                                 \
    Sess *s;                                                                                      \
    jtype r = 0;                                                                                  \
    pthread_mutex_lock(&lock);                                                                    \
    s = get(handle, SESSION);                                                                     \
    if (s)                                                                                        \
        r = (expr);                                                                               \
    else if (throws)                                                                              \
        fail(env, "no user session");                                                             \
    pthread_mutex_unlock(&lock);                                                                  \
    return r;                                                                                     \
}

SESSION_GETTER(jstring, getUserIdentity, jnew(env, s->uid), 1)
SESSION_GETTER(jint, getLevel, s->level, 1)
SESSION_GETTER(jstring, getLocation, jnew(env, s->location), 1)
SESSION_GETTER(jint, getStartTime, (jint)s->start, 1)
SESSION_GETTER(jint, getLastUseTime, (jint)s->lastuse, 1)
SESSION_GETTER(jint, getStatus, s->status, 0)
SESSION_GETTER(jint, getError, s->error, 0)
SESSION_GETTER(jstring, getErrorMessage, jnew(env, error_message(s->error)), 0)
SESSION_GETTER(jstring, getSessionToken, jnew(env, s->token), 0)

JNIEXPORT void JNICALL Java_com_brivavel_access_ObUserSession_jni_1setLocation(JNIEnv *env, jobject self, jint handle, jstring loc)
{
    char *l = jstr(env, loc);
    Sess *s;
    pthread_mutex_lock(&lock);
    s = get(handle, SESSION);
    if (s) {
        free(s->location);
        s->location = l;
        l = NULL;
    }
    pthread_mutex_unlock(&lock);
    free(l);
}

JNIEXPORT jint JNICALL Java_com_brivavel_access_ObUserSession_jni_1getNumberOfActions(JNIEnv *env, jobject self, jstring type, jint handle)
{
    char *t = jstr(env, type);
    Sess *s;
    Act *a;
    jint n = 0;
    pthread_mutex_lock(&lock);
    s = get(handle, SESSION);
    for (a = s ? s->acts : NULL; a; a = a->next)
        n += same(a->type, t);
    pthread_mutex_unlock(&lock);
    free(t);
    return n;
}

JNIEXPORT jint JNICALL Java_com_brivavel_access_ObUserSession_jni_1getActions(JNIEnv *env, jobject self, jstring type, jobjectArray results, jint handle)
{
    char *t = jstr(env, type), **rows;
    Sess *s;
    Act *a;
    int n = 0;
    jint r;
    pthread_mutex_lock(&lock);
    s = get(handle, SESSION);
    for (a = s ? s->acts : NULL; a; a = a->next)
        n += same(a->type, t);
    rows = calloc(2 * n + 1, sizeof *rows);
    n = 0;
    for (a = s ? s->acts : NULL; a; a = a->next)
        if (same(a->type, t)) {
            rows[2 * n] = dup(a->name);
            rows[2 * n + 1] = dup(a->value);
            n++;
        }
    r = fill_rows(env, results, rows, n);
    free_rows(rows, n);
    pthread_mutex_unlock(&lock);
    free(t);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_brivavel_access_ObUserSession_jni_1getAction(JNIEnv *env, jobject self, jstring type, jstring name, jint handle)
{
    char *t = jstr(env, type), *n = jstr(env, name);
    Sess *s;
    Act *a;
    jstring r = NULL;
    pthread_mutex_lock(&lock);
    s = get(handle, SESSION);
    for (a = s ? s->acts : NULL; a; a = a->next)
        if (same(a->type, t) && same(a->name, n)) {
            r = jnew(env, a->value);
            break;
        }
    pthread_mutex_unlock(&lock);
    free(t);
    free(n);
    return r;
}

JNIEXPORT jobjectArray JNICALL Java_com_brivavel_access_ObUserSession_jni_1getActionTypes(JNIEnv *env, jobject self, jint handle)
{
    Sess *s;
    Act *a, *b;
    int n = 0;
    jobjectArray r = NULL;
    pthread_mutex_lock(&lock);
    s = get(handle, SESSION);
    if (s) {
        for (a = s->acts; a; a = a->next) {
            for (b = s->acts; b != a && !same(b->type, a->type); b = b->next)
                ;
            n += b == a;
        }
        r = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
        n = 0;
        for (a = s->acts; a; a = a->next) {
            for (b = s->acts; b != a && !same(b->type, a->type); b = b->next)
                ;
            if (b == a)
                (*env)->SetObjectArrayElement(env, r, n++, jnew(env, a->type));
        }
    }
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT void JNICALL Java_com_brivavel_access_ObUserSession_jni_1clearActions(JNIEnv *env, jobject self, jint handle)
{
    Sess *s;
    pthread_mutex_lock(&lock);
    s = get(handle, SESSION);
    if (s) {
        free_acts(s->acts);
        s->acts = NULL;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_brivavel_access_ObUserSession_jni_1logoff(JNIEnv *env, jobject self, jint handle)
{
    Sess *s, **at;
    pthread_mutex_lock(&lock);
    s = get(handle, SESSION);
    if (s) {
        for (at = &sessions; *at; at = &(*at)->next)
            if (same((*at)->token, s->token)) {
                Sess *drop = *at;
                *at = drop->next;
                free_sess(drop);
                break;
            }
        s->status = LOGGEDOUT;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_brivavel_access_ObUserSession_jni_1delete(JNIEnv *env, jobject self, jint handle)
{
    delete_handle(handle, SESSION);
}

JNIEXPORT jint JNICALL Java_com_brivavel_access_ObUserSession_jni_1clone(JNIEnv *env, jobject self, jobject copy, jint handle)
{
    return clone_handle(handle, SESSION);
}
