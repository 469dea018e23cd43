#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that target/aars.txt and target/test-aars.txt
# list (written by maven-dependency-plugin), puts their classes on the class paths, and links the
# app's resources with the AARs' resources through Debian's aapt into R.java and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p target/aar target/classes target/test-classes target/generated-sources/r
resources=()
packages=()

unpack() {
    local aar=$1 classes=$2 dir
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ]; then
        resources+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
}

for aar in $(tr ':' ' ' < target/aars.txt); do
    unpack "$aar" target/classes
done
for aar in $(tr ':' ' ' < target/test-aars.txt); do
    unpack "$aar" target/test-classes
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --min-sdk-version 21 \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${resources[@]}" \
    -J target/generated-sources/r --extra-packages "$extra" \
    -F target/resources.ap_
