#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt. The library AARs that Maven copied to target/aar
# give their classes to target/classes and their res/ to aapt; aapt writes R for the app and for
# each library package, and the resource apk (with the assets) that Robolectric reads through
# com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
res=(-S src/main/res)
packages=()
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    (cd "$target/classes" && jar xf "$dir/classes.jar")
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
EOF
