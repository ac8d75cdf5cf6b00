#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources): android-res.sh <basedir> <build dir>
# Inputs: <build dir>/aars-main.txt, aars-all.txt (':'-separated AAR paths written by dependency:build-classpath).
# 1. unzips each AAR; its classes.jar (+ libs/*.jar) go into target/classes (main) or target/test-classes (test-only)
# 2. aapt v1 compiles app res + all AAR res into one resources apk, and R.java for the app + every AAR package
# 3. writes com/android/tools/test_config.properties so Robolectric loads that apk (binary resources mode)
set -euo pipefail
B=$1; T=$2
FW=/usr/share/android-framework-res/framework-res.apk
APK=$T/resources.ap_; CFG=$T/test-classes/com/android/tools/test_config.properties
# up to date? (nothing newer than the apk) -> skip, so an unchanged R.java does not force recompilation
if [ -f "$APK" ] && [ -f "$CFG" ] && [ -z "$(find "$B/src/main/res" "$B/src/main/assets" "$B/src/main/AndroidManifest.xml" \
     "$B/pom.xml" "$T/aars-main.txt" "$T/aars-all.txt" "$0" -newer "$APK" 2>/dev/null | head -1)" ]; then exit 0; fi
rm -rf "$T/aar" "$T/generated-sources/r" "$T/merged-assets"
mkdir -p "$T/aar" "$T/classes" "${CFG%/*}" "$T/generated-sources/r" "$T/merged-assets"
RES=(); PKGS=(); N=0
unpack() { # <aar> <classes dir> <main: 1|0>
  N=$((N+1)); local d="$T/aar/$N-$(basename "$1" .aar)"
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  [ "$3" = 1 ] || return 0
  # legacy com.android.support AARs (OneSignal 3.x is not jetified): classes only; their resources clash
  # with the identically named androidx ones, which supersede them (their R classes are still generated)
  case "$1" in */com/android/support/*|*/android/arch/*) ;; *) [ -d "$d/res" ] && RES+=(-S "$d/res") ;; esac
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/merged-assets/"
  PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
}
MAIN=$(tr ':' '\n' < "$T/aars-main.txt")
for a in $MAIN; do unpack "$a" "$T/classes" 1; done
for a in $(tr ':' '\n' < "$T/aars-all.txt" | grep -vxF "$MAIN"); do unpack "$a" "$T/test-classes" 0; done
[ -d "$B/src/main/assets" ] && cp -r "$B/src/main/assets/." "$T/merged-assets/"
# -S order = precedence: app first, then AARs in pom order (dependents before dependencies)
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" \
  -I "$FW" -A "$T/merged-assets" -J "$T/generated-sources/r" -F "$APK" \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)"
printf '%s\n' "android_merged_manifest=$B/src/main/AndroidManifest.xml" "android_resource_apk=$APK" \
  "android_custom_package=com.jalvarex.pinpalsdating" > "$CFG"
