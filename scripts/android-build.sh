#!/usr/bin/env bash
# Called by Maven (pom.xml). "main": unpacks the AARs in target/aars, puts their classes into
# target/classes and compiles the app's resources with theirs into R.java and the resource apk.
# "test": puts the test-only AARs' classes into target/test-classes and tells Robolectric where
# the manifest and the resource apk are.
set -euo pipefail
mode=$1
t=$PWD/target

unpack() { # $1 AAR, $2 classes folder
    local d=$t/aar/$(basename "$1" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$1" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qqo "$j" -d "$2"
        done
    fi
    return 0
}

if [ "$mode" = main ]; then
    res=() pkgs=()
    for aar in "$t"/aars/*.aar; do
        unpack "$aar" "$t/classes"
        d=$t/aar/$(basename "$aar" .aar)
        [ -d "$d/res" ] && res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    done
    mkdir -p "$t/generated-sources/r"
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
        -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
        -A src/main/assets -J "$t/generated-sources/r" -F "$t/resources.ap_" \
        --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
else
    for aar in "$t"/test-aars/*.aar; do
        [ -f "$t/aars/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes"
    done
    mkdir -p "$t/test-classes/com/android/tools"
    cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.garnetec.antistressballtoy
EOF
fi
