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
# XML that the code reads from assets with openXmlResourceParser: src/main/xml-assets/P.xml is
# compiled by aapt (as res/xml) and stored in the package as assets/P.xml.
if [ -d "$base/src/main/xml-assets" ]; then
  x=$(mktemp -d); mkdir -p "$x/res/xml"
  files=$(cd "$base/src/main/xml-assets" && find . -name '*.xml' | sed 's|^\./||')
  for f in $files; do cp "$base/src/main/xml-assets/$f" "$x/res/xml/"; done
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="xml.assets"/>' > "$x/AndroidManifest.xml"
  aapt package -f -M "$x/AndroidManifest.xml" -S "$x/res" -I "$fwres" -F "$x/xml.ap_"
  for f in $files; do
    mkdir -p "$x/out/assets/$(dirname "$f")"
    unzip -p "$x/xml.ap_" "res/xml/$(basename "$f")" > "$x/out/assets/$f"
  done
  (cd "$x/out" && for f in $files; do aapt add "$out/wdj.ap_" "assets/$f" >/dev/null; done)
  rm -rf "$x"
fi
cat > "$out/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$out/wdj.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.norrilia.wdj.app
P
