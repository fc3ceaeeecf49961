#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support-library AARs, has Debian's aapt
# make target/resources.ap_ and the R classes, and compiles the C stand-ins under stubs/native
# into target/native. Arguments: the project's base directory, then java.home.
set -euo pipefail
base=$1; jhome=$2
t=$base/target
rm -rf "$t/aar" "$t/generated-sources/r" "$t/native"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes" "$t/native"
res=()
for kind in main test; do
  for f in "$t/aar-$kind"/*.aar; do
    [ -e "$f" ] || continue
    d=$t/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then
      out=$t/classes; [ $kind = test ] && out=$t/test-classes
      unzip -qo "$d/classes.jar" -d "$out"
    fi
    [ $kind = main ] && [ -d "$d/res" ] && res+=(-S "$d/res")
  done
done
pkgs=android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.compat
pkgs=$pkgs:android.support.coordinatorlayout:android.support.transition:android.support.v7.cardview
pkgs=$pkgs:android.support.mediacompat:android.support.coreui:android.support.coreutils:android.support.fragment
pkgs=$pkgs:android.support.graphics.drawable:android.support.graphics.drawable.animated:com.helpshift
mkdir -p "$base/src/main/assets"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$pkgs"
for c in "$base"/stubs/native/*.c; do
  [ -e "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$jhome/include" -I"$jhome/include/linux" -o "$t/native/lib$(basename "$c" .c).so" "$c"
done
