#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AAR/apklib libraries, puts their classes on the class
# path, and lets Debian's aapt make R for the app and each library with resources, plus the resource
# apk that Robolectric loads.
set -euo pipefail

: "${AAPT:=/usr/bin/aapt}" "${FRAMEWORK_RES:=/usr/share/android-framework-res/framework-res.apk}"
: "${BASEDIR:?}" "${BUILD_DIR:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}"

unpack() { # unpack <archives dir> <classes dir>
    local dir=$1 classes=$2 archive out
    mkdir -p "$classes"
    for archive in "$dir"/*.aar "$dir"/*.apklib; do
        [ -e "$archive" ] || continue
        out=${archive%.*}
        if [ ! -d "$out" ] || [ "$archive" -nt "$out" ]; then
            rm -rf "$out" && mkdir -p "$out" && unzip -qqo "$archive" -d "$out"
        fi
        for jar in "$out"/classes.jar "$out"/libs/*.jar; do
            [ -e "$jar" ] || continue
            unzip -qqo "$jar" -x 'META-INF/*' '*/R.class' '*/R$*.class' -d "$classes" 2>/dev/null || [ $? -eq 11 ]
        done
    done
}

unpack "$BUILD_DIR/aars" "$CLASSES_DIR"
unpack "$BUILD_DIR/test-aars" "$TEST_CLASSES_DIR"

res_args=(-S "$BASEDIR/src/main/res")
packages=()
for lib in "$BUILD_DIR"/aars/*/; do
    lib=${lib%/}
    [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ] || continue
    res_args+=(-S "$lib/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n1)")
done
extra=$(IFS=:; echo "${packages[*]}")

rm -rf "$BUILD_DIR/generated-sources/r"
mkdir -p "$BUILD_DIR/generated-sources/r"
assets=()
[ -d "$BASEDIR/src/main/assets" ] && assets=(-A "$BASEDIR/src/main/assets")
"$AAPT" package -f -m --auto-add-overlay \
    -M "$BASEDIR/src/main/AndroidManifest.xml" \
    -I "$FRAMEWORK_RES" \
    "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$extra" \
    -J "$BUILD_DIR/generated-sources/r" \
    -F "$BUILD_DIR/resources.ap_" 2> >(grep -v 'libpng warning' >&2)

# The app keeps its own Manifest.java (the permission names) among its sources.
find "$BUILD_DIR/generated-sources/r" -name Manifest.java | while read -r generated; do
    if [ -e "$BASEDIR/src/main/java/${generated#"$BUILD_DIR/generated-sources/r/"}" ]; then rm "$generated"; fi
done
