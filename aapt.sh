#!/bin/bash
# Makes R (for the app and each library with resources) and the resource package Robolectric reads.
# Arguments: <unpacked AARs> <generated sources> <target directory>
set -e
aars=$1; gen=$2; target=$3; base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$gen" "$target/test-classes/com/android/tools" "$target/classes"
for a in "$aars"/*.aar; do
  d=${a%.aar}; [ -d "$d" ] && [ "$d" -nt "$a" ] && continue
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "$a")
  [ -f "$d/classes.jar" ] && (cd "$target/classes" && unzip -qo "$d/classes.jar")
done
res=(); pkgs=()
for d in "$aars"/*/; do d=${d%/}
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages "$extra"} -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.prineria.mcity.batang
P
