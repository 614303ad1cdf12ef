#!/usr/bin/env bash
# Android's part of the Maven build, run in generate-sources:
# - puts the classes of each AAR (classes.jar and libs/*.jar) on the class paths, as Maven can't;
# - links the app's res with every AAR's res through Debian's aapt into target/resources.ap_ (with
#   the assets; a variant's, src/<variant>/assets, over the main ones), and writes R for the app's
#   library package, each AAR package and the SDK stand-ins' packages, so that one name has one id
#   in all of them;
# - tells Robolectric where the manifest and the resource APK are.
set -euo pipefail

base="$1"
target="$2"
variant="${3:-main}"
framework=/usr/share/android-framework-res/framework-res.apk
unpacked="$target/aar-unpacked"
rdir="$target/generated-sources/r"

mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$rdir"

unpack() { # aar, classes folder
    local aar="$1" classes="$2" dir
    dir="$unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$classes"
    done
    return 0
}

res_args=(-S "$base/src/main/res")
packages=(com.salesforce.androidsdk com.salesforce.androidsdk.hybrid)
for aar in "$target"/aars/*.aar; do
    unpack "$aar" "$target/classes"
    dir="$unpacked/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages+=("$pkg")
done
for aar in "$target"/test-aars/*.aar; do
    [ -f "$aar" ] && unpack "$aar" "$target/test-classes"
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
if [ "$variant" != main ] && [ -d "$base/src/$variant/assets" ]; then
    rm -rf "$target/assets"
    mkdir -p "$target/assets"
    cp -R "$base/src/main/assets/." "$base/src/$variant/assets/." "$target/assets/"
    assets=(-A "$target/assets")
fi

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    "${res_args[@]}" "${assets[@]}" \
    -I "$framework" \
    -J "$rdir" \
    --custom-package com.obnerex.community.library \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.obnerex.community.library
EOF
