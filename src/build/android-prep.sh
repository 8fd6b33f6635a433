#!/usr/bin/env bash
# Unpacks the support AARs, puts their classes on the class path and makes every R class with
# Debian's aapt in one run (see README). Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/../.."
T=target
RES_DIR=src/main/res
MANIFEST=src/main/AndroidManifest.xml
STAMP=$T/android-prep.stamp
# R packages the project's own code reads besides the manifest's (lib_router and lib_compile are hand-written)
OWN_PKGS="com.iflytek.icola.lib_base com.iflytek.icola.lib_common com.iflytek.icola.lib_imgpreview
com.iflytek.icola.module_math com.iflytek.icola.module_user_student com.iflytek.icola.update
com.iflytek.audio com.example.lib_qrcode com.iflytek.xrx.lib_header"

if [ -f "$STAMP" ] && [ -z "$(find pom.xml src/build "$MANIFEST" "$RES_DIR" $T/aar-files -newer "$STAMP" 2>/dev/null | head -1)" ]; then
  exit 0
fi
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
RES_ARGS=(-S "$RES_DIR")
PKGS=""
for aar in $T/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -x 'jni/*' 'assets/*' 'aidl/*' -d "$dir" || [ $? -eq 11 ]
  dest=$T/classes
  case "$name" in androidx.test*) dest=$T/test-classes ;; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d "$dest" || [ $? -eq 11 ]; }
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  # each library's code reads its own <package>.R
  p=$(grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | head -1 | sed -E 's/package="([^"]+)"/\1/' || true)
  [ -n "$p" ] && PKGS="$PKGS $p"
done
PKGS=$(echo $PKGS $OWN_PKGS | tr ' \n' '\n\n' | grep -v '^$' | sort -u | paste -sd: -)
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${RES_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/app.ap_
touch "$STAMP"
