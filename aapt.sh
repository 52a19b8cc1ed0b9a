#!/usr/bin/env bash
# Build step run by Maven (antrun): unpacks the AndroidX AARs that maven-dependency-plugin copied,
# puts their classes into target/classes, and runs Debian's aapt over the app's and the libraries'
# resources: R.java for the app and each library package, and the resource apk Robolectric reads.
# The AARs that only the tests use (Robolectric's androidx.test) give their classes to test-classes.
set -euo pipefail
aars=$1 out=$2
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/unpacked"
res=() pkgs=()
for aar in "$aars"/*.aar; do
    dir="$out/unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$out"/test-aars/*.aar; do
    [ -f "$aars/$(basename "$aar")" ] && continue
    unzip -p "$aar" classes.jar > "$out/unpacked/test-classes.jar"
    unzip -qo "$out/unpacked/test-classes.jar" -d "$out/test-classes" -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
