#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts the classes of the Android libraries (AARs)
# on the class paths, then compiles the resources with aapt into R sources and target/resources.ap_,
# and tells Robolectric where they are.
set -euo pipefail
target=$PWD/target
aars=$target/aars
rm -rf "$aars/x" "$target/generated-sources/r" "$target/assets"
mkdir -p "$aars/x" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/assets"

res=(-S src/main/res)
packages=()
for scope in main test; do
    for aar in "$aars/$scope"/*.aar; do
        name=$(basename "$aar" .aar)
        out=$target/classes
        if [ "$scope" = test ]; then
            [ -e "$aars/main/$name.aar" ] && continue
            out=$target/test-classes
        fi
        dir=$aars/x/$name
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
        [ "$scope" = test ] && continue
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/assets/"
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    done
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A "$target/assets" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=jalnofen.com.psconnectbus
PROPS
