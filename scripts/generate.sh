#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes into target/classes,
# makes R for the app and every library and target/app.ap_ (for Robolectric) with aapt, and runs aidl.
set -e
cd "$(dirname "$0")/.."
T=target; G=$T/generated-sources
rm -rf $G/r $G/aidl
mkdir -p $G/r $G/aidl $T/classes $T/aars
res=(); packages=()
for f in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$f" .aar)
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d $T/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  packages+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $G/r -F $T/app.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
for f in $(find src/main/aidl -name '*.aidl'); do
  aidl -Isrc/main/aidl -o$G/aidl "$f"
done
