#!/usr/bin/env bash
# Does what the Android build tools would, for Maven: puts each AAR's classes where javac and the
# tests see them, and runs Debian's aapt over src/main/res, the AARs' res/ and src/main/assets for
# R.java (com.velsavex, com.obdafen.android.sdk and the support packages) and the resource APK that
# Robolectric loads through com/android/tools/test_config.properties.
#   $1 = framework-res.apk to link against, $2 = the build directory
set -euo pipefail
framework=$1
out=$2
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

unpack() { # $1 = folder of AARs, $2 = where their classes go
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}/
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && unzip -qo "$aar")
    for jar in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$jar" ] && (cd "$2" && unzip -qo "$jar" -x 'META-INF/*')
    done
  done
  return 0
}
unpack "$out/aars" "$out/classes"
unpack "$out/test-aars" "$out/test-classes"

packages=com.obdafen.android.sdk
res=(-S "$base/src/main/res")
for d in "$out"/aars/*/; do
  [ -d "${d}res" ] || continue
  res+=(-S "${d}res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n 1)
  case ":$packages:" in *":$pkg:"*) ;; *) packages="$packages:$pkg" ;; esac
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -A "$base/src/main/assets" -I "$framework" -J "$out/generated-sources/r" \
  --extra-packages "$packages" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.velsavex
PROPS
