/*
 * Stand-in for another maker's address-book reader ("fudemame", bound by Fudemame through JNA).
 * It reads a plain text file of its own: one record a line in MS932, the fields separated by tabs
 * in the order Fudemame.getRecordData maps them (last name, first name, sex, birthday yyyy/mm/dd,
 * age, ..., memo, picture file). Lines beginning with '#' are no records, and a file whose first
 * line is "#protected" stands for a protected address book. No user name or serial number is
 * made up: both are answered empty, as for a reader that is not registered.
 */
#include <iconv.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define DATA_SIZE (1024 * 1024 * 3) /* the caller's buffer, Fudemame.loadData */

/* Converts the NUL-terminated text in into out (out_size bytes, NUL-terminated); 0 on failure. */
static int convert(const char *to, const char *from, const char *in, char *out, size_t out_size) {
    char *src = (char *) in, *dst = out;
    size_t in_left = strlen(in), out_left = out_size - 1;
    iconv_t cd = iconv_open(to, from);
    if (cd == (iconv_t) -1) return 0;
    size_t r = iconv(cd, &src, &in_left, &dst, &out_left);
    iconv_close(cd);
    *dst = '\0';
    return r != (size_t) -1;
}

/* Opens the file the caller names in MS932 under its name on this machine (UTF-8). */
static FILE *open_ms932(const char *name) {
    char path[4096];
    return convert("UTF-8", "CP932", name, path, sizeof path) ? fopen(path, "rb") : NULL;
}

/* Reads the next line without its line end; 0 at the end of the file. */
static int next_line(FILE *f, char **line, size_t *cap) {
    ssize_t n = getline(line, cap, f);
    while (n > 0 && ((*line)[n - 1] == '\n' || (*line)[n - 1] == '\r')) (*line)[--n] = '\0';
    return n >= 0;
}

static int next_record(FILE *f, char **line, size_t *cap) {
    while (next_line(f, line, cap)) {
        if ((*line)[0] != '\0' && (*line)[0] != '#') return 1;
    }
    return 0;
}

int GetFudemameRecordCount(const char *file_name) {
    FILE *f = open_ms932(file_name);
    char *line = NULL;
    size_t cap = 0;
    int count = 0;
    if (f == NULL) return 0;
    while (next_record(f, &line, &cap)) count++;
    free(line);
    fclose(f);
    return count;
}

/*
 * Each field goes into data in double quotes, ending in NUL, so that an empty value ("") stays a
 * field; an empty field (a lone NUL) ends each record. Returns the byte count.
 */
int LoadFudemameData(const char *file_name, char *data, char *message) {
    FILE *f = open_ms932(file_name);
    char *line = NULL;
    size_t cap = 0;
    int len = 0;
    if (f == NULL) {
        convert("CP932", "UTF-8", "ファイルを読み込めませんでした。", message, 1024);
        return 0;
    }
    while (next_record(f, &line, &cap) && len + 3 * strlen(line) + 4 <= DATA_SIZE) {
        data[len++] = '"';
        for (const char *p = line; *p != '\0'; p++) {
            if (*p == '\t') {
                data[len++] = '"';
                data[len++] = '\0';
                data[len++] = '"';
            } else {
                data[len++] = *p;
            }
        }
        data[len++] = '"';
        data[len++] = '\0';
        data[len++] = '\0';
    }
    free(line);
    fclose(f);
    return len;
}

int CheckFudemameProtected(const char *file_name) {
    FILE *f = open_ms932(file_name);
    char *line = NULL;
    size_t cap = 0;
    int protect = 0;
    if (f == NULL) return 0;
    protect = next_line(f, &line, &cap) && strcmp(line, "#protected") == 0;
    free(line);
    fclose(f);
    return protect;
}

/* The reader is there. */
int CheckFudemame(void) { return 1; }

int GetFudemameUserName(char *user_name, int length) {
    if (length > 0) user_name[0] = '\0';
    return 0;
}

int GetFudemameSerialNo(char *serial_no, int length, const char *install_dir) {
    if (length > 0) serial_no[0] = '\0';
    return 0;
}
