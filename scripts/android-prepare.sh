#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes onto the class path, res and assets kept),
# then links the resources with Debian's aapt: R.java for the app and each AAR package, and the
# resource apk that Robolectric reads (named in test_config.properties on the test class path).
set -euo pipefail
FRAMEWORK_RES="$1"
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/aar-jars $T/classes $T/merged-assets $T/generated-sources/r $T/test-classes/com/android/tools

extra=com.quavavia.enrollment
res_args=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && cp "$dir/classes.jar" "$T/aar-jars/$name.jar"
    for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && cp "$lib" "$T/aar-jars/$name-$(basename "$lib")"; done
    touch "$dir/.done"
  fi
  if [ ! -f "$T/classes/.aar-$name" ]; then
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && unzip -q -o "$lib" -d $T/classes; done
    touch "$T/classes/.aar-$name"
  fi
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." $T/merged-assets/
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # the project keeps its own copy of pdfium's R
  if [ -n "$pkg" ] && [ "$pkg" != com.shockwave.pdfium ]; then extra="$extra:$pkg"; fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/merged-assets/

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A $T/merged-assets -I "$FRAMEWORK_RES" \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_

echo "android_resource_apk=$(pwd)/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
