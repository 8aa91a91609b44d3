#!/usr/bin/env bash
# Unpacks the AARs' classes into target/classes and runs Debian's aapt over the app's and the AARs'
# resources: R.java goes to target/r, the resources apk to target/resources.apk, and Robolectric's
# test_config.properties points at both.
set -euo pipefail
cd "$(dirname "$0")"
missing=""
for p in aapt android-framework-res unzip; do dpkg -s "$p" >/dev/null 2>&1 || missing="$missing $p"; done
if [ -n "$missing" ]; then apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing; fi

T=$PWD/target
mkdir -p "$T/r" "$T/classes" "$T/test-classes/com/android/tools" "$T/aar-x"
res_args=() packages=()
for aar in "$T"/aar/*.aar; do
    d="$T/aar-x/$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then
        unzip -qo "$aar" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
    fi
    [ -d "$d/res" ] && res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/r" -F "$T/resources.apk" --extra-packages "$extra"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$T/resources.apk" \
    > "$T/test-classes/com/android/tools/test_config.properties"
