/*
 * Stand-in for the Windows shell's open/save file dialog library ("filedialog", bound by
 * FileDialog through JNA). No dialog is shown: OpenFileDialog and SaveFileDialog answer the path
 * in the environment variable SIMAP_FILEDIALOG_PATH, and cancel (false) when it is unset or empty.
 * The folder functions answer folders of this machine: the user's Desktop, Documents or Pictures
 * folder when it exists, otherwise the home folder; the install folder is the program's folder. Paths are written into the caller's 1024-byte buffer as UTF-16LE text ending
 * in NUL.
 */
#include <iconv.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define BUF_SIZE 1024

/* Writes the UTF-8 path into buf as UTF-16LE ending in NUL; 0 when it does not fit. */
static int put_path(char *buf, const char *path) {
    char *in = (char *) path, *out = buf;
    size_t in_left = strlen(path), out_left = BUF_SIZE - 2;
    iconv_t cd = iconv_open("UTF-16LE", "UTF-8");
    memset(buf, 0, BUF_SIZE);
    if (cd == (iconv_t) -1) return 0;
    size_t r = iconv(cd, &in, &in_left, &out, &out_left);
    iconv_close(cd);
    if (r == (size_t) -1) memset(buf, 0, BUF_SIZE);
    return r != (size_t) -1;
}

static int answer(char *buf) {
    const char *path = getenv("SIMAP_FILEDIALOG_PATH");
    if (path == NULL || *path == '\0') return 0;
    return put_path(buf, path);
}

/* base/sub when that folder exists, otherwise base. */
static int put_folder(char *buf, const char *base, const char *sub) {
    char path[4096];
    struct stat st;
    snprintf(path, sizeof path, "%s/%s", base, sub);
    return put_path(buf, stat(path, &st) == 0 && S_ISDIR(st.st_mode) ? path : base);
}

static const char *home(void) {
    const char *h = getenv("HOME");
    return h != NULL && *h != '\0' ? h : "/";
}

int OpenFileDialog(char *name, const char *initpath, const char *filter, const char *ext, long long hwnd) {
    return answer(name);
}

int SaveFileDialog(char *name, const char *initpath, const char *filter, const char *ext, long long hwnd) {
    return answer(name);
}

int GetDesktopPath(char *buf) { return put_folder(buf, home(), "Desktop"); }

int GetMyDocumentsPath(char *buf) { return put_folder(buf, home(), "Documents"); }

int GetMyPicturePath(char *buf) { return put_folder(buf, home(), "Pictures"); }

/* The program's working folder stands for the install folder. */
int GetInstallIconPath(char *buf) {
    char cwd[4096];
    return put_path(buf, getcwd(cwd, sizeof cwd) != NULL ? cwd : home());
}
