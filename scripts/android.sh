#!/bin/bash
# Build step (run by Maven in generate-sources): explodes the support library AARs onto the class
# path, makes the word-list assets and runs Debian's aapt for R.java and resources.ap_.
# Usage: scripts/android.sh <target dir>
set -e
T="$1"
B="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$T/classes" "$T/test-classes" "$T/tmp" "$T/generated-sources/r" "$T/assets"
res=()
pkgs=()
for kind in main test; do
    out="$T/classes"
    if [ "$kind" = test ]; then out="$T/test-classes"; fi
    for aar in "$T/aar/$kind"/*.aar; do
        d="${aar%.aar}"
        rm -rf "$d"
        unzip -q -o "$aar" -d "$d"
        for jar in "$d/classes.jar" "$d"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
        done
        if [ "$kind" = main ]; then
            if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
    done
done
python3 "$B/scripts/wordlists.py" "$T/assets"
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" \
    -A "$T/assets" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
