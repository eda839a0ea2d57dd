#!/usr/bin/env bash
# Unpacks the AARs and compiles the app's resources with theirs (Debian's aapt):
# R.java for the app and every library package, and the resource package Robolectric loads.
# Usage: aapt.sh BUILD_DIR FRAMEWORK_RES_APK (run by Maven in generate-sources)
set -euo pipefail
cd "$(dirname "$0")"
build=$1
res=(-S src/main/res)
packages=()
for file in "$build"/aar-files/*.aar; do
  aar="$build/aars/$(basename "$file" .aar)"
  [ -d "$aar" ] || (mkdir -p "$aar" && cd "$aar" && jar xf "$file" classes.jar AndroidManifest.xml res)
  case "$aar" in *monitor*) continue;; esac
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  [ -d "$aar/res" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$build/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$2" -J "$build/generated-sources/r" --extra-packages "$extra" -F "$build/resources.ap_"
