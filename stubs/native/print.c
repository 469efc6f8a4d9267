/*
 * Stand-in for the Windows print dialog and printer ("print", bound by PrintSetupDialog through
 * JNA). It is a device that asks nothing: PrintDialog answers OK and copies the page the program
 * has just written (kakeizu.emf in its working folder) into the folder named by the environment
 * variable SIMAP_PRINT_DIR, where the printed page can be looked at. It answers cancel (false)
 * when that setting is unset or empty, or the page cannot be copied.
 */
#include <stdio.h>
#include <stdlib.h>
#include <sys/stat.h>

int PrintDialog(char *buffer, long long hwnd) {
    const char *dir = getenv("SIMAP_PRINT_DIR");
    char path[4096], data[65536];
    size_t n;
    int ok = 1;
    if (dir == NULL || *dir == '\0') return 0;
    mkdir(dir, 0777);
    snprintf(path, sizeof path, "%s/kakeizu.emf", dir);
    FILE *in = fopen("kakeizu.emf", "rb");
    FILE *out = in != NULL ? fopen(path, "wb") : NULL;
    if (out == NULL) {
        if (in != NULL) fclose(in);
        return 0;
    }
    while ((n = fread(data, 1, sizeof data, in)) > 0) {
        if (fwrite(data, 1, n, out) != n) ok = 0;
    }
    fclose(in);
    return fclose(out) == 0 && ok;
}
