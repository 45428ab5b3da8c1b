#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R for the app's packages with aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/aapt $t/aar/res
res=() packages=ir.alvivia.common:ir.alvivia.file:ir.alvivia.fund:ir.alvivia.insurance:ir.alvivia.livelihood:ir.alvivia.other:ir.alvivia.donations:com.belmerex.popularmovies.custom
unpack() { # $1 aar, $2 classes folder
    local d=$t/aar/res/$(basename "$1" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
    return 0
}
for a in $t/aar/main/*.aar; do
    unpack "$a" $t/classes
    d=$t/aar/res/$(basename "$a" .aar)
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
for a in $t/aar/test/*.aar; do
    [ -f "$t/aar/main/$(basename "$a")" ] || unpack "$a" $t/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --custom-package ir.alvivia.customer_service --extra-packages "$packages" \
    -J $t/generated-sources/aapt -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=ir.alvivia.customer_service
PROPS
