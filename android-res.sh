#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that copy-dependencies left in
# target/aar-files, puts their classes on the class paths (the app's into target/classes, Robolectric's
# androidx test AARs into target/test-classes), then makes R and the resource apk with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
target=target
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_dirs=()
packages=()
for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    case "$name" in
        androidx.*) out="$target/test-classes" ;;
        *) out="$target/classes"
           if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
               res_dirs+=(-S "$dir/res")
               packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
           fi ;;
    esac
    if [ ! -f "$out/.unpacked-$name" ]; then
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then
                unzip -qq -o "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ] # 11: an empty jar
            fi
        done
        touch "$out/.unpacked-$name"
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_dirs[@]}" \
    -A src/main/assets \
    -J "$target/generated-sources/r" \
    --custom-package wallet.pay.smart.paywallet \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"
