#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (build/android-resources.sh main|test) and, for main,
# runs Debian's aapt: R.java for the app and the libraries that hold resources, and the
# resource apk that Robolectric reads.
set -euo pipefail
kind=$1
target=target
out=$target/classes
[ "$kind" = test ] && out=$target/test-classes
mkdir -p "$out"
res=()
for aar in "$target/aars/$kind"/*.aar; do
    dir=$target/aar-unpacked/$kind/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$(realpath "$OLDPWD/$aar")")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$out" && jar xf "$(realpath "$OLDPWD/$jar")")
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
[ "$kind" = main ] || exit 0
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.coordinatorlayout:android.support.compat:com.mikhaellopez.circularprogressbar \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
