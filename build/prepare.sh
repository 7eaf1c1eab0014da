#!/usr/bin/env bash
# Build step: the classes of each AAR onto the class paths, then R and the resource package from aapt.
set -euo pipefail
base=$1; out=$2; fwres=$3
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
unpack() { # aar dir -> classes dir
  [ -d "$1" ] || return 0
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    tmp=$(mktemp -d)
    if unzip -q -o "$a" classes.jar -d "$tmp" 2>/dev/null; then (cd "$2" && unzip -q -o "$tmp/classes.jar" -x 'META-INF/*' || [ $? -eq 11 ]); fi
    rm -rf "$tmp"
  done
}
unpack "$out/aar/main" "$out/classes"
unpack "$out/aar/test" "$out/test-classes"
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" -A "$base/src/main/assets" -I "$fwres" -F "$out/wdj.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$out/wdj.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.norrilia.wdj.app
P
