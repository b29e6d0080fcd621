#!/usr/bin/env bash
# Runs at generate-sources. Unpacks the AARs that Maven copied to target/aar (their classes into
# target/classes, or target/test-classes for test-only ones), makes every R class and
# target/resources.ap_ in one aapt call, and builds the native player stand-in from stubs/.
# $1: the JDK home, for the JNI headers.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/native $t/aar/main $t/aar/test
rm -rf $t/aar/unpacked && mkdir -p $t/aar/unpacked
res=() packages=
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  [ -e "$aar" ] || continue
  dir=$t/aar/unpacked/$(basename "$aar" .aar)
  [ -d "$dir" ] && continue
  unzip -qo "$aar" -d "$dir"
  case "$aar" in
    */main/*) into=$t/classes
      [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
      packages+=${packages:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1) ;;
    *) into=$t/test-classes ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$into"
done

aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_

gcc -shared -fPIC -O2 -Wl,-z,noexecstack -I"$1/include" -I"$1/include/linux" \
  -o $t/native/libsp2p.so stubs/sp2p.c
gcc -shared -fPIC -Wl,-z,noexecstack -x c /dev/null -o $t/native/libffmpeg.so
